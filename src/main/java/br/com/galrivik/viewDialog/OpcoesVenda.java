/*
 * Offers a menu of sale actions next to a field for how much of the customer's credit the sale
 * uses. Each action button stores its code in op and disposes the dialog directly, without going
 * through confirmar, so creditoUtilizado keeps the value it had on entry. Only the confirm button
 * path reaches confirmar, which checks the typed credit against the customer's balance before
 * storing it. Callers read getOp and getCreditoUtilizado after the dialog closes; op stays 0 when
 * no action button was pressed.
 */
package br.com.galrivik.viewDialog;

import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.repository.CreditoClientes;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Opções da venda: getOp() 1 editar, 2 estornar, 3 trocar produtos, 5 solicitar produção, 6 criar
 * boletos, 7 gerar cobranças (0: nenhuma). O crédito do cliente a usar só muda com a venda aberta e
 * até o saldo de crédito dele.
 */
public class OpcoesVenda extends DialogFormulario {

	private static final long serialVersionUID = 1L;

	private final JTextField tfCredito;
	private final double creditoDisponivel;
	private Double creditoUtilizado;
	private int op;

	public OpcoesVenda(VendaCabecalho venda) {
		super("Opções da venda");
		creditoUtilizado = venda.getValorCredito() == null ? 0.0 : venda.getValorCredito();
		// A sale with no customer, or with a customer whose id is null, gets zero available
		// credit, so any positive amount is rejected in confirmar.
		creditoDisponivel = venda.getCliente() == null || venda.getCliente().getId() == null ? 0.0
				: new CreditoClientes().saldo(venda.getCliente());
		tfCredito = campoValor(creditoUtilizado);
		tfCredito.setEditable(venda.getStatus() == StatusVenda.ABERTO);
		opcao("Editar venda", 1);
		opcao("Estornar venda", 2);
		opcao("Trocar produtos", 3);
		opcao("Solicitar produção", 5);
		opcao("Criar boletos", 6);
		opcao("Gerar cobranças", 7);
		campo("Crédito disponível:", new JLabel(String.format("%.2f", creditoDisponivel)));
		campo("Usar crédito:", tfCredito);
		concluir("Aplicar crédito");
	}

	private void opcao(String texto, int numero) {
		JButton botao = new JButton(texto);
		botao.addActionListener(e -> {
			op = numero;
			dispose();
		});
		formulario.add(botao);
	}

	@Override
	protected boolean confirmar() {
		double credito = numero(tfCredito);
		// Negative amounts are refused. The 0.001 margin lets a balance that prints as the typed
		// value pass: a balance of 49.9995 shows as 50.00, and typing 50.00 passes because 50.00 ≤
		// 50.0005.
		if (credito < 0 || credito > creditoDisponivel + 0.001) {
			alerta(String.format("O crédito disponível do cliente é R$ %.2f!", creditoDisponivel));
			return false;
		}
		creditoUtilizado = credito;
		return true;
	}

	public Double getCreditoUtilizado() {
		return creditoUtilizado;
	}

	public int getOp() {
		return op;
	}
}
