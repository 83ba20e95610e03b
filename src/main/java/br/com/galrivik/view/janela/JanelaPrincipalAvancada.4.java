package br.com.galrivik.view.janela;

import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.ButtonTabComponent;
import br.com.galrivik.view.panel.PanelCarga;
import br.com.galrivik.view.panel.PanelCargo;
import br.com.galrivik.view.panel.PanelCategoria;
import br.com.galrivik.view.panel.PanelCategoriaCliente;
import br.com.galrivik.view.panel.PanelCategoriaVenda;
import br.com.galrivik.view.panel.PanelCliente;
import br.com.galrivik.view.panel.PanelEstoque;
import br.com.galrivik.view.panel.PanelFormaPagamento;
import br.com.galrivik.view.panel.PanelFornecedor;
import br.com.galrivik.view.panel.PanelFuncionario;
import br.com.galrivik.view.panel.PanelInicio;
import br.com.galrivik.view.panel.PanelMarca;
import br.com.galrivik.view.panel.PanelProduto;
import br.com.galrivik.view.panel.PanelRota;
import br.com.galrivik.view.panel.PanelTransportadora;
import br.com.galrivik.view.panel.PanelUnidade;
import br.com.galrivik.view.panel.PanelUsuario;
import br.com.galrivik.viewDialog.AlertaGratuito;

import java.awt.Color;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * Main window that opens each registry screen as a closable tab. Each screen has at most one tab,
 * found by its title, and its panel field points at the component shown in that tab.
 */
public class JanelaPrincipalAvancada extends JFrame {

	private JTabbedPane tabbedPane;
	private JLabel lblVersaoSistema;
	
	private PanelInicio inicioPanel;
//Paineis de cadastro
	private PanelProduto produtosPanel;
	private PanelCategoria categoriasPanel;
	private PanelCategoriaCliente categoriasClientesPanel;
	private PanelCategoriaVenda categoriasVendasPanel;
	private PanelCliente clientesPanel;
	private PanelCargo cargoPanel;
	private PanelFormaPagamento formaPagamentoPanel;
	private PanelFornecedor fornecedorPanel;
	private PanelFuncionario funcionarioPanel;
	private PanelMarca marcaPanel;
	private PanelEstoque estoquesPanel;
	private PanelRota rotasPanel;
	private PanelCarga cargasPanel;
	private PanelUnidade unidadesPanel;
	private PanelUsuario usuariosPanel;
	private PanelTransportadora transportadoraPanel;
	
	
	/**
	 * Shows the current version with three decimals and always a dot as separator. For example,
	 * 1.25 becomes "1.250", even where the locale would print "1,250".
	 */
	private void pegaVersaoSistema(){
		// String.format follows the default locale, so the comma from locales such as pt-BR is
		// swapped for a dot afterwards.
		lblVersaoSistema.setText(String.format("%.3f", ParametrosSistema.getVersaoAtual()).replace(",", "."));
	}

	
  	/**
  	 * Returns true if any open tab has exactly this title. The whole list is scanned with no early
  	 * exit, so the result is the same when titles repeat.
  	 */
  	private boolean verificarExixtenciaAba(String nome){
  		boolean retorno = false;
  		for(int i=0; i < tabbedPane.getTabCount(); i++ ){
  			// Titles are compared by reference, not with equals. This matches only because every
  			// caller passes the same string literal used in its addTab call, and Java interns
  			// literals. A title built at runtime, or a changed literal on only one side, would
  			// never match, and a second tab would open.
  			if(nome == tabbedPane.getTitleAt(i)){
  				retorno = true;
  			}
  		}
  		return retorno;
  	}
	
