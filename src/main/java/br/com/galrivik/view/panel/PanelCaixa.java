/*
 * Shows cash entries in two tabs built in the constructor. On the first, localizar copies the
 * date, client and type choices into the shared caixaFilter, queries Caixas and hands the result
 * to mostrar, which fills the table and rebuilds the totals panel below it from the same list. On
 * the second, the session headers come from CaixaCabecalhos; selecting one loads its entries into
 * a second table and totals panel, and the open and close buttons save a header and reload the
 * list. The static botao, data and avisar helpers are package-visible.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.CaixaCabecalho;
import br.com.galrivik.repository.CaixaCabecalhos;
import br.com.galrivik.repository.Caixas;
import br.com.galrivik.repository.filter.CaixaFilter;
import br.com.galrivik.security.Logado;
import br.com.galrivik.tableRenderer.TableRenderCaixa;
import br.com.galrivik.tableRenderer.TableRenderCaixaCabecalho;
import br.com.galrivik.tablemodel.TableModelCaixa;
import br.com.galrivik.tablemodel.TableModelCaixaCabecalho;
import br.com.galrivik.viewDialog.AlertaAtencao;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.commons.lang3.time.DateUtils;

import com.toedter.calendar.JDateChooser;

/**
 * Aba "Caixas": os lançamentos de caixa da empresa pelo filtro, com os totais do que está listado,
 * e as aberturas e fechamentos de caixa (sessões) com os seus lançamentos.
 */
public class PanelCaixa extends PanelTitulado {

	private static final long serialVersionUID = 1L;
	private final Caixas caixas = new Caixas();
	private final CaixaCabecalhos caixaCabecalhos = new CaixaCabecalhos();
	/**
	 * Reused by every search; localizar rewrites its date, client and type fields each time, so
	 * none of a previous search's choices carry over.
	 */
	private final CaixaFilter caixaFilter = new CaixaFilter();
	private final TableModelCaixa tableModelCaixa = new TableModelCaixa();
	/**
	 * A second model for the sessions tab, so showing a session's entries never replaces the
	 * filtered list of the first tab.
	 */
	private final TableModelCaixa tableModelCaixaSessao = new TableModelCaixa();
	private final TableModelCaixaCabecalho tableModelCaixaCabecalho = new TableModelCaixaCabecalho();
	private final JTable tableCaixaCabecalho = new JTable(tableModelCaixaCabecalho);
	private final JDateChooser dcDe = data(new Date());
	private final JDateChooser dcAte = data(new Date());
	private final JTextField tfCliente = new JTextField(15);
	/**
	 * The selected index, 0 to 2 in this order, is what localizar passes as the filter type.
	 */
	private final JComboBox<String> cbTipo = new JComboBox<>(new String[] { "Todos", "Entradas", "Saídas" });
	private final JPanel panelInfo = new JPanel(new BorderLayout());
	private final JPanel panelInfoSessao = new JPanel(new BorderLayout());

