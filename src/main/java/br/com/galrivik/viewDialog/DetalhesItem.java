/*
 * Form for one sale item's unit price, quantity and discount in reais, prefilled from the
 * VendaDetalhe. The three fields are only stored after all of them pass validation. Without a
 * confirmation, the getters return the item's original values.
 */
package br.com.galrivik.viewDialog;

import br.com.galrivik.model.VendaDetalhe;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Preço, quantidade e desconto (R$) de um item; sem confirmação os valores do item voltam como
 * estavam.
 */
public class DetalhesItem extends DialogFormulario {

	private static final long serialVersionUID = 1L;

	private final JTextField tfValor;
	private final JTextField tfQuantidade;
	private final JTextField tfDesconto;
	private Double valorProduto;
	private Double quantidade;
	private Double descontoMonetario;

	public DetalhesItem(VendaDetalhe vendaDetalhe) {
		super("Detalhes do item");
		valorProduto = vendaDetalhe.getValorVendaUnitario();
		quantidade = vendaDetalhe.getQuantidade();
		// A missing discount is treated as 0.
		descontoMonetario = vendaDetalhe.getValorDesconto() == null ? 0.0 : vendaDetalhe.getValorDesconto();
		tfValor = campoValor(valorProduto);
		// The quantity is shown as String.valueOf gives it, for example 2.0, while the money
		// fields use two decimals.
		tfQuantidade = new JTextField(String.valueOf(quantidade), 12);
		tfDesconto = campoValor(descontoMonetario);
		campo("Produto:", new JLabel(vendaDetalhe.getProduto().getNome()));
		campo("Valor unitário:", tfValor);
		campo("Quantidade:", tfQuantidade);
		campo("Desconto (R$):", tfDesconto);
		concluir("Confirmar");
	}

	@Override
	protected boolean confirmar() {
		double valor = numero(tfValor);
		double qtd = numero(tfQuantidade);
		double desconto = numero(tfDesconto);
		// The discount may not exceed the item total. For example, value 10 and quantity 3 allow
		// up to 30, so 31 is rejected.
		if (valor < 0 || qtd <= 0 || desconto < 0 || desconto > valor * qtd) {
			alerta("Informe valor e quantidade positivos e um desconto até o valor do item!");
			return false;
		}
		// Fields change only after the whole check passes, so a rejected or cancelled form leaves
		// the original values.
		valorProduto = valor;
		quantidade = qtd;
		descontoMonetario = desconto;
		return true;
	}

	public Double getValorProduto() {
		return valorProduto;
	}

	public Double getQuantidade() {
		return quantidade;
	}

	public Double getDescontoMonetario() {
		return descontoMonetario;
	}
}
