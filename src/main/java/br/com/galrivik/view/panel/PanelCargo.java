/*
 * Edits roles in PanelLista: the constructor turns every entry of OPCOES into a checkbox and every
 * entry of TELAS into a Permissao combo, keeping each control in a map keyed by its Opcao. Loading
 * and saving loop over those maps and call each Opcao's getter or setter, so a new option or
 * screen only needs a line in the matching list. The name and the cash-flow combo are handled
 * directly, and the role is stored through Cargos once all values are written.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.Cargo;
import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.model.Permissao;
import br.com.galrivik.repository.Cargos;
import br.com.galrivik.repository.FluxoCaixas;
import br.com.galrivik.tablemodel.TableModelCargo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cargos: opções de venda e, por tela, SEM ACESSO (a janela principal esconde a tela), LEITURA ou
 * TOTAL. Permissão nula (cargos antigos) libera a tela e aparece como TOTAL.
 */
public class PanelCargo extends PanelLista<Cargo> {

	private static final long serialVersionUID = 1L;

	/** Rótulo, leitura e gravação de um valor do cargo. */
	private record Opcao<V>(String rotulo, Function<Cargo, V> ler, BiConsumer<Cargo, V> gravar) {
	}

	/**
	 * Yes/no settings of the role; each becomes one checkbox, created in list order.
	 */
	private static final List<Opcao<Boolean>> OPCOES = List.of(
			new Opcao<>("Clientes de todas as empresas", Cargo::getMultiempresaClientes, Cargo::setMultiempresaClientes),
			new Opcao<>("Produtos de todas as empresas", Cargo::getMultiempresaProdutos, Cargo::setMultiempresaProdutos),
			new Opcao<>("Não vender a cliente com pendência", Cargo::getNaoVenderClientePendencia, Cargo::setNaoVenderClientePendencia),
			new Opcao<>("Não vender a cliente sem limite", Cargo::getNaoVenderClienteSemLimite, Cargo::setNaoVenderClienteSemLimite),
			new Opcao<>("Senha na venda", Cargo::getSenhaVenda, Cargo::setSenhaVenda),
			new Opcao<>("Senha para cliente com pendência", Cargo::getSenhaVendaClientePendencia, Cargo::setSenhaVendaClientePendencia),
			new Opcao<>("Senha para cliente sem limite", Cargo::getSenhaVendaClienteSemLimite, Cargo::setSenhaVendaClienteSemLimite));

