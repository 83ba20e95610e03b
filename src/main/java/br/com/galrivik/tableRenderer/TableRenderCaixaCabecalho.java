/*
 * Highlights open cash sessions in a green shade and leaves closed ones white, with brighter
 * variants for selected rows. Each row's CaixaCabecalho comes from the table model at the
 * converted model row.
 */
package br.com.galrivik.tableRenderer;

import br.com.galrivik.model.CaixaCabecalho;
import br.com.galrivik.tablemodel.TableModelCaixaCabecalho;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableRenderCaixaCabecalho extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    // Cores
    private static final Color COR_FECHADO = Color.WHITE;

    private static final Color COR_ABERTO = new Color(152, 251, 152);

    private static final Color COR_SELECIONADO = new Color(135, 206, 250);

    private static final Color COR_ABERTO_SELECIONADO = new Color(0, 255, 0);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {

        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        TableModelCaixaCabecalho model = (TableModelCaixaCabecalho) table.getModel();
        // Converting the view index makes sorted or filtered tables colour the right session.
        int modelRow = table.convertRowIndexToModel(row);
        CaixaCabecalho caixaCabecalho = model.getCaixaCabecalho(modelRow);

        // A missing row, or an aberto flag that is null or false, counts as closed and gets white
        // or the plain selection colour.
        boolean isAberto = (caixaCabecalho != null && Boolean.TRUE.equals(caixaCabecalho.getAberto()));

        // Lógica de Cores
        if (isSelected) {
            comp.setBackground(isAberto ? COR_ABERTO_SELECIONADO : COR_SELECIONADO);
        } else {
            comp.setBackground(isAberto ? COR_ABERTO : COR_FECHADO);
        }

        return comp;
    }
}
