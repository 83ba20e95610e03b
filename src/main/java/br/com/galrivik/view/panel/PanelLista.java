package br.com.galrivik.view.panel;

import br.com.galrivik.tablemodel.TableModelLista;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaPergunta;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Scrollable;
import javax.swing.table.TableCellRenderer;

/**
 * Aba de listagem: campo de pesquisa, tabela pintada pelo seu renderer e botões de ação sobre a linha
 * selecionada; nos cadastros, o formulário do registro sob a tabela (cadastro()). A subclasse diz como
 * buscar e chama pesquisar() ao fim do seu construtor.
 */
public abstract class PanelLista<T> extends PanelTitulado {

	private static final long serialVersionUID = 1L;

	private final TableModelLista<T> modelo;
	private final JTable tabela;
	private final JTextField tfPesquisa = new JTextField(30);
	private final JPanel pnPesquisa = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JPanel pnBotoes = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JPanel pnCentro = new JPanel(new BorderLayout());
	/** Campos do cadastro, dois pares de rótulo e campo por linha. */
	protected final Formulario formulario = new Formulario(2);
	/** Sob os campos do cadastro: tabelas de itens do registro, lado a lado. */
	protected final JPanel detalhes = new JPanel(new GridLayout(1, 0, 5, 5));
	private T edicao;
	/** Limpa o formulário do cadastro (nada, na aba que não é cadastro). */
	private Runnable limparCadastro = () -> {
	};

	protected PanelLista(String titulo, TableModelLista<T> modelo, TableCellRenderer render) {
		super(titulo);
		this.modelo = modelo;
		tabela = new JTable(modelo);
		// Applies to columns whose class resolves to Object; columns reporting Number or Boolean
		// keep JTable's own renderers.
		tabela.setDefaultRenderer(Object.class, render);
		// Sorting makes view rows differ from model rows, hence convertRowIndexToModel wherever a
		// row is read.
		tabela.setAutoCreateRowSorter(true);
		tabela.setRowHeight(22);
		JButton btnPesquisar = new JButton("Pesquisar");
		pnPesquisa.add(new JLabel("Pesquisar:"));
		pnPesquisa.add(tfPesquisa);
		pnPesquisa.add(btnPesquisar);
		tfPesquisa.addActionListener(e -> pesquisar());
		btnPesquisar.addActionListener(e -> pesquisar());
		pnCentro.add(pnPesquisa, BorderLayout.NORTH);
		pnCentro.add(new JScrollPane(tabela), BorderLayout.CENTER);
		pnCentro.add(pnBotoes, BorderLayout.SOUTH);
		add(pnCentro, BorderLayout.CENTER);
	}

