/*
 * Colours cheque rows by whether the cheque is past due, with separate shades for selected rows.
 * The due date is fetched by reflection through getDataVencimento on whatever object the
 * TableModelCheque returns. Any failure along the way leaves the row treated as current.
 */
package br.com.galrivik.tableRenderer;

import br.com.galrivik.tablemodel.TableModelCheque;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableRenderCheques extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    // Cores (Visual Padronizado)
    private static final Color COR_VENCIDO = new Color(250, 128, 114);

    private static final Color COR_VENCIDO_SELECIONADO = new Color(255, 69, 0);

    private static final Color COR_SELECIONADO = new Color(135, 206, 250);

    private static final Color COR_NORMAL = Color.WHITE;

    /**
     * Set once at construction, so a renderer kept open across days still compares every cheque
     * against its creation time.
     */
    private final Date hoje = new Date();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        TableModelCheque model = (TableModelCheque) table.getModel();
        int modelRow = table.convertRowIndexToModel(row);

        boolean isVencido = false;
        try {
            Object chequeObj = model.getCheque(modelRow);
            if (chequeObj != null) {
                Date vencimento = null;
                try {
                    // after is strict: a due date equal to hoje is not overdue, while one earlier
                    // by any amount, even milliseconds, is.
                    vencimento = (Date) chequeObj.getClass().getMethod("getDataVencimento").invoke(chequeObj);
                } catch (Exception e) {
                }
                if (vencimento != null && hoje.after(vencimento)) {
                    isVencido = true;
                }
            }
        } catch (Exception e) {
            // If the model lookup itself throws, the row falls back to the not-overdue colours.
            isVencido = false;
        }

        if (isSelected) {
            comp.setBackground(isVencido ? COR_VENCIDO_SELECIONADO : COR_SELECIONADO);
        } else {
            comp.setBackground(isVencido ? COR_VENCIDO : COR_NORMAL);
        }

        return comp;
    }
}
