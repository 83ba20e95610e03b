package br.com.galrivik.controle;

import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.VendaCabecalhoMobile;
import br.com.galrivik.repository.Clientes;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.repository.Produtos;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.jpa.HibernateUtilWeb;

import java.util.Date;

/**
 * Sincronismo com o servidor web: traz as vendas e os lançamentos de caixa do aplicativo móvel da
 * empresa logada e envia os clientes e produtos alterados no sistema.
 */
public class ControleSincronismo {

	/** Vendas do aplicativo ainda não importadas viram vendas móveis locais e ficam importadas no servidor. */
	public void sincronizarVendasMoveis() {
		Clientes clientes = new Clientes();
		// Only rows for the logged company's CNPJ that are not yet imported are read, lowest id
		// first.
		for (Object[] linha : HibernateUtilWeb.consultar("SELECT id, cliente_id, data_venda, valor_total, status "
				+ "FROM venda_mobile WHERE cnpj_empresa = ? AND importada = false ORDER BY id", Logado.getEmpresa().getCnpj())) {
			VendaCabecalhoMobile venda = new VendaCabecalhoMobile();
			venda.setIdWeb(((Number) linha[0]).longValue());
			// cliente_id is looked up as a local client id.
			venda.setCliente(linha[1] == null ? null : clientes.porId(((Number) linha[1]).longValue()));
			venda.setDataVenda((Date) linha[2]);
			venda.setValorTotal(linha[3] == null ? null : ((Number) linha[3]).doubleValue());
			// The status text must equal a StatusVenda constant name; otherwise valueOf throws and
			// the loop stops at this row.
			venda.setStatus(linha[4] == null ? null : StatusVenda.valueOf((String) linha[4]));
			venda.setEmpresa(Logado.getEmpresa());
			Persistencia.guardar(venda, "venda móvel");
			// A row is marked on the server only after its local copy has been saved.
			HibernateUtilWeb.executar("UPDATE venda_mobile SET importada = true WHERE id = ?", linha[0]);
		}
	}

	/** Lançamentos de caixa do aplicativo ainda não importados viram lançamentos de caixa locais já sincronizados. */
	public void sincronizarCaixasMoveis() {
		for (Object[] linha : HibernateUtilWeb.consultar("SELECT id, nome, valor, data, retirada FROM caixa_mobile "
				+ "WHERE cnpj_empresa = ? AND importado = false ORDER BY id", Logado.getEmpresa().getCnpj())) {
			Caixa caixa = new Caixa();
			caixa.setNome((String) linha[1]);
			caixa.setValor(linha[2] == null ? null : ((Number) linha[2]).doubleValue());
			caixa.setData((Date) linha[3]);
			// A null retirada is recorded as false.
			caixa.setRetirada(Boolean.TRUE.equals(linha[4]));
			// The entry is stored as already synchronized because it came from the server.
			caixa.setSinc(true);
			caixa.setEmpresa(Logado.getEmpresa());
			Persistencia.guardar(caixa, "caixa móvel");
			HibernateUtilWeb.executar("UPDATE caixa_mobile SET importado = true WHERE id = ?", linha[0]);
		}
	}

	/** Clientes e produtos da empresa ainda não sincronizados vão para o servidor web e ficam sincronizados. */
	public void atualizarTodosSincFalse() {
		String cnpj = Logado.getEmpresa().getCnpj();
		Clientes clientes = new Clientes();
		for (Cliente cliente : clientes.buscarClientesSincFalse()) {
			// REPLACE INTO overwrites a row with the same unique key instead of failing, so
			// sending a client again updates it.
			HibernateUtilWeb.executar("REPLACE INTO cliente_web (cnpj_empresa, id_local, razao_social, cpf, cnpj, ativo) "
					+ "VALUES (?, ?, ?, ?, ?, ?)", cnpj, cliente.getId(), cliente.getRazaoSocial(), cliente.getCpf(),
					cliente.getCnpj(), cliente.getAtivo());
			// The flag is set only after the web write returned without an exception.
			cliente.setSinc(true);
			clientes.updateSinc(cliente);
		}
		Produtos produtos = new Produtos();
		for (Produto produto : produtos.buscarTodasProdutosSincFalse()) {
			HibernateUtilWeb.executar("REPLACE INTO produto_web (cnpj_empresa, id_local, codigo, nome, ativo) "
					+ "VALUES (?, ?, ?, ?, ?)", cnpj, produto.getId(), produto.getCodigo(), produto.getNome(), produto.getAtivo());
			produto.setSinc(true);
			produtos.updateSinc(produto);
		}
	}
}
