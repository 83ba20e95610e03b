/*
 * Builds a read-only view of one outgoing NF-e from the header passed in. A two-column grid of
 * labels on top shows number, series, customer, status, key, protocol, SEFAZ return and totals,
 * and a table of the note's items fills the centre. Every value is read once in the constructor,
 * so later changes to the NfeCabecalho do not show here.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.tablemodel.TableModelConsultaNfe;
import br.com.galrivik.tablemodel.TableModelItensNfeDetalhes;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Detalhes de uma nota de saída: identificação, situação e retorno da SEFAZ, totais e itens.
 */
public class PanelConsultaNfeSaidaDetalhes extends JPanel {

	private static final long serialVersionUID = 1L;

	public PanelConsultaNfeSaidaDetalhes(NfeCabecalho nfe) {
		setLayout(new BorderLayout(5, 5));
		// Zero rows with two columns lets the grid add one row per pair of labels; the six labels
		// make three rows.
		JPanel dados = new JPanel(new GridLayout(0, 2, 10, 2));
		dados.setBorder(BorderFactory.createTitledBorder("Nota " + nfe.getNumeroNota() + " / série " + nfe.getSerie()));
		// Uses the linked client's corporate name and falls back to the name stored on the note
		// when no client is linked.
		dados.add(new JLabel("Cliente: " + (nfe.getCliente() != null ? nfe.getCliente().getRazaoSocial() : nfe.getRazaoSocial())));
		// The status text comes from the same helper the consultation table uses, so both show the
		// same wording.
		dados.add(new JLabel("Situação: " + TableModelConsultaNfe.situacao(nfe)));
		dados.add(new JLabel("Chave: " + nfe.getChaveAcessoNfe()));
		// A null protocol or return shows as an empty value instead of the word null that string
		// concatenation would produce.
		dados.add(new JLabel("Protocolo: " + (nfe.getProtocoloNfe() == null ? "" : nfe.getProtocoloNfe())));
		dados.add(new JLabel("Retorno: " + (nfe.getStatusRetorno() == null ? "" : nfe.getStatusRetorno())));
		dados.add(new JLabel(String.format("Produtos: %.2f   Desconto: %.2f   Total: %.2f", valor(nfe.getVProd()),
				valor(nfe.getVDesc()), valor(nfe.getVNF()))));
		add(dados, BorderLayout.NORTH);
		TableModelItensNfeDetalhes itens = new TableModelItensNfeDetalhes();
		itens.setNfeDetalheList(nfe.getNfeDetalheList());
		add(new JScrollPane(new JTable(itens)), BorderLayout.CENTER);
	}

	/**
	 * Treats a missing total as zero so the %.2f fields still print a number; for example, a note
	 * with no discount shows Desconto as 0.00.
	 */
	private static double valor(Double d) {
		return d == null ? 0d : d;
	}
}
