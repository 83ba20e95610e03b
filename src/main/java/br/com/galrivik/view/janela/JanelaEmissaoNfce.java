/*
 * Prepares the NFC-e through ControleNf in the constructor, before any component is built, so the
 * item table and the total label show the prepared note. This sets the DANFE type with id 2 and
 * zero other costs, then imports the products from the sale and computes the total. emitir checks
 * that there are items and reads the consumer fields on the event thread. It then runs the
 * free-plan limit check and the emission on a named background thread, and re-enables the button
 * when that thread ends.
 */
package br.com.galrivik.view.janela;

import br.com.galrivik.atualizacao.Limitado;
import br.com.galrivik.controle.ControleNf;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.TipoPassoa;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.repository.TiposDanfsNfes;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tablemodel.TableModelItensNfeDetalhes;
import br.com.galrivik.util.Stack;
import br.com.galrivik.viewDialog.AlertaErro;
import br.com.galrivik.viewDialog.AlertaGratuito;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TEndereco;
import br.com.swconsultoria.nfe.schema_4.enviNFe.TUf;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

/**
 * Emissão da NFC-e (modelo 65) de uma venda: consumidor opcional (CPF/CNPJ e nome, do cliente da
 * venda quando não é o cliente geral; o endereço do cadastro vai junto se marcado), itens da venda e
 * a forma de imprimir o DANFE, e o botão que chama ControleNf.processarNfce. Autorizada, a janela fecha.
 */
public class JanelaEmissaoNfce extends JFrame {

	private static final long serialVersionUID = 1L;

	private final ControleNf controleNf;
	private final TableModelItensNfeDetalhes tableModelItens = new TableModelItensNfeDetalhes();
	private final JTextField tfDocumento = new JTextField(), tfNome = new JTextField();
	private final JCheckBox chkEndereco = new JCheckBox("Incluir endereço do cliente");
	private final JCheckBox chkImprimirDireto = new JCheckBox("Imprimir o DANFE sem perguntar");
	private final JCheckBox chkGerarDanfe = new JCheckBox("Só gerar o DANFE em PDF");
	private final JButton btnEmitir = new JButton("Emitir NFC-e");

	public JanelaEmissaoNfce(VendaCabecalho vendaCabecalho) {
		setTitle("Emissão de NFC-e");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		controleNf = new ControleNf(vendaCabecalho);
		NfeCabecalho nfe = controleNf.getNfeCabecalho();
		nfe.setTipoDanfNfe(new TiposDanfsNfes().porId(2));
		nfe.setVOutro(0.0);
		controleNf.nfeImportarProdutos();
		controleNf.totalVnf();
		Cliente cliente = nfe.getCliente();
		// Only a customer not flagged as the general customer pre-fills the fields, and a null
		// flag counts as not general; a legal entity gets its CNPJ, anyone else the CPF.
		if (!Boolean.TRUE.equals(cliente.getGeral())) {
			tfDocumento.setText(TipoPassoa.JURIDICA.equals(cliente.getTipoPessoa()) ? cliente.getCnpj() : cliente.getCpf());
			tfNome.setText(cliente.getRazaoSocial());
		}
		tableModelItens.setNfeDetalheList(nfe.getNfeDetalheList());

		JPanel consumidor = new JPanel(new GridLayout(0, 2, 6, 4));
		consumidor.setBorder(BorderFactory.createTitledBorder("Consumidor (opcional)"));
		consumidor.add(new JLabel("CPF / CNPJ"));
		consumidor.add(tfDocumento);
		consumidor.add(new JLabel("Nome"));
		consumidor.add(tfNome);
		consumidor.add(chkEndereco);
		JPanel itens = new JPanel(new BorderLayout());
		itens.setBorder(BorderFactory.createTitledBorder("Itens"));
		itens.add(new JScrollPane(new JTable(tableModelItens)), BorderLayout.CENTER);
		itens.add(new JLabel(String.format("Total da nota: %.2f", nfe.getVNF())), BorderLayout.SOUTH);
		JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		botoes.add(chkImprimirDireto);
		botoes.add(chkGerarDanfe);
		btnEmitir.addActionListener(e -> emitir());
		botoes.add(btnEmitir);
		getContentPane().add(consumidor, BorderLayout.NORTH);
		getContentPane().add(itens, BorderLayout.CENTER);
		getContentPane().add(botoes, BorderLayout.SOUTH);
		setSize(800, 500);
	}

