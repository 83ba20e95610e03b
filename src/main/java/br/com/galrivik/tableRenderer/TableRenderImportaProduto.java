package br.com.galrivik.tableRenderer;

import br.com.galrivik.model.Produto;
import br.com.galrivik.tablemodel.TableModelImportarProduto;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableRenderImportaProduto extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	// --- DEFINIÇÃO DAS CORES PASTEL (IGUAIS ÀS DE TableRenderProduto) ---
	private static final Color COR_IGUAIS = new Color(193, 255, 193);      // Verde claro
	private static final Color COR_FISCAL_MAIOR = new Color(224, 255, 255); // Ciano
	private static final Color COR_FISICO_MAIOR = new Color(255, 218, 185); // Laranja claro
	private static final Color COR_ZERADO = Color.WHITE;
	private static final Color COR_SELECIONADO = new Color(135, 206, 250);     // Azul claro

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// The JComponent cast is needed for setToolTipText; DefaultTableCellRenderer is a JLabel,
		// so it always succeeds.
		JComponent comp = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Obtém o Produto da linha no modelo
		TableModelImportarProduto model = (TableModelImportarProduto) table.getModel();
		int modelRow = table.convertRowIndexToModel(row);
		Produto p = model.getProduto(modelRow);

		// Missing stock values count as 0.0, so a product with both totals null shows white, the
		// same as one with real zero stock.
		double fiscal = (p != null && p.getEstoqueFiscalTotal() != null) ? p.getEstoqueFiscalTotal() : 0.0;
		double fisico = (p != null && p.getEstoqueTotal() != null) ? p.getEstoqueTotal() : 0.0;

		Color corFundo;

		// Lógica de Cores (idêntica à lógica de TableRenderProduto)
		if (p != null) {
			// Se o produto existe, aplica a lógica condicional
			if (fiscal == 0 && fisico == 0) {
				corFundo = COR_ZERADO;
			} else if (Double.compare(fiscal, fisico) == 0) {        
				corFundo = COR_IGUAIS;
			} else if (fiscal > fisico) {
				corFundo = COR_FISCAL_MAIOR;
			} else {
				corFundo = COR_FISICO_MAIOR;
			}

			// Aplica a cor (ou de seleção)
			if (isSelected) {
				comp.setBackground(COR_SELECIONADO);
			} else {
				comp.setBackground(corFundo);
			}
			// Adiciona o ToolTip com o estoque fiscal
			comp.setToolTipText("Expositor: " + fiscal);

		} else {
			// Se o objeto Produto for nulo (linha não mapeada)
			comp.setBackground(isSelected ? COR_SELECIONADO : COR_ZERADO);
			// Cleared explicitly so a tooltip from a previously rendered row does not stay on the
			// shared component.
			comp.setToolTipText(null);
		}

		return comp;
	}
}
