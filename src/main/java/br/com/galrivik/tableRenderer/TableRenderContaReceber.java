package br.com.galrivik.tableRenderer;

import br.com.galrivik.tablemodel.TableModelContasReceber;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer para colorir as linhas da Tabela de Contas a Receber
 * baseando-se na propriedade 'quitada' e na data de vencimento.
 */
public class TableRenderContaReceber extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    // --- DEFINIÇÃO DAS CORES ---
    private static final Color COR_QUITADA = new Color(50, 205, 50);   // Verde Lima Forte
    private static final Color COR_VENCIDA = new Color(250, 128, 114); // Salmão

    private static final Color COR_NORMAL = Color.WHITE; // Padrão
    private static final Color COR_QUITADA_SEL = Color.GREEN; // Verde
    private static final Color COR_VENCIDA_SEL = new Color(255, 69, 0); // Laranja/Vermelho
    private static final Color COR_SEL = new Color(135, 206, 250);    // Azul Claro

    /**
     * Fixed when the renderer is constructed; the overdue rule keeps using this moment for the
     * renderer's whole lifetime.
     */
    private final Date hoje = new Date(); // Data atual para comparação

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column) {

        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        TableModelContasReceber model = (TableModelContasReceber) table.getModel();
        int modelRow = table.convertRowIndexToModel(row);

        // Obtém o objeto ContaReceber da linha no modelo
        Object contaReceberObj = model.getContaReceber(modelRow);

        boolean isQuitada = false;
        boolean isVencida = false;

        if (contaReceberObj != null) {
            // The two calls run in order: if getQuitada fails, isQuitada stays false and
            // getVencimento is never reached, so the row shows as neither paid nor overdue.
            try {
                // Acesso via reflexão às propriedades quitada e vencimento
                isQuitada = (Boolean) contaReceberObj.getClass().getMethod("getQuitada").invoke(contaReceberObj);
                // If getQuitada returns null, unboxing throws NullPointerException here before the
                // due date is read, and both flags stay false.
                Date vencimento = (Date) contaReceberObj.getClass().getMethod("getVencimento").invoke(contaReceberObj);

                // Regras de cor:
                // 1. Quitada: Prioridade máxima para verde.
                // 2. Vencida: Usada se não estiver quitada.

                // Regra: Vencida se a data atual for POSTERIOR à data de vencimento
                if (vencimento != null && hoje.after(vencimento)) {
                    isVencida = true;
                }

            } catch (Exception e) {
                // Falha de reflexão ou cast: mantém os valores obtidos até aqui
            }
        }

        // APLICAÇÃO DAS CORES
        if (isSelected) {
            // Paid takes priority over overdue, so a paid account whose due date has passed still
            // shows green.
            if (isQuitada) {
                comp.setBackground(COR_QUITADA_SEL);
            } else if (isVencida) {
                comp.setBackground(COR_VENCIDA_SEL);
            } else {
                comp.setBackground(COR_SEL);
            }
        } else { // Linha não selecionada
            if (isQuitada) {
                comp.setBackground(COR_QUITADA);
            } else if (isVencida) {
                comp.setBackground(COR_VENCIDA);
            } else {
                comp.setBackground(COR_NORMAL);
            }
        }

        return comp;
    }
}
