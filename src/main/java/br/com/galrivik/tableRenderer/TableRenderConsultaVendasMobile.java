package br.com.galrivik.tableRenderer;

import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.VendaCabecalhoMobile;
import br.com.galrivik.tablemodel.TableModelConsultaVendaMobile;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer para colorir as linhas da Tabela de Vendas Mobile
 * baseando-se no status da venda.
 */
public class TableRenderConsultaVendasMobile extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    // 1. DEFINIÇÃO DAS CORES
    private static final Color COR_PADRAO = Color.WHITE;                    // Branco (Fundo)
    private static final Color COR_ESTORNADO = Color.LIGHT_GRAY;            // Cinza Claro
    private static final Color COR_ABERTO = new Color(154, 255, 154);       // Verde Pastel
    private static final Color COR_CANCELADO = new Color(250, 128, 114);    // Salmão
    private static final Color COR_ORCAMENTO = new Color(147, 112, 219);    // Roxo Médio
    private static final Color COR_SELECIONADO = new Color(135, 206, 250);     // Azul Claro (Seleção)


    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column) {

        // The superclass call sets text, font and focus border first; the background set
        // afterwards overrides the selection colour it chose.
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // The cast assumes this renderer is only installed on a table whose model is
        // TableModelConsultaVendaMobile; any other model throws ClassCastException on every paint.
        TableModelConsultaVendaMobile model = (TableModelConsultaVendaMobile) table.getModel();

        // 2. Mapear o índice da linha visual para o índice do modelo,
        // para que a cor seja atualizada corretamente após filtros ou ordenação.
        int modelRow = table.convertRowIndexToModel(row);

        // Obtém o cabeçalho da venda mobile da linha no modelo
        VendaCabecalhoMobile vendaCabecalho = model.getVendaCabecalhoMobile(modelRow);
        Color corFundo;

        // 3. APLICAÇÃO DA COR BASEADA NO STATUS
        if (vendaCabecalho != null && vendaCabecalho.getStatus() != null) {

            StatusVenda status = vendaCabecalho.getStatus();

            // FINALIZADO and APROVADO share the white default, the same colour as any status not
            // listed below, so a new enum value falls back to white.
            if (status == StatusVenda.FINALIZADO || status == StatusVenda.APROVADO) {
                // FINALIZADO/APROVADO usa BRANCO para contraste padrão
                corFundo = COR_PADRAO;
            } else if (status == StatusVenda.ESTORNADO) {
                corFundo = COR_ESTORNADO;
            } else if (status == StatusVenda.ABERTO) {
                corFundo = COR_ABERTO;
            } else if (status == StatusVenda.CANCELADO) {
                corFundo = COR_CANCELADO;
            } else if (status == StatusVenda.ORCAMENTO) {
                corFundo = COR_ORCAMENTO;
            } else {
                corFundo = COR_PADRAO;
            }

            // Tratamento especial para seleção
            if (isSelected) {
                comp.setBackground(COR_SELECIONADO);
            } else {
                comp.setBackground(corFundo);
            }

        } else {
            // Cor padrão (Branco ou azul claro se selecionado)
            comp.setBackground(isSelected ? COR_SELECIONADO : COR_PADRAO);
        }

        // The returned component is shared across all cells, so each call must leave every
        // property it touches set explicitly.
        return comp;
    }
}
