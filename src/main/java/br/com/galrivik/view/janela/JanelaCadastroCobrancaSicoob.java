/*
 * Builds a Swing form for creating a boleto charge through the Sicoob API and then storing it
 * through ControleCobrancaSicoob. The controller holds the charge being edited, and every handler
 * reads or writes that shared object. Client and credentials come from search dialogs, while
 * description, amount, due date and seller are copied from the form only when a new charge is
 * created. On save, a worker thread obtains an OAuth token over mutual TLS, posts the boleto
 * payload, and copies the returned number and links into the charge. It then persists the charge
 * and opens the downloaded PDF.
 */
package br.com.galrivik.view.janela;

import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.controle.ControleCobrancaSicoob;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.TipoPassoa;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.model.cobranca.sicoob.CobrancaSicoob;
import br.com.galrivik.model.cobranca.sicoob.CredenciaisCobrancaSicoob;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tablemodel.TableModelCobrancaEfi;
import br.com.galrivik.view.espera.Aguarde;
import br.com.galrivik.viewDialog.AlertaErro;
import br.com.galrivik.viewDialog.AlertaPergunta;
import br.com.galrivik.viewDialog.BuscaCliente;
import br.com.galrivik.viewDialog.BuscaCredenciaisCobrancaSicoob;

import com.toedter.calendar.JDateChooser;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class JanelaCadastroCobrancaSicoob extends JFrame {

    private static final long serialVersionUID = 1L;
    private JPanel contentPane;
    private ControleCobrancaSicoob controleCobranca;
    private JLabel lblTituloJanela;
    private JTextField tfdescricao;
    private JTextField tfNomeCliente;
    private JTextField tfCredenciaisCobranca;
    private JTextField tfValor;
    private JDateChooser dateChooser;
    private JButton btnSalvarCobranca;
    /**
     * Declared over Serializable because the list mixes a String placeholder in slot 0 with
     * Usuario entries.
     */
    private JComboBox<Serializable> cbUsuarioVendedor;
    /**
     * Gives due dates as year-month-day text in the JSON payload, for example a date in March 2025
     * becomes "2025-03-07".
     */
    private SimpleDateFormat formatData = new SimpleDateFormat("yyyy-MM-dd");

    public static void main(String[] args) {
        EventQueue.invokeLater(() -> {
            try {
                // A null charge takes the constructor's new-charge branch.
                JanelaCadastroCobrancaSicoob frame = new JanelaCadastroCobrancaSicoob(null, true);
                frame.setVisible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The call order matters: carregarJanela must create the widgets before anything touches them,
     * and the seller list must be loaded before carregarCampos selects a seller. When the charge
     * already has a chargeId, Save is disabled so the same charge cannot be sent to the API a
     * second time.
     */
    public JanelaCadastroCobrancaSicoob(CobrancaSicoob cobranca, boolean salvarCobranca) {
        carregarJanela();
        iniciarVariaveis();
        carregarTableModel();
        carregarComboBoxVendedores();
        limparCampos();
        if (cobranca != null) {
            this.controleCobranca.setCobrancaEdicao(cobranca);
            carregarCampos();
            if (StringUtils.isNotBlank(cobranca.getChargeId())) {
                this.btnSalvarCobranca.setEnabled(false);
            }
        } else {
            this.controleCobranca.setCobrancaEdicao(new CobrancaSicoob());
            this.controleCobranca.getCobrancaEdicao().setDataCriacao(new Date());
            this.controleCobranca.getCobrancaEdicao().setEmpresa(Logado.getEmpresa());
        }
    }

    private void iniciarVariaveis() {
        this.controleCobranca = new ControleCobrancaSicoob();
    }

    private void carregarTableModel() {
        new TableModelCobrancaEfi();
    }

    private void limparCampos() {
        this.lblTituloJanela.setText("Nova Cobrança - Sicoob");
        this.tfdescricao.setText("");
        this.tfNomeCliente.setText("");
        this.tfCredenciaisCobranca.setText("");
        this.tfValor.setText("");
        this.dateChooser.setDate(null);
    }

    /**
     * Expects the charge to have a client, credentials and a value; any of these being null throws
     * a NullPointerException here. The seller is selected by matching against the items already in
     * the combo box.
     */
    private void carregarCampos() {
        CobrancaSicoob c = this.controleCobranca.getCobrancaEdicao();
        this.tfdescricao.setText(c.getDescricaoCobranca());
        this.tfNomeCliente.setText(c.getCliente().getRazaoSocial());
        this.tfCredenciaisCobranca.setText(c.getCredenciaisCobranca().getNome());
        this.tfValor.setText(c.getValor().toString());
        this.dateChooser.setDate(c.getDataVencimento());
        if (c.getUsuario() != null) {
            this.cbUsuarioVendedor.setSelectedItem(c.getUsuario());
        }
    }

    private void carregarComboBoxVendedores() {
        List<Usuario> lista = controleCobranca.todosUsuarios();
        this.cbUsuarioVendedor.removeAllItems();
        // Slot 0 is the no-seller choice; processarCriacaoCobranca turns it into a null user
        // through its instanceof check.
        this.cbUsuarioVendedor.addItem("Não informado");
        for (Usuario u : lista) {
            this.cbUsuarioVendedor.addItem(u);
        }
    }

    /**
     * The modal question blocks until answered. A charge without a chargeId goes through the
     * remote creation path. A charge with one is only saved again locally.
     */
    private void botaoSalvar() {
        AlertaPergunta pergunta = new AlertaPergunta();
        pergunta.setTpMensagem("ATENÇÃO!!! Gostaria de salvar esta cobrança no Sicoob?");
        pergunta.setModal(true);
        pergunta.setLocationRelativeTo(null);
        pergunta.setVisible(true);
        if (pergunta.isOpcao()) {
            if (StringUtils.isBlank(this.controleCobranca.getCobrancaEdicao().getChargeId())) {
                // The worker does the network calls off the event thread. The loader starts it,
                // shows the wait window, and closes that window once join returns.
                Thread tr = new Thread(this::processarCriacaoCobranca);
                Thread loader = new Thread(() -> {
                    tr.start();
                    Aguarde aguarde = new Aguarde();
                    aguarde.setUndecorated(true);
                    aguarde.setLocationRelativeTo(null);
                    aguarde.setVisible(true);
                    try {
                        tr.join();
                        aguarde.dispose();
                    } catch (InterruptedException ex) {
                    }
                });
                loader.start();
            } else {
                this.controleCobranca.salvar();
            }
        }
    }

    private void processarCriacaoCobranca() {
        try {
            // The typed values are copied into the charge only here, on the creation path, just
            // before the payload is built.
            this.controleCobranca.getCobrancaEdicao().setDataVencimento(dateChooser.getDate());
            this.controleCobranca.getCobrancaEdicao().setDescricaoCobranca(tfdescricao.getText());
            // Accepts a comma as the decimal mark, so "12,50" becomes 12.5. Text with a thousands
            // separator, such as "1.234,50", becomes "1.234.50"; that fails to parse, and the
            // NumberFormatException ends in the error alert below.
            this.controleCobranca.getCobrancaEdicao().setValor(Double.valueOf(tfValor.getText().replace(",", ".")));
            this.controleCobranca.getCobrancaEdicao().setUsuario(cbUsuarioVendedor.getSelectedItem() instanceof Usuario ? (Usuario) cbUsuarioVendedor.getSelectedItem() : null);
            CredenciaisCobrancaSicoob cred = this.controleCobranca.getCobrancaEdicao().getCredenciaisCobranca();
            if (cred == null) {
                throw new Exception("Credenciais de cobrança não selecionadas!");
            }
            // The local save runs only after the API call returns normally. A rejected request
            // therefore stores nothing, and the charge keeps no chargeId.
            criarBoletoSicoob(cred);
            this.controleCobranca.salvar();
            this.btnSalvarCobranca.setEnabled(false);
            abrirDocWeb();
        } catch (Exception e) {
            // The worker thread reports the failure by queueing the alert on the event thread.
            SwingUtilities.invokeLater(() -> {
                AlertaErro erro = new AlertaErro();
                erro.setTpMensagem("Erro ao gerar boleto no Sicoob: " + e.getMessage());
                erro.setModal(true);
                erro.setLocationRelativeTo(null);
                erro.setVisible(true);
            });
            e.printStackTrace();
        }
    }

    /**
     * Downloads the boleto PDF into a new temp file and hands it to the desktop's default viewer.
     * A blank link returns at once. Any failure is only printed, so the charge is already saved
     * even if the PDF never opens.
     */
    private void abrirDocWeb() {
        try {
            String pdfUrl = controleCobranca.getCobrancaEdicao().getLinkPdf();
            if (StringUtils.isBlank(pdfUrl)) {
                return;
            }
            URL url = new URL(pdfUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", "Mozilla/5.0");
            try (InputStream in = conn.getInputStream()) {
                Path tempFile = Files.createTempFile("boleto_sicoob_", ".pdf");
                Files.copy(in, tempFile, StandardCopyOption.REPLACE_EXISTING);
                Desktop.getDesktop().open(tempFile.toFile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The client secret also serves as the password for both the PKCS12 file and its key entry.
     * The key manager presents that certificate in the TLS handshake. The trust manager,
     * initialised with a null store, uses the JVM's default trusted roots. The same SSLContext is
     * used for the token call and the boleto call.
     */
    private void criarBoletoSicoob(CredenciaisCobrancaSicoob credenciais) throws Exception {
        char[] senhaCert = credenciais.getClientSecret().toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream certStream = new FileInputStream(credenciais.getCertificate())) {
            keyStore.load(certStream, senhaCert);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, senhaCert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // The token must be fetched before the POST because it goes into the Bearer header.
        String token = obterTokenAcesso(sslContext, credenciais);
        JSONObject payload = montarPayloadBoleto();
        // The base address comes from ParametrosSistema under "sicoob.url", with a second argument
        // that depends on whether the credentials are marked as sandbox.
        String urlBoleto = ParametrosSistema.getServico("sicoob.url", credenciais.isSandbox() ? "https://sandbox.sicoob.com.br" : "https://api.sicoob.com.br") + "/boletos/v1/boletos";
        HttpsURLConnection conn = (HttpsURLConnection) new URL(urlBoleto).openConnection();
        conn.setSSLSocketFactory(sslContext.getSocketFactory());
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Authorization", "Bearer " + token);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(payload.toString().getBytes("UTF-8"));
        }
        int status = conn.getResponseCode();
        String resposta;
        // HttpURLConnection throws on getInputStream for error statuses, so the error body is read
        // from getErrorStream instead. The status is checked only after the body is parsed.
        try (InputStream is = conn.getInputStream()) {
            resposta = new String(is.readAllBytes(), "UTF-8");
        } catch (IOException e) {
            // Em caso de falha, o corpo da resposta de erro vem pelo error stream
            try (InputStream es = conn.getErrorStream()) {
                if (es == null) {
                    throw e;
                }
                resposta = new String(es.readAllBytes(), "UTF-8");
            }
        }
        // An error body that is not JSON throws here, before the status check, so the message
        // shows the parse error rather than the HTTP reply.
        JSONObject response = new JSONObject(resposta);
        if (status >= 400) {
            throw new Exception("Erro Sicoob: " + response.toString(2));
        }
        // A successful reply must hold a "data" object with all five strings; any missing key
        // throws a JSONException. The same urlBoleto value fills both linkPdf and linkBoleto.
        JSONObject data = response.getJSONObject("data");
        this.controleCobranca.getCobrancaEdicao().setChargeId(data.getString("numeroBoleto"));
        this.controleCobranca.getCobrancaEdicao().setLinkPdf(data.getString("urlBoleto"));
        this.controleCobranca.getCobrancaEdicao().setCodigoBarras(data.getString("codigoBarras"));
        this.controleCobranca.getCobrancaEdicao().setStatus(data.getString("status"));
        this.controleCobranca.getCobrancaEdicao().setLinkBoleto(data.getString("urlBoleto"));
    }

    /**
     * Only grant_type goes in the form body. The client is identified by the certificate in the
     * SSLContext. Unlike the boleto call, an error status is not read here: getInputStream throws
     * an IOException, which goes up to processarCriacaoCobranca's alert.
     */
    private String obterTokenAcesso(SSLContext sslContext, CredenciaisCobrancaSicoob cred) throws Exception {
        String urlToken = ParametrosSistema.getServico("sicoob.url", cred.isSandbox() ? "https://sandbox.sicoob.com.br" : "https://api.sicoob.com.br") + "/oauth2/token";
        HttpsURLConnection conn = (HttpsURLConnection) new URL(urlToken).openConnection();
        conn.setSSLSocketFactory(sslContext.getSocketFactory());
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setDoOutput(true);

        String body = "grant_type=client_credentials";
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body.getBytes("UTF-8"));
        }
        try (InputStream is = conn.getInputStream()) {
            String resposta = new String(is.readAllBytes(), "UTF-8");
            JSONObject tokenRes = new JSONObject(resposta);
            return tokenRes.getString("access_token");
        }
    }

    /**
     * Reads the charge already filled in by processarCriacaoCobranca. A null client, credentials,
     * city, state, CEP, value or due date throws before any request is sent.
     */
    private JSONObject montarPayloadBoleto() {
        CobrancaSicoob c = this.controleCobranca.getCobrancaEdicao();
        JSONObject payload = new JSONObject();
        payload.put("numeroConvenio", c.getCredenciaisCobranca().getNumeroConvenio());
        payload.put("numeroCarteira", c.getCredenciaisCobranca().getNumeroCarteira());
        payload.put("numeroVariacaoCarteira", c.getCredenciaisCobranca().getVariacaoCarteira());
        JSONObject sacado = new JSONObject();
        sacado.put("nome", c.getCliente().getRazaoSocial());
        // Sends only digits, for example "12.345.678/0001-90" becomes "12345678000190". CPF is
        // used for FISICA and CNPJ for every other type.
        sacado.put("cpfCnpj", c.getCliente().getTipoPessoa() == TipoPassoa.FISICA ? c.getCliente().getCpf().replaceAll("[^0-9]", "") : c.getCliente().getCnpj().replaceAll("[^0-9]", ""));
        JSONObject endereco = new JSONObject();
        endereco.put("logradouro", c.getCliente().getEndereco());
        endereco.put("numero", c.getCliente().getEnderecoNumero());
        endereco.put("complemento", c.getCliente().getComplemento());
        endereco.put("bairro", c.getCliente().getBairro());
        endereco.put("cidade", c.getCliente().getCidadeId().getNome_cidade());
        endereco.put("uf", c.getCliente().getEstado().getUf_estado());
        endereco.put("cep", c.getCliente().getCep().replaceAll("[^0-9]", ""));
        sacado.put("endereco", endereco);
        payload.put("sacado", sacado);
        DecimalFormat df = new DecimalFormat("0.00");
        // Turns the amount into integer cents. The pattern "0.00" has no grouping, so 1234.5
        // formats as "1234.50", or "1234,50" under a comma locale. Removing both separators gives
        // "123450", which is sent as 123450.
        String valorStr = df.format(c.getValor()).replace(",", "").replace(".", "");
        payload.put("valor", Long.parseLong(valorStr));
        payload.put("dataVencimento", formatData.format(c.getDataVencimento()));
        // Both identifiers come from the clock at build time, so every attempt sends new values.
        // The two separate calls may differ by a millisecond.
        payload.put("numeroDocumento", "DOC-" + System.currentTimeMillis());
        payload.put("especieDocumento", "DM");
        payload.put("aceite", "N");
        payload.put("seuNumero", String.valueOf(System.currentTimeMillis()));
        return payload;
    }

    private void carregarJanela() {
        configurarAtalhos();
        setResizable(false);
        setIconImage(Toolkit.getDefaultToolkit().getImage(JanelaCadastroCobrancaSicoob.class.getResource("/br/com/galrivik/imagens/icon/pix_24.png")));
        setTitle("Cobranças - Sicoob - Sistema Exemplo");
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 630, 477);
        // With zero rows and two columns, each pair of adds forms one row of label and widget, so
        // the order of adds below sets the layout. The empty label fills the second cell of the
        // title row.
        contentPane = new JPanel(new GridLayout(0, 2, 5, 5));
        contentPane.setBorder(new EmptyBorder(10, 10, 10, 10));
        setContentPane(contentPane);
        lblTituloJanela = new JLabel();
        contentPane.add(lblTituloJanela);
        contentPane.add(new JLabel());
        tfdescricao = campo(new JLabel("Descrição"), true);
        // Client and credentials fields are read-only; only the search dialogs behind these
        // buttons fill them and the charge.
        tfNomeCliente = campo(botao("Cliente...", this::buscarCliente), false);
        tfCredenciaisCobranca = campo(botao("Credenciais...", this::buscarCredenciaisCobranca), false);
        tfValor = campo(new JLabel("Valor"), true);
        dateChooser = new JDateChooser();
        contentPane.add(new JLabel("Vencimento"));
        contentPane.add(dateChooser);
        cbUsuarioVendedor = new JComboBox<>();
        contentPane.add(new JLabel("Vendedor"));
        contentPane.add(cbUsuarioVendedor);
        btnSalvarCobranca = botao("Salvar", this::botaoSalvar);
        contentPane.add(btnSalvarCobranca);
        contentPane.add(botao("Cancelar", this::botaoCancelar));
    }

    /**
     * Wraps a method reference as an ActionListener, so the action runs on the event thread when
     * clicked.
     */
    private JButton botao(String texto, Runnable acao) {
        JButton b = new JButton(texto);
        b.addActionListener(e -> acao.run());
        return b;
    }

    /**
     * Adds the label and then the field, so each call fills exactly one grid row.
     */
    private JTextField campo(JComponent rotulo, boolean editavel) {
        JTextField campo = new JTextField();
        campo.setEditable(editavel);
        contentPane.add(rotulo);
        contentPane.add(campo);
        return campo;
    }

    /**
     * Binds F2 at the window level, so it fires whichever child has focus.
     */
    private void configurarAtalhos() {
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "f2");
        getRootPane().getActionMap().put("f2", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                novo();
            }
        });
    }

    /**
     * Replaces the controller as well as the charge, so nothing from the previous charge stays in
     * the new one. Re-enabling Save undoes the disabling done after a creation or for an
     * already-sent charge.
     */
    private void novo() {
        this.lblTituloJanela.setText("Nova Cobrança - Sicoob");
        iniciarVariaveis();
        this.controleCobranca.setCobrancaEdicao(new CobrancaSicoob());
        this.controleCobranca.getCobrancaEdicao().setDataCriacao(new Date());
        this.controleCobranca.getCobrancaEdicao().setEmpresa(Logado.getEmpresa());
        limparCampos();
        this.btnSalvarCobranca.setEnabled(true);
    }

    private void botaoCancelar() {
        dispose();
    }

    /**
     * The dialog is modal, so the selection is read after it closes. If several clients are
     * selected, only the first is used, and an empty selection leaves the current client
     * unchanged.
     */
    private void buscarCliente() {
        BuscaCliente busca = new BuscaCliente(false);
        busca.setModal(true);
        busca.setLocationRelativeTo(null);
        busca.setVisible(true);
        if (!busca.getClientesSelecionadosList().isEmpty()) {
            this.controleCobranca.getCobrancaEdicao().setCliente((Cliente) busca.getClientesSelecionadosList().get(0));
            this.tfNomeCliente.setText(this.controleCobranca.getCobrancaEdicao().getCliente().getRazaoSocial());
        }
    }

    /**
     * Follows the same pattern as buscarCliente. The chosen credentials decide the key file, the
     * sandbox choice and the agreement numbers in the payload.
     */
    private void buscarCredenciaisCobranca() {
        BuscaCredenciaisCobrancaSicoob busca = new BuscaCredenciaisCobrancaSicoob(false);
        busca.setModal(true);
        busca.setLocationRelativeTo(null);
        busca.setVisible(true);
        if (!busca.getCredenciaisCobrancasSelecionadosList().isEmpty()) {
            this.controleCobranca.getCobrancaEdicao().setCredenciaisCobranca((CredenciaisCobrancaSicoob) busca.getCredenciaisCobrancasSelecionadosList().get(0));
            this.tfCredenciaisCobranca.setText(this.controleCobranca.getCobrancaEdicao().getCredenciaisCobranca().getNome());
        }
    }
}
