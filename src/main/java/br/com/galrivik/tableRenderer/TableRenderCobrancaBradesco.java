/*
 * Colours charge rows only when a due date can be read, and leaves every other row with the
 * superclass colours. The charge arrives as an untyped object from TableModelCobrancaBradesco. Its
 * paid, cancelled and due-date values are read by method name through reflection, and any failure
 * quietly keeps the defaults. The priority is paid, then cancelled (unselected rows only), then
 * overdue.
 */
package br.com.galrivik.tableRenderer;

import br.com.galrivik.tablemodel.TableModelCobrancaBradesco;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableRenderCobrancaBradesco extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    // Cores
    private static final Color COR_QUITADA = new Color(50, 205, 50);

    private static final Color COR_CANCELADA = new Color(128, 128, 128);

    private static final Color COR_VENCIDA = new Color(250, 128, 114);

    private static final Color COR_NORMAL = Color.WHITE;

    private static final Color COR_QUITADA_SEL = Color.GREEN;

    private static final Color COR_VENCIDA_SEL = new Color(255, 69, 0);

    private static final Color COR_SEL = new Color(135, 206, 250);

    /**
     * Captured at construction, so every row is compared with the renderer's creation time.
     */
    private final Date hoje = new Date();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // DefaultTableCellRenderer.setBackground also stores the unselected background. Clearing
        // it makes the superclass fall back to the table's background, so a colour from an earlier
        // row cannot leak into rows this method leaves uncoloured.
        setBackground(null);
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        TableModelCobrancaBradesco model = (TableModelCobrancaBradesco) table.getModel();
        int modelRow = table.convertRowIndexToModel(row);
        Object cobrancaObj = model.getCobranca(modelRow);

        boolean isQuitada = false;
        boolean isCancelada = false;
        boolean isVencida = false;
        boolean temVencimento = false;

        if (cobrancaObj != null) {
            try {
                // The three calls run in order and stop at the first exception. If
                // getDataVencimento fails, isQuitada may already be true, yet the row gets no
                // colour because temVencimento stays false. A null Boolean result throws on
                // unboxing and is caught the same way.
                isQuitada = (Boolean) cobrancaObj.getClass().getMethod("isQuitado").invoke(cobrancaObj);
                isCancelada = (Boolean) cobrancaObj.getClass().getMethod("isCancelado").invoke(cobrancaObj);
                Date vencimento = (Date) cobrancaObj.getClass().getMethod("getDataVencimento").invoke(cobrancaObj);

                if (vencimento != null) {
                    temVencimento = true;
                    if (hoje.after(vencimento)) {
                        isVencida = true;
                    }
                }
            } catch (Exception e) {
            }
        }

        // Rows whose due date is null or unreadable skip all colouring here.
        if (temVencimento) {
            if (isSelected) {
                if (isQuitada) {
                    comp.setBackground(COR_QUITADA_SEL);
                } else if (isVencida) {
                    comp.setBackground(COR_VENCIDA_SEL);
                } else {
                    comp.setBackground(COR_SEL);
                }
            } else {
                if (isQuitada) {
                    comp.setBackground(COR_QUITADA);
                } else if (isCancelada) {
                    comp.setBackground(COR_CANCELADA);
                } else if (isVencida) {
                    comp.setBackground(COR_VENCIDA);
                } else {
                    comp.setBackground(COR_NORMAL);
                }
            }
        }

        return comp;
    }
}
