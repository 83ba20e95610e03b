package br.com.galrivik.tableRenderer;

import br.com.galrivik.tablemodel.TableModelContasPagar;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer para colorir as linhas da Tabela de Contas a Pagar
 * baseando-se na data de vencimento.
 */
public class TableRenderContaPagar extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    // --- DEFINIÇÃO DAS CORES ---
    private static final Color COR_VENCIDA = new Color(250, 128, 114); // Salmão
    private static final Color COR_VENCIDA_SELECIONADA = new Color(255, 69, 0); // Laranja/Vermelho Escuro

    private static final Color COR_NORMAL = Color.WHITE; // Padrão
    private static final Color COR_SELECIONADA = new Color(135, 206, 250); // Azul Claro

    /**
     * The date is captured once when the renderer is created, so a table left open past midnight
     * keeps comparing against the old moment until a new renderer is installed.
     */
    private final Date hoje = new Date(); // Data atual para comparação

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column) {

        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Only valid while the table's model is TableModelContasPagar; otherwise every render
        // fails with ClassCastException.
        TableModelContasPagar model = (TableModelContasPagar) table.getModel();
        // Converting from view to model index keeps the colour attached to the right record after
        // sorting or filtering.
        int modelRow = table.convertRowIndexToModel(row);

        // Obtém o objeto ContaPagar da linha no modelo
        Object contaPagarObj = model.getContaPagar(modelRow);

        boolean isVencida = false;

        if (contaPagarObj != null) {
            // The method is looked up by name on each render, so renaming getDataVencimento
            // silently removes the overdue highlight instead of failing to compile.
            try {
                // Usamos reflexão para obter a data de vencimento (getDataVencimento)
                Date vencimento = (Date) contaPagarObj.getClass().getMethod("getDataVencimento").invoke(contaPagarObj);

                // Regra: Vencida se a data atual for POSTERIOR à data de vencimento
                if (vencimento != null && hoje.after(vencimento)) {
                    // The comparison includes time of day: a due date stored as midnight today
                    // already counts as overdue after midnight passes.
                    isVencida = true;
                }

            } catch (Exception e) {
                // Falha de reflexão: a linha fica sem destaque de vencimento
            }
        }

        // APLICAÇÃO DAS CORES
        if (isSelected) {
            // Se selecionado e vencido, usa cor de destaque crítico
            comp.setBackground(isVencida ? COR_VENCIDA_SELECIONADA : COR_SELECIONADA);
        } else {
            // Se não selecionado, salmão ou branco
            comp.setBackground(isVencida ? COR_VENCIDA : COR_NORMAL);
        }

        return comp;
    }
}
