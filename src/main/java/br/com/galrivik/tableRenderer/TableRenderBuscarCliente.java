/*
 * Colours client-search rows from the Cliente in the model, using the active flag and the overdue
 * check from the Clientes repository, with darker variants for selected rows. A missing client is
 * painted white. Being inactive outranks being overdue, so an inactive client with overdue
 * accounts shows the inactive colour.
 */
package br.com.galrivik.tableRenderer;

import br.com.galrivik.model.Cliente;
import br.com.galrivik.repository.Clientes;
import br.com.galrivik.tablemodel.TableModelImportarCliente;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableRenderBuscarCliente extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    // Cores (Visual Limpo + Gerencial)
    private static final Color COR_INATIVO = new Color(250, 128, 114); // Salmão

    private static final Color COR_INATIVO_SELECIONADO = new Color(255, 69, 0); // Laranja

    private static final Color COR_SELECIONADO = new Color(135, 206, 250); // Azul

    /**
     * One repository instance per renderer, queried for every painted cell, so each visible column
     * of a row repeats its own verificaContaAtrasada call.
     */
    private final Clientes clientes = new Clientes();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {

        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        TableModelImportarCliente model = (TableModelImportarCliente) table.getModel();
        // Sorting or filtering changes the view order, so the view index must be converted before
        // asking the model for the client.
        int modelRow = table.convertRowIndexToModel(row);
        Cliente clien = model.getCliente(modelRow);

        // A null client is white even when selected, because this branch never looks at
        // isSelected.
        if (clien == null) {
            comp.setBackground(Color.WHITE);
            return comp;
        }

        // Only Boolean.TRUE counts as active; a null flag makes the client inactive.
        boolean isAtivo = Boolean.TRUE.equals(clien.getAtivo());

        // --- 1. AVALIAR STATUS ---
        boolean isAtrasado = clientes.verificaContaAtrasada(clien);

        // --- 2. LÓGICA DE CORES ---

        if (isSelected) {
            // Lógica para quando a linha está SELECIONADA (Azul ou tons escuros)
            if (!isAtivo) {
                comp.setBackground(COR_INATIVO_SELECIONADO);
            } else if (isAtrasado) {
                comp.setBackground(Color.GRAY); // Cinza Escuro para destaque
            } else {
                comp.setBackground(COR_SELECIONADO); // Azul Padrão
            }
        } else {
            // Lógica Normal (Não Selecionado)
            if (!isAtivo) {
                comp.setBackground(COR_INATIVO); // Salmão (Inativo)
            } else if (isAtrasado) {
                comp.setBackground(Color.LIGHT_GRAY); // Cinza (Atrasado)
            } else {
                comp.setBackground(Color.WHITE); // Branco (Padrão)
            }
        }

        return comp;
    }

}
