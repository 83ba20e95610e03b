/*
 * Product register built on PanelLista. The constructor adds three row buttons, puts the lot and
 * composition panels under the form and hands novo, carregar and salvar to cadastro. carregar
 * stores the product it fills into the produto field. The lot and composition buttons and reler
 * all act on that field, so they work on whatever product was loaded last. Lots added on screen
 * stay in the product's in-memory list until salvar stores them. Composition items are written or
 * deleted as soon as their button is pressed, which is why composition needs an already saved
 * product.
 */
package br.com.galrivik.view.panel;

import static br.com.galrivik.view.panel.Formulario.decimal;
import static br.com.galrivik.view.panel.Formulario.texto;

import br.com.galrivik.model.Categoria;
import br.com.galrivik.model.Marca;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.ProdutoComposicao;
import br.com.galrivik.model.ProdutoLote;
import br.com.galrivik.model.Unidade;
import br.com.galrivik.model.nfe.Cest;
import br.com.galrivik.model.nfe.Cfop;
import br.com.galrivik.model.nfe.Cofins;
import br.com.galrivik.model.nfe.Icms;
import br.com.galrivik.model.nfe.Ipi;
import br.com.galrivik.model.nfe.Ncm;
import br.com.galrivik.model.nfe.Pis;
import br.com.galrivik.repository.Categorias;
import br.com.galrivik.repository.Cests;
import br.com.galrivik.repository.Icmss;
import br.com.galrivik.repository.Marcas;
import br.com.galrivik.repository.Ncms;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.repository.Produtos;
import br.com.galrivik.repository.ProdutosLote;
import br.com.galrivik.repository.Unidades;
import br.com.galrivik.repository.filter.ProdutoFilter;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tableRenderer.TableRenderProduto;
import br.com.galrivik.tablemodel.TableModelLista;
import br.com.galrivik.tablemodel.TableModelProduto;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import com.toedter.calendar.JDateChooser;

/**
 * Cadastro de produtos: a lista (cor pelo estoque) com Excluir, Bloquear/Desbloquear e Copiar e, sob
 * ela, o formulário do produto com os lotes de estoque e a composição.
 */
public class PanelProduto extends PanelLista<Produto> {

	private static final long serialVersionUID = 1L;

	/**
	 * Repository for search, reload by id, save, copy, block, delete and the composition items.
	 */
	private final Produtos produtos = new Produtos();
	/**
	 * Used only by salvar, to store the lots that have no id yet.
	 */
	private final ProdutosLote produtosLote = new ProdutosLote();
	/**
	 * Product shown in the form. carregar sets it, and the lot and composition handlers read it.
	 */
	private Produto produto;

