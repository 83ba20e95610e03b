/*
 * Swing panel for searching, viewing and acting on CT-e records: a table of search results, a
 * detail area beneath it and a column of action buttons on the right. The constructor builds the
 * widgets, creates the controller and repository, attaches the table model and runs a first
 * search. Search, edit, new, cancel, XML export and status query each run their work on a worker
 * thread. A second thread starts that worker, shows the Aguarde dialog and disposes it once the
 * worker ends. Results live in controleCte's list, which fills both the table and the summary
 * panel shown when no row is chosen.
 */
package br.com.galrivik.view.panel;

import br.com.swconsultoria.certificado.exception.CertificadoException;
import br.com.galrivik.controle.ControleCte;
import br.com.galrivik.cte.CancelarCte;
import br.com.galrivik.cte.ConsultaSituacaoCte;
import br.com.galrivik.model.cte.CteCabecalho;
import br.com.galrivik.relatorios.Imprimir;
import br.com.galrivik.repository.CtesCabecalhos;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tablemodel.TableModelCte;
import br.com.galrivik.util.ObterXmlNfe;
import br.com.galrivik.util.SalvarArquivo;
import br.com.galrivik.util.VerticalLabelUI;
import br.com.galrivik.view.espera.Aguarde;
import br.com.galrivik.view.janela.JanelaCadastroCte;
import br.com.galrivik.viewDialog.AlertaAtencao;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRException;

import org.apache.commons.lang.StringUtils;

public class PanelCte extends JPanel {
	private static final long serialVersionUID = 1L;
    /**
     * Search text; keys typed in the table are appended here, and Enter runs the search.
     */
    private JTextField tfLocalizar;
    /**
     * Runs the search and holds the result list that carregarTabela and carregarInfo read.
     */
    private ControleCte controleCte;
    private TableModelCte tableModelCte;
	private JTable table;
	private JPanel panelDetalhes;
	/**
	 * Repository used only to save a record after a status query changes its authorised or
	 * cancelled flag.
	 */
	private CtesCabecalhos ctesCabecalhos;

	/**
	 * The order matters: criarJanela creates table and panelDetalhes, which the later steps use.
	 * iniciarVariaveis must run before localizar, which calls controleCte on another thread.
	 */
	public PanelCte() {
		criarJanela();
		iniciarVariaveis();
		carregarTableModel();
		tamanhoColunas();
		localizar();
		
	}

	private void iniciarVariaveis() {
		controleCte = new ControleCte();
		ctesCabecalhos = new CtesCabecalhos();
	}

	private void carregarTableModel() {
		tableModelCte = new TableModelCte();
		table.setModel(tableModelCte);
	}
	
	/**
	 * Must run after carregarTableModel. The table builds its columns from the model it is given,
	 * and before that column 0 and 1 do not exist, so getColumn would throw. Both widths are
	 * capped, 40 and 70 pixels, so the remaining columns take the extra width.
	 */
	private void tamanhoColunas() {
		table.getColumnModel().getColumn(0).setWidth(40);
		table.getColumnModel().getColumn(0).setMaxWidth(40);
	
		table.getColumnModel().getColumn(1).setWidth(70);
		table.getColumnModel().getColumn(1).setMaxWidth(70);
	}

	/**
	 * Rebuilds the table from controleCte's current list, then resets the detail area to the
	 * summary of that whole list. Called on the event thread from localizar.
	 */
	private void carregarTabela() {
		limparTabela();

		if (controleCte.getCteList().size() > 0) {
			for (int i = 0; i < controleCte.getCteList().size(); i++) {
				tableModelCte.addCte(controleCte.getCteList().get(i));
			}
		}
		carregarInfo();
	}

	/**
	 * Removes row 0 until the model reports no rows. This relies on removeCte shrinking the same
	 * model the table shows; otherwise the loop would not end.
	 */
	private void limparTabela() {
		while (table.getModel().getRowCount() > 0) {
			tableModelCte.removeCte(0);
		}
	}

