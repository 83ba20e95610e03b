package br.com.galrivik.tableRenderer;

import br.com.galrivik.tablemodel.TableModelConsultaNfeEntrada;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer para colorir as linhas da Tabela de Consulta de NFe Manifestada
 * se a nota já tiver sido importada ('jaImportada' flag).
 */
public class TableRenderNfeEntradaManifestada extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	// --- DEFINIÇÃO DAS CORES ---
	private static final Color COR_IMPORTADA = new Color(193, 255, 193); // Verde Pastel
	private static final Color COR_IMPORTADA_SEL = Color.GREEN;           // Verde (selecionado)
	private static final Color COR_NORMAL = Color.WHITE;                 // Padrão
	private static final Color COR_SELECIONADO = new Color(135, 206, 250); // Azul Claro (seleção)

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		TableModelConsultaNfeEntrada model = (TableModelConsultaNfeEntrada) table.getModel();
		int modelRow = table.convertRowIndexToModel(row);

		// Obtém o objeto NfeEntradaCabecalho
		Object cabecalhoObj = model.getNfeEntradaCabecalho(modelRow);

		// Defaults to false so that a null row or a reflection failure shows the note as not yet
		// imported.
		boolean isImportada = false;

		if (cabecalhoObj != null) {
			try {
				// Acesso via reflexão para verificar a propriedade 'jaImportada'
				Boolean jaImportada = (Boolean) cabecalhoObj.getClass().getMethod("getJaImportada").invoke(cabecalhoObj);

				// Regra: A nota foi importada se o flag for TRUE
				isImportada = Boolean.TRUE.equals(jaImportada);

			} catch (Exception e) {
				// Erro de reflexão: considera a nota como não importada
				isImportada = false;
			}
		}

		// Aplica a cor
		if (isSelected) {
			// Seleção tem prioridade
			comp.setBackground(isImportada ? COR_IMPORTADA_SEL : COR_SELECIONADO);
		} else {
			// Não seleção: Verde para importada, branco para novas.
			comp.setBackground(isImportada ? COR_IMPORTADA : COR_NORMAL);
		}

		return comp;
	}
}
