/*
 * Adds a tooltip to cash-register cells whose Caixa entry is tied to a receivable, showing that
 * receivable's due date and remaining amount. Colouring is left entirely to the superclass.
 */
package br.com.galrivik.tableRenderer;

import br.com.galrivik.model.Caixa;
import br.com.galrivik.tablemodel.TableModelCaixa;

import java.awt.Component;
import java.text.SimpleDateFormat;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableRenderCaixa extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;
    /**
     * Formats the receivable's due date as day/month/year; this single instance is shared by every
     * renderer of this class.
     */
    private static final SimpleDateFormat FORMAT_DATA = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {

        // Usa JComponent para poder configurar o ToolTip (Texto Flutuante)
        JComponent comp = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                column);

        TableModelCaixa model = (TableModelCaixa) table.getModel();
        int modelRow = table.convertRowIndexToModel(row);
        Caixa caixa = model.getCaixa(modelRow);

        // Se tiver Conta a Receber vinculada, monta o aviso
        if (caixa != null && caixa.getContaReceber() != null) {
            // Swing renders the html wrapper as two lines. The amount gets two decimals in the
            // default locale, so 12.5 prints as 12,50 under a Brazilian locale and as 12.50 under
            // an English one.
            String tooltip = new StringBuilder("<html>")
                    .append("Referência: ").append(FORMAT_DATA.format(caixa.getContaReceber().getVencimento()))
                    .append("<br>")
                    .append("Valor restante: R$ ")
                    .append(String.format("%.2f", caixa.getContaReceber().getValorDevido()))
                    .append("</html>")
                    .toString();

            comp.setToolTipText(tooltip);
        } else {
            // This component renders every cell, so the tooltip must be cleared or the previous
            // row's text would remain.
            comp.setToolTipText(null);
        }

        return comp;
    }
}
