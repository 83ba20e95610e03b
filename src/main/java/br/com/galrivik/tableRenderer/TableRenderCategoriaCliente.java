/*
 * Tints each client-category row with the colour stored on its category. Rows fall back to white
 * when the category has no colour, and a fixed blue is used when the row is selected.
 */
package br.com.galrivik.tableRenderer;

import br.com.galrivik.model.CategoriaCliente;
import br.com.galrivik.tablemodel.TableModelCategoriaCliente;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableRenderCategoriaCliente extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    // Configurações padrão
    private static final Color COR_PADRAO = Color.WHITE;

    private static final Color COR_SELECIONADA = new Color(135, 206, 250);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {

        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        TableModelCategoriaCliente model = (TableModelCategoriaCliente) table.getModel();
        // The view index is converted so that sorting cannot pair a row with the wrong category.
        int modelRow = table.convertRowIndexToModel(row);
        CategoriaCliente cliente = model.getCategoriaCliente(modelRow);

        if (cliente != null) {
            Integer corRGB = cliente.getCorRGBCategoria();

            if (isSelected) {
                comp.setBackground(COR_SELECIONADA);
            } else if (corRGB != null) {
                // Color(int) reads the low 24 bits as red, green and blue with full opacity, so a
                // stored 0xFF0000 paints pure red.
                comp.setBackground(new Color(corRGB));
            } else {
                comp.setBackground(COR_PADRAO);
            }
        } else {
            // Linha sem categoria
            if (!isSelected) {
                // Only the unselected case is set here; a selected row without a category keeps
                // the selection background chosen by the superclass.
                comp.setBackground(COR_PADRAO);
            }
        }

        return comp;
    }
}