	/**
	 * Selects the Inicio tab, creating it first if it is not open.
	 */
	public void chamaInicioPanel(){
		if(verificarExixtenciaAba("Inicio")){
			// Reuses the panel from the earlier call. This works only while the tab still holds
			// the same object as the field.
			tabbedPane.setSelectedComponent(inicioPanel);
			int i = tabbedPane.getSelectedIndex();
			// The tab header is replaced with a new ButtonTabComponent every time the tab is
			// reselected, not only when it is created.
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
		} else {
			// A new panel is built only when no tab has this title, so closing the tab and
			// reopening it gives a fresh panel.
			inicioPanel = new PanelInicio();
			// The title here must be the same literal checked above, or the existence check will
			// not find this tab.
			tabbedPane.addTab("Inicio",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/comercio_24.png")), inicioPanel);
			// Selecting before reading the index lets getSelectedIndex return the position of the
			// tab just added.
			tabbedPane.setSelectedComponent(inicioPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			// The white background is set only when the tab is created; the branch that reuses a
			// tab leaves it as it is.
			tabbedPane.setBackgroundAt(i,Color.WHITE);
		}
	}	
	
	/**
	 * Opens or focuses the product categories tab. The same pattern applies here as in
	 * chamaInicioPanel.
	 */
	public void chamaCategoriasPanel(){
		if(verificarExixtenciaAba("Categorias de produtos")){
			tabbedPane.setSelectedComponent(categoriasPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
		} else {
			categoriasPanel = new PanelCategoria();
			tabbedPane.addTab("Categorias de produtos",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/categorias_24.png")), categoriasPanel);
			tabbedPane.setSelectedComponent(categoriasPanel);
			
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));	
			tabbedPane.setBackgroundAt(i,Color.WHITE);
			
		}
	}
 	
	/**
	 * For limited companies this shows a blocking notice instead of the tab. Otherwise it opens or
	 * focuses the client categories tab.
	 */
	public void chamaCategoriasClientesPanel(){
		// Checked on every call, so a tab opened before the company became limited is not focused
		// again.
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 // The message type is left empty, so the dialog shows whatever it uses by default for
	      	 // that value.
	      	 atencao.setTpMensagem("");
	           // Because the dialog is modal, setVisible below blocks until the user closes it,
	           // and no tab is opened or selected.
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			// This runs only for companies that are not limited.
			if(verificarExixtenciaAba("Categorias de clientes")){
				tabbedPane.setSelectedComponent(categoriasClientesPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));	
			} else {
				categoriasClientesPanel = new PanelCategoriaCliente();
				tabbedPane.addTab("Categorias de clientes",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/categoriaClientes_24.png")), categoriasClientesPanel);
				tabbedPane.setSelectedComponent(categoriasClientesPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}
		}
	}
	
	/**
	 * Same limited-company gate as chamaCategoriasClientesPanel, for sales categories.
	 */
	public void chamaCategoriasVendasPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Categorias de vendas")){
				tabbedPane.setSelectedComponent(categoriasVendasPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));	
			} else {
				categoriasVendasPanel = new PanelCategoriaVenda();
				// Uses the same icon as product categories; only the title tells the two tabs
				// apart.
				tabbedPane.addTab("Categorias de vendas",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/categorias_24.png")), categoriasVendasPanel);
				tabbedPane.setSelectedComponent(categoriasVendasPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}
		}
	}
	
	/**
	 * Opens or focuses the clients tab. This screen has no limited-company gate.
	 */
	public void chamaClientesPanel(){
		if(verificarExixtenciaAba("Clientes")){
			tabbedPane.setSelectedComponent(clientesPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));	
		} else {
			clientesPanel = new PanelCliente();
			tabbedPane.addTab("Clientes",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/clientes_24.png")), clientesPanel);
			tabbedPane.setSelectedComponent(clientesPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			tabbedPane.setBackgroundAt(i,Color.WHITE);
			
		}
	}
	
	/**
	 * Gated by the limited-company check; opens or focuses the job positions tab.
	 */
	public void chamaCargoPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Cargos")){
				tabbedPane.setSelectedComponent(cargoPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			} else {
				cargoPanel = new PanelCargo();
				tabbedPane.addTab("Cargos",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/cargo_24.png")), cargoPanel);
				tabbedPane.setSelectedComponent(cargoPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}
		}
	}
	
	/**
	 * Gated by the limited-company check; opens or focuses the payment methods tab.
	 */
	public void chamaFormaPagamentoPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Formas de pagamento")){
				tabbedPane.setSelectedComponent(formaPagamentoPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			} else {
				formaPagamentoPanel = new PanelFormaPagamento();
				tabbedPane.addTab("Formas de pagamento",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/formaPagamento_24.png")), formaPagamentoPanel);
				tabbedPane.setSelectedComponent(formaPagamentoPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}
		}
	}
	
	/**
	 * Gated by the limited-company check; opens or focuses the suppliers tab.
	 */
	public void chamaFornecedorPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Fornecedores")){
				tabbedPane.setSelectedComponent(fornecedorPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			} else {
				fornecedorPanel = new PanelFornecedor();
				tabbedPane.addTab("Fornecedores",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/fornecedor_24.png")), fornecedorPanel);
				tabbedPane.setSelectedComponent(fornecedorPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}
		}
	}
	
	/**
	 * Gated by the limited-company check; opens or focuses the employees tab.
	 */
	public void chamaFuncionarioPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Funcionarios")){
				tabbedPane.setSelectedComponent(funcionarioPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			} else {
				funcionarioPanel = new PanelFuncionario();
				tabbedPane.addTab("Funcionarios",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/funcionarios_24.png")), funcionarioPanel);
				tabbedPane.setSelectedComponent(funcionarioPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}
		}
	}
	
	/**
	 * Gated by the limited-company check; opens or focuses the brands tab.
	 */
	public void chamaMarcaPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Marcas")){
				tabbedPane.setSelectedComponent(marcaPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			} else {
				marcaPanel = new PanelMarca();
				tabbedPane.addTab("Marcas",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/marca_24.png")), marcaPanel);
				tabbedPane.setSelectedComponent(marcaPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}
		}
	}
	
	/**
	 * Opens or focuses the products tab. This screen has no limited-company gate.
	 */
	public void chamaProdutosPanel(){
		if(verificarExixtenciaAba("Produtos")){
			tabbedPane.setSelectedComponent(produtosPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
		} else {
			produtosPanel = new PanelProduto();
			tabbedPane.addTab("Produtos",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/produtos_24.png")), produtosPanel);
			tabbedPane.setSelectedComponent(produtosPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			tabbedPane.setBackgroundAt(i,Color.WHITE);
			
		}
	}
	
	/**
	 * Gated by the limited-company check; opens or focuses the stock tab.
	 */
	public void chamaEstoquesPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Estoques")){
				tabbedPane.setSelectedComponent(estoquesPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));			
			} else {
				estoquesPanel = new PanelEstoque();
				
				tabbedPane.addTab("Estoques",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/estoque_24.png")), estoquesPanel);
				tabbedPane.setSelectedComponent(estoquesPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}			
		}
	}
	
	/**
	 * Gated by the limited-company check; opens or focuses the routes tab.
	 */
	public void chamaRotasPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Rotas")){
				tabbedPane.setSelectedComponent(rotasPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));			
			} else {
				rotasPanel = new PanelRota();
				
				tabbedPane.addTab("Rotas",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/mapa_24.png")), rotasPanel);
				tabbedPane.setSelectedComponent(rotasPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}			
		}
	}
	
