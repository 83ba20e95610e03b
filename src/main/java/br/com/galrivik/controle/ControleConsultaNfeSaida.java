/*
 * All queries read the one shared filter: localizar fills the result list, and the three
 * accounting lookups use only its date range. Each report method turns the notes it receives into
 * a list of row maps and hands them to gerar. gerar adds the title, company and period and fills
 * the named Jasper template. The grouped reports key their rows in a TreeMap, so rows come out
 * sorted by key, and they count only authorized, non-canceled notes; the plain listing includes
 * every note.
 */
package br.com.galrivik.controle;

import br.com.galrivik.model.Produto;
import br.com.galrivik.model.ProdutoLote;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.model.nfe.NfeDetalhe;
import br.com.galrivik.relatorios.Imprimir;
import br.com.galrivik.repository.NfesCabecalhos;
import br.com.galrivik.repository.Produtos;
import br.com.galrivik.repository.ProdutosLote;
import br.com.galrivik.repository.filter.NfeCabecalhoFilter;
import br.com.galrivik.security.Logado;
import br.com.galrivik.viewDialog.AlertaErro;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Consulta de NF-e/NFC-e de saída: a busca pelo filtro, as notas do mês para a contabilidade e os
 * relatórios da pesquisa (lista de notas, por dia, por produto, por CFOP e apuração de impostos por
 * CFOP). Cada relatório é mostrado (visualizar) ou salvo em PDF e XLS na pasta de documentos com a data
 * de hoje no nome, que é onde o envio à contabilidade os procura.
 */
public class ControleConsultaNfeSaida {

	private NfeCabecalhoFilter nfeCabecalhoFilter = new NfeCabecalhoFilter();
	private List<NfeCabecalho> nfeCabecalhoList = new ArrayList<>();
	private final NfesCabecalhos nfesCabecalhos = new NfesCabecalhos();

	public void localizar() {
		nfeCabecalhoList = nfesCabecalhos.filtrados(nfeCabecalhoFilter);
	}

	/**
	 * Passes null as the model argument; the 55 and 65 variants below differ only in that
	 * argument.
	 */
	public List<NfeCabecalho> localizarNotasTodasContabilidade() {
		return nfesCabecalhos.autorizadasPeriodo(nfeCabecalhoFilter.getDataEmissaoNfeDe(), nfeCabecalhoFilter.getDataEmissaoNfeAte(), null);
	}

	public List<NfeCabecalho> localizarNotas55Contabilidade() {
		return nfesCabecalhos.autorizadasPeriodo(nfeCabecalhoFilter.getDataEmissaoNfeDe(), nfeCabecalhoFilter.getDataEmissaoNfeAte(), "55");
	}

	public List<NfeCabecalho> localizarNotas65Contabilidade() {
		return nfesCabecalhos.autorizadasPeriodo(nfeCabecalhoFilter.getDataEmissaoNfeDe(), nfeCabecalhoFilter.getDataEmissaoNfeAte(), "65");
	}

	// ----- relatórios -----

	public void imprimirPesquisa(boolean visualizar, List<NfeCabecalho> notas) {
		// Canceled and unauthorized notes are listed too, and the situação column tells them
		// apart.
		List<Map<String, Object>> linhas = new ArrayList<>();
		for (NfeCabecalho n : notas) {
			Map<String, Object> l = new HashMap<>();
			l.put("numero", n.getNumeroNota());
			l.put("serie", n.getSerie());
			l.put("modelo", n.getTipoDanfNfe() == null ? "" : n.getTipoDanfNfe().getCodigo());
			l.put("data", n.getDataEmissao());
			// The name of the linked client is used when there is one, otherwise the razão social
			// stored on the note.
			l.put("cliente", n.getCliente() != null ? n.getCliente().getRazaoSocial() : n.getRazaoSocial());
			l.put("chave", n.getChaveAcessoNfe());
			l.put("situacao", situacao(n));
			l.put("valor", valor(n.getVNF()));
			linhas.add(l);
		}
		gerar("pesquisaNfeCabecalho", "Notas fiscais de saída", visualizar, linhas);
	}

	public void imprimirPesquisaDia(boolean visualizar, List<NfeCabecalho> notas) {
		// The year comes first and every field is zero-padded, so the TreeMap's text order is also
		// date order.
		SimpleDateFormat dia = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, Map<String, Object>> grupos = new TreeMap<>();
		for (NfeCabecalho n : validas(notas)) {
			// The first note of a day sets "dia" to its full emission timestamp; later notes on
			// that day only add to the sums.
			Map<String, Object> l = grupo(grupos, dia.format(n.getDataEmissao()), "dia", n.getDataEmissao());
			// Notes are counted as doubles, so three notes on one day give quantidade 3.0.
			somar(l, "quantidade", 1d);
			somar(l, "valor", valor(n.getVNF()));
		}
		gerar("pesquisaNfeCabecalhoDia", "Notas fiscais de saída por dia", visualizar, new ArrayList<>(grupos.values()));
	}

