/*
 * Payment-method register built on PanelLista.cadastro: the load lambda copies a record into the
 * fields, and salvar copies them back and stores it. Two combos take their items from
 * repositories, one for Pix credentials and one for cash flows.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.cobranca.efi.CredenciaisPix;
import br.com.galrivik.repository.CredenciaisPixs;
import br.com.galrivik.repository.FluxoCaixas;
import br.com.galrivik.repository.FormasPagamento;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tableRenderer.TableRenderFormaPagamento;
import br.com.galrivik.tablemodel.TableModelFormaPagamento;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Formas de pagamento da empresa. A venda lê as parcelas e os dias até a primeira: sem parcelas
 * (0) é à vista; a primeira em 0 dias entra no caixa, senão vira contas a receber.
 */
public class PanelFormaPagamento extends PanelLista<FormaPagamento> {

	private static final long serialVersionUID = 1L;

	private final FormasPagamento formasPagamento = new FormasPagamento();
	private final JTextField tfNome = formulario.campo("Nome");
	private final JCheckBox ckAtivo = formulario.marcador("Ativa");
	private final JCheckBox ckGeral = formulario.marcador("Geral (dinheiro)");
	private final JCheckBox ckReceberAuto = formulario.marcador("Receber automaticamente");
	private final JCheckBox ckGerarPix = formulario.marcador("Gerar PIX");
	/**
	 * Items come from a Supplier that queries the repository with null filter text, not from a
	 * ready list.
	 */
	private final JComboBox<CredenciaisPix> cbCredenciaisPix = formulario.combo("Credenciais PIX",
			() -> new CredenciaisPixs().filtrados(null));
	private final JTextField tfParcelas = formulario.campo("Número de parcelas");
	private final JTextField tfDias = formulario.campo("Dias até a primeira parcela");
	private final JTextField tfValorMinimo = formulario.campo("Valor mínimo");
	private final JComboBox<FluxoCaixa> cbFluxoCaixa = formulario.combo("Fluxo de caixa",
			() -> new FluxoCaixas().buscarTodosFluxoCaixas());

	public PanelFormaPagamento() {
		super("Formas de pagamento", new TableModelFormaPagamento(), new TableRenderFormaPagamento());
		cadastro(FormaPagamento::new, f -> {
			tfNome.setText(f.getNome());
			// Boolean.TRUE.equals shows null flags as unchecked.
			ckAtivo.setSelected(Boolean.TRUE.equals(f.getAtivo()));
			ckGeral.setSelected(Boolean.TRUE.equals(f.getGeral()));
			ckReceberAuto.setSelected(Boolean.TRUE.equals(f.getReceberAuto()));
			ckGerarPix.setSelected(Boolean.TRUE.equals(f.getGerarPix()));
			cbCredenciaisPix.setSelectedItem(f.getCredenciaisPix());
			tfParcelas.setText(Formulario.texto(f.getNumeroParcelas()));
			tfDias.setText(Formulario.texto(f.getNumeroDiasPrimeiraParcela()));
			tfValorMinimo.setText(Formulario.texto(f.getValorMinimo()));
			cbFluxoCaixa.setSelectedItem(f.getFluxoCaixa());
		}, this::salvar);
		pesquisar();
	}

	/** Parcelas e dias vazios são 0, pois a venda os compara com 0. */
	private void salvar(FormaPagamento f) {
		f.setNome(Formulario.obrigatorio(tfNome));
		// A null from Formulario.inteiro becomes 0 for parcels and days: a blank parcel count with
		// 30 days is stored as 0 and 30. The minimum value is stored as Formulario.decimal returns
		// it, with no such default.
		Integer parcelas = Formulario.inteiro(tfParcelas);
		Integer dias = Formulario.inteiro(tfDias);
		f.setNumeroParcelas(parcelas == null ? 0 : parcelas);
		f.setNumeroDiasPrimeiraParcela(dias == null ? 0 : dias);
		f.setValorMinimo(Formulario.decimal(tfValorMinimo));
		f.setAtivo(ckAtivo.isSelected());
		f.setGeral(ckGeral.isSelected());
		f.setReceberAuto(ckReceberAuto.isSelected());
		f.setGerarPix(ckGerarPix.isSelected());
		// Casts the combo selections; a combo with nothing selected yields null.
		f.setCredenciaisPix((CredenciaisPix) cbCredenciaisPix.getSelectedItem());
		f.setFluxoCaixa((FluxoCaixa) cbFluxoCaixa.getSelectedItem());
		// The company is filled in only when it is missing, so editing keeps the record's original
		// company.
		if (f.getEmpresa() == null) {
			f.setEmpresa(Logado.getEmpresa());
		}
		formasPagamento.guardar(f);
	}

	@Override
	protected List<FormaPagamento> buscar(String texto) {
		return formasPagamento.filtrados(texto);
	}
}
