/*
 * Summarises a list of CT-e in one pass: counts by situation and the sum of service values, shown
 * as label and value rows.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.cte.CteCabecalho;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** Resumo da lista de CT-e: quantidades por situação e valor total das prestações. */
public class PanelCteInfo extends JPanel {

	private static final long serialVersionUID = 1L;

	public PanelCteInfo(List<CteCabecalho> lista) {
		setBackground(Color.WHITE);
		setLayout(new GridLayout(0, 2, 10, 2));
		int autorizados = 0, cancelados = 0;
		double total = 0;
		for (CteCabecalho cte : lista) {
			// Cancellation is checked first, so a CT-e flagged both cancelled and authorized
			// counts only as cancelled; one with neither flag counts in neither.
			if (Boolean.TRUE.equals(cte.getCancelada())) {
				cancelados++;
			} else if (Boolean.TRUE.equals(cte.getAutorizada())) {
				autorizados++;
			}
			// Every CT-e, cancelled ones included, adds to the total, and a null value adds 0:
			// values 10, null and 5 give 15.00, with the separator set by the default locale.
			total += cte.getValorTotalServico() == null ? 0 : cte.getValorTotalServico();
		}
		linha("CT-e listados:", String.valueOf(lista.size()));
		linha("Autorizados:", String.valueOf(autorizados));
		linha("Cancelados:", String.valueOf(cancelados));
		linha("Valor das prestações:", "R$ " + String.format("%.2f", total));
	}

	private void linha(String rotulo, String valor) {
		add(new JLabel(rotulo));
		add(new JLabel(valor));
	}
}
