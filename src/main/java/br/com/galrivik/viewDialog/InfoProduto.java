/*
 * Shows one product read-only: the constructor loads the product again by id through Produtos,
 * then adds one labelled field per attribute with the inherited campo helper and ends with
 * concluir. A missing category, unit or price shows as empty text, prices use two decimals after
 * "R$ ", and both stock totals use three decimals.
 */
package br.com.galrivik.viewDialog;

import br.com.galrivik.model.Produto;
import br.com.galrivik.repository.Produtos;

import javax.swing.JLabel;

/**
 * Dados do produto (lidos de novo do banco) com os estoques físico e fiscal.
 */
public class InfoProduto extends DialogFormulario {

	private static final long serialVersionUID = 1L;

	public InfoProduto(Produto produto) {
		super("Informações do produto");
		// Only the id of the argument is read; every value shown comes from the object that porId
		// returns, so unsaved changes held in the passed object do not appear.
		Produto p = new Produtos().porId(produto.getId());
		campo("Código:", new JLabel(p.getCodigo()));
		campo("EAN:", new JLabel(p.getCodigoEan()));
		campo("Nome:", new JLabel(p.getNome()));
		campo("Categoria:", new JLabel(p.getCategoria() != null ? p.getCategoria().getNome() : ""));
		campo("Unidade:", new JLabel(p.getUnidade() != null ? p.getUnidade().getNome() : ""));
		campo("Valor de venda:", new JLabel(valor(p.getValorDesejavelVenda())));
		campo("Valor mínimo:", new JLabel(valor(p.getValorMinimoVenda())));
		campo("Estoque:", new JLabel(String.format("%.3f", p.getEstoqueTotal())));
		campo("Expositor (fiscal):", new JLabel(String.format("%.3f", p.getEstoqueFiscalTotal())));
		concluir("Fechar");
	}

	private static String valor(Double v) {
		// A null price gives an empty label instead of failing inside String.format.
		return v == null ? "" : String.format("R$ %.2f", v);
	}

	@Override
	protected boolean confirmar() {
		// There is nothing to validate, so the closing button always accepts.
		return true;
	}
}
