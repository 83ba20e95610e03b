/*
 * Form for one cash entry: an amount field, a cash-flow combo filled from every FluxoCaixa, and a
 * payment-method combo filled with the active forms. The public constructor builds the fields
 * through the protected one and then calls concluir. A subclass can use the protected constructor,
 * add its own components and call concluir itself.
 */
package br.com.galrivik.viewDialog;

import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.repository.FluxoCaixas;
import br.com.galrivik.repository.FormasPagamento;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Um lançamento de caixa: valor (editável quando alterarValor), fluxo de caixa e forma de
 * pagamento.
 */
public class CriacaoCaixaDetalhe extends DialogFormulario {

	private static final long serialVersionUID = 1L;

	protected final JTextField tfValor;
	protected final JComboBox<FluxoCaixa> cbFluxoCaixa = new JComboBox<>();
	protected final JComboBox<FormaPagamento> cbFormaPagamento = new JComboBox<>();
	private Double valorPago;

	public CriacaoCaixaDetalhe(Double valor, boolean alterarValor, FluxoCaixa fluxoCaixa, FormaPagamento formaPagamento) {
		this("Lançamento de caixa", valor, alterarValor, fluxoCaixa, formaPagamento);
		// concluir packs the dialog, so it runs after all fields exist.
		concluir("Confirmar");
	}

	/**
	 * Leaves concluir to the caller so a subclass can add components before the window is sized.
	 */
	protected CriacaoCaixaDetalhe(String titulo, Double valor, boolean alterarValor, FluxoCaixa fluxoCaixa,
			FormaPagamento formaPagamento) {
		super(titulo);
		// campoValor writes the amount with two decimals, and null as 0.00.
		tfValor = campoValor(valor);
		tfValor.setEditable(alterarValor);
		for (FluxoCaixa f : new FluxoCaixas().buscarTodosFluxoCaixas()) {
			cbFluxoCaixa.addItem(f);
		}
		cbFluxoCaixa.setSelectedItem(fluxoCaixa);
		for (FormaPagamento f : new FormasPagamento().ativas()) {
			cbFormaPagamento.addItem(f);
		}
		cbFormaPagamento.setSelectedItem(formaPagamento);
		campo("Valor:", tfValor);
		campo("Fluxo de caixa:", cbFluxoCaixa);
		campo("Forma de pagamento:", cbFormaPagamento);
	}

	@Override
	protected boolean confirmar() {
		// numero can throw NumberFormatException; the handler in DialogFormulario turns it into
		// "Valor inválido!" and keeps the dialog open. An empty field gives 0.
		valorPago = numero(tfValor);
		return true;
	}

	/**
	 * Null until the form is confirmed.
	 */
	public Double getValorPago() {
		return valorPago;
	}

	public FluxoCaixa getFluxoCaixaOrigem() {
		return (FluxoCaixa) cbFluxoCaixa.getSelectedItem();
	}

	public FormaPagamento getFormaPagamentoSelecionado() {
		return (FormaPagamento) cbFormaPagamento.getSelectedItem();
	}
}
