/*
 * Takes a cash payment: the field starts at the amount due, a caret listener shows the change
 * while the user types, and confirmar checks the amount and stores both cash and change. The
 * cash-flow combo lists every cash flow, preselects the one given and is enabled only when
 * alterarFluxo is TRUE. Callers read the getters and isFinalizado after the dialog closes;
 * dinheiro and troco stay 0.0 unless confirmar accepted a value.
 */
package br.com.galrivik.viewDialog;

import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.repository.FluxoCaixas;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Recebimento em dinheiro: o valor entregue (ao menos o saldo) e o troco; o fluxo de caixa só
 * muda quando alterarFluxo. isFinalizado() diz se o recebimento foi confirmado.
 */
public class Troco extends DialogFormulario {

	private static final long serialVersionUID = 1L;

	private final Double saldo;
	private final JTextField tfDinheiro;
	private final JLabel lblTroco = new JLabel("0,00");
	private final JComboBox<FluxoCaixa> cbFluxoCaixa = new JComboBox<>();
	private Double dinheiro = 0.0;
	private Double troco = 0.0;

	public Troco(Double saldo, FluxoCaixa fluxoCaixa, Boolean alterarFluxo) {
		super("Troco");
		this.saldo = saldo;
		tfDinheiro = campoValor(saldo);
		tfDinheiro.addCaretListener(e -> {
			try {
				// The displayed change is never negative: with saldo 37.50, typing 50 shows 12.50
				// and typing 30 shows 0.00; text that does not parse shows "-".
				lblTroco.setText(String.format("%.2f", Math.max(0.0, numero(tfDinheiro) - saldo)));
			} catch (NumberFormatException ex) {
				lblTroco.setText("-");
			}
		});
		for (FluxoCaixa f : new FluxoCaixas().buscarTodosFluxoCaixas()) {
			cbFluxoCaixa.addItem(f);
		}
		cbFluxoCaixa.setSelectedItem(fluxoCaixa);
		// Boolean.TRUE.equals treats a null alterarFluxo as false, leaving the combo disabled.
		cbFluxoCaixa.setEnabled(Boolean.TRUE.equals(alterarFluxo));
		campo("Total a pagar:", new JLabel(String.format("%.2f", saldo)));
		campo("Dinheiro:", tfDinheiro);
		campo("Troco:", lblTroco);
		campo("Fluxo de caixa:", cbFluxoCaixa);
		concluir("Finalizar");
	}

	@Override
	protected boolean confirmar() {
		double valor = numero(tfDinheiro);
		// The 0.001 margin lets an amount equal to the total pass even with floating-point error
		// in saldo.
		if (valor < saldo - 0.001) {
			alerta("O valor em dinheiro é menor que o total a pagar!");
			return false;
		}
		dinheiro = valor;
		// The change is rounded to cents: 50 - 37.456 = 12.544, times 100 gives 1254.4, rounds to
		// 1254, divided by 100 gives 12.54.
		troco = Math.round((valor - saldo) * 100) / 100.0;
		return true;
	}

	public Double getDinheiro() {
		return dinheiro;
	}

	public Double getTroco() {
		return troco;
	}

	public FluxoCaixa getFluxoCaixa() {
		return (FluxoCaixa) cbFluxoCaixa.getSelectedItem();
	}

	public boolean isFinalizado() {
		return getConfirmacao();
	}
}
