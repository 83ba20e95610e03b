package br.com.galrivik.view.janela;

import br.com.galrivik.security.Logado;
import br.com.galrivik.util.BackUp;
import br.com.galrivik.util.ButtonTabComponent;
import br.com.galrivik.util.Ftp;
import br.com.galrivik.util.OSValidator;
import br.com.galrivik.util.Stack;
import br.com.galrivik.view.panel.PanelAgenda;
import br.com.galrivik.view.panel.PanelCaixa;
import br.com.galrivik.view.panel.PanelConsultaVenda;
import br.com.galrivik.view.panel.PanelContasPagar;
import br.com.galrivik.view.panel.PanelContasReceber;
import br.com.galrivik.view.panel.PanelHistoricoEnvioEmail;
import br.com.galrivik.view.panel.PanelOrdemCarregamento;
import br.com.galrivik.view.panel.PanelOrdemServico;
import br.com.galrivik.view.panel.PanelPonto;
import br.com.galrivik.view.panel.PanelReserva;
import br.com.galrivik.view.panel.PanelVeiculo;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaErroBackup;
import br.com.galrivik.viewDialog.AlertaGratuito;

import java.awt.Color;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingWorker;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Main window that opens each module as a closable tab in tabbedPane and runs the cloud backup.
 * Each module keeps at most one tab, reusing the panel held in its field while a tab with the same
 * title exists.
 */
public class JanelaPrincipalAvancada extends JFrame {

	private JLabel lblAtalhoEnviarBackUpNuvem;
	private JLabel gifAtualizacaoBancoDados;
	
	private JTabbedPane tabbedPane;
	private PanelVeiculo veiculosPanel;
	private PanelOrdemServico ordemServicoPanel;
	private PanelOrdemCarregamento ordemCarregamentoPanel;
	private PanelHistoricoEnvioEmail historicoEnvioEmailPanel;
	private PanelReserva reservaPanel;
	private PanelPonto pontoPanel;
	private PanelConsultaVenda consultarVendasPanel;
	private PanelContasReceber contasReceberPanel;
	private PanelContasPagar contasPagarPanel;
	private PanelAgenda agendaPanel;
	private PanelCaixa caixaPanel;
	
