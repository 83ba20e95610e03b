/*
 * Form for a discount on the whole sale, entered as a percentage or as an amount in reais. The
 * result is always stored as a percentage, checked to be between 0 and 100.
 */
package br.com.galrivik.viewDialog;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Desconto na venda toda, em percentual ou em reais (convertido em percentual do subtotal).
 */
public class DescontoVenda extends DialogFormulario {

	private static final long serialVersionUID = 1L;

	private final Double totalParcial;
	private final JTextField tfPercentual = new JTextField(12);
	private final JTextField tfValor = new JTextField(12);
	private Double descontoPercentual = 0.0;

	public DescontoVenda(Double totalParcial) {
		super("Desconto na venda");
		this.totalParcial = totalParcial;
		campo("Subtotal:", new JLabel(String.format("%.2f", totalParcial)));
		campo("Desconto (%):", tfPercentual);
		campo("ou desconto (R$):", tfValor);
		concluir("Confirmar");
	}

	@Override
	protected boolean confirmar() {
		// A non-blank reais field wins over the percentage. For example, subtotal 200 and R$ 30
		// give 30 × 100 / 200 = 15%. A subtotal of 0 or less gives 0%.
		double percentual = tfValor.getText().isBlank() ? numero(tfPercentual)
				: totalParcial > 0 ? numero(tfValor) * 100.0 / totalParcial : 0.0;
		// Out-of-range values keep the dialog open with the previous result unchanged.
		if (percentual < 0 || percentual > 100) {
			alerta("O desconto deve ficar entre 0 e 100%!");
			return false;
		}
		descontoPercentual = percentual;
		return true;
	}

	public Double getDescontoPercentual() {
		return descontoPercentual;
	}
}
