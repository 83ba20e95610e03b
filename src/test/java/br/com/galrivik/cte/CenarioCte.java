/*
 * Static set-up shared by the CT-e and MDF-e tests, plus helpers that drive their Swing windows.
 * entrar must run first: it starts the test database, logs the admin in through Logado, and stores
 * the fixed records. It then starts the SEFAZ server and rewrites servicos.properties. sair closes
 * windows, restores that file, stops the server and clears Logado. The window helpers poll
 * Window.getWindows() and act on the event thread.
 */
package br.com.galrivik.cte;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.Fornecedor;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;
import br.com.galrivik.model.nfe.TipoAmbienteNfe;
import br.com.galrivik.model.nfe.TipoRegimeTributario;
import br.com.galrivik.nfe.CertificadoTeste;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.repository.Usuarios;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import stubs.sefaz.SefazStandIn;

/**
 * Dados de teste do CT-e e do MDF-e: o admin numa empresa de Goiás fora do plano gratuito, com a
 * configuração fiscal apontando um certificado A1 feito na hora, a SEFAZ stand-in no ar e
 * servicos.properties apontando para ela; mais um remetente (CNPJ) e um destinatário (CPF).
 */
public class CenarioCte {

	/**
	 * Digits-only CNPJ put into the certificate; the company stores the same number formatted.
	 */
	public static final String CNPJ = "11222333000181";

	public static SefazStandIn sefaz;
	public static Estado goias;
	public static Cidade goiania;
	public static Fornecedor remetente, destinatario;
	private static File servicos;
	/**
	 * File contents before entrar, or null when the file did not exist, in which case sair deletes
	 * it instead of writing it back.
	 */
	private static byte[] servicosAntes;

	public static void entrar() throws Exception {
		BancoTeste.iniciar();
		Usuarios usuarios = new Usuarios();
		usuarios.criarAcessoInicial();
		Usuario usuario = usuarios.porLoginSenha("admin", "admin");
		goias = new Estado();
		goias.setUf_estado("GO");
		goias.setCodigo_estado("52");
		goias = Persistencia.guardar(goias, "estado");
		goiania = new Cidade();
		goiania.setNome_cidade("Goiânia");
		goiania.setIbge_cidade("5208707");
		goiania = Persistencia.guardar(goiania, "cidade");
		// Password 1234 must match the one saved in the fiscal configuration below.
		File pfx = CertificadoTeste.criar(Files.createTempFile("cte", ".pfx").toFile(), CNPJ, "1234");
		NfeConfiguracaoPadrao fiscal = new NfeConfiguracaoPadrao();
		fiscal.setSenhaCertificado("1234");
		fiscal.setTipoAmbienteNfe(tipo(new TipoAmbienteNfe(), "2"));
		fiscal.setTipoRegimeTributario(tipo(new TipoRegimeTributario(), "1"));
		Empresa empresa = usuario.getEmpresa();
		empresa.setNfeConfiguracaoPadrao(Persistencia.guardar(fiscal, "configuração"));
		empresa.setCnpj("11.222.333/0001-81");
		empresa.setInscricaoEstadual("10.123.456-7");
		empresa.setRazaoSocial("TRANSPORTES TESTE LTDA");
		empresa.setEndereco("Rua 1");
		empresa.setEnderecoNumero("10");
		empresa.setBairro("Centro");
		empresa.setCep("74000-000");
		empresa.setTelefone1("(62) 3333-4444");
		empresa.setCidade(goiania);
		empresa.setEstado(goias);
		// Reloads the saved company by id and sets limitado false on that instance, the one handed
		// to Logado.
		empresa = Persistencia.porId(Empresa.class, Persistencia.guardar(empresa, "empresa").getId());
		empresa.setLimitado(false);
		Logado.setUsuario(usuario);
		Logado.setEmpresa(empresa);
		remetente = fornecedor("Remetente Ltda", "44.555.666/0001-72");
		// Both parties go through setCnpj, one with a CNPJ and one with a CPF-formatted document.
		destinatario = fornecedor("Maria Destinatária", "123.456.789-09");

		sefaz = SefazStandIn.iniciar(0);
		servicos = HibernateUtilLocal.getArquivoConfiguracao("servicos.properties");
		servicosAntes = servicos.isFile() ? Files.readAllBytes(servicos.toPath()) : null;
		// New keys follow the old content plus a newline, so earlier settings stay in the file.
		// The certificate and both SEFAZ addresses are pointed at this run's files and server.
		Files.writeString(servicos.toPath(), (servicosAntes == null ? "" : new String(servicosAntes) + "\n")
				+ "nfe.certificado=" + pfx.getAbsolutePath() + "\ncte.sefaz=" + sefaz.getEndereco() + "\nmdfe.sefaz=" + sefaz.getEndereco() + "\n");
	}