	/**
	 * Field initializers run after the PanelLista constructor returns, so the inherited formulario
	 * must already exist by then.
	 */
	private final JTextField tfCodigo = formulario.campo("Código");
	private final JTextField tfCodigoRef = formulario.campo("Referência");
	private final JTextField tfCodigoEan = formulario.campo("Código de barras (EAN)");
	private final JTextField tfNome = formulario.campo("Nome");
	private final JTextField tfDetalhes = formulario.campo("Detalhes");
	private final JTextField tfTamanho = formulario.campo("Tamanho");
	/**
	 * Unidade, Categoria and Marca are given as suppliers. The tax combos below get lists that are
	 * read once, when the panel is built.
	 */
	private final JComboBox<Unidade> cbUnidade = formulario.combo("Unidade", () -> new Unidades().filtrados(""));
	private final JComboBox<Categoria> cbCategoria = formulario.combo("Categoria", () -> new Categorias().filtrados(""));
	private final JComboBox<Marca> cbMarca = formulario.combo("Marca", () -> new Marcas().filtrados(""));
	/**
	 * NCM and CEST are typed as codes and only resolved against their tables in salvar.
	 */
	private final JTextField tfNcm = formulario.campo("NCM");
	private final JTextField tfCest = formulario.campo("CEST");
	/**
	 * The CFOP, IPI, PIS and COFINS lists are ordered by their code or id column. They are fixed
	 * for the life of this panel.
	 */
	private final JComboBox<Cfop> cbCfop = formulario.combo("CFOP",
			Persistencia.lista(Cfop.class, "FROM Cfop ORDER BY cod_cfop"));
	private final JComboBox<Icms> cbIcms = formulario.combo("ICMS (CST/CSOSN)", new Icmss().todos());
	private final JComboBox<Ipi> cbIpi = formulario.combo("IPI (CST)", Persistencia.lista(Ipi.class, "FROM Ipi ORDER BY id_ipi"));
	private final JComboBox<Pis> cbPis = formulario.combo("PIS (CST)", Persistencia.lista(Pis.class, "FROM Pis ORDER BY id_pis"));
	private final JComboBox<Cofins> cbCofins = formulario.combo("COFINS (CST)",
			Persistencia.lista(Cofins.class, "FROM Cofins ORDER BY id_cofins"));
	private final JTextField tfCClassTrib = formulario.campo("Classificação tributária (cClassTrib)");
	private final JTextField tfAliquotaIcms = formulario.campo("Alíquota ICMS (%)");
	private final JTextField tfAliquotaIcmsSt = formulario.campo("Alíquota ICMS-ST (%)");
	private final JTextField tfAliquotaIpi = formulario.campo("Alíquota IPI (%)");
	private final JTextField tfAliquotaPis = formulario.campo("Alíquota PIS (%)");
	private final JTextField tfAliquotaCredSn = formulario.campo("Alíquota de crédito do Simples (%)");
	private final JTextField tfMva = formulario.campo("MVA (%)");
	private final JTextField tfPRedBC = formulario.campo("Redução da base de cálculo (%)");
	/**
	 * carregar shows a null flag as unchecked, and salvar always writes true or false back.
	 */
	private final JCheckBox ckAtivo = formulario.marcador("Ativo");
	private final JCheckBox ckPesavel = formulario.marcador("Pesável");
	private final JCheckBox ckVendaMovel = formulario.marcador("Visível na venda móvel");
	private final JCheckBox ckSngpc = formulario.marcador("Participa do inventário SNGPC");
	private final JTextField tfPesoLiquido = formulario.campo("Peso líquido");
	private final JTextField tfPesoBruto = formulario.campo("Peso bruto");
	private final JTextField tfEstoqueDesejavel = formulario.campo("Estoque desejável");
	private final JTextField tfValorVenda = formulario.campo("Valor de venda");
	private final JTextField tfValorMinimo = formulario.campo("Valor mínimo de venda");
	private final JTextField tfValorMaximo = formulario.campo("Valor máximo de venda");
	private final JTextField tfRegistroMS = formulario.campo("Registro no MS (medicamento)");
	private final JTextField tfIsencaoAnvisa = formulario.campo("Motivo da isenção ANVISA");

	/**
	 * Rows are the loaded product's lot list. Added lots appear here before they are saved.
	 */
	private final TableModelLista<ProdutoLote> lotes = new TableModelLista<ProdutoLote>("Lote", "Fabricação", "Validade",
			"Quantidade", "Qtd. fiscal", "Custo total") {
		private static final long serialVersionUID = 1L;

		@Override
		protected Object valor(ProdutoLote l, int coluna) {
			// Column index maps to the header order above. The default branch serves column 5, the
			// total cost.
			switch (coluna) {
			case 0: return l.getLote();
			case 1: return data(l.getFabricacao());
			case 2: return data(l.getValidade());
			case 3: return l.getQuantidade();
			case 4: return l.getQuantidadeFiscal();
			default: return moeda(l.getCustoTotal());
			}
		}
	};
	/**
	 * Each row shows the component (produtoBase), not the product being composed.
	 */
	private final TableModelLista<ProdutoComposicao> composicao = new TableModelLista<ProdutoComposicao>("Código",
			"Componente", "Quantidade", "Custo") {
		private static final long serialVersionUID = 1L;

		@Override
		protected Object valor(ProdutoComposicao c, int coluna) {
			switch (coluna) {
			case 0: return c.getProdutoBase().getCodigo();
			case 1: return c.getProdutoBase().getNome();
			case 2: return c.getQuantidade();
			default: return moeda(c.getCusto());
			}
		}
	};
	/**
	 * Kept as a field because the Remover handler reads its selected row.
	 */
	private final JTable tabelaComposicao = new JTable(composicao);

