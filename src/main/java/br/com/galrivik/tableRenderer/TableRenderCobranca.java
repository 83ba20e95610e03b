/*
 * Colours charge rows from the CobrancaEfi in the model: paid, cancelled and past due, with plain
 * white otherwise. The flags default to false, so a missing charge paints as normal. Unselected
 * rows check paid, then cancelled, then overdue, while selected rows skip the cancelled state
 * entirely.
 */
package br.com.galrivik.tableRenderer;

import br.com.galrivik.model.cobranca.efi.CobrancaEfi;
import br.com.galrivik.tablemodel.TableModelCobrancaEfi;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableRenderCobranca extends DefaultTableCellRenderer {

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
     * Fixed when the renderer is created, so overdue status does not advance while the same
     * renderer stays in use.
     */
    private final Date hoje = new Date();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        TableModelCobrancaEfi model = (TableModelCobrancaEfi) table.getModel();
        int modelRow = table.convertRowIndexToModel(row);
        CobrancaEfi cobranca = model.getCobranca(modelRow);

        boolean isQuitada = false;
        boolean isCancelada = false;
        boolean isVencida = false;

        if (cobranca != null) {
            isQuitada = cobranca.isQuitado();
            isCancelada = cobranca.isCancelado();

            Date vencimento = cobranca.getDataVencimento();
            // A charge can be both paid and overdue; the cascade below lets paid win in both
            // branches.
            if (vencimento != null && hoje.after(vencimento)) {
                isVencida = true;
            }
        }

        // --- LÓGICA DE COR ---
        Color corFundo;
        // For example, a cancelled, overdue charge shows COR_VENCIDA_SEL when selected but
        // COR_CANCELADA when not, because cancellation only counts for unselected rows.
        if (isSelected) {
            if (isQuitada) {
                corFundo = COR_QUITADA_SEL;
            } else if (isVencida) {
                corFundo = COR_VENCIDA_SEL;
            } else {
                corFundo = COR_SEL;
            }
        } else {
            if (isQuitada) {
                corFundo = COR_QUITADA;
            } else if (isCancelada) {
                corFundo = COR_CANCELADA;
            } else if (isVencida) {
                corFundo = COR_VENCIDA;
            } else {
                corFundo = COR_NORMAL;
            }
        }

        // Every path assigns a colour, which also replaces the unselected background that this
        // reused renderer kept from the previous cell.
        comp.setBackground(corFundo);
        return comp;
    }
}
