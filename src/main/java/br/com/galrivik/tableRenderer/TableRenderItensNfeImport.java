package br.com.galrivik.tableRenderer;

import br.com.galrivik.model.nfe.NfeEntradaDetalhe;
import br.com.galrivik.tablemodel.TableModelItensNfeEntradaDetalhes;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer para colorir a linha na Tabela de Itens de Importação XML (NFe)
 * se o produto correspondente não for encontrado no sistema.
 */
public class TableRenderItensNfeImport extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	// --- DEFINIÇÃO DAS CORES ---
	private static final Color COR_ERRO = new Color(250, 128, 114);    // Salmão claro (para produto não encontrado)
	private static final Color COR_ERRO_SELECIONADO = new Color(255, 69, 0); // Laranja/Vermelho Escuro (selecionado)
	private static final Color COR_NORMAL = Color.WHITE;               // Padrão
	private static final Color COR_SELECIONADO = new Color(135, 206, 250);    // Azul Claro (seleção)

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		TableModelItensNfeEntradaDetalhes model = (TableModelItensNfeEntradaDetalhes) table.getModel();
		int modelRow = table.convertRowIndexToModel(row);

		// Obtém o objeto interno NfeEntradaDetalhe
		Object detalheObj = model.getNfeEntradaDetalhe(modelRow);

		// Starts as true, so a null row or an object of another type is shown as "product not
		// found".
		boolean produtoNaoEncontrado = true;

		// The instanceof check also excludes null, so no separate null test is needed.
		if (detalheObj instanceof NfeEntradaDetalhe) {
			NfeEntradaDetalhe detalhe = (NfeEntradaDetalhe) detalheObj;

			// Regra: Se o ID do produto for nulo, é porque o produto NÃO foi encontrado.
			if (detalhe.getProduto() != null && detalhe.getProduto().getId() != null) {
				produtoNaoEncontrado = false;
			}
		}

		// Aplica a cor
		if (isSelected) {
			// Seleção tem prioridade, mas mantém o destaque de erro
			comp.setBackground(produtoNaoEncontrado ? COR_ERRO_SELECIONADO : COR_SELECIONADO);
		} else {
			// Não seleção: Vermelho para erro, branco para sucesso.
			comp.setBackground(produtoNaoEncontrado ? COR_ERRO : COR_NORMAL);
		}

		return comp;
	}
}
