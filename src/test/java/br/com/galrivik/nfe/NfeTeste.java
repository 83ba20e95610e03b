package br.com.galrivik.nfe;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.ProdutoLote;
import br.com.galrivik.model.TipoPassoa;
import br.com.galrivik.model.Unidade;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.VendaDetalhe;
import br.com.galrivik.model.nfe.Ncm;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;
import br.com.galrivik.repository.ConfiguracoesPadroesNfes;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.repository.Usuarios;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import br.com.galrivik.view.janela.JanelaEmissaoNfe;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import stubs.sefaz.SefazStandIn;

/**
 * Cenário das provas de NF-e: banco novo com o primeiro acesso (empresa com a configuração fiscal
 * semeada), empresa de SP com CNPJ e certificado A1 de teste, a SEFAZ stand-in numa porta livre e
 * apontada em servicos.properties, um cliente e um produto com estoque fiscal.
 */
public class NfeTeste {

	/**
	 * Digits-only form of the CNPJ set on the company below; the test certificate is created for
	 * this number.
	 */
	public static final String CNPJ = "11222333000181";
	public static SefazStandIn sefaz;
	public static Cliente cliente;
	public static Produto produto;

	/**
	 * Order matters: the admin and its company come from the first access, and Logado must hold
	 * them before venda() builds a sale.
	 */
	public static void preparar() throws Exception {
		BancoTeste.iniciar();
		new Usuarios().criarAcessoInicial();
		Usuario admin = new Usuarios().porLoginSenha("admin", "admin");
		Estado sp = new Estado();
		sp.setUf_estado("SP");
		sp.setCodigo_estado("35");
		// Each saved entity is replaced by the instance guardar returns, and later rows reference
		// that instance.
		sp = Persistencia.guardar(sp, "estado");
		Cidade cidade = new Cidade();
		cidade.setNome_cidade("SAO PAULO");
		cidade.setIbge_cidade("3550308");
		cidade = Persistencia.guardar(cidade, "cidade");
		Empresa empresa = admin.getEmpresa();
		empresa.setCnpj("11.222.333/0001-81");
		empresa.setRazaoSocial("EMPRESA TESTE LTDA");
		empresa.setInscricaoEstadual("111222333444");
		empresa.setEndereco("RUA DAS FLORES");
		empresa.setEnderecoNumero("100");
		empresa.setBairro("CENTRO");
		empresa.setCep("01001-000");
		empresa.setTelefone1("1133334444");
		empresa.setCidade(cidade);
		empresa.setEstado(sp);
		empresa.setLimitado(false);
		NfeConfiguracaoPadrao config = empresa.getNfeConfiguracaoPadrao();
		config.setSenhaCertificado("1234");
		config.setNfceIdTokenHomologacao("000001");
		config.setNfceCscTokenHomologacao("CSC0000TESTE0000");
		// The fiscal configuration is saved on its own. Its certificate password "1234" must match
		// the one passed to CertificadoTeste.criar below.
		new ConfiguracoesPadroesNfes().guardarSilencioso(config);
		empresa = Persistencia.guardar(empresa, "empresa");
		Logado.setEmpresa(empresa);
		Logado.setUsuario(admin);

		File pfx = CertificadoTeste.criar(HibernateUtilLocal.getArquivoConfiguracao("certificado-teste.pfx"), CNPJ, "1234");
		sefaz = SefazStandIn.iniciar(0);
		// Merged into the existing file, so keys written earlier stay.
		servicos("nfe.sefaz", sefaz.getEndereco(), "nfe.certificado", pfx.getAbsolutePath(), "nfe.schemas",
				new File("stubs/src/main/java/stubs/sefaz/schemas").getAbsolutePath());

		cliente = new Cliente();
		cliente.setRazaoSocial("CLIENTE TESTE");
		cliente.setTipoPessoa(TipoPassoa.FISICA);
		cliente.setCpf("123.456.789-09");
		cliente.setEndereco("RUA A");
		cliente.setEnderecoNumero("1");
		cliente.setBairro("CENTRO");
		cliente.setCep("01001-000");
		cliente.setCidadeId(cidade);
		cliente.setEstado(sp);
		cliente = Persistencia.guardar(cliente, "cliente");
		Unidade un = new Unidade();
		un.setNome("UN");
		Ncm ncm = new Ncm();
		ncm.setCod_ncm("22021000");
		produto = new Produto();
		produto.setCodigo("1001");
		produto.setCodigoEan("7890000000017");
		produto.setNome("REFRIGERANTE 2L");
		produto.setUnidade(Persistencia.guardar(un, "unidade"));
		produto.setNcm(Persistencia.guardar(ncm, "ncm"));
		produto.setValorDesejavelVenda(10.0);
		produto.setEmpresa(empresa);
		produto = Persistencia.guardar(produto, "produto");
		ProdutoLote lote = new ProdutoLote();
		lote.setProduto(produto);
		lote.setEmpresa(empresa);
		lote.setCadastroLote(new Date());
		lote.setQuantidade(100.0);
		lote.setQuantidadeFiscal(100.0);
		Persistencia.guardar(lote, "lote");
	}

	public static void encerrar() throws Exception {
		BancoTeste.fecharJanelas();
		// sefaz is still null when preparar failed before starting it.
		if (sefaz != null) {
			sefaz.parar();
		}
		// Logado is cleared so the next scenario starts logged out.
		Logado.setEmpresa(null);
		Logado.setUsuario(null);
	}