	public PanelProduto() {
		super("Produtos", new TableModelProduto(), new TableRenderProduto());
		// The product is deleted only after the user confirms.
		botao("Excluir", p -> {
			if (confirmar("Excluir o produto " + p.getNome() + "?")) {
				produtos.remover(p);
			}
		});
		botao("Bloquear/Desbloquear", p -> {
			// A null flag counts as blocked, so the toggle gives null to true, false to true and
			// true to false.
			p.setAtivo(!Boolean.TRUE.equals(p.getAtivo()));
			produtos.bloquear(p);
		});
		botao("Copiar", p -> {
			// The copy starts from the stored product, reread by id. Its lot and composition lists
			// are emptied before copiar, so neither is carried over.
			Produto copia = produtos.porId(p.getId());
			copia.setProdutoLoteList(new ArrayList<>());
			copia.setProdutoComposicaoList(new ArrayList<>());
			produtos.copiar(copia);
		});
		// The lot and composition panels sit in the inherited detalhes area, under the form.
		detalhes.add(painelLotes());
		detalhes.add(painelComposicao());
		// pesquisar comes last, once every field, repository and panel above exists.
		cadastro(this::novo, this::carregar, this::salvar);
		pesquisar();
	}

	@Override
	protected List<Produto> buscar(String texto) {
		// The search text is spread over four filter fields by filtro.
		return produtos.filtrados(filtro(texto));
	}

	/** O texto procurado no código, referência, código de barras e nome. */
	public static ProdutoFilter filtro(String texto) {
		// The same text goes into code, reference, barcode and name. How those fields combine is
		// decided by ProdutoFilter and Produtos.
		ProdutoFilter filtro = new ProdutoFilter();
		filtro.setCodigo(texto);
		filtro.setCodigoRef(texto);
		filtro.setCodigoBarras(texto);
		filtro.setNome(texto);
		return filtro;
	}

	/**
	 * Produto novo da empresa logada, com o código seguinte ao último quando este é numérico (zeros à
	 * esquerda mantidos; "1" na empresa sem produtos).
	 */
	private Produto novo() {
		Produto p = new Produto();
		p.setEmpresa(Logado.getEmpresa());
		Produto ultimo = produtos.buscarUltimoPorCodigo();
		// With no previous product the code starts from "0", so the first product gets "1".
		String codigo = ultimo == null ? "0" : texto(ultimo.getCodigo()).trim();
		// Examples: "0042" gives 43, formatted "%04d" as "0043". "99" gives "100", since the width
		// is only a minimum. "AB12" fails the pattern and leaves the code null. At most 18 digits
		// keeps Long.parseLong and the +1 inside long range.
		p.setCodigo(codigo.matches("\\d{1,18}") ? String.format("%0" + codigo.length() + "d", Long.parseLong(codigo) + 1) : null);
		return p;
	}

	/** A linha da lista vem sem sessão: os lotes e a composição são relidos do produto gravado. */
	private void carregar(Produto p) {
		// A new product (null id) keeps the lists it already has.
		if (p.getId() != null) {
			Produto lido = produtos.porId(p.getId());
			p.setProdutoLoteList(lido.getProdutoLoteList());
			p.setProdutoComposicaoList(lido.getProdutoComposicaoList());
		}
		// Set before the controls are filled, so the item buttons act on this product from now on.
		produto = p;
		tfCodigo.setText(p.getCodigo());
		tfCodigoRef.setText(p.getCodigoRef());
		tfCodigoEan.setText(p.getCodigoEan());
		tfNome.setText(p.getNome());
		tfDetalhes.setText(p.getDetalhes());
		tfTamanho.setText(p.getTamanho());
		cbUnidade.setSelectedItem(p.getUnidade());
		cbCategoria.setSelectedItem(p.getCategoria());
		cbMarca.setSelectedItem(p.getMarca());
		// NCM and CEST are shown by their code, or as empty text when absent.
		tfNcm.setText(p.getNcm() == null ? "" : p.getNcm().getCod_ncm());
		tfCest.setText(p.getCest() == null ? "" : p.getCest().getCod_cest());
		cbCfop.setSelectedItem(p.getCfop());
		cbIcms.setSelectedItem(p.getIcms());
		cbIpi.setSelectedItem(p.getIpi());
		cbPis.setSelectedItem(p.getPis());
		cbCofins.setSelectedItem(p.getCofins());
		tfCClassTrib.setText(p.getCClassTrib());
		tfAliquotaIcms.setText(texto(p.getAliquotaIcms()));
		tfAliquotaIcmsSt.setText(texto(p.getAliquotaIcmsSt()));
		tfAliquotaIpi.setText(texto(p.getAliquotaIpi()));
		tfAliquotaPis.setText(texto(p.getAliquotaPis()));
		tfAliquotaCredSn.setText(texto(p.getAliquotaCredSn()));
		tfMva.setText(texto(p.getMva()));
		tfPRedBC.setText(texto(p.getpRedBC()));
		ckAtivo.setSelected(Boolean.TRUE.equals(p.getAtivo()));
		ckPesavel.setSelected(Boolean.TRUE.equals(p.getPesavel()));
		ckVendaMovel.setSelected(Boolean.TRUE.equals(p.getVisivelVendaMovel()));
		ckSngpc.setSelected(Boolean.TRUE.equals(p.getParticiparInventarioSngpc()));
		tfPesoLiquido.setText(texto(p.getPesoLiquido()));
		tfPesoBruto.setText(texto(p.getPesoBruto()));
		tfEstoqueDesejavel.setText(texto(p.getEstoqueDesejavel()));
		tfValorVenda.setText(texto(p.getValorDesejavelVenda()));
		tfValorMinimo.setText(texto(p.getValorMinimoVenda()));
		tfValorMaximo.setText(texto(p.getValorMaximoVenda()));
		tfRegistroMS.setText(p.getRegistroMSMedicamento());
		tfIsencaoAnvisa.setText(p.getMotivoIsencaoAnvisa());
		// Both tables show the product's own list objects, so adding to that list and calling
		// setLista again refreshes them.
		lotes.setLista(p.getProdutoLoteList());
		composicao.setLista(p.getProdutoComposicaoList());
	}

