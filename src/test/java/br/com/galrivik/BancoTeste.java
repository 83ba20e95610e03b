package br.com.galrivik;

import br.com.galrivik.model.Usuario;
import br.com.galrivik.repository.Usuarios;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.jpa.DatabaseMigrationRunner;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Test helpers: an empty test database (named by src/test/resources/conf/servidor.xml) and ways
 * to reach the Swing windows the program opens.
 */
public class BancoTeste {

	/** Drops and recreates the test database, then closes the session factory. */
	public static void recriar() throws Exception {
		// The session factory is closed first, before the database it uses is dropped.
		HibernateUtilLocal.matarSessao();
		// The private loader is called by reflection so the server getters below return the
		// settings from the configuration file.
		Method buscar = HibernateUtilLocal.class.getDeclaredMethod("buscarConfiguracaoServidor");
		buscar.setAccessible(true);
		buscar.invoke(null);
		String banco = HibernateUtilLocal.getNomeBancoServidor();
		// The URL names no database ("/"), so the connection works even when the test database
		// does not exist yet.
		try (Connection c = DriverManager.getConnection("jdbc:mysql://" + HibernateUtilLocal.getIpServidor() + ":"
				+ HibernateUtilLocal.getPortaServidor() + "/?allowPublicKeyRetrieval=true&useSSL=false",
				HibernateUtilLocal.getUsuarioServidor(), HibernateUtilLocal.getSenhaServidor());
				Statement st = c.createStatement()) {
			// Backticks quote the configured name so it is used as one identifier.
			st.execute("DROP DATABASE IF EXISTS `" + banco + "`");
			st.execute("CREATE DATABASE `" + banco + "` CHARACTER SET utf8mb4");
		}
	}

	/** An empty database with the migrations applied and the session factory built, as the start leaves it. */
	public static void iniciar() throws Exception {
		recriar();
		// Migrations run on the empty database before the session factory is built over it.
		if (!DatabaseMigrationRunner.executar(false)) {
			throw new IllegalStateException("migrations failed");
		}
		HibernateUtilLocal.getSessionFactory();
	}

	/** iniciar(), the first access created and its admin logged in (Logado holds admin and company). */
	public static Usuario entrarComoAdmin() throws Exception {
		iniciar();
		Usuarios usuarios = new Usuarios();
		usuarios.criarAcessoInicial();
		// The credentials are the ones criarAcessoInicial gives the first access.
		Usuario admin = usuarios.porLoginSenha("admin", "admin");
		Logado.setUsuario(admin);
		Logado.setEmpresa(admin.getEmpresa());
		return admin;
	}

	/** Closes the windows and clears Logado. */
	public static void sair() throws Exception {
		fecharJanelas();
		Logado.setUsuario(null);
		Logado.setEmpresa(null);
	}

	/**
	 * Depth-first: a container comes before its children. raiz itself is not included.
	 */
	public static <T extends Component> List<T> componentes(Container raiz, Class<T> tipo) {
		List<T> lista = new ArrayList<>();
		for (Component c : raiz.getComponents()) {
			if (tipo.isInstance(c)) {
				lista.add(tipo.cast(c));
			}
			if (c instanceof Container) {
				lista.addAll(componentes((Container) c, tipo));
			}
		}
		return lista;
	}

	/** The node of the first tree under raiz whose text is texto, or null. */
	public static DefaultMutableTreeNode noArvore(Container raiz, String texto) {
		// get(0) throws if raiz holds no tree.
		JTree arvore = componentes(raiz, JTree.class).get(0);
		// Breadth-first, so a match nearer the root wins over a deeper node with the same text.
		Enumeration<?> nos = ((DefaultMutableTreeNode) arvore.getModel().getRoot()).breadthFirstEnumeration();
		while (nos.hasMoreElements()) {
			DefaultMutableTreeNode no = (DefaultMutableTreeNode) nos.nextElement();
			if (texto.equals(no.toString())) {
				return no;
			}
		}
		return null;
	}

	/** Clicks, as the mouse would (on the EDT), the node texto of the first tree under raiz. */
	public static void clicarNoArvore(Container raiz, String texto) {
		JTree arvore = componentes(raiz, JTree.class).get(0);
		TreePath caminho = new TreePath(noArvore(raiz, texto).getPath());
		// Parents are expanded first; otherwise a hidden node has no bounds and r would be null.
		arvore.makeVisible(caminho);
		Rectangle r = arvore.getPathBounds(caminho);
		// The click lands 5 px inside the node's row. The tree's listeners are called directly
		// instead of through an event queue.
		MouseEvent clique = new MouseEvent(arvore, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1);
		for (MouseListener l : arvore.getMouseListeners()) {
			l.mouseClicked(clique);
		}
	}

	/** Fills the fields named in the pairs (name, value): a text field's text, a combo's item, a list's item shown as value. */
	public static void preencher(Container raiz, Object... pares) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The arguments are read as pairs: an odd count makes pares[i + 1] out of range.
			for (int i = 0; i < pares.length; i += 2) {
				Object nome = pares[i], valor = pares[i + 1];
				// Fields are found by Component.getName(); an unknown name throws
				// NoSuchElementException.
				Component campo = BancoTeste.componentes(raiz, Component.class).stream()
						.filter(c -> nome.equals(c.getName())).findFirst().get();
				if (campo instanceof JTextField) {
					((JTextField) campo).setText((String) valor);
				} else if (campo instanceof JComboBox) {
					((JComboBox<?>) campo).setSelectedItem(valor);
				} else {
					JList<?> lista = (JList<?>) campo;
					// Every item whose text equals the value is selected in turn, so the last
					// match stays selected.
					for (int j = 0; j < lista.getModel().getSize(); j++) {
						if (valor.equals(String.valueOf(lista.getModel().getElementAt(j)))) {
							lista.setSelectedIndex(j);
						}
					}
				}
			}
		});
	}

	/** Waits up to 30 s for a visible window of the type and returns it. */
	public static <T extends Window> T esperarJanela(Class<T> tipo) throws Exception {
		// 300 tries, 100 ms apart: about 30 s.
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				if (tipo.isInstance(w) && w.isShowing()) {
					return tipo.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no visible " + tipo.getSimpleName());
	}

	public static <T> T noEdt(Supplier<T> acao) throws Exception {
		// A list carries the result out of the lambda run on the EDT.
		List<T> r = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> r.add(acao.get()));
		return r.get(0);
	}

	public static void fecharJanelas() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Every window the JVM knows is disposed, including ones already hidden.
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}
}
