package br.com.galrivik.tableRenderer;

import br.com.galrivik.model.CompraDetalhe;
import br.com.galrivik.model.TipoCategoriaProduto;
import br.com.galrivik.tablemodel.TableModelItensCompraDetalhada;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer para colorir as linhas da Tabela de Produtos na Compra
 * baseando-se se a quantidade de compra excede o estoque físico (para alerta)
 * e exibindo ToolTips com informações de estoque e valor mínimo.
 */
public class TableRenderProdutoCompra extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	// --- DEFINIÇÃO DAS CORES ---
	private static final Color COR_NORMAL = Color.WHITE;                   // Padrão
	private static final Color COR_ESTOQUE_BAIXO = new Color(255, 218, 185); // Laranja claro (Aviso)
	private static final Color COR_ESTOQUE_BAIXO_SEL = new Color(250, 128, 114); // Salmão/Vermelho (Aviso Selecionado)
	private static final Color COR_SELECIONADO = new Color(135, 206, 250);    // Azul Claro (Seleção)

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		JComponent comp = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		TableModelItensCompraDetalhada model = (TableModelItensCompraDetalhada) table.getModel();
		int modelRow = table.convertRowIndexToModel(row);

		CompraDetalhe v = model.getCompraDetalhe(modelRow);

		boolean isServico = false;
		boolean qtdCompraMaiorQueEstoque = false;
		String tooltipText = null;

		// Without a product, isServico and the alert stay false and the tooltip stays null, so the
		// row is white or blue and its tooltip is cleared.
		if (v != null && v.getProduto() != null) {

			// A null quantity counts as 0.0, which never exceeds stock, so no alert is raised.
			double qtdCompra = v.getQuantidade() != null ? v.getQuantidade().doubleValue() : 0.0;
			// Estoque Fisico Total (usado para avisar que não há estoque físico para atender a compra)
			double qtdEstoque = v.getProduto().getEstoqueTotal() != null ? v.getProduto().getEstoqueTotal() : 0.0;
			// Estoque Fiscal Total (usado para dar informação ao usuário)
			double qtdFiscal = v.getProduto().getEstoqueFiscalTotal() != null ? v.getProduto().getEstoqueFiscalTotal() : 0.0;
			double valorMinimo = v.getProduto().getValorMinimoVenda() != null ? v.getProduto().getValorMinimoVenda().doubleValue() : 0.0;

			// Regra 1: Verifica se é serviço (não checa estoque)
			if (v.getProduto().getCategoria() != null && v.getProduto().getCategoria().getTipoCategoriaProduto() != null) {
				// A product without a category or category type is treated as a non-service and
				// goes through the stock check.
				isServico = v.getProduto().getCategoria().getTipoCategoriaProduto().equals(TipoCategoriaProduto.SERVICO);
			}

			// Regra 2: Alerta se a quantidade de compra for maior que o estoque **físico** (não é serviço)
			if (!isServico) {
				// Strictly greater than: buying exactly the physical stock (qty 10, stock 10) does
				// not trigger the alert; with missing stock treated as 0, any positive quantity
				// does.
				qtdCompraMaiorQueEstoque = (qtdCompra > qtdEstoque);
			}

			// Regra 3: Tooltip com estoque fiscal, estoque físico e valor mínimo
			tooltipText = "<html>Expositor: " + qtdFiscal + "<br>"
					+ "Estoque: " + qtdEstoque + "<br>"
					+ "Valor minimo: R$ " + String.format("%.2f", valorMinimo) +"</html>";

		}

		// APLICAÇÃO DAS CORES
		if (isSelected) {
			// Seleção tem prioridade
			if (!isServico && qtdCompraMaiorQueEstoque) {
				// Se selecionado e compra maior que estoque físico, cor de destaque (Salmão Escuro)
				comp.setBackground(COR_ESTOQUE_BAIXO_SEL);
			} else {
				// Se selecionado e ok, azul claro
				comp.setBackground(COR_SELECIONADO);
			}
		} else {
			// Não seleção: Laranja claro para aviso, branco para ok.
			if (!isServico && qtdCompraMaiorQueEstoque) {
				comp.setBackground(COR_ESTOQUE_BAIXO);
			} else {
				comp.setBackground(COR_NORMAL);
			}
		}

		// Adiciona o ToolTip
		comp.setToolTipText(tooltipText);

		return comp;
	}
}