	public void imprimirPesquisaPNN(boolean visualizar, List<NfeCabecalho> notas) {
		// The key is code|description, so one code that appears with two descriptions produces two
		// rows.
		gerar("pesquisaNfeDetalhePNN", "Produtos das notas fiscais de saída", visualizar,
				porItem(notas, d -> d.getCodigo() + "|" + d.getDescricao(), (d, l) -> {
					l.put("codigo", d.getCodigo());
					l.put("descricao", d.getDescricao());
					l.put("ncm", d.getNcmString());
				}));
	}

	public void imprimirPesquisaCFOP(boolean visualizar, List<NfeCabecalho> notas) {
		gerar("pesquisaNfeDetalheCFOP", "Notas fiscais de saída por CFOP", visualizar,
				porItem(notas, ControleConsultaNfeSaida::cfop, (d, l) -> l.put("cfop", cfop(d))));
	}

	/**
	 * Builds the same rows as the CFOP report; only the template differs.
	 */
	public void imprimirApuracaoImpostosCFOP(boolean visualizar, List<NfeCabecalho> notas) {
		gerar("apuracaoImpostosNfeDetalheCFOP", "Apuração de impostos por CFOP", visualizar,
				porItem(notas, ControleConsultaNfeSaida::cfop, (d, l) -> l.put("cfop", cfop(d))));
	}

	/**
	 * A constant key puts every item of every valid note into a single row of totals.
	 */
	public void imprimirApuracaoImpostosCFOPTotais(boolean visualizar, List<NfeCabecalho> notas) {
		gerar("apuracaoImpostosNfeDetalheCFOPTotais", "Apuração de impostos - totais", visualizar,
				porItem(notas, d -> "total", (d, l) -> l.put("cfop", "TOTAL")));
	}

	/**
	 * Devolve ao estoque fiscal os itens de uma nota (XML da NF-e): para cada produto pelo código,
	 * um lote recebido com a quantidade do item como quantidade fiscal.
	 */
	public void retornarItemExpositor(String xml) throws IOException {
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		// Without namespace awareness the parser leaves local names unset, and the
		// getElementsByTagNameNS lookups below would match nothing.
		fabrica.setNamespaceAware(true);
		NodeList itens;
		try {
			itens = fabrica.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
					.getElementsByTagNameNS("*", "prod");
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("XML da nota inválido: " + e.getMessage(), e);
		}
		Produtos produtos = new Produtos();
		ProdutosLote produtosLote = new ProdutosLote();
		for (int i = 0; i < itens.getLength(); i++) {
			Element prod = (Element) itens.item(i);
			// Only the first cProd and the first matching product are used; an item whose code
			// finds no product is skipped.
			List<Produto> lista = produtos.porCodigo(prod.getElementsByTagNameNS("*", "cProd").item(0).getTextContent());
			if (lista.isEmpty()) {
				continue;
			}
			ProdutoLote lote = new ProdutoLote();
			lote.setCadastroLote(new Date());
			lote.setEmpresa(Logado.getEmpresa());
			lote.setProduto(lista.get(0));
			lote.setQuantidade(0.0);
			lote.setQuantidadeComprada(0.0);
			// Only the fiscal quantity gets the item's qCom, and the other quantities start at
			// zero. Double.valueOf reads the dot decimal used in NF-e XML, so "2.0000" becomes
			// 2.0.
			lote.setQuantidadeFiscal(Double.valueOf(prod.getElementsByTagNameNS("*", "qCom").item(0).getTextContent()));
			lote.setRecebido(true);
			lote.setSinc(false);
			lote.setDevolucao(false);
			produtosLote.guardarSemConfirmacao(lote);
		}
	}

	/**
	 * Writes the descriptive columns of a group row from an item. It runs for every item, so the
	 * last item in the group sets those values.
	 */
	private interface Preencher {
		void preencher(NfeDetalhe detalhe, Map<String, Object> linha);
	}