	public static void sair() throws Exception {
		BancoTeste.fecharJanelas();
		// Restores servicos.properties exactly as entrar found it.
		if (servicosAntes == null) {
			Files.deleteIfExists(servicos.toPath());
		} else {
			Files.write(servicos.toPath(), servicosAntes);
		}
		sefaz.parar();
		Logado.setUsuario(null);
		Logado.setEmpresa(null);
	}

	/**
	 * Saves a fiscal lookup row whose description repeats its code.
	 */
	private static <T extends br.com.galrivik.model.nfe.TipoTabelaNfe> T tipo(T tipo, String codigo) {
		tipo.setCodigo(codigo);
		tipo.setDescricao(codigo);
		return Persistencia.guardar(tipo, "tipo");
	}

	private static Fornecedor fornecedor(String nome, String documento) {
		Fornecedor f = new Fornecedor();
		f.setRazaoSocial(nome);
		f.setCnpj(documento);
		f.setEndereco("Avenida 2");
		f.setBairro("Setor Sul");
		f.setCep("74080-000");
		f.setCidade(goiania);
		f.setEstado(goias);
		return Persistencia.guardar(f, "fornecedor");
	}

	// ----- telas -----

	/** Espera até 30 s por uma janela visível que atenda ao teste. */
	@SuppressWarnings("unchecked")
	public static <T extends Window> T esperar(Class<T> tipo, Predicate<T> teste) throws Exception {
		// 300 tries at 100 ms. The class must match exactly, so subclasses are skipped, and that
		// check is what makes the casts hold.
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				if (w.getClass() == tipo && w.isShowing() && teste.test((T) w)) {
					return (T) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("sem janela " + tipo.getSimpleName());
	}

	/** Responde ao JOptionPane de entrada que estiver aberto (texto null: mantém o sugerido). */
	public static void responder(String texto) throws Exception {
		// Takes the first showing JDialog containing a JOptionPane; the text goes into its first
		// JTextField before OK is clicked on the event thread.
		Window dialogo = esperar(javax.swing.JDialog.class, d -> !BancoTeste.componentes(d, JOptionPane.class).isEmpty());
		JOptionPane opcao = BancoTeste.componentes(dialogo, JOptionPane.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			if (texto != null) {
				BancoTeste.componentes(opcao, JTextField.class).get(0).setText(texto);
			}
			botao(opcao, "OK").doClick();
		});
		// Waits up to 5 s for the dialog to close, but returns without failing if it is still
		// showing.
		for (int i = 0; i < 50 && dialogo.isShowing(); i++) {
			Thread.sleep(100);
		}
	}

	/** Botão pelo texto, pela dica ou pelo nome do ícone. */
	public static AbstractButton botao(Container raiz, String nome) {
		for (AbstractButton b : BancoTeste.componentes(raiz, AbstractButton.class)) {
			// Icons that aren't ImageIcon give an empty name, and a null description becomes
			// "null". The name must follow a slash, so "ok" matches "/x/ok" but not "/x/bok"; the
			// first match wins.
			String icone = b.getIcon() instanceof ImageIcon ? String.valueOf(((ImageIcon) b.getIcon()).getDescription()) : "";
			if (nome.equals(b.getText()) || nome.equals(b.getToolTipText()) || icone.endsWith("/" + nome)) {
				return b;
			}
		}
		throw new AssertionError("sem botão " + nome);
	}

	/** O componente ao lado do rótulo. */
	public static Component campo(Container raiz, String rotulo) {
		for (javax.swing.JLabel l : BancoTeste.componentes(raiz, javax.swing.JLabel.class)) {
			if (rotulo.equals(l.getText())) {
				Container pai = l.getParent();
				// Returns the next child in the label's parent. For a label that is the last
				// child, getComponent(i + 1) throws ArrayIndexOutOfBoundsException.
				for (int i = 0; i < pai.getComponentCount(); i++) {
					if (pai.getComponent(i) == l) {
						return pai.getComponent(i + 1);
					}
				}
			}
		}
		throw new AssertionError("sem campo " + rotulo);
	}

	public static void fechar(Window janela) throws Exception {
		// Disposes on the event thread and waits for that to finish.
		SwingUtilities.invokeAndWait(janela::dispose);
	}
}
