package br.com.galrivik.viewDialog;

import br.com.galrivik.model.CategoriaVenda;
import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.Rota;
import br.com.galrivik.model.TipoVenda;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.model.nfe.TipoFormaPagamentoNfe;
import br.com.galrivik.repository.Cidades;
import br.com.galrivik.repository.Estados;
import br.com.galrivik.repository.FormasPagamento;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.repository.TiposFormasPagamentosNfes;
import br.com.galrivik.repository.Usuarios;
import br.com.galrivik.repository.filter.NfeCabecalhoFilter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Filtros a mais da consulta de notas de saída (cliente, venda e pagamento). Começa com os valores
 * do filtro; "Todos" (vazio) não restringe. "Limpar" volta todos a vazio.
 */
public class PesquisaAvancadaNfeSaida extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JComboBox<Object> cbCidade, cbEstado, cbRota, cbFormaPagamento, cbTipoFormaPagamento, cbUsuario, cbTipoVenda,
			cbCategoriaVenda;

	public PesquisaAvancadaNfeSaida(NfeCabecalhoFilter filtro) {
		setTitle("Pesquisa avançada de NF-e de saída");
		JPanel campos = new JPanel(new GridLayout(0, 2, 8, 6));
		campos.setBorder(new EmptyBorder(10, 10, 10, 10));
		// The item lists are loaded once, here, from the repositories and queries; records added
		// while the dialog is open are not listed.
		cbCidade = combo(campos, "Cidade do cliente", new Cidades().todas(), filtro.getCidade());
		cbEstado = combo(campos, "Estado do cliente", new Estados().todos(), filtro.getEstado());
		cbRota = combo(campos, "Rota", Persistencia.lista(Rota.class, "FROM Rota ORDER BY nome"), filtro.getRota());
		cbFormaPagamento = combo(campos, "Forma de pagamento", new FormasPagamento().ativas(), filtro.getFormaPagamento());
		cbTipoFormaPagamento = combo(campos, "Tipo de pagamento da NF-e", new TiposFormasPagamentosNfes().buscarTudo(),
				filtro.getTipoFormaPagamento());
		cbUsuario = combo(campos, "Usuário da venda", new Usuarios().buscarUsuarios(), filtro.getUsuario());
		// Sale types appear in the enum's declaration order, unlike the routes and categories,
		// which the HQL orders by name.
		cbTipoVenda = combo(campos, "Tipo de venda", Arrays.asList(TipoVenda.values()), filtro.getTipoVenda());
		cbCategoriaVenda = combo(campos, "Categoria da venda",
				Persistencia.lista(CategoriaVenda.class, "FROM CategoriaVenda ORDER BY nome"), filtro.getCategoriaVenda());
		JButton btnLimpar = new JButton("Limpar");
		btnLimpar.addActionListener(e -> {
			for (JComboBox<Object> cb : Arrays.asList(cbCidade, cbEstado, cbRota, cbFormaPagamento, cbTipoFormaPagamento, cbUsuario,
					cbTipoVenda, cbCategoriaVenda)) {
				cb.setSelectedIndex(0);
			}
		});
		JButton btnOk = new JButton("OK");
		btnOk.addActionListener(e -> dispose());
		JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		botoes.add(btnLimpar);
		botoes.add(btnOk);
		getContentPane().add(campos, BorderLayout.CENTER);
		getContentPane().add(botoes, BorderLayout.SOUTH);
		pack();
	}

	private static JComboBox<Object> combo(JPanel painel, String rotulo, List<?> itens, Object selecionado) {
		Vector<Object> valores = new Vector<>();
		valores.add("Todos");
		valores.addAll(itens);
		JComboBox<Object> cb = new JComboBox<>(valores);
		cb.setSelectedItem(selecionado == null ? "Todos" : selecionado);
		painel.add(new JLabel(rotulo));
		painel.add(cb);
		return cb;
	}

	private static Object valor(JComboBox<Object> cb) {
		return cb.getSelectedIndex() <= 0 ? null : cb.getSelectedItem();
	}

	public Cidade getCidade() {
		// Every index above 0 holds an item of the list given to this combo, so the cast matches
		// what combo was built with.
		return (Cidade) valor(cbCidade);
	}

	public Estado getEstado() {
		return (Estado) valor(cbEstado);
	}

	public Rota getRota() {
		return (Rota) valor(cbRota);
	}

	public FormaPagamento getFormaPagamento() {
		return (FormaPagamento) valor(cbFormaPagamento);
	}

	public TipoFormaPagamentoNfe getTipoFormaPagamento() {
		return (TipoFormaPagamentoNfe) valor(cbTipoFormaPagamento);
	}

	public Usuario getUsuario() {
		return (Usuario) valor(cbUsuario);
	}

	public TipoVenda getTipoVenda() {
		return (TipoVenda) valor(cbTipoVenda);
	}

	public CategoriaVenda getCategoriaVenda() {
		return (CategoriaVenda) valor(cbCategoriaVenda);
	}
}