	/** Acrescenta chaves a servicos.properties da pasta de configuração dos testes. */
	public static void servicos(String... chaveValor) throws Exception {
		File arquivo = HibernateUtilLocal.getArquivoConfiguracao("servicos.properties");
		Properties p = new Properties();
		if (arquivo.isFile()) {
			try (FileInputStream in = new FileInputStream(arquivo)) {
				p.load(in);
			}
		}
		// Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
		// the last key. Existing keys are overwritten, the others kept.
		for (int i = 0; i < chaveValor.length; i += 2) {
			p.setProperty(chaveValor[i], chaveValor[i + 1]);
		}
		try (FileOutputStream out = new FileOutputStream(arquivo)) {
			p.store(out, null);
		}
	}

	/** Venda gravada de `quantidade` unidades do produto a 10,00 para o cliente. */
	public static VendaCabecalho venda(double quantidade) {
		VendaCabecalho venda = new VendaCabecalho();
		venda.setCliente(cliente);
		venda.setEmpresa(Logado.getEmpresa());
		venda.setUsuario(Logado.getUsuario());
		VendaDetalhe item = new VendaDetalhe();
		item.setVendaCabecalho(venda);
		item.setProduto(produto);
		item.setQuantidade(quantidade);
		item.setValorVendaUnitario(10.0);
		item.setValorDesconto(0.0);
		// Price times quantity with no discount; e.g. 3 units give 30.0.
		item.setValorTotal(10.0 * quantidade);
		venda.getVendaDetalheList().add(item);
		return Persistencia.guardar(venda, "venda");
	}

	public static List<NfeCabecalho> notas() {
		// Ordered by id, so the list follows the order the notes were saved.
		return Persistencia.lista(NfeCabecalho.class, "FROM NfeCabecalho ORDER BY id");
	}

	/**
	 * Espera a condição fechando os alertas (diálogos modais com texto) que aparecem no caminho e
	 * devolve os textos deles, na ordem.
	 */
	public static List<String> esperarFechandoAlertas(BooleanSupplier condicao, long segundos) throws Exception {
		// Adapts a plain condition that ignores the messages collected so far.
		return esperarFechandoAlertas(m -> condicao.getAsBoolean(), segundos);
	}

	/** Fecha os alertas até aparecer um que contenha o texto; devolve os textos vistos. */
	public static List<String> esperarAlerta(String texto, long segundos) throws Exception {
		return esperarFechandoAlertas(m -> m.stream().anyMatch(t -> t.contains(texto)), segundos);
	}

	private static List<String> esperarFechandoAlertas(Predicate<List<String>> condicao, long segundos) throws Exception {
		List<String> mensagens = new ArrayList<>();
		// Deadline in milliseconds; 90 seconds ends 90000 ms from now. The condition is tested
		// before each sweep, so one that already holds returns an empty list at once.
		long fim = System.currentTimeMillis() + segundos * 1000;
		while (!condicao.test(mensagens)) {
			if (System.currentTimeMillis() > fim) {
				throw new AssertionError("tempo esgotado; alertas: " + mensagens);
			}
			// Windows are read and disposed on the event thread. Non-dialogs get an empty list, so
			// the JDialog cast below is reached only for dialogs with a text pane, and only modal
			// ones count as alerts.
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					List<JTextPane> textos = w instanceof JDialog ? BancoTeste.componentes((JDialog) w, JTextPane.class) : List.of();
					if (w.isShowing() && !textos.isEmpty() && ((JDialog) w).isModal()) {
						mensagens.add(textos.get(0).getText());
						System.out.println("ALERTA: " + mensagens.get(mensagens.size() - 1));
						w.dispose();
					}
				}
			});
			// Polls every 200 ms; a dialog opened after a sweep is caught on the next pass.
			Thread.sleep(200);
		}
		return mensagens;
	}

	/** Emite a NF-e da venda pela janela de emissão e espera o fim, fechando os alertas (devolvidos). */
	public static List<String> emitirNfe(VendaCabecalho venda) throws Exception {
		JanelaEmissaoNfe janela = new JanelaEmissaoNfe(venda, true);
		BancoTeste.noEdt(() -> {
			janela.setVisible(true);
			BancoTeste.componentes(janela.getContentPane(), JButton.class).stream()
					.filter(b -> "Emitir NF-e".equals(b.getText())).findFirst().get().doClick();
			return null;
		});
		// The emission counts as finished when no thread named "emissao-nfe" is alive; waits up to
		// 90 seconds.
		return esperarFechandoAlertas(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> "emissao-nfe".equals(t.getName())), 90);
	}

	/** Responde com o texto ao próximo JOptionPane de entrada que aparecer. */
	public static void responder(String texto) throws Exception {
		// Up to 300 tries 100 ms apart, about 30 seconds.
		for (int i = 0; i < 300; i++) {
			JOptionPane pane = BancoTeste.noEdt(() -> {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof JDialog && !BancoTeste.componentes((JDialog) w, JOptionPane.class).isEmpty()) {
						return BancoTeste.componentes((JDialog) w, JOptionPane.class).get(0);
					}
				}
				return null;
			});
			if (pane != null) {
				// setValue is what closes the option pane's dialog, so the input value must
				// already be in place; both run on the event thread.
				SwingUtilities.invokeLater(() -> {
					pane.setInputValue(texto);
					pane.setValue(JOptionPane.OK_OPTION);
				});
				// Gives the code waiting on the pane time to go on before the test continues.
				Thread.sleep(300);
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("nenhum JOptionPane apareceu");
	}
}
