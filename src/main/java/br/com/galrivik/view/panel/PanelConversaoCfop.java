package br.com.galrivik.view.panel;

import br.com.galrivik.model.nfe.ConversaoCfop;
import br.com.galrivik.repository.ConversaoCfops;
import br.com.galrivik.tablemodel.TableModelConversaoCfop;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelConversaoCfop extends PanelLista<ConversaoCfop> {

	private static final long serialVersionUID = 1L;

	private final ConversaoCfops conversaoCfops = new ConversaoCfops();

	public PanelConversaoCfop() {
		super("Conversão CFOP", new TableModelConversaoCfop(), new DefaultTableCellRenderer());
		pesquisar();
	}

	@Override
	protected List<ConversaoCfop> buscar(String texto) {
		return conversaoCfops.filtrados(texto);
	}
}
