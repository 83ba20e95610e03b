/*
 * Builds receivables and cash test data for the logged-in admin's company. entrar has to run
 * first: it recreates the database, logs the admin in and sets limitado to false on the admin's
 * company object, the same object Logado holds. Every builder takes the company from Logado, saves
 * through Persistencia.guardar and returns what guardar gives back, so later code should use the
 * returned entity.
 */
package br.com.galrivik.controle;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.CategoriaCliente;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.security.Logado;

import java.util.Date;

/**
 * Dados de teste das contas a receber e do caixa: o admin logado numa empresa fora do plano
 * gratuito, clientes, contas, fluxo e forma de pagamento.
 */
public class CenarioContasReceber {

	public static void entrar() throws Exception {
		// The plan flag is changed on the object in memory; no save of the company follows here.
		BancoTeste.entrarComoAdmin().getEmpresa().setLimitado(false);
	}

	public static void sair() throws Exception {
		BancoTeste.sair();
	}

	public static Cliente cliente(String nome, CategoriaCliente categoria) {
		Cliente cliente = new Cliente();
		cliente.setRazaoSocial(nome);
		cliente.setCategoriaCliente(categoria);
		cliente.setEmpresa(Logado.getEmpresa());
		return Persistencia.guardar(cliente, "cliente");
	}

	public static ContaReceber conta(Cliente cliente, double valor, Date vencimento) {
		ContaReceber conta = new ContaReceber();
		conta.setCliente(cliente);
		conta.setValorDocumento(valor);
		// The owed value starts equal to the document value, so a new account is entirely open.
		conta.setValorDevido(valor);
		conta.setVencimento(vencimento);
		conta.setEmpresa(Logado.getEmpresa());
		return Persistencia.guardar(conta, "conta");
	}

	public static FluxoCaixa fluxo() {
		FluxoCaixa fluxo = new FluxoCaixa();
		fluxo.setNome("Recebimentos");
		fluxo.setEmpresa(Logado.getEmpresa());
		return Persistencia.guardar(fluxo, "fluxo");
	}

	public static FormaPagamento forma(String nome, boolean dinheiro) {
		FormaPagamento forma = new FormaPagamento();
		forma.setNome(nome);
		// The flag passed as dinheiro is stored through setGeral.
		forma.setGeral(dinheiro);
		forma.setEmpresa(Logado.getEmpresa());
		return Persistencia.guardar(forma, "forma");
	}

	/**
	 * A cash entry of the client on the given date and payment form; no sale or account is linked
	 * to it.
	 */
	public static Caixa caixa(Cliente cliente, double valor, Date data, FormaPagamento forma) {
		Caixa caixa = new Caixa();
		caixa.setCliente(cliente);
		caixa.setValor(valor);
		caixa.setData(data);
		caixa.setFormaPagamento(forma);
		caixa.setEmpresa(Logado.getEmpresa());
		return Persistencia.guardar(caixa, "caixa");
	}
}
