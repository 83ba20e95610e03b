/*
 * Counts the outgoing notes passed in by status and sums the value of the authorized ones. It
 * shows the results as a single column of labels inside a titled Resumo border, fixed when the
 * panel is built.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.nfe.NfeCabecalho;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Resumo do resultado da consulta de notas de saída: quantidades por situação e valor autorizado.
 */
public class PanelConsultaNfeSaidaInfo extends JPanel {

	private static final long serialVersionUID = 1L;

	public PanelConsultaNfeSaidaInfo(List<NfeCabecalho> notas) {
		int autorizadas = 0, canceladas = 0, corrigidas = 0;
		double total = 0d;
		for (NfeCabecalho n : notas) {
			// Cancelled wins over authorized: a note flagged as both counts only as cancelled, and
			// its value is left out. Null flags count as false. E.g. A authorized with 100, B
			// authorized and cancelled with 50, and C authorized with a correction and null vNF
			// give 2 authorized, 1 cancelled, 1 corrected and 100.00.
			if (Boolean.TRUE.equals(n.getCancelada())) {
				canceladas++;
			} else if (Boolean.TRUE.equals(n.getAutorizada())) {
				autorizadas++;
				total += n.getVNF() == null ? 0d : n.getVNF();
			}
			// Corrections are counted apart from status, so a cancelled note with a correction
			// letter counts in both lines.
			if (Boolean.TRUE.equals(n.getCorrigida())) {
				corrigidas++;
			}
		}
		setLayout(new GridLayout(0, 1, 2, 2));
		setBorder(BorderFactory.createTitledBorder("Resumo"));
		add(new JLabel("Notas: " + notas.size()));
		add(new JLabel("Autorizadas: " + autorizadas));
		add(new JLabel("Canceladas: " + canceladas));
		add(new JLabel("Com carta de correção: " + corrigidas));
		add(new JLabel(String.format("Valor autorizado: %.2f", total)));
	}
}