	/**
	 * Recusa nome vazio, NCM/CEST fora das tabelas e código de outro produto ativo da empresa; grava o
	 * produto (Produtos.guardar avisa) e depois os lotes adicionados a ele.
	 */
	private void salvar(Produto p) {
		String nome = Formulario.obrigatorio(tfNome);
		// Spaces are removed anywhere and letters uppercased, so " ab 12 " becomes "AB12".
		String codigo = tfCodigo.getText().replace(" ", "").toUpperCase();
		// Dots are stripped only from the NCM, so "8471.30.12" is looked up as "84713012". The
		// CEST is only trimmed.
		Ncm ncm = tfNcm.getText().isBlank() ? null : new Ncms().porCodUnico(tfNcm.getText().trim().replace(".", ""));
		// A blank field means no NCM. A typed code missing from the table is an error.
		if (ncm == null && !tfNcm.getText().isBlank()) {
			throw new IllegalArgumentException("NCM " + tfNcm.getText().trim() + " não encontrado na tabela de NCMs.");
		}
		Cest cest = tfCest.getText().isBlank() ? null : new Cests().porCodUnico(tfCest.getText().trim());
		if (cest == null && !tfCest.getText().isBlank()) {
			throw new IllegalArgumentException("CEST " + tfCest.getText().trim() + " não encontrado na tabela de CESTs.");
		}
		// An empty code skips the duplicate check and is stored as null.
		if (!codigo.isEmpty()) {
			Produto busca = new Produto();
			busca.setCodigo(codigo);
			Produto dono = produtos.porCodigoDuplicados(busca);
			// A match equal to p is the product itself, so re-saving it with its own code is
			// allowed.
			if (dono != null && !dono.equals(p)) {
				throw new IllegalArgumentException("O código " + codigo + " já é do produto " + dono.getNome() + ".");
			}
		}
		// Every NCM, CEST and code check above runs before the first setter, so those rejections
		// leave p unchanged.
		p.setCodigo(codigo.isEmpty() ? null : codigo);
		p.setNome(nome);
		p.setCodigoRef(tfCodigoRef.getText().trim());
		p.setCodigoEan(tfCodigoEan.getText().trim());
		p.setDetalhes(tfDetalhes.getText().trim());
		p.setTamanho(tfTamanho.getText().trim());
		p.setUnidade((Unidade) cbUnidade.getSelectedItem());
		p.setCategoria((Categoria) cbCategoria.getSelectedItem());
		p.setMarca((Marca) cbMarca.getSelectedItem());
		p.setNcm(ncm);
		p.setCest(cest);
		p.setCfop((Cfop) cbCfop.getSelectedItem());
		p.setIcms((Icms) cbIcms.getSelectedItem());
		p.setIpi((Ipi) cbIpi.getSelectedItem());
		p.setPis((Pis) cbPis.getSelectedItem());
		p.setCofins((Cofins) cbCofins.getSelectedItem());
		// Unlike the other text fields, which are stored trimmed even when empty, a blank
		// classification becomes null.
		p.setCClassTrib(tfCClassTrib.getText().isBlank() ? null : tfCClassTrib.getText().trim());
		p.setAliquotaIcms(decimal(tfAliquotaIcms));
		p.setAliquotaIcmsSt(decimal(tfAliquotaIcmsSt));
		p.setAliquotaIpi(decimal(tfAliquotaIpi));
		p.setAliquotaPis(decimal(tfAliquotaPis));
		p.setAliquotaCredSn(decimal(tfAliquotaCredSn));
		p.setMva(decimal(tfMva));
		p.setpRedBC(decimal(tfPRedBC));
		// Flags are always stored as true or false, never null.
		p.setAtivo(ckAtivo.isSelected());
		p.setPesavel(ckPesavel.isSelected());
		p.setVisivelVendaMovel(ckVendaMovel.isSelected());
		p.setParticiparInventarioSngpc(ckSngpc.isSelected());
		p.setPesoLiquido(decimal(tfPesoLiquido));
		p.setPesoBruto(decimal(tfPesoBruto));
		p.setEstoqueDesejavel(decimal(tfEstoqueDesejavel));
		p.setValorDesejavelVenda(decimal(tfValorVenda));
		p.setValorMinimoVenda(decimal(tfValorMinimo));
		p.setValorMaximoVenda(decimal(tfValorMaximo));
		p.setRegistroMSMedicamento(tfRegistroMS.getText().trim());
		p.setMotivoIsencaoAnvisa(tfIsencaoAnvisa.getText().trim());
		// Os lotes não vão em cascata com o produto: os novos são gravados depois dele
		List<ProdutoLote> novos = p.getProdutoLoteList().stream().filter(l -> l.getId() == null)
				.collect(Collectors.toList());
		// While guardar runs, the list holds only lots that already have an id.
		p.getProdutoLoteList().removeAll(novos);
		Produto salvo = produtos.guardar(p);
		// If the product was not saved, the new lots are put back, so the user can retry without
		// typing them again.
		if (salvo.getId() == null) {
			p.getProdutoLoteList().addAll(novos);
			throw new IllegalStateException("O produto não foi salvo.");
		}
		// Each lot is linked to the instance guardar returned, which carries the id, and is then
		// stored on its own.
		for (ProdutoLote lote : novos) {
			lote.setProduto(salvo);
			produtosLote.guardarSemConfirmacao(lote);
		}
	}