	/**
	 * Screens with a per-role Permissao; each becomes one combo offering every Permissao value,
	 * created in list order.
	 */
	private static final List<Opcao<Permissao>> TELAS = List.of(
			new Opcao<>("PDV", Cargo::getPdv, Cargo::setPdv),
			new Opcao<>("Venda detalhada", Cargo::getVendaDetalhada, Cargo::setVendaDetalhada),
			new Opcao<>("Consultar vendas", Cargo::getConsultaVenda, Cargo::setConsultaVenda),
			new Opcao<>("Caixa", Cargo::getCaixa, Cargo::setCaixa),
			new Opcao<>("Clientes", Cargo::getClientes, Cargo::setClientes),
			new Opcao<>("Produtos", Cargo::getProdutos, Cargo::setProdutos),
			new Opcao<>("Contas a receber", Cargo::getContasReceber, Cargo::setContasReceber),
			new Opcao<>("Contas a pagar", Cargo::getContasPagar, Cargo::setContasPagar),
			new Opcao<>("Reservas", Cargo::getReserva, Cargo::setReserva),
			new Opcao<>("Categorias de clientes", Cargo::getCategoriasClientes, Cargo::setCategoriasClientes),
			new Opcao<>("Categorias de produtos", Cargo::getCategorias, Cargo::setCategorias),
			new Opcao<>("Categorias de vendas", Cargo::getCategoriasVendas, Cargo::setCategoriasVendas),
			new Opcao<>("Cargos", Cargo::getCargos, Cargo::setCargos),
			new Opcao<>("Formas de pagamento", Cargo::getFormasPagamento, Cargo::setFormasPagamento),
			new Opcao<>("Fornecedores", Cargo::getFornecedores, Cargo::setFornecedores),
			new Opcao<>("Funcionários", Cargo::getFuncionarios, Cargo::setFuncionarios),
			new Opcao<>("Marcas", Cargo::getMarcas, Cargo::setMarcas),
			new Opcao<>("Estoques", Cargo::getEstoques, Cargo::setEstoques),
			new Opcao<>("Rotas", Cargo::getRotas, Cargo::setRotas),
			new Opcao<>("Cargas", Cargo::getCargas, Cargo::setCargas),
			new Opcao<>("Unidades", Cargo::getUnidades, Cargo::setUnidades),
			new Opcao<>("Usuários", Cargo::getUsuarios, Cargo::setUsuarios),
			new Opcao<>("Transportadoras", Cargo::getTransportadoras, Cargo::setTransportadoras),
			new Opcao<>("Veículos", Cargo::getVeiculos, Cargo::setVeiculos),
			new Opcao<>("Ordem de serviço", Cargo::getOrdemServico, Cargo::setOrdemServico),
			new Opcao<>("Ordem de carregamento", Cargo::getOrdemCarregamento, Cargo::setOrdemCarregamento),
			new Opcao<>("Histórico de envio de e-mails", Cargo::getHistoricoEnvioEmail, Cargo::setHistoricoEnvioEmail),
			new Opcao<>("Ponto", Cargo::getPonto, Cargo::setPonto),
			new Opcao<>("Comissões", Cargo::getComissoes, Cargo::setComissoes),
			new Opcao<>("Compra", Cargo::getCompras, Cargo::setCompras),
			new Opcao<>("Balanço", Cargo::getBalanco, Cargo::setBalanco),
			new Opcao<>("Caixa mobile", Cargo::getCaixaMobile, Cargo::setCaixaMobile),
			new Opcao<>("Fluxo de caixa", Cargo::getFluxoCaixa, Cargo::setFluxoCaixa),
			new Opcao<>("Crédito de clientes", Cargo::getCreditoCliente, Cargo::setCreditoCliente),
			new Opcao<>("Bancos", Cargo::getBancos, Cargo::setBancos),
			new Opcao<>("Agências", Cargo::getAgencias, Cargo::setAgencias),
			new Opcao<>("Contas bancárias", Cargo::getContasBancarias, Cargo::setContasBancarias),
			new Opcao<>("Cobranças", Cargo::getCobrancas, Cargo::setCobrancas),
			new Opcao<>("Boletos", Cargo::getBoletos, Cargo::setBoletos),
			new Opcao<>("Cheques", Cargo::getCheques, Cargo::setCheques),
			new Opcao<>("PIX", Cargo::getPix, Cargo::setPix),
			new Opcao<>("Pesquisa produção", Cargo::getConsultarProducao, Cargo::setConsultarProducao),
			new Opcao<>("Nf-e de saída e de entrada", Cargo::getConsultarNfe, Cargo::setConsultarNfe),
			new Opcao<>("Cest", Cargo::getCest, Cargo::setCest),
			new Opcao<>("Ncm", Cargo::getNcm, Cargo::setNcm),
			new Opcao<>("Natureza de operação", Cargo::getTipoNaturezaOperacao, Cargo::setTipoNaturezaOperacao),
			new Opcao<>("MDF-e", Cargo::getMdfe, Cargo::setMdfe),
			new Opcao<>("CT-e", Cargo::getCte, Cargo::setCte),
			new Opcao<>("Conversão CFOP", Cargo::getConversaoCfop, Cargo::setConversaoCfop),
			new Opcao<>("Farmacêutico", Cargo::getFarmaceutico, Cargo::setFarmaceutico),
			new Opcao<>("SNGPC", Cargo::getSngpc, Cargo::setSngpc),
			new Opcao<>("Espelho global", Cargo::getEspelhoGlobal, Cargo::setEspelhoGlobal),
			new Opcao<>("Whatsapp", Cargo::getWhatsapp, Cargo::setWhatsapp),
			new Opcao<>("Credenciais PIX", Cargo::getCredenciasPix, Cargo::setCredenciasPix),
			new Opcao<>("Credenciais de cobrança", Cargo::getCredenciasCobranca, Cargo::setCredenciasCobranca),
			new Opcao<>("Config. da contabilidade", Cargo::getConfiguracoesContabilidade, Cargo::setConfiguracoesContabilidade),
			new Opcao<>("Config. da empresa", Cargo::getConfiguracoesEmpresa, Cargo::setConfiguracoesEmpresa),
			new Opcao<>("Config. fiscais", Cargo::getConfiguracoesFiscais, Cargo::setConfiguracoesFiscais),
			new Opcao<>("Config. de usuários", Cargo::getConfiguracoesUsuario, Cargo::setConfiguracoesUsuario));

