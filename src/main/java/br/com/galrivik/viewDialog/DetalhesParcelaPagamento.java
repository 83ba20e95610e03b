/*
 * Form for one installment's due date and, when allowed, its amount. The values go into a static
 * ContaReceber copy that is created from the given conta. Confirming requires a date and then
 * stores the date and the parsed amount. getContaReceber() returns that copy.
 */
package br.com.galrivik.viewDialog;

import br.com.galrivik.model.ContaReceber;

import javax.swing.JTextField;

import com.toedter.calendar.JDateChooser;

/**
 * Vencimento e valor (quando alterarValor) de uma parcela; getContaReceber() traz a parcela como
 * ficou (sem confirmação, como estava).
 */
public class DetalhesParcelaPagamento extends DialogFormulario {

	private static final long serialVersionUID = 1L;

	/**
	 * Static: every instance shares it, and each new dialog replaces it, so it must be read before
	 * another one is built.
	 */
	private static ContaReceber contaReceber;

	private final JDateChooser dcVencimento = new JDateChooser("dd/MM/yyyy", "##/##/####", '_');
	private final JTextField tfValor;

	public DetalhesParcelaPagamento(ContaReceber conta, boolean alterarValor) {
		super("Parcela");
		// A fresh object holds the copy, so the conta passed in is never modified here.
		contaReceber = new ContaReceber();
		contaReceber.setVencimento(conta.getVencimento());
		contaReceber.setValorDevido(conta.getValorDevido());
		dcVencimento.setDate(conta.getVencimento());
		tfValor = campoValor(conta.getValorDevido());
		tfValor.setEditable(alterarValor);
		campo("Vencimento:", dcVencimento);
		campo("Valor:", tfValor);
		concluir("Confirmar");
	}

	@Override
	protected boolean confirmar() {
		if (dcVencimento.getDate() == null) {
			alerta("Informe o vencimento!");
			return false;
		}
		// The amount is read even when the field is not editable, so it keeps the prefilled value.
		contaReceber.setValorDevido(numero(tfValor));
		contaReceber.setVencimento(dcVencimento.getDate());
		return true;
	}

	public static ContaReceber getContaReceber() {
		return contaReceber;
	}
}
