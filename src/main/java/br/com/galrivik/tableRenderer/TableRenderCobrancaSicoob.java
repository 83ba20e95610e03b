/*
 * Colours charge rows from TableModelCobrancaSicoob by due date and by paid and cancelled state,
 * creating each Color on every call. The charge is fetched again for each check, and the first two
 * reads are guarded so that a missing charge leaves vencimento null and skips colouring. The
 * superclass returns this renderer itself, so setBackground and comp.setBackground act on the same
 * component.
 */
package br.com.galrivik.tableRenderer;

import br.com.galrivik.tablemodel.TableModelCobrancaSicoob;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Colours Sicoob charges. Rows without a due date keep the superclass colour.
 */
public class TableRenderCobrancaSicoob extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        TableModelCobrancaSicoob model = (TableModelCobrancaSicoob) table.getModel();
        // Clears the stored unselected background, so rows left uncoloured fall back to the
        // table's background instead of the previous row's colour.
        setBackground(null);
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Taken fresh on every call, so the overdue test uses the moment of painting.
        Date hoje = new Date();
        Date vencimento = null;
        boolean quitada = false;
        try {
            vencimento = model.getCobranca(table.convertRowIndexToModel(row)).getDataVencimento();
        } catch (Exception e) {
        }
        try {
            quitada = model.getCobranca(table.convertRowIndexToModel(row)).isQuitado();
        } catch (Exception e) {
            quitada = false;
        }
        if (vencimento != null) {
            if (hoje.after(vencimento)) {
                if (quitada) {
                    comp.setBackground(new Color(50, 205, 50));
                } else if (model.getCobranca(table.convertRowIndexToModel(row)).isCancelado()) {
                    comp.setBackground(new Color(128, 128, 128));
                } else {
                    comp.setBackground(new Color(250, 128, 114));
                }
            } else {
                if (quitada) {
                    comp.setBackground(new Color(50, 205, 50));
                } else if (model.getCobranca(table.convertRowIndexToModel(row)).isCancelado()) {
                    comp.setBackground(new Color(128, 128, 128));
                } else {
                    comp.setBackground(Color.WHITE);
                }
            }
            if (isSelected) {
                // This replaces the colour chosen above. A selected row that is not yet due shows
                // this blue even when paid or cancelled. A selected overdue row shows green if
                // paid and the darker overdue shade otherwise, even when cancelled.
                setBackground(new Color(135, 206, 250));
                if (hoje.after(vencimento)) {
                    if (quitada) {
                        comp.setBackground(Color.GREEN);
                    } else {
                        comp.setBackground(new Color(255, 69, 0));
                    }
                }
            }
        }
        return comp;
    }
}
