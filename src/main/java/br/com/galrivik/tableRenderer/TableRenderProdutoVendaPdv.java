/*
 * Paints each cell of a sale-items table and picks its background and tooltip from the row's
 * VendaDetalhe. That item is fetched from the table's TableModelItensPdv, so the renderer only
 * works on tables backed by that model. A row is flagged when its sold quantity exceeds the
 * product's total stock. The flag applies only while the sale is open and the company from
 * Logado.getEmpresa() does not have getVenderSemEstoque set. The tooltip shows the expositor
 * quantity and the minimum sale value.
 */
package br.com.galrivik.tableRenderer;

import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.VendaDetalhe;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tablemodel.TableModelItensPdv;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableRenderProdutoVendaPdv extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    /**
     * The two low-stock shades take priority over the plain and selected ones, so a flagged row
     * stays distinct even when selected.
     */
    private static final Color COR_NORMAL = Color.WHITE;
    private static final Color COR_ESTOQUE_BAIXO = new Color(255, 218, 185); // Laranja claro (peachpuff)
    private static final Color COR_ESTOQUE_BAIXO_SEL = new Color(250, 128, 114); // Salmon para seleção
    private static final Color COR_SELECIONADO = new Color(135, 206, 250); // Azul claro (lightskyblue)
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        
        // The superclass sets text, font, focus border and default colors; the backgrounds set
        // below then override its background color.
        JComponent comp = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        TableModelItensPdv model = (TableModelItensPdv) table.getModel();
        // Sorting or filtering can make view and model order differ, so the view row is converted
        // first; otherwise a sorted table would color and describe the wrong item.
        int modelRow = table.convertRowIndexToModel(row);
        VendaDetalhe v = model.getVendaDetalhe(modelRow);

        boolean isEstoqueBaixo = false;
        String tooltipText = null;
        
        // With no item, product or sale header, the cell keeps the plain colors and a null
        // tooltip.
        if (v != null && v.getProduto() != null && v.getVendaCabecalho() != null) {
            // Missing quantities count as zero. For example, a quantity of 5 with a null stock
            // total compares 5 > 0 and flags the row.
            double qtdVenda = v.getQuantidade() != null ? v.getQuantidade() : 0.0;
            double qtdEstoque = v.getProduto().getEstoqueTotal() != null ? v.getProduto().getEstoqueTotal() : 0.0;
            Double qtdFiscalObj = v.getProduto().getEstoqueFiscalTotal();
            Double valorMinimoObj = v.getProduto().getValorMinimoVenda();

            boolean venderSemEstoque = Logado.getEmpresa() != null && Boolean.TRUE.equals(Logado.getEmpresa().getVenderSemEstoque());
            boolean isAberta = v.getVendaCabecalho().getStatus() == StatusVenda.ABERTO;

            // Both conditions must hold. A closed sale or a company allowed to sell without stock
            // is never flagged, whatever the quantities.
            if (!venderSemEstoque && isAberta) {
                // The comparison is strict: selling 3 with stock 3 is not flagged, while selling 4
                // with stock 3 is.
                isEstoqueBaixo = qtdVenda > qtdEstoque;
            }

            String qtdFiscal = qtdFiscalObj != null ? qtdFiscalObj.toString() : "0.0";
            String valorMinimo = valorMinimoObj != null ? String.format("%.2f", valorMinimoObj) : "0.00";
            // For example, expositor 2.0 and minimum 10.5 give "Expositor: 2.0<br>Valor minimo: R$
            // 10.50", with the decimal separator taken from the default locale. HTML lets the
            // tooltip span two lines.
            tooltipText = "<html>Expositor: " + qtdFiscal + "<br>Valor minimo: R$ " + valorMinimo + "</html>";
        }

        // Define o fundo conforme estoque baixo ou selecionado
        if (isSelected) {
            comp.setBackground(isEstoqueBaixo ? COR_ESTOQUE_BAIXO_SEL : COR_SELECIONADO);
        } else {
            comp.setBackground(isEstoqueBaixo ? COR_ESTOQUE_BAIXO : COR_NORMAL);
        }
        
        // A null tooltip here clears any tooltip left by a previously rendered cell.
        comp.setToolTipText(tooltipText);

        return comp;
    }
}