	/** Itens das notas válidas (não canceladas) somados por chave: quantidade, total e impostos. */
	private static List<Map<String, Object>> porItem(List<NfeCabecalho> notas, Function<NfeDetalhe, String> chave, Preencher preencher) {
		// Keys sort as text, so CFOP 5102 comes before 5405.
		Map<String, Map<String, Object>> grupos = new TreeMap<>();
		for (NfeCabecalho n : validas(notas)) {
			for (NfeDetalhe d : n.getNfeDetalheList()) {
				// LinkedHashMap keeps the columns in the order they are first written.
				Map<String, Object> l = grupos.computeIfAbsent(chave.apply(d), k -> new LinkedHashMap<>());
				preencher.preencher(d, l);
				// A null value counts as zero, so it never breaks a sum.
				somar(l, "quantidade", valor(d.getQuantidadeComercial()));
				somar(l, "valor", valor(d.getValorTotalBruto()));
				somar(l, "baseIcms", valor(d.getBcIcms()));
				somar(l, "icms", valor(d.getValorIcms()));
				somar(l, "baseIcmsSt", valor(d.getBcIcmsSt()));
				somar(l, "icmsSt", valor(d.getValorIcmsSt()));
				somar(l, "ipi", valor(d.getValorIpi()));
			}
		}
		return new ArrayList<>(grupos.values());
	}

	private void gerar(String relatorio, String titulo, boolean visualizar, List<Map<String, Object>> linhas) {
		Map<String, Object> parametros = new HashMap<>();
		parametros.put("TITULO", titulo);
		parametros.put("EMPRESA", Logado.getEmpresa().getRazaoSocial());
		parametros.put("PERIODO", periodo());
		Imprimir imprimir = new Imprimir();
		try {
			JasperPrint print = imprimir.preencher(relatorio, parametros, linhas);
			if (visualizar) {
				imprimir.visualizar(print);
			} else {
				// The name uses dashes rather than slashes so it is a valid file name, and the XLS
				// name adds "Xls" so it differs from the PDF produced on the same day.
				String data = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
				imprimir.salvarPdf(print, relatorio + data + ".pdf");
				imprimir.salvarXls(print, relatorio + "Xls" + data + ".xls");
			}
		} catch (JRException e) {
			AlertaErro erro = new AlertaErro();
			erro.setTpMensagem("Erro ao gerar o relatório " + titulo + ": " + e.getMessage());
			erro.setModal(true);
			erro.setLocationRelativeTo(null);
			erro.setVisible(true);
		}
	}

	private String periodo() {
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
		Date de = nfeCabecalhoFilter.getDataEmissaoNfeDe();
		Date ate = nfeCabecalhoFilter.getDataEmissaoNfeAte();
		// A missing bound leaves its side empty, so with only a start date the text ends in " a "
		// with nothing after it.
		return (de == null ? "" : f.format(de)) + " a " + (ate == null ? "" : f.format(ate));
	}

	private static List<NfeCabecalho> validas(List<NfeCabecalho> notas) {
		List<NfeCabecalho> validas = new ArrayList<>();
		for (NfeCabecalho n : notas) {
			// Boolean.TRUE.equals treats null as false, so a note with a null autorizada is left
			// out and a null cancelada counts as not canceled.
			if (Boolean.TRUE.equals(n.getAutorizada()) && !Boolean.TRUE.equals(n.getCancelada())) {
				validas.add(n);
			}
		}
		return validas;
	}

	private static String situacao(NfeCabecalho n) {
		// Cancellation is checked first, so a note that was authorized and later canceled shows as
		// Cancelada.
		if (Boolean.TRUE.equals(n.getCancelada())) {
			return "Cancelada";
		}
		if (Boolean.TRUE.equals(n.getAutorizada())) {
			return Boolean.TRUE.equals(n.getCorrigida()) ? "Autorizada (corrigida)" : "Autorizada";
		}
		return "Não autorizada";
	}

	private static String cfop(NfeDetalhe d) {
		// Uses the CFOP text first, then the code of the linked Cfop, and otherwise an empty
		// string, so items that have neither are grouped under "".
		return d.getCfopString() != null ? d.getCfopString() : d.getCfop() != null ? d.getCfop().getCod_cfop() : "";
	}

	private static Map<String, Object> grupo(Map<String, Map<String, Object>> grupos, String chave, String campo, Object valor) {
		// campo is written only when the group is created, so the first note's value is the one
		// that stays.
		return grupos.computeIfAbsent(chave, k -> {
			Map<String, Object> l = new LinkedHashMap<>();
			l.put(campo, valor);
			return l;
		});
	}

	private static void somar(Map<String, Object> linha, String campo, double valor) {
		// The first write stores the value itself; later writes add to it, and the cast holds
		// because only somar writes these columns.
		linha.merge(campo, valor, (a, b) -> (Double) a + (Double) b);
	}

	private static double valor(Double d) {
		return d == null ? 0d : d;
	}

	public NfeCabecalhoFilter getNfeCabecalhoFilter() {
		return nfeCabecalhoFilter;
	}

	public void setNfeCabecalhoFilter(NfeCabecalhoFilter nfeCabecalhoFilter) {
		this.nfeCabecalhoFilter = nfeCabecalhoFilter;
	}

	public List<NfeCabecalho> getNfeCabecalhoList() {
		return nfeCabecalhoList;
	}
}