	/**
	 * Torna a aba um cadastro: sob a lista, o formulário com Novo, que o limpa, e Salvar, que grava o
	 * registro em edição e relê a lista; selecionar uma linha carrega-a no formulário. novo dá um registro
	 * vazio, carregar põe um registro nos campos e salvar grava neste registro o que os campos têm.
	 */
	protected void cadastro(Supplier<T> novo, Consumer<T> carregar, Consumer<T> salvar) {
		// Also stored in limparCadastro, so botao clears this form after its actions. Meant for
		// one call: each call adds another selection listener and another set of buttons.
		Runnable limpar = limparCadastro = () -> {
			formulario.recarregar();
			carregar.accept(edicao = novo.get());
		};
		JButton btnNovo = new JButton("Novo");
		JButton btnSalvar = new JButton("Salvar");
		btnNovo.addActionListener(e -> limpar.run());
		btnSalvar.addActionListener(e -> {
			try {
				salvar.accept(edicao);
			} catch (RuntimeException ex) {
				// Only the first line of the message is shown, and a null message shows as "null";
				// returning keeps the typed values and skips the reload.
				alerta(String.valueOf(ex.getMessage()).split("\n")[0]);
				return;
			}
			pesquisar();
			limpar.run();
		});
		tabela.getSelectionModel().addListSelectionListener(e -> {
			// With no row selected, the form is left as it is.
			T selecionado = getSelecionado();
			if (!e.getValueIsAdjusting() && selecionado != null) {
				carregar.accept(edicao = selecionado);
			}
		});
		JPanel pnCadastro = new LarguraDaRolagem();
		JPanel barra = new JPanel(new FlowLayout(FlowLayout.LEFT));
		barra.add(btnNovo);
		barra.add(btnSalvar);
		pnCadastro.add(barra, BorderLayout.NORTH);
		JPanel corpo = new JPanel(new BorderLayout());
		corpo.add(formulario, BorderLayout.NORTH);
		corpo.add(detalhes, BorderLayout.CENTER);
		pnCadastro.add(corpo, BorderLayout.CENTER);
		JScrollPane rolagem = new JScrollPane(pnCadastro);
		JSplitPane divisao = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pnCentro, rolagem);
		// Extra height is split evenly between list and form.
		divisao.setResizeWeight(0.5);
		// The list moves into the split's top half instead of sitting in the tab itself.
		remove(pnCentro);
		add(divisao, BorderLayout.CENTER);
		// The form starts on a new record from novo, so Salvar always has a record to write into.
		limpar.run();
	}

	/** Registros que atendem ao texto digitado (vazio: todos). */
	protected abstract List<T> buscar(String texto);

	public void pesquisar() {
		// Surrounding spaces are dropped; blank text reaches buscar as an empty string.
		modelo.setLista(buscar(tfPesquisa.getText().trim()));
	}

	/** Componente a mais na barra de pesquisa (um filtro). */
	protected void adicionarFiltro(JComponent componente) {
		pnPesquisa.add(componente);
	}

	/**
	 * Botão cuja ação recebe a linha selecionada; depois a lista é relida e o formulário do cadastro,
	 * que ainda teria o registro de antes da ação, é limpo.
	 */
	protected JButton botao(String texto, Consumer<T> acao) {
		JButton botao = new JButton(texto);
		botao.addActionListener(e -> {
			// Only the first selected row is used.
			T selecionado = getSelecionado();
			if (selecionado == null) {
				alerta("Selecione um registro na tabela!");
				return;
			}
			try {
				acao.accept(selecionado);
			} catch (RuntimeException ex) {
				alerta(String.valueOf(ex.getMessage()).split("\n")[0]);
			}
			// Runs even when the action failed, so the list and form always reflect the data after
			// the attempt.
			pesquisar();
			limparCadastro.run();
		});
		pnBotoes.add(botao);
		return botao;
	}

	public static void alerta(String mensagem) {
		AlertaAtencao atencao = new AlertaAtencao();
		atencao.setTpMensagem(mensagem);
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);
	}

	public static boolean confirmar(String mensagem) {
		AlertaPergunta pergunta = new AlertaPergunta();
		pergunta.setTpMensagem(mensagem);
		pergunta.setModal(true);
		pergunta.setLocationRelativeTo(null);
		pergunta.setVisible(true);
		// Read after the modal dialog closes, since setVisible blocks until then.
		return pergunta.isOpcao();
	}

	public T getSelecionado() {
		int linha = tabela.getSelectedRow();
		return linha < 0 ? null : modelo.getLinha(tabela.convertRowIndexToModel(linha));
	}

	public List<T> getSelecionados() {
		List<T> lista = new ArrayList<>();
		// Rows come in view order, each converted to its model index.
		for (int linha : tabela.getSelectedRows()) {
			lista.add(modelo.getLinha(tabela.convertRowIndexToModel(linha)));
		}
		return lista;
	}

	public JTable getTabela() {
		return tabela;
	}

	public JTextField getTfPesquisa() {
		return tfPesquisa;
	}

	/** Painel que segue a largura da área rolável: os campos encolhem em vez de rolar para o lado. */
	private static final class LarguraDaRolagem extends JPanel implements Scrollable {

		private static final long serialVersionUID = 1L;

		LarguraDaRolagem() {
			super(new BorderLayout());
		}

		@Override
		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		@Override
		public int getScrollableUnitIncrement(Rectangle visivel, int orientacao, int direcao) {
			return 16;
		}

		@Override
		public int getScrollableBlockIncrement(Rectangle visivel, int orientacao, int direcao) {
			// A block step scrolls one visible page.
			return visivel.height;
		}

		@Override
		public boolean getScrollableTracksViewportWidth() {
			return true;
		}

		@Override
		public boolean getScrollableTracksViewportHeight() {
			// Stretches to fill a viewport taller than its content: with 300 px of content in a
			// 400 px viewport it fills 400, while 600 px of content keeps 600 and scrolls.
			return getParent().getHeight() > getPreferredSize().height;
		}
	}
}
