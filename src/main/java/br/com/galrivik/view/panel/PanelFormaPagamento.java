package br.com.galrivik.view.panel;

import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.repository.FormasPagamento;
import br.com.galrivik.tableRenderer.TableRenderFormaPagamento;
import br.com.galrivik.tablemodel.TableModelFormaPagamento;

import java.util.List;

public class PanelFormaPagamento extends PanelLista<FormaPagamento> {

	private static final long serialVersionUID = 1L;

	private final FormasPagamento formasPagamento = new FormasPagamento();

	public PanelFormaPagamento() {
		super("Formas de pagamento", new TableModelFormaPagamento(), new TableRenderFormaPagamento());
		pesquisar();
	}

	@Override
	protected List<FormaPagamento> buscar(String texto) {
		return formasPagamento.filtrados(texto);
	}
}
