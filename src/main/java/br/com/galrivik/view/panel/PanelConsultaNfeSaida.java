/*
 * Searches issued NF-e records by emission period, status, environment and customer text, and
 * lists them in a table with a summary or detail panel beneath it. It also runs document actions
 * on the selected notes: DANFE view, print and save, XML save and import, cancellation, correction
 * letters, status queries and e-mail to customers, any address or the accountant. Slow work
 * follows one pattern: a worker thread does the job while a second thread starts it, shows an
 * Aguarde window, joins it and then disposes the window. The search filter lives in the controller
 * and is rebuilt from the widgets on every search. Output files go to fixed per-OS folders, named
 * by access key.
 */
package br.com.galrivik.view.panel;

import br.com.swconsultoria.certificado.exception.CertificadoException;
import br.com.swconsultoria.nfe.exception.NfeException;
import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.controle.ControleConsultaNfeSaida;
import br.com.galrivik.model.Contador;
import br.com.galrivik.model.TipoPassoa;
import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.nfe.CancelamentoNfe;
import br.com.galrivik.nfe.CartaCorrecaoNfe;
import br.com.galrivik.nfe.ConsultaSituacaoNfe;
import br.com.galrivik.nfe.StatusServicoNfe;
import br.com.galrivik.relatorios.Imprimir;
import br.com.galrivik.repository.Contadores;
import br.com.galrivik.repository.NfesCabecalhos;
import br.com.galrivik.repository.TiposAmbientesNfes;
import br.com.galrivik.repository.filter.NfeCabecalhoFilter;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tablemodel.TableModelConsultaNfe;
import br.com.galrivik.util.OSValidator;
import br.com.galrivik.util.ObterXmlNfe;
import br.com.galrivik.util.SalvarArquivo;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.StringUtil;
import br.com.galrivik.util.VerticalLabelUI;
import br.com.galrivik.util.ZipArquivos;
import br.com.galrivik.util.mail.EmailService;
import br.com.galrivik.view.espera.Aguarde;
import br.com.galrivik.view.janela.JanelaEmissaoNfe;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;
import br.com.galrivik.viewDialog.AlertaErro;
import br.com.galrivik.viewDialog.AlertaPergunta;
import br.com.galrivik.viewDialog.PesquisaAvancadaNfeSaida;

import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Most actions read the table selection inside their worker thread, so the selection at the moment
 * the worker runs decides which note is used. The status-query button is the one exception: it
 * captures its note first.
 */
