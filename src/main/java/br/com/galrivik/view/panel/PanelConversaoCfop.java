/*
 * Maintains CFOP conversion rules. The list comes from ConversaoCfops.filtrados, and the form
 * fields, created from PanelLista's formulario, edit one rule at a time through cadastro. cadastro
 * receives a factory for new rules, a loader that copies a rule into the fields, and a saver that
 * copies the fields back and stores the rule with guardar.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.TipoPassoa;
import br.com.galrivik.model.nfe.ConversaoCfop;
import br.com.galrivik.model.nfe.Icms;
import br.com.galrivik.model.nfe.TipoDanfNfe;
import br.com.galrivik.repository.ConversaoCfops;
import br.com.galrivik.repository.Icmss;
import br.com.galrivik.repository.TiposDanfsNfes;
import br.com.galrivik.tablemodel.TableModelConversaoCfop;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

public class PanelConversaoCfop extends PanelLista<ConversaoCfop> {

	private static final long serialVersionUID = 1L;

	private final ConversaoCfops conversaoCfops = new ConversaoCfops();
	/** Modelo do documento (NF-e, NFC-e), como a emissão procura as regras. */
	private final JComboBox<TipoDanfNfe> cbModelo = formulario.combo("Modelo", new TiposDanfsNfes().buscarTudo());
	/** Tipo de pessoa do destinatário: gravado 1 para física e 2 para jurídica, como a emissão o lê. */
	private final JComboBox<TipoPassoa> cbPessoa = formulario.combo("Pessoa", Arrays.asList(TipoPassoa.values()));
	/**
	 * Like the combos above, these fields are created by field initializers, which run after
	 * PanelLista's constructor; that is what lets them use the inherited formulario.
	 */
	private final JTextField tfCfopInicial = formulario.campo("CFOP inicial");
	private final JTextField tfCfopFinal = formulario.campo("CFOP final");
	/** Vazio: o item mantém o seu ICMS. */
	private final JComboBox<Icms> cbIcms = formulario.combo("ICMS de destino", new Icmss().todos());

	public PanelConversaoCfop() {
		super("Conversão CFOP", new TableModelConversaoCfop(), new DefaultTableCellRenderer());
		cadastro(ConversaoCfop::new, c -> {
			cbModelo.setSelectedItem(c.getTipoDanfNfe());
			// Maps the stored code to the enum: 1 to FISICA and 2 to JURIDICA; any other value, or
			// null, leaves no person type selected.
			cbPessoa.setSelectedItem(Integer.valueOf(1).equals(c.getTipoPessoa()) ? TipoPassoa.FISICA
					: Integer.valueOf(2).equals(c.getTipoPessoa()) ? TipoPassoa.JURIDICA : null);
			tfCfopInicial.setText(c.getCfopInicial());
			tfCfopFinal.setText(c.getCfopFinal());
			cbIcms.setSelectedItem(c.getIcmsDestino());
		}, c -> {
			c.setTipoDanfNfe(Formulario.escolhido(cbModelo));
			// Anything other than FISICA is stored as 2, so the two codes round-trip with the
			// loader above.
			c.setTipoPessoa(Formulario.escolhido(cbPessoa) == TipoPassoa.FISICA ? 1 : 2);
			c.setCfopInicial(Formulario.obrigatorio(tfCfopInicial));
			c.setCfopFinal(Formulario.obrigatorio(tfCfopFinal));
			// The ICMS is read straight from the combo without Formulario.escolhido, so it may be
			// saved as null.
			c.setIcmsDestino((Icms) cbIcms.getSelectedItem());
			// guardar is the last step, so if one of the Formulario helpers above throws, nothing
			// is stored.
			conversaoCfops.guardar(c);
		});
		pesquisar();
	}

	@Override
	protected List<ConversaoCfop> buscar(String texto) {
		return conversaoCfops.filtrados(texto);
	}
}
