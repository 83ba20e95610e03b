/*
 * Read-only tab listing customer credits, with no form or action buttons: the constructor fills
 * the table once, and each search passes the typed text to the repository filter.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.CreditoCliente;
import br.com.galrivik.repository.CreditoClientes;
import br.com.galrivik.tablemodel.TableModelCreditoCliente;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class PanelCreditoCliente extends PanelLista<CreditoCliente> {

	private static final long serialVersionUID = 1L;

	private final CreditoClientes creditoClientes = new CreditoClientes();

	public PanelCreditoCliente() {
		super("Créditos de cliente", new TableModelCreditoCliente(), new DefaultTableCellRenderer());
		pesquisar();
	}

	@Override
	protected List<CreditoCliente> buscar(String texto) {
		return creditoClientes.filtrados(texto);
	}
}