public class PanelConsultaNfeSaida extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField tfLocalizar;
	/**
	 * Owns the search filter and the last result list. localizar rewrites part of the filter, and
	 * pesquisaAvancada writes the remaining criteria into the same object, so advanced criteria
	 * stay in force across searches until the dialog changes them.
	 */
	private ControleConsultaNfeSaida controleConsultaNfe;
	private TableModelConsultaNfe tableModelConsultaNfe;
	private JTable table;
	private JPanel panelDetalhes;
	/**
	 * Start and end of the emission period. localizar widens them to 00:00:00 and 23:59:59, and
	 * enviarNfeContabilidade formats them into the zip file names.
	 */
	private JDateChooser dcDataFinal, dcDataInicial;
	/**
	 * localizar maps cbSelecaoFiltro indexes to status flags. For cbAmbiente, index 0 loads
	 * environment id 1, index 1 loads id 2, and index 2 clears the environment.
	 */
	private JComboBox<?> cbSelecaoFiltro, cbAmbiente;
	/**
	 * Folder of the last XML picked in pegarArquivoXml, so the next chooser opens there. Null
	 * means the chooser's default folder.
	 */
	private String ultimodiretorio;
	/**
	 * Used to persist the status-query result and to reload a header by id in the expositor return
	 * action.
	 */
	private NfesCabecalhos nfesCabecalhos;
	/**
	 * Uses hyphens rather than slashes because its output goes into file names: the accountant zip
	 * names and the report names gerarRelatorios looks for.
	 */
	private SimpleDateFormat formatDataIfem = new SimpleDateFormat("dd-MM-yyyy");
	/**
	 * Tracks the "..." date button. State 0 means the previous month is shown (the constructor's
	 * default), 1 the current month, 2 today. Each click applies the next range and moves to the
	 * next state.
	 */
	private int opData;
	/**
	 * Last list fetched by a search. It is null until the first search finishes, and the
	 * accountant menu checks that before offering to send the whole result.
	 */
	private List<NfeCabecalho> resultadoList;

	public PanelConsultaNfeSaida() {
		// Must run first, because it creates the table, combos and date choosers that every later
		// call uses. It also reads the table font size from the logged-in company.
		criarJanela();
		
		iniciarVariaveis();
		// Must run before tamanhoColunas, because column widths can only be set after the model
		// defines its columns. The width code reaches index 8, so the model needs at least nine
		// columns.
		carregarTableModel();
		tamanhoColunas();

		// Index 1 is "Autorizadas", so the first search shows only authorized notes unless the
		// user changes it.
		cbSelecaoFiltro.setSelectedIndex(1);

		// The default period is the whole previous month: getPrimeiroDiaDoMes steps back one month
		// before taking day 1, and getUltimoDiaDoMesAnterior takes that month's last day. No
		// search runs here, so the table stays empty until the user searches.
		dcDataInicial.setDate(getPrimeiroDiaDoMes(new Date()));
		dcDataFinal.setDate(getUltimoDiaDoMesAnterior(new Date()));
	}
	
	private void iniciarVariaveis(){
		controleConsultaNfe = new ControleConsultaNfeSaida();
		nfesCabecalhos = new NfesCabecalhos();
		// The filter starts empty. localizar fills dates, text, status and environment on every
		// search, and pesquisaAvancada fills city, state, route, payment, user and sale criteria.
		controleConsultaNfe.setNfeCabecalhoFilter(new NfeCabecalhoFilter());

		// 0 matches the previous-month range set by the constructor, so the first click of the
		// date button moves to the current month.
		opData = 0;

		ultimodiretorio = null;
	}
	
	private void carregarTableModel(){
		tableModelConsultaNfe = new TableModelConsultaNfe();
		table.setModel(tableModelConsultaNfe);
	}

	private void tamanhoColunas() {
		// Each fixed column gets both a width and a maximum width. Columns 3 and 7 have no cap and
		// share the remaining space. With every cap reached, the fixed columns use
		// 40+40+90+100+100+100+100 = 570 pixels.
		table.getColumnModel().getColumn(0).setWidth(40);
		table.getColumnModel().getColumn(0).setMaxWidth(40);

		table.getColumnModel().getColumn(1).setWidth(40);
		table.getColumnModel().getColumn(1).setMaxWidth(40);

		table.getColumnModel().getColumn(2).setWidth(90);
		table.getColumnModel().getColumn(2).setMaxWidth(90);

		table.getColumnModel().getColumn(4).setWidth(100);
		table.getColumnModel().getColumn(4).setMaxWidth(100);

		table.getColumnModel().getColumn(5).setWidth(100);
		table.getColumnModel().getColumn(5).setMaxWidth(100);

		table.getColumnModel().getColumn(6).setWidth(100);
		table.getColumnModel().getColumn(6).setMaxWidth(100);

		table.getColumnModel().getColumn(8).setWidth(100);
		table.getColumnModel().getColumn(8).setMaxWidth(100);
	}

	private void carregarTabela() {
		// Runs on the event thread through invokeAndWait at the end of localizar. Old rows are
		// removed first, so results never pile onto a previous search.
		limparTabela();
		resultadoList = controleConsultaNfe.getNfeCabecalhoList();
		// An empty result leaves the table empty, but carregarInfo still runs, so the summary
		// panel is refreshed either way.
		if (resultadoList.size() > 0) {
			for (int i = 0; i < resultadoList.size(); i++) {
				tableModelConsultaNfe.addNfeCabecalho(resultadoList.get(i));
			}
		}
		// The summary is built from the controller's list rather than from the table rows.
		carregarInfo();

	}

	public Date getPrimeiroDiaDoMes(Date date) {
		// Returns midnight on day 1 of the month before the given date, not of the date's own
		// month. The date moves back one month, then the day, hour, minute and second are reset.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.add(Calendar.MONTH, -1);
		gc.set(Calendar.DAY_OF_MONTH, 1);
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		return gc.getTime();
	}

	public Date getUltimoDiaDoMesAnterior(Date date) {
		// Steps back one month, then takes that month's real length. From the 31st of a month
		// whose previous month has 30 days, add clamps to the 30th and getActualMaximum keeps 30.
		// The result is that day at 23:59:59.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.add(Calendar.MONTH, -1);
		gc.set(Calendar.DAY_OF_MONTH, gc.getActualMaximum(Calendar.DAY_OF_MONTH));
		gc.set(Calendar.HOUR_OF_DAY, 23);
		gc.set(Calendar.MINUTE, 59);
		gc.set(Calendar.SECOND, 59);
		return gc.getTime();
	}

	public Date getPrimeiroDiaDoMesAtual(Date date) {
		// Same as getPrimeiroDiaDoMes without the month step: midnight on day 1 of the date's own
		// month.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.set(Calendar.DAY_OF_MONTH, 1);
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		return gc.getTime();
	}

	public Date getUltimoDiaDoMesAtual(Date date) {
		// getActualMaximum accounts for the month and leap years, so February yields the 28th or
		// 29th, at 23:59:59.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.set(Calendar.DAY_OF_MONTH, gc.getActualMaximum(Calendar.DAY_OF_MONTH));
		gc.set(Calendar.HOUR_OF_DAY, 23);
		gc.set(Calendar.MINUTE, 59);
		gc.set(Calendar.SECOND, 59);
		return gc.getTime();
	}

	private void limparTabela() {
		// Always removes index 0 and re-reads the row count. This relies on removeNfeCabecalho
		// shifting the remaining rows up; removing by a rising index would skip every second row.
		while (table.getModel().getRowCount() > 0) {
			tableModelConsultaNfe.removeNfeCabecalho(0);
		}
	}

	private void localizar() {
		// The worker builds the filter from the widgets, runs the query and hands the table reload
		// to the event thread. The second thread only shows the waiting window and closes it after
		// the worker ends.
		Thread tr = new Thread(new Runnable() {
			@Override
			public void run() {
				// retira caracteres perdidos ao selecionar item da tabela
				try {
					SwingUtilities.invokeAndWait(() -> tfLocalizar.setText(tfLocalizar.getText().replace("\uFFFF", "")));
				} catch (InterruptedException | InvocationTargetException ex) {
					ex.printStackTrace();
				}

				GregorianCalendar gc = new GregorianCalendar();
				// The start date is moved to 00:00:00 and the end date to 23:59:59, so a same-day
				// range such as "Dia atual" covers the whole day, whatever time the chooser holds.
				gc.setTime(dcDataInicial.getDate());
				gc.set(Calendar.HOUR_OF_DAY, 00);
				gc.set(Calendar.MINUTE, 00);
				gc.set(Calendar.SECOND, 00);
				controleConsultaNfe.getNfeCabecalhoFilter().setDataEmissaoNfeDe(gc.getTime());

				GregorianCalendar gc2 = new GregorianCalendar();
				gc2.setTime(dcDataFinal.getDate());
				gc2.set(Calendar.HOUR_OF_DAY, 23);
				gc2.set(Calendar.MINUTE, 59);
				gc2.set(Calendar.SECOND, 59);
				controleConsultaNfe.getNfeCabecalhoFilter().setDataEmissaoNfeAte(gc2.getTime());

				// Passed as it stands after the character removal above. No trimming happens here.
				controleConsultaNfe.getNfeCabecalhoFilter().setNomeCliente(tfLocalizar.getText());

				// Index 0 ("Todas") clears all three flags, so no status restriction remains from
				// the previous search.
				cbSelecaoFiltro.getSelectedIndex();
				if (cbSelecaoFiltro.getSelectedIndex() == 0) {
					controleConsultaNfe.getNfeCabecalhoFilter().setExibirAutorizadas(false);
					controleConsultaNfe.getNfeCabecalhoFilter().setExibirCanceladas(false);
					controleConsultaNfe.getNfeCabecalhoFilter().setExibirCorrigidas(false);
				}
				// Each status index sets one flag and clears the other two, so switching from
				// "Canceladas" to "Autorizadas" cannot leave both flags on.
				if (cbSelecaoFiltro.getSelectedIndex() == 1) {
					controleConsultaNfe.getNfeCabecalhoFilter().setExibirAutorizadas(true);
					controleConsultaNfe.getNfeCabecalhoFilter().setExibirCanceladas(false);
					controleConsultaNfe.getNfeCabecalhoFilter().setExibirCorrigidas(false);
				}
				if (cbSelecaoFiltro.getSelectedIndex() == 2) {
					controleConsultaNfe.getNfeCabecalhoFilter().setExibirAutorizadas(false);
					controleConsultaNfe.getNfeCabecalhoFilter().setExibirCanceladas(true);
					controleConsultaNfe.getNfeCabecalhoFilter().setExibirCorrigidas(false);
				}
				if (cbSelecaoFiltro.getSelectedIndex() == 3) {
					controleConsultaNfe.getNfeCabecalhoFilter().setExibirAutorizadas(false);
					controleConsultaNfe.getNfeCabecalhoFilter().setExibirCanceladas(false);
					controleConsultaNfe.getNfeCabecalhoFilter().setExibirCorrigidas(true);
				}
				// The environment is looked up in the repository on every search. Index 2,
				// "Todas", leaves the environment null.
				if (cbAmbiente.getSelectedIndex() == 0) {
					TiposAmbientesNfes tiposAmbientesNfes = new TiposAmbientesNfes();
					controleConsultaNfe.getNfeCabecalhoFilter().setAmbiente(tiposAmbientesNfes.porId(1));
				}
				if (cbAmbiente.getSelectedIndex() == 1) {
					TiposAmbientesNfes tiposAmbientesNfes = new TiposAmbientesNfes();
					controleConsultaNfe.getNfeCabecalhoFilter().setAmbiente(tiposAmbientesNfes.porId(2));
				}
				if (cbAmbiente.getSelectedIndex() == 2) {
					controleConsultaNfe.getNfeCabecalhoFilter().setAmbiente(null);
				}
				// Runs on the worker thread. The result is read back only after this returns,
				// inside carregarTabela.
				controleConsultaNfe.localizar();
				try {
					// invokeAndWait keeps the worker alive until the table is refilled. Since the
					// waiting window is disposed after join, it stays up until the rows are in
					// place.
					SwingUtilities.invokeAndWait(() -> carregarTabela());
				} catch (InterruptedException | InvocationTargetException ex) {
					ex.printStackTrace();
				}
			}
		});

		// Starts the worker first and then shows the waiting window. If the worker finishes before
		// setVisible, join returns at once and the window is disposed right after it appears.
		new Thread(new Runnable() {
			public void run() {

				tr.start();
				Aguarde aguarde = new Aguarde();
				aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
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

	private void carregaConsultaVendaSelecionado() {

		// Details replace the summary only when the model returns a header for the selected row.
		// Otherwise the summary of the whole result is shown again.
		if (tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()) != null) {
			// removeAll and revalidate drop the previous detail or summary panel, so panelDetalhes
			// holds one child at a time.
			panelDetalhes.removeAll();
			panelDetalhes.revalidate();
			PanelConsultaNfeSaidaDetalhes consultaVendaDetalhes = new PanelConsultaNfeSaidaDetalhes(tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()));
			// The new panel takes the host panel's bounds at the moment of selection.
			consultaVendaDetalhes.setSize(panelDetalhes.getWidth(), panelDetalhes.getHeight());
			panelDetalhes.add(consultaVendaDetalhes);
			panelDetalhes.setVisible(true);
		} else {
			carregarInfo();
		}
	}

	private void abrirJanelaNfe() {
		
		// The emission window is created inside the worker, and the waiting window closes when the
		// worker's run returns.
		Thread tr = new Thread(new Runnable() {
			@Override
			public void run() {

				JanelaEmissaoNfe janelaNf = new JanelaEmissaoNfe(null, true);

				janelaNf.setVisible(true);
				janelaNf.setLocationRelativeTo(null);
			}
		});

		new Thread(new Runnable() {
			public void run() {

				tr.start();

				Aguarde aguarde = new Aguarde();
				aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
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

	private void pesquisaAvancada() {
		
		PesquisaAvancadaNfeSaida pesquisaAvancada = new PesquisaAvancadaNfeSaida(controleConsultaNfe.getNfeCabecalhoFilter());
		// A modal dialog's setVisible blocks until it closes, so the getters below read the user's
		// final choices.
		pesquisaAvancada.setModal(true);
		pesquisaAvancada.setLocationRelativeTo(null);
		pesquisaAvancada.setVisible(true);

		// Every advanced field is copied back, changed or not. No search runs here, so the
		// criteria take effect on the next localizar and stay on the shared filter after that.
		controleConsultaNfe.getNfeCabecalhoFilter().setCidade(pesquisaAvancada.getCidade());
		controleConsultaNfe.getNfeCabecalhoFilter().setEstado(pesquisaAvancada.getEstado());

		controleConsultaNfe.getNfeCabecalhoFilter().setRota(pesquisaAvancada.getRota());

		controleConsultaNfe.getNfeCabecalhoFilter().setFormaPagamento(pesquisaAvancada.getFormaPagamento());
		controleConsultaNfe.getNfeCabecalhoFilter().setTipoFormaPagamento(pesquisaAvancada.getTipoFormaPagamento());

		controleConsultaNfe.getNfeCabecalhoFilter().setUsuario(pesquisaAvancada.getUsuario());
		controleConsultaNfe.getNfeCabecalhoFilter().setTipoVenda(pesquisaAvancada.getTipoVenda());
		controleConsultaNfe.getNfeCabecalhoFilter().setCategoriaVenda(pesquisaAvancada.getCategoriaVenda());
	}

	/**
	 * Strips spaces and tabs at both ends, then replaces each pair of spaces in one left-to-right
	 * pass. For example, "  Nota  errada " becomes "Nota errada". The cancellation and correction
	 * paths apply it to the motive before sending.
	 */
	private static String retirarEspacosInicioFinalDuplos(String texto) {

		// retira espaços no final da string
		texto = StringUtils.stripEnd(texto, " \t");
		// retira espaços no inicio da string
		texto = StringUtils.stripStart(texto, " \t");
		// retira espaços duplicados
		texto = texto.replace("  ", " ");
		texto = texto.replace("   ", " ");
		return texto;
	}

	private void cancelarNfeSelecinada() {
		// The motive is asked on the calling thread, before any worker starts.
		String motivo = JOptionPane.showInputDialog(null, "Informe o motivo do cancelamento", "Cancelamento de nf-e");
		
		// The length is taken before stripping, so leading and trailing spaces count. A motive
		// needs at least 13 characters; "nota errada" has 11, so it gets the message and nothing
		// is sent.
		if (motivo.length() > 12) {
			Thread tr = new Thread(new Runnable() {
				@Override
				public void run() {
					CancelamentoNfe cancelamentoNfe = new CancelamentoNfe();
					try {
						// The selected row is read when the worker runs, and the motive is
						// stripped and de-doubled before it is sent with the logged-in company.
						cancelamentoNfe.cancelar(Logado.getEmpresa(), tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()), retirarEspacosInicioFinalDuplos(motivo));
					} catch (NfeException e) {
						// Both catch blocks pass the exception to Stack.getStack and continue, so
						// the reload below runs after success and failure alike.
						Stack.getStack(e, null);
					} catch (Exception e) {
						Stack.getStack(e, null);
					}             
					// The reload starts its own worker and waiting window, so the table shows the
					// stored state after the attempt.
					localizar();
				}
			});

			new Thread(new Runnable() {
				public void run() {

					tr.start();
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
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
			JOptionPane.showMessageDialog(null, "O motivo deve conter mais de 12 letras");
		}
	}

	private void cancelarNfeNaoSelecinada() {
		
		// For a note that is not in the table. Access key, protocol and motive are asked in that
		// order, and only the motive is checked.
		String chaveAcesso = JOptionPane.showInputDialog(null, "Informe a chave de acesso", "Cancelamento de nf-e");
		String protocolo = JOptionPane.showInputDialog(null, "Informe o protocolo", "Cancelamento de nf-e");
		String motivo = JOptionPane.showInputDialog(null, "Informe o motivo do cancelamento", "Cancelamento de nf-e");

		// Same 13-character minimum, counted on the motive as typed.
		if (motivo.length() > 12) {
			Thread tr = new Thread(new Runnable() {
				@Override
				public void run() {
					CancelamentoNfe cancelamentoNfe = new CancelamentoNfe();
					try {
						// Here the motive is sent as typed, without stripping. No reload follows
						// because no table row is involved.
						cancelamentoNfe.cancelarSemNfeCabecalho(Logado.getEmpresa(), chaveAcesso, protocolo, motivo);
					} catch (NfeException e) {
						// Only NfeException is caught. The error dialog is built on the worker
						// thread and shows the exception's message.
						e.printStackTrace();
						AlertaErro atencao = new AlertaErro();
						atencao.setTpMensagem("ERRO ao cancelar: " + e.getMessage());
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
					}
				}
			});

			new Thread(new Runnable() {
				public void run() {

					tr.start();
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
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
			JOptionPane.showMessageDialog(null, "O motivo deve conter mais de 12 letras");
		}
	}

	private void cartaCorrecao() {

		// One correction text, at least 13 characters counted before stripping.
		String motivo = JOptionPane.showInputDialog(null, "Informe o motivo da correção", "Correção da nf-e");

		if (motivo.length() > 12) {
			Thread tr = new Thread(new Runnable() {
				@Override
				public void run() {

					CartaCorrecaoNfe cartaCorrecaoNfe = new CartaCorrecaoNfe();
					try {
						// The third argument is null, so only the selected header identifies the
						// note. Any failure shows the exception message in a plain dialog.
						cartaCorrecaoNfe.correcao(tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()), retirarEspacosInicioFinalDuplos(motivo), null);
					} catch (Exception e1) {
						JOptionPane.showMessageDialog(null, e1.getMessage());
						e1.printStackTrace();
					}
				}
			});

			new Thread(new Runnable() {
				public void run() {
					tr.start();
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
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
			JOptionPane.showMessageDialog(null, "O motivo deve conter mais de 12 letras");
		}
	}

	private void cartaCorrecaoNfeNaoSelecionada() {
		
		// Asks the correction text before the access key. The typed key is passed as the third
		// argument, together with whatever header is selected.
		String motivo = JOptionPane.showInputDialog(null, "Informe o motivo da correção", "Correção da nf-e");
		String chave = JOptionPane.showInputDialog(null, "Informe a chave de acesso", "Correção da nf-e");

		if (motivo.length() > 12) {
			Thread tr = new Thread(new Runnable() {
				@Override
				public void run() {

					CartaCorrecaoNfe cartaCorrecaoNfe = new CartaCorrecaoNfe();
					try {
						// Same call as in cartaCorrecao; the only difference is the typed key in
						// place of null.
						cartaCorrecaoNfe.correcao(tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()), retirarEspacosInicioFinalDuplos(motivo), chave);
					} catch (Exception e1) {
						JOptionPane.showMessageDialog(null, e1.getMessage());
						e1.printStackTrace();
					}
				}
			});

			new Thread(new Runnable() {
				public void run() {
					tr.start();
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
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
			JOptionPane.showMessageDialog(null, "O motivo deve conter mais de 12 letras");
		}
	}

	private void verificaDiretorio(String dir) {
		// mkdirs creates every missing parent as well. Its result is not checked, so a failure
		// surfaces only when a file is written there.
		File diretorio = new File(dir);
		if (!diretorio.exists()) {
			diretorio.mkdirs();
		}
	}

	private void carregarInfo() {

		// Replaces whatever panelDetalhes shows with a summary of the controller's full result. It
		// runs after each reload and when the selection gives no header.
		panelDetalhes.removeAll();
		panelDetalhes.revalidate();
		PanelConsultaNfeSaidaInfo consultaVendaInfo = new PanelConsultaNfeSaidaInfo(controleConsultaNfe.getNfeCabecalhoList());
		consultaVendaInfo.setSize(panelDetalhes.getWidth(), panelDetalhes.getHeight());
		panelDetalhes.add(consultaVendaInfo);
		panelDetalhes.setVisible(true);
	}

	private void atualizar() {
		localizar();
	}

	public void visualizarDanfe55(NfeCabecalho nfeCabecalho) throws IOException {

		// The PDF is named by the access key plus "-DANF.pdf" in the per-OS documents folder. Any
		// system other than "linux" or "mac os x" takes the Windows path.
		if (OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x")) {
			Imprimir imprimir = new Imprimir();
			imprimir.visualizarDanf55(nfeCabecalho, "/opt/GalriVik/documentos/" + nfeCabecalho.getChaveAcessoNfe() + "-DANF.pdf");
		} else {
			Imprimir imprimir = new Imprimir();
			imprimir.visualizarDanf55(nfeCabecalho, "c:\\GalriVik\\documentos\\" + nfeCabecalho.getChaveAcessoNfe() + "-DANF.pdf");
		}
	}

	public void imprimirDanfe55(NfeCabecalho nfeCabecalho) throws IOException {

		Imprimir imprimir = new Imprimir();
		// Printing, saving and generating hand the header straight to Imprimir. Only viewing a
		// model-55 note picks its output path in this panel.
		imprimir.imprimirDanf55(nfeCabecalho);

	}

	public void salvarDanfe55(NfeCabecalho nfeCabecalho) throws IOException {

		Imprimir imprimir = new Imprimir();
		imprimir.salvarDanf55(nfeCabecalho);

	}

	public void visualizarDanf65(NfeCabecalho nfeCabecalho) throws Exception {

		Imprimir imprimir = new Imprimir();
		// The NFC-e viewer gets a file, so the stored XML bytes are first written to the company's
		// autorizado folder by the private obterXmlNfe.
		imprimir.visualizarDanfeNFCe(obterXmlNfe(nfeCabecalho));

	}

	public void imprimirDanfe65(NfeCabecalho nfeCabecalho) throws Exception {

		Imprimir imprimir = new Imprimir();
		// The model-65 print path receives the header itself, not the XML file.
		imprimir.imprimirDanfeNFCe(nfeCabecalho);

	}

	public void gerarDanfe55(NfeCabecalho nfeCabecalho) throws IOException {

		Imprimir imprimir = new Imprimir();
		// The e-mail methods call this and the model-65 variant, then look for the PDF at the path
		// getDanfePath builds. Only a file found there is attached.
		imprimir.gerarDanf55(nfeCabecalho);

	}

	public void gerarDanfe65(NfeCabecalho nfeCabecalho) throws IOException {
		Imprimir imprimir = new Imprimir();
		imprimir.gerarDanf65(nfeCabecalho);
	}

	public void salvarDanfe65(NfeCabecalho nfeCabecalho) throws Exception {

		Imprimir imprimir = new Imprimir();
		imprimir.salvarDanfeNFCe(nfeCabecalho);

	}

	/**
	 * Gera o DANFE, o XML e envia por e-mail para o cliente.
	 */
	private void enviarNfePorEmailCliente(String email, NfeCabecalho nfeCabecalho) {
		// A null header returns at once, with no dialog and no thread.
		if (nfeCabecalho == null) {
			return;
		}
		
		Thread tr = new Thread(() -> {
			List<Path> anexos = new ArrayList<>();
			
			try {
				// Code "55" selects the model-55 DANFE. Every other code, including a null one
				// since "55".equals tolerates null, selects the model-65 one.
				if ("55".equals(nfeCabecalho.getTipoDanfNfe().getCodigo())) {
					gerarDanfe55(nfeCabecalho);
				} else {
					gerarDanfe65(nfeCabecalho);
				}
				
				// 1. Coleta o DANFE (PDF)
				Path danfePath;
				if (OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x")) {
					danfePath = Paths.get("/opt/GalriVik/documentos/" + nfeCabecalho.getChaveAcessoNfe() + "-DANF.pdf");
				} else {
					danfePath = Paths.get("c:\\GalriVik\\documentos\\" + nfeCabecalho.getChaveAcessoNfe() + "-DANF.pdf");
				}
				// Only files that exist after generation are attached. A missing PDF is skipped
				// rather than failing the send.
				if (Files.exists(danfePath)) {
					anexos.add(danfePath);
				}
				
				// 2. Coleta o XML
				if (nfeCabecalho.getXml() != null) {
					Path xmlPath;
					if (OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x")) {
						verificaDiretorio("/opt/GalriVik/nfe/envio_email/");
						xmlPath = Paths.get("/opt/GalriVik/nfe/envio_email/" + nfeCabecalho.getChaveAcessoNfe() + ".xml");
					} else {
						verificaDiretorio("c:\\VelejarSoftware\\nfe\\envio_email\\");
						xmlPath = Paths.get("c:\\VelejarSoftware\\nfe\\envio_email\\" + nfeCabecalho.getChaveAcessoNfe() + ".xml");
					}
					// Files.newOutputStream with no options creates or truncates the file, so an
					// earlier XML with the same key is overwritten. try-with-resources closes it
					// before the existence check.
					try (BufferedOutputStream bos = new BufferedOutputStream(Files.newOutputStream(xmlPath))) {
						bos.write(nfeCabecalho.getXml());
					}
					if (Files.exists(xmlPath)) {
						anexos.add(xmlPath);
					}
				}

				// 3. Envia o e-mail para o cliente
				EmailService emailService = new EmailService();
				// The subject is "Nf-e " plus the company's trade name. The message goes out even
				// if no attachment was collected.
				emailService.enviarEmailMultiplosAnexos(email, "Nf-e " + Logado.getEmpresa().getFantasia(),
					"E-mail automático, favor não responder", anexos);

				// Result dialogs are posted to the event thread with invokeLater, so the worker
				// ends and the waiting window closes without waiting for the user to dismiss the
				// message.
				SwingUtilities.invokeLater(() -> {
					AlertaConfirmacao atencao = new AlertaConfirmacao();
					atencao.setTpMensagem("E-mail enviado com sucesso para " + email);
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				});

			} catch (Exception e) {
				e.printStackTrace();
				SwingUtilities.invokeLater(() -> {
					AlertaErro atencao = new AlertaErro();
					atencao.setTpMensagem("ERRO ao enviar e-mail: " + e.getMessage());
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				});
			}
		});

		// Each call gets its own worker and waiting window, so when enviarNfeCliente sends several
		// notes these run in parallel.
		new Thread(() -> {
			tr.start();
			Aguarde aguarde = new Aguarde();
			aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
			aguarde.setUndecorated(true);
			aguarde.setLocationRelativeTo(null);
			aguarde.setVisible(true);
			try {
				tr.join();
				aguarde.dispose();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}).start();
	}

	/**
	 * Envia as notas fiscais selecionadas por e-mail para os respectivos clientes.
	 */
	private void enviarNfeCliente() {
		// Collects every selected row, in the order getSelectedRows reports them.
		List<NfeCabecalho> listNfe = new ArrayList<NfeCabecalho>();
		int[] linhas = table.getSelectedRows();
		for (int i = 0; i < linhas.length; i++) {
			listNfe.add(tableModelConsultaNfe.getNfeCabecalho(linhas[i]));
		}

		if (listNfe.size() > 0) {
			AlertaPergunta atencao = new AlertaPergunta();
			atencao.setTpMensagem("Gostaria de enviar o XML das notas fiscais selecionadas para seus respectivos clientes?");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
			// One confirmation covers all notes. Each note then goes to its own customer in a
			// separate message and thread.
			if (atencao.isOpcao()) {
				for (int j = 0; j < listNfe.size(); j++) {
					// isNotBlank rejects null, empty and whitespace-only addresses. Those
					// customers get a warning with their company name, and the loop moves on to
					// the next note.
					if (StringUtils.isNotBlank(listNfe.get(j).getCliente().getEmail())) {
						enviarNfePorEmailCliente(listNfe.get(j).getCliente().getEmail(), listNfe.get(j));
					} else {
						AlertaAtencao atencao1 = new AlertaAtencao();
						atencao1.setTpMensagem("O cliente " + listNfe.get(j).getCliente().getRazaoSocial() + " não tem o e-mail cadastrado!");
						atencao1.setModal(true);
						atencao1.setLocationRelativeTo(null);
						atencao1.setVisible(true);
					}
				}
			}
		} else {
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Selecione pelo menos uma nota fical para enviar por e-mail");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}
	}

	// ======================================================================
	// Envio das notas selecionadas para um e-mail informado
	// ======================================================================

	private void enviarNfePorEmail(String email) {
		// The selected row indexes are captured here on the event thread, before the worker
		// starts, and the worker later looks them up in the model.
		int[] linhas = table.getSelectedRows();
		if (linhas.length == 0) {
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Selecione pelo menos uma nota fiscal para enviar por e-mail");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
			return;
		}

		Thread tr = new Thread(() -> {
			List<Path> anexos = new ArrayList<>();
			try {
				// All selected notes go into one message. For two notes, each with a generated PDF
				// and stored XML, four attachments are collected.
				for (int i = 0; i < linhas.length; i++) {
					NfeCabecalho nfe = tableModelConsultaNfe.getNfeCabecalho(linhas[i]);
					// Gera DANFE
					if ("55".equals(nfe.getTipoDanfNfe().getCodigo())) {
						gerarDanfe55(nfe);
					} else {
						gerarDanfe65(nfe);
					}
					// getDanfePath and getXmlPath compute the same paths that
					// enviarNfePorEmailCliente builds inline.
					Path danfePath = getDanfePath(nfe);
					if (Files.exists(danfePath)) {
						anexos.add(danfePath);
					}
					// Gera XML
					if (nfe.getXml() != null) {
						Path xmlPath = getXmlPath(nfe);
						try (BufferedOutputStream bos = new BufferedOutputStream(Files.newOutputStream(xmlPath))) {
							bos.write(nfe.getXml());
						}
						if (Files.exists(xmlPath)) {
							anexos.add(xmlPath);
						}
					}
				}

				// Envia o e-mail
				EmailService emailService = new EmailService();
				// Here the trade name passes through StringUtil.retirarAcentos before it goes into
				// the subject.
				emailService.enviarEmailMultiplosAnexos(email,
					"Nf-e " + StringUtil.retirarAcentos(Logado.getEmpresa().getFantasia()),
					"E-mail automático, favor não responder", anexos);

				SwingUtilities.invokeLater(() -> {
					AlertaConfirmacao atencao = new AlertaConfirmacao();
					atencao.setTpMensagem("E-mail enviado com sucesso para " + email);
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				});

			} catch (Exception e) {
				// Any failure, in generation or in sending, aborts the whole batch. Files already
				// written stay on disk.
				e.printStackTrace();
				SwingUtilities.invokeLater(() -> {
					AlertaErro atencao = new AlertaErro();
					atencao.setTpMensagem("ERRO ao enviar e-mail: " + e.getMessage());
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				});
			}
		});

		new Thread(() -> {
			tr.start();
			Aguarde aguarde = new Aguarde();
			aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
			aguarde.setUndecorated(true);
			aguarde.setLocationRelativeTo(null);
			aguarde.setVisible(true);
			try {
				tr.join();
				aguarde.dispose();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}).start();
	}

	// ======================================================================
	// Método para envio para contabilidade (XML + Relatórios)
	// ======================================================================

	private void enviarNfeContabilidade(List<NfeCabecalho> listNfeEnvio) {
		// An empty list only shows a warning. No thread is started.
		if (listNfeEnvio.isEmpty()) {
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Nenhuma nota fiscal para enviar à contabilidade!");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
			return;
		}

		Thread tr = new Thread(() -> {
			try {
				ObterXmlNfe obterXmlNfe = new ObterXmlNfe();
				// The zip names use the dates in the choosers, not the notes' own dates, so
				// sending a selection still names the files after the searched period.
				String dataIni = formatDataIfem.format(dcDataInicial.getDate());
				String dataFim = formatDataIfem.format(dcDataFinal.getDate());

				// Gera o caminho dos arquivos ZIP
				Path zipXml55 = getZipPath("xml55", dataIni, dataFim);
				Path zipXml65 = getZipPath("xml65", dataIni, dataFim);
				Path zipDoc = getZipPath("doc", dataIni, dataFim);

				List<Path> anexos = new ArrayList<>();

				// 1. XMLs das NFe 55
				List<NfeCabecalho> list55 = listNfeEnvio.stream()
					.filter(n -> "55".equals(n.getTipoDanfNfe().getCodigo()))
					.collect(Collectors.toList());

				if (!list55.isEmpty()) {
					// ObterXmlNfe gives one file per note, and nulls are dropped, so a note
					// without an obtainable XML is left out of the zip silently.
					List<File> xmls55 = list55.stream()
						.map(obterXmlNfe::obterXmlNfe)
						.filter(java.util.Objects::nonNull)
						.collect(Collectors.toList());
					if (!xmls55.isEmpty()) {
						// The zip is attached only when ZipArquivos returns a file that exists on
						// disk.
						File zipFile = ZipArquivos.zipFile(xmls55.toArray(new File[0]), zipXml55.toFile());
						if (zipFile != null && zipFile.exists()) {
							anexos.add(zipXml55);
						}
					}
				}

				// 2. XMLs das NFe 65
				List<NfeCabecalho> list65 = listNfeEnvio.stream()
					.filter(n -> "65".equals(n.getTipoDanfNfe().getCodigo()))
					.collect(Collectors.toList());

				// Model-65 notes get their own zip. A note whose code is neither 55 nor 65 ends up
				// in neither zip.
				if (!list65.isEmpty()) {
					List<File> xmls65 = list65.stream()
						.map(obterXmlNfe::obterXmlNfe)
						.filter(java.util.Objects::nonNull)
						.collect(Collectors.toList());
					if (!xmls65.isEmpty()) {
						File zipFile = ZipArquivos.zipFile(xmls65.toArray(new File[0]), zipXml65.toFile());
						if (zipFile != null && zipFile.exists()) {
							anexos.add(zipXml65);
						}
					}
				}

				// 3. Relatórios (PDF/Excel)
				List<File> relatorios = gerarRelatorios(listNfeEnvio);
				// The reports are generated without being shown and bundled into a third zip.
				// gerarRelatorios returns only report files it actually found.
				if (!relatorios.isEmpty()) {
					File zipDocFile = ZipArquivos.zipFile(relatorios.toArray(new File[0]), zipDoc.toFile());
					if (zipDocFile != null && zipDocFile.exists()) {
						anexos.add(zipDoc);
					}
				}

				// 4. Envia o e-mail para a contabilidade
				Contadores contadores = new Contadores();
				// Only the first accountant record is used. If none is stored, no mail is sent,
				// yet the success dialog below still appears.
				Contador contador = contadores.buscarPrimeiro();
				if (contador != null) {
					EmailService emailService = new EmailService();
					String assunto = "Nf-e " + StringUtil.retirarAcentos(Logado.getEmpresa().getRazaoSocial())
						+ " CNPJ: " + Logado.getEmpresa().getCnpj();
					String corpo = "E-mail automático, favor não responder";

					// Envia para contador principal
					if (StringUtils.isNotBlank(contador.getEmail())) {
						// Sends go in this order: the main address if present, the fixed backup
						// recipient always, then the alternative address if present. A send that
						// throws skips the ones after it.
						emailService.enviarEmailMultiplosAnexos(contador.getEmail().trim(), assunto, corpo, anexos);
					}
					// Envia para backup
					emailService.enviarEmailMultiplosAnexos("backup_email@backup.example", assunto, corpo, anexos);

					// Envia para contador alternativo, se existir
					if (StringUtils.isNotBlank(contador.getEmailAlternativo())) {
						emailService.enviarEmailMultiplosAnexos(contador.getEmailAlternativo().trim(), assunto, corpo, anexos);
					}
				}

				// The success message is the same however many of the recipients were actually
				// mailed.
				SwingUtilities.invokeLater(() -> {
					AlertaConfirmacao atencao = new AlertaConfirmacao();
					atencao.setTpMensagem("E-mails enviados com sucesso para a contabilidade!");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				});

			} catch (Exception e) {
				e.printStackTrace();
				SwingUtilities.invokeLater(() -> {
					AlertaErro atencao = new AlertaErro();
					atencao.setTpMensagem("ERRO ao enviar e-mails para contabilidade: " + e.getMessage());
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
				});
			}
		});

		new Thread(() -> {
			tr.start();
			Aguarde aguarde = new Aguarde();
			aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
			aguarde.setUndecorated(true);
			aguarde.setLocationRelativeTo(null);
			aguarde.setVisible(true);
			try {
				tr.join();
				aguarde.dispose();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}).start();
	}

	/**
	 * Seleciona o arquivo XML para importação.
	 * 
	 * @return O arquivo selecionado ou null se nenhum arquivo foi selecionado.
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private File pegarArquivoXml() throws IOException, InterruptedException {

		// When a previous folder is known, a second chooser replaces the default one created
		// first.
		File retorno = null;
		JFileChooser fileChooser = new JFileChooser();
		if (ultimodiretorio != null) {
			fileChooser = new JFileChooser(ultimodiretorio);
		}
		fileChooser.setDialogTitle("Importar XML...");
		// The file is picked through a save dialog. 0 is JFileChooser.APPROVE_OPTION; cancel or
		// error leaves the result null.
		int opcao = fileChooser.showSaveDialog(null);
		if (opcao == 0) {
			retorno = fileChooser.getSelectedFile();
			// The folder is kept only in this panel instance and reused by the next import.
			ultimodiretorio = retorno.getParent();
		}
		return retorno;
	}

	private void importarXml() {
	    
		// The chooser opens from the worker thread, and any exception, from the chooser or the
		// viewer, is swallowed with no message.
		Thread tr = new Thread(new Runnable() {
			@Override
			public void run() {
			    
				 File xml = null;
				 
				try {

					xml = pegarArquivoXml();
					
					if (xml != null) {
					    
						Imprimir imprimir = new Imprimir();
						// The chosen file always goes to the NFC-e viewer, whatever model it
						// holds.
						imprimir.visualizarDanfeNFCe(xml);
						
					} else {
						
						// A cancelled chooser leads to this warning.
						AlertaAtencao atencao = new AlertaAtencao();
						atencao.setTpMensagem("Selecione um arquivo XML");
						atencao.setModal(true);
						atencao.setLocationRelativeTo(null);
						atencao.setVisible(true);
						
					}
					
				} catch (Exception e) {}
				
			}
		});

		new Thread(new Runnable() {
			public void run() {
				tr.start();
				Aguarde aguarde = new Aguarde();
				aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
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

	private void visualizarDanfe() {
		// Needs exactly one selected row. With none or several, a warning is shown and no thread
		// starts.
		if (table.getSelectedRowCount() == 1) {

			Thread tr = new Thread(new Runnable() {
				@Override
				public void run() {

					// The code is compared with "55" and "65" in two separate tests, so a note
					// with any other code produces nothing. Viewer exceptions are swallowed.
					if (tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()).getTipoDanfNfe().getCodigo().equals("55")) {
						try {
							visualizarDanfe55(tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()));
						} catch (Exception e) {

						}
					}
					if (tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()).getTipoDanfNfe().getCodigo().equals("65")) {
						try {
							visualizarDanf65(tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()));
						} catch (Exception e) {
						}
					}
				}
			});

			new Thread(new Runnable() {
				public void run() {
					tr.start();
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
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
			atencao.setTpMensagem("Selecione uma nota fical para gerar o danf");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}
	}

	private void imprimirDanfe() {
		// Same single-row guard and 55/65 dispatch as visualizarDanfe, routed to the print
		// methods.
		if (table.getSelectedRowCount() == 1) {

			Thread tr = new Thread(new Runnable() {
				@Override
				public void run() {
					if (tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()).getTipoDanfNfe().getCodigo().equals("55")) {
						try {
							imprimirDanfe55(tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()));
						} catch (Exception e) {

						}
					}
					if (tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()).getTipoDanfNfe().getCodigo().equals("65")) {
						try {
							imprimirDanfe65(tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()));
						} catch (Exception e) {
						}
					}
				}
			});

			new Thread(new Runnable() {
				public void run() {
					tr.start();
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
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
			atencao.setTpMensagem("Selecione uma nota fical para gerar o danfe");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}
	}

	private void salvarDanfe() {
		// Same single-row guard and 55/65 dispatch, routed to the save methods, with failures
		// swallowed.
		if (table.getSelectedRowCount() == 1) {
			Thread tr = new Thread(new Runnable() {
				@Override
				public void run() {
					if (tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()).getTipoDanfNfe().getCodigo().equals("55")) {
						try {
							salvarDanfe55(tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()));
						} catch (Exception e) {

						}
					}
					if (tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()).getTipoDanfNfe().getCodigo().equals("65")) {
						try {
							salvarDanfe65(tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()));
						} catch (Exception e) {
						}
					}
				}
			});

			new Thread(new Runnable() {
				public void run() {
					tr.start();
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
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
			atencao.setTpMensagem("Selecione uma nota fical para gerar o danf");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}
	}

	/**
	 * Salva o XML da nota fiscal na pasta de autorizados da empresa e retorna o
	 * arquivo.
	 */
	private File obterXmlNfe(NfeCabecalho nfeCabecalho) {
		// Stays null if an exception occurs before the File is assigned, for example while
		// building the folder name; the caller then receives null.
		File xmlNfe = null;

		try {
			// se não existir diretório cria
			if (OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x")) {

				// The CNPJ loses '.', '-' and '/' so it can serve as a folder name:
				// NN.NNN.NNN/NNNN-NN becomes 14 digits. The file lands in that company's
				// autorizado folder as <key>-nfe.xml.
				verificaDiretorio("/opt/GalriVik/nfe/recebido/" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "/autorizado/");
				xmlNfe = new File("/opt/GalriVik/nfe/recebido/" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "/autorizado/" + nfeCabecalho.getChaveAcessoNfe()
						+ "-nfe.xml");
			} else {

				verificaDiretorio("c:\\VelejarSoftware\\nfe\\recebido\\" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "\\autorizado\\");
				xmlNfe = new File("c:\\VelejarSoftware\\nfe\\recebido\\" + Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "\\autorizado\\" + nfeCabecalho.getChaveAcessoNfe()
						+ "-nfe.xml");
			}

			// Writes the stored XML bytes, replacing any file already there for the same key.
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(xmlNfe));
			bos.write(nfeCabecalho.getXml());
			bos.close();

		} catch (Exception e) {

			// The warning includes the stack text from Stack.getStack. The method still returns
			// xmlNfe after the warning closes.
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("ERRO AO OBTER ARQUIVO PARA EMISSÃO DO DANF: /n" + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);

		}

		return xmlNfe;
	}

	private void salvarXml() {
		// Needs exactly one selected row. Otherwise a warning is shown.
		if (table.getSelectedRowCount() == 1) {
			Thread tr = new Thread(new Runnable() {
				@Override
				public void run() {

					SalvarArquivo salvarArquivo = new SalvarArquivo();
					ObterXmlNfe obterXmlNfe = new ObterXmlNfe();
					obterXmlNfe.obterXmlNfe(tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()));

					// The file from ObterXmlNfe is handed to SalvarArquivo with the ".xml"
					// extension.
					salvarArquivo.salvar(obterXmlNfe.obterXmlNfe(tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow())), ".xml", true);

				}
			});

			new Thread(new Runnable() {
				public void run() {
					tr.start();
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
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
			atencao.setTpMensagem("Selecione uma nota fical para salvar o xml");
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}
	}

	private void criarJanela() {
		// Builds every widget and wires every listener. The table is created near the end, but
		// listeners read the field when the event fires, so the earlier wiring still reaches it.
		JPanel panel = new JPanel();
		panel.setSize(600, 400);
		panel.setBackground(Color.WHITE);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().setBackground(Color.WHITE);
		scrollPane.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});

		JLabel label_4 = new JLabel("Localizar:");

		tfLocalizar = new JTextField();
		tfLocalizar.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {

				// Enter starts a search and puts focus back in the field so the user can keep
				// typing.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					localizar();
					tfLocalizar.requestFocus();
				}
				// Down jumps to the first row and Up to the last. On an empty table
				// setRowSelectionInterval throws IllegalArgumentException, which is ignored, so
				// the keys then do nothing.
				if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					table.requestFocus();
					try {
						table.setRowSelectionInterval(0, 0);
						table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
					} catch (Exception e1) {
					}
				}
				if (e.getKeyCode() == KeyEvent.VK_UP) {
					table.requestFocus();
					try {
						table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
						table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
					} catch (Exception e1) {
					}
				}
			}
		});
		tfLocalizar.setSelectionColor(new Color(135, 206, 250));
		tfLocalizar.setHorizontalAlignment(SwingConstants.CENTER);
		tfLocalizar.setFont(new Font("Dialog", Font.BOLD, 16));
		tfLocalizar.setColumns(10);

		// The magnifier button runs the same search as Enter.
		JButton button_2 = new JButton("");
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				localizar();
			}
		});
		button_2.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/lupa_24.png")));
		button_2.setBackground(Color.WHITE);

		JPanel panel_1 = new JPanel();
		panel_1.setBackground(Color.DARK_GRAY);

		JPanel panel_2 = new JPanel();
		panel_2.setBackground(Color.WHITE);

		JButton btnNovo = new JButton("");
		btnNovo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				abrirJanelaNfe();
			}
		});
		btnNovo.setBackground(Color.WHITE);
		btnNovo.setToolTipText("Novo");
		btnNovo.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/novo_24.png")));

		JButton btnDetalhaes = new JButton("");
		btnDetalhaes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		btnDetalhaes.setBackground(Color.WHITE);
		btnDetalhaes.setToolTipText("Detalhes");
		btnDetalhaes.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/detalhes_24.png")));

		// Refresh repeats the search from the current widget values, not from the values used last
		// time.
		JButton btnNewButton = new JButton("");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				atualizar();
			}
		});
		btnNewButton.setBackground(Color.WHITE);
		btnNewButton.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/atualizar_24.png")));
		btnNewButton.setToolTipText("Atualizar informações");

		JButton button = new JButton("");
		button.setEnabled(false);
		button.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/ajuda_24.png")));
		button.setToolTipText("Ajuda");
		button.setBackground(Color.WHITE);

		JButton button_1 = new JButton("");
		button_1.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/imprimir_24.png")));
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imprimirDanfe();
			}
		});
		button_1.setToolTipText("Imprimir Danf");
		button_1.setBackground(Color.WHITE);

		JButton button_3 = new JButton("");
		button_3.setBackground(Color.WHITE);
		button_3.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")));
		button_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Queries the service status for the logged-in company. Both catch blocks only
				// print the stack trace.
				Thread tr = new Thread(new Runnable() {
					@Override
					public void run() {
						StatusServicoNfe statusServicoNfe = new StatusServicoNfe();
						try {
							statusServicoNfe.verificar(Logado.getEmpresa());
						} catch (CertificadoException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				new Thread(new Runnable() {
					public void run() {
						tr.start();
						Aguarde aguarde = new Aguarde();
						aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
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
		});

		button_3.setToolTipText("Consultar status do serviço");

		JButton button_4 = new JButton("");
		button_4.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/consulta_nfe_24.png")));
		button_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// The selected header is captured on the event thread before the worker starts, so
				// later selection changes do not affect this query.
				NfeCabecalho nfeSelecionada = tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow());
				Thread tr = new Thread(new Runnable() {
					@Override
					public void run() {
						ConsultaSituacaoNfe consultaSituacaoNfe = new ConsultaSituacaoNfe();
						try {
							String status = consultaSituacaoNfe.consultar(Logado.getEmpresa(), nfeSelecionada);

							// Status "100" marks the note authorized and "101" cancelled, each
							// saved with guardarSilencioso. Any other status changes nothing, and
							// the table is not reloaded.
							if (status.equals("100")) {
								nfeSelecionada.setAutorizada(true);
								nfesCabecalhos.guardarSilencioso(nfeSelecionada);
							}
							if (status.equals("101")) {
								nfeSelecionada.setCancelada(true);
								nfesCabecalhos.guardarSilencioso(nfeSelecionada);
							}
						} catch (CertificadoException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				new Thread(new Runnable() {
					public void run() {
						tr.start();
						Aguarde aguarde = new Aguarde();
						aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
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
		});
		button_4.setToolTipText("Consultar situação da nf-e");
		button_4.setBackground(Color.WHITE);

		JButton button_5 = new JButton("");
		button_5.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/excluir_24.png")));
		button_5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelarNfeSelecinada();
			}
		});
		button_5.setToolTipText("Cancelar nf-e");
		button_5.setBackground(Color.WHITE);

		JButton button_6 = new JButton("");
		button_6.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/carta_correcao_24.png")));
		button_6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cartaCorrecao();
			}
		});
		button_6.setToolTipText("Carta de correção");
		button_6.setBackground(Color.WHITE);

		JButton button_8 = new JButton("");
		button_8.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				enviarNfeCliente();

			}
		});
		button_8.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/enviar_24.png")));
		button_8.setToolTipText("Enviar XML para e-mail");
		button_8.setBackground(Color.WHITE);

		JButton button_9 = new JButton("");
		button_9.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				salvarXml();

			}
		});
		button_9.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/xml_24.png")));
		button_9.setToolTipText("Salvar XML");
		button_9.setBackground(Color.WHITE);
		// The buttons are stacked in one column. The help button sits at the bottom, after a
		// stretchable gap that prefers 107 pixels.
		GroupLayout gl_panel_2 = new GroupLayout(panel_2);
		gl_panel_2.setHorizontalGroup(
			gl_panel_2.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_2.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel_2.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel_2.createParallelGroup(Alignment.TRAILING)
							.addComponent(btnDetalhaes, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
							.addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
						.addComponent(button, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnNewButton, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
						.addComponent(button_1, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
						.addComponent(button_3, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
						.addComponent(button_4, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
						.addComponent(button_5, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
						.addComponent(button_6, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_panel_2.createSequentialGroup()
							.addPreferredGap(ComponentPlacement.RELATED, 2, GroupLayout.PREFERRED_SIZE)
							.addComponent(button_8, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panel_2.createSequentialGroup()
							.addComponent(button_9, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, 2, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		gl_panel_2.setVerticalGroup(
			gl_panel_2.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_2.createSequentialGroup()
					.addContainerGap()
					.addComponent(btnNovo)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnDetalhaes)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnNewButton)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(button_1, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(button_3, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(button_4, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(button_5, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(button_6, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(button_8, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(button_9, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED, 107, Short.MAX_VALUE)
					.addComponent(button, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);

		JPopupMenu popupMenu_6 = new JPopupMenu();
		// addPopup ties this menu to the popup trigger of the correction button. A plain click
		// still runs cartaCorrecao directly.
		addPopup(button_6, popupMenu_6);

		JMenuItem mntmCartaDeCorreo = new JMenuItem("Carta de correção para nf-e selecionada");
		mntmCartaDeCorreo.setBackground(Color.WHITE);
		mntmCartaDeCorreo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// cartaCorrecao returns as soon as its threads start, so this reload begins right
				// away.
				cartaCorrecao();
				localizar();
			}
		});
		mntmCartaDeCorreo.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/carta_correcao_24.png")));
		popupMenu_6.add(mntmCartaDeCorreo);

		JMenuItem mntmCartaDeCorreo_1 = new JMenuItem("Carta de correção para nf-e não selecionada");
		mntmCartaDeCorreo_1.setBackground(Color.WHITE);
		mntmCartaDeCorreo_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cartaCorrecaoNfeNaoSelecionada();
				localizar();
			}
		});
		mntmCartaDeCorreo_1.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/carta_correcao_24.png")));
		popupMenu_6.add(mntmCartaDeCorreo_1);

		JPopupMenu popupMenu_5 = new JPopupMenu();
		// The XML button's menu either saves the selected note's XML or imports an outside file
		// for viewing.
		addPopup(button_9, popupMenu_5);

		JMenuItem mntmSalvarXml = new JMenuItem("Salvar XML");
		mntmSalvarXml.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				salvarXml();
			}
		});
		mntmSalvarXml.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/xml_24.png")));
		mntmSalvarXml.setBackground(Color.WHITE);
		popupMenu_5.add(mntmSalvarXml);

		JMenuItem mntmImportarXml = new JMenuItem("Importar XML");
		mntmImportarXml.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				importarXml();
			}
		});
		mntmImportarXml.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/xml_24.png")));
		mntmImportarXml.setBackground(Color.WHITE);
		popupMenu_5.add(mntmImportarXml);

		JPopupMenu popupMenu_2 = new JPopupMenu();
		// Besides the DANFE actions, this menu offers the reports. Each report takes the selected
		// rows or, with nothing selected, the controller's whole result.
		addPopup(button_1, popupMenu_2);

		JMenuItem mntmImprimirDanfe = new JMenuItem("Imprimir Danfe");
		mntmImprimirDanfe.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imprimirDanfe();
			}
		});
		mntmImprimirDanfe.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/imprimir_24.png")));
		mntmImprimirDanfe.setBackground(Color.WHITE);
		popupMenu_2.add(mntmImprimirDanfe);

		JMenuItem mntmSalvarDanfe = new JMenuItem("Salvar Danfe");
		mntmSalvarDanfe.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				salvarDanfe();
			}
		});
		mntmSalvarDanfe.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/salvar_24.png")));
		mntmSalvarDanfe.setBackground(Color.WHITE);
		popupMenu_2.add(mntmSalvarDanfe);

		JMenuItem mntmVisualizarNfe = new JMenuItem("Visualizar Danfe");
		mntmVisualizarNfe.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				visualizarDanfe();
			}
		});
		mntmVisualizarNfe.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));
		mntmVisualizarNfe.setBackground(Color.WHITE);
		popupMenu_2.add(mntmVisualizarNfe);

		JMenuItem mntmVisualizarRelatrio = new JMenuItem("Visualizar relatório");
		popupMenu_2.add(mntmVisualizarRelatrio);
		mntmVisualizarRelatrio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				List<NfeCabecalho> listNfe = new ArrayList<NfeCabecalho>();
				if (table.getSelectedRows().length > 0) {
					int[] linhas = table.getSelectedRows();
					for (int i = 0; i < linhas.length; i++) {
						listNfe.add(tableModelConsultaNfe.getNfeCabecalho(linhas[i]));
					}
				} else {
					listNfe.addAll(controleConsultaNfe.getNfeCabecalhoList());
				}

				// Every menu report passes true. gerarRelatorios calls the same methods with false
				// and then collects the files they produce.
				controleConsultaNfe.imprimirPesquisa(true, listNfe);

			}
		});
		mntmVisualizarRelatrio.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));
		mntmVisualizarRelatrio.setBackground(Color.WHITE);

		JMenuItem mntmVisualizarRelatrioPor = new JMenuItem("Visualizar relatório por dia");
		popupMenu_2.add(mntmVisualizarRelatrioPor);
		mntmVisualizarRelatrioPor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				List<NfeCabecalho> listNfe = new ArrayList<NfeCabecalho>();
				if (table.getSelectedRows().length > 0) {
					int[] linhas = table.getSelectedRows();
					for (int i = 0; i < linhas.length; i++) {
						listNfe.add(tableModelConsultaNfe.getNfeCabecalho(linhas[i]));
					}
				} else {
					listNfe.addAll(controleConsultaNfe.getNfeCabecalhoList());
				}

				controleConsultaNfe.imprimirPesquisaDia(true, listNfe);

			}
		});
		mntmVisualizarRelatrioPor.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));
		mntmVisualizarRelatrioPor.setBackground(Color.WHITE);

		JMenuItem mntmVisualizarRelatrioPor_1 = new JMenuItem("Visualizar relatório por PNN");
		popupMenu_2.add(mntmVisualizarRelatrioPor_1);
		mntmVisualizarRelatrioPor_1.setBackground(Color.WHITE);
		mntmVisualizarRelatrioPor_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				List<NfeCabecalho> listNfe = new ArrayList<NfeCabecalho>();
				if (table.getSelectedRows().length > 0) {
					int[] linhas = table.getSelectedRows();
					for (int i = 0; i < linhas.length; i++) {
						listNfe.add(tableModelConsultaNfe.getNfeCabecalho(linhas[i]));
					}
				} else {
					listNfe.addAll(controleConsultaNfe.getNfeCabecalhoList());
				}

				controleConsultaNfe.imprimirPesquisaPNN(true, listNfe);

			}
		});
		mntmVisualizarRelatrioPor_1.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));

		JMenuItem mntmVisualizarRelatrioPor_2 = new JMenuItem("Visualizar relatório por CFOP");
		popupMenu_2.add(mntmVisualizarRelatrioPor_2);

		mntmVisualizarRelatrioPor_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				List<NfeCabecalho> listNfe = new ArrayList<NfeCabecalho>();
				if (table.getSelectedRows().length > 0) {
					int[] linhas = table.getSelectedRows();
					for (int i = 0; i < linhas.length; i++) {
						listNfe.add(tableModelConsultaNfe.getNfeCabecalho(linhas[i]));
					}
				} else {
					listNfe.addAll(controleConsultaNfe.getNfeCabecalhoList());
				}

				controleConsultaNfe.imprimirPesquisaCFOP(true, listNfe);

			}
		});
		mntmVisualizarRelatrioPor_2.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));
		mntmVisualizarRelatrioPor_2.setBackground(Color.WHITE);

		JMenuItem mntmVisualizarRelatrioPor_2_1 = new JMenuItem("Visualizar apuração de impostos por CFOP");
		popupMenu_2.add(mntmVisualizarRelatrioPor_2_1);

		mntmVisualizarRelatrioPor_2_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				List<NfeCabecalho> listNfe = new ArrayList<NfeCabecalho>();
				if (table.getSelectedRows().length > 0) {
					int[] linhas = table.getSelectedRows();
					for (int i = 0; i < linhas.length; i++) {
						listNfe.add(tableModelConsultaNfe.getNfeCabecalho(linhas[i]));
					}
				} else {
					listNfe.addAll(controleConsultaNfe.getNfeCabecalhoList());
				}

				// para este relatório não pode ser null
				for (int i = 0; i < listNfe.size(); i++) {
					// Headers without a person type get TipoPassoa.FISICA rather than being
					// removed, so they still appear in the apportionment.
					if (listNfe.get(i).getTipoPessoa() == null) {
						listNfe.get(i).setTipoPessoa(TipoPassoa.FISICA);
					}

				}

				controleConsultaNfe.imprimirApuracaoImpostosCFOP(true, listNfe);

			}
		});
		mntmVisualizarRelatrioPor_2_1.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));
		mntmVisualizarRelatrioPor_2_1.setBackground(Color.WHITE);

		JMenuItem mntmVisualizarRelatrioPor_2_1_1 = new JMenuItem("Visualizar apuração de impostos por CFOP Totais");
		popupMenu_2.add(mntmVisualizarRelatrioPor_2_1_1);
		mntmVisualizarRelatrioPor_2_1_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				List<NfeCabecalho> listNfe = new ArrayList<NfeCabecalho>();
				if (table.getSelectedRows().length > 0) {
					int[] linhas = table.getSelectedRows();
					for (int i = 0; i < linhas.length; i++) {
						listNfe.add(tableModelConsultaNfe.getNfeCabecalho(linhas[i]));
					}
				} else {
					listNfe.addAll(controleConsultaNfe.getNfeCabecalhoList());
				}

				// para este relatório não pode ser null
				for (int i = 0; i < listNfe.size(); i++) {
					// Same defaulting as the per-CFOP apportionment, here for the totals version.
					if (listNfe.get(i).getTipoPessoa() == null) {
						listNfe.get(i).setTipoPessoa(TipoPassoa.FISICA);
					}

				}

				controleConsultaNfe.imprimirApuracaoImpostosCFOPTotais(true, listNfe);

			}
		});
		mntmVisualizarRelatrioPor_2_1_1.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/visualizar_24.png")));
		mntmVisualizarRelatrioPor_2_1_1.setBackground(Color.WHITE);

		JPopupMenu popupMenu_1 = new JPopupMenu();
		// The send button's menu offers customers, the accountant, or one typed address.
		addPopup(button_8, popupMenu_1);

		JMenuItem mntmEnviarParaClientes = new JMenuItem("Enviar para clientes");
		mntmEnviarParaClientes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enviarNfeCliente();
			}
		});
		mntmEnviarParaClientes.setBackground(Color.WHITE);
		mntmEnviarParaClientes.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/enviar_24.png")));
		popupMenu_1.add(mntmEnviarParaClientes);

		JMenuItem mntmEnviarParaContabilidade = new JMenuItem("Enviar para contabilidade");
		mntmEnviarParaContabilidade.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// se selecionou itens na tabela manda só eles para a contabilidade
				List<NfeCabecalho> listNfeEnvio = new ArrayList<NfeCabecalho>();
				// With a selection, only those rows go, after a confirmation that states their
				// count. Without one, the whole last result goes after its own confirmation.
				if (table.getSelectedRows().length > 0) {
					int[] linhas = table.getSelectedRows();
					for (int i = 0; i < linhas.length; i++) {
						listNfeEnvio.add(tableModelConsultaNfe.getNfeCabecalho(linhas[i]));
					}

					AlertaPergunta atencao = new AlertaPergunta();
					atencao.setTpMensagem("Apenas as " + table.getSelectedRows().length + " notas fiscais selecionadas serão enviadas para a contabilidade, gostaria de continuar?");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
					if (atencao.isOpcao()) {
						enviarNfeContabilidade(listNfeEnvio);
					}
				} else if (resultadoList != null) {

					// a lista é nula antes da primeira pesquisa
					AlertaPergunta atencao = new AlertaPergunta();
					atencao.setTpMensagem("Todas as notas fiscais da pesquisa serão enviadas para a contabilidade, gostaria de continuar?");
					atencao.setModal(true);
					atencao.setLocationRelativeTo(null);
					atencao.setVisible(true);
					if (atencao.isOpcao()) {
						// The list is filled only after confirmation, so declining sends nothing.
						for (int i = 0; i < resultadoList.size(); i++) {
							listNfeEnvio.add(resultadoList.get(i));
						}
						enviarNfeContabilidade(listNfeEnvio);
					}

				}
			}
		});
		mntmEnviarParaContabilidade.setBackground(Color.WHITE);
		mntmEnviarParaContabilidade.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/enviar_24.png")));

		popupMenu_1.add(mntmEnviarParaContabilidade);

		JMenuItem mntmEnviarPorEmail = new JMenuItem("Enviar por e-mail");
		mntmEnviarPorEmail.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The address is not checked here. The check for a selection happens only inside
				// enviarNfePorEmail, after the confirmation.
				String email = JOptionPane.showInputDialog(null, "E-Mail do destinatário", "");
				AlertaPergunta atencao = new AlertaPergunta();
				atencao.setTpMensagem("Gostaria de enviar o XML das notas fiscais selecionadas para o e-mail " + email + "?");
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
				if (atencao.isOpcao()) {
					enviarNfePorEmail(email);
				}
			}
		});

		mntmEnviarPorEmail.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/enviar_24.png")));
		mntmEnviarPorEmail.setBackground(Color.WHITE);
		popupMenu_1.add(mntmEnviarPorEmail);

		JPopupMenu popupMenu = new JPopupMenu();
		// The cancel button's menu covers the selected NF-e, an NF-e by key, and an NFC-e by key.
		addPopup(button_5, popupMenu);

		JMenuItem mntmCancelarNfeSelecionada = new JMenuItem("Cancelar Nf-e selecionada");
		mntmCancelarNfeSelecionada.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelarNfeSelecinada();
			}
		});
		mntmCancelarNfeSelecionada.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/excluir_24.png")));
		mntmCancelarNfeSelecionada.setBackground(Color.WHITE);
		popupMenu.add(mntmCancelarNfeSelecionada);

		JMenuItem mntmCancelarNfeNo = new JMenuItem("Cancelar Nf-e não selecionada");
		mntmCancelarNfeNo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelarNfeNaoSelecinada();
			}
		});
		mntmCancelarNfeNo.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/excluir_24.png")));
		mntmCancelarNfeNo.setBackground(Color.WHITE);
		popupMenu.add(mntmCancelarNfeNo);

		JMenuItem mntmCancelarNfceNo = new JMenuItem("Cancelar Nfc-e não selecionada");
		mntmCancelarNfceNo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same flow as cancelarNfeNaoSelecinada, but it calls cancelarSemNfceCabecalho.
				// The motive needs at least 13 characters and is sent as typed.
				String chaveAcesso = JOptionPane.showInputDialog(null, "Informe a chave de acesso", "Cancelamento de nf-e");
				String protocolo = JOptionPane.showInputDialog(null, "Informe o protocolo", "Cancelamento de nf-e");
				String motivo = JOptionPane.showInputDialog(null, "Informe o motivo do cancelamento", "Cancelamento de nf-e");
				
				if (motivo.length() > 12) {
					Thread tr = new Thread(new Runnable() {
						@Override
						public void run() {
							CancelamentoNfe cancelamentoNfe = new CancelamentoNfe();
							try {
								cancelamentoNfe.cancelarSemNfceCabecalho(Logado.getEmpresa(), chaveAcesso, protocolo, motivo);
							} catch (NfeException e) {
								e.printStackTrace();
								AlertaErro atencao = new AlertaErro();
								atencao.setTpMensagem("ERRO ao cancelar: " + e.getMessage());
								atencao.setModal(true);
								atencao.setLocationRelativeTo(null);
								atencao.setVisible(true);
							}
						}
					});

					new Thread(new Runnable() {
						public void run() {

							tr.start();
							Aguarde aguarde = new Aguarde();
							aguarde.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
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
					JOptionPane.showMessageDialog(null, "O motivo deve conter mais de 12 letras");
				}
			}
		});
		mntmCancelarNfceNo.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/excluir_24.png")));
		mntmCancelarNfceNo.setBackground(Color.WHITE);
		popupMenu.add(mntmCancelarNfceNo);
		panel_2.setLayout(gl_panel_2);

		JScrollPane scrollPane_1 = new JScrollPane();

		JLabel label = new JLabel("Data inicial:");

		dcDataInicial = new JDateChooser();

		JLabel label_1 = new JLabel("Data final:");

		dcDataFinal = new JDateChooser();

		cbSelecaoFiltro = new JComboBox<Object>();
		// The indexes of these entries are what localizar maps to status flags.
		cbSelecaoFiltro.setModel(new DefaultComboBoxModel(new String[] { "Todas", "Autorizadas", "Canceladas" }));
		cbSelecaoFiltro.setBackground(Color.WHITE);

		cbAmbiente = new JComboBox<Object>();
		// Index 0, "Produção", is the default, so searches start limited to environment id 1.
		cbAmbiente.setModel(new DefaultComboBoxModel(new String[] { "Produção", "Homologação", "Todas" }));
		cbAmbiente.setSelectedIndex(0);
		cbAmbiente.setBackground(Color.WHITE);

		JButton button_10 = new JButton("...");
		button_10.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Moves through three ranges without searching: current month, then today, then
				// the previous month again, which is the constructor's starting range.
				if (opData == 0) {
					dcDataInicial.setDate(getPrimeiroDiaDoMesAtual(new Date()));
					dcDataFinal.setDate(getUltimoDiaDoMesAtual(new Date()));
					opData = 1;
				} else if (opData == 1) {

					dcDataInicial.setDate(new Date());
					dcDataFinal.setDate(new Date());
					opData = 2;
				} else if (opData == 2) {
					dcDataInicial.setDate(getPrimeiroDiaDoMes(new Date()));
					dcDataFinal.setDate(getUltimoDiaDoMesAnterior(new Date()));
					opData = 0;
				}

			}
		});
		button_10.setBackground(Color.WHITE);

		JButton button_4_1 = new JButton("");
		button_4_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pesquisaAvancada();
			}
		});
		button_4_1.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/opcoes_24.png")));
		button_4_1.setBackground(Color.WHITE);
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addComponent(panel_1, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_panel.createParallelGroup(Alignment.TRAILING)
						.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 495, Short.MAX_VALUE)
						.addGroup(Alignment.LEADING, gl_panel.createSequentialGroup()
							.addGap(1)
							.addComponent(label, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(dcDataInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(label_1, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(dcDataFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(button_10, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panel.createSequentialGroup()
							.addComponent(label_4)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(cbSelecaoFiltro, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(cbAmbiente, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(tfLocalizar, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(button_4_1, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(button_2))
						.addComponent(scrollPane_1, GroupLayout.DEFAULT_SIZE, 495, Short.MAX_VALUE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(panel_2, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
					.addGap(9))
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.TRAILING)
				.addComponent(panel_1, GroupLayout.DEFAULT_SIZE, 522, Short.MAX_VALUE)
				.addGroup(gl_panel.createSequentialGroup()
					.addGroup(gl_panel.createParallelGroup(Alignment.TRAILING)
						.addGroup(gl_panel.createSequentialGroup()
							.addContainerGap()
							.addComponent(panel_2, GroupLayout.DEFAULT_SIZE, 498, Short.MAX_VALUE))
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(18)
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
								.addComponent(button_10)
								.addGroup(gl_panel.createParallelGroup(Alignment.TRAILING)
									.addComponent(label)
									.addComponent(dcDataInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_panel.createParallelGroup(Alignment.TRAILING)
									.addComponent(label_1)
									.addComponent(dcDataFinal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
									.addComponent(label_4, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
									.addComponent(cbSelecaoFiltro, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
									.addComponent(cbAmbiente, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
									.addComponent(tfLocalizar, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE))
								.addComponent(button_4_1, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
								.addComponent(button_2))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(scrollPane_1, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap())
		);

		JPopupMenu popupMenu_3 = new JPopupMenu();
		// This menu applies a range and searches at once, without touching opData, so the next
		// plain click continues the cycle from where it stood.
		addPopup(button_10, popupMenu_3);

		JMenuItem mntmM = new JMenuItem("Mês atual");
		mntmM.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				dcDataInicial.setDate(getPrimeiroDiaDoMesAtual(new Date()));
				dcDataFinal.setDate(getUltimoDiaDoMesAtual(new Date()));
				localizar();
			}
		});
		mntmM.setBackground(Color.WHITE);
		popupMenu_3.add(mntmM);

		JMenuItem mntmDiaAtual = new JMenuItem("Dia atual");
		mntmDiaAtual.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dcDataInicial.setDate(new Date());
				dcDataFinal.setDate(new Date());
				localizar();
			}
		});
		mntmDiaAtual.setBackground(Color.WHITE);
		popupMenu_3.add(mntmDiaAtual);

		panelDetalhes = new JPanel();
		scrollPane_1.setViewportView(panelDetalhes);
		panelDetalhes.setBackground(Color.WHITE);
		GroupLayout groupLayout_1 = new GroupLayout(panelDetalhes);
		// An empty placeholder layout. carregarInfo and carregaConsultaVendaSelecionado replace
		// the content with one sized child.
		groupLayout_1.setHorizontalGroup(
			groupLayout_1.createParallelGroup(Alignment.LEADING)
				.addGap(0, 256, Short.MAX_VALUE)
		);
		groupLayout_1.setVerticalGroup(
			groupLayout_1.createParallelGroup(Alignment.LEADING)
				.addGap(0, 252, Short.MAX_VALUE)
		);
		panelDetalhes.setLayout(groupLayout_1);
		JLabel lblConsultaVendas = new JLabel("Consulta saída de nf-e");
		lblConsultaVendas.setForeground(Color.WHITE);
		lblConsultaVendas.setHorizontalTextPosition(SwingConstants.CENTER);
		lblConsultaVendas.setHorizontalAlignment(SwingConstants.CENTER);
		lblConsultaVendas.setUI(new VerticalLabelUI(false));
		GroupLayout gl_panel_1 = new GroupLayout(panel_1);
		gl_panel_1.setHorizontalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addComponent(lblConsultaVendas, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE)
		);
		gl_panel_1.setVerticalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_1.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblConsultaVendas, GroupLayout.DEFAULT_SIZE, 514, Short.MAX_VALUE)
					.addContainerGap())
		);
		
				JPopupMenu popupMenu_7 = new JPopupMenu();
				// The expositor menu opens from the popup trigger on the title label, since no
				// button exposes it.
				addPopup(lblConsultaVendas, popupMenu_7);
		
				// Restricted action: it runs only when one row is selected and the typed password
				// matches the senha.retorno.expositor setting; without it nothing matches.
				JMenuItem mntmCorrees = new JMenuItem("Retornar expositor");
				mntmCorrees.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						if (table.getSelectedRowCount() == 1) {
							
							JLabel label = new JLabel("Digite a senha:");
				            JPasswordField jpf = new JPasswordField();

				            JOptionPane.showConfirmDialog(null, new Object[] {label, jpf}, "Senha:", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

				            String senhaDigitada = new String (jpf.getPassword());
				            
				            if (senhaDigitada.equals(ParametrosSistema.getServico("senha.retorno.expositor", null))){
							
								ObterXmlNfe obterXmlNfe = new ObterXmlNfe();
								// Reloads the header by id from the repository, so the XML comes
								// from the stored record rather than from the table row's object.
								NfeCabecalho nfe = nfesCabecalhos.porId(tableModelConsultaNfe.getNfeCabecalho(table.getSelectedRow()).getId());
								
								try {
									
									SAXBuilder builder = new SAXBuilder();
									
									// The XML file is parsed with JDOM and written back out as a
									// string, which the controller receives. A parse or read
									// failure only prints the trace, and no message appears.
									Document document = builder.build(obterXmlNfe.obterXmlNfe(nfe));
									XMLOutputter xmlOutput = new XMLOutputter();
									
									String xml = xmlOutput.outputString(document);
									
									controleConsultaNfe.retornarItemExpositor(xml);
									
									AlertaConfirmacao atencao = new AlertaConfirmacao();
									atencao.setTpMensagem("Operação realizada com sucesso!");
									atencao.setModal(true);
									atencao.setLocationRelativeTo(null);
									atencao.setVisible(true);
									
								} catch (JDOMException | IOException e) {
									e.printStackTrace();
								}
				            } else {
				            
				            	JOptionPane.showMessageDialog(null, "Senha incorreta!");
				            	
				            }
				            
						} else {
							AlertaAtencao atencao = new AlertaAtencao();
							atencao.setTpMensagem("Selecione uma nota fical para continuar");
							atencao.setModal(true);
							atencao.setLocationRelativeTo(null);
							atencao.setVisible(true);
						}
						
					}
				});
				mntmCorrees.setIcon(new ImageIcon(PanelConsultaNfeSaida.class.getResource("/br/com/galrivik/imagens/icon/atencao_24.png")));
				mntmCorrees.setBackground(Color.WHITE);
				popupMenu_7.add(mntmCorrees);
		panel_1.setLayout(gl_panel_1);

		table = new JTable();
		table.setSelectionBackground(new Color(135, 206, 250));
		// The font size comes from the logged-in company, so Logado must have a company before
		// this panel is built.
		table.setFont(new Font("Dialog", Font.PLAIN, Logado.getEmpresa().getTamanhoPadraoFonteTabela()));
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Arrow keys load the details on key release, after the selection has moved.
				if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) {
					carregaConsultaVendaSelecionado();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
					// Enter does nothing here. Space moves focus to the search field and appends a
					// space.
					if (e.getKeyCode() == KeyEvent.VK_SPACE) {
						tfLocalizar.requestFocus();
						tfLocalizar.setText(tfLocalizar.getText() + " ");
					}
				} else {
					tfLocalizar.requestFocus();
					tfLocalizar.setText(tfLocalizar.getText() + e.getKeyChar());
				}
			}
		});
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Every click except the second of a double click loads details, so the first
				// click of a double click still does.
				if (e.getClickCount() != 2) {
					carregaConsultaVendaSelecionado();
				}

			}
		});
		scrollPane.setViewportView(table);
		panel.setLayout(gl_panel);
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addComponent(panel, GroupLayout.PREFERRED_SIZE, 620, Short.MAX_VALUE)
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addComponent(panel, GroupLayout.DEFAULT_SIZE, 522, Short.MAX_VALUE)
		);
		setLayout(groupLayout);
	}
	

	/**
	 * Checks the popup trigger on both press and release, because some platforms report it on
	 * press and others on release. The component's plain click action is unaffected.
	 */
	private static void addPopup(Component component, final JPopupMenu popup) {
		component.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}

			@Override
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
	 * Retorna o caminho do arquivo DANF gerado.
	 */
	private Path getDanfePath(NfeCabecalho nfe) {
		// The name is the access key plus "-DANF.pdf", the same as in visualizarDanfe55 and
		// enviarNfePorEmailCliente.
		String nomeArq = nfe.getChaveAcessoNfe() + "-DANF.pdf";
		if (OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x")) {
			return Paths.get("/opt/GalriVik/documentos/" + nomeArq);
		} else {
			return Paths.get("c:\\GalriVik\\documentos\\" + nomeArq);
		}
	}

	/**
	 * Retorna o caminho do arquivo XML para o envio, criando o diretório se
	 * necessário.
	 */
	private Path getXmlPath(NfeCabecalho nfe) {
		// Named <key>.xml in the envio_email folder, which verificaDiretorio creates on demand
		// before the path is returned.
		String nomeArq = nfe.getChaveAcessoNfe() + ".xml";
		if (OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x")) {
			verificaDiretorio("/opt/GalriVik/nfe/envio_email/");
			return Paths.get("/opt/GalriVik/nfe/envio_email/" + nomeArq);
		} else {
			verificaDiretorio("c:\\VelejarSoftware\\nfe\\envio_email\\");
			return Paths.get("c:\\VelejarSoftware\\nfe\\envio_email\\" + nomeArq);
		}
	}

	/**
	 * Retorna o caminho do arquivo ZIP.
	 */
	private Path getZipPath(String tipo, String dataIni, String dataFim) {
		// For tipo "doc" this gives envio_doc_nfe_contabilidade_<start>_a_<end>.zip, placed in the
		// per-OS nfe folder.
		String nome = "envio_" + tipo + "_nfe_contabilidade_" + dataIni + "_a_" + dataFim + ".zip";
		if (OSValidator.retornarSistema().equals("linux") || OSValidator.retornarSistema().equals("mac os x")) {
			return Paths.get("/opt/GalriVik/nfe/" + nome);
		} else {
			return Paths.get("c:\\VelejarSoftware\\nfe\\" + nome);
		}
	}

	/**
	 * Gera os relatórios PDF/Excel para o envio à contabilidade.
	 */
	private List<File> gerarRelatorios(List<NfeCabecalho> listNfe) {
		List<File> relatorios = new ArrayList<>();
		// The six report calls with false write files without showing them. An exception in any of
		// them skips the file scan, so the list comes back empty.
		try {
			// Gera os arquivos dos relatórios sem visualizá-los
			controleConsultaNfe.imprimirPesquisa(false, listNfe);
			controleConsultaNfe.imprimirPesquisaDia(false, listNfe);
			controleConsultaNfe.imprimirPesquisaPNN(false, listNfe);
			controleConsultaNfe.imprimirPesquisaCFOP(false, listNfe);
			controleConsultaNfe.imprimirApuracaoImpostosCFOP(false, listNfe);
			controleConsultaNfe.imprimirApuracaoImpostosCFOPTotais(false, listNfe);

			// The names use today's date, not the searched period, so only reports produced today
			// are found.
			String data = formatDataIfem.format(new Date());
			String baseDir = OSValidator.retornarSistema().equals("linux")
				|| OSValidator.retornarSistema().equals("mac os x")
				? "/opt/GalriVik/documentos/"
				: "c:\\GalriVik\\documentos\\";

			// Lista todos os nomes possíveis
			String[] nomes = {
				"pesquisaNfeCabecalho" + data + ".pdf",
				"pesquisaNfeCabecalhoXls" + data + ".xls",
				"pesquisaNfeCabecalhoDia" + data + ".pdf",
				"pesquisaNfeCabecalhoDiaXls" + data + ".xls",
				"pesquisaNfeDetalhePNN" + data + ".pdf",
				"pesquisaNfeDetalhePNNXls" + data + ".xls",
				"pesquisaNfeDetalheCFOP" + data + ".pdf",
				"pesquisaNfeDetalheCFOPXls" + data + ".xls",
				"apuracaoImpostosNfeDetalheCFOP" + data + ".pdf",
				"apuracaoImpostosNfeDetalheCFOPXls" + data + ".xls",
				"apuracaoImpostosNfeDetalheCFOPTotais" + data + ".pdf"
			};

			// Filtra apenas os arquivos existentes
			for (String nome : nomes) {
				// Of the eleven candidate names, only files that exist in the documents folder are
				// returned. The last report has a PDF name only.
				Path path = Paths.get(baseDir + nome);
				if (Files.exists(path)) {
					relatorios.add(path.toFile());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return relatorios;
	}
}
