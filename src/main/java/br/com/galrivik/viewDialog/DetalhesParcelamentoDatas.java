/*
 * Form for the first installment due date. The result goes into a static field that each new
 * dialog resets to null, and it is set only when a date is confirmed.
 */
package br.com.galrivik.viewDialog;

import java.util.Date;

import com.toedter.calendar.JDateChooser;

/**
 * Novo primeiro vencimento das parcelas; getPrimeiroVencimento() é null sem confirmação.
 */
public class DetalhesParcelamentoDatas extends DialogFormulario {

	private static final long serialVersionUID = 1L;

	/**
	 * Static and shared by all instances; reset by each constructor.
	 */
	private static Date primeiroVencimento;

	private final JDateChooser dcVencimento = new JDateChooser("dd/MM/yyyy", "##/##/####", '_');

	public DetalhesParcelamentoDatas(Date vencimento) {
		super("Datas das parcelas");
		primeiroVencimento = null;
		dcVencimento.setDate(vencimento);
		campo("Primeiro vencimento:", dcVencimento);
		concluir("Confirmar");
	}

	@Override
	protected boolean confirmar() {
		primeiroVencimento = dcVencimento.getDate();
		// A null date keeps the dialog open. The field still holds null, so a cancelled dialog
		// also reads as null.
		return primeiroVencimento != null;
	}

	public static Date getPrimeiroVencimento() {
		return primeiroVencimento;
	}
}
