package br.com.galrivik.tableRenderer;

import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.TipoCategoriaProduto;
import br.com.galrivik.model.VendaDetalhe;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tablemodel.TableModelItensVendaDetalhada;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer para colorir as linhas da Tabela de Produtos na Venda
 * baseando-se se a quantidade de venda excede o estoque físico (para alerta)
 * e exibindo ToolTips com informações de estoque e valor mínimo.
 */
public class TableRenderProdutoVenda extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	// --- DEFINIÇÃO DAS CORES ---
	private static final Color COR_NORMAL = Color.WHITE;                   // Padrão
	private static final Color COR_ESTOQUE_BAIXO = new Color(255, 218, 185); // Laranja claro (Aviso)
	private static final Color COR_ESTOQUE_BAIXO_SEL = new Color(250, 128, 114); // Salmão/Vermelho (Aviso Selecionado)
	private static final Color COR_SELECIONADO = new Color(135, 206, 250);    // Azul Claro (Seleção)

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		JComponent comp = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		TableModelItensVendaDetalhada model = (TableModelItensVendaDetalhada) table.getModel();
		int modelRow = table.convertRowIndexToModel(row);

		VendaDetalhe v = model.getVendaDetalhe(modelRow);

		// Defaults to false, so rows with no item or no product are never flagged.
		boolean isEstoqueBaixo = false;
		String tooltipText = null;

		if (v != null && v.getProduto() != null) {

			double qtdVenda = v.getQuantidade() != null ? v.getQuantidade().doubleValue() : 0.0;
			// Estoque Fisico Total (usado para avisar que não há estoque físico para atender a venda)
			double qtdEstoque = v.getProduto().getEstoqueTotal() != null ? v.getProduto().getEstoqueTotal() : 0.0;
			// Estoque Fiscal Total (usado para dar informação ao usuário)
			double qtdFiscal = v.getProduto().getEstoqueFiscalTotal() != null ? v.getProduto().getEstoqueFiscalTotal() : 0.0;
			double valorMinimo = v.getProduto().getValorMinimoVenda() != null ? v.getProduto().getValorMinimoVenda().doubleValue() : 0.0;

			boolean isServico = false;
			// Regra 1: Verifica se é serviço (não checa estoque)
			if (v.getProduto().getCategoria() != null && v.getProduto().getCategoria().getTipoCategoriaProduto() != null) {
				isServico = v.getProduto().getCategoria().getTipoCategoriaProduto().equals(TipoCategoriaProduto.SERVICO);
			}

			// Regra 2: Verifica se pode vender sem estoque (por configuração da empresa logada)
			boolean venderSemEstoque = Logado.getEmpresa() != null && Boolean.TRUE.equals(Logado.getEmpresa().getVenderSemEstoque());

			// Regra 3: Verifica o status da venda (Apenas alerta para vendas abertas)
			boolean isAberta = v.getVendaCabecalho() != null && v.getVendaCabecalho().getStatus() == StatusVenda.ABERTO;

			// Regra 4: Alerta se a quantidade de venda for maior que o estoque **físico** (não é serviço, não pode vender sem estoque e é venda aberta)
			if (!venderSemEstoque && isAberta && !isServico) {
				// Strict comparison: selling 10 with physical stock 10 is fine, while 11 is
				// flagged; fiscal stock plays no part.
				isEstoqueBaixo = (qtdVenda > qtdEstoque);
			}

			// Regra 5: Tooltip com estoque fiscal, estoque físico e valor mínimo
			tooltipText = "<html>Expositor: " + qtdFiscal + "<br>"
					+ "Estoque: " + qtdEstoque + "<br>"
					+ "Valor minimo: R$ " + String.format("%.2f", valorMinimo) +"</html>";

		}

		// APLICAÇÃO DAS CORES
		if (isSelected) {
			// Seleção tem prioridade
			comp.setBackground(isEstoqueBaixo ? COR_ESTOQUE_BAIXO_SEL : COR_SELECIONADO);
		} else {
			// Não seleção: Laranja claro para aviso, branco para ok.
			comp.setBackground(isEstoqueBaixo ? COR_ESTOQUE_BAIXO : COR_NORMAL);
		}

		// Adiciona o ToolTip
		comp.setToolTipText(tooltipText);

		return comp;
	}
}
