package br.com.galrivik.view.panel;

import br.com.galrivik.model.Cliente;
import br.com.galrivik.repository.Clientes;
import br.com.galrivik.repository.filter.ClienteFilter;
import br.com.galrivik.tableRenderer.TableRenderCliente;
import br.com.galrivik.tablemodel.TableModelCliente;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;

public class PanelCliente extends PanelLista<Cliente> {

	private static final long serialVersionUID = 1L;

	private final Clientes clientes = new Clientes();
	private final JCheckBox chckbxSomenteBloqueados = new JCheckBox("Somente bloqueados");

	public PanelCliente() {
		super("Clientes", new TableModelCliente(), new TableRenderCliente());
		adicionarFiltro(chckbxSomenteBloqueados);
		chckbxSomenteBloqueados.addActionListener(e -> pesquisar());
		botao("Excluir", c -> {
			if (confirmar("Excluir o cliente " + c.getRazaoSocial() + "?")) {
				clientes.remover(c);
			}
		});
		botao("Bloquear/Desbloquear", c -> {
			c.setAtivo(!Boolean.TRUE.equals(c.getAtivo()));
			clientes.bloquear(c);
		});
		botao("Copiar", this::copiar);
		pesquisar();
	}

	@Override
	protected List<Cliente> buscar(String texto) {
		ClienteFilter filtro = filtro(texto);
		filtro.setExibirSomenteBloqueados(chckbxSomenteBloqueados.isSelected());
		return clientes.filtrados(filtro);
	}

	/** O texto procurado no código, CPF, CNPJ, razão social e fantasia. */
	public static ClienteFilter filtro(String texto) {
		ClienteFilter filtro = new ClienteFilter();
		if (!texto.isEmpty()) {
			if (texto.matches("\\d{1,18}")) {
				filtro.setCodigo(Long.valueOf(texto));
			}
			filtro.setCpf(texto);
			filtro.setCnpj(texto);
			filtro.setRazaoSocial(texto);
			filtro.setFantasia(texto);
		}
		return filtro;
	}

	/** Novo cliente com os dados do selecionado, sem documento (CPF/CNPJ) nem formas de pagamento. */
	private void copiar(Cliente selecionado) {
		Cliente copia = clientes.porId(selecionado.getId());
		copia.setId(null);
		copia.setCpf(null);
		copia.setCnpj(null);
		copia.setClienteFormaPagamentoList(new ArrayList<>());
		copia.setDataCadastro(new Date());
		clientes.copiar(copia);
	}
}
