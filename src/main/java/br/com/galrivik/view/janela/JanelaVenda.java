package br.com.galrivik.view.janela;

import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.controle.ControleProducao;
import br.com.galrivik.controle.ControleVenda;
import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.Funcionario;
import br.com.galrivik.model.Produto;
import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.TipoVenda;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.cobranca.efi.Pix;
import br.com.galrivik.repository.CreditoClientes;
import br.com.galrivik.repository.Estados;
import br.com.galrivik.repository.FluxoCaixas;
import br.com.galrivik.repository.Usuarios;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tablemodel.TableModelContasReceberVendaDetalhada;
import br.com.galrivik.tablemodel.TableModelItensNfeDetalhes;
import br.com.galrivik.tablemodel.TableModelItensVendaDetalhada;
import br.com.galrivik.util.VerificaVendaAberta;
import br.com.galrivik.view.espera.AguardePix;
import br.com.galrivik.viewDialog.AlertaPergunta;
import br.com.galrivik.viewDialog.ConfirmacaoSenha;

import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableColumnModel;
import javax.swing.text.MaskFormatter;
import br.com.galrivik.model.ClienteFormaPagamento;
import br.com.galrivik.model.TipoCalculoBalanca;
import br.com.galrivik.repository.CategoriasClientes;
import br.com.galrivik.repository.Clientes;
import br.com.galrivik.repository.ContasReceber;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.BuscaCliente;
import br.com.galrivik.model.CategoriaVenda;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.CreditoCliente;
import br.com.galrivik.model.EnderecoEntrega;
import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.model.VendaDetalhe;
import br.com.galrivik.util.StringUtil;
import br.com.galrivik.viewDialog.Troco;
import java.util.Date;
import br.com.galrivik.controle.ControlePixGeracao;
import br.com.galrivik.model.TipoCategoriaProduto;
import br.com.galrivik.relatorios.Imprimir;
import br.com.galrivik.util.Stack;
import br.com.galrivik.view.espera.Aguarde;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaImpressao;
import br.com.galrivik.viewDialog.DescontoVenda;
import br.com.galrivik.viewDialog.DetalhesItem;
import br.com.galrivik.viewDialog.InfoProduto;
import java.io.File;
import java.util.Collections;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import br.com.galrivik.viewDialog.CriacaoCaixaDetalhe;
import br.com.galrivik.viewDialog.DetalhesParcelaPagamento;
import javax.swing.WindowConstants;
import br.com.galrivik.model.ProducaoCabecalho;
import br.com.galrivik.model.ProducaoDetalhe;
import br.com.galrivik.model.StatusProducao;
import br.com.galrivik.viewDialog.BuscaVeiculo;
import br.com.galrivik.viewDialog.OpcoesVenda;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.text.DefaultFormatterFactory;
import br.com.galrivik.atualizacao.Limitado;
import br.com.galrivik.tableRenderer.TableRenderProdutoVenda;
import br.com.galrivik.util.VerticalLabelUI;
import br.com.galrivik.viewDialog.AlertaGratuito;
import br.com.galrivik.viewDialog.CriacaoCaixaDetalheEntrada;
import br.com.galrivik.viewDialog.DetalhesParcelamentoDatas;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import org.apache.commons.lang.StringUtils;
import br.com.galrivik.model.CreditoUsuario;
import br.com.galrivik.model.LogProdutoLote;
import br.com.galrivik.model.nfe.NfeDetalhe;
import br.com.galrivik.repository.CreditoUsuarios;
import br.com.galrivik.repository.LogsProdutoLote;
import br.com.galrivik.repository.NfesDetalhes;

/**
 * Most visible fields are views of controleVenda.getVendaCabecalho(): listeners push edits back
 * into that header on focus loss, item change or property change, and the redraw methods read it
 * again, so the header is what gets saved and finalized.
 */
