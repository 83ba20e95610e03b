/*
 * Drives the company and fiscal settings screens through components found by name. It checks that
 * saved values reach both the logged-in company in Logado and the database, and that the NF-e
 * configuration built from the company follows them. The company test first saves a blank name to
 * get a warning with nothing stored. It then fills every field, saves, compares both copies field
 * by field and reopens the panel to read the values back. The fiscal test replaces the certificate
 * so that building the configuration fails, then saves the new password, CSC and environment in
 * the window and checks that emission settings work again.
 */
package br.com.galrivik.view.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.galrivik.BancoTeste;
import br.com.galrivik.ListasTeste;
import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.PadraoImpressao;
import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;
import br.com.galrivik.nfe.CertificadoTeste;
import br.com.galrivik.nfe.ConfiguracoesNfeEmpresa;
import br.com.galrivik.nfe.NfeTeste;
import br.com.galrivik.repository.Cidades;
import br.com.galrivik.repository.ConfiguracoesPadroesNfes;
import br.com.galrivik.repository.Estados;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.repository.TiposAmbientesNfes;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.CenarioServicos;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.view.janela.JanelaConfiguracoesFiscais;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;

import br.com.swconsultoria.nfe.dom.ConfiguracoesNfe;
import br.com.swconsultoria.nfe.dom.enuns.AmbienteEnum;
import br.com.swconsultoria.nfe.dom.enuns.EstadosEnum;

import java.awt.Component;
import java.awt.Container;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Config. empresa and Confg. fiscal: what they save is what the program then reads. */
@Timeout(120)
class PanelConfiguracaoTest {

	@BeforeAll
	static void preparar() throws Exception {
		NfeTeste.preparar();
	}

	@AfterAll
	static void encerrar() throws Exception {
		NfeTeste.encerrar();
	}

	@Test
	void empresaSalvaChegaAoLogadoSemMudarOPlano() throws Exception {
		Empresa empresa = Logado.getEmpresa();
		// The plan flag is stored before the panel opens, so the test can check that saving the
		// panel leaves it set.
		empresa.setLimitado(true);
		// Logado holds its own Empresa instance, so it is replaced with the stored copy.
		Logado.setEmpresa(Persistencia.guardar(empresa, "empresa"));
		PanelConfiguracaoEmpresa panel = BancoTeste.noEdt(PanelConfiguracaoEmpresa::new);
		assertEquals("EMPRESA TESTE LTDA", BancoTeste.noEdt(() -> campo(panel, "Razão social").getText()));
		// A lone space as company name must be refused with the warning below, leaving the stored
		// name as it was.
		preencher(panel, Map.of("Razão social", " "));
		// invokeLater, because the save opens a modal alert. fecharAlerta waits for that alert,
		// closes it and returns its text.
		SwingUtilities.invokeLater(() -> ListasTeste.botao(panel, "Salvar").doClick());
		assertEquals("Informe a razão social e o CNPJ da empresa.", CenarioServicos.fecharAlerta(AlertaAtencao.class));
		assertEquals("EMPRESA TESTE LTDA", Persistencia.porId(Empresa.class, empresa.getId()).getRazaoSocial());

		// the first access seeded the states and the IBGE municipalities
		Estado estado = new Estados().todos().stream().filter(e -> "RJ".equals(e.getUf_estado())).findFirst().get();
		// The state and city are taken from the repositories by UF and municipality code, to be
		// selected in the combos below.
		Cidade cidade = new Cidades().todas().stream().filter(c -> "3304557".equals(c.getIbge_cidade())).findFirst().get();
		// The decimal comma in "0,5" must be read as 0.5 interest per day, and "2" as a 2.0 fine,
		// as the loop below checks.
		preencher(panel, Map.of("Razão social", "LOJA NOVA LTDA", "Inscrição estadual", "99887766", "Juros de atraso (% ao dia)",
				"0,5", "Multa de atraso (R$)", "2"));
		SwingUtilities.invokeAndWait(() -> {
			combo(panel, "Estado").setSelectedItem(estado);
			combo(panel, "Cidade").setSelectedItem(cidade);
			combo(panel, "Padrão de impressão").setSelectedItem(PadraoImpressao.A4);
			// Passed as an Integer. JComboBox.setSelectedItem matches items with equals, so the
			// combo must hold Integer items for 10 to be selected.
			combo(panel, "Dia do envio à contabilidade").setSelectedItem(10);
			marcador(panel, "Emite documentos fiscais (NF-e, NFC-e)").setSelected(true);
			marcador(panel, "Vender sem estoque").setSelected(true);
		});
		SwingUtilities.invokeLater(() -> ListasTeste.botao(panel, "Salvar").doClick());
		assertEquals("Configurações da empresa salvas.", CenarioServicos.fecharAlerta(AlertaConfirmacao.class));

		// Both the in-memory logged-in company and a fresh database read must carry every saved
		// value.
		for (Empresa e : new Empresa[] { Logado.getEmpresa(), Persistencia.porId(Empresa.class, empresa.getId()) }) {
			assertEquals("LOJA NOVA LTDA", e.getRazaoSocial());
			assertEquals("99887766", e.getInscricaoEstadual());
			assertEquals("RJ", e.getEstado().getUf_estado());
			assertEquals("3304557", e.getCidade().getIbge_cidade());
			assertEquals(0.5, e.getJurosAtrazo());
			assertEquals(2.0, e.getMultaAtrazo());
			assertEquals(PadraoImpressao.A4, e.getPadraoImpressao());
			assertEquals(10, e.getDiaEnvioContabilidade());
			assertTrue(e.getFiscal() && e.getVenderSemEstoque());
			// Set before the panel opened, and it must survive the save.
			assertTrue(e.isLimitado());
			assertTrue(e.getAtiva());
		}
		// The NF-e configuration built from the company takes its state from the saved UF.
		assertEquals(EstadosEnum.RJ, ConfiguracoesNfeEmpresa.iniciaConfiguracoes(Logado.getEmpresa()).getEstado());

		PanelConfiguracaoEmpresa reaberto = BancoTeste.noEdt(PanelConfiguracaoEmpresa::new);
		assertEquals("LOJA NOVA LTDA", BancoTeste.noEdt(() -> campo(reaberto, "Razão social").getText()));
		// The reopened panel must show the saved city, whose string form is its name.
		assertEquals("Rio de Janeiro", BancoTeste.noEdt(() -> String.valueOf(combo(reaberto, "Cidade").getSelectedItem())));
	}