	/** Lotes do produto; o lote adicionado é gravado com o produto, no Salvar. */
	private JPanel painelLotes() {
		Formulario campos = new Formulario(3);
		JTextField tfLote = campos.campo("Lote");
		JDateChooser dcFabricacao = campos.adicionar("Fabricação", PanelCaixa.data(null));
		JDateChooser dcValidade = campos.adicionar("Validade", PanelCaixa.data(null));
		JTextField tfQuantidade = campos.campo("Quantidade");
		JTextField tfQuantidadeFiscal = campos.campo("Quantidade fiscal");
		JTextField tfCustoTotal = campos.campo("Custo total");
		JButton btnAdicionar = new JButton("Adicionar lote");
		// The lot is only added to the in-memory list here. It is written on the next Salvar.
		btnAdicionar.addActionListener(e -> acao(() -> {
			ProdutoLote lote = new ProdutoLote();
			lote.setLote(tfLote.getText().trim());
			lote.setFabricacao(dcFabricacao.getDate());
			lote.setValidade(dcValidade.getDate());
			// Quantity is required, and the purchased quantity starts equal to it.
			lote.setQuantidade(decimal(campoObrigatorio(tfQuantidade)));
			lote.setQuantidadeComprada(lote.getQuantidade());
			lote.setQuantidadeFiscal(decimal(tfQuantidadeFiscal));
			lote.setCustoTotal(decimal(tfCustoTotal));
			lote.setCadastroLote(new Date());
			lote.setEmpresa(Logado.getEmpresa());
			// Goes into the list of the product last loaded by carregar.
			produto.getProdutoLoteList().add(lote);
			lotes.setLista(produto.getProdutoLoteList());
			// Only the text fields are cleared; the two dates keep their values for the next lot.
			for (JTextField tf : new JTextField[] { tfLote, tfQuantidade, tfQuantidadeFiscal, tfCustoTotal }) {
				tf.setText("");
			}
		}));
		return itens("Lotes (estoque)", new JTable(lotes), campos, btnAdicionar);
	}