	/**
	 * Gated by the limited-company check; opens or focuses the loads tab.
	 */
	public void chamaCargasPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Cargas")){
				tabbedPane.setSelectedComponent(cargasPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));			
			} else {
				cargasPanel = new PanelCarga();
				
				tabbedPane.addTab("Cargas",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/carga_24.png")), cargasPanel);
				tabbedPane.setSelectedComponent(cargasPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}			
		}
	}
	
	/**
	 * Opens or focuses the units tab. This screen has no limited-company gate.
	 */
	public void chamaUnidadesPanel(){
		if(verificarExixtenciaAba("Unidades")){
			tabbedPane.setSelectedComponent(unidadesPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
		} else {
			unidadesPanel = new PanelUnidade();
			tabbedPane.addTab("Unidades",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/unidade_24.png")), unidadesPanel);
			tabbedPane.setSelectedComponent(unidadesPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			tabbedPane.setBackgroundAt(i,Color.WHITE);
			
		}
	}
	
	/**
	 * Gated by the limited-company check; opens or focuses the users tab.
	 */
	public void chamaUsuariosPanel(){
		if(Logado.getEmpresa().isLimitado()){
	      	 AlertaGratuito atencao = new AlertaGratuito();
	      	 atencao.setTpMensagem("");
	           atencao.setModal(true);

	      	atencao.setLocationRelativeTo(null); // O 'null' deixa o JDialog centralizado
	      	atencao.setVisible(true);
		} else {
			if(verificarExixtenciaAba("Usuarios")){
				tabbedPane.setSelectedComponent(usuariosPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			} else {
				usuariosPanel = new PanelUsuario();
				tabbedPane.addTab("Usuarios",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/usuario_24.png")), usuariosPanel);
				tabbedPane.setSelectedComponent(usuariosPanel);
				int i = tabbedPane.getSelectedIndex();
				tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
				tabbedPane.setBackgroundAt(i,Color.WHITE);
				
			}
		}
	}
	
	/**
	 * Opens or focuses the carriers tab. This screen has no limited-company gate.
	 */
	public void chamaTransportadorasPanel(){
		if(verificarExixtenciaAba("Transportadoras")){
			tabbedPane.setSelectedComponent(transportadoraPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
		} else {
			transportadoraPanel = new PanelTransportadora();
			tabbedPane.addTab("Transportadoras",new ImageIcon(JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/transportadora_24.png")), transportadoraPanel);
			tabbedPane.setSelectedComponent(transportadoraPanel);
			int i = tabbedPane.getSelectedIndex();
			tabbedPane.setTabComponentAt(i,(new ButtonTabComponent(tabbedPane)));
			tabbedPane.setBackgroundAt(i,Color.WHITE);
			
		}
	}
}
