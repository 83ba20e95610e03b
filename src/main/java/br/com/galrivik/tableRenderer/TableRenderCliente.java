/*
 * Colours client rows from several signals: an optional category colour, a server block date, the
 * active flag and the overdue check from the Clientes repository. Unselected rows take the first
 * match in a fixed priority, with the category colour first. Selected rows ignore the category and
 * use a second cascade of darker shades. The colour is applied once at the end, and every path
 * assigns corFundo.
 */
package br.com.galrivik.tableRenderer;

import br.com.galrivik.model.Cliente;
import br.com.galrivik.repository.Clientes;
import br.com.galrivik.tablemodel.TableModelCliente;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableRenderCliente extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    // Configurações padrão
    private static final Color COR_PADRAO = Color.WHITE;

    private static final Color COR_ATRASADO = Color.LIGHT_GRAY;

    private static final Color COR_INATIVO = new Color(250, 128, 114);

    private static final Color COR_BLOQUEADO_SERVIDOR = new Color(238, 130, 238);

    // Cores selecionadas
    private static final Color COR_SELECIONADA = new Color(135, 206, 250);

    private static final Color COR_SELECIONADA_ATRASADA = Color.GRAY;

    private static final Color COR_SELECIONADA_INATIVA = new Color(255, 69, 0);

    private static final Color COR_SELECIONADA_BLOQUEADA = new Color(255, 0, 255);

    /**
     * Queried for every painted cell, so each visible column of a row repeats the overdue lookup.
     */
    private final Clientes clientes = new Clientes();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {

        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        TableModelCliente model = (TableModelCliente) table.getModel();
        int modelRow = table.convertRowIndexToModel(row);
        Cliente clien = model.getCliente(modelRow);

        if (clien == null) {
            // Rows without a client still show selection, so the highlight stays visible.
            comp.setBackground(isSelected ? COR_SELECIONADA : COR_PADRAO);
            return comp;
        }

        // --- 1. AVALIAR STATUS ---
        boolean isAtrasado = clientes.verificaContaAtrasada(clien);

        // Forma segura contra NullPointerException quando ativo é nulo
        boolean isAtivo = Boolean.TRUE.equals(clien.getAtivo());

        // Any non-null block date marks the client as blocked, whatever the date's value.
        boolean isBloqueadoServidor = clien.getDataBloqueioServidorVelejar() != null;

        // --- 2. LÓGICA DE COR (Cascata de Prioridade) ---

        // Define a cor Padrão / Não Selecionada

        Color corFundo;

        // For example, an active, overdue client whose category has a colour shows that colour
        // when unselected; the overdue grey appears only once the row is selected.
        if (clien.getCategoriaCliente() != null && clien.getCategoriaCliente().getCorRGBCategoria() != null) {
            // Prioridade 1: Categoria
            corFundo = new Color(clien.getCategoriaCliente().getCorRGBCategoria());
        } else if (isBloqueadoServidor) {
            // Prioridade 2: Bloqueio Servidor (Roxo)
            corFundo = COR_BLOQUEADO_SERVIDOR;
        } else if (!isAtivo) {
            // Prioridade 3: Inativo (Vermelho/Salmão)
            corFundo = COR_INATIVO;
        } else if (isAtrasado) {
            // Prioridade 4: Atrasado (Cinza)
            corFundo = COR_ATRASADO;
        } else {
            // Padrão (Branco)
            corFundo = COR_PADRAO;
        }

        // Sobrescreve a cor se a linha estiver SELECIONADA
        if (isSelected) {
            // Blocking outranks inactivity and overdue here too, but no category colour applies. A
            // blocked client with a coloured category therefore goes from the category colour to
            // COR_SELECIONADA_BLOQUEADA on selection.
            if (isBloqueadoServidor) {
                corFundo = COR_SELECIONADA_BLOQUEADA; // Rosa Escuro
            } else if (!isAtivo) {
                corFundo = COR_SELECIONADA_INATIVA; // Laranja Escuro
            } else if (isAtrasado) {
                corFundo = COR_SELECIONADA_ATRASADA; // Cinza Escuro
            } else {
                corFundo = COR_SELECIONADA; // Azul padrão
            }
        }

        // Aplica a cor final
        comp.setBackground(corFundo);

        return comp;
    }
}