@SuppressWarnings("serial")
public class JanelaVenda extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JTable tableItensVenda;
	private JTextField tfCodProdutoAdd;
	private JTextField tfQtdTotal;
	private JTextField tfSubTotal;
	private JTextField tfDesconto;
	private JTextField tfTotalGeral;
	/**
	 * Owns the sale being edited. iniciarVariaveis replaces it with a new instance for each new
	 * sale, so listeners and helpers read it through this field each time instead of keeping the
	 * header in a local variable.
	 */
	private ControleVenda controleVenda;

	/**
	 * carregarTabela rebuilds this model from the header's detail list in list order, so a table
	 * row index is also an index into getVendaDetalheList(); the item listeners,
	 * abrirDetalhesProduto and acaoExcluirItem all rely on that match.
	 */
	private TableModelItensVendaDetalhada tableModelItensVendaDetalhada;
	/**
	 * Rows are the controller's ContaReceber list in list order, which lets
	 * abrirDetalhesParcelaPagamento and the cheque menu use the selected row directly as a list
	 * index.
	 */
	private TableModelContasReceberVendaDetalhada tableModelContasReceberVendaDetalhada;
	private JTextField tfJuros;
	private JTextField tfJurosFormaPagamento;
	private JTextField tfTotalFormaPagamento;
	private JTextField tfEntradaFormaPagamento;
	private JTable tableContaReceber;
	private JTextField tfCodClienteDetalhes;
	private JTextField tfCodVenda;
	private JTextField tfClienteDetalhes;
	private JLabel lblStatusVenda;
	/**
	 * Payment combo on the sale details tab. It mirrors cbFormaPagamentoPrincipal: both are
	 * refilled together by carregarComboBoxFormasPagamentos, and each one's item listener pushes
	 * its selection into the other.
	 */
	private JComboBox<FormaPagamento> cbFormaPagamentoDetalhes;
	private JComboBox<TipoVenda> cbTipoVenda;
	private JLabel lblTotalParcial;
	private JTextField tfTotalParcialFormaPagamento;
	private JTextArea taObservacoes;
	private JTabbedPane tabbedPane;

	private JButton btnExcluir;
	private JButton btnDetalhesItem;
	private JButton btnSalvar;
	private JButton btnCancelarVenda;
	private JButton btnNovaVenda;
	private JButton btnFinalizarVenda;
	private JButton btnOk;
	private JButton btnBuscar;
	private JButton btnBuscarCliente;
	private JTextField tfCodClientePrincipal;
	private JTextField tfClientePrincipal;
	/**
	 * Payment combo on the items tab. A selection here writes the header's payment method, picks
	 * the caixa flow and, outside exchange mode, rebuilds the installments.
	 */
	private JComboBox<FormaPagamento> cbFormaPagamentoPrincipal;
	private JComboBox<Usuario> cbVendedorPrincipal;
	private JButton btnPromissoria80mm;
	private JButton btnViaCupom;
	private JButton btnPromissoriaFolhaA;
	private JButton btnReciboNoFiscal;
	private JButton btnViaDeEntrega;
	private JButton btnCarn;
	private JButton btnOramento;
	private JButton btnGerarNotaFiscal;
	private JButton btnPromissoria58mm;
	/**
	 * Used by atualizarDadosVenda to reload the sale's user by id before selecting it in the
	 * seller combo.
	 */
	private Usuarios usuarios;
	/**
	 * Stores the negative credit entry that criarCredito writes when a sale used client credit.
	 */
	private CreditoClientes creditoClientes;
	/**
	 * Used by calcularTroco to reload the payment method's caixa flow by id before the change
	 * dialog opens.
	 */
	private FluxoCaixas fluxoCaixas;
	/**
	 * Resolves the client's state to its UF abbreviation when the delivery address is built.
	 */
	private Estados estados;
	/**
	 * Replaced by a new controller on each solicitarProducao call, so one production request never
	 * shares state with the previous one.
	 */
	private ControleProducao controleProducao;
	private VerificaVendaAberta verificaVendaAberta;

	private JButton btnBuscaClientePrincipal;
	private JButton btnGerarNfce;
	private JMenuItem mntmDescontoNaVenda;
	/**
	 * Sale total captured when exchange mode starts in trocarProduto; finalizar compares it with
	 * the current total at two decimals to decide whether money changes hands.
	 */
	private Double valorAnteriorTroca;
	/**
	 * Exchange mode flag. While true, installments are not rebuilt on edits, removed items go to
	 * the devolution list, and finalizar takes the exchange path.
	 */
	private Boolean troca = false;
	private JTextField tfCredito;
	private JCheckBox cbImportarObservaoPara;
	private JMenuItem mntmDetalhes;
	private JDateChooser dateChooser;
	private JPanel panelOrdemServico;
	private JTextField tfDescricaoVeiculo;
	private JTextField tfPlaca;
	private JTextField tfNomeProprietarioVeiculo;
	private JTextField tfDataHoraInicio;
	private JTextField tfHoraFechamento;
	private JLabel lblNomeItem;
	private JTextArea taObservacoesItem;
	private JComboBox<Funcionario> cbFuncionario;
	private JTabbedPane tabbedPane_1;
	/**
	 * Format for the opening and closing time fields on the Outras informações tab.
	 */
	private SimpleDateFormat formatDataHora = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	private JDateChooser dcDataHoraFinal;
	private JDateChooser dcDataHoraInicio;
	private JTextField tfHodometro;
	private JLabel lblImagem;
	private JComboBox<Serializable> cbCategoriaVenda;
	private JButton btnVisualizarReciboNaoFiscal80mm;
	private JButton btnVisualizarReciboNaoFiscalA4;

	/**
	 * Passed to JanelaEmissaoNfe. verificaStatusVenda resets it to true on each call and sets it
	 * to false for a sale in ORCAMENTO status.
	 */
	private boolean baixarExpositor = true;
	private JTextField tfEndereco;
	private JTextField tfEnderecoNumero;
	private JTextField tfComplemento;
	private JTextField tfBairro;
	private JTextField tfCidade;
	private JTextField tfResponsavel;
	private JFormattedTextField fttCep;
	private MaskFormatter mfCep;
	private JTextField tfUf;
	private JFormattedTextField fttTelefone;
    private JTextField tfValorFrete;
    private JPanel panelEntregaFrete;
    private JLabel tfPesoLiquido;
    private JLabel tfPesoBruto;
    /**
     * Waiting dialog for a PIX charge. The PIX worker thread creates and disposes it through
     * SwingUtilities.invokeLater, so those steps run on the event thread.
     */
    private AguardePix aguardePix;
    /**
     * Current PIX charge. criaPix builds it, the worker thread replaces it with each object
     * returned by the controller, and finalizarVendaComSucesso attaches it to the caixa when the
     * payment method generates PIX.
     */
    private Pix pix;
    /**
     * Entry (down payment) caixas picked in the btnEntrada dialog or loaded from a saved sale. At
     * finalization each entry whose id is still null becomes a real caixa.
     */
    private List<Caixa> caixaEntradaList = new ArrayList<>();
    private JButton btnEntrada;
    /**
     * Starts true on each iniciarVariaveis. While true the payment combo item listeners return at
     * once, so the filling done during setup does not recalculate prices. Focus on the main
     * payment combo, an Enter in the product code field, or a buscarProduto call clears it; a
     * buscarProduto call that finds it true does nothing else.
     */
    private boolean impedirAtualizarTabelaPreco = true;
    private JTextField tfOutrosValores;
    private JButton btnCondicional;
    private JLabel lblPercentualProdutos;
    private JLabel lblPercentualServicos;

    /**
     * Opens an empty sale window on the event thread; with all three arguments null the
     * constructor takes the new-sale branch.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    // A null header, client and product list give a new open sale with the
                    // controller's default client.
                    JanelaVenda frame = new JanelaVenda(null, null, null);
                    frame.setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * vendaCabecalho loads an existing sale; cliente, when given with a sale, replaces its client
     * after the pending-debt checks; produtoList, used only for a new sale, preloads items from
     * the expositor.
     */
    public JanelaVenda(VendaCabecalho vendaCabecalho, Cliente cliente, List<Produto> produtoList) {
        // Draws disabled check box text in black, so the observation check box stays readable when
        // verificaStatusVenda disables it on a closed sale.
        UIManager.put("CheckBox.disabledText", Color.BLACK);
		// Sends focus to the product code field once the frame is first shown, so scanning can
		// start at once.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				tfCodProdutoAdd.requestFocus();
			}
		});
		// Must run first: it creates each component that the following steps and listeners touch,
		// including the tables that carregarTableModel binds and the fields that limparCampos
		// blanks.
		carregarJanela();
		// Models are bound before tamanhoColunas, which reads columns 0 to 8 from the column model
		// the item model produces.
		carregarTableModel();
		tamanhoColunas();
		limparCampos();
		// Creates the controller and its fresh header; each call below that reads controleVenda
		// depends on it.
		iniciarVariaveis();
		
		// Companies without fiscal mode cannot reach NF-e or NFC-e emission from this window at
		// all, because both buttons are hidden rather than disabled.
		if(!Logado.getEmpresa().getFiscal()) {
			btnGerarNfce.setVisible(false);
			btnGerarNotaFiscal.setVisible(false);
		}
		
		// Runs before any sale is loaded, so controls first reflect the fresh open header;
		// carregarVenda calls it again for the loaded status.
		verificaStatusVenda();
		verificaPermissoes();
		
		// Existing sale: load it, enable the budget and conditional buttons, and show its stored
		// receivables instead of generating new installments.
		if(vendaCabecalho != null) {
			carregarVenda(vendaCabecalho, cliente);
			controleVenda.verificarUnidadeMinutos();
			btnOramento.setEnabled(true);
			btnCondicional.setEnabled(true);
			// Preview buttons stay off for a loaded sale until it is saved again through
			// acaoSalvarVenda.
			btnVisualizarReciboNaoFiscalA4.setEnabled(false);
			btnVisualizarReciboNaoFiscal80mm.setEnabled(false);
			
			// Loads the sale's stored receivables into the controller first, so
			// carregarTabelaVencimentos shows them and only builds new installments when none
			// exist.
			controleVenda.buscarContasReceber();
			carregarTabelaVencimentos();
			// Vehicle data and hodometer are shown only when the loaded sale has them; otherwise
			// the Outras informações fields keep their blank defaults.
			if(controleVenda.getVendaCabecalho().getVeiculo() != null) {
			    carregarDadosVeiculo();
			}
			if(controleVenda.getVendaCabecalho().getHodometro() != null) {
	            tfHodometro.setText(controleVenda.getVendaCabecalho().getHodometro().toString());
			}
		}else {
			// New sale: the payment combos are filled for the default client and the header then
			// takes whatever the main combo actually shows, so header and both combos agree.
			carregarComboBoxFormasPagamentos(controleVenda.getVendaCabecalho().getFormaPagamento());
			controleVenda.getVendaCabecalho().setFormaPagamento((FormaPagamento) cbFormaPagamentoPrincipal.getModel().getSelectedItem());
			cbFormaPagamentoDetalhes.getModel().setSelectedItem(controleVenda.getVendaCabecalho().getFormaPagamento());
            // Clearing the selection makes the finalize handlers, which test for index -1, force
            // an explicit sale type choice.
            if(Logado.getEmpresa().getExigirTipoVenda()) {
                cbTipoVenda.setSelectedIndex(-1);
            }
            // Same for the sale category: index -1 is what the finalize handlers test when the
            // company demands a category.
            if(Logado.getEmpresa().getExigirCategoriaVenda()) {
                cbCategoriaVenda.setSelectedIndex(-1);
            }
            // Items picked from the expositor are added in one call, then the table and total are
            // drawn; atualizarTotais is not called here, so the other totals wait for the next
            // edit.
            if(produtoList != null) {
                controleVenda.addItensVendaExpositor(produtoList);
                carregarTabela();
                tfTotalGeral.setText(String.format("%.2f", controleVenda.getTotalGeral()));
            }
		}
		
		// Registers this window as an open sale; the window closing listener calls
		// VerificaVendaAberta.fechandoVenda before disposing.
		VerificaVendaAberta.abrindoVenda();
		
		// Added after the loading steps, so the selections made while filling the combo and
		// loading the sale do not go through this listener.
		cbTipoVenda.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Any exception while writing the selected type into the header is ignored,
				// leaving the header's previous type.
				try {
					controleVenda.getVendaCabecalho().setTipoVenda((TipoVenda) cbTipoVenda.getModel().getSelectedItem());
				} catch (Exception e2) {
				}
			}
		});
    }
    
    /**
     * The product information menu item is visible when the user's role has no product permission
     * set, or when that permission is LEITURA or TOTAL; any other permission hides it.
     */
    private void verificaPermissoes() {
    	if(Logado.getUsuario().getCargo().getProdutos() != null) {
			if(Logado.getUsuario().getCargo().getProdutos().getDescricao().equals("LEITURA") || 
					Logado.getUsuario().getCargo().getProdutos().getDescricao().equals("TOTAL")){
				mntmDetalhes.setVisible(true);
			}else{
				mntmDetalhes.setVisible(false);
			}
		}else {
			mntmDetalhes.setVisible(true);
		}
    }
    
	/**
	 * Replaces the controller's header with the given sale, recomputes costs and bonuses when it
	 * is still open, redraws everything and, when cliente is non-null, applies that client through
	 * the same pending-debt checks used on client search.
	 */
	private void carregarVenda(VendaCabecalho vendaCabecalho, Cliente cliente) {
		controleVenda.setVendaCabecalho(vendaCabecalho);
		// Drops empty detail entries before anything is drawn, so the table rows and the detail
		// list start in step.
		controleVenda.getVendaCabecalho().removerItemVazio();
		
		cbImportarObservaoPara.setSelected(controleVenda.getVendaCabecalho().getImportarObservacaoNfe());
		// Only open sales are recalculated; a finalized, cancelled or estornado sale keeps the
		// costs and bonuses it was saved with. Failures in either step are ignored so the sale
		// still opens.
		if(controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {
            try {
                controleVenda.recalcularCustos();
            } catch (Exception e) {}
            try {
                controleVenda.verificarBonificacao();
            } catch (Exception e) {}
		}
		
		// Redraw order: items, then totals (which also rebuilds the installment table), then
		// header fields, observations and the last row selection.
		limparTabela();
        carregarTabela();
        atualizarTotais();
        atualizarDadosVenda();
        taObservacoes.setText(controleVenda.getVendaCabecalho().getObservacao());
        selecionarUltimaLinhaTabela();
        // Delivery fields are rebuilt from the client's registered address, replacing whatever
        // delivery address the saved sale carried.
        if(vendaCabecalho.getCliente() != null) {
            carregarEndereçoEntrega();
        }
        
        // Keeps the saved sale's entry caixas, so finalization creates caixas only for entries
        // that still have no id.
        caixaEntradaList = vendaCabecalho.getListValorTotalRecebidoEntrada();

		if(cliente != null) {
			// A client with overdue accounts needs a yes in the question dialog and, when the role
			// demands it, a password; if either is refused the sale keeps its previous client.
			if(controleVenda.verificarPendenciasCliente(cliente)) {
				AlertaPergunta atencao = new AlertaPergunta();
				atencao.setTpMensagem("ATENÇÃO!!! O cliente "+cliente.getRazaoSocial()+" está com contas em atrazo. Deseja continuar!");		    	
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
				if(atencao.isOpcao()) {
					if(Logado.getUsuario().getCargo().getSenhaVendaClientePendencia()) {
			    		ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, false, null);
						confirmacaoSenha.setModal(true);
						confirmacaoSenha.setLocationRelativeTo(null);
						confirmacaoSenha.setVisible(true);
						
						if(confirmacaoSenha.getConfirmacao()) {
							controleVenda.getVendaCabecalho().setCliente(cliente);
							tfClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
							tfClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
							tfCodClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
							tfCodClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
							carregarEndereçoEntrega();
						}
			    	}else {
			    		controleVenda.getVendaCabecalho().setCliente(cliente);
			    		tfClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
						tfClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
						tfCodClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
						tfCodClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
						carregarEndereçoEntrega();
			    	}
				}
			}else {
				// No pending accounts: the client is applied at once and the delivery address is
				// rebuilt from its registration.
				controleVenda.getVendaCabecalho().setCliente(cliente);
				tfClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
				tfClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
				tfCodClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
				tfCodClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
				carregarEndereçoEntrega();
			}
		}
		
		// Refills both payment combos for the now-current client while keeping the header's
		// payment method selected.
		carregarComboBoxFormasPagamentos(controleVenda.getVendaCabecalho().getFormaPagamento());
		// The category is selected only when the sale has one; otherwise the combo keeps the blank
		// selection set while the window was built.
		if(controleVenda.getVendaCabecalho().getCategoriaVenda() != null) {

			cbCategoriaVenda.setSelectedItem(controleVenda.getVendaCabecalho().getCategoriaVenda());
		}		
		// Runs last, so the loaded status decides which controls stay editable.
		verificaStatusVenda();
	}
    
    /**
     * Redraw after a background edit or estorno: hands the current header back to the controller,
     * then refreshes items, totals, header fields, selection and control states.
     */
    private void atualizarJanela(){
    	controleVenda.setVendaCabecalho(controleVenda.getVendaCabecalho());
    	carregarTabela();
        atualizarTotais();
        atualizarDadosVenda();
        selecionarUltimaLinhaTabela();
    	verificaStatusVenda();
    }
    
    /**
     * Copies header data into the fields. Expects a saved header: id, sale date, user and client
     * are each dereferenced, so it is called only for loaded or refreshed sales.
     */
    private void atualizarDadosVenda() {
    	tfCodVenda.setText(controleVenda.getVendaCabecalho().getId().toString());
    	dateChooser.setDate(controleVenda.getVendaCabecalho().getDataVenda());
    	cbTipoVenda.setSelectedItem(controleVenda.getVendaCabecalho().getTipoVenda());
    	// The user is fetched again by id before selection, so the combo is given a repository
    	// instance instead of the one held by the header.
    	cbVendedorPrincipal.setSelectedItem(usuarios.porId(controleVenda.getVendaCabecalho().getUsuario().getId()));
		tfClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
		tfClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
		tfCodClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
		tfCodClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
		lblStatusVenda.setText(controleVenda.getVendaCabecalho().getStatus().getDescricao());
		taObservacoes.setText(controleVenda.getVendaCabecalho().getObservacao());
		// The opening time shown on Outras informações is the sale date; the closing time field is
		// filled only once a finalization date exists.
		tfDataHoraInicio.setText(formatDataHora.format(controleVenda.getVendaCabecalho().getDataVenda()));
		if(controleVenda.getVendaCabecalho().getDataFinalizacao() != null){
			tfHoraFechamento.setText(formatDataHora.format(controleVenda.getVendaCabecalho().getDataFinalizacao()));
		}
    }
    
    /**
     * Cria os TableModels e os associa às tabelas
     */
    private void carregarTableModel() {
    	// The item model is bound to tableItensVenda here; both tables must be bound before
    	// tamanhoColunas reads column 0 to 8.
    	tableModelItensVendaDetalhada = new TableModelItensVendaDetalhada();
        tableItensVenda.setModel(tableModelItensVendaDetalhada);        
        
        tableModelContasReceberVendaDetalhada = new TableModelContasReceberVendaDetalhada();
        tableContaReceber.setModel(tableModelContasReceberVendaDetalhada);
        
        new TableModelItensNfeDetalhes();
    }
    
    /**
     * Sets starting widths and limits for the item table columns. Column 1 is capped at 10 pixels
     * and column 4 fixed at 50 by equal min and max; columns 2, 3 and 5 to 8 only get minimums, so
     * they take the extra width.
     */
    private void tamanhoColunas(){
    	TableColumnModel tcmProdutosVendaDetalhada = tableItensVenda.getColumnModel();
        tcmProdutosVendaDetalhada.getColumn(0).setWidth(20);
        tcmProdutosVendaDetalhada.getColumn(0).setMaxWidth(30);
        tcmProdutosVendaDetalhada.getColumn(1).setWidth(10);
        tcmProdutosVendaDetalhada.getColumn(1).setMaxWidth(10);
        tcmProdutosVendaDetalhada.getColumn(2).setWidth(120);
        tcmProdutosVendaDetalhada.getColumn(2).setMinWidth(120);
        tcmProdutosVendaDetalhada.getColumn(3).setWidth(400);
        tcmProdutosVendaDetalhada.getColumn(3).setMinWidth(250);
        tcmProdutosVendaDetalhada.getColumn(4).setWidth(50);
        tcmProdutosVendaDetalhada.getColumn(4).setMinWidth(50);
        tcmProdutosVendaDetalhada.getColumn(4).setMaxWidth(50);
        tcmProdutosVendaDetalhada.getColumn(5).setWidth(50);
        tcmProdutosVendaDetalhada.getColumn(5).setMinWidth(50);
        tcmProdutosVendaDetalhada.getColumn(6).setWidth(50);
        tcmProdutosVendaDetalhada.getColumn(6).setMinWidth(50);
        tcmProdutosVendaDetalhada.getColumn(7).setWidth(80);
        tcmProdutosVendaDetalhada.getColumn(7).setMinWidth(80);
        tcmProdutosVendaDetalhada.getColumn(8).setWidth(80);
        tcmProdutosVendaDetalhada.getColumn(8).setMinWidth(80);
    }
    
    /**
     * Blanks the entry, total and delivery fields and empties the installment table. tfTotalGeral
     * and tfOutrosValores are not touched here; iniciarCampos refills them for a new sale.
     */
    private void limparCampos(){
    	tfCodProdutoAdd.setText("");
		tfQtdTotal.setText("");
		tfSubTotal.setText("");
		tfDesconto.setText("");
		tfJuros.setText("");
		tfCodClienteDetalhes.setText("");
		tfCodClientePrincipal.setText("");
		tfClienteDetalhes.setText("");
		tfClientePrincipal.setText("");
		tfJurosFormaPagamento.setText("");
		tfEntradaFormaPagamento.setText("");
		tfTotalFormaPagamento.setText("");
		tfTotalParcialFormaPagamento.setText("");		
		tfEndereco.setText("");
		tfEnderecoNumero.setText("");
		tfBairro.setText("");
		tfCidade.setText("");
		tfUf.setText("");
		tfComplemento.setText("");
		tfValorFrete.setText("0.00");
		fttCep.setText("");
		fttTelefone.setText("");		
		tfResponsavel.setText("");
		taObservacoes.setText("");
		limparTabelaVencimentos();
    }


	/**
	 * Gerenciar da tela
	 * */
	private void iniciarCampos() {
		tfCodProdutoAdd.setText("");
		tfQtdTotal.setText("0.0");
		tfSubTotal.setText("0,00");
		tfDesconto.setText("0,00");
		tfJuros.setText("0,00");
		tfOutrosValores.setText("0,00");
		tfTotalGeral.setText("0,00");

		tfJurosFormaPagamento.setText("0.0");
		tfEntradaFormaPagamento.setText("0,00");
		tfTotalFormaPagamento.setText("0,00");
		tfTotalParcialFormaPagamento.setText("0,00");
		tfCodClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
		tfCodClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
		tfClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
		tfClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());

		// Employees, categories and sellers are loaded before the sale type combo, and the seller
		// defaults to the logged-in user.
		carregarComboBoxFuncionarios();
		carregarComboBoxCategoriaVenda();
		carregarComboBoxVendedores();
	
		carregarComboBoxTipoVenda();

		cbTipoVenda.setSelectedItem(controleVenda.getVendaCabecalho().getTipoVenda());
		cbVendedorPrincipal.setSelectedItem(Logado.getUsuario());

		// Colours the status label for the new header.
		definirStatusVenda();

	}
	
	/**
	 * * Indicar o status da venda na tela
	 * */
	private void definirStatusVenda() {
		lblStatusVenda.setText(controleVenda.getVendaCabecalho().getStatus().getDescricao());
		if (controleVenda.getVendaCabecalho().getStatus().getDescricao().equals("Aberto")) {
			lblStatusVenda.setForeground(Color.GREEN);
		}
		if (controleVenda.getVendaCabecalho().getStatus().getDescricao().equals("Finalizado")) {
			lblStatusVenda.setForeground(new Color(0, 191, 255));
		}
		if (controleVenda.getVendaCabecalho().getStatus().getDescricao().equals("Cancelado")) {
			lblStatusVenda.setForeground(new Color(255, 0, 0));
		}
		if (controleVenda.getVendaCabecalho().getStatus().getDescricao().equals("Estornado")) {
			lblStatusVenda.setForeground(new Color(0, 0, 0));
		}
		if (controleVenda.getVendaCabecalho().getStatus().getDescricao().equals("Orçamento")) {
			lblStatusVenda.setForeground(new Color(255, 69, 0));
		}
	}

	/**
	 * Inicializar as variaveis e serviços
	 * */
	private void iniciarVariaveis() {
		impedirAtualizarTabelaPreco = true;
		troca = false;
		controleVenda = new ControleVenda();
		if (Logado.getEmpresa().getCalcularIcmsStVenda()) {
			controleVenda.getVendaCabecalho().setCalcularIcmsStVenda(true);
		} else {
			controleVenda.getVendaCabecalho().setCalcularIcmsStVenda(false);
		}
		new ContasReceber();
		estados = new Estados();
		usuarios = new Usuarios();
		new Clientes();
		new CategoriasClientes();
		creditoClientes = new CreditoClientes();
		// The repositories created here serve the helper methods for the rest of this sale;
		// iniciarCampos must follow because it reads the new controller.
		fluxoCaixas = new FluxoCaixas();

		iniciarCampos();
		tfCodProdutoAdd.requestFocus();
	}

	/**
	 * Ação para encontrar o produto
	 * */
	private void acaoBuscarProduto() {
		//Verificar se é informado quantidade junto com o codigo 145*6520000000000
		String cod = tfCodProdutoAdd.getText().replace(",", ".");
		// Quantity multipliers: "3*789" adds 3 units of code 789, "2*3*789" adds 6 and "2*3*4*789"
		// adds 24. Other part counts leave the field and the controller's current quantity as they
		// were. A non-numeric factor throws NumberFormatException out of this method.
		if (cod.contains("*")) {
			String x = cod;
			String[] parts = x.split("\\*");
			if (parts.length == 2) {
				String part1 = parts[0];
				controleVenda.setQuantidade(Double.parseDouble(part1));
				String part2 = parts[1];
				tfCodProdutoAdd.setText(part2);
			}
			if (parts.length == 3) {
				String part1 = parts[0];
				String part2 = parts[1];
				controleVenda.setQuantidade((Double.parseDouble(part1) * Double.parseDouble(part2)));
				String part3 = parts[2];
				tfCodProdutoAdd.setText(part3);
			}

			if (parts.length == 4) {
				String part1 = parts[0];
				String part2 = parts[1];
				String part3 = parts[2];
				controleVenda.setQuantidade(
						(Double.parseDouble(part1) * Double.parseDouble(part2) * Double.parseDouble(part3)));
				String part4 = parts[3];
				tfCodProdutoAdd.setText(part4);
			}
		} else {
			// Without an asterisk each scan adds one unit.
			controleVenda.setQuantidade(1.0);
		}
		/**
		 * O procedimento para a balança será:
		 * 
		 * A balança passa o codigo EAN-13 pra o sistema
		 * 
		 * Essa classe verificar se o codigo inicia com 2 (caracteristica da balança) e tamanho 13
		 * 
		 * Se for o EAN13, ele pega o que interessa (pesagem ou preço), conforme o tipo de calculo da balança da empresa
		 * 
		 * */
		
		//Verificar se o codigo inicia com 2 (balança) e tamanho 13
		
		if (cod.startsWith("2") && cod.length() == 13) {
			//Pegar os primeiros 7 digitos
			String codP = cod.substring(0, 7);
			//Adicionar um zero na posição 7 (posição 6) para realizar a busca
			if (Logado.getEmpresa().getQuantidadeDigitoBalanca() == 5) {
				// With 5-digit scale codes the seventh character is zeroed, so "2012345" becomes
				// "2012340" before the six zeros are appended for the lookup.
				char[] codigoChar = codP.toCharArray();
				codigoChar[6] = '0';
				codP = String.valueOf(codigoChar);
			}
			//Preencher o último e fazer a procura
			tfCodProdutoAdd.setText(codP + "000000");
			// The six characters after the product part carry the amount. Example with
			// "2012345012500": val is "012500".
			Double qtd = 0.0;
			String val = cod.substring(7, 13);
			//Calcular o valor e saber se o peso ou preço
			StringBuilder stringBuilder = new StringBuilder(val);
			// Price mode, also used when the company has no setting: a dot after the third digit
			// gives "012.500" = 12.5, divided by the product's sale price, say 25.00, for a
			// quantity of 0.5.
			if (Logado.getEmpresa().getTipoCalculoBalanca() == TipoCalculoBalanca.PRECO
					|| Logado.getEmpresa().getTipoCalculoBalanca() == null) {
				stringBuilder.insert(3, '.');
				val = stringBuilder.toString();
				qtd = 1.0 * Double.parseDouble(val);
				// Divides by the price of the first product returned for the rebuilt code.
				qtd = qtd / ((Produto) controleVenda.consultaProdutoCodEan(tfCodProdutoAdd.getText()).get(0)).getValorDesejavelVenda();
				// Rounds to four decimals by formatting and parsing back; the comma replacement is
				// needed because String.format follows the default locale, which may write a
				// decimal comma.
				controleVenda.setQuantidade(Double.parseDouble(String.format("%.4f", qtd).replace(",", ".")));
			} else {
				// Weight mode: a dot after the second digit turns "012500" into 1.25, used
				// directly as the quantity.
				stringBuilder.insert(2, '.');
				val = stringBuilder.toString();
				qtd = Double.parseDouble(val);
				controleVenda.setQuantidade(Double.parseDouble(String.format("%.4f", qtd).replace(",", ".")));
			}
		}
		//Remover descontos
		controleVenda.limparDescontos();
		// Spaces are stripped before the direct add. When that fails, buscarProduto gets the
		// unstripped code; if it also fails the field is cleared for a new scan.
		if (controleVenda.adicionarProduto(tfCodProdutoAdd.getText().replace(" ", ""), troca)) {
			
			carregarTabela();
			tfTotalGeral.setText(String.format("%.2f", controleVenda.getTotalGeral()));

		} else {
			if (controleVenda.buscarProduto(tfCodProdutoAdd.getText(), troca)) {
				carregarTabela();
				tfTotalGeral.setText(String.format("%.2f", controleVenda.getTotalGeral()));
			} else {
				tfCodProdutoAdd.setText("");
				tfCodProdutoAdd.requestFocus();
			}
		}
		// Resets the quantity so the next plain scan does not inherit a multiplier or scale
		// quantity.
		controleVenda.setQuantidade(1.0);

		selecionarUltimaLinhaTabela();
	}
	
	/**
	 * Abrir interface buscar produto
	 * */
	private void botaoLocalizarProduto() {
		// Quantity one and no discounts, then the product search opens with a null code; the table
		// and total are redrawn only when something was added.
		controleVenda.setQuantidade(1.0);
		controleVenda.limparDescontos();
		if (controleVenda.buscarProduto(null, troca)) {
			carregarTabela();
			tfTotalGeral.setText(String.format("%.2f", controleVenda.getTotalGeral()));
		}
		selecionarUltimaLinhaTabela();
		atualizarTotais();
		tfCodProdutoAdd.setText("");
		tfCodProdutoAdd.requestFocus();
	}

	/**
	 * Abrir interface para buscar o cliente
	 * */
	private void buscarCliente() {
		// Only the first selected client is used. A single FormaPagamento stored on the client is
		// first moved into its per-company payment list and saved, so the payment combo can list
		// it.
		BuscaCliente buscarCliente = new BuscaCliente(false);
		buscarCliente.setModal(true);
		buscarCliente.setLocationRelativeTo(null);
		buscarCliente.setVisible(true);
		if (buscarCliente.getClientesSelecionadosList() != null
				&& buscarCliente.getClientesSelecionadosList().size() > 0) {
			
			//Inserir a forma de pagamento do cliente, caso ele tenha
			if(buscarCliente.getClientesSelecionadosList().get(0).getFormaPagamento() != null) {
				ClienteFormaPagamento clienteFormaPagamento = new ClienteFormaPagamento();
				clienteFormaPagamento.setCliente(buscarCliente.getClientesSelecionadosList().get(0));
				clienteFormaPagamento.setFormaPagamento(buscarCliente.getClientesSelecionadosList().get(0).getFormaPagamento());
				clienteFormaPagamento.setEmpresa(Logado.getEmpresa());
				buscarCliente.getClientesSelecionadosList().get(0).setFormaPagamento(null);
				buscarCliente.getClientesSelecionadosList().get(0).getClienteFormaPagamentoList().add(clienteFormaPagamento);
				Clientes clientes = new Clientes();
				clientes.guardarSemConfirmacao(buscarCliente.getClientesSelecionadosList().get(0));
			}
			
			//Se o cliente estiver bloqueado não vender
			if (!buscarCliente.getClientesSelecionadosList().get(0).getAtivo()) {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("ATENÇÃO!!! O cliente "
						+ buscarCliente.getClientesSelecionadosList().get(0).getRazaoSocial()
						+ " está bloqueado, favor verificar!");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			} else if (controleVenda.verificarPendenciasCliente(
					buscarCliente.getClientesSelecionadosList().get(0))) {
				//Verificar se o usuário pode vender para o cliente inadimplente
				if (!Logado.getUsuario().getCargo().getNaoVenderClientePendencia()) {
					AlertaPergunta atencao = new AlertaPergunta();
					atencao.setTpMensagem("ATENÇÃO!!! O cliente "
							+ buscarCliente.getClientesSelecionadosList().get(0).getRazaoSocial()
							+ " está com contas em atrazo. Deseja continuar!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
					
					//caso aceite, confirmar a senha se o cargo exigir
					if (atencao.isOpcao()) {
						if(Logado.getUsuario().getCargo().getSenhaVendaClientePendencia()) {
							ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, true,
									null);
							confirmacaoSenha.setModal(true);
							confirmacaoSenha.setLocationRelativeTo(null);
							confirmacaoSenha.setVisible(true);
							if(confirmacaoSenha.getConfirmacao()) {
								controleVenda.getVendaCabecalho()
								.setCliente(buscarCliente.getClientesSelecionadosList().get(0));
								tfClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
								tfClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
								tfCodClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
								tfCodClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
								carregarEndereçoEntrega();
							}
						}else {
							controleVenda.getVendaCabecalho()
							.setCliente(buscarCliente.getClientesSelecionadosList().get(0));
							tfClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
							tfClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
							tfCodClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
							tfCodClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
							carregarEndereçoEntrega();
						}
					}
				} else {
					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem("ATENÇÃO!!! O cliente "
							+ buscarCliente.getClientesSelecionadosList().get(0).getRazaoSocial()
							+ " está com contas em atrazo. A venda não pode ser concluida!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				}
			} else {
				controleVenda.getVendaCabecalho().setCliente(buscarCliente.getClientesSelecionadosList().get(0));
				tfClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
				tfClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
				tfCodClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
				tfCodClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
				carregarEndereçoEntrega();

			}
			// Runs after any branch above: the payment combos are refilled for whatever client the
			// sale now has, the header takes the combo's selection, and the category discount is
			// reapplied.
			carregarComboBoxFormasPagamentos(controleVenda.getVendaCabecalho().getFormaPagamento());
			controleVenda.getVendaCabecalho()
					.setFormaPagamento((FormaPagamento) cbFormaPagamentoPrincipal.getModel().getSelectedItem());
			cbFormaPagamentoDetalhes.getModel().setSelectedItem(controleVenda.getVendaCabecalho().getFormaPagamento());

			verificarDescontoCategoriaCliente();

			carregarTabela();
			atualizarTotais();
		}
	}

	/***
	 * Vereficar se o cliente é de alguma categoria. Caso positivo, verificar se tem
	 * desconto generlico e aplicar.
	 */
	private void verificarDescontoCategoriaCliente() {
		// Applies the client category's percentage to every item, overwriting any discount already
		// on it. Example: 10% on 3 units at 20.00 gives 10 × 60 / 100 = 6.0. Values are rounded to
		// four decimals through a locale-safe format and parse.
		if (controleVenda.getVendaCabecalho().getCliente().getCategoriaCliente() != null) {
			if (controleVenda.getVendaCabecalho().getCliente().getCategoriaCliente().getDesconto() != null) {
				Double descCategoria = controleVenda.getVendaCabecalho().getCliente().getCategoriaCliente()
						.getDesconto();
				if (controleVenda.getVendaCabecalho().getVendaDetalheList().size() > 0) {
					for (int i = 0; i < controleVenda.getVendaCabecalho().getVendaDetalheList().size(); i++) {
						Double descontoPercentual = descCategoria;
						Double descontoMonetario = (descontoPercentual
								* (controleVenda.getVendaCabecalho().getVendaDetalheList().get(i).getQuantidade()
										* controleVenda.getVendaCabecalho().getVendaDetalheList().get(i)
												.getValorVendaUnitario()/ 100));
						controleVenda.getVendaCabecalho().getVendaDetalheList().get(i)
								.setValorDesconto(Double.parseDouble(String.format("%.4f", descontoMonetario).replace(",", ".")));

					}
				}
			}
		}
	}

	/**
	 * Buscar o cliente apenas colocando o ID (para busca de cliente mais abrangente e completa verificar o metodo buscarCliente)
	 * */
	private void buscarClientePorId(Long id) {
		// An id with no client leaves the sale and fields untouched. A found client replaces the
		// sale's client with no blocked or pending-debt checks and rebuilds the delivery address.
		if (controleVenda.buscarClientePorId(id) != null) {
			controleVenda.getVendaCabecalho().setCliente(controleVenda.buscarClientePorId(id));
			tfClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
			tfClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
			tfCodClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
			tfCodClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
			carregarEndereçoEntrega();
			carregarComboBoxFormasPagamentos(controleVenda.getVendaCabecalho().getFormaPagamento());
			// As in buscarCliente: the sale takes the combo's method, one of the client's own when it has any.
			controleVenda.getVendaCabecalho().setFormaPagamento((FormaPagamento) cbFormaPagamentoPrincipal.getModel().getSelectedItem());
		}

	}

	/**
	 * Inserir os parcelamento da forma de pagamento na tabela 
	 * */
	private void criarParcelasPagamento() {
		
		// Defaults a missing geral flag on the payment method to false.
		if(controleVenda.getVendaCabecalho().getFormaPagamento().getGeral() == null) {
			controleVenda.getVendaCabecalho().getFormaPagamento().setGeral(false);
		}
		
		// Enables the entry field, updates the total and empties the installment table before new
		// installments are built.
		tfEntradaFormaPagamento.setEnabled(true);
		controleVenda.atualizarTotalVenda();
		limparTabelaVencimentos();

		// A zero balance leaves the installment table empty. Errors while creating installments
		// are printed and the table keeps whatever rows were added before the failure.
		if (controleVenda.getSaldo() != 0)	{	
						
			try {
				controleVenda.criarParcelasFormaPagamento();
				if (controleVenda.getContaReceberList().size() > 0)	{		
					for (int i = 0; i < controleVenda.getContaReceberList().size(); i++) {
						tableModelContasReceberVendaDetalhada.addContaReceber(controleVenda.getContaReceberList().get(i));
					}
				}
			} catch (Exception e2) {
				System.out.println("Erro ao carregar a tabela de vencimentos: " + e2);
			}
			
		}
	}

	/**
	 * Criar lista de parcelas a partir de uma data inicial
	 */
	private void criarParcelasPagamentoDataInicial(Date dataInicial) {
		// Same as criarParcelasPagamento but with the first due date chosen by the user; it uses
		// the balance as already computed and does not update the total first.
		limparTabelaVencimentos();
		if (controleVenda.getSaldo() != 0) {
			try {
				controleVenda.criarParcelasFormaPagamentoComDataInicial(dataInicial);
				if (controleVenda.getContaReceberList().size() > 0) {
					for (int i = 0; i < controleVenda.getContaReceberList().size(); i++) {
						tableModelContasReceberVendaDetalhada.addContaReceber(controleVenda.getContaReceberList().get(i));
					}
				}
			} catch (Exception e2) {
				System.out.println("Erro ao carregar a tabela de vencimentos: " + e2);
			}
		}
	}

	/**
	 * Caso o cadastro de cliente tenha endereço, este será inserido nos campos de endereço de entrega.
	 */
	private void carregarEndereçoEntrega() {
		// Builds a new delivery address from the client's registration and stores it in the
		// header, replacing any address typed earlier. The number is cut to six characters, and
		// city and UF are filled only when the client has them.
		EnderecoEntrega enderecoEntrega = new EnderecoEntrega();
		enderecoEntrega.setPessoa(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
		enderecoEntrega.setBairro(controleVenda.getVendaCabecalho().getCliente().getBairro());
		enderecoEntrega.setCep(controleVenda.getVendaCabecalho().getCliente().getCep());
		if (controleVenda.getVendaCabecalho().getCliente().getCidadeId() != null) {
			enderecoEntrega.setCidade(controleVenda.getVendaCabecalho().getCliente().getCidadeId().getNome_cidade());
		}
		enderecoEntrega.setComplemento(controleVenda.getVendaCabecalho().getCliente().getComplemento());
		enderecoEntrega.setEndereco(controleVenda.getVendaCabecalho().getCliente().getEndereco());
		enderecoEntrega.setNumero(StringUtil.limitaString(controleVenda.getVendaCabecalho().getCliente().getEnderecoNumero(), 6));
		enderecoEntrega.setTelefone(controleVenda.getVendaCabecalho().getCliente().getTelefone1());
		if (controleVenda.getVendaCabecalho().getCliente().getEstado() != null) {
			// The UF comes from a fresh lookup of the client's state by id.
			enderecoEntrega.setUf(estados.porId(controleVenda.getVendaCabecalho().getCliente().getEstado().getId_estado()).getUf_estado());
		}
		controleVenda.getVendaCabecalho().setEnderecoEntrega(enderecoEntrega);
		carregarCamposEndereco();
	}

	/**
	 * Preenche os campos de endereço de entrega com o endereço de entrega da venda.
	 */
	private void carregarCamposEndereco() {
		tfEndereco.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getEndereco());
		tfEnderecoNumero.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getNumero());
		tfBairro.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getBairro());
		tfComplemento.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getComplemento());
		tfCidade.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getCidade());
		tfResponsavel.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getPessoa());
		fttCep.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getCep());
		tfUf.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getUf());
		fttTelefone.setText(controleVenda.getVendaCabecalho().getEnderecoEntrega().getTelefone());
		try {
			tfValorFrete.setText(controleVenda.getVendaCabecalho().getValorFrete().toString());
		} catch (Exception e) {
			tfValorFrete.setText("0,00");
		}
	}

	/**
	 * Carrega a tabela de itens da venda
	 */
	private void carregarTabela() {
		// Full rebuild: the model is emptied and each detail is added in list order, which keeps
		// table rows and list indexes aligned.
		limparTabela();
		if (controleVenda.getVendaCabecalho().getVendaDetalheList().size() > 0) {
			for (int i = 0; i < controleVenda.getVendaCabecalho().getVendaDetalheList().size(); i++) {
				tableModelItensVendaDetalhada.addVendaDetalhe(controleVenda.getVendaCabecalho().getVendaDetalheList().get(i));
			}
		}
	}

	/**
	 * Limpa a tabela de itens da venda
	 */
	private void limparTabela() {
		// Removes row 0 until the table is empty.
		while (tableItensVenda.getModel().getRowCount() > 0) {
			tableModelItensVendaDetalhada.removevendaDetalhe(0);
		}
	}

	/**
	 * Método para limpar tabela de vencimentos do contas a receber
	 */
	private void limparTabelaVencimentos() {
		// Same row-0 loop for the installment table.
		while (tableContaReceber.getModel().getRowCount() > 0) {
			tableModelContasReceberVendaDetalhada.removevendaDetalhe(0);
		}
	}

	/**
	 * Carrega vencimentos de contas receber no caso de ter; senão cria as parcelas.
	 */
	private void carregarTabelaVencimentos() {
		// Stored receivables win; when the controller has none (or no list), installments are
		// generated from the payment method, so a redraw can create installments as a side effect.
		limparTabelaVencimentos();
		if (controleVenda != null && controleVenda.getContaReceberList() != null && !controleVenda.getContaReceberList().isEmpty()) {
			for (int i = 0; i < controleVenda.getContaReceberList().size(); i++) {
				tableModelContasReceberVendaDetalhada.addContaReceber(controleVenda.getContaReceberList().get(i));
			}
		} else
			criarParcelasPagamento();
	}

	/**
	 * Preenche o combo box com o tipo de venda
	 */
	private void carregarComboBoxTipoVenda() {
		// Appends each TipoVenda constant and selects the header's type.
		TipoVenda[] tipoVenda = TipoVenda.values();
		for (int i = 0; i < tipoVenda.length; i++) {
			cbTipoVenda.addItem(tipoVenda[i]);
		}
		cbTipoVenda.setSelectedItem(controleVenda.getVendaCabecalho().getTipoVenda());
	}

	/**
	 * Preenche o combo box vendedor
	 */
	private void carregarComboBoxVendedores() {
		// Appends each active user returned by the controller.
		List<Usuario> listaUsuarios = controleVenda.getUsuarios().buscarUsuariosAtivos();
		for (int i = 0; i < listaUsuarios.size(); i++) {
			cbVendedorPrincipal.addItem(listaUsuarios.get(i));
		}
	}

	/**
	 * Preenche o combo box todas as formas pagamentos
	 */
	private void carregarComboBoxFormasPagamentos(FormaPagamento formaPag) {
		// Both combos are emptied and refilled together. A client with its own payment list gets
		// only its active methods; otherwise each active method is listed.
		cbFormaPagamentoDetalhes.removeAllItems();
		cbFormaPagamentoPrincipal.removeAllItems();
		if ((controleVenda.getVendaCabecalho().getCliente().getClienteFormaPagamentoList() != null)
		        && (controleVenda.getVendaCabecalho().getCliente().getClienteFormaPagamentoList().size() > 0)) {
			for (int i = 0; i < controleVenda.getVendaCabecalho().getCliente().getClienteFormaPagamentoList().size(); i++) {
				if (controleVenda.getVendaCabecalho().getCliente().getClienteFormaPagamentoList().get(i).getFormaPagamento().getAtivo()) {
					cbFormaPagamentoDetalhes.addItem(controleVenda.getVendaCabecalho().getCliente().getClienteFormaPagamentoList().get(i)
					        .getFormaPagamento());
					cbFormaPagamentoPrincipal.addItem(controleVenda.getVendaCabecalho().getCliente().getClienteFormaPagamentoList().get(i)
					        .getFormaPagamento());
				}
			}
		} else {
			List<FormaPagamento> listaFormaPagamento = controleVenda.todasFormasPagamentoAtivas();
			for (int i = 0; i < listaFormaPagamento.size(); i++) {
				cbFormaPagamentoDetalhes.addItem(listaFormaPagamento.get(i));
				cbFormaPagamentoPrincipal.addItem(listaFormaPagamento.get(i));
			}
		}
		// Adding and selecting fire the combos' item listeners. Once impedirAtualizarTabelaPreco
		// is false those listeners rewrite the header, rerun the price tables and rebuild
		// installments, so this call can recalculate the sale.
		controleVenda.getVendaCabecalho().setFormaPagamento(formaPag);
		cbFormaPagamentoDetalhes.setSelectedItem(controleVenda.getVendaCabecalho().getFormaPagamento());
		cbFormaPagamentoPrincipal.setSelectedItem(controleVenda.getVendaCabecalho().getFormaPagamento());
	}

	/**
	 * Preenche o combo box de funcionários
	 */
	private void carregarComboBoxFuncionarios() {
		// Employees are reloaded with no selection, so no employee is written to an item until the
		// user picks one.
		cbFuncionario.removeAllItems();
		List<Funcionario> listaFuncionarios = controleVenda.todosFuncionarios();
		for (int i = 0; i < listaFuncionarios.size(); i++) {
			cbFuncionario.addItem(listaFuncionarios.get(i));
		}
		cbFuncionario.setSelectedIndex(-1);
	}

	/**
	 * Preenche o combo box de categoria de venda
	 */
	private void carregarComboBoxCategoriaVenda() {
		// The first entry is the plain string "não informada", which is why the combo holds
		// Serializable. Selecting it makes the listener's cast to CategoriaVenda fail, and its
		// catch clears the header's category.
		cbCategoriaVenda.removeAllItems();
		cbCategoriaVenda.addItem("não informada");
		List<CategoriaVenda> listaCategoriasVendas = controleVenda.todasCategoriaVenda();
		for (int i = 0; i < listaCategoriasVendas.size(); i++) {
			cbCategoriaVenda.addItem(listaCategoriasVendas.get(i));
		}
		cbCategoriaVenda.setSelectedIndex(-1);
	}

	/**
	 * Seleciona e mostra a última linha da tabela de itens da venda.
	 */
	private void selecionarUltimaLinhaTabela() {
		// Selects and scrolls to the last row. On an empty table the index -1 throws and the catch
		// leaves the selection empty.
		try {
			tableItensVenda.setRowSelectionInterval(tableItensVenda.getRowCount() - 1, tableItensVenda.getRowCount() - 1);
			tableItensVenda.scrollRectToVisible(tableItensVenda.getCellRect(tableItensVenda.getSelectedRow(), 0, true));
		} catch (Exception e) {
		}
	}

	/**
	 * Iniciando uma nova venda
	 */
	private void novaVenda() {
		// Clears type and category first when the company demands them.
		if (Logado.getEmpresa().getExigirTipoVenda()) {
			cbTipoVenda.setSelectedIndex(-1);
		}
		if (Logado.getEmpresa().getExigirCategoriaVenda()) {
			cbCategoriaVenda.setSelectedIndex(-1);
		}
		// A finalized sale is replaced without asking; any other status needs confirmation,
		// because the current sale is discarded. Either way iniciarVariaveis creates a new
		// controller and the first tab gets focus.
		if (controleVenda.getVendaCabecalho().getStatus() == StatusVenda.FINALIZADO) {
			controleVenda.novaVenda();
			verificaStatusVenda();
			limparCampos();
			limparTabela();
			limparTabelaVencimentos();
			iniciarVariaveis();
			carregarComboBoxFormasPagamentos(controleVenda.getVendaCabecalho().getFormaPagamento());
			controleVenda.getVendaCabecalho().setFormaPagamento((FormaPagamento) cbFormaPagamentoPrincipal.getModel().getSelectedItem());
			cbFormaPagamentoDetalhes.getModel().setSelectedItem(controleVenda.getVendaCabecalho().getFormaPagamento());
			tabbedPane.setSelectedIndex(0);
			tfCodProdutoAdd.requestFocus();
		} else {
			AlertaPergunta atencao = new AlertaPergunta();
			atencao.setTpMensagem("Ao solicitar uma nova venda, esta venda será descardada. Deseja continuar?");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
			if (atencao.isOpcao()) {
				controleVenda.novaVenda();
				verificaStatusVenda();
				limparCampos();
				limparTabela();
				limparTabelaVencimentos();
				iniciarVariaveis();
				// As in the finalized branch, the payment combos are reloaded and the header takes
				// what the combo shows.
				carregarComboBoxFormasPagamentos(controleVenda.getVendaCabecalho().getFormaPagamento());
				controleVenda.getVendaCabecalho().setFormaPagamento((FormaPagamento) cbFormaPagamentoPrincipal.getModel().getSelectedItem());
				cbFormaPagamentoDetalhes.getModel().setSelectedItem(controleVenda.getVendaCabecalho().getFormaPagamento());
				tabbedPane.setSelectedIndex(0);
				tfCodProdutoAdd.requestFocus();
			}
		}
	}

	/**
	 * Atualiza os dados da venda de acordo com as formas de pagamento (caso
	 * ocorra alguma mudança)
	 */
	private void atualizarTotais() {
		// The controller recomputes totals, then each summary field is written with two decimals
		// (weights with three). The payment tab's partial total is subtotal minus discount. Ends
		// by redrawing the items and the installment table.
		controleVenda.atualizarTotalVenda();
		tfCredito.setText(String.format("%.2f", controleVenda.getVendaCabecalho().getValorCredito()));
		tfQtdTotal.setText(String.format("%.2f", controleVenda.getQuantidadeTotal()));
		tfSubTotal.setText(String.format("%.2f", controleVenda.getTotalParcial()));
		tfDesconto.setText(String.format("%.2f", controleVenda.getTotalDesconto()));
		tfJuros.setText(String.format("%.2f", controleVenda.getVendaCabecalho().getJuros()));
		tfEntradaFormaPagamento.setText(String.format("%.2f", controleVenda.getVendaCabecalho().getEntrada()));
		tfTotalGeral.setText(String.format("%.2f", controleVenda.getTotalGeral()));
		tfOutrosValores.setText(String.format("%.2f", controleVenda.getVendaCabecalho().getValorOutro()));
		tfTotalParcialFormaPagamento.setText(String.format("%.2f", controleVenda.getTotalParcial()- controleVenda.getTotalDesconto()));
		tfJurosFormaPagamento.setText(String.format("%.2f", controleVenda.getVendaCabecalho().getJuros()));
		tfTotalFormaPagamento.setText(String.format("%.2f", controleVenda.getTotalGeral()));
		tfPesoLiquido.setText(String.format("%.3f", controleVenda.getTotalPesoLiquido()));
		tfPesoBruto.setText(String.format("%.3f", controleVenda.getTotalPesoBruto()));
		calcularPercentuais(controleVenda.getTotalGeral(), controleVenda.getTotalProdutos(), controleVenda.getTotalServicos());
		carregarTabela();
		carregarTabelaVencimentos();
	}

	/**
	 * Gera para o cliente um crédito negativo com o valor de crédito usado na venda.
	 */
	private void criarCredito() {
		// Stores the credit used in this sale as a negative credit entry for the client. Example:
		// 50.00 of credit used is saved as -50.00, linked to this sale and user.
		CreditoCliente creditoCliente = new CreditoCliente();
		creditoCliente.setCliente(controleVenda.getVendaCabecalho().getCliente());
		creditoCliente.setData(new Date());
		creditoCliente.setEmpresa(Logado.getEmpresa());
		creditoCliente.setSinc(false);
		creditoCliente.setUsuario(Logado.getUsuario());
		creditoCliente.setVendaCabecalho(controleVenda.getVendaCabecalho());
		creditoCliente.setValor((controleVenda.getVendaCabecalho().getValorCredito()) * (-1));
		creditoClientes.guardar(creditoCliente);
	}

	/**
	 * Chama a opção calcular troco
	 */
	private boolean calcularTroco(Double saldo) {
		// Opens the change dialog for the given amount. The caixa flow starts as the payment
		// method's flow, reloaded by id; a flow on the user's role overrides it and also locks the
		// dialog's flow choice.
		Troco troco = null;
		FluxoCaixa fluxoCaixa = null;
		if (controleVenda.getVendaCabecalho().getFormaPagamento().getFluxoCaixa() != null) {
			fluxoCaixa = fluxoCaixas.porId(controleVenda.getVendaCabecalho().getFormaPagamento().getFluxoCaixa().getId());
		}
		if (Logado.getUsuario().getCargo().getFluxoCaixaId() != null) {
			fluxoCaixa = Logado.getUsuario().getCargo().getFluxoCaixaId();
		}
		Boolean alterarFluxo = true;
		if (Logado.getUsuario().getCargo().getFluxoCaixaId() != null) {
			alterarFluxo = false;
		}
		troco = new Troco(saldo, fluxoCaixa, alterarFluxo);
		troco.setModal(true);
		troco.setLocationRelativeTo(null);
		troco.setVisible(true);
		// Paid money and change go to both controller and header, and the flow chosen in the
		// dialog becomes the controller's flow for the cash caixa. Returns whether the dialog was
		// finished.
		controleVenda.setDinheiroPago(troco.getDinheiro());
		controleVenda.setDinheiroTroco(troco.getTroco());
		controleVenda.getVendaCabecalho().setValorDinheiroEntregue(controleVenda.getDinheiroPago());
		controleVenda.getVendaCabecalho().setValorTroco(controleVenda.getDinheiroTroco());
		controleVenda.setFluxoCaixa(troco.getFluxoCaixa());
		return troco.isFinalizado();
	}

	/**
	 * Botão finalizar venda: verifica se a lista de itens não está vazia e o valor
	 * mínimo da forma de pagamento; depois gera o PIX ou finaliza a venda.
	 */
	private void acaoFinalizar() {
		// Three gates: at least one item, then the payment method's minimum value, then either a
		// PIX charge (button disabled while it runs) or direct finalization.
		if (controleVenda.getVendaCabecalho().getVendaDetalheList().size() > 0) {
			if (controleVenda.verificaValorMinimoFormaPagamento()) {
				boolean isPix = controleVenda.getVendaCabecalho().getFormaPagamento().getGerarPix();
				if (isPix) {
					btnFinalizarVenda.setEnabled(false);
					criaPix();
				} else {
					finalizarVendaComSucesso();
				}
			} else {
				// Below the minimum the button is enabled again and the alert names the method's
				// minimum value.
				btnFinalizarVenda.setEnabled(true);
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Para utilizar a forma de pagamento " + controleVenda.getVendaCabecalho().getFormaPagamento().getNome()
				        + " é necessario que o total de venda seja igual ou superior a R$ "
				        + String.format("%.2f", controleVenda.getVendaCabecalho().getFormaPagamento().getValorMinimo()) + "!");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(this);
				atencao.setVisible(true);
			}
		} else {
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Para finalizar uma venda é necessário ter pelo menos um item na lista de produtos.");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(this);
			atencao.setVisible(true);
		}
	}

    public void criaPix() {
	// The charge uses the payment method's PIX credentials and the header's total value, with
	// ATIVA status.
	pix = new Pix();	
	pix.setCredenciaisPix(controleVenda.getVendaCabecalho().getFormaPagamento().getCredenciaisPix());
	pix.setDataCriacao(new Date());
	pix.setEmpresa(Logado.getEmpresa());
	pix.setExpiracao("3600"); // 1 hora
	pix.setValor(controleVenda.getVendaCabecalho().getValorTotal());
	pix.setStatus("ATIVA");

	// processa o PIX fora da thread da interface
	Thread trProcessamento = new Thread(() -> {
	    // Runs on a worker thread so the network calls do not block the window; each touch of
	    // Swing components is sent back through invokeLater.
	    try {
		// --- Cria o PIX no backend (Efí) ---
		ControlePixGeracao controlePix = new ControlePixGeracao();
		// The object returned by the controller replaces the local one, so the QR code lookup and
		// the info text use its registered data.
		pix = controlePix.criarPix(pix);

		// --- Busca o QR Code ---
		File file = controlePix.buscarQrCode(pix);

		// --- Mostra QR code e info ---
		SwingUtilities.invokeLater(() -> {
		    // Inside these lambdas this is the JanelaVenda, so the dialogs are placed relative to
		    // the window.
		    aguardePix = new AguardePix(pix);
		    aguardePix.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		    aguardePix.setUndecorated(true);
		    aguardePix.setLocationRelativeTo(this);
		    aguardePix.alterarQrCode(file);
		    aguardePix.setTaInfo(new StringBuilder()
			    .append("Chave: ").append(pix.getChave()).append("\n")
			    .append("TXid: ").append(pix.getTxId())
			    .toString());
		    aguardePix.setVisible(true);
		});

		// --- Verifica o pagamento ---
		java.lang.Thread.sleep(500);
		// Checks the payment, stores the charge, then checks again using the stored object
		// returned by the repository.
		pix = controlePix.verificarPagamento(pix);
		pix = controlePix.getPixs().guardarSemConfirmacao(pix);
		pix = controlePix.verificarPagamento(pix);
		// --- Fecha o dialog ---
		SwingUtilities.invokeLater(() -> {
		    // Posted after the task that shows the dialog; the event thread runs tasks in posting
		    // order, so the dialog exists by the time this runs.
		    if (aguardePix != null) {
			aguardePix.dispose();
		    }
		});

		// --- Finaliza venda automaticamente ---
		if (pix != null && pix.isQuitado()) {
		    // A paid charge finalizes the sale on the event thread, the same path a non-PIX sale
		    // takes.
		    SwingUtilities.invokeLater(() -> finalizarVendaComSucesso());
		} else {
		    // Unpaid or cancelled: warn and enable the button again so another attempt can be
		    // made.
		    SwingUtilities.invokeLater(() -> {
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("O pagamento PIX não foi confirmado ou foi cancelado. A venda não foi finalizada.");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(this);
			atencao.setVisible(true);
			btnFinalizarVenda.setEnabled(true);
		    });
		}

	    } catch (Exception e) {
		// Any failure in the charge steps closes the waiting dialog, shows the message and enables
		// the button again.
		e.printStackTrace();
		SwingUtilities.invokeLater(() -> {
		    if (aguardePix != null) {
			aguardePix.dispose();
		    }
		    AlertaAtencao erro = new AlertaAtencao();
		    erro.setTpMensagem("Erro ao processar PIX: " + e.getMessage());
		    erro.setModal(true);
		    erro.setLocationRelativeTo(this);
		    erro.setVisible(true);
		    btnFinalizarVenda.setEnabled(true);
		});
	    }
	});

	trProcessamento.start();
    }

    /**
     * Finalizes the sale after payment. A payment method with zero installments counts as cash; a
     * missing installment count counts as credit.
     */
    private void finalizarVendaComSucesso() {
	try {
	    boolean dinheiro;
	    try {
		// Unboxing a null installment count throws here, and the catch turns that into a non-cash
		// sale.
		dinheiro = controleVenda.getVendaCabecalho().getFormaPagamento().getNumeroParcelas() == 0;
	    } catch (Exception e) {
		dinheiro = false;
	    }

	    // A cash sale asks for the change before anything is saved. When the change calculation is
	    // refused, the button is re-enabled and the sale stays as it was, so it can be finalized
	    // again.
	    if (dinheiro && !calcularTroco(controleVenda.getSaldo())) {
		btnFinalizarVenda.setEnabled(true);
		return;
	    }

	    // The status is set to FINALIZADO and saved before any caixa or receivable is created.
	    controleVenda.getVendaCabecalho().setStatus(StatusVenda.FINALIZADO);
	    controleVenda.finalizarVendaCabecalho();

	    // One caixa is created per entry that has no id yet, dated now; entries loaded with an id
	    // were already created. The confirmation shows only when at least one was created.
	    if (controleVenda.getVendaCabecalho().getEntrada() > 0 && caixaEntradaList.size() > 0) {
		boolean caixaCriado = false;
		for (int i = 0; i < caixaEntradaList.size(); i++) {
		    if (caixaEntradaList.get(i).getId() == null) {
			controleVenda.criarCaixa(
				caixaEntradaList.get(i).getValor(),
				caixaEntradaList.get(i).getFluxoCaixa(),
				new Date(),
				caixaEntradaList.get(i).getFormaPagamento(),
				null
			);
			caixaCriado = true;
		    }
		}

		if (caixaCriado) {
		    AlertaConfirmacao confirmacao = new AlertaConfirmacao();
		    confirmacao.setTpMensagem("Caixas de entrada criados com sucesso!");
		    confirmacao.setModal(true);
		    confirmacao.setLocationRelativeTo(this);
		    confirmacao.setVisible(true);
		}
	    }

	    // The caixa takes the payment method shown in the main combo, and the PIX charge is
	    // attached only when the header's method generates PIX.
	    FormaPagamento fpPrincipal = (FormaPagamento) cbFormaPagamentoPrincipal.getSelectedItem();
	    Pix pixParaCaixa = controleVenda.getVendaCabecalho().getFormaPagamento().getGerarPix() ? pix : null;

	    // Cash: one caixa for the whole balance in the flow chosen in the change dialog, then the
	    // print prompt.
	    if (dinheiro) {
		controleVenda.criarCaixa(
			controleVenda.getSaldo(),
			controleVenda.getFluxoCaixa(),
			new Date(),
			fpPrincipal,
			pixParaCaixa
		);
		executarFinalizacaoView();
	    } else {
		// Non-cash with first installment due today: the balance goes straight to a caixa in the
		// method's own flow; otherwise receivables are created. Cheques are saved in either case.
		if (controleVenda.getVendaCabecalho().getFormaPagamento().getNumeroDiasPrimeiraParcela() == 0) {
		    controleVenda.criarCaixa(
			    controleVenda.getSaldo(),
			    controleVenda.getVendaCabecalho().getFormaPagamento().getFluxoCaixa(),
			    new Date(),
			    fpPrincipal,
			    pixParaCaixa
		    );
		} else {
		    controleVenda.criarContaReceber();
		}
		controleVenda.salvarCheques();
		executarFinalizacaoView();
	    }

	    // Runs after the print prompt: any credit used in the sale is recorded as a negative
	    // client credit.
	    if (controleVenda.getVendaCabecalho().getValorCredito().doubleValue() != 0.0) {
		criarCredito();
	    }

	} catch (Exception e) {
	    // Any failure is shown and the button enabled again.
	    e.printStackTrace();
	    AlertaAtencao erro = new AlertaAtencao();
	    erro.setTpMensagem("Erro inesperado ao finalizar a venda: " + e.getMessage());
	    erro.setModal(true);
	    erro.setLocationRelativeTo(this);
	    erro.setVisible(true);
	    btnFinalizarVenda.setEnabled(true);
	}
    }

    private void executarFinalizacaoView() {
	// Refreshes controls for the finalized status, then offers to print the receipt.
	verificaStatusVenda();
	AlertaImpressao atencao = new AlertaImpressao();
	atencao.setTpMensagem("Imprimir comprovante?");
	atencao.setModal(true);
	atencao.setLocationRelativeTo(this);
	atencao.setVisible(true);

	if (atencao.isOpcao()) {
	    controleVenda.imprimirDocumento();
	}
    }
    private void carregarDetalhesItem(VendaDetalhe vDetalhe) {
	// Fills the Detalhes tab from the given item; the dates are set only when the item has them.
	limparDetalhesItem();
	lblNomeItem.setText(vDetalhe.getProduto().getNome());
	taObservacoesItem.setText(vDetalhe.getObservacao());
	cbFuncionario.setSelectedItem(vDetalhe.getFuncionario());

	if (vDetalhe.getDataHoraInicio() != null) {
	    dcDataHoraInicio.setDate(vDetalhe.getDataHoraInicio());
	}

	if (vDetalhe.getDataHoraFim() != null) {
	    dcDataHoraFinal.setDate(vDetalhe.getDataHoraFim());
	}
    }

    /**
     * Clears the item name, observation and both date pickers.
     */
    private void limparDetalhesItem() {
	lblNomeItem.setText("");
	taObservacoesItem.setText("");
	dcDataHoraInicio.setDate(null);
	dcDataHoraFinal.setDate(null);
    }

    private void gerarRomaneioVenda(boolean imprimirDireto) {
	// Worker: recompute totals, copy and sort the items by product name ignoring case, then print
	// the Comanda80mm template. imprimirDireto true prints directly; the menu item passes false.
	Thread tr = new Thread(new Runnable() {
	    @Override
	    public void run() {
		controleVenda.verificarUnidadeMinutos();
		atualizarTotais();
		VendaCabecalho vcSelecionado = controleVenda.getVendaCabecalho();
		List<VendaDetalhe> vendaDetalheList = new ArrayList<>();
		Imprimir imprimir = new Imprimir();
		try {
		    for (int j = 0; j < vcSelecionado.getVendaDetalheList().size(); j++) {
			vendaDetalheList.add(vcSelecionado.getVendaDetalheList().get(j));
		    }
		    // Sorts a copy, so the sale's own item order, and with it the table row mapping, is
		    // left unchanged.
		    Collections.sort(vendaDetalheList, (a, b) -> a.getProduto().getNome().compareToIgnoreCase(b.getProduto().getNome()));
		    imprimir.imprimirComanda(vcSelecionado, vendaDetalheList, "Comanda80mm.jasper", imprimirDireto);
		} catch (Exception e) {
		    AlertaAtencao atencao = new AlertaAtencao();
		    atencao.setTpMensagem("Erro ao imprimir comanda: \n" + Stack.getStack(e, null));
		    atencao.setModal(true);
		    atencao.setLocationRelativeTo(null);
		    atencao.setVisible(true);
		}
	    }
	});
	// Starts the worker, shows the wait dialog and disposes it once join returns.
	Thread trAguarde = new Thread(new Runnable() {
	    @Override
	    public void run() {
		tr.start();
		Aguarde aguarde = new Aguarde();
		aguarde.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		aguarde.setUndecorated(true);
		aguarde.setLocationRelativeTo(null);
		aguarde.setVisible(true);
		try {
		    tr.join();
		    aguarde.dispose();
		} catch (InterruptedException e) {
		}
	    }
	});
	trAguarde.start();
    }

    private void abrirJanelaNfe() {

	// A missing nfeEmitida flag is set to false before the test. An already-issued note requires
	// confirmation before the emission window opens with the sale and the baixarExpositor flag.
	Thread tr = new Thread(new Runnable() {
	    @Override
	    public void run() {
		if (controleVenda.getVendaCabecalho().getNfeEmitida() == null) {
		    controleVenda.getVendaCabecalho().setNfeEmitida(false);
		}

		if (controleVenda.getVendaCabecalho().getNfeEmitida()) {

		    AlertaPergunta atencao = new AlertaPergunta();
		    atencao.setTpMensagem("Ja existe uma nota fiscal emitida para esta venda. Deseja continuar?");
		    atencao.setModal(true);
		    atencao.setLocationRelativeTo(null);
		    atencao.setVisible(true);

		    if (atencao.isOpcao()) {
			JanelaEmissaoNfe janelaNf = new JanelaEmissaoNfe(controleVenda.getVendaCabecalho(), baixarExpositor);
			janelaNf.setVisible(true);
			janelaNf.setLocationRelativeTo(null);
		    }
		} else {
		    JanelaEmissaoNfe janelaNf = new JanelaEmissaoNfe(controleVenda.getVendaCabecalho(), baixarExpositor);
		    janelaNf.setVisible(true);
		    janelaNf.setLocationRelativeTo(null);
		}
	    }
	});

	// Same wait-dialog pattern as gerarRomaneioVenda.
	Thread trAguarde = new Thread(new Runnable() {
	    @Override
	    public void run() {
		tr.start();
		Aguarde aguarde = new Aguarde();
		aguarde.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		aguarde.setUndecorated(true);
		aguarde.setLocationRelativeTo(null);
		aguarde.setVisible(true);
		try {
		    tr.join();
		    aguarde.dispose();
		} catch (InterruptedException e) {
		}
	    }
	});
	trAguarde.start();
    }

    private void abrirJanelaNfce() {

	// NFC-e counterpart of abrirJanelaNfe; the emission window gets the sale only.
	Thread tr = new Thread(new Runnable() {
	    @Override
	    public void run() {
		if (controleVenda.getVendaCabecalho().getNfeEmitida() == null) {
		    controleVenda.getVendaCabecalho().setNfeEmitida(false);
		}

		if (controleVenda.getVendaCabecalho().getNfeEmitida()) {

		    AlertaPergunta atencao = new AlertaPergunta();
		    atencao.setTpMensagem("Ja existe uma nota fiscal emitida para esta venda. Deseja continuar?");
		    atencao.setModal(true);
		    atencao.setLocationRelativeTo(null);
		    atencao.setVisible(true);

		    if (atencao.isOpcao()) {
			JanelaEmissaoNfce janelaNf = new JanelaEmissaoNfce(controleVenda.getVendaCabecalho());
			janelaNf.setVisible(true);
			janelaNf.setLocationRelativeTo(null);
		    }
		} else {
		    JanelaEmissaoNfce janelaNf = new JanelaEmissaoNfce(controleVenda.getVendaCabecalho());
		    janelaNf.setVisible(true);
		    janelaNf.setLocationRelativeTo(null);
		}
	    }
	});

	Thread trAguarde = new Thread(new Runnable() {
	    @Override
	    public void run() {
		tr.start();
		Aguarde aguarde = new Aguarde();
		aguarde.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		aguarde.setUndecorated(true);
		aguarde.setLocationRelativeTo(null);
		aguarde.setVisible(true);
		try {
		    tr.join();
		    aguarde.dispose();
		} catch (InterruptedException e) {
		}
	    }
	});
	trAguarde.start();
    }

    /**
     * With workshop use on, the item Detalhes tab (index 1 of tabbedPane_1) is enabled only when
     * the selected item's category is SERVICO; without workshop use the tab was removed by
     * verificaStatusVenda and nothing runs here.
     */
    private void verificarServicoDetalhes() {
	if (Logado.getEmpresa().getUtilizacaoOficinas()) {
	    if (controleVenda.getVendaCabecalho().getVendaDetalheList().get(tableItensVenda.getSelectedRow()).getProduto().getCategoria().getTipoCategoriaProduto().equals(TipoCategoriaProduto.SERVICO)) {
		tabbedPane_1.setEnabledAt(1, true);
	    } else {
		tabbedPane_1.setEnabledAt(1, false);
	    }
	}
    }

    private void abrirDetalhesProduto() {
	// Returns at once when no item is selected.
	int index = tableItensVenda.getSelectedRow();
	if (index == -1) {
	    return;
	}
	VendaDetalhe vd = controleVenda.getVendaCabecalho().getVendaDetalheList().get(index);
	// The dialog edits the chosen item; its price, quantity and monetary discount are read back
	// afterwards and rounded to four decimals.
	DetalhesItem detalhesItemVenda = new DetalhesItem(vd);
	detalhesItemVenda.setModal(true);
	detalhesItemVenda.setLocationRelativeTo(null);
	detalhesItemVenda.setVisible(true);

	// Valores com arredondamento para 4 casas decimais
	double novoValor = Double.parseDouble(
		String.format("%.4f", detalhesItemVenda.getValorProduto()).replace(",", "."));
	double novaQtd = Double.parseDouble(
		String.format("%.4f", detalhesItemVenda.getQuantidade()).replace(",", "."));
	double novoDesconto = Double.parseDouble(
		String.format("%.4f", detalhesItemVenda.getDescontoMonetario()).replace(",", "."));

	// Atualiza os valores no objeto
	vd.setValorVendaUnitario(novoValor);
	// Both unit prices get the same value. Example: 2.5 units at 10.00 with a 3.00 discount gives
	// parcial 25.00 and total 22.00.
	vd.setValorVendaUnitarioSemJuros(novoValor);
	vd.setQuantidade(novaQtd);

	vd.setValorDesconto(novoDesconto);
	vd.setValorParcial(novoValor * novaQtd);
	vd.setValorTotal(vd.getValorParcial() - novoDesconto);

	// Verifica valor minimo
	controleVenda.verificaValorMinimo(index);

	// Bonus rules are rechecked only for open sales, and only for this item.
	if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {
	    controleVenda.verificarBonificacaoItemAtual(vd);
	}

	atualizarTotais();
	// In exchange mode installments are not rebuilt.
	if (!troca) {
	    criarParcelasPagamento();
	}

	tfCodProdutoAdd.requestFocus();
    }

    private void abrirDescontoGeralVenda() {
	// The dialog gets the subtotal and returns a percentage, applied to every item like the
	// category discount. Example: 5% on 4 units at 12.50 gives 5 × 50 / 100 = 2.5, and the minimum
	// price check runs per item.
	DescontoVenda descontoGeralVenda = new DescontoVenda(controleVenda.getTotalParcial());
	descontoGeralVenda.setModal(true);
	descontoGeralVenda.setLocationRelativeTo(null);
	descontoGeralVenda.setVisible(true);

	Double descCategoria = descontoGeralVenda.getDescontoPercentual();
	Double descontoPercentual;
	Double descontoMonetario;
	if (controleVenda.getVendaCabecalho().getVendaDetalheList().size() > 0) {
	    for (int i = 0; i < controleVenda.getVendaCabecalho().getVendaDetalheList().size(); i++) {
		descontoPercentual = descCategoria;
		descontoMonetario = descontoPercentual * (controleVenda.getVendaCabecalho().getVendaDetalheList().get(i).getQuantidade() * controleVenda.getVendaCabecalho().getVendaDetalheList().get(i).getValorVendaUnitario() / 100.0);
		controleVenda.getVendaCabecalho().getVendaDetalheList().get(i).setValorDesconto(Double.parseDouble(String.format("%.4f", (descontoMonetario)).replace(",", ".")));
		controleVenda.verificaValorMinimo(i);
	    }
	}

	carregarTabela();
	atualizarTotais();

	// Saved at once when the company saves the sale on each product change.
	if (Logado.getEmpresa().getSalvarVendaAddProduto()) {
	    controleVenda.salvarAlteracoesSemConfirmacao();
	}

	if (!troca) {
	    criarParcelasPagamento();
	    carregarTabelaVencimentos();
	}
	tfCodProdutoAdd.requestFocus();
    }

    private void abrirInfoProduto() {
	InfoProduto infoProduto = new InfoProduto(controleVenda.getVendaCabecalho().getVendaDetalheList().get(tableItensVenda.getSelectedRow()).getProduto());
	infoProduto.setModal(true);
	infoProduto.setLocationRelativeTo(null);
	infoProduto.setVisible(true);
	tfCodProdutoAdd.requestFocus();
    }

	private void abrirDetalhesParcelaPagamento() {
		// Only a middle installment may change value: the single installment and the last one keep
		// theirs, so the last row absorbs what is left.
		boolean alterarValor = true;

		// quantidade de parcelas
		if (controleVenda.getContaReceberList().size() == 1) {
			alterarValor = false;
		}
		// linha da ultima parcela
		if (controleVenda.getContaReceberList().size() == tableContaReceber.getSelectedRow() + 1) {
			alterarValor = false;
		}

		DetalhesParcelaPagamento detalhesParcela = new DetalhesParcelaPagamento(
				controleVenda.getContaReceberList().get(tableContaReceber.getSelectedRow()), alterarValor);
		detalhesParcela.setModal(true);
		detalhesParcela.setLocationRelativeTo(null);
		detalhesParcela.setVisible(true);

		// The edited date and amount are read from the dialog's static getContaReceber() and
		// written into the selected receivable.
		controleVenda.getContaReceberList().get(tableContaReceber.getSelectedRow())
				.setVencimento(DetalhesParcelaPagamento.getContaReceber().getVencimento());
		controleVenda.getContaReceberList().get(tableContaReceber.getSelectedRow())
				.setValorDevido(DetalhesParcelaPagamento.getContaReceber().getValorDevido());

		// ajustar valor das parcelas

		int linhaSelecionada = tableContaReceber.getSelectedRow() + 1;

		// somar as parcelas anteriores
		Double totalParcelasAnteriores = 0.0;
		// Sums the installments up to and including the edited row.
		for (int i = 0; i < linhaSelecionada; i++) {
			totalParcelasAnteriores += controleVenda.getContaReceberList().get(i).getValorDevido();
		}

		// atualizar as parcelas restantes
		for (int i = linhaSelecionada; i < controleVenda.getContaReceberList().size(); i++) {
			// Each later row gets an equal share of what is left. Example: balance 300, four rows,
			// row two edited to 120 with row one at 75 gives totalParcelasAnteriores 195, and rows three and four
			// each get 105 / 2 = 52.5. No rounding is applied, so the shares can carry fractions
			// of a cent.
			Double resto = controleVenda.getSaldo() - totalParcelasAnteriores;
			int parcelasRetantes = controleVenda.getContaReceberList().size() - linhaSelecionada;
			Double valorParcela = resto / parcelasRetantes;
			controleVenda.getContaReceberList().get(i).setValorDevido(valorParcela);
			controleVenda.getContaReceberList().get(i).setValorDocumento(valorParcela);
		}
		// Redraws the installment table from the adjusted list.
		carregarTabelaVencimentos();

	}

	/**
	 * After confirmation the sale is saved as ABERTO, and the budget, conditional and preview
	 * buttons become available.
	 */
	private void acaoSalvarVenda() {
		AlertaPergunta atencao = new AlertaPergunta();
		atencao.setTpMensagem("Salvar a venda do cliente " + controleVenda.getVendaCabecalho().getCliente().getRazaoSocial() + " ?");
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);

		if (atencao.isOpcao()) {
			controleVenda.getVendaCabecalho().setStatus(StatusVenda.ABERTO);
			controleVenda.salvarAlteracoes();
			btnOramento.setEnabled(true);
			btnCondicional.setEnabled(true);
			btnVisualizarReciboNaoFiscalA4.setEnabled(true);
			btnVisualizarReciboNaoFiscal80mm.setEnabled(true);
		}
	}

	/**
	 * Finalization entry point used by the F10 binding and the Finalizar button. Commission is
	 * recalculated and the finalization date set before either path.
	 */
	private void finalizar() {
		controleVenda.recalcularComissao();
		controleVenda.getVendaCabecalho().setDataFinalizacao(new Date());
		// Exchange mode: the totals are compared at two decimals. Example: 100.00 before and
		// 130.00 now gives a difference of 30.00 to settle; a negative difference means the client
		// is owed money.
		if (troca) {
			if (!String.format("%.2f", valorAnteriorTroca).equals(String.format("%.2f", controleVenda.getTotalGeral()))) {
				Double saldoTroca = controleVenda.getTotalGeral() - valorAnteriorTroca;
				CriacaoCaixaDetalhe criacaoCaixaDetalhe = new CriacaoCaixaDetalhe(saldoTroca, true,
						controleVenda.getVendaCabecalho().getFormaPagamento().getFluxoCaixa(),
						controleVenda.getVendaCabecalho().getFormaPagamento());
				criacaoCaixaDetalhe.setModal(true);
				criacaoCaixaDetalhe.setLocationRelativeTo(null);
				criacaoCaixaDetalhe.setVisible(true);

				// Only after the settlement dialog is confirmed are returned items put back in
				// stock and the new items taken out.
				if (criacaoCaixaDetalhe.getConfirmacao()) {
					controleVenda.retornarItemEstoqueTroca(controleVenda.getVendaDetalheDevolucaoList());
					controleVenda.baixarEstoque(controleVenda.getVendaCabecalho());

					finalizarVendaTroca(criacaoCaixaDetalhe.getValorPago(), criacaoCaixaDetalhe.getFluxoCaixaOrigem(), new Date(),
							criacaoCaixaDetalhe.getFormaPagamentoSelecionado());
					verificaStatusVenda();
					controleVenda.salvarVendaCabecalho();
				}
			} else {
				// Equal totals: stock is moved both ways and the sale saved, with no payment
				// dialog.
				controleVenda.retornarItemEstoqueTroca(controleVenda.getVendaDetalheDevolucaoList());
				controleVenda.baixarEstoque(controleVenda.getVendaCabecalho());
				verificaStatusVenda();
				controleVenda.salvarVendaCabecalho();
			}
		} else {
			// A finalized sale cannot be finalized again; otherwise the credit-limit check runs on
			// a worker thread.
			if (controleVenda.getVendaCabecalho().getStatus() != StatusVenda.FINALIZADO) {

				Thread tr = new Thread(new Runnable() {
					public void run() {
						// verifica se o limite foi ultrapassado
						Double limiteRestante = null;
						// A null result means the client has no limit to check, and the sale goes
						// straight to acaoFinalizar.
						limiteRestante = controleVenda.verificaLimite();

						// The limit matters only for methods whose first installment is not due
						// today; cash-like methods skip the check.
						if (controleVenda.getVendaCabecalho().getFormaPagamento().getNumeroDiasPrimeiraParcela() != 0) {
							if (limiteRestante != null) {

								// Balance on credit is total minus entry. Example: 500 total, 100
								// entry and 200 of limit left gives 400, over the limit by 200.
								Double saldo = controleVenda.getVendaCabecalho().getValorTotal()
										- controleVenda.getVendaCabecalho().getEntrada();
								// se o saldo ultrapassar o limite restante
								if (limiteRestante < saldo) {

									// se a forma de pagamento for prazo entra no if
									if (controleVenda.getVendaCabecalho().getFormaPagamento().getNumeroDiasPrimeiraParcela() != 0) {

										// se o usuario puder vender com o limite ultrapassado
										if (!Logado.getUsuario().getCargo().getNaoVenderClienteSemLimite()) {
											// Roles allowed to exceed the limit must confirm;
											// roles marked getSenhaVendaClienteSemLimite must also
											// pass the password dialog.
											AlertaPergunta atencao = new AlertaPergunta();
											atencao.setTpMensagem("ATENÇÃO!!! O cliente " + controleVenda.getVendaCabecalho().getCliente().getRazaoSocial()
													+ " está com o limite ultrapassado em R$ "
													+ String.format("%.2f", (saldo - limiteRestante)) + ". Deseja continuar!");
											atencao.setModal(true);
											atencao.setLocationRelativeTo(null);
											atencao.setVisible(true);
											// clicou em sim e o cargo não pede senha: finaliza
											if (atencao.isOpcao() && !Logado.getUsuario().getCargo().getSenhaVendaClienteSemLimite()) {
												btnFinalizarVenda.setEnabled(false);
												acaoFinalizar();
											} else if (atencao.isOpcao()) {
												// clicou em sim e o usuario esta configurado para informar uma senha

												ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, false, null);
												confirmacaoSenha.setModal(true);
												confirmacaoSenha.setLocationRelativeTo(null);
												confirmacaoSenha.setVisible(true);
												// senha correta
												if (confirmacaoSenha.getConfirmacao()) {
													btnFinalizarVenda.setEnabled(false);
													acaoFinalizar();
												} else {
													AlertaAtencao atencao2 = new AlertaAtencao();
													atencao2.setTpMensagem("A venda não pode ser realizada, pois o limite do cliente foi ultrapassado em R$ "
															+ String.format("%.2f", (controleVenda.getVendaCabecalho().getValorTotal() - limiteRestante)));
													atencao2.setModal(true);
													atencao2.setLocationRelativeTo(null);
													atencao2.setVisible(true);

												}
											}
										} else {
											// Roles marked getNaoVenderClienteSemLimite are
											// refused outright.
											AlertaAtencao atencao = new AlertaAtencao();
											atencao.setTpMensagem("ATENÇÃO!!! O cliente " + controleVenda.getVendaCabecalho().getCliente().getRazaoSocial()
													+ " está com o limite ultrapassado em R$ " + String.format("%.2f", (saldo - limiteRestante))
													+ ". A venda não pode ser finalizada!");
											atencao.setModal(true);
											atencao.setLocationRelativeTo(null);
											atencao.setVisible(true);
										}

									} else {
										btnFinalizarVenda.setEnabled(false);
										acaoFinalizar();
									}

								} else {
									// Balance within the limit: the button is disabled and the
									// sale finalized.
									btnFinalizarVenda.setEnabled(false);
									acaoFinalizar();
								}

							} else {
								// se o limite restante for null entra no else e vende
								btnFinalizarVenda.setEnabled(false);
								acaoFinalizar();
							}
						} else {
							btnFinalizarVenda.setEnabled(false);
							acaoFinalizar();
						}

					}
				});

				// fim calculo limite

				// exibe a tela de espera enquanto o limite e calculado
				new Thread(new Runnable() {
					public void run() {

						// inicia calculo limite
						tr.start();

						// The wait dialog stays up until the limit thread finishes, whatever path
						// it took.
						Aguarde aguarde = new Aguarde();
						aguarde.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
						aguarde.setUndecorated(true);
						aguarde.setLocationRelativeTo(null);
						aguarde.setVisible(true);

						try {
							tr.join();
							aguarde.dispose();
						} catch (InterruptedException e) {

						}
					}
				}).start();
			} else {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Opção indisponivel para a venda com o status FINALIZADA");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
		}
	}

	private void removerAbaOutrasInformacoes() {
		// Removes the tab with this title; once removed, later calls find nothing, so repeating is
		// harmless.
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			if ("Outras informações" == tabbedPane.getTitleAt(i)) {
				tabbedPane.removeTabAt(i);
			}
		}
	}

	private void removerAbaEntregaFrete() {
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			if ("Entrega / Frete" == tabbedPane.getTitleAt(i)) {
				tabbedPane.removeTabAt(i);
			}
		}
	}

	private void removerAbaDetalhesItem() {
		for (int i = 0; i < tabbedPane_1.getTabCount(); i++) {
			if ("Detalhes" == tabbedPane_1.getTitleAt(i)) {
				tabbedPane_1.removeTabAt(i);
			}
		}
	}

	/**
	 * Applies company options and sale status to the controls. Tabs for workshop and delivery use
	 * are removed when the company does not use them; since they sit after index 1, the handlers
	 * that select tab 1 still reach Detalhes da venda.
	 */
	private void verificaStatusVenda() {
		baixarExpositor = true;
		if (!Logado.getEmpresa().getUtilizacaoOficinas()) {
			removerAbaOutrasInformacoes();
			removerAbaDetalhesItem();
		}

		if (!Logado.getEmpresa().getUtilizacaoEntregaFrete()) {
			removerAbaEntregaFrete();
		}

		definirStatusVenda();
		// testa se a venda esta em aberto
		if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {
			tfCodProdutoAdd.setEnabled(true);
			tfCodClientePrincipal.setEnabled(true);
			tfCodClienteDetalhes.setEnabled(true);
			dateChooser.setEnabled(true);
			btnBuscar.setEnabled(true);
			btnOk.setEnabled(true);
			btnSalvar.setEnabled(true);
			btnExcluir.setEnabled(true);
			btnDetalhesItem.setEnabled(true);
			mntmDescontoNaVenda.setEnabled(true);
			btnFinalizarVenda.setEnabled(true);
			btnCancelarVenda.setEnabled(true);
			cbImportarObservaoPara.setEnabled(true);
			btnBuscaClientePrincipal.setEnabled(true);

			btnBuscarCliente.setEnabled(true);
			cbVendedorPrincipal.setEnabled(true);
			cbTipoVenda.setEnabled(true);
			cbFormaPagamentoPrincipal.setEnabled(true);
			cbFormaPagamentoDetalhes.setEnabled(true);
			cbCategoriaVenda.setEnabled(true);
			taObservacoes.setEnabled(true);
			tableContaReceber.setEnabled(true);
			tfEntradaFormaPagamento.setEnabled(true);
			btnEntrada.setEnabled(true);

			btnOramento.setEnabled(true);
			btnCondicional.setEnabled(true);
			btnVisualizarReciboNaoFiscalA4.setEnabled(true);
			btnVisualizarReciboNaoFiscal80mm.setEnabled(true);

			cbFuncionario.setEnabled(true);
			dcDataHoraInicio.setEnabled(true);
			dcDataHoraFinal.setEnabled(true);
			taObservacoesItem.setEnabled(true);
			tfOutrosValores.setEnabled(true);
		} else {
			tfCodProdutoAdd.setEnabled(false);
			tfCodClientePrincipal.setEnabled(false);
			tfCodClienteDetalhes.setEnabled(false);
			dateChooser.setEnabled(false);
			btnBuscar.setEnabled(false);
			btnOk.setEnabled(false);
			btnSalvar.setEnabled(false);
			btnExcluir.setEnabled(false);
			btnDetalhesItem.setEnabled(false);
			mntmDescontoNaVenda.setEnabled(false);
			btnFinalizarVenda.setEnabled(false);
			btnCancelarVenda.setEnabled(false);
			cbImportarObservaoPara.setEnabled(false);
			btnBuscaClientePrincipal.setEnabled(false);

			btnBuscarCliente.setEnabled(false);
			cbVendedorPrincipal.setEnabled(false);
			cbTipoVenda.setEnabled(false);
			cbFormaPagamentoPrincipal.setEnabled(false);
			cbFormaPagamentoDetalhes.setEnabled(false);
			cbCategoriaVenda.setEnabled(false);
			taObservacoes.setEnabled(false);
			tableContaReceber.setEnabled(false);
			tfEntradaFormaPagamento.setEnabled(false);
			btnEntrada.setEnabled(false);

			btnOramento.setEnabled(false);
			btnCondicional.setEnabled(false);
			btnVisualizarReciboNaoFiscalA4.setEnabled(false);
			btnVisualizarReciboNaoFiscal80mm.setEnabled(false);

			cbFuncionario.setEnabled(false);
			cbFuncionario.setForeground(Color.BLACK);
			dcDataHoraInicio.setEnabled(false);
			dcDataHoraFinal.setEnabled(false);
			taObservacoesItem.setEnabled(false);
			tfOutrosValores.setEnabled(false);
		}

		// Printing and fiscal buttons stay off for open, estornado and cancelled sales and come on
		// for the other statuses. Both branches turn off budget, conditional and previews, so
		// those four end disabled here; the constructor's loaded-sale branch and acaoSalvarVenda
		// enable them afterwards.
		if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ESTORNADO)
				|| controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.CANCELADO)
				|| controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {

			btnPromissoria58mm.setEnabled(false);
			btnGerarNotaFiscal.setEnabled(false);
			btnOramento.setEnabled(false);
			btnCondicional.setEnabled(false);
			btnVisualizarReciboNaoFiscalA4.setEnabled(false);
			btnVisualizarReciboNaoFiscal80mm.setEnabled(false);

			btnCarn.setEnabled(false);
			btnViaDeEntrega.setEnabled(false);
			btnReciboNoFiscal.setEnabled(false);
			btnPromissoriaFolhaA.setEnabled(false);
			btnViaCupom.setEnabled(false);
			btnPromissoria80mm.setEnabled(false);
			btnGerarNfce.setEnabled(false);
		} else {
			btnPromissoria58mm.setEnabled(true);
			btnGerarNotaFiscal.setEnabled(true);
			btnOramento.setEnabled(false);
			btnCondicional.setEnabled(false);
			btnVisualizarReciboNaoFiscalA4.setEnabled(false);
			btnVisualizarReciboNaoFiscal80mm.setEnabled(false);

			btnCarn.setEnabled(true);
			btnViaDeEntrega.setEnabled(true);
			btnReciboNoFiscal.setEnabled(true);
			btnPromissoriaFolhaA.setEnabled(true);
			btnViaCupom.setEnabled(true);
			btnPromissoria80mm.setEnabled(true);
			btnGerarNfce.setEnabled(true);
		}
		// A budget keeps NF-e emission available and tells the emission window not to lower
		// expositor stock.
		if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ORCAMENTO)) {
			baixarExpositor = false;
			btnGerarNotaFiscal.setEnabled(true);
		}
	}

	private void botaoOpcoesVenda() {

		// The credit amount chosen in the options dialog is written to the header whatever option
		// was picked, then the option number decides the action: 1 edit, 2 estorno, 3 exchange, 5
		// production, 6 boletos, 7 charges.
		OpcoesVenda opcoes = new OpcoesVenda(controleVenda.getVendaCabecalho());
		opcoes.setModal(true);
		opcoes.setLocationRelativeTo(null);
		opcoes.setVisible(true);
		controleVenda.getVendaCabecalho().setValorCredito(opcoes.getCreditoUtilizado());

		// Editar Venda
		if (opcoes.getOp() == 1) {

			// Editing needs a closed sale, no caixa already created from its receivables, and the
			// user's password.
			if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {

				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Não é possivel editar a venda, pois se encontra em aberto!");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);

			} else {

				if (controleVenda.verificaExixtenciaCaixa()) {

					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem(
							"Não é possivel editar a venda, pois já existe um caixa decorrente de uma conta a receber gerado por esta venda!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);

				} else {

					ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, true, null);
					confirmacaoSenha.setModal(true);
					confirmacaoSenha.setLocationRelativeTo(null);
					confirmacaoSenha.setVisible(true);

					if (confirmacaoSenha.getConfirmacao()) {
						editarVenda();
					}
				}
			}
		}

		// Estornar Venda
		if (opcoes.getOp() == 2) {

			// Estorno needs a closed sale and the user's password.
			if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {

				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Não é possivel estornar a venda, pois se encontra em aberto!");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);

			} else {

				ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, true, null);
				confirmacaoSenha.setModal(true);
				confirmacaoSenha.setLocationRelativeTo(null);
				confirmacaoSenha.setVisible(true);

				if (confirmacaoSenha.getConfirmacao()) {
					estornarVenda();
				}
			}
		}

		// Troca de produtos
		if (opcoes.getOp() == 3) {

			// Exchange needs a closed sale and the user's password.
			if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {

				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Não é possivel trocar produtos, pois se encontra em aberto!");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);

			} else {

				ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, true, null);
				confirmacaoSenha.setModal(true);
				confirmacaoSenha.setLocationRelativeTo(null);
				confirmacaoSenha.setVisible(true);

				if (confirmacaoSenha.getConfirmacao()) {
					trocarProduto();
				}
			}
		}

		// Solicitar produção
		if (opcoes.getOp() == 5) {
			solicitarProducao();
		}
		
		// Criar Boletos
		if (opcoes.getOp() == 6) {
			controleVenda.criarBoletosVendaFinalizada();
		}

		// Gerar Cobranças
		if (opcoes.getOp() == 7) {
			controleVenda.criarCobrancasVendaFinalizada();
		}
		// Totals and installments are redrawn after any option.
		atualizarTotais();
	}

	private void solicitarProducao() {

		// Builds one pending production order for this sale with one detail per sale item, then
		// saves it.
		controleProducao = new ControleProducao();
		controleProducao.setProducaoCabecalhoEdicao(new ProducaoCabecalho());
		controleProducao.getProducaoCabecalhoEdicao().setEmpresa(Logado.getEmpresa());
		controleProducao.getProducaoCabecalhoEdicao().setDataInicio(new Date());
		controleProducao.getProducaoCabecalhoEdicao().setUsuario(Logado.getUsuario());
		controleProducao.getProducaoCabecalhoEdicao().setStatusProducao(StatusProducao.PENDENTE);
		controleProducao.getProducaoCabecalhoEdicao().setVendaCabecalho(controleVenda.getVendaCabecalho());

		for (int i = 0; i < controleVenda.getVendaCabecalho().getVendaDetalheList().size(); i++) {

			ProducaoDetalhe producaoDetalhe = new ProducaoDetalhe();
			producaoDetalhe.setProduto(controleVenda.getVendaCabecalho().getVendaDetalheList().get(i).getProduto());
			producaoDetalhe.setEmpresa(Logado.getEmpresa());
			producaoDetalhe.setQuantidade(controleVenda.getVendaCabecalho().getVendaDetalheList().get(i).getQuantidade());
			// The unit cost is the sum of the item's composition costs, so a product without
			// composition entries gets 0.0.
			producaoDetalhe.setCustoUnitario(calcularCustoItensComposicao(
					controleVenda.getVendaCabecalho().getVendaDetalheList().get(i).getProduto()));
			// Custo total: custo unitário vezes a quantidade do item.
			producaoDetalhe.setCustoTotal(producaoDetalhe.getCustoUnitario() * producaoDetalhe.getQuantidade());
			producaoDetalhe.setSinc(false);
			producaoDetalhe.setStatusProducao(StatusProducao.PENDENTE);
			producaoDetalhe.setProducaoCabecalho(controleProducao.getProducaoCabecalhoEdicao());
			controleProducao.getProducaoCabecalhoEdicao().getProducaoDetalheList().add(producaoDetalhe);
		}

		controleProducao.salvar();

	}

	/**
	 * Adds each composition entry's custo as stored. Example: entries of 2.00 and 3.50 give 5.50;
	 * with 4 units the production detail's total is 22.00.
	 */
	public Double calcularCustoItensComposicao(Produto produto) {

		Double retono = 0.0;

		for (int i = 0; i < produto.getProdutoComposicaoList().size(); i++) {
			retono = retono + (produto.getProdutoComposicaoList().get(i).getCusto());
		}
		return retono;
	}

	private void estornarVenda() {

		// After confirmation the estorno, the save and the redraw run on a worker thread behind
		// the wait dialog.
		AlertaPergunta atencao = new AlertaPergunta();
		atencao.setTpMensagem("Gostaria de estornar esta venda?");
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);

		if (atencao.isOpcao()) {

			Thread tr = new Thread(new Runnable() {

				@Override
				public void run() {
					controleVenda.estornar();
					controleVenda.salvarVendaCabecalho();
					atualizarJanela();
				}
			});

			new Thread(new Runnable() {

				@Override
				public void run() {

					tr.start();
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
					aguarde.setUndecorated(true);
					aguarde.setLocationRelativeTo(null);
					aguarde.setVisible(true);
					try {
						tr.join();
						aguarde.dispose();
					} catch (InterruptedException e) {
					}
				}
			}).start();
		}
	}
	/**
	 * Picks a phone mask by digit count after stripping dashes, parentheses and dots: 8 gives
	 * ####-####, 9 #####-####, 10 (##)####-####, 11 (##)#####-####. Example: "11987654321" has 11
	 * digits and shows as (11)98765-4321. Errors are printed and the field keeps its text.
	 */
	private void mudaMascaraTelefone(JFormattedTextField format) {
		try {
			format.setValue(null);
			String nome = format.getText().replaceAll("-", "").replaceAll("\\(", "").replaceAll("\\)", "").replace(".",
					"");

			MaskFormatter mask = new MaskFormatter();

			switch (nome.length()) {

			case 8:

				mask.setMask("####-####");
				format.setFormatterFactory(new DefaultFormatterFactory(mask));

				break;
			case 9:

				mask.setMask("#####-####");
				format.setFormatterFactory(new DefaultFormatterFactory(mask));

				break;
			case 10:

				mask.setMask("(##)####-####");
				format.setFormatterFactory(new DefaultFormatterFactory(mask));

				break;
			case 11:

				mask.setMask("(##)#####-####");
				format.setFormatterFactory(new DefaultFormatterFactory(mask));

				break;
			}

			format.setText(nome);

		} catch (Exception e) {
			System.out.println(e);
		}

	}

	public void editarVenda() {

		// After confirmation the controller's edit step and the redraw run on a worker thread
		// behind the wait dialog.
		AlertaPergunta atencao = new AlertaPergunta();
		atencao.setTpMensagem("Gostaria de editar esta venda?");
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);

		if (atencao.isOpcao()) {

			Thread tr = new Thread(new Runnable() {

				@Override
				public void run() {

					controleVenda.editar();
					atualizarJanela();

				}
			});

			new Thread(new Runnable() {

				@Override
				public void run() {

					tr.start();
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
					aguarde.setUndecorated(true);
					aguarde.setLocationRelativeTo(null);
					aguarde.setVisible(true);
					try {
						tr.join();
						aguarde.dispose();
					} catch (InterruptedException e) {
					}
				}
			}).start();
		}
	}

	public void trocarProduto() {

		// After confirmation exchange mode starts: the current total is kept for comparison and
		// the item, discount and finalize controls are enabled again on the closed sale.
		AlertaPergunta atencao = new AlertaPergunta();
		atencao.setTpMensagem("Gostaria de trocar algum produto desta venda?");
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);

		if (atencao.isOpcao()) {

			Thread tr = new Thread(new Runnable() {

				@Override
				public void run() {

					troca = true;
					valorAnteriorTroca = controleVenda.getTotalGeral();
					tfCodProdutoAdd.setEnabled(true);
					btnBuscar.setEnabled(true);
					btnOk.setEnabled(true);
					btnExcluir.setEnabled(true);
					btnDetalhesItem.setEnabled(true);
					mntmDescontoNaVenda.setEnabled(true);
					btnFinalizarVenda.setEnabled(true);
					taObservacoes.setEnabled(true);

				}
			});

			new Thread(new Runnable() {

				@Override
				public void run() {

					tr.start();
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
					aguarde.setUndecorated(true);
					aguarde.setLocationRelativeTo(null);
					aguarde.setVisible(true);
					try {
						tr.join();
						aguarde.dispose();
					} catch (InterruptedException e) {
					}
				}
			}).start();
		}
	}

	private void buscarVeiculo() {
		
		// A chosen vehicle is stored in the header and its data shown; a cancelled search changes
		// nothing.
		BuscaVeiculo buscarVeiculo = new BuscaVeiculo();
		buscarVeiculo.setModal(true);
		buscarVeiculo.setLocationRelativeTo(null);
		buscarVeiculo.setVisible(true);
		
		if (buscarVeiculo.getVeiculoSelecionado() != null) {
			
			controleVenda.getVendaCabecalho().setVeiculo(buscarVeiculo.getVeiculoSelecionado());
			carregarDadosVeiculo();
		}
	}
	
	private void carregarDadosVeiculo() {
		
		// Shows the vehicle's name, plate and owner; without an image the placeholder picture is
		// used.
		limparDadosVeiculo();
		
		tfDescricaoVeiculo.setText(controleVenda.getVendaCabecalho().getVeiculo().getNome());
		tfPlaca.setText(controleVenda.getVendaCabecalho().getVeiculo().getPlaca());
		tfNomeProprietarioVeiculo.setText(controleVenda.getVendaCabecalho().getVeiculo().getNomeProprietario());
		if (controleVenda.getVendaCabecalho().getVeiculo().getImagem() != null) {
			exibirImagem();
		} else {
			lblImagem.setIcon(new ImageIcon(JanelaVenda.class.getResource("/br/com/galrivik/imagens/img/sem_imagem.png")));
		}
	}
	
	/**
	 * Decodes the vehicle's stored image bytes with ImageIO and shows them as the icon; read
	 * errors are printed and the previous icon stays.
	 */
	public void exibirImagem() {

		byte[] foto = null;
		BufferedImage img = null;
		
		try {
			
			img = ImageIO.read(new ByteArrayInputStream(controleVenda.getVendaCabecalho().getVeiculo().getImagem()));
			lblImagem.setIcon(new ImageIcon(img));	

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void limparDadosVeiculo() {
		tfDescricaoVeiculo.setText("");
		tfPlaca.setText("");
		tfNomeProprietarioVeiculo.setText("");
	}
	
	private void verificarTabelaPrecos() {
		// Runs the price table check for each item, used whenever the payment method changes.
		for (int i = 0; i < controleVenda.getVendaCabecalho().getVendaDetalheList().size(); i++) {
			controleVenda.verificaTabelaPreco(controleVenda.getVendaCabecalho().getVendaDetalheList().get(i));
		}
	}

	/**
	 * Shows products and services as whole percentages of the total. Example: total 200, products
	 * 150, services 50 gives 75% and 25%. A zero or negative total shows 0% for both.
	 */
	public void calcularPercentuais(double total, double produtos, double servicos) {
	    if (total <= 0) {
	    	lblPercentualProdutos.setText(String.format("%.0f%%", 0.0));
	        lblPercentualServicos.setText(String.format("%.0f%%", 0.0));
	        return;
	    }

	    double percProdutos = (produtos / total) * 100;
	    double percServicos = (servicos / total) * 100;

	    lblPercentualProdutos.setText(String.format("%.0f%%", percProdutos));
	    lblPercentualServicos.setText(String.format("%.0f%%", percServicos));
	}
	
	private void finalizarVendaTroca(Double valor, FluxoCaixa fluxoCaixa, Date data, FormaPagamento formaPagamento) {

		// A PIX method charges through criaPix, whose success path runs the full
		// finalizarVendaComSucesso.
		if (controleVenda.getVendaCabecalho().getFormaPagamento().getGerarPix()) {
			criaPix();
		} else {

			// Sem parcelas conta como pagamento à vista; sem número de parcelas, como a prazo
			boolean dinheiro = true;
			try {
				if (formaPagamento.getNumeroParcelas() == 0) {

					dinheiro = true;
				} else {
					dinheiro = false;
				}
			} catch (Exception e) {
				dinheiro = false;
			}

			// Cash settlement: the change dialog opens for the difference, and a caixa is created
			// only when that difference is positive, so a refund creates none.
			if (dinheiro) {

				if (calcularTroco(valor)) {
					controleVenda.getVendaCabecalho().setStatus(StatusVenda.FINALIZADO);
					controleVenda.finalizarVendaCabecalho();

					if (valor > 0) {
						controleVenda.criarCaixa(valor, fluxoCaixa, new Date(), formaPagamento, null);

						AlertaConfirmacao confirmacao = new AlertaConfirmacao();
						confirmacao.setTpMensagem("Caixas criados com sucesso!");
						confirmacao.setModal(true);
						confirmacao.setLocationRelativeTo(null);
						confirmacao.setVisible(true);
					}
				} else {

					btnFinalizarVenda.setEnabled(true);
				}
			} else {

				// Non-cash settlement: after confirmation the sale is finalized and a receivable
				// is created for the difference with the chosen method.
				AlertaPergunta atencao = new AlertaPergunta();
				atencao.setTpMensagem("Finalizar a troca do cliente " + controleVenda.getVendaCabecalho().getCliente().getRazaoSocial() + "?");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);

				if (atencao.isOpcao()) {

					controleVenda.getVendaCabecalho().setStatus(StatusVenda.FINALIZADO);
					controleVenda.finalizarVendaCabecalho();
					if (!dinheiro) {
						controleVenda.criarContaReceberTroca(valor, formaPagamento);
					}

				} else {

					btnFinalizarVenda.setEnabled(true);
				}
			}
			// Any credit used is recorded as a negative client credit here.
			if (controleVenda.getVendaCabecalho().getValorCredito() != 0) {
				criarCredito();
			}
		}
	}

	/**
	 * Keeps combo items black on white in every status, while marking them disabled when the sale
	 * is not open.
	 */
	class DisabledItemRenderer extends BasicComboBoxRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(

				JList<?> list, Object value, int index, boolean isSelected,

				boolean cellHasFocus) {

			Component component = super.getListCellRendererComponent(list,

					value, index, isSelected, cellHasFocus);

			if (!controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {

				component.setEnabled(false);

				component.setForeground(Color.BLACK);

				component.setBackground(Color.WHITE);

			} else {

				component.setEnabled(true);

				component.setForeground(Color.BLACK);

				component.setBackground(Color.WHITE);

			}

			return component;

		}

	}

	/**
	 * monta os componentes da janelaVenda, seus atalhos de teclado e as acoes
	 * dos botoes, menus e campos
	 */

	private void carregarJanela() {

		// The frame uses DO_NOTHING_ON_CLOSE, so this listener alone decides whether the window
		// closes.
		addWindowListener(new WindowAdapter() {

			@Override

			public void windowOpened(WindowEvent e) {

			}

			@Override

			public void windowClosing(WindowEvent e) {

				// Only an open sale with items asks before closing; in every case that closes, the
				// open-sale register is released first.
				if (controleVenda.getVendaCabecalho() != null

						&& controleVenda.getVendaCabecalho().getStatus().equals(

								StatusVenda.ABERTO)

						&& controleVenda.getVendaCabecalho()

								.getVendaDetalheList().size() > 0) {

					AlertaPergunta atencao = new AlertaPergunta();

					atencao.setTpMensagem(

							"ATEN"

									+ "\u00C7"

									+ "\u00C3"

									+ "O!!! Existem itens na venda. Gostaria de fechar mesmo assim?");

					atencao.setModal(true);

					atencao.setLocationRelativeTo(JanelaVenda.this);

					atencao.setAlwaysOnTop(true);

					atencao.setVisible(true);

					if (atencao.isOpcao()) {

						VerificaVendaAberta.fechandoVenda();

						JanelaVenda.this.dispose();

					}

				} else {

					VerificaVendaAberta.fechandoVenda();

					JanelaVenda.this.dispose();

				}

			}

		});

		// WHEN_IN_FOCUSED_WINDOW makes the function keys work from any field in the window.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(

				KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),

				"buscarProduto");

		getRootPane().getActionMap().put("buscarProduto", new AbstractAction(

				"buscarProduto") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				// Product search is blocked only for a finalized sale.
				if (controleVenda.getVendaCabecalho().getStatus() != StatusVenda.FINALIZADO) {

					botaoLocalizarProduto();

				} else {

					AlertaAtencao atencao = new AlertaAtencao();

					atencao.setTpMensagem("Op"

							+ "\u00E7"

							+ "\u00E3o indisponivel para a venda com o status FINALIZADA");

					atencao.setModal(true);

					atencao.setLocationRelativeTo(null);

					atencao.setVisible(true);

				}

			}

		});

		// F2 starts a new sale.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(

				KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "novaVenda");

		getRootPane().getActionMap().put("novaVenda", new AbstractAction(

				"novaVenda") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {

				novaVenda();

			}

		});

		// F3 saves the sale without the recalculation done by the Salvar button.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(

				KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "salvarVenda");

		getRootPane().getActionMap().put("salvarVenda", new AbstractAction(

				"salvarVenda") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {

				acaoSalvarVenda();

			}

		});

		// F4 removes selected items; a finalized sale allows it only in exchange mode.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(

				KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "acaoItemDel");

		getRootPane().getActionMap().put("acaoItemDel", new AbstractAction(

				"acaoItemDel") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {

				if (controleVenda.getVendaCabecalho().getStatus() == StatusVenda.FINALIZADO && !troca) {

					AlertaAtencao atencao = new AlertaAtencao();

					atencao.setTpMensagem("Op"

							+ "\u00E7"

							+ "\u00E3o indisponivel para a venda com o status FINALIZADA");

					atencao.setModal(true);

					atencao.setLocationRelativeTo(null);

					atencao.setVisible(true);

				} else {

					acaoExcluirItem();

				}

			}

		});

		// F5 opens the item edit dialog unless the sale is finalized.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(

				KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "detalhesProduto");

		getRootPane().getActionMap().put("detalhesProduto", new AbstractAction(

				"detalhesProduto") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {

				if (controleVenda.getVendaCabecalho().getStatus() != StatusVenda.FINALIZADO) {

					abrirDetalhesProduto();

				} else {

					AlertaAtencao atencao = new AlertaAtencao();

					atencao.setTpMensagem("Op"

							+ "\u00E7"

							+ "\u00E3o indisponivel para a venda com o status FINALIZADA");

					atencao.setModal(true);

					atencao.setLocationRelativeTo(null);

					atencao.setVisible(true);

				}

			}

		});

		// F10 finalizes. Unlike the Finalizar button it has no separate exchange branch and always
		// requires available stock.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(

				KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0),

				"finalizarVenda");

		getRootPane().getActionMap().put("finalizarVenda", new AbstractAction(

				"finalizarVenda") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {

				// A required but empty category stops here, opening tab 1 and focusing the
				// category combo.
				if(Logado.getEmpresa().getExigirCategoriaVenda() && cbCategoriaVenda.getSelectedIndex()==-1) {
					
					AlertaAtencao atencao = new AlertaAtencao();

					atencao.setTpMensagem("ATEN"

							+ "\u00C7"

							+ "\u00C3"

							+ "O!!! Para concluir a venda, é necessário informar a categoria da venda");

					atencao.setModal(true);

					atencao.setLocationRelativeTo(null);

					atencao.setVisible(true);

					tabbedPane.setSelectedIndex(1);
					cbCategoriaVenda.requestFocus();
					
				} else {

					// Recomputes totals before the stock check, so the check sees current
					// quantities.
					controleVenda.verificarUnidadeMinutos();

					atualizarTotais();

					if (controleVenda.estoqueDisponivel()) {

						// Roles marked getSenhaVenda confirm with a password; the confirming user
						// becomes the sale's user and, after finalizar, the logged-in user.
						if (Logado.getUsuario().getCargo().getSenhaVenda()) {

							ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true, false,

									null);

							confirmacaoSenha.setModal(true);

							confirmacaoSenha.setLocationRelativeTo(null);

							confirmacaoSenha.setVisible(true);

							if (confirmacaoSenha.getConfirmacao()) {

								controleVenda.getVendaCabecalho().setUsuario(confirmacaoSenha.getUsuario());

								// An empty sale type stops finalization and sends focus to the
								// type combo on tab 1.
								if (cbTipoVenda.getSelectedIndex() == -1) {

									AlertaAtencao atencao = new AlertaAtencao();

									atencao.setTpMensagem("ATEN"

											+ "\u00C7"

											+ "\u00C3"

											+ "O!!! Para concluir a venda,"

											+ " \u00E9"

											+ " necess\u00E1rio informar o tipo da venda");

									atencao.setModal(true);

									atencao.setLocationRelativeTo(null);

									atencao.setVisible(true);

									tabbedPane.setSelectedIndex(1);

									cbTipoVenda.requestFocus();

								} else {

									finalizar();

									Logado.setUsuario(confirmacaoSenha.getUsuario());

								}

							}

						} else {

							if (cbTipoVenda.getSelectedIndex() == -1) {

								AlertaAtencao atencao = new AlertaAtencao();

								atencao.setTpMensagem("ATEN"

										+ "\u00C7"

										+ "\u00C3"

										+ "O!!! Para concluir a venda,"

										+ " \u00E9"

										+ " necess\u00E1rio informar o tipo da venda");

								atencao.setModal(true);

								atencao.setLocationRelativeTo(null);

								atencao.setVisible(true);

								tabbedPane.setSelectedIndex(1);

								cbTipoVenda.requestFocus();

							} else {

								finalizar();

							}

						}

					} else {

						AlertaAtencao atencao = new AlertaAtencao();

						atencao.setTpMensagem("ATEN"

								+ "\u00C7"

								+ "\u00C3"

								+ "O!!! Um ou mais Produto com estoque insuficiente!");

						atencao.setModal(true);

						atencao.setLocationRelativeTo(null);

						atencao.setVisible(true);

					}

				}

			}

		});

		// F11 cancels the sale unless it is finalized.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(

				KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0),

				"cancelarVenda");

		getRootPane().getActionMap().put("cancelarVenda", new AbstractAction(

				"cancelarVenda") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {

				try {

					// An exception from the controller's status check is swallowed, and then
					// nothing is cancelled.
					controleVenda.verificarStatusVenda();

					if (controleVenda.getVendaCabecalho().getStatus() != StatusVenda.FINALIZADO) {

						acaoCancelarVenda();

					} else {

						AlertaAtencao atencao = new AlertaAtencao();

						atencao.setTpMensagem("Op"

								+ "\u00E7"

								+ "\u00E3o indisponivel para a venda com o status FINALIZADA");

						atencao.setModal(true);

						atencao.setLocationRelativeTo(null);

						atencao.setVisible(true);

					}

				} catch (Exception e) {

				}

			}

		});

		// F12 opens the sale options.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(

				KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "opcoes");

		getRootPane().getActionMap().put("opcoes", new AbstractAction("opcoes") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {

				botaoOpcoesVenda();

			}

		});

		// Escape returns focus to the product code field.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(

				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "esc");

		getRootPane().getActionMap().put("esc", new AbstractAction("esc") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {

				tfCodProdutoAdd.requestFocus();

			}

		});

		// Delete removes the selected items unless the sale is finalized.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(

				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),

				"deleteItemDel");

		getRootPane().getActionMap().put("deleteItemDel", new AbstractAction(

				"deleteItemDel") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {

				if (controleVenda.getVendaCabecalho().getStatus() != StatusVenda.FINALIZADO) {

					acaoExcluirItem();

				} else {

					AlertaAtencao atencao = new AlertaAtencao();

					atencao.setTpMensagem("Op"

							+ "\u00E7"

							+ "\u00E3o indisponivel para a venda com o status FINALIZADA");

					atencao.setModal(true);

					atencao.setLocationRelativeTo(null);

					atencao.setVisible(true);

				}

			}

		});

		// Both arrow keys focus the item table and select its first row; on an empty table the
		// exception is ignored.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(

				KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");

		getRootPane().getActionMap().put("up", new AbstractAction("up") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {

				tableItensVenda.requestFocus();

				try {

					tableItensVenda.setRowSelectionInterval(0, 0);

				} catch (Exception e) {

				}

			}

		});

		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(

				KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "down");

		getRootPane().getActionMap().put("down", new AbstractAction("down") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent evt) {

				tableItensVenda.requestFocus();

				try {

					tableItensVenda.setRowSelectionInterval(0, 0);

				} catch (Exception e) {

				}

			}

		});

		setIconImage(

				Toolkit.getDefaultToolkit()

						.getImage(

								JanelaVenda.class

										.getResource("/br/com/galrivik/imagens/icon/vendaDetalhada_24.png")));

		// Closing is handled by the windowClosing listener above.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		setTitle("Venda detalhada - Velejar"

				+ " Software");

		setBounds(100, 100, 1093, 727);

		contentPane = new JPanel();

		contentPane.setBackground(Color.DARK_GRAY);

		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));

		setContentPane(contentPane);

		tabbedPane = new JTabbedPane(JTabbedPane.TOP);

		tabbedPane.setForeground(Color.DARK_GRAY);

		tabbedPane.setBackground(Color.WHITE);

		JPanel panel_4 = new JPanel();

		panel_4.setBackground(Color.DARK_GRAY);

		btnNovaVenda = new JButton("Nova"

				+ " - F2");

		// Same action as F2.
		btnNovaVenda.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				novaVenda();
			}
		});
		btnNovaVenda.setIcon(

				new ImageIcon(

						JanelaVenda.class.getResource("/br/com/galrivik/imagens/icon/novo_24.png")));
		btnNovaVenda.setForeground(Color.WHITE);

		btnNovaVenda.setBackground(Color.DARK_GRAY);

		btnCancelarVenda = new JButton("Canc"

				+ " - F11");

		// Same as F11 but without the finalized check here; acaoCancelarVenda refuses any status
		// other than open.
		btnCancelarVenda.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {

					controleVenda.verificarStatusVenda();

					acaoCancelarVenda();

				} catch (Exception e1) {

				}
			}
		});
		btnCancelarVenda.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/alerta_amarelo_24.png")));
		btnCancelarVenda.setForeground(Color.WHITE);

		btnCancelarVenda.setBackground(Color.DARK_GRAY);

		btnSalvar = new JButton("Salvar"

				+ " - F3");

		// Checks status, recomputes totals and then asks to save.
		btnSalvar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				try {

					controleVenda.verificarStatusVenda();

					controleVenda.verificarUnidadeMinutos();

					atualizarTotais();

					acaoSalvarVenda();

				} catch (Exception e1) {

				}

			}
		});
		btnSalvar.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/salvar_24.png")));
		btnSalvar.setForeground(Color.WHITE);

		btnSalvar.setBackground(Color.DARK_GRAY);

		btnFinalizarVenda = new JButton("Finalizar"

				+ " - F10");

		// Finalizar button: a required category is checked first, then costs and totals are
		// recomputed before the chosen path.
		btnFinalizarVenda.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if(Logado.getEmpresa().getExigirCategoriaVenda() && cbCategoriaVenda.getSelectedIndex()==-1) {
					
					AlertaAtencao atencao = new AlertaAtencao();

					atencao.setTpMensagem("ATEN"

							+ "\u00C7"

							+ "\u00C3"

							+ "O!!! Para concluir a venda, é necessário informar a categoria da venda");

					atencao.setModal(true);

					atencao.setLocationRelativeTo(null);

					atencao.setVisible(true);

					tabbedPane.setSelectedIndex(1);
					cbCategoriaVenda.requestFocus();
					
				} else {

					controleVenda.recalcularCustos();

					controleVenda.verificarUnidadeMinutos();

					atualizarTotais();

					try {

						controleVenda.verificarStatusVenda();

						// Exchange mode goes straight to finalizar, after the password when the
						// role needs one, without stock or type checks.
						if (troca) {

							if (Logado.getUsuario().getCargo().getSenhaVenda()) {

								ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true,
										false, null);

								confirmacaoSenha.setModal(true);

								confirmacaoSenha.setLocationRelativeTo(null);

								confirmacaoSenha.setVisible(true);

								if (confirmacaoSenha.getConfirmacao()) {

									finalizar();

									Logado.setUsuario(confirmacaoSenha.getUsuario());

								}

							} else {

								finalizar();

							}

						} else if (Logado.getEmpresa().getVenderSemEstoque()) {

							// Companies that sell without stock skip the stock check but still
							// need the password, when required, and a sale type.
							if (Logado.getUsuario().getCargo().getSenhaVenda()) {

								ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true,
										false, null);

								confirmacaoSenha.setModal(true);

								confirmacaoSenha.setLocationRelativeTo(null);

								confirmacaoSenha.setVisible(true);

								if (confirmacaoSenha.getConfirmacao()) {

									controleVenda.getVendaCabecalho().setUsuario(confirmacaoSenha.getUsuario());

									if (cbTipoVenda.getSelectedIndex() == -1) {

										AlertaAtencao atencao = new AlertaAtencao();

										atencao.setTpMensagem("ATEN"

												+ "\u00C7"

												+ "\u00C3"

												+ "O!!! Para concluir a venda,"

												+ " \u00E9"

												+ " necess\u00E1rio informar o tipo da venda");

										atencao.setModal(true);

										atencao.setLocationRelativeTo(null);

										atencao.setVisible(true);

										tabbedPane.setSelectedIndex(1);

										cbTipoVenda.requestFocus();

									} else {

										finalizar();

										Logado.setUsuario(confirmacaoSenha.getUsuario());

									}

								}

							} else {

								if (cbTipoVenda.getSelectedIndex() == -1) {

									AlertaAtencao atencao = new AlertaAtencao();

									atencao.setTpMensagem("ATEN"

											+ "\u00C7"

											+ "\u00C3"

											+ "O!!! Para concluir a venda,"

											+ " \u00E9"

											+ " necess\u00E1rio informar o tipo da venda");

									atencao.setModal(true);

									atencao.setLocationRelativeTo(null);

									atencao.setVisible(true);

									tabbedPane.setSelectedIndex(1);

									cbTipoVenda.requestFocus();

								} else {

									finalizar();

								}

							}

						} else if (controleVenda.estoqueDisponivel()) {

							// Otherwise stock must be available, with the same password and type
							// checks.
							if (Logado.getUsuario().getCargo().getSenhaVenda()) {

								ConfirmacaoSenha confirmacaoSenha = new ConfirmacaoSenha(Logado.getUsuario(), true,
										false, null);

								confirmacaoSenha.setModal(true);

								confirmacaoSenha.setLocationRelativeTo(null);

								confirmacaoSenha.setVisible(true);

								if (confirmacaoSenha.getConfirmacao()) {

									controleVenda.getVendaCabecalho().setUsuario(confirmacaoSenha.getUsuario());

									if (cbTipoVenda.getSelectedIndex() == -1) {

										AlertaAtencao atencao = new AlertaAtencao();

										atencao.setTpMensagem("ATEN"

												+ "\u00C7"

												+ "\u00C3"

												+ "O!!! Para concluir a venda,"

												+ " \u00E9"

												+ " necess\u00E1rio informar o tipo da venda");

										atencao.setModal(true);

										atencao.setLocationRelativeTo(null);

										atencao.setVisible(true);

										tabbedPane.setSelectedIndex(1);

										cbTipoVenda.requestFocus();

									} else {

										finalizar();

										Logado.setUsuario(confirmacaoSenha.getUsuario());

									}

								}

							} else {

								if (cbTipoVenda.getSelectedIndex() == -1) {

									AlertaAtencao atencao = new AlertaAtencao();

									atencao.setTpMensagem("ATEN"

											+ "\u00C7"

											+ "\u00C3"

											+ "O!!! Para concluir a venda,"

											+ " \u00E9"

											+ " necess\u00E1rio informar o tipo da venda");

									atencao.setModal(true);

									atencao.setLocationRelativeTo(null);

									atencao.setVisible(true);

									tabbedPane.setSelectedIndex(1);

									cbTipoVenda.requestFocus();

								} else {

									finalizar();

								}

							}

						} else {

							// Stock is short: finalization stops with a warning.
							AlertaAtencao atencao = new AlertaAtencao();

							atencao.setTpMensagem("ATEN"

									+ "\u00C7"

									+ "\u00C3"

									+ "O!!! Um ou mais Produtos com estoque insuficiente!");

							atencao.setModal(true);

							atencao.setLocationRelativeTo(null);

							atencao.setVisible(true);

						}

					} catch (Exception e1) {

					}

				}

			}
		});
		btnFinalizarVenda.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/check_verde_24.png")));
		btnFinalizarVenda.setForeground(Color.WHITE);

		btnFinalizarVenda.setBackground(Color.DARK_GRAY);

		btnDetalhesItem = new JButton("Det."

				+ " - F5");

		// Same action as F5, without the status check.
		btnDetalhesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				abrirDetalhesProduto();

			}
		});
		btnDetalhesItem.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/atualizar_24.png")));
		btnDetalhesItem.setForeground(Color.WHITE);

		btnDetalhesItem.setBackground(Color.DARK_GRAY);

		btnExcluir = new JButton("Exc"

				+ " - F4");

		// Same action as F4, without the status check.
		btnExcluir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				acaoExcluirItem();

			}
		});
		btnExcluir.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/excluir_24.png")));
		btnExcluir.setForeground(Color.WHITE);

		btnExcluir.setBackground(Color.DARK_GRAY);

		JButton btnOpesF = new JButton("Op"

				+ "\u00E7"

				+ "\u00F5"

				+ "es - F12");

		// Same action as F12; the button's right-click menu holds forced editing.
		btnOpesF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				botaoOpcoesVenda();

			}
		});
		btnOpesF.setForeground(Color.WHITE);

		btnOpesF.setBackground(Color.DARK_GRAY);

		btnOpesF.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/opcoes_24.png")));

		GroupLayout gl_contentPane = new GroupLayout(contentPane);

		gl_contentPane.setHorizontalGroup(

				gl_contentPane.createParallelGroup(Alignment.TRAILING)

						.addGroup(

								gl_contentPane.createSequentialGroup()

										.addContainerGap()

										.addGroup(

												gl_contentPane.createParallelGroup(Alignment.TRAILING)

														.addComponent(

																tabbedPane,

																Alignment.LEADING,

																GroupLayout.PREFERRED_SIZE,

																GroupLayout.DEFAULT_SIZE,

																Short.MAX_VALUE)

														.addGroup(

																Alignment.LEADING,

																gl_contentPane.createSequentialGroup()

																		.addComponent(btnNovaVenda)

																		.addPreferredGap(ComponentPlacement.RELATED)

																		.addComponent(btnSalvar)

																		.addPreferredGap(ComponentPlacement.RELATED)

																		.addComponent(btnExcluir)

																		.addPreferredGap(ComponentPlacement.RELATED)

																		.addComponent(btnDetalhesItem)

																		.addPreferredGap(

																				ComponentPlacement.RELATED,

																				81,

																				Short.MAX_VALUE)

																		.addComponent(btnFinalizarVenda)

																		.addPreferredGap(ComponentPlacement.RELATED)

																		.addComponent(btnCancelarVenda)

																		.addPreferredGap(ComponentPlacement.RELATED)

																		.addComponent(

																				btnOpesF,

																				GroupLayout.PREFERRED_SIZE,

																				152,

																				GroupLayout.PREFERRED_SIZE))

														.addComponent(

																panel_4,

																Alignment.LEADING,

																GroupLayout.DEFAULT_SIZE,

																GroupLayout.DEFAULT_SIZE,

																Short.MAX_VALUE))
										.addContainerGap()));

		gl_contentPane.setVerticalGroup(

				gl_contentPane.createParallelGroup(Alignment.TRAILING)

						.addGroup(

								gl_contentPane.createSequentialGroup()

										.addComponent(

												tabbedPane,

												GroupLayout.PREFERRED_SIZE,

												513,

												Short.MAX_VALUE)

										.addPreferredGap(ComponentPlacement.RELATED)

										.addComponent(

												panel_4,

												GroupLayout.PREFERRED_SIZE,

												89,

												GroupLayout.PREFERRED_SIZE)

										.addPreferredGap(ComponentPlacement.RELATED)

										.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)

												.addComponent(btnNovaVenda)

												.addComponent(btnSalvar)

												.addComponent(btnCancelarVenda)

												.addComponent(btnFinalizarVenda)

												.addComponent(btnOpesF)

												.addComponent(

														btnExcluir,

														GroupLayout.PREFERRED_SIZE,

														34,

														GroupLayout.PREFERRED_SIZE)

												.addComponent(

														btnDetalhesItem,

														GroupLayout.PREFERRED_SIZE,

														34,

														GroupLayout.PREFERRED_SIZE))

										.addContainerGap()));

		JPopupMenu popupMenu_7 = new JPopupMenu();

		addPopup(btnOpesF, popupMenu_7);

		JMenuItem mntmEdioForada = new JMenuItem("Edi"

				+ "\u00E7"

				+ "\u00E3o for"

				+ "\u00E7"

				+ "ada - ignora caixas");

		mntmEdioForada.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				JLabel label = new JLabel("Digite a senha:");

				JPasswordField jpf = new JPasswordField();

				// The typed text is read from the password field after the dialog closes,
				// whichever button was used.
				JOptionPane.showConfirmDialog(null, new Object[] { label, jpf }, "Senha:", JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.PLAIN_MESSAGE);

				String senhaDigitada = new String(jpf.getPassword());

				// Forced editing, which ignores cash registers, runs only when the typed text
				// matches the senha.edicao.forcada setting; without it nothing matches.
				if (senhaDigitada.equals(ParametrosSistema.getServico("senha.edicao.forcada", null))) {

					editarVenda();

				} else {

					JOptionPane.showMessageDialog(null, "Senha incorreta!");

				}

			}

		});

		mntmEdioForada.setBackground(Color.WHITE);

		mntmEdioForada.setIcon(

				new ImageIcon(

						JanelaVenda.class.getResource("/br/com/galrivik/imagens/icon/seguranca_24.png")));

		popupMenu_7.add(mntmEdioForada);

		JLabel lblQtd_1 = new JLabel("Qtd itens:");

		lblQtd_1.setForeground(Color.WHITE);

		tfQtdTotal = new JTextField();

		tfQtdTotal.setEditable(false);

		tfQtdTotal.setHorizontalAlignment(SwingConstants.CENTER);

		tfQtdTotal.setFont(new Font("Dialog", Font.BOLD, 22));

		tfQtdTotal.setBackground(Color.DARK_GRAY);

		tfQtdTotal.setForeground(Color.WHITE);

		tfQtdTotal.setColumns(10);

		tfSubTotal = new JTextField();

		tfSubTotal.setEditable(false);

		tfSubTotal.setHorizontalAlignment(SwingConstants.CENTER);

		tfSubTotal.setFont(new Font("Dialog", Font.BOLD, 22));

		tfSubTotal.setBackground(Color.DARK_GRAY);

		tfSubTotal.setForeground(Color.WHITE);

		tfSubTotal.setColumns(10);

		JLabel lblSubTotal = new JLabel("Sub."

				+ " Total:");

		lblSubTotal.setForeground(Color.WHITE);

		tfDesconto = new JTextField();

		tfDesconto.setEditable(false);

		tfDesconto.setHorizontalAlignment(SwingConstants.CENTER);

		tfDesconto.setFont(new Font("Dialog", Font.BOLD, 22));

		tfDesconto.setBackground(Color.DARK_GRAY);

		tfDesconto.setForeground(Color.WHITE);

		tfDesconto.setColumns(10);

		JLabel lblDesconto = new JLabel("Desconto:");

		lblDesconto.setForeground(Color.WHITE);

		tfTotalGeral = new JTextField();

		tfTotalGeral.setEditable(false);

		tfTotalGeral.setHorizontalAlignment(SwingConstants.CENTER);

		tfTotalGeral.setFont(new Font("Dialog", Font.BOLD, 22));

		tfTotalGeral.setForeground(new Color(0, 191, 255));

		tfTotalGeral.setBackground(Color.DARK_GRAY);

		tfTotalGeral.setColumns(10);

		JLabel lblTotalGeral = new JLabel("Total geral:");

		lblTotalGeral.setForeground(Color.WHITE);

		tfJuros = new JTextField();

		tfJuros.setEditable(false);

		tfJuros.setHorizontalAlignment(SwingConstants.CENTER);

		tfJuros.setForeground(Color.WHITE);

		tfJuros.setFont(new Font("Dialog", Font.BOLD, 22));

		tfJuros.setColumns(10);

		tfJuros.setBackground(Color.DARK_GRAY);

		JLabel lblJuros = new JLabel("Juros:");

		lblJuros.setForeground(Color.WHITE);

		// Shows the sale status; definirStatusVenda sets its text and colour.
		lblStatusVenda = new JLabel("");

		lblStatusVenda.setHorizontalAlignment(SwingConstants.RIGHT);

		lblStatusVenda.setForeground(Color.LIGHT_GRAY);

		lblStatusVenda.setFont(new Font("Dialog", Font.BOLD, 24));

		// Weight labels written by atualizarTotais with three decimals.
		tfPesoBruto = new JLabel("0.000Kg");

		tfPesoBruto.setForeground(Color.WHITE);

		JLabel lblQtd_1_1_2 = new JLabel("Peso bruto:");

		lblQtd_1_1_2.setFont(new Font("Dialog", Font.PLAIN, 12));

		lblQtd_1_1_2.setForeground(Color.WHITE);

		tfPesoLiquido = new JLabel("0.000Kg");

		tfPesoLiquido.setForeground(Color.WHITE);

		JLabel lblQtd_1_1 = new JLabel("Peso liquido:");

		lblQtd_1_1.setFont(new Font("Dialog", Font.PLAIN, 12));

		lblQtd_1_1.setForeground(Color.WHITE);

		GroupLayout gl_panel_4 = new GroupLayout(panel_4);

		gl_panel_4.setHorizontalGroup(gl_panel_4.createParallelGroup(Alignment.LEADING)

				.addGroup(gl_panel_4.createSequentialGroup()

						.addContainerGap()

						.addGroup(gl_panel_4.createParallelGroup(Alignment.TRAILING)

								.addGroup(gl_panel_4.createSequentialGroup()

										.addGroup(gl_panel_4.createParallelGroup(Alignment.LEADING)

												.addComponent(tfQtdTotal, 0, 0, Short.MAX_VALUE)

												.addComponent(lblQtd_1))

										.addGap(18)

										.addGroup(gl_panel_4.createParallelGroup(Alignment.LEADING).addComponent(lblSubTotal)

												.addComponent(

														tfSubTotal,

														GroupLayout.PREFERRED_SIZE,

														142,

														GroupLayout.PREFERRED_SIZE)))

								.addGroup(Alignment.LEADING, gl_panel_4.createSequentialGroup()

										.addComponent(lblQtd_1_1).addPreferredGap(ComponentPlacement.RELATED)

										.addComponent(

												tfPesoLiquido,

												GroupLayout.PREFERRED_SIZE,

												92,

												GroupLayout.PREFERRED_SIZE)))

						.addGap(18)

						.addGroup(gl_panel_4.createParallelGroup(Alignment.LEADING)

								.addGroup(gl_panel_4.createSequentialGroup()

										.addGroup(gl_panel_4.createParallelGroup(Alignment.LEADING)

												.addComponent(

														tfDesconto,

														GroupLayout.PREFERRED_SIZE,

														144,

														GroupLayout.PREFERRED_SIZE)

												.addComponent(lblDesconto))

										.addGap(18)

										.addGroup(gl_panel_4.createParallelGroup(Alignment.LEADING)

												.addComponent(

														tfJuros,

														GroupLayout.PREFERRED_SIZE,

														144,

														GroupLayout.PREFERRED_SIZE)

												.addComponent(lblJuros))

										.addPreferredGap(ComponentPlacement.RELATED, 28, Short.MAX_VALUE)

										.addComponent(

												lblStatusVenda,

												GroupLayout.PREFERRED_SIZE,

												230,

												GroupLayout.PREFERRED_SIZE)

										.addPreferredGap(ComponentPlacement.UNRELATED)

										.addGroup(gl_panel_4.createParallelGroup(Alignment.LEADING)

												.addComponent(lblTotalGeral, Alignment.TRAILING)

												.addComponent(

														tfTotalGeral,

														Alignment.TRAILING,

														GroupLayout.PREFERRED_SIZE,

														209,

														GroupLayout.PREFERRED_SIZE)))

								.addGroup(gl_panel_4.createSequentialGroup().addComponent(lblQtd_1_1_2)

										.addPreferredGap(ComponentPlacement.RELATED)

										.addComponent(

												tfPesoBruto,

												GroupLayout.PREFERRED_SIZE,

												92,

												GroupLayout.PREFERRED_SIZE)

										.addContainerGap()))));

		gl_panel_4.setVerticalGroup(gl_panel_4.createParallelGroup(Alignment.LEADING)

				.addGroup(gl_panel_4.createSequentialGroup()

						.addGroup(gl_panel_4.createParallelGroup(Alignment.LEADING)

								.addGroup(gl_panel_4.createSequentialGroup()

										.addGroup(

												gl_panel_4.createParallelGroup(Alignment.BASELINE)

														.addComponent(lblQtd_1)

														.addComponent(lblSubTotal)

														.addComponent(lblDesconto)

														.addComponent(lblJuros))

										.addPreferredGap(ComponentPlacement.RELATED)

										.addGroup(

												gl_panel_4.createParallelGroup(Alignment.BASELINE)

														.addComponent(

																tfQtdTotal,

																GroupLayout.PREFERRED_SIZE,

																39,

																GroupLayout.PREFERRED_SIZE)

														.addComponent(tfSubTotal, GroupLayout.DEFAULT_SIZE, 39, Short.MAX_VALUE)

														.addComponent(tfDesconto, GroupLayout.DEFAULT_SIZE, 39, Short.MAX_VALUE)

														.addComponent(

																tfJuros,

																GroupLayout.PREFERRED_SIZE,

																39,

																GroupLayout.PREFERRED_SIZE)))

								.addGroup(gl_panel_4.createSequentialGroup().addComponent(lblTotalGeral)

										.addPreferredGap(ComponentPlacement.RELATED)

										.addGroup(

												gl_panel_4.createParallelGroup(Alignment.BASELINE)

														.addComponent(

																tfTotalGeral,

																GroupLayout.PREFERRED_SIZE,

																39,

																GroupLayout.PREFERRED_SIZE)

														.addComponent(

																lblStatusVenda,

																GroupLayout.PREFERRED_SIZE,

																38,

																GroupLayout.PREFERRED_SIZE))))

						.addPreferredGap(ComponentPlacement.RELATED)

						.addGroup(

								gl_panel_4.createParallelGroup(Alignment.LEADING)

										.addGroup(gl_panel_4.createParallelGroup(Alignment.BASELINE)

												.addComponent(lblQtd_1_1)

												.addComponent(

														tfPesoLiquido))

										.addGroup(gl_panel_4.createParallelGroup(Alignment.BASELINE)

												.addComponent(lblQtd_1_1_2)

												.addComponent(tfPesoBruto)))

						.addGap(36)));

		// Right-click on the discount field opens the sale-wide discount menu item, which
		// verificaStatusVenda enables only for open sales.
		JPopupMenu popupMenu_9 = new JPopupMenu();

		addPopup(tfDesconto, popupMenu_9);

		mntmDescontoNaVenda = new JMenuItem("Desconto na venda");

		mntmDescontoNaVenda.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/cifrao_24.png")));

		mntmDescontoNaVenda.setBackground(Color.WHITE);

		mntmDescontoNaVenda.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				abrirDescontoGeralVenda();

			}
		});
		popupMenu_9.add(mntmDescontoNaVenda);

		panel_4.setLayout(gl_panel_4);

		JPanel panelItens = new JPanel();

		panelItens.setBackground(Color.WHITE);

		tabbedPane.addTab("Itens da venda",

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/principal_48.png")),
				panelItens, null);

		JPanel panel_6 = new JPanel();

		panel_6.setBorder(new TitledBorder(new LineBorder(new Color(184, 207, 229)),

				"informa\u00E7\u00F5es do produtos", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(51, 51, 51)));

		panel_6.setBackground(Color.WHITE);

		JPanel panel_12 = new JPanel();

		panel_12.setBorder(new TitledBorder(null,

				"Cliente"

						+ " / Forma de pagamento"

						+ "/ Vendedor",

				TitledBorder.LEADING, TitledBorder.TOP, null, null));

		panel_12.setBackground(Color.WHITE);

		// Tabs on the right with vertical labels: Itens at index 0 and Detalhes at 1.
		tabbedPane_1 = new JTabbedPane(JTabbedPane.RIGHT);

		GroupLayout gl_panelItens = new GroupLayout(panelItens);

		gl_panelItens.setHorizontalGroup(gl_panelItens.createParallelGroup(Alignment.TRAILING)

				.addGroup(

						gl_panelItens.createSequentialGroup().addContainerGap()

								.addGroup(gl_panelItens.createParallelGroup(Alignment.TRAILING)

										.addComponent(

												tabbedPane_1,

												Alignment.LEADING,

												GroupLayout.DEFAULT_SIZE,

												1022,

												Short.MAX_VALUE)

										.addGroup(gl_panelItens.createSequentialGroup()

												.addComponent(panel_6, GroupLayout.DEFAULT_SIZE, 486, Short.MAX_VALUE)

												.addPreferredGap(ComponentPlacement.RELATED)

												.addComponent(

														panel_12,

														GroupLayout.PREFERRED_SIZE,

														530,

														GroupLayout.PREFERRED_SIZE)))

								.addContainerGap()));

		gl_panelItens.setVerticalGroup(gl_panelItens.createParallelGroup(Alignment.LEADING)

				.addGroup(

						gl_panelItens.createSequentialGroup().addContainerGap()

								.addGroup(

										gl_panelItens.createParallelGroup(Alignment.TRAILING)

												.addComponent(

														panel_6,

														GroupLayout.PREFERRED_SIZE,

														136,

														GroupLayout.PREFERRED_SIZE)

												.addComponent(

														panel_12,

														GroupLayout.PREFERRED_SIZE,

														GroupLayout.DEFAULT_SIZE,

														GroupLayout.PREFERRED_SIZE))

								.addPreferredGap(ComponentPlacement.RELATED)

								.addComponent(

										tabbedPane_1,

										GroupLayout.PREFERRED_SIZE,

										141,

										Short.MAX_VALUE)

								.addContainerGap()));

		JScrollPane scrollPane = new JScrollPane();

		tabbedPane_1.addTab("Itens", null, scrollPane, null);

		JLabel labTab1 = new JLabel(" Itens ");

		labTab1.setUI(new VerticalLabelUI(true));

		tabbedPane_1.setTabComponentAt(0, labTab1);

		tabbedPane_1.setBackgroundAt(0, Color.WHITE);

		scrollPane.getViewport().setBackground(Color.WHITE);

		tableItensVenda = new JTable();

		// Moving with the arrow keys updates the Detalhes tab's enabled state for the new row.
		tableItensVenda.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {

					verificarServicoDetalhes();

				}

			}

		});

		// Font size comes from the company's table font setting.
		tableItensVenda.setFont(

				new Font("Dialog", Font.PLAIN, Logado.getEmpresa().getTamanhoPadraoFonteTabela()));

		tableItensVenda.setSelectionBackground(new Color(135, 206, 250));

		tableItensVenda.setGridColor(new Color(211, 211, 211));

		tableItensVenda.addMouseListener(new MouseAdapter() {

			@Override

			public void mouseClicked(MouseEvent e) {

				// Each click loads the clicked item into the Detalhes tab.
				verificarServicoDetalhes();

				carregarDetalhesItem(controleVenda.getVendaCabecalho().getVendaDetalheList().get(

						tableItensVenda.getSelectedRow()));

				// Double-click edits the item in an open sale, or in exchange mode only rows whose
				// getTroca() is true.
				if (e.getClickCount() == 2 && (controleVenda.getVendaCabecalho().getStatus()

						.equals(StatusVenda.ABERTO) || troca)) {

					if (troca) {

						if (controleVenda.getVendaCabecalho().getVendaDetalheList().get(

								tableItensVenda.getSelectedRow()).getTroca()) {

							abrirDetalhesProduto();

						} else {

							AlertaAtencao atencao = new AlertaAtencao();

							atencao.setTpMensagem("ATEN"

									+ "\u00C7"

									+ "\u00C3"

									+ "O!!! S"

									+ "\u00F3"

									+ " "

									+ "\u00E9"

									+ " possivel alterar dados do item recem adicionado a lista, pois voc"

									+ "\u00EA"

									+ " est"

									+ "\u00E1"

									+ " no modo troca!!");

							atencao.setModal(true);

							atencao.setLocationRelativeTo(null);

							atencao.setVisible(true);

						}

					} else {

						abrirDetalhesProduto();

					}

				}

			}

		});

		// TableRenderProdutoVenda draws every cell of the item table.
		tableItensVenda.setDefaultRenderer(Object.class, new TableRenderProdutoVenda());

		scrollPane.setViewportView(tableItensVenda);

		JPopupMenu popupMenu = new JPopupMenu();

		addPopup(tableItensVenda, popupMenu);

		JMenuItem mntmAlterarDados = new JMenuItem("Alterar dados"

				+ " - F5");

		mntmAlterarDados.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// The popup's edit and remove items work only on open sales.
				if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {

					abrirDetalhesProduto();

				}

			}

		});

		mntmAlterarDados.setIcon(

				new ImageIcon(

						JanelaVenda.class.getResource("/br/com/galrivik/imagens/icon/atualizar_24.png")));

		popupMenu.add(mntmAlterarDados);

		JMenuItem mntmExcluir = new JMenuItem("Excluir"

				+ " - F4");

		mntmExcluir.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {

					acaoExcluirItem();

				}

			}

		});

		mntmExcluir.setIcon(

				new ImageIcon(

						JanelaVenda.class.getResource("/br/com/galrivik/imagens/icon/excluir_24.png")));

		popupMenu.add(mntmExcluir);

		// Product info entry; verificaPermissoes shows or hides it by the user's role.
		mntmDetalhes = new JMenuItem("Informa\u00E7\u00F5es do produto");

		mntmDetalhes.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				abrirInfoProduto();

			}

		});

		mntmDetalhes.setIcon(

				new ImageIcon(

						JanelaVenda.class.getResource("/br/com/galrivik/imagens/icon/detalhes_24.png")));

		popupMenu.add(mntmDetalhes);

		JPanel panelDetalhesItem = new JPanel();

		panelDetalhesItem.setBackground(Color.WHITE);

		tabbedPane_1.addTab("Detalhes", null, panelDetalhesItem, null);

		JLabel labTab2 = new JLabel(" Detalhes ");

		labTab2.setUI(new VerticalLabelUI(true));

		tabbedPane_1.setTabComponentAt(1, labTab2);

		tabbedPane_1.setBackgroundAt(1, Color.WHITE);

		JLabel lblItem = new JLabel("Item");

		lblItem.setFont(new Font("Dialog", Font.PLAIN, 12));

		lblNomeItem = new JLabel("nomeItem");

		JPanel panel_5 = new JPanel();

		panel_5.setBackground(Color.WHITE);

		panel_5.setBorder(new TitledBorder(null, "Observa"

				+ "\u00E7"

				+ "\u00F5"

				+ "es", TitledBorder.LEADING, TitledBorder.TOP, null, null));

		JLabel lblFuncionrio = new JLabel("Funcion"

				+ "\u00E1"

				+ "rio:");

		lblFuncionrio.setFont(new Font("Dialog", Font.PLAIN, 12));

		cbFuncionario = new JComboBox<>();

		// Writes the picked employee into the selected item; nothing happens without a selected
		// row.
		cbFuncionario.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (tableItensVenda.getSelectedRow() != -1) {

					controleVenda.getVendaCabecalho().getVendaDetalheList().get(

							tableItensVenda.getSelectedRow()).setFuncionario(

									(Funcionario) cbFuncionario.getSelectedItem());

				}

			}

		});

		cbFuncionario.setBackground(Color.WHITE);

		cbFuncionario.setForeground(Color.BLACK);

		// Keeps items readable when the combo is disabled.
		cbFuncionario.setRenderer(new DisabledItemRenderer());

		JLabel lblDataHora = new JLabel("Data / Hora inicio:");

		dcDataHoraInicio = new JDateChooser("dd/MM/yyyy HH:mm:ss", "##/##/##### ##:##:##", ' ');

		// Each date change is written into the selected item's start time.
		dcDataHoraInicio.getDateEditor().addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent e) {

				if ("date".equals(e.getPropertyName())) {

					controleVenda.getVendaCabecalho().getVendaDetalheList().get(

							tableItensVenda.getSelectedRow()).setDataHoraInicio(

									dcDataHoraInicio.getDate());

				}

			}

		});

		JLabel lblDataHora_2 = new JLabel("Data / Hora final:");

		dcDataHoraFinal = new JDateChooser("dd/MM/yyyy HH:mm:ss", "##/##/##### ##:##:##", ' ');

		// Each date change is written into the selected item's end time.
		dcDataHoraFinal.getDateEditor().addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent e) {

				if ("date".equals(e.getPropertyName())) {

					controleVenda.getVendaCabecalho().getVendaDetalheList().get(

							tableItensVenda.getSelectedRow()).setDataHoraFim(

									dcDataHoraFinal.getDate());

				}

			}

		});

		JButton button = new JButton("");

		// Puts the current time in the end date picker, which then writes it into the item.
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				dcDataHoraFinal.setDate(new Date());

			}

		});

		button.setBackground(Color.WHITE);

		button.setIcon(

				new ImageIcon(

						JanelaVenda.class.getResource("/br/com/galrivik/imagens/icon/hora_24.png")));

		GroupLayout gl_panelDetalhesItem = new GroupLayout(panelDetalhesItem);

		gl_panelDetalhesItem.setHorizontalGroup(gl_panelDetalhesItem.createParallelGroup(Alignment.LEADING)

				.addGroup(gl_panelDetalhesItem.createSequentialGroup().addContainerGap()

						.addGroup(

								gl_panelDetalhesItem.createParallelGroup(Alignment.LEADING, false)

										.addGroup(gl_panelDetalhesItem.createSequentialGroup().addComponent(lblItem)

												.addPreferredGap(ComponentPlacement.RELATED)

												.addComponent(lblNomeItem, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))

										.addComponent(

												panel_5,

												GroupLayout.PREFERRED_SIZE,

												532,

												GroupLayout.PREFERRED_SIZE))

						.addPreferredGap(ComponentPlacement.UNRELATED)

						.addGroup(gl_panelDetalhesItem.createParallelGroup(Alignment.LEADING)

								.addComponent(lblFuncionrio)

								.addComponent(

										cbFuncionario,

										GroupLayout.PREFERRED_SIZE,

										291,

										GroupLayout.PREFERRED_SIZE)

								.addComponent(lblDataHora)

								.addComponent(

										lblDataHora_2,

										GroupLayout.PREFERRED_SIZE,

										126,

										GroupLayout.PREFERRED_SIZE)

								.addGroup(gl_panelDetalhesItem.createSequentialGroup()

										.addComponent(

												dcDataHoraFinal,

												GroupLayout.PREFERRED_SIZE,

												226,

												GroupLayout.PREFERRED_SIZE)

										.addPreferredGap(ComponentPlacement.RELATED)

										.addComponent(button, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))

								.addComponent(

										dcDataHoraInicio,

										GroupLayout.PREFERRED_SIZE,

										226,

										GroupLayout.PREFERRED_SIZE))

						.addContainerGap(77, Short.MAX_VALUE)));

		gl_panelDetalhesItem.setVerticalGroup(gl_panelDetalhesItem.createParallelGroup(Alignment.LEADING)

				.addGroup(gl_panelDetalhesItem.createSequentialGroup().addContainerGap()

						.addGroup(

								gl_panelDetalhesItem.createParallelGroup(Alignment.LEADING)

										.addGroup(gl_panelDetalhesItem.createSequentialGroup().addComponent(lblFuncionrio)

												.addPreferredGap(ComponentPlacement.RELATED)

												.addComponent(

														cbFuncionario,

														GroupLayout.PREFERRED_SIZE,

														GroupLayout.DEFAULT_SIZE,

														GroupLayout.PREFERRED_SIZE)

												.addGap(18)

												.addComponent(lblDataHora)

												.addPreferredGap(ComponentPlacement.RELATED)

												.addComponent(

														dcDataHoraInicio,

														GroupLayout.PREFERRED_SIZE,

														19,

														GroupLayout.PREFERRED_SIZE)

												.addGap(18)

												.addComponent(lblDataHora_2)

												.addGap(6)

												.addGroup(gl_panelDetalhesItem.createParallelGroup(Alignment.LEADING)

														.addComponent(button, 0, 0, Short.MAX_VALUE)

														.addComponent(

																dcDataHoraFinal,

																GroupLayout.PREFERRED_SIZE,

																GroupLayout.DEFAULT_SIZE,

																GroupLayout.PREFERRED_SIZE))

												.addPreferredGap(ComponentPlacement.RELATED, 133, Short.MAX_VALUE))

										.addGroup(gl_panelDetalhesItem.createSequentialGroup()

												.addGroup(gl_panelDetalhesItem.createParallelGroup(Alignment.BASELINE).addComponent(lblItem)

														.addComponent(lblNomeItem))

												.addPreferredGap(ComponentPlacement.UNRELATED)

												.addComponent(panel_5, GroupLayout.DEFAULT_SIZE, 267, Short.MAX_VALUE)))

						.addContainerGap()));

		JScrollPane scrollPane_3 = new JScrollPane();

		GroupLayout gl_panel_5 = new GroupLayout(panel_5);

		gl_panel_5.setHorizontalGroup(gl_panel_5.createParallelGroup(Alignment.LEADING).addComponent(scrollPane_3, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE));

		gl_panel_5.setVerticalGroup(gl_panel_5.createParallelGroup(Alignment.LEADING).addComponent(scrollPane_3, GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE));

		taObservacoesItem = new JTextArea();

		// The item observation is written when the text area loses focus.
		taObservacoesItem.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {

				controleVenda.getVendaCabecalho().getVendaDetalheList().get(

						tableItensVenda.getSelectedRow()).setObservacao(

								taObservacoesItem.getText());

			}

		});

		scrollPane_3.setViewportView(taObservacoesItem);

		panel_5.setLayout(gl_panel_5);

		panelDetalhesItem.setLayout(gl_panelDetalhesItem);

		btnBuscaClientePrincipal = new JButton("");

		btnBuscaClientePrincipal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				buscarCliente();

			}
		});
		btnBuscaClientePrincipal.setIcon(

				new ImageIcon(

						JanelaVenda.class.getResource("/br/com/galrivik/imagens/icon/lupa_24.png")));

		btnBuscaClientePrincipal.setBackground(Color.WHITE);

		JLabel label_22 = new JLabel("Cod."

				+ ":");

		label_22.setFont(new Font("Dialog", Font.PLAIN, 12));

		tfCodClientePrincipal = new JTextField();

		// Enter (key code 10) moves focus away, which triggers the focusLost lookup.
		tfCodClientePrincipal.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == 10) {

					tfClientePrincipal.requestFocus();

				}

			}

		});

		tfCodClientePrincipal.addFocusListener(new FocusAdapter() {

			@Override

			public void focusLost(FocusEvent e) {

				// Parses the typed id and looks the client up; the parse happens before
				// buscarClientePorId runs.
				buscarClientePorId(Long.parseLong(tfCodClientePrincipal.getText()));

			}

			@Override
			public void focusGained(FocusEvent e) {

				tfCodClientePrincipal.selectAll();

			}

		});

		tfCodClientePrincipal.setText("");

		tfCodClientePrincipal.setColumns(10);

		tfClientePrincipal = new JTextField();

		tfClientePrincipal.setText("");

		tfClientePrincipal.setEditable(false);

		tfClientePrincipal.setColumns(10);

		JLabel label_23 = new JLabel("Cliente:");

		label_23.setFont(new Font("Dialog", Font.PLAIN, 12));

		JLabel label_24 = new JLabel("Forma de pagamento:");

		label_24.setFont(new Font("Dialog", Font.PLAIN, 12));

		cbFormaPagamentoPrincipal = new JComboBox<>();
		// The first focus only clears the guard, so user selections from then on recalculate the
		// sale.
		cbFormaPagamentoPrincipal.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (impedirAtualizarTabelaPreco) {
					impedirAtualizarTabelaPreco = false;
					return;
				}
			}
		});

		// Reacts only to the selection event, not the matching deselection.
		cbFormaPagamentoPrincipal.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (impedirAtualizarTabelaPreco)
					return;

				try {
					controleVenda.getVendaCabecalho().setFormaPagamento(
							(FormaPagamento) cbFormaPagamentoPrincipal.getModel().getSelectedItem());
					// Mirrors the method into the other combo. DefaultComboBoxModel fires only
					// when the selection actually changes, so the two listeners stop after one
					// round.
					cbFormaPagamentoDetalhes.getModel().setSelectedItem(controleVenda.getVendaCabecalho().getFormaPagamento());
					// Caixa flow priority: the user's role flow, then the method's own flow, else
					// none.
					if (Logado.getUsuario().getCargo().getFluxoCaixaId() != null) {

						controleVenda.setFluxoCaixa(Logado.getUsuario().getCargo().getFluxoCaixaId());

					} else if (controleVenda.getVendaCabecalho().getFormaPagamento().getFluxoCaixa() != null) {

						controleVenda.setFluxoCaixa((controleVenda.getVendaCabecalho().getFormaPagamento()
							.getFluxoCaixa()));

					} else {

						controleVenda.setFluxoCaixa(null);

					}

					// Price tables are rechecked for the new method, then totals and, outside
					// exchange mode, installments are rebuilt.
					verificarTabelaPrecos();
					atualizarTotais();
					if (!troca) {

						criarParcelasPagamento();

					}
				} catch (Exception e2) {

				}
			}
		});

		cbFormaPagamentoPrincipal.setSelectedIndex(-1);

		cbFormaPagamentoPrincipal.setFont(new Font("Dialog", Font.PLAIN, 12));

		cbFormaPagamentoPrincipal.setBackground(Color.WHITE);

		cbFormaPagamentoPrincipal.setRenderer(new DisabledItemRenderer());

		cbVendedorPrincipal = new JComboBox<>();

		// Writes the picked seller into the header; exceptions are ignored.
		cbVendedorPrincipal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				try {

					controleVenda.getVendaCabecalho().setUsuario((Usuario) cbVendedorPrincipal.getModel().getSelectedItem());

				} catch (Exception e1) {

				}

			}
		});

		cbVendedorPrincipal.setSelectedIndex(-1);

		cbVendedorPrincipal.setFont(new Font("Dialog", Font.PLAIN, 12));

		cbVendedorPrincipal.setBackground(Color.WHITE);

		cbVendedorPrincipal.setRenderer(new DisabledItemRenderer());

		JLabel label_25 = new JLabel("Vendedor"

				+ ":");

		label_25.setFont(new Font("Dialog", Font.PLAIN, 12));

		GroupLayout gl_panel_12 = new GroupLayout(panel_12);

		gl_panel_12.setHorizontalGroup(gl_panel_12.createParallelGroup(Alignment.LEADING)

				.addGroup(gl_panel_12.createSequentialGroup()

						.addContainerGap()

						.addGroup(

								gl_panel_12.createParallelGroup(Alignment.LEADING)

										.addGroup(gl_panel_12.createSequentialGroup().addComponent(btnBuscaClientePrincipal, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE).addGap(12)

												.addGroup(gl_panel_12.createParallelGroup(Alignment.LEADING)

														.addComponent(label_22, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)

														.addComponent(

																tfCodClientePrincipal,

																GroupLayout.PREFERRED_SIZE,

																59,

																GroupLayout.PREFERRED_SIZE))

												.addGap(12)

												.addGroup(gl_panel_12.createParallelGroup(Alignment.LEADING).addComponent(label_23).addComponent(tfClientePrincipal)))

										.addGroup(gl_panel_12.createSequentialGroup()

												.addGroup(gl_panel_12.createParallelGroup(Alignment.LEADING).addComponent(label_24)

														.addComponent(

																cbFormaPagamentoPrincipal,

																GroupLayout.PREFERRED_SIZE,

																194,

																GroupLayout.PREFERRED_SIZE))

												.addPreferredGap(ComponentPlacement.UNRELATED)

												.addGroup(gl_panel_12.createParallelGroup(Alignment.LEADING).addComponent(label_25)

														.addComponent(

																cbVendedorPrincipal,

																GroupLayout.PREFERRED_SIZE,

																274,

																GroupLayout.PREFERRED_SIZE))))

						.addGap(39)));

		gl_panel_12.setVerticalGroup(gl_panel_12.createParallelGroup(Alignment.LEADING)

				.addGroup(gl_panel_12.createSequentialGroup()

						.addContainerGap()

						.addGroup(

								gl_panel_12.createParallelGroup(Alignment.LEADING)

										.addComponent(btnBuscaClientePrincipal, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)

										.addGroup(gl_panel_12.createSequentialGroup()

												.addGroup(

														gl_panel_12.createParallelGroup(Alignment.BASELINE)

																.addComponent(label_22)

																.addComponent(label_23))

												.addGap(4)

												.addComponent(

														tfCodClientePrincipal,

														GroupLayout.PREFERRED_SIZE,

														GroupLayout.DEFAULT_SIZE,

														GroupLayout.PREFERRED_SIZE))

										.addGroup(gl_panel_12.createSequentialGroup().addGap(19).addComponent(tfClientePrincipal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))

						.addPreferredGap(ComponentPlacement.RELATED)

						.addGroup(

								gl_panel_12.createParallelGroup(Alignment.TRAILING)

										.addGroup(gl_panel_12.createSequentialGroup()

												.addComponent(label_24)

												.addGap(6)

												.addComponent(

														cbFormaPagamentoPrincipal,

														GroupLayout.PREFERRED_SIZE,

														GroupLayout.DEFAULT_SIZE,

														GroupLayout.PREFERRED_SIZE))

										.addGroup(gl_panel_12.createSequentialGroup()

												.addComponent(label_25)

												.addGap(6)

												.addComponent(

														cbVendedorPrincipal,

														GroupLayout.PREFERRED_SIZE,

														GroupLayout.DEFAULT_SIZE,

														GroupLayout.PREFERRED_SIZE)))
						.addContainerGap(13, Short.MAX_VALUE)));

		panel_12.setLayout(gl_panel_12);

		tfCodProdutoAdd = new JTextField();

		tfCodProdutoAdd.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {

				tfCodProdutoAdd.selectAll();

			}

		});

		// Enter with text clears the guard first, so buscarProduto goes on to search.
		tfCodProdutoAdd.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ENTER && StringUtils.isNotEmpty(tfCodProdutoAdd.getText())) {

					if (impedirAtualizarTabelaPreco)
						impedirAtualizarTabelaPreco = false;

					buscarProduto();

				}

			}

		});

		tfCodProdutoAdd.setHorizontalAlignment(SwingConstants.CENTER);

		tfCodProdutoAdd.setFont(new Font("Dialog", Font.BOLD, 30));

		tfCodProdutoAdd.setColumns(10);

		btnOk = new JButton("");

		// Calls buscarProduto directly; while the guard is still set, that call only clears it.
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				buscarProduto();

			}
		});
		btnOk.setBackground(Color.WHITE);

		btnOk.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/check_verde_24.png")));

		// Same action as F1, without the status check.
		btnBuscar = new JButton("");

		btnBuscar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				botaoLocalizarProduto();

			}
		});
		btnBuscar.setBackground(Color.WHITE);

		btnBuscar.setIcon(

				new ImageIcon(

						JanelaVenda.class.getResource("/br/com/galrivik/imagens/icon/lupa_24.png")));

		JLabel lblF = new JLabel("F1");

		lblF.setFont(new Font("Dialog", Font.PLAIN, 12));

		lblF.setHorizontalAlignment(SwingConstants.CENTER);

		JLabel lblCodigoDoProduto = new JLabel("Codigo do Produto");

		lblCodigoDoProduto.setFont(new Font("Dialog", Font.PLAIN, 12));

		GroupLayout gl_panel_6 = new GroupLayout(panel_6);

		gl_panel_6.setHorizontalGroup(gl_panel_6.createParallelGroup(Alignment.LEADING)

				.addGroup(gl_panel_6.createSequentialGroup()

						.addContainerGap()

						.addGroup(gl_panel_6.createParallelGroup(Alignment.LEADING, false)

								.addComponent(btnBuscar, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)

								.addComponent(lblF))

						.addPreferredGap(ComponentPlacement.RELATED)

						.addGroup(gl_panel_6.createParallelGroup(Alignment.TRAILING)

								.addComponent(lblCodigoDoProduto, Alignment.LEADING)

								.addComponent(

										tfCodProdutoAdd,

										GroupLayout.DEFAULT_SIZE,

										350,

										Short.MAX_VALUE))

						.addPreferredGap(ComponentPlacement.RELATED)

						.addComponent(btnOk)

						.addContainerGap()));

		gl_panel_6.setVerticalGroup(gl_panel_6.createParallelGroup(Alignment.TRAILING)

				.addGroup(gl_panel_6.createSequentialGroup()

						.addContainerGap()

						.addGroup(gl_panel_6.createParallelGroup(Alignment.BASELINE).addComponent(lblF).addComponent(lblCodigoDoProduto))

						.addPreferredGap(ComponentPlacement.RELATED)

						.addGroup(gl_panel_6.createParallelGroup(Alignment.LEADING)

								.addComponent(

										tfCodProdutoAdd,

										GroupLayout.DEFAULT_SIZE,

										69,

										Short.MAX_VALUE)

								.addGroup(

										gl_panel_6.createParallelGroup(Alignment.TRAILING, false)

												.addComponent(

														btnOk,

														Alignment.LEADING,

														GroupLayout.DEFAULT_SIZE,

														69,

														Short.MAX_VALUE)

												.addComponent(

														btnBuscar,

														Alignment.LEADING,

														GroupLayout.DEFAULT_SIZE,

														GroupLayout.DEFAULT_SIZE,

														Short.MAX_VALUE)))

						.addContainerGap()));

		panel_6.setLayout(gl_panel_6);

		panelItens.setLayout(gl_panelItens);

		JPanel panelDetalhes = new JPanel();

		panelDetalhes.setBackground(Color.WHITE);

		tabbedPane.addTab("Detalhes da venda",

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/detalhes_48.png")),
				panelDetalhes, null);

		JPanel panel_7 = new JPanel();

		panel_7.setBorder(

				new TitledBorder(null,

						"Detalhes do pagamento",

						TitledBorder.LEADING, TitledBorder.TOP, null, null));

		panel_7.setBackground(Color.WHITE);

		JPanel panel_3 = new JPanel();

		panel_3.setBorder(new TitledBorder(new LineBorder(new Color(184, 207, 229)),

				"Observa\u00E7\u00F5es da venda", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(51, 51, 51)));

		panel_3.setBackground(Color.WHITE);

		JPanel panel_2 = new JPanel();

		panel_2.setBorder(new TitledBorder(null, "Detalhes", TitledBorder.LEADING, TitledBorder.TOP, null, null));

		panel_2.setBackground(Color.WHITE);

		btnBuscarCliente = new JButton("");

		btnBuscarCliente.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				buscarCliente();

			}
		});

		btnBuscarCliente.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/lupa_24.png")));

		btnBuscarCliente.setBackground(Color.WHITE);

		JLabel label_1 = new JLabel("Cod."

				+ ":");

		label_1.setFont(new Font("Dialog", Font.PLAIN, 12));

		tfCodClienteDetalhes = new JTextField();

		tfCodClienteDetalhes.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == 10) {

					tfClienteDetalhes.requestFocus();

				}

			}

		});

		// Same id lookup as the client code field on the items tab.
		tfCodClienteDetalhes.addFocusListener(new FocusAdapter() {

			@Override

			public void focusLost(FocusEvent e) {

				buscarClientePorId(Long.parseLong(tfCodClienteDetalhes.getText()));

			}

			@Override
			public void focusGained(FocusEvent e) {

				tfCodClienteDetalhes.selectAll();

			}

		});

		tfCodClienteDetalhes.setText("");

		tfCodClienteDetalhes.setColumns(10);

		JLabel label_2 = new JLabel("Cod. Venda:");

		label_2.setFont(new Font("Dialog", Font.PLAIN, 12));

		tfCodVenda = new JTextField();

		tfCodVenda.setText("");

		tfCodVenda.setHorizontalAlignment(SwingConstants.CENTER);

		tfCodVenda.setEditable(false);

		tfCodVenda.setColumns(10);

		JLabel label_3 = new JLabel("Data da venda:");

		label_3.setFont(new Font("Dialog", Font.PLAIN, 12));

		cbTipoVenda = new JComboBox<>();

		cbTipoVenda.setFont(new Font("Dialog", Font.PLAIN, 12));

		cbTipoVenda.setSelectedIndex(-1);

		cbTipoVenda.setBackground(Color.WHITE);

		cbTipoVenda.setRenderer(new DisabledItemRenderer());

		JLabel lblTipoVenda = new JLabel("Tipo Venda:");

		lblTipoVenda.setFont(new Font("Dialog", Font.PLAIN, 12));

		JLabel label_5 = new JLabel("Cliente:");

		label_5.setFont(new Font("Dialog", Font.PLAIN, 12));

		tfClienteDetalhes = new JTextField();

		tfClienteDetalhes.setEditable(false);

		tfClienteDetalhes.setText("");

		tfClienteDetalhes.setColumns(10);

		JLabel label_6 = new JLabel("Forma de pagamento:");

		label_6.setFont(new Font("Dialog", Font.PLAIN, 12));

		cbFormaPagamentoDetalhes = new JComboBox<>();

		// Same as the main combo listener, except installments are rebuilt before the totals are
		// recomputed.
		cbFormaPagamentoDetalhes.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (impedirAtualizarTabelaPreco)
					return;

				try {
					controleVenda.getVendaCabecalho().setFormaPagamento(
							(FormaPagamento) cbFormaPagamentoDetalhes.getSelectedItem());
					cbFormaPagamentoPrincipal.getModel().setSelectedItem(controleVenda.getVendaCabecalho().getFormaPagamento());
					if (Logado.getUsuario().getCargo().getFluxoCaixaId() != null) {

						controleVenda.setFluxoCaixa(Logado.getUsuario().getCargo().getFluxoCaixaId());

					} else if (controleVenda.getVendaCabecalho().getFormaPagamento().getFluxoCaixa() != null) {

						controleVenda.setFluxoCaixa((controleVenda.getVendaCabecalho().getFormaPagamento().getFluxoCaixa()));

					} else {

						controleVenda.setFluxoCaixa(null);

					}

					verificarTabelaPrecos();
					if (!troca) {

						criarParcelasPagamento();

					}
					atualizarTotais();
				} catch (Exception e2) {

				}
			}
		});

		cbFormaPagamentoDetalhes.setFont(new Font("Dialog", Font.PLAIN, 12));

		cbFormaPagamentoDetalhes.setSelectedIndex(-1);

		cbFormaPagamentoDetalhes.setBackground(Color.WHITE);

		cbFormaPagamentoDetalhes.setRenderer(new DisabledItemRenderer());

		dateChooser = new JDateChooser("dd/MM/yyyy HH:mm:ss", "##/##/##### ##:##:##", ' ');

		// Leaving the date picker rebuilds installments outside exchange mode.
		dateChooser.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {

				if (!troca) {

					criarParcelasPagamento();

				}

			}
		});

		// Each date change sets the sale date and, outside exchange mode, rebuilds installments.
		dateChooser.getDateEditor().addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent e) {

				if ("date".equals(e.getPropertyName())) {

					controleVenda.getVendaCabecalho().setDataVenda(dateChooser.getDate());

					if (!troca) {

						criarParcelasPagamento();

					}

				}

			}

		});

		cbCategoriaVenda = new JComboBox<>();

		cbCategoriaVenda.setFont(new Font("Dialog", Font.PLAIN, 12));

		// Any selection change writes the category; the string entry and an empty selection make
		// the cast or lookup fail, and the catch sets no category.
		cbCategoriaVenda.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {

				try {

					controleVenda.getVendaCabecalho().setCategoriaVenda(
							(CategoriaVenda) cbCategoriaVenda.getModel().getSelectedItem());

				} catch (Exception e2) {

					controleVenda.getVendaCabecalho().setCategoriaVenda(null);

				}

			}

		});

		cbCategoriaVenda.setBackground(Color.WHITE);

		cbCategoriaVenda.setRenderer(new DisabledItemRenderer());

		JLabel lblCategoriaDeVenda = new JLabel("Categoria de venda:");

		lblCategoriaDeVenda.setFont(new Font("Dialog", Font.PLAIN, 12));

		GroupLayout gl_panel_2 = new GroupLayout(panel_2);

		gl_panel_2.setHorizontalGroup(gl_panel_2.createParallelGroup(Alignment.LEADING)

				.addGroup(gl_panel_2.createSequentialGroup()

						.addContainerGap()

						.addGroup(gl_panel_2.createParallelGroup(Alignment.LEADING)

								.addGroup(gl_panel_2.createSequentialGroup()

										.addGroup(gl_panel_2.createParallelGroup(Alignment.LEADING, false)

												.addComponent(tfCodVenda, 0, 76, Short.MAX_VALUE)

												.addComponent(label_2))

										.addPreferredGap(ComponentPlacement.UNRELATED)

										.addGroup(gl_panel_2.createParallelGroup(Alignment.LEADING).addComponent(label_3)

												.addComponent(dateChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,

														GroupLayout.PREFERRED_SIZE))

										.addGap(18)

										.addGroup(gl_panel_2.createParallelGroup(Alignment.LEADING)

												.addComponent(

														cbTipoVenda,

														GroupLayout.PREFERRED_SIZE,

														162,

														GroupLayout.PREFERRED_SIZE)

												.addComponent(lblTipoVenda)))

								.addGroup(gl_panel_2.createSequentialGroup().addComponent(btnBuscarCliente, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED)

										.addGroup(gl_panel_2.createParallelGroup(Alignment.LEADING).addComponent(label_1, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)

												.addComponent(

														tfCodClienteDetalhes,

														GroupLayout.PREFERRED_SIZE,

														94,

														GroupLayout.PREFERRED_SIZE))

										.addPreferredGap(ComponentPlacement.RELATED)

										.addGroup(gl_panel_2.createParallelGroup(Alignment.LEADING)

												.addComponent(

														tfClienteDetalhes,

														GroupLayout.DEFAULT_SIZE,

														274,

														Short.MAX_VALUE)

												.addComponent(label_5))))

						.addPreferredGap(ComponentPlacement.UNRELATED)

						.addGroup(gl_panel_2.createParallelGroup(Alignment.LEADING)

								.addComponent(cbFormaPagamentoDetalhes, 0, 167, Short.MAX_VALUE).addComponent(label_6)

								.addComponent(cbCategoriaVenda, Alignment.TRAILING, 0, 167, Short.MAX_VALUE)

								.addGroup(gl_panel_2.createSequentialGroup().addComponent(lblCategoriaDeVenda).addPreferredGap(ComponentPlacement.RELATED, 40, Short.MAX_VALUE)))

						.addGap(24)));

		gl_panel_2.setVerticalGroup(gl_panel_2.createParallelGroup(Alignment.LEADING)

				.addGroup(gl_panel_2.createSequentialGroup()

						.addGroup(gl_panel_2.createParallelGroup(Alignment.LEADING)

								.addGroup(gl_panel_2.createParallelGroup(Alignment.LEADING, false)

										.addGroup(

												gl_panel_2.createSequentialGroup().addComponent(label_3)

														.addPreferredGap(ComponentPlacement.RELATED)

														.addComponent(dateChooser, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))

										.addGroup(gl_panel_2.createSequentialGroup().addComponent(label_2)

												.addPreferredGap(ComponentPlacement.RELATED)

												.addComponent(

														tfCodVenda,

														GroupLayout.PREFERRED_SIZE,

														GroupLayout.DEFAULT_SIZE,

														GroupLayout.PREFERRED_SIZE)))

								.addGroup(gl_panel_2.createSequentialGroup()

										.addGroup(gl_panel_2.createParallelGroup(Alignment.BASELINE).addComponent(lblTipoVenda).addComponent(lblCategoriaDeVenda))

										.addPreferredGap(ComponentPlacement.RELATED)

										.addGroup(gl_panel_2.createParallelGroup(Alignment.TRAILING)

												.addComponent(cbTipoVenda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)

												.addComponent(cbCategoriaVenda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))

						.addPreferredGap(ComponentPlacement.UNRELATED)

						.addGroup(

								gl_panel_2.createParallelGroup(Alignment.TRAILING)

										.addGroup(gl_panel_2.createParallelGroup(Alignment.BASELINE)

												.addComponent(

														tfCodClienteDetalhes,

														GroupLayout.PREFERRED_SIZE,

														GroupLayout.DEFAULT_SIZE,

														GroupLayout.PREFERRED_SIZE)

												.addComponent(

														tfClienteDetalhes,

														GroupLayout.PREFERRED_SIZE,

														GroupLayout.DEFAULT_SIZE,

														GroupLayout.PREFERRED_SIZE))

										.addComponent(btnBuscarCliente, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)

										.addGroup(

												gl_panel_2.createSequentialGroup()

														.addGroup(

																gl_panel_2.createParallelGroup(Alignment.BASELINE)

																		.addComponent(label_1)

																		.addComponent(label_5)

																		.addComponent(label_6))

														.addPreferredGap(ComponentPlacement.RELATED)

														.addComponent(

																cbFormaPagamentoDetalhes,

																GroupLayout.PREFERRED_SIZE,

																GroupLayout.DEFAULT_SIZE,

																GroupLayout.PREFERRED_SIZE)))
						.addContainerGap(34, Short.MAX_VALUE)));

		panel_2.setLayout(gl_panel_2);

		JPanel panel_16 = new JPanel();

		panel_16.setBorder(new TitledBorder(new LineBorder(new Color(184, 207, 229)),

				"Impress\u00E3o de documentos", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(51, 51, 51)));

		panel_16.setBackground(Color.WHITE);

		GroupLayout gl_panelDetalhes = new GroupLayout(panelDetalhes);

		gl_panelDetalhes.setHorizontalGroup(gl_panelDetalhes.createParallelGroup(Alignment.LEADING)

				.addGroup(gl_panelDetalhes.createSequentialGroup()

						.addContainerGap()

						.addGroup(gl_panelDetalhes.createParallelGroup(Alignment.LEADING).addComponent(panel_3, 0, 0, Short.MAX_VALUE).addComponent(panel_7, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE).addComponent(panel_2, GroupLayout.PREFERRED_SIZE, 666, GroupLayout.PREFERRED_SIZE))

						.addPreferredGap(ComponentPlacement.RELATED).addComponent(panel_16, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)

						.addContainerGap()));

		gl_panelDetalhes.setVerticalGroup(gl_panelDetalhes.createParallelGroup(Alignment.LEADING)

				.addGroup(Alignment.TRAILING,

						gl_panelDetalhes.createSequentialGroup()

								.addContainerGap()

								.addGroup(

										gl_panelDetalhes.createParallelGroup(Alignment.TRAILING)

												.addComponent(

														panel_16,

														Alignment.LEADING,

														GroupLayout.PREFERRED_SIZE,

														470,

														Short.MAX_VALUE)

												.addGroup(gl_panelDetalhes.createSequentialGroup()

														.addComponent(

																panel_2,

																GroupLayout.PREFERRED_SIZE,

																134,

																GroupLayout.PREFERRED_SIZE)

														.addPreferredGap(ComponentPlacement.RELATED)

														.addComponent(panel_3, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)

														.addPreferredGap(ComponentPlacement.RELATED)

														.addComponent(

																panel_7,

																GroupLayout.PREFERRED_SIZE,

																213,

																Short.MAX_VALUE)))
								.addGap(0)));

		btnPromissoria80mm = new JButton("Prom."

				+ " 80mm");

		btnPromissoria80mm.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				controleVenda.imprimirPromissoriaCupom80mm();

			}

		});

		btnPromissoria80mm.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/cupom_24.png")));

		btnPromissoria80mm.setBackground(Color.WHITE);

		btnViaCupom = new JButton("Recibo não fiscal 80mm");

		btnViaCupom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {


				controleVenda.imprimirReciboCupom80mm();

			}
		});
		btnViaCupom.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/cupom_24.png")));

		btnViaCupom.setBackground(Color.WHITE);

		btnPromissoriaFolhaA = new JButton("Promiss"

				+ "\u00F3"

				+ "ria folha A4");

		btnPromissoriaFolhaA.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.imprimirPromissoriaA4();

			}
		});

		btnPromissoriaFolhaA.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/a4_24.png")));

		btnPromissoriaFolhaA.setBackground(Color.WHITE);

		btnReciboNoFiscal = new JButton("Recibo n" + "\u00E3"

				+ "o fiscal A4");

		btnReciboNoFiscal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.imprimirReciboA4();

			}
		});
		btnReciboNoFiscal.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/a4_24.png")));

		btnReciboNoFiscal.setBackground(Color.WHITE);

		btnViaDeEntrega = new JButton("Via de entrega");

		btnViaDeEntrega.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/entrega_24.png")));

		btnViaDeEntrega.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.imprimirViaEntrega();

			}
		});

		btnViaDeEntrega.setBackground(Color.WHITE);

		btnCarn = new JButton("Carn"

				+ "\u00EA");

		btnCarn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.imprimirCarne();

			}
		});
		btnCarn.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/carne_24.png")));

		btnCarn.setBackground(Color.WHITE);

		btnOramento = new JButton("Or"

				+ "\u00E7"

				+ "amento");
		btnOramento.setEnabled(false);

		btnOramento.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Budgets are possible for open sales and sales already in budget status: the
				// document is shown and the sale saved as ORCAMENTO.
				if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO) || controleVenda
					.getVendaCabecalho().getStatus().equals(StatusVenda.ORCAMENTO)) {

					controleVenda.visualizarOrcamento();

					controleVenda.getVendaCabecalho().setStatus(StatusVenda.ORCAMENTO);

					controleVenda.salvarVendaCabecalho();

					lblStatusVenda.setText(controleVenda.getVendaCabecalho().getStatus().getDescricao());

				} else {

					AlertaAtencao atencao = new AlertaAtencao();

					atencao.setTpMensagem("S"

							+ "\u00F3"

							+ " "

							+ "\u00E9"

							+ " "

							+ "possivel gerar um or"

							+ "\u00E7"

							+ "amento com a venda em aberto!");

					atencao.setModal(true);

					atencao.setLocationRelativeTo(null);

					atencao.setVisible(true);

				}

				// Redraws the controls for the new status, which closes editing for a budget.
				verificaStatusVenda();

			}
		});
		btnOramento.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/orcamento_24.png")));

		btnOramento.setBackground(Color.WHITE);

		btnGerarNotaFiscal = new JButton("Nf"

				+ "-e");

		btnGerarNotaFiscal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Limited companies are checked against their issued-note count before the NF-e
				// window opens; the warning states the 15 notes per month limit.
				if (Logado.getEmpresa().isLimitado()) {
					Limitado limitado = new Limitado();

					if (limitado.verificarNotasEmitidas()) {

						AlertaGratuito atencao = new AlertaGratuito();

						atencao.setTpMensagem("Ol"

								+ "\u00E1"

								+ ", "

								+ "seu limite de emiss"

								+ "\u00E3"

								+ "o de notas fiscais foi atingido. O limite para emiss"

								+ "\u00E3"

								+ "o do sistema gratuito "

								+ "\u00E9"

								+ " de 15 notas por m"

								+ "\u00EA"

								+ "s.");

						atencao.setModal(true);

						atencao.setLocationRelativeTo(null);

						atencao.setVisible(true);

					} else {

						abrirJanelaNfe();

					}
				} else {

					abrirJanelaNfe();

				}

			}
		});
		btnGerarNotaFiscal.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")));

		btnGerarNotaFiscal.setBackground(Color.WHITE);

		btnPromissoria58mm = new JButton("58mm");

		btnPromissoria58mm.addActionListener(new ActionListener() {

			@Override

			public void actionPerformed(ActionEvent e) {

				controleVenda.imprimirPromissoriaCupom58mm();

			}

		});

		btnPromissoria58mm.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/cupom_24.png")));

		btnPromissoria58mm.setBackground(Color.WHITE);

		btnGerarNfce = new JButton("NfC"

				+ "-e");

		btnGerarNfce.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same limited-company check before opening NFC-e emission.
				if (Logado.getEmpresa().isLimitado()) {
					Limitado limitado = new Limitado();

					if (limitado.verificarNotasEmitidas()) {

						AlertaGratuito atencao = new AlertaGratuito();

						atencao.setTpMensagem("Ol"

								+ "\u00E1"

								+ ", "

								+ "seu limite de emiss"

								+ "\u00E3"

								+ "o de notas fiscais foi atingido. O limite para emiss"

								+ "\u00E3"

								+ "o do sistema gratuito "

								+ "\u00E9"

								+ " de 15 notas por m"

								+ "\u00EA"

								+ "s.");

						atencao.setModal(true);

						atencao.setLocationRelativeTo(null);

						atencao.setVisible(true);

					} else {

						abrirJanelaNfce();

					}
				} else {

					abrirJanelaNfce();

				}

			}
		});
		btnGerarNfce.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")));

		btnGerarNfce.setBackground(Color.WHITE);

		btnVisualizarReciboNaoFiscal80mm = new JButton("");
		btnVisualizarReciboNaoFiscal80mm.setEnabled(false);

		btnVisualizarReciboNaoFiscal80mm.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarReciboCupom80mm();

			}

		});
		btnVisualizarReciboNaoFiscal80mm.setToolTipText("Pr"

				+ "\u00E9"

				+ "via");

		btnVisualizarReciboNaoFiscal80mm.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		btnVisualizarReciboNaoFiscal80mm.setBackground(Color.WHITE);

		btnVisualizarReciboNaoFiscalA4 = new JButton("");
		btnVisualizarReciboNaoFiscalA4.setEnabled(false);
		btnVisualizarReciboNaoFiscalA4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarReciboA4();

			}
		});
		btnVisualizarReciboNaoFiscalA4.setToolTipText("Pr"

				+ "\u00E9"

				+ "via");

		btnVisualizarReciboNaoFiscalA4.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		btnVisualizarReciboNaoFiscalA4.setBackground(Color.WHITE);

		JButton btnComanda80mm = new JButton("Comanda 80mm");
		btnComanda80mm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Prints the comanda directly; the right-click menu previews it.
				gerarRomaneioVenda(true);

			}
		});
		btnComanda80mm.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/relatorios_24.png")));

		btnComanda80mm.setBackground(Color.WHITE);

		btnCondicional = new JButton("Condicional");

		btnCondicional.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Conditional documents are only for open sales; the header is saved without
				// changing its status.
				if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {

					controleVenda.visualizarCondicional80mm();

					controleVenda.salvarVendaCabecalho();

				} else {

					AlertaAtencao atencao = new AlertaAtencao();

					atencao.setTpMensagem("S\u00f3 \u00e9 possivel gerar uma condicional com a venda em aberto!");

					atencao.setModal(true);

					atencao.setLocationRelativeTo(null);

					atencao.setVisible(true);

				}

			}

		});
		btnCondicional.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/orcamento_24.png")));
		btnCondicional.setEnabled(false);

		btnCondicional.setBackground(Color.WHITE);

		GroupLayout gl_panel_16 = new GroupLayout(panel_16);

		gl_panel_16.setHorizontalGroup(gl_panel_16.createParallelGroup(Alignment.TRAILING)

				.addGroup(gl_panel_16.createSequentialGroup()

						.addContainerGap()

						.addGroup(gl_panel_16.createParallelGroup(Alignment.LEADING)

								.addGroup(gl_panel_16.createSequentialGroup()

										.addComponent(btnPromissoria80mm, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)

										.addPreferredGap(ComponentPlacement.RELATED)

										.addComponent(btnPromissoria58mm))

								.addComponent(btnPromissoriaFolhaA, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)

								.addComponent(btnViaDeEntrega, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)

								.addComponent(btnCarn, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)

								.addGroup(gl_panel_16.createSequentialGroup()

										.addComponent(

												btnViaCupom,

												GroupLayout.DEFAULT_SIZE,

												279,

												Short.MAX_VALUE)

										.addPreferredGap(ComponentPlacement.RELATED)

										.addComponent(

												btnVisualizarReciboNaoFiscal80mm,

												GroupLayout.PREFERRED_SIZE,

												42,

												GroupLayout.PREFERRED_SIZE))

								.addGroup(

										gl_panel_16.createSequentialGroup()

												.addComponent(

														btnReciboNoFiscal,

														GroupLayout.DEFAULT_SIZE,

														279,

														Short.MAX_VALUE)

												.addPreferredGap(ComponentPlacement.RELATED)

												.addComponent(

														btnVisualizarReciboNaoFiscalA4,

														GroupLayout.PREFERRED_SIZE,

														42,

														GroupLayout.PREFERRED_SIZE))

								.addComponent(btnComanda80mm, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)

								.addGroup(gl_panel_16.createSequentialGroup().addComponent(btnGerarNotaFiscal, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE).addGap(18).addComponent(btnGerarNfce, GroupLayout.DEFAULT_SIZE, 149, Short.MAX_VALUE))

								.addGroup(gl_panel_16.createSequentialGroup().addComponent(btnOramento, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(btnCondicional, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)))

						.addGap(6)));

		gl_panel_16.setVerticalGroup(gl_panel_16.createParallelGroup(Alignment.LEADING)

				.addGroup(

						gl_panel_16.createSequentialGroup()

								.addContainerGap()

								.addGroup(

										gl_panel_16.createParallelGroup(Alignment.BASELINE)

												.addComponent(

														btnPromissoria80mm,

														GroupLayout.DEFAULT_SIZE,

														GroupLayout.DEFAULT_SIZE,

														Short.MAX_VALUE)

												.addComponent(btnPromissoria58mm))

								.addPreferredGap(ComponentPlacement.RELATED)

								.addGroup(

										gl_panel_16.createParallelGroup(Alignment.BASELINE)

												.addComponent(btnViaCupom)

												.addComponent(

														btnVisualizarReciboNaoFiscal80mm,

														GroupLayout.PREFERRED_SIZE,

														34,

														GroupLayout.PREFERRED_SIZE))

								.addGap(18)

								.addComponent(btnPromissoriaFolhaA)

								.addPreferredGap(ComponentPlacement.RELATED)

								.addGroup(

										gl_panel_16.createParallelGroup(Alignment.BASELINE)

												.addComponent(btnReciboNoFiscal)

												.addComponent(

														btnVisualizarReciboNaoFiscalA4,

														GroupLayout.PREFERRED_SIZE,

														34,

														GroupLayout.PREFERRED_SIZE))

								.addGap(18)

								.addComponent(btnViaDeEntrega)

								.addGap(18)

								.addComponent(btnCarn)

								.addGap(18)

								.addGroup(

										gl_panel_16.createParallelGroup(Alignment.LEADING)

										.addComponent(btnCondicional, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)

										.addComponent(btnOramento))

								.addPreferredGap(ComponentPlacement.RELATED)

								.addComponent(

										btnComanda80mm,

										GroupLayout.PREFERRED_SIZE,

										34,

										GroupLayout.PREFERRED_SIZE)

								.addGap(18)

								.addGroup(

										gl_panel_16.createParallelGroup(Alignment.LEADING)

												.addComponent(

														btnGerarNfce,

														GroupLayout.PREFERRED_SIZE,

														34,

														GroupLayout.PREFERRED_SIZE)

												.addComponent(btnGerarNotaFiscal))

								.addGap(20)));

		JPopupMenu popupMenu_10 = new JPopupMenu();

		addPopup(btnComanda80mm, popupMenu_10);

		JMenuItem mntmVisualizarDocumento_3_2 = new JMenuItem(

				"Visualizar documento");

		mntmVisualizarDocumento_3_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				gerarRomaneioVenda(false);

			}
		});

		mntmVisualizarDocumento_3_2.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumento_3_2.setBackground(Color.WHITE);

		popupMenu_10.add(mntmVisualizarDocumento_3_2);

		JPopupMenu popupMenu_8 = new JPopupMenu();

		addPopup(btnOramento, popupMenu_8);

		JMenuItem mntmVisualizarDocumento_3 = new JMenuItem(

				"Visualizar documento");

		mntmVisualizarDocumento_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Budget preview menu: same status rule as the Orçamento button, and it also saves
				// the sale as ORCAMENTO.
				if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO) || controleVenda
					.getVendaCabecalho().getStatus().equals(StatusVenda.ORCAMENTO)) {

					controleVenda.visualizarOrcamento();

					controleVenda.getVendaCabecalho().setStatus(StatusVenda.ORCAMENTO);

					controleVenda.salvarVendaCabecalho();

					lblStatusVenda.setText(controleVenda.getVendaCabecalho().getStatus().getDescricao());

				} else {

					AlertaAtencao atencao = new AlertaAtencao();

					atencao.setTpMensagem("S"

							+ "\u00F3"

							+ " "

							+ "\u00E9"

							+ " "

							+ "possivel gerar um or"

							+ "\u00E7"

							+ "amento com a venda em aberto!");

					atencao.setModal(true);

					atencao.setLocationRelativeTo(null);

					atencao.setVisible(true);

				}

			}
		});

		mntmVisualizarDocumento_3.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumento_3.setBackground(Color.WHITE);

		popupMenu_8.add(mntmVisualizarDocumento_3);

		JMenuItem mntmVisualizarDocumentoS_1 = new JMenuItem(

				"Visualizar documento s/ marca d'agua");

		mntmVisualizarDocumentoS_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO) || controleVenda
					.getVendaCabecalho().getStatus().equals(StatusVenda.ORCAMENTO)) {

					controleVenda.visualizarOrcamentoSemMarcaDagua();

					controleVenda.getVendaCabecalho().setStatus(StatusVenda.ORCAMENTO);

					controleVenda.salvarVendaCabecalho();

					lblStatusVenda.setText(controleVenda.getVendaCabecalho().getStatus().getDescricao());

				} else {

					AlertaAtencao atencao = new AlertaAtencao();

					atencao.setTpMensagem("S"

							+ "\u00F3"

							+ " "

							+ "\u00E9"

							+ " "

							+ "possivel gerar um or"

							+ "\u00E7"

							+ "amento com a venda em aberto!");

					atencao.setModal(true);

					atencao.setLocationRelativeTo(null);

					atencao.setVisible(true);

				}

			}
		});

		mntmVisualizarDocumentoS_1.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumentoS_1.setBackground(Color.WHITE);

		popupMenu_8.add(mntmVisualizarDocumentoS_1);

		JMenuItem mntmVisualizarDocumento_3_1 = new JMenuItem(

				"Visualizar documento 80mm");

		mntmVisualizarDocumento_3_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO) || controleVenda
					.getVendaCabecalho().getStatus().equals(StatusVenda.ORCAMENTO)) {

					controleVenda.visualizarOrcamento80mm();

					controleVenda.getVendaCabecalho().setStatus(StatusVenda.ORCAMENTO);

					controleVenda.salvarVendaCabecalho();

					lblStatusVenda.setText(controleVenda.getVendaCabecalho().getStatus().getDescricao());

				} else {

					AlertaAtencao atencao = new AlertaAtencao();

					atencao.setTpMensagem("S"

							+ "\u00F3"

							+ " "

							+ "\u00E9"

							+ " "

							+ "possivel gerar um or"

							+ "\u00E7"

							+ "amento com a venda em aberto!");

					atencao.setModal(true);

					atencao.setLocationRelativeTo(null);

					atencao.setVisible(true);

				}

			}
		});

		mntmVisualizarDocumento_3_1.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumento_3_1.setBackground(Color.WHITE);

		popupMenu_8.add(mntmVisualizarDocumento_3_1);

		JMenuItem mntmVisualizarDocumentoS_1_1 = new JMenuItem("Visualizar promissória");

		mntmVisualizarDocumentoS_1_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO) || controleVenda
					.getVendaCabecalho().getStatus().equals(StatusVenda.ORCAMENTO)) {

					controleVenda.visualizarPromissoriaA4();

					controleVenda.getVendaCabecalho().setStatus(StatusVenda.ORCAMENTO);

					controleVenda.salvarVendaCabecalho();

					lblStatusVenda.setText(controleVenda.getVendaCabecalho().getStatus().getDescricao());

				} else {

					AlertaAtencao atencao = new AlertaAtencao();

					atencao.setTpMensagem("S"

							+ "\u00F3"

							+ " "

							+ "\u00E9"

							+ " "

							+ "possivel gerar um or"

							+ "\u00E7"

							+ "amento com a venda em aberto!");

					atencao.setModal(true);

					atencao.setLocationRelativeTo(null);

					atencao.setVisible(true);

				}

			}
		});

		mntmVisualizarDocumentoS_1_1.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumentoS_1_1.setBackground(Color.WHITE);

		popupMenu_8.add(mntmVisualizarDocumentoS_1_1);

		JPopupMenu popupMenu_5 = new JPopupMenu();

		addPopup(btnViaDeEntrega, popupMenu_5);

		// Submenu with the A4 delivery slip previews.
		JMenu mnNewMenu = new JMenu(

				"Visualizar documento - A4");

		mnNewMenu.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/direita_24.png")));

		mnNewMenu.setOpaque(true);

		mnNewMenu.setBackground(Color.WHITE);

		popupMenu_5.add(mnNewMenu);

		JMenuItem mntmVisualizarDocumento_4 = new JMenuItem(

				"Visualizar documento - A4");

		mnNewMenu.add(mntmVisualizarDocumento_4);

		mntmVisualizarDocumento_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarViaEntrega();

			}
		});

		mntmVisualizarDocumento_4.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumento_4.setBackground(Color.WHITE);

		JMenuItem mntmVisualizarDocumento_4_1 = new JMenuItem(
				"Visualizar documento - A4 -Modelo 2");

		mntmVisualizarDocumento_4_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarViaEntregaModelo2();

			}
		});

		JMenuItem mntmVisualizarDocumento_4_2 = new JMenuItem(
				"Visualizar documento sem valores- A4");
		mntmVisualizarDocumento_4_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				controleVenda.visualizarViaEntregaSemValores();

			}
		});
		mntmVisualizarDocumento_4_2.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumento_4_2.setBackground(Color.WHITE);

		mnNewMenu.add(mntmVisualizarDocumento_4_2);

		JMenuItem mntmVisualizarDocumentoC_4 = new JMenuItem(

				"Visualizar documento Dupla- A4");

		mnNewMenu.add(mntmVisualizarDocumentoC_4);

		mntmVisualizarDocumentoC_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarViaEntregaRecorteDescartavelDupla();

			}
		});

		mntmVisualizarDocumentoC_4.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumentoC_4.setBackground(Color.WHITE);

		mntmVisualizarDocumento_4_1.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumento_4_1.setBackground(Color.WHITE);

		mnNewMenu.add(mntmVisualizarDocumento_4_1);

		JMenuItem mntmVisualizarDocumentoS = new JMenuItem(
				"Visualizar documento s/ marca d'agua - A4");

		mnNewMenu.add(mntmVisualizarDocumentoS);

		mntmVisualizarDocumentoS.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarViaEntregaSemMarcaDagua();

			}
		});

		mntmVisualizarDocumentoS.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumentoS.setBackground(Color.WHITE);

		JMenuItem mntmVisualizarDocumentoS_4 = new JMenuItem(
				"Visualizar documento s/ marca d'agua - A4 - Modelo 2");
		mntmVisualizarDocumentoS_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarViaEntregaSemMarcaDaguaModelo2();

			}
		});
		mntmVisualizarDocumentoS_4.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumentoS_4.setBackground(Color.WHITE);

		mnNewMenu.add(mntmVisualizarDocumentoS_4);

		JMenu mnDocumentoCRecorte = new JMenu(

				"Documento c/ recorte destacavel"

						+ " - A4");

		mnDocumentoCRecorte.setOpaque(true);

		mnDocumentoCRecorte.setBackground(Color.WHITE);

		mnDocumentoCRecorte.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/direita_24.png")));

		popupMenu_5.add(mnDocumentoCRecorte);

		JMenuItem mntmVisualizarDocumentoC = new JMenuItem(

				"Visualizar documento c/ recorte destacavel"

						+ " - A4");

		mnDocumentoCRecorte.add(mntmVisualizarDocumentoC);

		mntmVisualizarDocumentoC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				controleVenda.visualizarViaEntregaRecorteDescartavel();

			}
		});

		mntmVisualizarDocumentoC.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumentoC.setBackground(Color.WHITE);

		JMenuItem mntmVisualizarDocC = new JMenuItem(
				"Visualizar doc c/ recorte dest. s/ marca dagua - A4");

		mntmVisualizarDocC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				controleVenda.visualizarViaEntregaRecorteDescartavelSemMarcaDagua();

			}
		});

		JMenuItem mntmVisualizarDocumentoC_2 = new JMenuItem(

				"Visualizar documento c/ recorte destacavel - A4 - Modelo 2");

		mntmVisualizarDocumentoC_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarViaEntregaRecorteDescartavelModelo2();

			}
		});

		JMenuItem mntmVisualizarDocumentoC_3 = new JMenuItem(

				"Visualizar documento c/ recorte destacavel - A4 Dividido");

		mntmVisualizarDocumentoC_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarViaEntregaRecorteDescartavel2Dividido();

			}
		});

		mntmVisualizarDocumentoC_3.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumentoC_3.setBackground(Color.WHITE);

		mnDocumentoCRecorte.add(mntmVisualizarDocumentoC_3);

		mntmVisualizarDocumentoC_2.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumentoC_2.setBackground(Color.WHITE);

		mnDocumentoCRecorte.add(mntmVisualizarDocumentoC_2);

		mntmVisualizarDocC.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocC.setBackground(Color.WHITE);

		mnDocumentoCRecorte.add(mntmVisualizarDocC);

		JMenuItem mntmVisualizarDocC_2 = new JMenuItem(
				"Visualizar doc c/ recorte dest. s/ marca dagua c/ ICMS- A4");

		mntmVisualizarDocC_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarViaEntregaRecorteDescartavelSemMarcaDaguaIcms();

			}
		});

		mntmVisualizarDocC_2.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocC_2.setBackground(Color.WHITE);

		mnDocumentoCRecorte.add(mntmVisualizarDocC_2);

		JMenuItem mntmVisualizarViaEntrega80mm = new JMenuItem(

				"Visualizar documento"

						+ " - 80mm");

		mntmVisualizarViaEntrega80mm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarViaEntrega80mm();

			}
		});

		mntmVisualizarViaEntrega80mm.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarViaEntrega80mm.setBackground(Color.WHITE);

		popupMenu_5.add(mntmVisualizarViaEntrega80mm);

		JPopupMenu popupMenu_4 = new JPopupMenu();

		addPopup(btnViaCupom, popupMenu_4);

		JMenuItem menuItem = new JMenuItem("Visualizar documento");

		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarReciboCupom80mm();

			}
		});

		menuItem.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		menuItem.setBackground(Color.WHITE);

		popupMenu_4.add(menuItem);

		JPopupMenu popupMenu_3 = new JPopupMenu();

		addPopup(btnCarn, popupMenu_3);

		JMenuItem mntmVisualizarDocumento_1 = new JMenuItem(

				"Visualizar documento");

		mntmVisualizarDocumento_1.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumento_1.setBackground(Color.WHITE);

		mntmVisualizarDocumento_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Carnê previews pass the report template name to the controller.
				controleVenda.visualizarCarne("CarneViaContaReceber.jasper");

			}
		});

		popupMenu_3.add(mntmVisualizarDocumento_1);

		JMenuItem mntmVisualizarDocumento_1_1 = new JMenuItem(
				"Visualizar 2"

						+ "\u00BA"

						+ " documento");

		mntmVisualizarDocumento_1_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarCarne("Carne2ViaContasReceber.jasper");

			}
		});

		mntmVisualizarDocumento_1_1.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumento_1_1.setBackground(Color.WHITE);

		popupMenu_3.add(mntmVisualizarDocumento_1_1);

		JMenuItem mntmVisualizarDocumento_1_1_1 = new JMenuItem(
				"Visualizar 3"

						+ "\u00BA"

						+ " documento");

		mntmVisualizarDocumento_1_1_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarCarne("Carne3ViaContasReceber.jasper");

			}
		});

		mntmVisualizarDocumento_1_1_1.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumento_1_1_1.setBackground(Color.WHITE);

		popupMenu_3.add(mntmVisualizarDocumento_1_1_1);

		JPopupMenu popupMenu_2 = new JPopupMenu();

		addPopup(btnReciboNoFiscal, popupMenu_2);

		JMenuItem mntmVizualizarDocumento = new JMenuItem(

				"Visualizar documento");

		mntmVizualizarDocumento.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVizualizarDocumento.setBackground(Color.WHITE);

		mntmVizualizarDocumento.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarReciboA4();

			}
		});

		popupMenu_2.add(mntmVizualizarDocumento);

		JMenuItem mntmVisualizarDocumentoS_2 = new JMenuItem(

				"Visualizar documento s/ marca d'agua");

		mntmVisualizarDocumentoS_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				controleVenda.visualizarReciboA4SemMarcaDagua();

			}
		});

		JMenuItem mntmVisualizarDocumento_2 = new JMenuItem(

				"Visualizar documento 2");

		mntmVisualizarDocumento_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarReciboA4_2();

			}
		});

		mntmVisualizarDocumento_2.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumento_2.setBackground(Color.WHITE);

		popupMenu_2.add(mntmVisualizarDocumento_2);

		JMenuItem mntmVisualizarDocumento_2_1 = new JMenuItem(

				"Visualizar documento 3 1/2 pag.");

		mntmVisualizarDocumento_2_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarReciboA4_3();

			}
		});

		mntmVisualizarDocumento_2_1.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumento_2_1.setBackground(Color.WHITE);

		popupMenu_2.add(mntmVisualizarDocumento_2_1);

		mntmVisualizarDocumentoS_2.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumentoS_2.setBackground(Color.WHITE);

		popupMenu_2.add(mntmVisualizarDocumentoS_2);

		JMenuItem mntmVisualizarDocumentoS_2_1 = new JMenuItem(

				"Visualizar documento s/ marca d'agua 2");

		mntmVisualizarDocumentoS_2_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarReciboA4SemMarcaDagua_2();

			}
		});

		mntmVisualizarDocumentoS_2_1.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumentoS_2_1.setBackground(Color.WHITE);

		popupMenu_2.add(mntmVisualizarDocumentoS_2_1);

		JMenuItem mntmVisualizarDocumentoS_2_1_1 = new JMenuItem(
				"Visualizar documento s/ marca d'agua 3");

		mntmVisualizarDocumentoS_2_1_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				controleVenda.visualizarReciboA4SemMarcaDagua2();

			}
		});

		mntmVisualizarDocumentoS_2_1_1.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumentoS_2_1_1.setBackground(Color.WHITE);

		popupMenu_2.add(mntmVisualizarDocumentoS_2_1_1);

		JPopupMenu popupMenu_1 = new JPopupMenu();

		addPopup(btnPromissoriaFolhaA, popupMenu_1);

		JMenuItem mntmVisualizarDocumento = new JMenuItem(
				"Visualizar documento");

		mntmVisualizarDocumento.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumento.setBackground(Color.WHITE);

		mntmVisualizarDocumento.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarPromissoriaA4();

			}
		});

		popupMenu_1.add(mntmVisualizarDocumento);

		JMenuItem mntmVisualizarDocumento_5 = new JMenuItem("Visualizar documento 2"

				+ "\u00BA"

				+ " modelo");

		mntmVisualizarDocumento_5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				controleVenda.visualizarPromissoriaA4_2();

			}
		});

		mntmVisualizarDocumento_5.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumento_5.setBackground(Color.WHITE);

		popupMenu_1.add(mntmVisualizarDocumento_5);

		JMenuItem mntmVisualizarDocumento_5_1 = new JMenuItem("Visualizar documento 3"

				+ "\u00BA"

				+ " modelo");

		mntmVisualizarDocumento_5_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarPromissoriaA4_3();

			}
		});

		mntmVisualizarDocumento_5_1.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumento_5_1.setBackground(Color.WHITE);

		popupMenu_1.add(mntmVisualizarDocumento_5_1);

		JMenuItem mntmVisualizarDocumento_5_1_1 = new JMenuItem("Visualizar documento 4"

				+ "\u00BA"

				+ " modelo");

		mntmVisualizarDocumento_5_1_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarPromissoriaA4_4();

			}
		});

		mntmVisualizarDocumento_5_1_1.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumento_5_1_1.setBackground(Color.WHITE);

		popupMenu_1.add(mntmVisualizarDocumento_5_1_1);

		JMenuItem mntmVisualizarDocumento_5_1_1_1 = new JMenuItem("Visualizar documento 5"

				+ "\u00BA"

				+ " modelo");

		mntmVisualizarDocumento_5_1_1_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				controleVenda.visualizarPromissoriaA4_2();

			}
		});

		mntmVisualizarDocumento_5_1_1_1.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		mntmVisualizarDocumento_5_1_1_1.setBackground(Color.WHITE);

		popupMenu_1.add(mntmVisualizarDocumento_5_1_1_1);

		panel_16.setLayout(gl_panel_16);

		JScrollPane scrollPane_2 = new JScrollPane();

		cbImportarObservaoPara = new JCheckBox("Importar observa\u00E7\u00E3o para detalhes na nota fiscal");

		cbImportarObservaoPara.setFont(new Font("Dialog", Font.PLAIN, 12));

		// Mirrors the check box into the header's flag for importing observations into the note.
		cbImportarObservaoPara.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent arg0) {

				if (cbImportarObservaoPara.isSelected()) {

					controleVenda.getVendaCabecalho().setImportarObservacaoNfe(true);

				} else {

					controleVenda.getVendaCabecalho().setImportarObservacaoNfe(false);

				}

			}
		});

		cbImportarObservaoPara.setBackground(Color.WHITE);

		GroupLayout gl_panel_3 = new GroupLayout(panel_3);

		gl_panel_3.setHorizontalGroup(gl_panel_3.createParallelGroup(Alignment.LEADING)

				.addGroup(gl_panel_3.createSequentialGroup()

						.addContainerGap()

						.addGroup(gl_panel_3.createParallelGroup(Alignment.LEADING)

								.addComponent(

										scrollPane_2,

										GroupLayout.DEFAULT_SIZE,

										632,

										Short.MAX_VALUE)

								.addComponent(cbImportarObservaoPara))

						.addContainerGap()));

		gl_panel_3.setVerticalGroup(gl_panel_3.createParallelGroup(Alignment.TRAILING)

				.addGroup(Alignment.LEADING,

						gl_panel_3.createSequentialGroup()

								.addComponent(cbImportarObservaoPara)

								.addPreferredGap(ComponentPlacement.RELATED)

								.addComponent(

										scrollPane_2,

										GroupLayout.DEFAULT_SIZE,

										85,

										Short.MAX_VALUE)

								.addContainerGap()));

		taObservacoes = new JTextArea();

		taObservacoes.setDisabledTextColor(Color.DARK_GRAY);

		// The sale observation is written into the header when the text area loses focus.
		taObservacoes.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {

				controleVenda.getVendaCabecalho().setObservacao(taObservacoes.getText());

			}

		});

		scrollPane_2.setViewportView(taObservacoes);

		panel_3.setLayout(gl_panel_3);

		tfJurosFormaPagamento = new JTextField();

		tfJurosFormaPagamento.setEditable(false);

		tfJurosFormaPagamento.setFont(new Font("Dialog", Font.BOLD, 20));

		tfJurosFormaPagamento.setColumns(10);

		JLabel lblJuros_1 = new JLabel("Juros:");

		lblJuros_1.setFont(new Font("Dialog", Font.PLAIN, 12));

		tfTotalFormaPagamento = new JTextField();

		tfTotalFormaPagamento.setEditable(false);

		tfTotalFormaPagamento.setFont(new Font("Dialog", Font.BOLD, 20));

		tfTotalFormaPagamento.setColumns(10);

		JLabel lblTotalGeral_1 = new JLabel("Cr"

				+ "\u00E9"

				+ "dito:");
		lblTotalGeral_1.setFont(new Font("Dialog", Font.PLAIN, 12));

		// Not editable by typing: the amount is set from the entry dialog and written back into
		// the header when the field loses focus.
		tfEntradaFormaPagamento = new JTextField();
		tfEntradaFormaPagamento.setEditable(false);

		tfEntradaFormaPagamento.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ENTER) {

					cbFormaPagamentoDetalhes.requestFocus();

				}

			}

		});

		tfEntradaFormaPagamento.setFont(new Font("Dialog", Font.BOLD, 20));

		tfEntradaFormaPagamento.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {

				// Parses the field text with comma turned into a dot, then recomputes totals and,
				// outside exchange mode, installments.
				controleVenda.getVendaCabecalho().setEntrada(Double.parseDouble(

						tfEntradaFormaPagamento.getText().replace(",", ".")));

				atualizarTotais();

				if (!troca) {

					criarParcelasPagamento();

				}

			}

			@Override
			public void focusGained(FocusEvent e) {

				tfEntradaFormaPagamento.selectAll();

			}

		});

		tfEntradaFormaPagamento.setColumns(10);

		JLabel lblEntrada = new JLabel("Entrada:");

		lblEntrada.setFont(new Font("Dialog", Font.PLAIN, 12));

		JLabel lblSaldo = new JLabel("Total geral:");

		lblSaldo.setFont(new Font("Dialog", Font.PLAIN, 12));

		JScrollPane scrollPane_1 = new JScrollPane();

		scrollPane_1.getViewport().setBackground(Color.WHITE);

		lblTotalParcial = new JLabel(

				"Total parcial:");

		lblTotalParcial.setFont(new Font("Dialog", Font.PLAIN, 12));

		tfTotalParcialFormaPagamento = new JTextField();
		tfTotalParcialFormaPagamento.setEditable(false);

		tfTotalParcialFormaPagamento.setFont(new Font("Dialog", Font.BOLD, 20));

		tfTotalParcialFormaPagamento.setText("");

		tfTotalParcialFormaPagamento.setColumns(10);

		tfCredito = new JTextField();

		tfCredito.setText("0,00");

		tfCredito.setFont(new Font("Dialog", Font.BOLD, 20));
		tfCredito.setEditable(false);

		tfCredito.setColumns(10);

		btnEntrada = new JButton("");
		btnEntrada.setEnabled(false);

		btnEntrada.setBackground(Color.WHITE);

		btnEntrada.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/cifrao_24.png")));

		// Opens the entry dialog with the general payment method and its flow and the current
		// entry list. On confirmation the returned list replaces caixaEntradaList and its sum
		// becomes the entry. Example: entries of 50.00 and 30.00 give 80.00.
		btnEntrada.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				CriacaoCaixaDetalheEntrada criacaoCaixaDetalheEntrada = new CriacaoCaixaDetalheEntrada(
					null,
					true,
					controleVenda.formaPagamentoGeral().getFluxoCaixa(),
					controleVenda.formaPagamentoGeral(), caixaEntradaList);
				criacaoCaixaDetalheEntrada.setModal(true);
				criacaoCaixaDetalheEntrada.setLocationRelativeTo(null);
				criacaoCaixaDetalheEntrada.setVisible(true);

				if (criacaoCaixaDetalheEntrada.getConfirmacao()) {

					caixaEntradaList = criacaoCaixaDetalheEntrada.getCaixaList();

					Double entr = 0.0;

					for (int i = 0; i < caixaEntradaList.size(); i++) {

						entr += caixaEntradaList.get(i).getValor();

					}

					tfEntradaFormaPagamento.setText(String.format("%.2f", entr));

					controleVenda.getVendaCabecalho().setEntrada(entr);

					atualizarTotais();

					if (!troca) {

						criarParcelasPagamento();

					}

				}

			}
		});

		JLabel lblTotalGeral_1_1 = new JLabel("Outros valores:");

		lblTotalGeral_1_1.setFont(new Font("Dialog", Font.PLAIN, 12));

		tfOutrosValores = new JTextField();

		tfOutrosValores.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {

				tfOutrosValores.selectAll();

			}

			@Override
			public void focusLost(FocusEvent e) {

				// Invalid text sets the other value to zero; totals and installments are redrawn
				// afterwards.
				try {

					controleVenda.getVendaCabecalho().setValorOutro(Double.parseDouble(

							tfOutrosValores.getText().replace(",", ".")));

				} catch (Exception e2) {

					controleVenda.getVendaCabecalho().setValorOutro(0.00);

				}

				atualizarTotais();

				if (!troca) {

					criarParcelasPagamento();
					carregarTabelaVencimentos();

				}

			}
		});

		tfOutrosValores.setText("0,00");

		tfOutrosValores.setFont(new Font("Dialog", Font.BOLD, 20));

		tfOutrosValores.setColumns(10);

		GroupLayout gl_panel_7 = new GroupLayout(panel_7);

		gl_panel_7.setHorizontalGroup(gl_panel_7.createParallelGroup(Alignment.LEADING)
			.addGroup(gl_panel_7.createSequentialGroup()
				.addContainerGap()
				.addComponent(scrollPane_1, GroupLayout.PREFERRED_SIZE, 377, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(ComponentPlacement.UNRELATED)
				.addGroup(gl_panel_7.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panel_7.createParallelGroup(Alignment.LEADING, false)
						.addGroup(gl_panel_7.createSequentialGroup()
							.addComponent(lblEntrada)
							.addGap(50))
						.addGroup(gl_panel_7.createSequentialGroup()
							.addComponent(lblTotalParcial)
							.addGap(23))
						.addComponent(tfTotalParcialFormaPagamento, 0, 0, Short.MAX_VALUE))
					.addGroup(gl_panel_7.createSequentialGroup()
						.addGroup(gl_panel_7.createParallelGroup(Alignment.LEADING)
							.addComponent(lblSaldo)
							.addComponent(tfEntradaFormaPagamento, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(btnEntrada, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
					.addComponent(tfTotalFormaPagamento, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(gl_panel_7.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panel_7.createParallelGroup(Alignment.LEADING, false)
						.addComponent(lblJuros_1)
						.addComponent(tfJurosFormaPagamento, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
						.addComponent(lblTotalGeral_1))
					.addComponent(tfCredito, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
					.addComponent(lblTotalGeral_1_1)
					.addComponent(tfOutrosValores, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
				.addGap(39)));

		gl_panel_7.setVerticalGroup(gl_panel_7.createParallelGroup(Alignment.LEADING)
			.addGroup(gl_panel_7.createSequentialGroup()
				.addGroup(gl_panel_7.createParallelGroup(Alignment.TRAILING, false)
					.addGroup(gl_panel_7.createSequentialGroup()
						.addGap(12)
						.addComponent(scrollPane_1, 0, 0, Short.MAX_VALUE))
					.addGroup(Alignment.LEADING, gl_panel_7.createSequentialGroup()
						.addGroup(gl_panel_7.createParallelGroup(Alignment.LEADING)
							.addGroup(gl_panel_7.createSequentialGroup()
								.addComponent(lblTotalParcial)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(tfTotalParcialFormaPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(lblEntrada)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(gl_panel_7.createParallelGroup(Alignment.BASELINE)
									.addComponent(tfEntradaFormaPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(btnEntrada))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(gl_panel_7.createParallelGroup(Alignment.BASELINE)
									.addComponent(lblSaldo)
									.addComponent(lblTotalGeral_1_1)))
							.addGroup(gl_panel_7.createSequentialGroup()
								.addComponent(lblJuros_1)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(tfJurosFormaPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(lblTotalGeral_1)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(tfCredito, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_panel_7.createParallelGroup(Alignment.LEADING)
							.addComponent(tfTotalFormaPagamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(tfOutrosValores, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))))
				.addGap(68)));

		tableContaReceber = new JTable();

		// Double-click on an installment opens its edit dialog.
		tableContaReceber.addMouseListener(new MouseAdapter() {

			@Override

			public void mouseClicked(MouseEvent e) {

				if (e.getClickCount() == 2) {

					abrirDetalhesParcelaPagamento();
				}

			}

		});

		scrollPane_1.setViewportView(tableContaReceber);

		tableContaReceber.setBackground(Color.WHITE);

		JPopupMenu popupMenu_6 = new JPopupMenu();

		addPopup(tableContaReceber, popupMenu_6);

		JMenuItem mntmAlterarDados_1 = new JMenuItem("Alterar dados");

		// Editing an installment is allowed only for open sales; a failure such as no selected row
		// shows a request to pick one.
		mntmAlterarDados_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {

					try {

						abrirDetalhesParcelaPagamento();

					} catch (Exception e2) {

						AlertaAtencao alerta = new AlertaAtencao();

						alerta.setTpMensagem("Selecione uma parcela para continuar");

						alerta.setModal(true);

						alerta.setLocationRelativeTo(null);

						alerta.setVisible(true);

					}

				} else {

					AlertaAtencao alerta = new AlertaAtencao();

					alerta.setTpMensagem("N"

							+ "\u00E3"

							+ "o "

							+ "\u00E9"

							+ " possivel continuar pois a venda j"

							+ "\u00E1"

							+ " foi finalizada!");

					alerta.setModal(true);

					alerta.setLocationRelativeTo(null);

					alerta.setVisible(true);

				}

			}
		});

		mntmAlterarDados_1.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/editar_24.png")));

		popupMenu_6.add(mntmAlterarDados_1);

		JMenuItem mntmVincularCheque = new JMenuItem(

				"Vincular cheque");

		mntmVincularCheque.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {

					try {

						// Links a cheque to the selected installment; failures ask for a
						// selection.
						controleVenda.criarChequeParcela(controleVenda.getContaReceberList().get(

								tableContaReceber.getSelectedRow()));

					} catch (Exception e2) {

						AlertaAtencao alerta = new AlertaAtencao();

						alerta.setTpMensagem("Selecione uma parcela para continuar");

						alerta.setModal(true);

						alerta.setLocationRelativeTo(null);

						alerta.setVisible(true);

					}

				} else {

					AlertaAtencao alerta = new AlertaAtencao();

					alerta.setTpMensagem("N"

							+ "\u00E3"

							+ "o "

							+ "\u00E9"

							+ " possivel continuar pois a venda j"

							+ "\u00E1"

							+ " foi finalizada!");

					alerta.setModal(true);

					alerta.setLocationRelativeTo(null);

					alerta.setVisible(true);

				}

			}
		});

		JMenuItem mntmAlterarDatas = new JMenuItem(

				"Alterar datas");

		mntmAlterarDatas.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {

					// The dialog starts from the first installment's due date, so at least one
					// installment must exist; a chosen date rebuilds every installment from it.
					DetalhesParcelamentoDatas detalhesParcela = new DetalhesParcelamentoDatas(
						controleVenda.getContaReceberList().get(0).getVencimento());
					detalhesParcela.setModal(true);
					detalhesParcela.setLocationRelativeTo(null);
					detalhesParcela.setVisible(true);

					if (DetalhesParcelamentoDatas.getPrimeiroVencimento() != null) {

						criarParcelasPagamentoDataInicial(DetalhesParcelamentoDatas.getPrimeiroVencimento());

					}

				} else {

					AlertaAtencao alerta = new AlertaAtencao();

					alerta.setTpMensagem("N"

							+ "\u00E3"

							+ "o "

							+ "\u00E9"

							+ " possivel continuar pois a venda j"

							+ "\u00E1"

							+ " foi finalizada!");

					alerta.setModal(true);

					alerta.setLocationRelativeTo(null);

					alerta.setVisible(true);

				}

			}
		});

		mntmAlterarDatas.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/calendario_24.png")));

		popupMenu_6.add(mntmAlterarDatas);

		mntmVincularCheque.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/cheque_24.png")));

		popupMenu_6.add(mntmVincularCheque);

		panel_7.setLayout(gl_panel_7);

		panelDetalhes.setLayout(gl_panelDetalhes);

		panelOrdemServico = new JPanel();

		panelOrdemServico.setBackground(Color.WHITE);

		tabbedPane.addTab("Outras informa"

				+ "\u00E7"

				+ "\u00F5"

				+ "es",

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/icon/opcoes_48.png")),
				panelOrdemServico, null);

		// At build time this is tab index 2; verificaStatusVenda may remove it later.
		tabbedPane.setBackgroundAt(2, Color.WHITE);

		JPanel panel = new JPanel();

		panel.setBorder(new TitledBorder(null, "Veiculo", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.setBackground(Color.WHITE);

		JLabel lblDataHoraAbertura = new JLabel("Data hora abertura:");

		lblDataHoraAbertura.setFont(new Font("Dialog", Font.PLAIN, 12));

		tfDataHoraInicio = new JTextField();
		tfDataHoraInicio.setColumns(10);
		JLabel lblDataHoraFinal = new JLabel("Data hora fechamento:");

		lblDataHoraFinal.setFont(new Font("Dialog", Font.PLAIN, 12));

		tfHoraFechamento = new JTextField();
		tfHoraFechamento.setColumns(10);

		JPanel panel_1 = new JPanel();

		panel_1.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel_1.setBackground(Color.WHITE);

		GroupLayout gl_panelOrdemServico = new GroupLayout(panelOrdemServico);

		gl_panelOrdemServico.setHorizontalGroup(gl_panelOrdemServico.createParallelGroup(Alignment.LEADING)
			.addGroup(gl_panelOrdemServico.createSequentialGroup()
				.addContainerGap()
				.addGroup(gl_panelOrdemServico.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panelOrdemServico.createSequentialGroup()
						.addComponent(panel, GroupLayout.PREFERRED_SIZE, 721, Short.MAX_VALUE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(panel_1, GroupLayout.PREFERRED_SIZE, 301, GroupLayout.PREFERRED_SIZE))
					.addGroup(gl_panelOrdemServico.createSequentialGroup()
						.addGroup(gl_panelOrdemServico.createParallelGroup(Alignment.LEADING, false)
							.addComponent(lblDataHoraAbertura)
							.addComponent(tfDataHoraInicio, GroupLayout.DEFAULT_SIZE, 164, Short.MAX_VALUE))
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(gl_panelOrdemServico.createParallelGroup(Alignment.LEADING)
							.addComponent(tfHoraFechamento, GroupLayout.PREFERRED_SIZE, 176, GroupLayout.PREFERRED_SIZE)
							.addComponent(lblDataHoraFinal))))
				.addContainerGap()));

		gl_panelOrdemServico.setVerticalGroup(gl_panelOrdemServico.createParallelGroup(Alignment.LEADING)
			.addGroup(gl_panelOrdemServico.createSequentialGroup()
				.addGroup(gl_panelOrdemServico.createParallelGroup(Alignment.TRAILING, false)
					.addGroup(Alignment.LEADING, gl_panelOrdemServico.createSequentialGroup()
						.addGap(74)
						.addComponent(panel_1, 0, 0, Short.MAX_VALUE))
					.addGroup(Alignment.LEADING, gl_panelOrdemServico.createSequentialGroup()
						.addContainerGap()
						.addGroup(gl_panelOrdemServico.createParallelGroup(Alignment.TRAILING)
							.addGroup(gl_panelOrdemServico.createSequentialGroup()
								.addComponent(lblDataHoraAbertura)
								.addGap(4)
								.addComponent(tfDataHoraInicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addGroup(gl_panelOrdemServico.createSequentialGroup()
								.addComponent(lblDataHoraFinal)
								.addGap(3)
								.addComponent(tfHoraFechamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap(122, Short.MAX_VALUE)));
		
		lblPercentualProdutos = new JLabel("100%");
		
		lblPercentualServicos = new JLabel("100%");
		
		JLabel lblNewLabel = new JLabel("Produtos:");
		lblNewLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		
		JLabel lblServios = new JLabel("Servi\u00E7os:");
		lblServios.setFont(new Font("Dialog", Font.PLAIN, 12));
		
		GroupLayout gl_panel_1 = new GroupLayout(panel_1);
		gl_panel_1.setHorizontalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_1.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel_1.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel_1.createSequentialGroup()
							.addComponent(lblNewLabel)
							.addGap(18)
							.addComponent(lblPercentualProdutos))
						.addGroup(gl_panel_1.createSequentialGroup()
							.addComponent(lblServios, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
							.addGap(18)
							.addComponent(lblPercentualServicos, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(183, Short.MAX_VALUE))
		);
		gl_panel_1.setVerticalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_1.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel_1.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblNewLabel)
						.addComponent(lblPercentualProdutos))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_panel_1.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblServios)
						.addComponent(lblPercentualServicos))
					.addContainerGap(226, Short.MAX_VALUE))
		);
		panel_1.setLayout(gl_panel_1);

		JButton btnNewButton = new JButton("");

		btnNewButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				buscarVeiculo();

			}

		});

		btnNewButton.setBackground(Color.WHITE);

		btnNewButton.setIcon(

				new ImageIcon(

						JanelaVenda.class.getResource("/br/com/galrivik/imagens/icon/lupa_24.png")));

		tfDescricaoVeiculo = new JTextField();
		tfDescricaoVeiculo.setBackground(Color.WHITE);
		tfDescricaoVeiculo.setEditable(false);
		tfDescricaoVeiculo.setColumns(10);

		JLabel lblDescrioVeiculo = new JLabel("Descri"

				+ "\u00E7"

				+ "\u00E3"

				+ "o veiculo:");

		lblDescrioVeiculo.setFont(new Font("Dialog", Font.PLAIN, 12));

		JLabel lblPlaca = new JLabel("Placa"

				+ ":");

		lblPlaca.setFont(new Font("Dialog", Font.PLAIN, 12));

		tfPlaca = new JTextField();
		tfPlaca.setBackground(Color.WHITE);
		tfPlaca.setEditable(false);
		tfPlaca.setColumns(10);

		tfNomeProprietarioVeiculo = new JTextField();
		tfNomeProprietarioVeiculo.setBackground(Color.WHITE);
		tfNomeProprietarioVeiculo.setEditable(false);
		tfNomeProprietarioVeiculo.setColumns(10);

		JLabel lblNomeProprietrio = new JLabel("Nome propriet"

				+ "\u00E1"

				+ "rio:");

		lblNomeProprietrio.setFont(new Font("Dialog", Font.PLAIN, 12));

		JLabel lblHodmetro = new JLabel("Hod"

				+ "\u00F4"

				+ "metro:");

		lblHodmetro.setFont(new Font("Dialog", Font.PLAIN, 12));

		tfHodometro = new JTextField();

		// An unparsable hodometer clears the field and leaves the header's previous value.
		tfHodometro.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {

				try {

					controleVenda.getVendaCabecalho().setHodometro(

							Double.parseDouble(tfHodometro.getText().replace(",", ".")));

				} catch (Exception e2) {

					tfHodometro.setText("");

				}

			}

		});

		tfHodometro.setColumns(10);

		JPanel panel_20 = new JPanel();
		panel_20.setBorder(new LineBorder(new Color(0, 0, 0)));

		lblImagem = new JLabel("");

		lblImagem.setIcon(

				new ImageIcon(

						JanelaVenda.class

								.getResource("/br/com/galrivik/imagens/img/sem_imagem.png")));

		lblImagem.setHorizontalAlignment(SwingConstants.CENTER);

		GroupLayout gl_panel_20 = new GroupLayout(panel_20);

		gl_panel_20.setHorizontalGroup(gl_panel_20.createParallelGroup(Alignment.LEADING)

				.addGap(0, 258, Short.MAX_VALUE)
				.addComponent(lblImagem, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		gl_panel_20.setVerticalGroup(gl_panel_20.createParallelGroup(Alignment.TRAILING)

				.addGap(0, 258, Short.MAX_VALUE)
				.addComponent(lblImagem, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		panel_20.setLayout(gl_panel_20);

		GroupLayout gl_panel = new GroupLayout(panel);

		gl_panel.setHorizontalGroup(gl_panel.createParallelGroup(Alignment.LEADING)

				.addGroup(gl_panel.createSequentialGroup()

						.addContainerGap()

						.addGroup(gl_panel.createParallelGroup(Alignment.LEADING, false)

								.addGroup(Alignment.TRAILING,

										gl_panel.createSequentialGroup().addComponent(btnNewButton, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.UNRELATED)

												.addGroup(gl_panel.createParallelGroup(Alignment.LEADING).addComponent(tfDescricaoVeiculo, GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)

														.addComponent(lblDescrioVeiculo)))

								.addComponent(lblHodmetro)

								.addGroup(gl_panel.createSequentialGroup()

										.addGroup(gl_panel.createParallelGroup(Alignment.TRAILING, false).addComponent(tfHodometro, Alignment.LEADING).addComponent(tfPlaca, Alignment.LEADING).addComponent(lblPlaca, Alignment.LEADING))

										.addGap(18)

										.addGroup(gl_panel.createParallelGroup(Alignment.LEADING).addComponent(lblNomeProprietrio)

												.addComponent(tfNomeProprietarioVeiculo, GroupLayout.PREFERRED_SIZE, 282, GroupLayout.PREFERRED_SIZE))))

						.addGap(18)

						.addComponent(panel_20, GroupLayout.PREFERRED_SIZE, 258, GroupLayout.PREFERRED_SIZE)

						.addGap(310)));

		gl_panel.setVerticalGroup(gl_panel.createParallelGroup(Alignment.LEADING)

				.addGroup(gl_panel.createSequentialGroup().addGroup(gl_panel.createParallelGroup(Alignment.LEADING)

						.addGroup(gl_panel.createSequentialGroup()

								.addContainerGap()

								.addGroup(

										gl_panel.createParallelGroup(Alignment.TRAILING)

												.addGroup(gl_panel.createSequentialGroup().addComponent(lblDescrioVeiculo).addPreferredGap(ComponentPlacement.RELATED).addComponent(tfDescricaoVeiculo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))

												.addComponent(btnNewButton))

								.addPreferredGap(ComponentPlacement.UNRELATED)

								.addGroup(

										gl_panel.createParallelGroup(Alignment.BASELINE).addComponent(lblPlaca).addComponent(lblNomeProprietrio))

								.addPreferredGap(ComponentPlacement.RELATED)

								.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE).addComponent(tfPlaca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(tfNomeProprietarioVeiculo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))

								.addPreferredGap(ComponentPlacement.UNRELATED).addComponent(lblHodmetro).addPreferredGap(ComponentPlacement.RELATED).addComponent(tfHodometro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))

						.addComponent(panel_20, GroupLayout.PREFERRED_SIZE, 258, GroupLayout.PREFERRED_SIZE)).addContainerGap(-1, Short.MAX_VALUE)));

		panel.setLayout(gl_panel);

		panelOrdemServico.setLayout(gl_panelOrdemServico);

		panelEntregaFrete = new JPanel();
		panelEntregaFrete.setBackground(Color.WHITE);

		tabbedPane.addTab("Entrega / Frete",

				new ImageIcon(

						JanelaVenda.class.getResource("/br/com/galrivik/imagens/icon/entrega_48.png")),
				panelEntregaFrete, null);

		// At build time this is tab index 3, removed later when the company has no delivery use.
		tabbedPane.setBackgroundAt(3, Color.WHITE);

		JLabel lblEndereo = new JLabel("Endere"

				+ "\u00E7"

				+ "o:");

		tfEndereco = new JTextField(10);

		// Each delivery field writes into the header's EnderecoEntrega on focus loss, so that
		// object must already exist, as carregarEndereçoEntrega ensures.
		tfEndereco.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {

				controleVenda.getVendaCabecalho().getEnderecoEntrega().setEndereco(tfEndereco.getText());

			}

			@Override
			public void focusGained(FocusEvent e) {

				tfEndereco.selectAll();

			}

		});

		tfEndereco.setText("");

		tfEndereco.setSelectionColor(new Color(135, 206, 250));

		JLabel lblNumero = new JLabel("Numero");

		tfEnderecoNumero = new JTextField(10);

		tfEnderecoNumero.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {

				controleVenda.getVendaCabecalho().getEnderecoEntrega().setNumero(tfEnderecoNumero.getText());

			}

			@Override
			public void focusGained(FocusEvent e) {

				tfEnderecoNumero.selectAll();

			}

		});

		tfEnderecoNumero.setText("");

		tfEnderecoNumero.setSelectionColor(new Color(135, 206, 250));

		JLabel lblComplemento = new JLabel("Complemento:");

		tfComplemento = new JTextField(10);
		tfComplemento.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {

				controleVenda.getVendaCabecalho().getEnderecoEntrega().setComplemento(tfComplemento.getText());

			}

			@Override
			public void focusGained(FocusEvent e) {

				tfComplemento.selectAll();

			}

		});
		tfComplemento.setText("");
		tfComplemento.setSelectionColor(new Color(135, 206, 250));

		JLabel lblBairro = new JLabel("Bairro:");

		tfBairro = new JTextField(10);
		tfBairro.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {

				controleVenda.getVendaCabecalho().getEnderecoEntrega().setBairro(tfBairro.getText());

			}

			@Override
			public void focusGained(FocusEvent e) {

				tfBairro.selectAll();

			}

		});
		tfBairro.setText("");
		tfBairro.setSelectionColor(new Color(135, 206, 250));

		JLabel lblCep = new JLabel("CEP:");

		try {
			// CEP mask; if it cannot be built a plain formatted field is used without the focus
			// listener.
			mfCep = new MaskFormatter("##.###-###");

			fttCep = new JFormattedTextField(mfCep);
			fttCep.addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent e) {

					controleVenda.getVendaCabecalho().getEnderecoEntrega().setCep(fttCep.getText());

				}

				@Override
				public void focusGained(FocusEvent e) {

					fttCep.selectAll();

				}

			});

		} catch (ParseException e1) {

			fttCep = new JFormattedTextField();

		}

		fttCep.setSelectionColor(new Color(135, 206, 250));

		JLabel lblCidade = new JLabel("Cidade:");

		JLabel lblUf = new JLabel("Uf:");

		tfCidade = new JTextField(10);

		tfCidade.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {

				tfCidade.selectAll();

			}

			@Override
			public void focusLost(FocusEvent e) {

				controleVenda.getVendaCabecalho().getEnderecoEntrega().setCidade(tfCidade.getText());

			}

		});

		tfCidade.setText("");

		tfCidade.setSelectionColor(new Color(135, 206, 250));

		tfUf = new JTextField();

		tfUf.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {

				controleVenda.getVendaCabecalho().getEnderecoEntrega().setUf(tfUf.getText());

			}

			@Override
			public void focusGained(FocusEvent e) {

				tfUf.selectAll();

			}

		});

		tfUf.setText("");

		tfUf.setSelectionColor(new Color(135, 206, 250));

		JLabel lblTelefone_1 = new JLabel("Telefone:");

		fttTelefone = new JFormattedTextField();

		// Focus gained removes the formatter for free editing; focus lost applies the mask by
		// digit count and stores the text without x or X.
		fttTelefone.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {

				mudaMascaraTelefone(fttTelefone);

				controleVenda.getVendaCabecalho().getEnderecoEntrega().setTelefone(fttTelefone.getText().replace("x", "").replace("X", ""));

			}

			@Override
			public void focusGained(FocusEvent e) {

				fttTelefone.setFormatterFactory(null);

				fttTelefone.selectAll();

			}

		});

		fttTelefone.setText("");

		fttTelefone.setSelectionColor(new Color(135, 206, 250));

		JLabel lblResponsvel = new JLabel("Respons"

				+ "\u00E1"

				+ "vel:");

		tfResponsavel = new JTextField();

		tfResponsavel.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {

				controleVenda.getVendaCabecalho().getEnderecoEntrega().setPessoa(tfResponsavel.getText());

			}

			@Override
			public void focusGained(FocusEvent e) {

				tfResponsavel.selectAll();

			}

		});

		tfResponsavel.setColumns(10);

		JLabel lblFrete = new JLabel("Frete:");

		tfValorFrete = new JTextField();

		// Strips spaces and R$ and turns commas into dots before parsing; unparsable text leaves
		// the header's previous freight.
		tfValorFrete.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {

				try {

					controleVenda.getVendaCabecalho().setValorFrete(

							Double.parseDouble(tfValorFrete.getText().replace(",", ".").replace(" ", "").replace("R$", "")));

				} catch (Exception e2) {

				}

			}

			@Override
			public void focusGained(FocusEvent e) {

				tfValorFrete.selectAll();

			}

		});

		tfValorFrete.setText("");

		tfValorFrete.setSelectionColor(new Color(135, 206, 250));

		JCheckBox chckbxFreteInclusoNo = new JCheckBox("Frete incluso no valor final");

		chckbxFreteInclusoNo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				try {

					chckbxFreteInclusoNo.isSelected();

				} catch (Exception e2) {

				}

			}

		});

		chckbxFreteInclusoNo.setBackground(Color.WHITE);

		GroupLayout gl_panelEntregaFrete = new GroupLayout(panelEntregaFrete);

		gl_panelEntregaFrete.setHorizontalGroup(gl_panelEntregaFrete.createParallelGroup(Alignment.LEADING)

				.addGroup(gl_panelEntregaFrete.createSequentialGroup()

						.addContainerGap()

						.addGroup(gl_panelEntregaFrete.createParallelGroup(Alignment.LEADING)

								.addGroup(gl_panelEntregaFrete.createSequentialGroup().addComponent(lblEndereo, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE).addGap(483).addComponent(lblNumero, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))

								.addGroup(

										gl_panelEntregaFrete.createSequentialGroup().addComponent(tfEndereco, GroupLayout.PREFERRED_SIZE, 536, GroupLayout.PREFERRED_SIZE).addGap(18).addComponent(tfEnderecoNumero, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE))

								.addGroup(gl_panelEntregaFrete.createSequentialGroup().addComponent(lblComplemento, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE).addGap(271).addComponent(lblBairro, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE).addGap(218).addComponent(lblCep, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE))

								.addGroup(gl_panelEntregaFrete.createSequentialGroup().addComponent(tfComplemento, GroupLayout.PREFERRED_SIZE, 355, GroupLayout.PREFERRED_SIZE).addGap(18).addComponent(tfBairro, GroupLayout.PREFERRED_SIZE, 248, GroupLayout.PREFERRED_SIZE).addGap(18).addComponent(fttCep, GroupLayout.PREFERRED_SIZE, 176, GroupLayout.PREFERRED_SIZE))

								.addGroup(

										gl_panelEntregaFrete.createSequentialGroup().addGroup(gl_panelEntregaFrete.createParallelGroup(Alignment.LEADING).addComponent(lblCidade, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)

												.addComponent(tfCidade, GroupLayout.PREFERRED_SIZE, 355, GroupLayout.PREFERRED_SIZE)).addGap(43).addGroup(gl_panelEntregaFrete.createParallelGroup(Alignment.LEADING).addComponent(tfUf, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE).addComponent(lblUf, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))

								.addComponent(lblTelefone_1, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)

								.addGroup(gl_panelEntregaFrete.createSequentialGroup()

										.addComponent(fttTelefone, GroupLayout.PREFERRED_SIZE, 174, GroupLayout.PREFERRED_SIZE)

										.addGap(18)

										.addGroup(gl_panelEntregaFrete.createParallelGroup(Alignment.LEADING).addComponent(lblResponsvel, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)

												.addComponent(tfResponsavel, GroupLayout.PREFERRED_SIZE, 391, GroupLayout.PREFERRED_SIZE)))

								.addComponent(lblFrete)

								.addComponent(chckbxFreteInclusoNo)

								.addComponent(tfValorFrete, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))

						.addContainerGap(219, Short.MAX_VALUE)));

		gl_panelEntregaFrete.setVerticalGroup(gl_panelEntregaFrete.createParallelGroup(Alignment.LEADING)

				.addGroup(gl_panelEntregaFrete.createSequentialGroup()

						.addContainerGap()

						.addGroup(gl_panelEntregaFrete.createParallelGroup(Alignment.LEADING).addComponent(lblEndereo).addComponent(lblNumero))

						.addGap(6)

						.addGroup(gl_panelEntregaFrete.createParallelGroup(Alignment.LEADING).addComponent(tfEndereco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(tfEnderecoNumero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))

						.addGap(18)

						.addGroup(

								gl_panelEntregaFrete.createParallelGroup(Alignment.LEADING).addComponent(lblComplemento).addComponent(lblBairro).addComponent(lblCep))

						.addGap(6)

						.addGroup(gl_panelEntregaFrete.createParallelGroup(Alignment.LEADING).addComponent(tfComplemento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(tfBairro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fttCep, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))

						.addGap(18)

						.addGroup(gl_panelEntregaFrete.createParallelGroup(Alignment.LEADING).addComponent(lblCidade).addComponent(lblUf))

						.addPreferredGap(ComponentPlacement.RELATED)

						.addGroup(gl_panelEntregaFrete.createParallelGroup(Alignment.BASELINE).addComponent(tfCidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(tfUf, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))

						.addGap(18)

						.addGroup(gl_panelEntregaFrete.createParallelGroup(Alignment.TRAILING)

								.addGroup(gl_panelEntregaFrete.createSequentialGroup().addComponent(lblTelefone_1).addGap(6).addComponent(fttTelefone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))

								.addGroup(gl_panelEntregaFrete.createSequentialGroup().addComponent(lblResponsvel).addPreferredGap(ComponentPlacement.RELATED).addComponent(tfResponsavel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))

						.addPreferredGap(ComponentPlacement.RELATED, 160, Short.MAX_VALUE)

						.addComponent(chckbxFreteInclusoNo).addGap(18)

						.addComponent(lblFrete).addPreferredGap(ComponentPlacement.RELATED).addComponent(tfValorFrete, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));

		panelEntregaFrete.setLayout(gl_panelEntregaFrete);

		contentPane.setLayout(gl_contentPane);

	}

	/**
	 * Only open sales can be cancelled: after confirmation the sale is cancelled and saved, the
	 * controller starts a new sale, and the table and fields are cleared.
	 */
	private void acaoCancelarVenda() {
		if (controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {
			AlertaPergunta atencao = new AlertaPergunta();
			atencao.setTpMensagem("ATENÇÃO!!! Esta operação irá cancelar a venda! Gostaria de continuar?");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
			if (atencao.isOpcao()) {
				controleVenda.cancelar();
				controleVenda.salvarVendaCabecalho();
				controleVenda.novaVenda();
				limparTabela();
				limparCampos();
			}
		} else {
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Não é possivel cancelar a venda!");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}
	}
	
	private void acaoExcluirItem() {
		
		// Row indexes are read before the confirmation dialog.
		int[] linhas = tableItensVenda.getSelectedRows();
		
		AlertaPergunta atencao = new AlertaPergunta();
		atencao.setTpMensagem("ATENÇÃO!!! Gostaria de excluir os itens selecionados da venda?");
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);
		if (atencao.isOpcao()) {
		
			// Removes from the last selected row backwards so earlier indexes stay valid
			for (int l = linhas.length - 1; l >= 0; l--) {
				// In exchange mode each removed item goes to the devolution list, so finalizar can
				// return it to stock.
				if(troca) {
					controleVenda.getVendaDetalheDevolucaoList().add(tableModelItensVendaDetalhada.getVendaDetalhe(linhas[l]));
				}
								
				try {
					
					// Removing a bonus item clears the bonus link on each item that points to it.
					if(tableModelItensVendaDetalhada.getVendaDetalhe(linhas[l]).getBonificado()) {
						for (int i = 0; i < controleVenda.getVendaCabecalho().getVendaDetalheList().size(); i++) {
							if(((VendaDetalhe) controleVenda.getVendaCabecalho().getVendaDetalheList().get(i)).getVendaDetalheBonificacao() != null && ((VendaDetalhe) controleVenda.getVendaCabecalho().getVendaDetalheList().get(i)).getVendaDetalheBonificacao() == controleVenda.getVendaCabecalho().getVendaDetalheList().get(linhas[l])) {
								((VendaDetalhe) controleVenda.getVendaCabecalho().getVendaDetalheList().get(i)).setVendaDetalheBonificacao(null);
							}
						}
					
					}
					
					// Lot logs, NF-e detail links and user credits tied to the item are removed
					// before the item itself; any failure leaves the item in the list and focuses
					// the table.
					LogsProdutoLote logsProdutoLote = new LogsProdutoLote(); 
					List<LogProdutoLote> listLog = logsProdutoLote.porVendaDetalhe(tableModelItensVendaDetalhada.getVendaDetalhe(linhas[l])); 
					if(listLog != null) {
						for (int i = 0; i < listLog.size(); i++) {
							logsProdutoLote.remover(listLog.get(i));						
						}
					}
					
					if(controleVenda.getVendaCabecalho().getNfeEmitida()) {
					
						NfesDetalhes nfesDetalhes = new NfesDetalhes();
						List<NfeDetalhe> listNfeDetalhe = null;
						listNfeDetalhe = nfesDetalhes.buscarNfeDetalhesPorVendaDetalhe((VendaDetalhe) controleVenda.getVendaCabecalho().getVendaDetalheList().get(linhas[l]));
						
						if(listNfeDetalhe != null) {
							for (int i = 0; i < listNfeDetalhe.size(); i++) {
								listNfeDetalhe.get(i).setVendaDetalhe(null);
								nfesDetalhes.guardarSemConfirmacao(listNfeDetalhe.get(i));						
							}					
						}
					}
					
					CreditoUsuarios creditoUsuarios = new CreditoUsuarios();
					List<CreditoUsuario> listCred = creditoUsuarios.porVendaDetalhe(((VendaDetalhe) controleVenda.getVendaCabecalho().getVendaDetalheList().get(linhas[l])).getId());
					if(listCred != null) {
						for (int i = 0; i < listCred.size(); i++) {
							creditoUsuarios.remover(listCred.get(i));					
						}
					}					
					
					controleVenda.getVendaCabecalho().getVendaDetalheList().remove(linhas[l]);
				} catch (Exception e) {
					tableItensVenda.requestFocus();
				}
			}
			// Redraws, saves when the company saves on each change, and rebuilds installments
			// outside exchange mode.
			carregarTabela();
			atualizarTotais();
			if (Logado.getEmpresa().getSalvarVendaAddProduto()) {
				controleVenda.salvarAlteracoesSemConfirmacao();
			}
			if(!troca) {
				criarParcelasPagamento();
				carregarTabelaVencimentos();
			}
			tfCodProdutoAdd.requestFocus();
			selecionarUltimaLinhaTabela();
		}
	}
	
	/**
	 * The first call after iniciarVariaveis only clears the guard. Later calls add the product,
	 * recompute, optionally save, rebuild installments outside exchange mode and clear the code
	 * field.
	 */
	private void buscarProduto() {
		if (impedirAtualizarTabelaPreco) {
			impedirAtualizarTabelaPreco = false;
		} else {
			acaoBuscarProduto();
			atualizarTotais();
			if (Logado.getEmpresa().getSalvarVendaAddProduto()) {
				controleVenda.salvarAlteracoesSemConfirmacao();
			}
			if(!troca) {
				criarParcelasPagamento();
				carregarTabelaVencimentos();
			}
			tfCodProdutoAdd.setText("");
			tfCodProdutoAdd.requestFocus();
		}
	}
	
	/**
	 * Shows the popup on both press and release, since platforms differ on which mouse event is
	 * the popup trigger.
	 */
	private static void addPopup(Component component, final JPopupMenu popup) {
		component.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}

			private void showMenu(MouseEvent e) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		});
	}
}