	/**
	 * Returns null, meaning no address, when the box is unchecked or the customer lacks a city or
	 * a state; a blank street number is sent as "SN".
	 */
	private TEndereco endereco() {
		Cliente c = controleNf.getNfeCabecalho().getCliente();
		if (!chkEndereco.isSelected() || c.getCidadeId() == null || c.getEstado() == null) {
			return null;
		}
		TEndereco endereco = new TEndereco();
		endereco.setXLgr(c.getEndereco());
		endereco.setNro(StringUtils.isBlank(c.getEnderecoNumero()) ? "SN" : c.getEnderecoNumero());
		endereco.setXBairro(c.getBairro());
		endereco.setCMun(c.getCidadeId().getIbge_cidade());
		endereco.setXMun(c.getCidadeId().getNome_cidade());
		endereco.setUF(TUf.valueOf(c.getEstado().getUf_estado()));
		// Non-digits are stripped from the CEP, so "12345-678" becomes "12345678"; a null CEP
		// stays null.
		endereco.setCEP(c.getCep() == null ? null : c.getCep().replaceAll("\\D", ""));
		endereco.setCPais("1058");
		endereco.setXPais("Brasil");
		return endereco;
	}

	private void emitir() {
		if (controleNf.getNfeCabecalho().getNfeDetalheList().isEmpty()) {
			AlertaErro erro = new AlertaErro();
			erro.setTpMensagem("A nota não tem itens.");
			erro.setModal(true);
			erro.setLocationRelativeTo(null);
			erro.setVisible(true);
			return;
		}
		// The text fields are read here on the event thread and passed on as plain values; blank
		// text becomes null, and only non-blank text is trimmed.
		String documento = StringUtils.isBlank(tfDocumento.getText()) ? null : tfDocumento.getText().trim();
		String nome = StringUtils.isBlank(tfNome.getText()) ? null : tfNome.getText().trim();
		TEndereco endereco = endereco();
		// The button is disabled before the thread starts and re-enabled in finally, so clicks
		// made during an emission do nothing.
		btnEmitir.setEnabled(false);
		new Thread(() -> {
			try {
				// For a limited company that has reached its note limit, this shows the alert and
				// returns without emitting; finally still re-enables the button.
				if (Logado.getEmpresa().isLimitado() && new Limitado().verificarNotasEmitidas()) {
					AlertaGratuito atencao = new AlertaGratuito();
					atencao.setTpMensagem("Olá, seu limite de emissão de notas fiscais foi atingido. "
							+ "O limite para emissão do sistema gratuito é de 15 notas por mês.");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
					return;
				}
				controleNf.processarNfce(documento, nome, endereco, chkImprimirDireto.isSelected(), chkGerarDanfe.isSelected());
				// Only an authorized NFC-e closes the window, through invokeLater because this
				// runs on the background thread; otherwise the window stays open for another
				// attempt.
				if (Boolean.TRUE.equals(controleNf.getNfeCabecalho().getAutorizada())) {
					SwingUtilities.invokeLater(this::dispose);
				}
			} catch (Exception e) {
				// Any exception, including one from the limit check, is shown as a modal error
				// with the stack text.
				AlertaErro erro = new AlertaErro();
				erro.setTpMensagem("Erro na emissão da NFC-e: " + Stack.getStack(e, null));
				erro.setModal(true);
				erro.setLocationRelativeTo(null);
				erro.setVisible(true);
			} finally {
				SwingUtilities.invokeLater(() -> btnEmitir.setEnabled(true));
			}
		}, "emissao-nfce").start();
	}
}
