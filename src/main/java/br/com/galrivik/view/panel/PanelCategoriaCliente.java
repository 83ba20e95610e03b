/*
 * Client categories with a form of name, colour, discount and late-fee settings; the loader turns
 * stored numbers into text and the saver parses them back with the Formulario helpers before
 * CategoriasClientes stores the category.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.CategoriaCliente;
import br.com.galrivik.repository.CategoriasClientes;
import br.com.galrivik.tableRenderer.TableRenderCategoriaCliente;
import br.com.galrivik.tablemodel.TableModelCategoriaCliente;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class PanelCategoriaCliente extends PanelLista<CategoriaCliente> {

	private static final long serialVersionUID = 1L;

	private final CategoriasClientes categoriasClientes = new CategoriasClientes();
	private final JTextField tfNome = formulario.campo("Nome");
	/** Cor da linha da categoria em RGB: #RRGGBB (ou o número decimal gravado); vazio, sem cor. */
	private final JTextField tfCor = formulario.campo("Cor (RGB)");
	private final JTextField tfDesconto = formulario.campo("Desconto (%)");
	private final JCheckBox ckMulta = formulario.marcador("Cobrar multa");
	private final JCheckBox ckJuros = formulario.marcador("Cobrar juros");
	private final JTextField tfCarencia = formulario.campo("Dias de carência");
	private final JTextField tfMulta = formulario.campo("Multa de atraso (R$)");
	private final JTextField tfJurosDia = formulario.campo("Juros de atraso (% ao dia)");

	public PanelCategoriaCliente() {
		super("Categorias de clientes", new TableModelCategoriaCliente(), new TableRenderCategoriaCliente());
		// The loader fills every control, so no value from a previously shown category remains.
		cadastro(CategoriaCliente::new, c -> {
			tfNome.setText(c.getNome());
			// Masking keeps the low 24 bits and pads to six hex digits, so 16711680 shows as
			// #FF0000 and 255 as #0000FF.
			tfCor.setText(c.getCorRGBCategoria() == null ? "" : String.format("#%06X", c.getCorRGBCategoria() & 0xFFFFFF));
			tfDesconto.setText(Formulario.texto(c.getDesconto()));
			// Null flags show unchecked; saving writes them as true or false.
			ckMulta.setSelected(Boolean.TRUE.equals(c.getCobrarMulta()));
			ckJuros.setSelected(Boolean.TRUE.equals(c.getCobrarJuros()));
			tfCarencia.setText(Formulario.texto(c.getDiasCarenciaMultaJuros()));
			tfMulta.setText(Formulario.texto(c.getMulta()));
			tfJurosDia.setText(Formulario.texto(c.getJuros()));
		}, c -> {
			c.setNome(Formulario.obrigatorio(tfNome));
			// Integer.decode accepts #FF0000, 0xFF0000 or plain decimal; blank text stores null,
			// and other text throws NumberFormatException before guardar is reached.
			c.setCorRGBCategoria(tfCor.getText().isBlank() ? null : Integer.decode(tfCor.getText().trim()));
			c.setDesconto(Formulario.decimal(tfDesconto));
			c.setCobrarMulta(ckMulta.isSelected());
			c.setCobrarJuros(ckJuros.isSelected());
			// As contas a receber comparam o atraso com a carência sem aceitar vazio: vazio é 0.
			Integer carencia = Formulario.inteiro(tfCarencia);
			c.setDiasCarenciaMultaJuros(carencia == null ? 0 : carencia);
			// The decimal fields are passed to the setters as Formulario.decimal returns them;
			// only the grace days are forced to 0.
			c.setMulta(Formulario.decimal(tfMulta));
			c.setJuros(Formulario.decimal(tfJurosDia));
			categoriasClientes.guardar(c);
		});
		pesquisar();
	}

	@Override
	protected List<CategoriaCliente> buscar(String texto) {
		return categoriasClientes.filtrados(texto);
	}
}