	@Test
	void fiscalSalvaNaJanelaMudaCertificadoEAmbienteDaEmissao() throws Exception {
		// Writes a new certificate with password "nova" to the file the configuration reads, so
		// building it with the stored password fails next.
		CertificadoTeste.criar(HibernateUtilLocal.getArquivoConfiguracao("certificado-teste.pfx"), NfeTeste.CNPJ, "nova");
		assertThrows(Exception.class, () -> ConfiguracoesNfeEmpresa.iniciaConfiguracoes(Logado.getEmpresa()));

		JanelaConfiguracoesFiscais janela = BancoTeste.noEdt(JanelaConfiguracoesFiscais::new);
		Container panel = janela.getContentPane();
		ConfiguracoesPadroesNfes configs = new ConfiguracoesPadroesNfes();
		// The emission advances the last number while the window is open; a number left as shown keeps it.
		NfeConfiguracaoPadrao emitida = configs.porId(Logado.getEmpresa().getNfeConfiguracaoPadrao().getId());
		// Written straight through the repository, so the open window's fields do not show it.
		emitida.setNumeroNotaNfeHomologacao(7);
		configs.guardar(emitida);
		preencher(panel, Map.of("Senha do certificado", "nova", "NFC-e: id do CSC (produção)", "000002",
				"NFC-e: CSC (produção)", "CSC-PRODUCAO", "Último número NFC-e (homologação)", "41"));
		// The test expects id 1 to be the production environment, as the AmbienteEnum.PRODUCAO
		// check after saving shows.
		SwingUtilities.invokeAndWait(() -> combo(panel, "Ambiente").setSelectedItem(new TiposAmbientesNfes().porId(1)));
		SwingUtilities.invokeLater(() -> ListasTeste.botao(panel, "Salvar").doClick());
		assertEquals("Configurações fiscais salvas.", CenarioServicos.fecharAlerta(AlertaConfirmacao.class));

		ConfiguracoesNfe config = ConfiguracoesNfeEmpresa.iniciaConfiguracoes(Logado.getEmpresa());
		assertEquals(AmbienteEnum.PRODUCAO, config.getAmbiente());
		// The certificate now opens with the saved password and carries the test CNPJ.
		assertEquals(NfeTeste.CNPJ, config.getCertificado().getCnpjCpf());
		assertEquals("CSC-PRODUCAO", Logado.getEmpresa().getNfeConfiguracaoPadrao().getNfceCscToken());
		NfeConfiguracaoPadrao gravada = configs.porId(emitida.getId());
		assertEquals("000002", gravada.getNfceIdToken());
		// The NF-e field was never typed in, so the 7 written directly must survive. The 41 comes
		// from the NFC-e field filled above.
		assertEquals(7, gravada.getNumeroNotaNfeHomologacao());
		assertEquals(41, gravada.getNumeroNotaNfceHomologacao());
	}

	/**
	 * Sets all fields in one Swing-thread task. An unknown name makes campo throw
	 * NoSuchElementException.
	 */
	private static void preencher(Container panel, Map<String, String> campos) throws Exception {
		SwingUtilities.invokeAndWait(() -> campos.forEach((nome, valor) -> campo(panel, nome).setText(valor)));
	}

	private static JTextField campo(Container panel, String nome) {
		return nomeado(panel, JTextField.class, nome);
	}

	/**
	 * The raw JComboBox.class forces an unchecked conversion to JComboBox<Object>.
	 */
	@SuppressWarnings("unchecked")
	private static JComboBox<Object> combo(Container panel, String nome) {
		return nomeado(panel, JComboBox.class, nome);
	}

	private static JCheckBox marcador(Container panel, String nome) {
		return nomeado(panel, JCheckBox.class, nome);
	}

	/**
	 * Returns the first component of the given type whose getName() equals nome. findFirst().get()
	 * throws when none matches.
	 */
	private static <T extends Component> T nomeado(Container panel, Class<T> tipo, String nome) {
		return BancoTeste.componentes(panel, tipo).stream().filter(c -> nome.equals(c.getName())).findFirst().get();
	}
}