	/**
	 * Reuses the open tab when one titled "Veiculos" exists and otherwise builds a new panel. The
	 * title passed to verificarExixtenciaAba must match the one given to addTab exactly, or every
	 * call adds another tab. This module opens even for limited companies.
	 */
	public void chamaVeiculosPanel() {
		if (verificarExixtenciaAba("Veiculos")) {
			tabbedPane.setSelectedComponent(veiculosPanel);
			int i = tabbedPane.getSelectedIndex();
			// The close-button header is rebuilt on every reselection. The white background is set
			// only when the tab is first created.
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			veiculosPanel = new PanelVeiculo();
			tabbedPane.addTab("Veiculos", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/veiculo_24.png")), veiculosPanel);
			tabbedPane.setSelectedComponent(veiculosPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	public void chamaOrdemServicoPanel() {
		// Limited companies get the AlertaGratuito dialog instead of the tab, and no panel is
		// created.
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else if (verificarExixtenciaAba("Ordens de serviço")) {
			tabbedPane.setSelectedComponent(ordemServicoPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			ordemServicoPanel = new PanelOrdemServico();
			tabbedPane.addTab("Ordens de serviço", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/ordem_servico_24.png")), ordemServicoPanel);
			tabbedPane.setSelectedComponent(ordemServicoPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	public void chamaOrdemCarregamentoPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else if (verificarExixtenciaAba("Ordens de carregamento")) {
			tabbedPane.setSelectedComponent(ordemCarregamentoPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			ordemCarregamentoPanel = new PanelOrdemCarregamento();
			// The title "Ordens de carregamento" is what identifies this tab, so it must stay
			// unique among the module titles.
			tabbedPane.addTab("Ordens de carregamento", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/ordem_servico_24.png")), ordemCarregamentoPanel);
			tabbedPane.setSelectedComponent(ordemCarregamentoPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	/**
	 * Not gated by isLimitado. The apostrophe and accent in the title are part of the lookup key
	 * and must match addTab.
	 */
	public void chamaHistoricoEnvioEmailPanel() {
		if (verificarExixtenciaAba("Histórico envio e-mail's")) {
			tabbedPane.setSelectedComponent(historicoEnvioEmailPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			historicoEnvioEmailPanel = new PanelHistoricoEnvioEmail();
			tabbedPane.addTab("Histórico envio e-mail's", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/historico_24.png")), historicoEnvioEmailPanel);
			tabbedPane.setSelectedComponent(historicoEnvioEmailPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	public void chamaReservaPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else if (verificarExixtenciaAba("Reservas")) {
			tabbedPane.setSelectedComponent(reservaPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			reservaPanel = new PanelReserva();
			tabbedPane.addTab("Reservas", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/reserva_24.png")), reservaPanel);
			tabbedPane.setSelectedComponent(reservaPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}		
	}
	
	public void chamaPontoPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else if (verificarExixtenciaAba("Ponto")) {
			tabbedPane.setSelectedComponent(pontoPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			pontoPanel = new PanelPonto();
			tabbedPane.addTab("Ponto", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/finger-print_24.png")), pontoPanel);
			tabbedPane.setSelectedComponent(pontoPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	/**
	 * Not gated by isLimitado. The tab is identified by the title "Vendas".
	 */
	public void chamaConsultarVendasPanel() {
		if (verificarExixtenciaAba("Vendas")) {
			tabbedPane.setSelectedComponent(consultarVendasPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			consultarVendasPanel = new PanelConsultaVenda();
			tabbedPane.addTab("Vendas", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/consultarVendas_24.png")), consultarVendasPanel);
			tabbedPane.setSelectedComponent(consultarVendasPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	/**
	 * Runs the backup off the calling thread. It dumps the database to a timestamped .sql file,
	 * checks the file's size, and uploads it by FTP into a folder named after the company's CNPJ.
	 * The shortcut label stays hidden and the progress gif stays shown until the worker finishes.
	 */
	private void backUpNuvem() {
		SwingWorker<?, ?> w = new SwingWorker<Object, Object>() {
			@Override
			protected Object doInBackground() throws Exception {
				lblAtalhoEnviarBackUpNuvem.setVisible(false);
				gifAtualizacaoBancoDados.setToolTipText("Realizando backup do banco de dados em nuvem");
				gifAtualizacaoBancoDados.setVisible(true);
				BackUp backUp = new BackUp();
				FTPClient ftpClient = new FTPClient();
				Ftp ftp = new Ftp("203.0.113.10", "FTP_USER", "FTP_PASSWORD", ftpClient);
				try {
					SimpleDateFormat formatDataHora = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
					// The file name has one-second resolution, so two backups within the same
					// second get the same name. The day-first order means names do not sort
					// chronologically.
					String nomeBackup = formatDataHora.format(new Date());
					
					String enderecoArquivo;
					// The operating system string is compared exactly to "linux" and "mac os x".
					// Any other value falls back to the Windows path.
					if (OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x")) {
						enderecoArquivo = "/opt/GalriVik/bd/backup/" + nomeBackup;
					} else {
						enderecoArquivo = "C:\\VelejarSoftware\\bd\\backup\\" + nomeBackup;
					}
					
					// The path is passed without an extension. The check below expects salvar to
					// produce the same path with ".sql" appended.
					backUp.salvar(enderecoArquivo, false);
					
					File backUpFile = new File(enderecoArquivo + ".sql");
					// A file under 100 bytes counts as empty. The dialog is shown first, then the
					// throw sends control to the catch below, so the user sees a second, generic
					// error dialog with the stack trace, and nothing is uploaded.
					if (!backUpFile.exists() || backUpFile.length() < 100) {
						AlertaErroBackup atencao = new AlertaErroBackup();
						atencao.setTpMensagem("URGENTE!!! Arquivo de backup ausente ou vazio!!!! Entrar em contato com o susporte");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
						throw new Exception("URGENTE!!! Arquivo de backup ausente ou vazio!!!! Entrar em contato com o susporte.");
					}
					
					// Reject a backup whose size is more than two standard deviations away from the earlier ones
					File pastaBackup = backUpFile.getParentFile();
					File[] arquivosAnteriores = pastaBackup.listFiles((dir, name) -> name.endsWith(".sql"));
					
					// The listing includes the new file itself, so more than one .sql file is
					// needed before any earlier backup exists to compare against. With only the
					// new file, the size check is skipped.
					if (arquivosAnteriores != null && arquivosAnteriores.length > 1) {
						List<Long> tamanhos = new ArrayList<>();
						for (File f : arquivosAnteriores) {
							// Excludes the new file by name, so it does not pull the mean toward
							// itself.
							if (!f.getName().equals(backUpFile.getName())) {
								tamanhos.add(f.length());
							}
						}
						
						// Guards the statistics against an empty list, whose standard deviation
						// would be NaN.
						if (!tamanhos.isEmpty()) {
							double media = tamanhos.stream().mapToDouble(Long::doubleValue).average().orElse(0.0);
							double desvioPadrao = calcularDesvioPadrao(tamanhos);
							long tamanhoNovo = backUpFile.length();
							
							// Worked example: with earlier sizes of 1000, 1200 and 1100 bytes, the
							// mean is 1100 and the deviation is about 81.6, giving a limit of
							// about 163.3. A new file of 1300 bytes differs by 200 and is
							// rejected. If every earlier backup has the same size, the deviation
							// is 0 and any new file of a different size is rejected.
							if (Math.abs(tamanhoNovo - media) > 2 * desvioPadrao) {
								AlertaErroBackup atencao = new AlertaErroBackup();
								// The sizes are shown in whole KB, truncated by integer division.
								// 1300 bytes shows as 1 KB.
								atencao.setTpMensagem("URGENTE!!! Tamanho do novo backup (" + (tamanhoNovo / 1024) +
										" KB) está fora do padrão esperado. Média: " + ((long) media / 1024) +
										" KB, Desvio Padrão: " + ((long) desvioPadrao / 1024) + " KB.");
								atencao.setModal(true);
								atencao.setLocationRelativeTo(null);
								atencao.setVisible(true);
								throw new Exception("URGENTE!!! Tamanho do novo backup (" + (tamanhoNovo / 1024) +
										" KB) está fora do padrão esperado. Média: " + ((long) media / 1024) +
										" KB, Desvio Padrão: " + ((long) desvioPadrao / 1024) + " KB.");
							}
						}
					}
					
					// A true result from sendFTPFile shows the confirmation dialog, and false
					// shows a plain warning. Neither outcome removes the local file.
					if (ftp.sendFTPFile(backUpFile.getAbsolutePath(), nomeBackup + ".sql",
							Logado.getEmpresa().getCnpj().replace("/", "").replace(".", "").replace("-", ""))) {
						AlertaConfirmacao atencao = new AlertaConfirmacao();
						atencao.setTpMensagem("BACKUP EM NUVEM CONCLUIDO COM SUCESSO!!!");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					} else {
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("BACKUP EM NUVEM NÃO REALIZADO!!");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					}
				} catch (Exception e) {
					AlertaAtencao atencao = new AlertaAtencao();
					atencao.setTpMensagem("Erro ao realizar backup em nuvem: \n" + Stack.getStack(e, null));
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				}
				// Runs after both success and failure, so the shortcut becomes usable again.
				gifAtualizacaoBancoDados.setVisible(false);
				lblAtalhoEnviarBackUpNuvem.setVisible(true);
				return 0;
			}

			// Population standard deviation: the squared differences are divided by n, not n - 1.
			// With one value the result is 0. The caller never passes an empty list.
			private double calcularDesvioPadrao(List<Long> valores) {
				double media = valores.stream().mapToDouble(Double::valueOf).average().orElse(0.0);
				double somaQuadrados = 0.0;
				for (Long l : valores) {
					double valor = l.longValue();
					somaQuadrados += Math.pow(valor - media, 2);
				}
				return Math.sqrt(somaQuadrados / valores.size());
			}
		};
		// The modal dialogs are opened from the worker thread, and each one pauses the backup
		// until it is closed.
		w.execute();
	}
	
	public void chamaContasReceberPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else if (verificarExixtenciaAba("Contas a receber")) {
			tabbedPane.setSelectedComponent(contasReceberPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			// The panel is built with a null argument, since this tab is opened from the main
			// window without a preselected context.
			contasReceberPanel = new PanelContasReceber(null);
			tabbedPane.addTab("Contas a receber", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/contasReceber_24.png")), contasReceberPanel);
			tabbedPane.setSelectedComponent(contasReceberPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	public void chamaContasPagarPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else if (verificarExixtenciaAba("Contas a pagar")) {
			tabbedPane.setSelectedComponent(contasPagarPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			contasPagarPanel = new PanelContasPagar();
			tabbedPane.addTab("Contas a pagar", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/contasPagar_24.png")), contasPagarPanel);
			tabbedPane.setSelectedComponent(contasPagarPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	/**
	 * The date is used only when the Agenda panel is created. If the tab is already open, the
	 * panel is just selected and data is ignored.
	 */
	public void chamaAgendaPanel(Date data) {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else if (verificarExixtenciaAba("Agenda")) {
			tabbedPane.setSelectedComponent(agendaPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			agendaPanel = new PanelAgenda(data);
			tabbedPane.addTab("Agenda", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/agenda_24.png")), agendaPanel);
			tabbedPane.setSelectedComponent(agendaPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
	
	/**
	 * The tab is identified by the title "Caixas". Its icon file is shared with "Contas a pagar",
	 * so only the title tells the two apart.
	 */
	public void chamaCaixaPanel() {
		if (Logado.getEmpresa().isLimitado()) {
			AlertaGratuito atencao = new AlertaGratuito();
			atencao.setTpMensagem("");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		} else if (verificarExixtenciaAba("Caixas")) {
			tabbedPane.setSelectedComponent(caixaPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
		} else {
			caixaPanel = new PanelCaixa();
			tabbedPane.addTab("Caixas", new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/contasPagar_24.png")), caixaPanel);
			tabbedPane.setSelectedComponent(caixaPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i, new ButtonTabComponent(tabbedPane));
			tabbedPane.setBackgroundAt(i, Color.WHITE);
		}
	}
}