	private final Cargos cargos = new Cargos();
	private final JTextField tfNome = formulario.campo("Nome");
	/**
	 * Options come from a supplier that builds a FluxoCaixas repository on each call and returns
	 * all cash flows.
	 */
	private final JComboBox<FluxoCaixa> cbFluxoCaixa = formulario.combo("Fluxo de caixa das vendas",
			() -> new FluxoCaixas().buscarTodosFluxoCaixas());
	/**
	 * LinkedHashMap keeps the list order, so load and save visit the controls in the order they
	 * were created.
	 */
	private final Map<Opcao<Boolean>, JCheckBox> marcadores = new LinkedHashMap<>();
	/**
	 * Same for the screens; each key is the Opcao whose getter fills the combo and whose setter
	 * takes its choice.
	 */
	private final Map<Opcao<Permissao>, JComboBox<Permissao>> permissoes = new LinkedHashMap<>();

	public PanelCargo() {
		// The default renderer shows table cells as plain text from TableModelCargo.
		super("Cargos", new TableModelCargo(), new DefaultTableCellRenderer());
		OPCOES.forEach(o -> marcadores.put(o, formulario.marcador(o.rotulo())));
		for (Opcao<Permissao> tela : TELAS) {
			JComboBox<Permissao> combo = formulario.combo(tela.rotulo(), List.of(Permissao.values()));
			// One plain renderer per combo does the drawing; only the value passed to it changes.
			DefaultListCellRenderer padrao = new DefaultListCellRenderer();
			// Shows each Permissao by getDescricao instead of toString; a null item shows as empty
			// text.
			combo.setRenderer((lista, p, i, selecionado, foco) -> padrao.getListCellRendererComponent(lista,
					p == null ? "" : p.getDescricao(), i, selecionado, foco));
			permissoes.put(tela, combo);
		}
		cadastro(Cargo::new, c -> {
			tfNome.setText(c.getNome());
			// getFluxoCaixaId holds the FluxoCaixa object itself, as the cast on save shows, so it
			// can be selected directly.
			cbFluxoCaixa.setSelectedItem(c.getFluxoCaixaId());
			// A null option counts as false, so the box starts unchecked.
			marcadores.forEach((o, ck) -> ck.setSelected(Boolean.TRUE.equals(o.ler().apply(c))));
			// Because a null screen shows as TOTAL, saving without touching the combo writes TOTAL
			// explicitly, so an older role gets real values on its first save.
			permissoes.forEach((t, cb) -> cb.setSelectedItem(Objects.requireNonNullElse(t.ler().apply(c), Permissao.TOTAL)));
		}, c -> {
			// The name is required; the rest of the form is only copied once it passes.
			c.setNome(Formulario.obrigatorio(tfNome));
			c.setFluxoCaixaId((FluxoCaixa) cbFluxoCaixa.getSelectedItem());
			// Every option is written as true or false, never null, whatever it held before.
			marcadores.forEach((o, ck) -> o.gravar().accept(c, ck.isSelected()));
			// Each combo's selection replaces the role's value for that screen before Cargos
			// stores it.
			permissoes.forEach((t, cb) -> t.gravar().accept(c, (Permissao) cb.getSelectedItem()));
			cargos.guardar(c);
		});
		pesquisar();
	}

	@Override
	protected List<Cargo> buscar(String texto) {
		return cargos.filtrados(texto);
	}
}