	/**
	 * Search flow: the worker thread tr touches Swing only through invokeAndWait, so the field and
	 * table change on the event thread while controleCte.localizar() runs off it. The outer thread
	 * starts tr, shows the wait dialog and disposes it after tr finishes.
	 */
	private void localizar() {
		Thread tr = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Removes every character 65535, which is KeyEvent.CHAR_UNDEFINED. The table's
					// key listener appends getKeyChar() for any released key, and keys with no
					// character, such as Shift, yield that value. Without this step they would end
					// up in the search text.
					SwingUtilities.invokeAndWait(() -> tfLocalizar.setText(tfLocalizar.getText().replace(((char) 65535) + "", "")));
					controleCte.localizar();
					SwingUtilities.invokeAndWait(() -> carregarTabela());
				} catch (InterruptedException | InvocationTargetException ex) {
					// An interrupt or an exception inside the invoked code is only printed, so the
					// table keeps its old rows and the dialog still closes.
					ex.printStackTrace();
				}
			}
		});
				
		new Thread(new Runnable() {
			@Override
			public void run() {
				tr.start();
				// chama a tela de espera
				Aguarde aguarde = new Aguarde();
				aguarde.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				aguarde.setUndecorated(true);
				aguarde.setLocationRelativeTo(null);
				aguarde.setVisible(true);
				try {
					// join blocks until the worker ends, even if it failed, so the dialog always
					// gets disposed; an interrupt here skips dispose.
					tr.join();
					aguarde.dispose();
				} catch (InterruptedException ex) {
				}
			}
		}).start();
	}
	
	/**
	 * Shows the detail panel for the selected row. If getCte returns nothing for the current
	 * selection, for example with no row selected, the summary of the whole list is shown instead.
	 * The old content is removed first so only one child panel is ever in panelDetalhes.
	 */
	private void carregaCteSelecionado() {
		if (tableModelCte.getCte(table.getSelectedRow()) != null) {
			panelDetalhes.removeAll();
			panelDetalhes.revalidate();
			PanelCteDetalhes cteDetalhes = new PanelCteDetalhes(tableModelCte.getCte(table.getSelectedRow()));
			// Sized by hand to the current area, because the child is added without layout
			// constraints.
			cteDetalhes.setSize(panelDetalhes.getWidth(), panelDetalhes.getHeight());
			panelDetalhes.add(cteDetalhes);
			panelDetalhes.setVisible(true);
		}else {
			carregarInfo();
		}
	}
	
	/**
	 * Opens the edit window for the selected record on a worker thread, behind the wait dialog.
	 * The selection is read again inside the thread, so it is the row selected when the thread
	 * runs. With nothing to edit, it falls back to the summary view.
	 */
	private void editarCteSelecionado() {
		if (tableModelCte.getCte(table.getSelectedRow()) != null) {
			Thread tr = new Thread(new Runnable() {
				@Override
				public void run() {
					JanelaCadastroCte janelaCadastroCte = new JanelaCadastroCte(
							tableModelCte.getCte(table.getSelectedRow()));
					janelaCadastroCte.setVisible(true);
					janelaCadastroCte.setLocationRelativeTo(null);
				}
			});
					
			new Thread(new Runnable() {
				@Override
				public void run() {
					tr.start();
					// chama a tela de espera
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					aguarde.setUndecorated(true);
					aguarde.setLocationRelativeTo(null);
					aguarde.setVisible(true);
					try {
						tr.join();
						aguarde.dispose();
					} catch (InterruptedException ex) {
					}
				}
			}).start();
			
		}else {
			carregarInfo();
		}
	}
	
	/**
	 * Same thread and wait-dialog pattern as editing, but the window gets null instead of an
	 * existing record.
	 */
	private void novoCte() {
		Thread tr = new Thread(new Runnable() {
			@Override
			public void run() {
				JanelaCadastroCte janelaCadastroCte = new JanelaCadastroCte(null);
				janelaCadastroCte.setVisible(true);
				janelaCadastroCte.setLocationRelativeTo(null);
			}
		});
				
		new Thread(new Runnable() {
			@Override
			public void run() {
				tr.start();
				// chama a tela de espera
				Aguarde aguarde = new Aguarde();
				aguarde.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				aguarde.setUndecorated(true);
				aguarde.setLocationRelativeTo(null);
				aguarde.setVisible(true);
				try {
					tr.join();
					aguarde.dispose();
				} catch (InterruptedException ex) {
				}
			}
		}).start();
	}
	
	/**
	 * Replaces the detail area with a summary built from the full result list, not just the
	 * selected row.
	 */
	private void carregarInfo() {
		panelDetalhes.removeAll();
		panelDetalhes.revalidate();
		PanelCteInfo cteInfo = new PanelCteInfo(controleCte.getCteList());
		cteInfo.setSize(panelDetalhes.getWidth(), panelDetalhes.getHeight());
		panelDetalhes.add(cteInfo);
		panelDetalhes.setVisible(true);
	}
	
	
	/**
	 * Prints the DACTE for the given record synchronously on the caller's thread. Report and I/O
	 * errors go to the caller; the print button only logs them.
	 */
	public void visualizarCte(CteCabecalho cte) throws IOException, JRException {
		Imprimir imprimir = new Imprimir();
		imprimir.imprimirDacte(cte);
	}
	
	/**
	 * The reason must have at least 13 characters, counted before trimming. For example, a
	 * 12-character reason is rejected with a message and nothing is sent. A null reason means the
	 * dialog was closed, and the method returns silently. For this three-argument form of
	 * showInputDialog, the third argument is the text already in the field.
	 */
	private void cancelarCte() {
		String motivo = JOptionPane.showInputDialog(null, "Informe o motivo do cancelamento", "Cancelamento de Ct-e");
		// diálogo cancelado pelo usuário
		if (motivo == null) {
			return;
		}
		if (motivo.length() > 12) {
			// Without a selected row the fields start empty and no local record is passed.
			CteCabecalho cteSelecionado = tableModelCte.getCte(table.getSelectedRow());
			String chaveAcessoSelecao = cteSelecionado != null ? cteSelecionado.getChave() : null;
			String protocoloSelecao = cteSelecionado != null ? cteSelecionado.getProtocolo() : null;
			// If the user closes either of these dialogs the value is null and is still passed to
			// cancelar.
			String chaveAcesso = JOptionPane.showInputDialog(null, "Informe a chave de acesso", chaveAcessoSelecao);
			String protocolo = JOptionPane.showInputDialog(null, "Informe o protocolo", protocoloSelecao);
			
			Thread tr = new Thread(new Runnable() {
			    @Override
			    public void run() {
			    	CancelarCte cancelamentoNfe = new CancelarCte();
					// The reason is trimmed and its runs of blanks reduced before it is sent; the
					// local record, or null, goes along as the last argument.
					cancelamentoNfe.cancelar(Logado.getEmpresa(), chaveAcesso, protocolo, retirarEspacosInicioFinalDuplos(motivo), cteSelecionado);
			    }
			});
					
			new Thread(new Runnable() {
			    @Override
			    public void run() {
			        tr.start();
			    	// chama a tela de espera
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					aguarde.setUndecorated(true);
					aguarde.setLocationRelativeTo(null);
					aguarde.setVisible(true);
					try {
					    tr.join();
					    aguarde.dispose();
					} catch (InterruptedException ex) {
					}
			    }
			}).start();	
		} else {
			JOptionPane.showMessageDialog(null, "O motivo deve conter mais de 12 letras");
		}
	}
	
	/**
	 * Same cancellation flow as cancelarCte, but the access key and protocol fields are prefilled
	 * with the title text rather than a record's data, and no local record is passed.
	 */
	private void cancelarCteSemSelecao() {
		String motivo = JOptionPane.showInputDialog(null, "Informe o motivo do cancelamento", "Cancelamento de CT-e");
		// diálogo cancelado pelo usuário
		if (motivo == null) {
			return;
		}
		if (motivo.length() > 12) {
			String chaveAcesso = JOptionPane.showInputDialog(null, "Informe a chave de acesso", "Cancelamento de CT-e");
			String protocolo = JOptionPane.showInputDialog(null, "Informe o protocolo", "Cancelamento de CT-e");
			
			Thread tr = new Thread(new Runnable() {
			    @Override
			    public void run() {
			    	CancelarCte cancelamentoNfe = new CancelarCte();
					cancelamentoNfe.cancelar(Logado.getEmpresa(), chaveAcesso, protocolo, retirarEspacosInicioFinalDuplos(motivo), null);
			    }
			});
					
			new Thread(new Runnable() {
			    @Override
			    public void run() {
			        tr.start();
			    	// chama a tela de espera
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					aguarde.setUndecorated(true);
					aguarde.setLocationRelativeTo(null);
					aguarde.setVisible(true);
					try {
					    tr.join();
					    aguarde.dispose();
					} catch (InterruptedException ex) {
					}
			    }
			}).start();	
		} else {
			JOptionPane.showMessageDialog(null, "O motivo deve conter mais de 12 letras");
		}
	}
	
	/**
	 * Strips spaces and tabs from both ends, then shortens blank runs inside. For example, "
	 * frete  errado " becomes "frete  errado" after stripping and "frete errado" after the first
	 * replace. Each replace works left to right without overlap: three spaces become two after the
	 * first pass, and the second pass then finds no three-space run.
	 */
	private static String retirarEspacosInicioFinalDuplos(String texto){
		texto = StringUtils.stripEnd(texto, " \t"); //Remove espaços em branco no final da string
		texto = StringUtils.stripStart(texto, " \t"); //Remove espaços em branco no início da string
		texto = texto.replace("  ", " "); //Substitui dois espaços em branco seguidos por apenas um espaço
		texto = texto.replace("   ", " "); //Substitui três espaços em branco seguidos por apenas um espaço
		return texto;
	}
	
	/**
	 * Requires exactly one selected row; zero or several show the warning dialog instead. Off the
	 * event thread, the record's XML is fetched and handed to SalvarArquivo with the ".xml"
	 * extension.
	 */
	private void salvarXml() {
		if (table.getSelectedRowCount() == 1) {
			Thread tr = new Thread(new Runnable() {
			    @Override
			    public void run() {
			    	SalvarArquivo salvarArquivo = new SalvarArquivo();
			    	ObterXmlNfe obterXmlNfe = new ObterXmlNfe();
			    	obterXmlNfe.obterXmlCte(tableModelCte.getCte(table.getSelectedRow()));
					
					salvarArquivo.salvar(obterXmlNfe.obterXmlCte(tableModelCte.getCte(table.getSelectedRow())), ".xml", true);
			    }
			});
					
			new Thread(new Runnable() {
			    @Override
			    public void run() {
			        tr.start();
			    	// chama a tela de espera
					Aguarde aguarde = new Aguarde();
					aguarde.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					aguarde.setUndecorated(true);
					aguarde.setLocationRelativeTo(null);
					aguarde.setVisible(true);
					try {
					    tr.join();
					    aguarde.dispose();
					} catch (InterruptedException ex) {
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
	
	/**
	 * Builds the whole widget tree: a dark strip with a vertical title on the left, then the
	 * search bar, the results table and the detail area stacked in the middle. The action buttons
	 * sit in a 64-pixel column on the right. It also wires the keyboard and mouse handlers that
	 * link the search field, the table and the action methods.
	 */
	@SuppressWarnings("unused")
	private void criarJanela() {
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
		        // Enter searches again and gives focus back to the field, so the user can keep
		        // typing.
		        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
		        	localizar();
		        	tfLocalizar.requestFocus();
		        }
		        
		        // Down jumps into the table at the first row. With an empty table,
		        // setRowSelectionInterval throws IllegalArgumentException, which the empty catch
		        // absorbs, leaving focus in the table with nothing selected.
		        if (e.getKeyCode() == KeyEvent.VK_DOWN) {
		        	table.requestFocus();
			        try {
			        	table.setRowSelectionInterval(0, 0);
	                    table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
			        } catch (Exception er) { }
		        }
		        
		        // Up jumps to the last row; with zero rows the index is -1, and the resulting
		        // exception is absorbed the same way.
		        if (e.getKeyCode() == KeyEvent.VK_UP) {
		        	table.requestFocus();
		        	try {
			        	table.setRowSelectionInterval(table.getRowCount()-1, table.getRowCount()-1);
	                    table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
			        } catch (Exception er) { }
		        }
		    }
		});
		tfLocalizar.setSelectionColor(new Color(135, 206, 250));
		tfLocalizar.setHorizontalAlignment(SwingConstants.CENTER);
		tfLocalizar.setFont(new Font("Dialog", Font.BOLD, 16));
		tfLocalizar.setColumns(10);
		
		JButton button_2 = new JButton("");
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				localizar();
			}
		});
		button_2.setIcon(new ImageIcon(PanelCte.class.getResource("/br/com/galrivik/imagens/icon/lupa_24.png")));
		button_2.setBackground(Color.WHITE);
		JPanel panel_1 = new JPanel();
		panel_1.setBackground(Color.DARK_GRAY);

		JPanel panel_2 = new JPanel();
		panel_2.setBackground(Color.WHITE);
		
		JButton btnNovo = new JButton("");
		btnNovo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				novoCte();
			}
		});
		btnNovo.setBackground(Color.WHITE);
		btnNovo.setToolTipText("Novo");
		btnNovo.setIcon(new ImageIcon(PanelCte.class.getResource("/br/com/galrivik/imagens/icon/novo_24.png")));
		
		JButton btnDetalhaes = new JButton("");
		btnDetalhaes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editarCteSelecionado();
			}
		});
		btnDetalhaes.setBackground(Color.WHITE);
		btnDetalhaes.setToolTipText("Detalhes");
			
		btnDetalhaes.setIcon(new ImageIcon(PanelCte.class.getResource("/br/com/galrivik/imagens/icon/detalhes_24.png")));
		
		JButton btnBloquear = new JButton("");
		btnBloquear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelarCte();
			}
		});
		btnBloquear.setToolTipText("Cancelar");
		btnBloquear.setBackground(Color.WHITE);
		btnBloquear.setIcon(new ImageIcon(PanelCte.class.getResource("/br/com/galrivik/imagens/icon/bloquear_24.png")));
		
		JButton btnNewButton = new JButton("");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			
			}
		});
		btnNewButton.setBackground(Color.WHITE);
		btnNewButton.setIcon(new ImageIcon(PanelCte.class.getResource("/br/com/galrivik/imagens/icon/atualizar_24.png")));
		btnNewButton.setToolTipText("Atualizar informações");
		
		// Prints the selected row's record; the call runs on the event thread, so the panel does
		// not respond until printing returns.
		JButton button = new JButton("");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				try {
					visualizarCte(tableModelCte.getCte(table.getSelectedRow()));
				} catch (JRException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		button.setIcon(new ImageIcon(PanelCte.class.getResource("/br/com/galrivik/imagens/icon/imprimir_24.png")));
		button.setToolTipText("Imprimir Danf");
		button.setBackground(Color.WHITE);
		
		JButton button_4 = new JButton("");
		button_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The record is read on the event thread before the worker starts, so a later
				// change of selection does not affect the query.
				CteCabecalho cteSelecionado = tableModelCte.getCte(table.getSelectedRow());
				Thread tr = new Thread(new Runnable() {
					@Override
					public void run() {
						ConsultaSituacaoCte consultaSituacaoCte = new ConsultaSituacaoCte();
						try {
							// Only status "100" and "101" change the record, setting the
							// authorised or the cancelled flag and saving it. Any other code
							// leaves the record and the database untouched. Exceptions, including
							// a null status, are only printed.
							String status = consultaSituacaoCte.consultar(Logado.getEmpresa(), cteSelecionado);
							
							if (status.equals("100")) {
								cteSelecionado.setAutorizada(true);
								ctesCabecalhos.guardarSilencioso(cteSelecionado);
							}
							if (status.equals("101")) {
								cteSelecionado.setCancelada(true);
								ctesCabecalhos.guardarSilencioso(cteSelecionado);
							}
						} catch (CertificadoException e1) {
							e1.printStackTrace(); 
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				});

				new Thread(new Runnable() {
					@Override
					public void run() {
						tr.start();
						// chama a tela de espera
						Aguarde aguarde = new Aguarde();
						aguarde.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
						aguarde.setUndecorated(true);
						aguarde.setLocationRelativeTo(null);
						aguarde.setVisible(true);
						try {
							tr.join();
							aguarde.dispose();
						} catch (InterruptedException ex) {
						}
					}
				}).start();
			}
		});
		button_4.setToolTipText("Consultar situação da CT-e");
		button_4.setIcon(new ImageIcon(PanelCte.class.getResource("/br/com/galrivik/imagens/icon/consulta_nfe_24.png")));
		button_4.setBackground(Color.WHITE);
		
		JButton button_4_1 = new JButton("");
		button_4_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				salvarXml();
			}
		});
		button_4_1.setToolTipText("Salvar XML");
		button_4_1.setIcon(new ImageIcon(PanelCte.class.getResource("/br/com/galrivik/imagens/icon/xml_24.png")));
		button_4_1.setBackground(Color.WHITE);
				
		GroupLayout gl_panel_2 = new GroupLayout(panel_2);
		gl_panel_2.setHorizontalGroup(
			gl_panel_2.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_2.createSequentialGroup()
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(gl_panel_2.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel_2.createParallelGroup(Alignment.LEADING, false)
							.addComponent(btnNewButton, Alignment.TRAILING, 0, 0, Short.MAX_VALUE)
							.addComponent(btnBloquear, Alignment.TRAILING, 0, 0, Short.MAX_VALUE)
							.addComponent(btnDetalhaes, Alignment.TRAILING, 0, 0, Short.MAX_VALUE)
							.addComponent(btnNovo, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 41, Short.MAX_VALUE))
						.addComponent(button, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE))
					.addContainerGap())
				.addGroup(gl_panel_2.createSequentialGroup()
					.addContainerGap()
					.addComponent(button_4, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(13, Short.MAX_VALUE))
				.addGroup(Alignment.TRAILING, gl_panel_2.createSequentialGroup()
					.addContainerGap(13, Short.MAX_VALUE)
					.addComponent(button_4_1, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		gl_panel_2.setVerticalGroup(
			gl_panel_2.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_2.createSequentialGroup()
					.addContainerGap()
					.addComponent(btnNovo)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnDetalhaes)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnBloquear)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnNewButton)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(button, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(button_4, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(button_4_1, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(222, Short.MAX_VALUE))
		);
		panel_2.setLayout(gl_panel_2);
		
		JScrollPane scrollPane_1 = new JScrollPane();
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addComponent(panel_1, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel.createSequentialGroup()
							.addGroup(gl_panel.createParallelGroup(Alignment.TRAILING)
								.addGroup(gl_panel.createSequentialGroup()
									.addComponent(label_4)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(tfLocalizar, GroupLayout.DEFAULT_SIZE, 571, Short.MAX_VALUE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(button_2))
								.addComponent(scrollPane_1, GroupLayout.DEFAULT_SIZE, 716, Short.MAX_VALUE))
							.addGap(6))
						.addGroup(gl_panel.createSequentialGroup()
							.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 716, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.RELATED)))
					.addComponent(panel_2, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addComponent(panel_1, GroupLayout.DEFAULT_SIZE, 474, Short.MAX_VALUE)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addComponent(panel_2, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
						.addGroup(gl_panel.createSequentialGroup()
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
								.addComponent(button_2)
								.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
									.addComponent(tfLocalizar, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
									.addComponent(label_4, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(scrollPane_1, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap())
		);
		
		// Holder for whichever detail or summary panel is current. It sits inside scrollPane_1, so
		// carregarInfo and carregaCteSelecionado swap its child without rebuilding the layout.
		panelDetalhes = new JPanel();
		scrollPane_1.setViewportView(panelDetalhes);
		panelDetalhes.setBackground(Color.WHITE);
		GroupLayout groupLayout_1 = new GroupLayout(panelDetalhes);
		groupLayout_1.setHorizontalGroup(
			groupLayout_1.createParallelGroup(Alignment.LEADING)
				.addGap(0, 256, Short.MAX_VALUE)
		);
		groupLayout_1.setVerticalGroup(
			groupLayout_1.createParallelGroup(Alignment.LEADING)
				.addGap(0, 252, Short.MAX_VALUE)
		);
		panelDetalhes.setLayout(groupLayout_1);
		
		JLabel lblCtes = new JLabel("Pesquisa de Ctes");
		lblCtes.setForeground(Color.WHITE);
		lblCtes.setHorizontalTextPosition(SwingConstants.CENTER);
		lblCtes.setHorizontalAlignment(SwingConstants.CENTER);
		lblCtes.setUI(new VerticalLabelUI(false));
		GroupLayout gl_panel_1 = new GroupLayout(panel_1);
		gl_panel_1.setHorizontalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addComponent(lblCtes, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE)
		);
		gl_panel_1.setVerticalGroup(
			gl_panel_1.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_1.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblCtes, GroupLayout.DEFAULT_SIZE, 514, Short.MAX_VALUE)
					.addContainerGap())
		);
		panel_1.setLayout(gl_panel_1);
		
		table = new JTable();
		// Font size comes from the logged-in company, so Logado.getEmpresa() must already be set
		// when this panel is built.
		table.setFont(new Font("Dialog", Font.PLAIN, Logado.getEmpresa().getTamanhoPadraoFonteTabela()));
		table.setSelectionBackground(new Color(135, 206, 250));
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) {
					carregaCteSelecionado();
				} else {
					if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
						if(e.getKeyCode() == KeyEvent.VK_SPACE) {
							tfLocalizar.requestFocus();
				            tfLocalizar.setText(tfLocalizar.getText() + " ");
						}
					}else {
						tfLocalizar.requestFocus();
						tfLocalizar.setText(tfLocalizar.getText() + e.getKeyChar());
					}
				}
			}
		});	
		
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The first click of a double-click arrives with count 1 and already loads the
				// details; the second click, with count 2, opens the edit window.
				if (e.getClickCount() == 2) {
					editarCteSelecionado();
				} else {
					carregaCteSelecionado();
				}
			}
		});
		scrollPane.setViewportView(table);
		
		
		panel.setLayout(gl_panel);
		// The panel itself holds only the inner panel, which fills it in both directions.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addComponent(panel, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addComponent(panel, GroupLayout.DEFAULT_SIZE, 538, Short.MAX_VALUE)
		);
		setLayout(groupLayout);

	}
}
