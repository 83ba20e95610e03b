/*
 * Table model listing boletos by code, our number, client, due date and value on top of
 * TableModelLista, passing the due date through data and the value through moeda.
 */
package br.com.galrivik.tablemodel;

import br.com.galrivik.model.Boleto;

public class TableModelBoleto extends TableModelLista<Boleto> {

	private static final long serialVersionUID = 1L;

	public TableModelBoleto() {
		super("Código", "Nosso número", "Cliente", "Vencimento", "Valor");
	}

	public Boleto getBoleto(int linha) {
		return getLinha(linha);
	}

	@Override
	protected Object valor(Boleto b, int coluna) {
		switch (coluna) {
		case 0: return b.getId();
		case 1: return b.getTituloNossoNumero();
		case 2: return b.getCliente();
		case 3: return data(b.getTituloDataVencimento());
		// Column 4 and any index past it fall to default and show the value.
		default: return moeda(b.getTituloValor());
		}
	}
}
