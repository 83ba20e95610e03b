/*
 * Colours sales-lookup rows by the sale's StatusVenda and adds a tooltip naming the linked carga
 * when there is one. The VendaCabecalho comes from TableModelConsultaVenda at the converted model
 * row. A missing header gets white or the selection blue and no tooltip. Selection always replaces
 * the status colour.
 */
package br.com.galrivik.tableRenderer;

import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.tablemodel.TableModelConsultaVenda;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableRenderConsultaVendas extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    // Cores
    private static final Color COR_FINALIZADO = Color.WHITE;

    private static final Color COR_ESTORNADO = Color.LIGHT_GRAY;

    private static final Color COR_ABERTO = new Color(154, 255, 154);

    private static final Color COR_CANCELADO = new Color(250, 128, 114);

    private static final Color COR_ORCAMENTO = new Color(147, 112, 219);

    private static final Color COR_SELECIONADO = new Color(135, 206, 250);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {

        // Usamos JComponent para poder ajustar o ToolTip
        JComponent comp = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                column);

        TableModelConsultaVenda model = (TableModelConsultaVenda) table.getModel();
        int modelRow = table.convertRowIndexToModel(row);
        VendaCabecalho vendaCabecalho = model.getVendaCabecalho(modelRow);

        // Clearing the tooltip here matters because this one component renders every cell and
        // would otherwise keep the previous row's text.
        if (vendaCabecalho == null) {
            comp.setBackground(isSelected ? COR_SELECIONADO : COR_FINALIZADO);
            comp.setToolTipText(null);
            return comp;
        }

        // --- LÓGICA DE COR ---
        StatusVenda status = vendaCabecalho.getStatus();
        Color corFundo;

        // A null status or any value not listed falls through to white, the same as a finalised
        // sale.
        if (status == StatusVenda.FINALIZADO) {
            corFundo = COR_FINALIZADO;
        } else if (status == StatusVenda.ESTORNADO) {
            corFundo = COR_ESTORNADO;
        } else if (status == StatusVenda.ABERTO) {
            corFundo = COR_ABERTO;
        } else if (status == StatusVenda.CANCELADO) {
            corFundo = COR_CANCELADO;
        } else if (status == StatusVenda.ORCAMENTO) {
            corFundo = COR_ORCAMENTO;
        } else {
            corFundo = COR_FINALIZADO; // Padrão
        }

        // For example, a cancelled sale shows COR_CANCELADO when unselected and only
        // COR_SELECIONADO when selected, so its status colour is hidden while selected.
        if (isSelected) {
            comp.setBackground(COR_SELECIONADO);
        } else {
            comp.setBackground(corFundo);
        }

        // --- LÓGICA DE TOOLTIP ---
        if (vendaCabecalho.getCarga() != null) {
            // Swing treats the html prefix as markup. The carga name is concatenated as is, so a
            // null name shows up as the text null.
            comp.setToolTipText("<html>Carga: " + vendaCabecalho.getCarga().getNome() + "</html>");
        } else {
            comp.setToolTipText(null); // Remove tooltip se não tiver carga
        }

        return comp;
    }
}