	public PanelCaixa() {
		super("Caixas");
		panelInfo.setPreferredSize(new Dimension(0, 180));
		panelInfoSessao.setPreferredSize(new Dimension(0, 180));
		JPanel filtros = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filtros.add(new JLabel("De"));
		filtros.add(dcDe);
		filtros.add(new JLabel("Até"));
		filtros.add(dcAte);
		filtros.add(new JLabel("Cliente"));
		filtros.add(tfCliente);
		filtros.add(cbTipo);
		filtros.add(botao("Buscar", "lupa_24", e -> localizar()));
		JPanel lancamentos = new JPanel(new BorderLayout());
		lancamentos.add(filtros, BorderLayout.NORTH);
		lancamentos.add(new JScrollPane(tabelaCaixa(tableModelCaixa)), BorderLayout.CENTER);
		lancamentos.add(panelInfo, BorderLayout.SOUTH);

		JPanel botoesSessao = new JPanel(new FlowLayout(FlowLayout.LEFT));
		botoesSessao.add(botao("Abrir caixa", "caixa_24", e -> abrirCaixa()));
		botoesSessao.add(botao("Fechar caixa", "caixa_24", e -> fecharCaixa()));
		botoesSessao.add(botao("Atualizar", "atualizar_24", e -> localizarSessoes()));
		tableCaixaCabecalho.setDefaultRenderer(Object.class, new TableRenderCaixaCabecalho());
		tableCaixaCabecalho.getSelectionModel().addListSelectionListener(e -> {
			// Skips the events fired while the selection is still changing, so one session query
			// runs per final choice.
			if (!e.getValueIsAdjusting()) {
				mostrarSessao();
			}
		});
		JPanel caixasSessao = new JPanel(new BorderLayout());
		caixasSessao.add(new JScrollPane(tabelaCaixa(tableModelCaixaSessao)), BorderLayout.CENTER);
		caixasSessao.add(panelInfoSessao, BorderLayout.SOUTH);
		JPanel sessoes = new JPanel(new BorderLayout());
		sessoes.add(botoesSessao, BorderLayout.NORTH);
		JSplitPane divisao = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tableCaixaCabecalho), caixasSessao);
		divisao.setResizeWeight(0.5);
		sessoes.add(divisao, BorderLayout.CENTER);

		JTabbedPane abas = new JTabbedPane();
		abas.addTab("Lançamentos", lancamentos);
		abas.addTab("Sessões de caixa", sessoes);
		add(abas, BorderLayout.CENTER);
		localizar();
		localizarSessoes();
	}

	/**
	 * Lista os lançamentos do período (do início do dia "De" ao fim do dia "Até"), do cliente e do
	 * tipo escolhidos.
	 */
	public void localizar() {
		// Truncating to the day sets the start to 00:00:00.000, so a time of 14:20 on the chosen
		// day becomes midnight of that day; a cleared chooser passes null.
		caixaFilter.setDataCaixaDe(dcDe.getDate() != null ? DateUtils.truncate(dcDe.getDate(), Calendar.DAY_OF_MONTH) : null);
		// ceiling gives 00:00 of the next day and 1 ms less is 23:59:59.999 of the chosen day, so
		// entries late on the last day still match.
		caixaFilter.setDataCaixaAte(dcAte.getDate() != null
				? new Date(DateUtils.ceiling(dcAte.getDate(), Calendar.DAY_OF_MONTH).getTime() - 1) : null);
		caixaFilter.setNomeCliente(tfCliente.getText().trim());
		caixaFilter.setTipo(cbTipo.getSelectedIndex());
		mostrar(tableModelCaixa, panelInfo, caixas.filtrados(caixaFilter));
	}

	private void localizarSessoes() {
		tableModelCaixaCabecalho.setCaixaCabecalhoList(caixaCabecalhos.daEmpresa());
	}

	private void mostrarSessao() {
		// No selection gives -1 and leaves the lower table and its totals empty.
		int linha = tableCaixaCabecalho.getSelectedRow();
		List<Caixa> lista = Collections.emptyList();
		if (linha >= 0) {
			lista = caixas.porCaixaCabecalho(tableModelCaixaCabecalho.getCaixaCabecalho(
					tableCaixaCabecalho.convertRowIndexToModel(linha)).getId());
		}
		mostrar(tableModelCaixaSessao, panelInfoSessao, lista);
	}

	private void abrirCaixa() {
		// Only one open session per user: if the logged user has one, a warning is shown and
		// nothing is saved.
		if (caixaCabecalhos.verificaCaixaCabecalhoAbertoPorUsuario(Logado.getUsuario())) {
			avisar("Já existe um caixa aberto para este usuário.");
			return;
		}
		CaixaCabecalho caixaCabecalho = new CaixaCabecalho();
		caixaCabecalho.setUsuario(Logado.getUsuario());
		caixaCabecalho.setEmpresa(Logado.getEmpresa());
		caixaCabecalho.setDataAbertura(new Date());
		caixaCabecalho.setAberto(true);
		caixaCabecalhos.guardar(caixaCabecalho);
		localizarSessoes();
	}

	private void fecharCaixa() {
		int linha = tableCaixaCabecalho.getSelectedRow();
		// Closing needs a selected row; the header to close is taken from the table model, not
		// re-read from the repository.
		if (linha < 0) {
			avisar("Selecione o caixa a fechar.");
			return;
		}
		CaixaCabecalho caixaCabecalho = tableModelCaixaCabecalho.getCaixaCabecalho(tableCaixaCabecalho.convertRowIndexToModel(linha));
		// A null aberto counts as closed, so only headers marked true can be closed.
		if (!Boolean.TRUE.equals(caixaCabecalho.getAberto())) {
			avisar("Este caixa já está fechado.");
			return;
		}
		// Marks it closed and stamps the closing time before saving, then reloads the list.
		caixaCabecalho.setAberto(false);
		caixaCabecalho.setDataFechamento(new Date());
		caixaCabecalhos.guardar(caixaCabecalho);
		localizarSessoes();
	}

	private void mostrar(TableModelCaixa tableModel, JPanel info, List<Caixa> lista) {
		List<Caixa> caixaList = lista != null ? lista : Collections.emptyList();
		tableModel.setCaixaList(caixaList);
		info.removeAll();
		// The old totals panel is removed and a new PanelCaixaInfo is built from the same list, so
		// the totals match the rows shown.
		info.add(new PanelCaixaInfo(caixaList), BorderLayout.CENTER);
		// revalidate and repaint are needed after removeAll and add, or Swing keeps showing the
		// old layout.
		info.revalidate();
		info.repaint();
	}

	private JTable tabelaCaixa(TableModelCaixa tableModel) {
		JTable table = new JTable(tableModel);
		table.setDefaultRenderer(Object.class, new TableRenderCaixa());
		return table;
	}

	static JButton botao(String texto, String icone, ActionListener acao) {
		JButton botao = new JButton(texto, new ImageIcon(PanelCaixa.class.getResource("/br/com/galrivik/imagens/icon/" + icone + ".png")));
		botao.addActionListener(acao);
		return botao;
	}

	static JDateChooser data(Date data) {
		JDateChooser dateChooser = new JDateChooser(data, "dd/MM/yyyy");
		dateChooser.setPreferredSize(new Dimension(120, 26));
		return dateChooser;
	}

	static void avisar(String mensagem) {
		AlertaAtencao alerta = new AlertaAtencao();
		alerta.setTpMensagem(mensagem);
		// Modal and centred on screen, so setVisible blocks the caller until the warning is
		// closed; the callers here return right after.
		alerta.setModal(true);
		alerta.setLocationRelativeTo(null);
		alerta.setVisible(true);
	}
}
