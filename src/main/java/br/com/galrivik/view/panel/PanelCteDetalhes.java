/*
 * Builds a read-only grid of label and value pairs from one CT-e header, with the pairs added by
 * linha in the order of the calls.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.cte.CteCabecalho;
import br.com.galrivik.tablemodel.TableModelCte;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** Dados do CT-e selecionado na aba de CT-e. */
public class PanelCteDetalhes extends JPanel {

	private static final long serialVersionUID = 1L;

	public PanelCteDetalhes(CteCabecalho cte) {
		setBackground(Color.WHITE);
		// Zero rows lets the row count grow as needed; four columns hold two label-value pairs per
		// row.
		setLayout(new GridLayout(0, 4, 10, 2));
		linha("Número/Série:", cte.getNumero() + "/" + cte.getSerie());
		linha("Situação:", TableModelCte.situacao(cte));
		linha("Chave:", cte.getChave());
		linha("Protocolo:", cte.getProtocolo());
		linha("Remetente:", cte.getFornecedor());
		linha("Destinatário:", cte.getFornecedorDestinatario());
		linha("Início:", cte.getCidadeInicio() + "/" + cte.getUfInicio());
		linha("Fim:", cte.getCidadeFim() + "/" + cte.getUfFim());
		// A null value shows as empty; otherwise it gets two decimals in the JVM's default locale,
		// e.g. 1234.5 becomes "R$ 1234,50" under a Brazilian locale.
		linha("Valor da prestação:", cte.getValorTotalServico() == null ? "" : String.format("R$ %.2f", cte.getValorTotalServico()));
		linha("Carga:", cte.getNomeProdutoPredominante());
	}

	private void linha(String rotulo, Object valor) {
		add(new JLabel(rotulo));
		// Null values show as empty text.
		add(new JLabel(Objects.toString(valor, "")));
	}
}
