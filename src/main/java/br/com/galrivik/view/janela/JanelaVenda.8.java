package br.com.galrivik.view.janela;

import br.com.galrivik.controle.ControleVenda;
import br.com.galrivik.model.CreditoUsuario;
import br.com.galrivik.model.LogProdutoLote;
import br.com.galrivik.model.StatusVenda;
import br.com.galrivik.model.VendaDetalhe;
import br.com.galrivik.model.nfe.NfeDetalhe;
import br.com.galrivik.repository.CreditoUsuarios;
import br.com.galrivik.repository.LogsProdutoLote;
import br.com.galrivik.repository.NfesDetalhes;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tablemodel.TableModelItensVendaDetalhada;
import br.com.galrivik.util.VerificaVendaAberta;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaPergunta;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Sales window. Its handlers keep the controller's sale, the item table model and the installment
 * table in step after each change.
 */
public class JanelaVenda extends JFrame {

	private JTable tableItensVenda;
	private JTextField tfCodProdutoAdd;
	private ControleVenda controleVenda;
	private TableModelItensVendaDetalhada tableModelItensVendaDetalhada;
	private VerificaVendaAberta verificaVendaAberta;

	private Boolean troca = false;

	private boolean impedirAtualizarTabelaPreco = true;

	/**
	 * Only an open sale can be cancelled. After confirmation the cancelled header is saved before
	 * a fresh sale replaces it, so the cancellation is persisted first.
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
		
		int[] linhas = tableItensVenda.getSelectedRows();
		
		AlertaPergunta atencao = new AlertaPergunta();
		atencao.setTpMensagem("ATENÇÃO!!! Gostaria de excluir os itens selecionados da venda?");
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);
		if (atencao.isOpcao()) {
		
			// Removes from the last selected row backwards so earlier indexes stay valid
			for (int l = linhas.length - 1; l >= 0; l--) {
				if(troca) {
					controleVenda.getVendaDetalheDevolucaoList().add(tableModelItensVendaDetalhada.getVendaDetalhe(tableItensVenda.getSelectedRow()));
				}
								
				try {
					
					// For a bonus item, any other item pointing at the selected row's detail loses
					// that link before removal, so no item keeps a reference to a detail that is
					// leaving the list.
					if(tableModelItensVendaDetalhada.getVendaDetalhe(linhas[l]).getBonificado()) {
						for (int i = 0; i < controleVenda.getVendaCabecalho().getVendaDetalheList().size(); i++) {
							if(((VendaDetalhe) controleVenda.getVendaCabecalho().getVendaDetalheList().get(i)).getVendaDetalheBonificacao() != null && ((VendaDetalhe) controleVenda.getVendaCabecalho().getVendaDetalheList().get(i)).getVendaDetalheBonificacao() == controleVenda.getVendaCabecalho().getVendaDetalheList().get(tableItensVenda.getSelectedRow())) {
								((VendaDetalhe) controleVenda.getVendaCabecalho().getVendaDetalheList().get(i)).setVendaDetalheBonificacao(null);
							}
						}
					
					}
					
					// Lot log entries tied to this detail are removed before the detail itself; a
					// null result skips the loop.
					LogsProdutoLote logsProdutoLote = new LogsProdutoLote(); 
					List<LogProdutoLote> listLog = logsProdutoLote.porVendaDetalhe(tableModelItensVendaDetalhada.getVendaDetalhe(linhas[l])); 
					if(listLog != null) {
						for (int i = 0; i < listLog.size(); i++) {
							logsProdutoLote.remover(listLog.get(i));						
						}
					}
					
					// When an NF-e was already emitted, its detail rows are kept but unlinked from
					// this sale item.
					if(controleVenda.getVendaCabecalho().getNfeEmitida()) {
					
						NfesDetalhes nfesDetalhes = new NfesDetalhes();
						List<NfeDetalhe> listNfeDetalhe = null;
						listNfeDetalhe = nfesDetalhes.buscarNfeDetalhesPorVendaDetalhe((VendaDetalhe) controleVenda.getVendaCabecalho().getVendaDetalheList().get(tableItensVenda.getSelectedRow()));
						
						if(listNfeDetalhe != null) {
							for (int i = 0; i < listNfeDetalhe.size(); i++) {
								listNfeDetalhe.get(i).setVendaDetalhe(null);
								nfesDetalhes.guardarSemConfirmacao(listNfeDetalhe.get(i));						
							}					
						}
					}
					
					// User credits are looked up by the detail's id and removed along with the
					// item.
					CreditoUsuarios creditoUsuarios = new CreditoUsuarios();
					List<CreditoUsuario> listCred = creditoUsuarios.porVendaDetalhe(((VendaDetalhe) controleVenda.getVendaCabecalho().getVendaDetalheList().get(tableItensVenda.getSelectedRow())).getId());
					if(listCred != null) {
						for (int i = 0; i < listCred.size(); i++) {
							creditoUsuarios.remover(listCred.get(i));					
						}
					}					
					
					// Removal runs only if every cleanup step above succeeded; any exception skips
					// this row and only returns focus to the table.
					controleVenda.getVendaCabecalho().getVendaDetalheList().remove(linhas[l]);
				} catch (Exception e) {
					tableItensVenda.requestFocus();
				}
			}
			// Table, totals and optional autosave run once after the whole loop, not per row.
			carregarTabela();
			atualizarTotais();
			if (Logado.getEmpresa().getSalvarVendaAddProduto()) {
				controleVenda.salvarAlteracoesSemConfirmacao();
			}
			// During an exchange the installment schedule is left untouched.
			if(!troca) {
				criarParcelasPagamento();
				carregarTabelaVencimentos();
			}
			tfCodProdutoAdd.requestFocus();
			selecionarUltimaLinhaTabela();
		}
	}
	
	/**
	 * The first call only clears the flag and does nothing else, so an initial trigger does not
	 * search or save. Every later call searches.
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
			// The code field is cleared and refocused so the next product can be typed at once.
			tfCodProdutoAdd.setText("");
			tfCodProdutoAdd.requestFocus();
		}
	}
	
	/**
	 * Popup triggers are checked on both press and release because the platform decides which of
	 * the two events carries the trigger.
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
	
	/**
	 * Combo items look disabled once the sale is no longer open. Colours are forced to black on
	 * white in both branches so a disabled item stays readable.
	 */
	class DisabledItemRenderer extends BasicComboBoxRenderer {
		private static final long serialVersionUID = 1L;

		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

			Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (!controleVenda.getVendaCabecalho().getStatus().equals(StatusVenda.ABERTO)) {
				c.setEnabled(false);
				c.setForeground(Color.BLACK);
				c.setBackground(Color.WHITE);
			} else {
				c.setEnabled(true);
				c.setForeground(Color.BLACK);
				c.setBackground(Color.WHITE);
			}

			return c;
		}
	}
}
