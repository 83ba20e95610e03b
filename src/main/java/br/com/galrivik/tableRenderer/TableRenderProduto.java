/*
 * Colors each row of the product table by comparing the fiscal and physical stock totals of the
 * Produto behind it, and paints selected rows light blue. Only the background changes; the
 * superclass still supplies text and formatting.
 */
package br.com.galrivik.tableRenderer;

import br.com.galrivik.model.Produto;
import br.com.galrivik.tablemodel.TableModelProduto;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableRenderProduto extends DefaultTableCellRenderer {
    
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                   int column) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        TableModelProduto model = (TableModelProduto) table.getModel();
        // Converting the view row to the model row keeps colors on the right product after sorting
        // or filtering.
        Produto p = model.getProduto(table.convertRowIndexToModel(row));

        if (p != null) {

            Double estoqueFiscalObj = p.getEstoqueFiscalTotal();
            Double estoqueFisicoObj = p.getEstoqueTotal();

            // A null total counts as zero, so fiscal null and physical 5 compare as 0 against 5
            // and land in the light orange branch.
            double fiscal = estoqueFiscalObj != null ? estoqueFiscalObj : 0.0;
            double fisico = estoqueFisicoObj != null ? estoqueFisicoObj : 0.0;

            if (!isSelected) {

            	// Both totals are tested for zero first, so a product with no stock stays white
            	// instead of taking the green for equal totals.
            	if (fiscal == 0 && fisico == 0) {
            	    comp.setBackground(Color.WHITE);
            	} else if (Double.compare(fiscal, fisico) == 0) {        
            	    comp.setBackground(new Color(193, 255, 193));  // verde claro
            	} else if (fiscal > fisico) {
            	    comp.setBackground(new Color(224, 255, 255));  // ciano
            	} else {
            	    comp.setBackground(new Color(255, 218, 185)); // laranja claro
            	}

            }

        } else {
          if(!isSelected) {
            comp.setBackground(Color.WHITE);
          }
        }

        // This runs after the stock branches, so a selected row is light blue whatever its stock.
        if (isSelected) {
            comp.setBackground(new Color(135, 206, 250));
        }

        return comp;
    }

}
