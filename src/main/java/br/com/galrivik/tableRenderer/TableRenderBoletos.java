/*
 * Paints every cell of a boleto table by whether that row's boleto is past due, with separate
 * shades for selected and unselected rows. The view row is converted to a model row and the boleto
 * is fetched from the TableModelBoleto. Its due date is then read by method name through
 * reflection, so any lookup or call failure leaves the row treated as not overdue.
 */
package br.com.galrivik.tableRenderer;

import br.com.galrivik.tablemodel.TableModelBoleto;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableRenderBoletos extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private static final Color COR_VENCIDO = new Color(250, 128, 114);

    private static final Color COR_VENCIDO_SELECIONADO = new Color(255, 69, 0);

    private static final Color COR_SELECIONADO = new Color(135, 206, 250);

    private static final Color COR_NORMAL = Color.WHITE;

    /**
     * Captured once when the renderer is built, so every later comparison uses the creation
     * instant rather than the moment of painting.
     */
    private final Date hoje = new Date();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        TableModelBoleto model = (TableModelBoleto) table.getModel();
        int modelRow = table.convertRowIndexToModel(row);

        boolean isVencido = false;
        try {
            // The result is kept as a plain Object and probed reflectively, so any row type that
            // offers getTituloDataVencimento works.
            Object boletoObj = model.getBoleto(modelRow);
            if (boletoObj != null) {
                Date vencimento = null;
                try {
                    // A missing method, a failing call or a result that is not a Date is swallowed
                    // here, leaving vencimento null and the row not overdue.
                    vencimento = (Date) boletoObj.getClass().getMethod("getTituloDataVencimento").invoke(boletoObj);
                } catch (Exception e) {
                }
                // after is strict, so only a due date earlier than hoje counts; one exactly equal
                // to it does not.
                if (vencimento != null && hoje.after(vencimento)) {
                    isVencido = true;
                }
            }
        } catch (Exception e) {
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
