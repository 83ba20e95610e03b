package br.com.galrivik.tableRenderer;

import br.com.galrivik.tablemodel.TableModelFormaPagamento;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer para colorir as linhas da Tabela de Formas de Pagamento
 * baseando-se na propriedade 'geral'.
 */
public class TableRenderFormaPagamento extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private static final Color COR_GERAL = new Color(50, 205, 50);     // Verde Lima Forte
    private static final Color COR_GERAL_SELECIONADO = Color.GREEN;    // Verde
    private static final Color COR_PADRAO = Color.WHITE;
    private static final Color COR_SELECIONADO = new Color(135, 206, 250); // Azul Claro

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column) {

        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // The model must be TableModelFormaPagamento; any other model throws ClassCastException.
        TableModelFormaPagamento model = (TableModelFormaPagamento) table.getModel();
        int modelRow = table.convertRowIndexToModel(row);

        // Obtém o objeto FormaPagamento da linha no modelo
        Object formaPagamentoObj = model.getFormaPagamento(modelRow);

        boolean isGeral = false;

        if (formaPagamentoObj != null) {
            try {
                // Obtém a propriedade 'geral' via reflexão (getGeral)
                Boolean geral = (Boolean) formaPagamentoObj.getClass().getMethod("getGeral").invoke(formaPagamentoObj);
                // Compared with Boolean.TRUE so that a null 'geral' counts as not general instead
                // of throwing on unboxing.
                isGeral = Boolean.TRUE.equals(geral);

            } catch (Exception e) {
                // Em caso de erro de reflexão, assume-se que não é geral.
                isGeral = false;
            }
        }

        // APLICAÇÃO DAS CORES
        if (isSelected) {
            comp.setBackground(isGeral ? COR_GERAL_SELECIONADO : COR_SELECIONADO);
        } else {
            comp.setBackground(isGeral ? COR_GERAL : COR_PADRAO);
        }

        return comp;
    }
}