	/** Composição do produto gravado: cada item é gravado ou removido na hora. */
	private JPanel painelComposicao() {
		Formulario campos = new Formulario(3);
		JTextField tfComponente = campos.campo("Código do componente");
		JTextField tfQuantidade = campos.campo("Quantidade do componente");
		JTextField tfCusto = campos.campo("Custo do componente");
		JButton btnAdicionar = new JButton("Adicionar");
		btnAdicionar.addActionListener(e -> acao(() -> {
			// Composition items are written at once and point to the product, so it must already
			// have an id.
			if (produto.getId() == null) {
				throw new IllegalStateException("Salve o produto antes de montar a composição.");
			}
			String codigo = campoObrigatorio(tfComponente).getText().trim();
			// A null result is reported as not found. Otherwise the first product found becomes
			// the component.
			List<Produto> achados = produtos.porCodigo(codigo);
			if (achados == null) {
				throw new IllegalArgumentException("Produto de código " + codigo + " não encontrado.");
			}
			ProdutoComposicao item = new ProdutoComposicao();
			item.setProduto(produto);
			item.setProdutoBase(achados.get(0));
			item.setQuantidade(decimal(campoObrigatorio(tfQuantidade)));
			item.setCusto(decimal(tfCusto));
			// Stored immediately, then reler replaces the table with the stored composition.
			produtos.guardarComposicao(item);
			reler();
		}));
		JButton btnRemover = new JButton("Remover");
		btnRemover.addActionListener(e -> acao(() -> {
			// getSelectedRow gives -1 when nothing is selected.
			int linha = tabelaComposicao.getSelectedRow();
			if (linha < 0) {
				throw new IllegalStateException("Selecione um item da composição!");
			}
			// The view row is converted to the model row, so the right item is removed even when
			// the table is sorted.
			produtos.removerItemComposicao(composicao.getLinha(tabelaComposicao.convertRowIndexToModel(linha)));
			reler();
		}));
		return itens("Composição", tabelaComposicao, campos, btnAdicionar, btnRemover);
	}

	/** Relê a composição do produto gravado. */
	private void reler() {
		// The composition is taken from a fresh read by id rather than kept in memory.
		produto.setProdutoComposicaoList(produtos.porId(produto.getId()).getProdutoComposicaoList());
		composicao.setLista(produto.getProdutoComposicaoList());
	}

	/**
	 * Returns the same field, so the check can sit inside decimal(...) or .getText().
	 */
	private static JTextField campoObrigatorio(JTextField campo) {
		Formulario.obrigatorio(campo);
		return campo;
	}

	/** Ação de botão dos itens: um erro vira o alerta do programa. */
	private static void acao(Runnable acao) {
		// Any RuntimeException from the action is caught, so a failing button never escapes the
		// event handler.
		try {
			acao.run();
		} catch (RuntimeException ex) {
			// Only the first line is shown: "a\nb" gives "a". A null message shows as "null".
			alerta(String.valueOf(ex.getMessage()).split("\n")[0]);
		}
	}

	/**
	 * The table sits in a scroll pane in the centre. The fields, with a left-aligned button bar
	 * under them, go at the bottom.
	 */
	private static JPanel itens(String titulo, JTable tabela, Formulario campos, JButton... botoes) {
		JPanel painel = new JPanel(new BorderLayout());
		painel.setBorder(BorderFactory.createTitledBorder(titulo));
		JScrollPane rolagem = new JScrollPane(tabela);
		// The preferred size of 300 by 100 keeps each item table short under the main form.
		rolagem.setPreferredSize(new Dimension(300, 100));
		painel.add(rolagem, BorderLayout.CENTER);
		JPanel sul = new JPanel(new BorderLayout());
		sul.add(campos, BorderLayout.CENTER);
		JPanel barra = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (JButton botao : botoes) {
			barra.add(botao);
		}
		sul.add(barra, BorderLayout.SOUTH);
		painel.add(sul, BorderLayout.SOUTH);
		return painel;
	}
}
