package br.com.galrivik.view.janela;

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

public class JanelaVenda extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JTable tableItensVenda;
	private JTextField tfCodProdutoAdd;
	private JTextField tfQtdTotal;
	private JTextField tfSubTotal;
	private JTextField tfDesconto;
	private JTextField tfTotalGeral;
	private ControleVenda controleVenda;

	private TableModelItensVendaDetalhada tableModelItensVendaDetalhada;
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
	private JButton btnPromissoria68mm;
	private Usuarios usuarios;
	private CreditoClientes creditoClientes;
	private FluxoCaixas fluxoCaixas;
	private Estados estados;
	private ControleProducao controleProducao;
	private VerificaVendaAberta verificaVendaAberta;

	private JButton btnBuscaClientePrincipal;
	private JButton btnGerarNfce;
	private JMenuItem mntmDescontoNaVenda;
	private Double valorAnteriorTroca;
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
	private SimpleDateFormat formatDataHora = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	private JDateChooser dcDataHoraFinal;
	private JDateChooser dcDataHoraInicio;
	private JTextField tfHodometro;
	private JLabel lblImagem;
	private JComboBox<Serializable> cbCategoriaVenda;
	private JButton btnVisualizarReciboNaoFiscal80mm;
	private JButton btnVisualizarReciboNaoFiscalA4;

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
    private AguardePix aguardePix;
    private Pix pix;
    private List<Caixa> caixaEntradaList = new ArrayList<>();
    private JButton btnEntrada;
    private boolean impedirAtualizarTabelaPreco = true;
    private JTextField tfOutrosValores;
    private JButton btnCondicional;
    private JLabel lblPercentualProdutos;
    private JLabel lblPercentualServicos;

    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    JanelaVenda frame = new JanelaVenda(null, null, null);
                    frame.setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a sale window. A null vendaCabecalho opens a new sale from the controller's own
     * header; otherwise the given sale is loaded and cliente, when not null, is offered as its new
     * customer. produtoList is only read for a new sale.
     */
    public JanelaVenda(VendaCabecalho vendaCabecalho, Cliente cliente, List<Produto> produtoList) {
        UIManager.put("CheckBox.disabledText", Color.BLACK);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				tfCodProdutoAdd.requestFocus();
			}
		});
		// Order matters: the components must exist before the table models are set, columns can be
		// sized only after the models define them, and limparCampos writes into the fields built
		// here.
		carregarJanela();
		carregarTableModel();
		tamanhoColunas();
		limparCampos();
		iniciarVariaveis();
		
		if(!Logado.getEmpresa().getFiscal()) {
			btnGerarNfce.setVisible(false);
			btnGerarNotaFiscal.setVisible(false);
		}
		
		// Runs before the sale is loaded so the buttons start in the default state; carregarVenda
		// calls it again once the loaded sale's status is known.
		verificaStatusVenda();
		verificaPermissoes();
		
		// These enables come after carregarVenda, which ends with verificaStatusVenda, so they
		// take precedence over whatever that status check set for these buttons.
		if(vendaCabecalho != null) {
			carregarVenda(vendaCabecalho, cliente);
			controleVenda.verificarUnidadeMinutos();
			btnOramento.setEnabled(true);
			btnCondicional.setEnabled(true);
			btnVisualizarReciboNaoFiscalA4.setEnabled(false);
			btnVisualizarReciboNaoFiscal80mm.setEnabled(false);
			
			// The receivables must be fetched into the controller before carregarTabelaVencimentos
			// reads them.
			controleVenda.buscarContasReceber();
			carregarTabelaVencimentos();
			if(controleVenda.getVendaCabecalho().getVeiculo() != null) {
			    carregarDadosVeiculo();
			}
			if(controleVenda.getVendaCabecalho().getHodometro() != null) {
	            tfHodometro.setText(controleVenda.getVendaCabecalho().getHodometro().toString());
			}
		}else {
			// For a new sale the combo is filled first and its selection is written back to the
			// header, so the header and both payment combos end up holding the same
			// FormaPagamento.
			carregarComboBoxFormasPagamentos(controleVenda.getVendaCabecalho().getFormaPagamento());
			controleVenda.getVendaCabecalho().setFormaPagamento((FormaPagamento) cbFormaPagamentoPrincipal.getModel().getSelectedItem());
			cbFormaPagamentoDetalhes.getModel().setSelectedItem(controleVenda.getVendaCabecalho().getFormaPagamento());
            // Clearing the selection forces the user to pick a sale type when the company requires
            // it, instead of keeping the first entry.
            if(Logado.getEmpresa().getExigirTipoVenda()) {
                cbTipoVenda.setSelectedIndex(-1);
            }
            if(Logado.getEmpresa().getExigirCategoriaVenda()) {
                cbCategoriaVenda.setSelectedIndex(-1);
            }
            // Products arriving from the display are added as items, and the grand total is shown
            // with two decimals.
            if(produtoList != null) {
                controleVenda.addItensVendaExpositor(produtoList);
                carregarTabela();
                tfTotalGeral.setText(String.format("%.2f", controleVenda.getTotalGeral()));
            }
		}
		
		// Called on every open, for both new and loaded sales.
		VerificaVendaAberta.abrindoVenda();
		
		// Attached at the end of the constructor so the selections made while loading do not fire
		// it. Every later change of the combo is copied to the header, and any exception from that
		// copy is ignored.
		cbTipoVenda.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					controleVenda.getVendaCabecalho().setTipoVenda((TipoVenda) cbTipoVenda.getModel().getSelectedItem());
				} catch (Exception e2) {
				}
			}
		});
    }
    
    /**
     * A user whose role has no product permission sees the details item, as do roles whose
     * permission description is LEITURA or TOTAL. Every other description hides it.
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
	 * Items are refreshed from the header before anything else, so empty items never reach the
	 * table or the totals.
	 */
	private void carregarVenda(VendaCabecalho vendaCabecalho, Cliente cliente) {
		controleVenda.setVendaCabecalho(vendaCabecalho);
		controleVenda.getVendaCabecalho().removerItemVazio();
		
		cbImportarObservaoPara.setSelected(controleVenda.getVendaCabecalho().getImportarObservacaoNfe());
		// Costs and bonuses are recomputed only for sales still ABERTO. Each step fails on its own
		// without stopping the load, so a failed recalculation leaves the stored values in place.
		if(controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {
            try {
                controleVenda.recalcularCustos();
            } catch (Exception e) {}
            try {
                controleVenda.verificarBonificacao();
            } catch (Exception e) {}
		}
		
		limparTabela();
        carregarTabela();
        atualizarTotais();
        atualizarDadosVenda();
        taObservacoes.setText(controleVenda.getVendaCabecalho().getObservacao());
        selecionarUltimaLinhaTabela();
        // The delivery address is loaded only when the stored sale already has a customer.
        if(vendaCabecalho.getCliente() != null) {
            carregarEndereçoEntrega();
        }
        
        // This replaces the list created at field initialization with the sale's own list of entry
        // receipts.
        caixaEntradaList = vendaCabecalho.getListValorTotalRecebidoEntrada();

		// A customer with overdue accounts needs explicit confirmation, and also a password when
		// the role requires one, before being assigned. If the user declines, the sale keeps its
		// previous customer.
		if(cliente != null) {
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
			    		// This branch does not call setCliente, so the fields show the sale's
			    		// current customer, not the cliente passed in.
			    		tfClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
						tfClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
						tfCodClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
						tfCodClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
						carregarEndereçoEntrega();
			    	}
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
		
		// The payment combos are rebuilt after the customer is decided, pre-selecting the sale's
		// stored payment method.
		carregarComboBoxFormasPagamentos(controleVenda.getVendaCabecalho().getFormaPagamento());
		if(controleVenda.getVendaCabecalho().getCategoriaVenda() != null) {

			cbCategoriaVenda.setSelectedItem(controleVenda.getVendaCabecalho().getCategoriaVenda());
		}		
		// Runs last so the button states reflect the final loaded status.
		verificaStatusVenda();
	}
    
    /**
     * Passing the controller's header back to itself keeps the same header while running whatever
     * the setter does, then refreshes the whole window.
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
     * Assumes the header already has an id, a sale date, a user, a customer and a status. A null
     * in any of them raises an exception here. The closing time is written only when present;
     * otherwise the field keeps its previous text.
     */
    private void atualizarDadosVenda() {
    	tfCodVenda.setText(controleVenda.getVendaCabecalho().getId().toString());
    	dateChooser.setDate(controleVenda.getVendaCabecalho().getDataVenda());
    	cbTipoVenda.setSelectedItem(controleVenda.getVendaCabecalho().getTipoVenda());
    	// The seller is looked up again by id so the selected item is the instance the repository
    	// returns for that id.
    	cbVendedorPrincipal.setSelectedItem(usuarios.porId(controleVenda.getVendaCabecalho().getUsuario().getId()));
		tfClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
		tfClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getRazaoSocial());
		tfCodClienteDetalhes.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
		tfCodClientePrincipal.setText(controleVenda.getVendaCabecalho().getCliente().getId().toString());
		lblStatusVenda.setText(controleVenda.getVendaCabecalho().getStatus().getDescricao());
		taObservacoes.setText(controleVenda.getVendaCabecalho().getObservacao());
		tfDataHoraInicio.setText(formatDataHora.format(controleVenda.getVendaCabecalho().getDataVenda()));
		if(controleVenda.getVendaCabecalho().getDataFinalizacao() != null){
			tfHoraFechamento.setText(formatDataHora.format(controleVenda.getVendaCabecalho().getDataFinalizacao()));
		}
    }
    
    /**
     * Cria os TableModels e os associa às tabelas
     */
    private void carregarTableModel() {
    	tableModelItensVendaDetalhada = new TableModelItensVendaDetalhada();
        tableItensVenda.setModel(tableModelItensVendaDetalhada);        
        
        tableModelContasReceberVendaDetalhada = new TableModelContasReceberVendaDetalhada();
        tableContaReceber.setModel(tableModelContasReceberVendaDetalhada);
        
        // This instance is created but never stored or attached to a table.
        new TableModelItensNfeDetalhes();
    }
    
    /**
     * Expects the items model to have at least 9 columns, or getColumn fails. Columns 0, 1 and 4
     * have a maximum width, so their size stays fixed when the window is resized.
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
		// Freight starts at "0.00", not blank, so the field always holds a number.
		tfValorFrete.setText("0.00");
		fttCep.setText("");
		fttTelefone.setText("");		
		tfResponsavel.setText("");
		taObservacoes.setText("");
		// The due-date table is cleared together with the fields, so no installments from another
		// sale remain on screen.
		limparTabelaVencimentos();
    }
}
