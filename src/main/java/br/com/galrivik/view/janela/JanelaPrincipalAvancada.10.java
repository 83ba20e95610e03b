package br.com.galrivik.view.janela;

import br.com.galrivik.security.Logado;

import java.awt.Color;
import java.awt.Component;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Main window whose menu tree uses the renderer below. This class shows only the cell renderer, so
 * nothing else about the window is described here.
 */
public class JanelaPrincipalAvancada extends javax.swing.JFrame {

	/*
	 * Picks an icon for each menu node by its label, and swaps in a padlock icon
	 * for several nodes when the logged company is limited.
	 */
	class RenderizarTree extends DefaultTreeCellRenderer implements TreeCellRenderer {

		/**
		 * Swing calls this for every visible row on every repaint. The same component is
		 * configured and returned each time, so each call must set everything it depends on and
		 * cannot rely on the previous row's state.
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean esta_selecionado,
				boolean expandido, boolean folha, int linha, boolean possui_foco) {

			// The superclass call must come first: it sets the label text, the colours and the
			// default leaf, open or closed icon. Every setIcon below overrides that default. A
			// label that matches none of the checks keeps the default icon.
			super.getTreeCellRendererComponent(tree, value, esta_selecionado, expandido, folha, linha, possui_foco);

			// The cast assumes every node in the tree is a DefaultMutableTreeNode. Any other
			// TreeNode type would throw ClassCastException here, before any icon is chosen.
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;

			//definindo atributos das celular da árvore
			setBackgroundSelectionColor(new Color(135, 206, 250));

			// Labels are compared exactly, including case, accents and spaces. A node labelled
			// with one space gets the logo image. Renaming a menu entry without changing the
			// matching string here drops it back to the default icon.
			if (treeNode.toString().equals(" ") == true) {

				// Resource paths start with "/", so they resolve from the classpath root, not from
				// this class's package. A new ImageIcon is built on each render call.
				this.setIcon(new ImageIcon(

						JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/img/logo_arvore.png")));

			}

			// The checks are separate ifs, not an else-if chain, so every label is tested on each
			// call. This is harmless only because the labels are distinct. If two checks ever
			// matched the same text, the later one would win.
			if (treeNode.toString().equals("Inicio") == true) {

				this.setIcon(new ImageIcon(

						JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/comercio_24.png")));

			}

			if (treeNode.toString().equals("Arquivo") == true) {

				this.setIcon(new ImageIcon(

						JanelaPrincipalAvancada.class.getResource("/br/com/galrivik/imagens/icon/pasta_24.png")));

			}

			// The limited flag is read from Logado on every render, not cached. A change to the
			// logged company's status shows up the next time the tree repaints. For a limited
			// company this node shows the padlock image instead of its own icon.
			if (treeNode.toString().equals("Categorias de Produtos") == true) {

					// verificando se a empresa é limitada

					if (Logado.getEmpresa().isLimitado() == true) {

						// The padlock image travado_24.png is shared by every restricted entry.
						// Replacing that file changes all of them at once.
						this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
								.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

					} else {

						this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

								.getResource("/br/com/galrivik/imagens/icon/categorias_24.png")));
					}
			}

			// Same limited-company rule as above, with its own icon when the company is not
			// limited.
			if (treeNode.toString().equals("Categorias de Clientes") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/categoriaClientes_24.png")));
				}

			}

			if (treeNode.toString().equals("Categorias de Vendas") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/categorias_24.png")));

				}
			}

			// This entry has no limited-company check, so it always shows its own icon.
			if (treeNode.toString().equals("Clientes") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class


						.getResource("/br/com/galrivik/imagens/icon/clientes_24.png")));

			}

			if (treeNode.toString().equals("Cargo") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/cargo_24.png")));
				}
			}

			if (treeNode.toString().equals("Formas de pagamento") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/formaPagamento_24.png")));
				}
			}

			if (treeNode.toString().equals("Fornecedores") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/fornecedor_24.png")));
				}
			}

			if (treeNode.toString().equals("Funcionarios") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class
							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/funcionarios_24.png")));
				}
			}

			if (treeNode.toString().equals("Marcas") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/marca_24.png")));
				}
			}

			if (treeNode.toString().equals("Produtos") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/produtos_24.png")));

			}

			if (treeNode.toString().equals("Estoques") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/estoque_24.png")));
				}
			}

			if (treeNode.toString().equals("Itens") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/item_24.png")));
				}

			}
			
			if (treeNode.toString().equals("Rotas") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/mapa_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Cargas") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/carga_24.png")));
				}
			}

			if (treeNode.toString().equals("Unidades") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/unidade_24.png")));

			}

			// This label is plural. It is distinct from the singular "Usuário" under
			// Configurações, which has no limited-company check. Both use usuario_24.png when not
			// locked.
			if (treeNode.toString().equals("Usuários") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/usuario_24.png")));
				}
			}

			if (treeNode.toString().equals("Transportadoras") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/transportadora_24.png")));

			}

			if (treeNode.toString().equals("Veiculos") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/veiculo_24.png")));

			}

			// This entry and "Ordem de carregamento" share ordem_servico_24.png when the company
			// is not limited.
			if (treeNode.toString().equals("Ordem de serviço") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/ordem_servico_24.png")));
				}
			}

			if (treeNode.toString().equals("Ordem de carregamento") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/ordem_servico_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Histórico envio e-mail's") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/historico_24.png")));

			}
			
			if (treeNode.toString().equals("Reservas") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/reserva_24.png")));
				}
			}
			 
			// Both branches load finger-print_24.png, so this entry looks the same whether or not
			// the company is limited.
			if (treeNode.toString().equals("Ponto") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/finger-print_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/finger-print_24.png")));
				}
			}

			// grupo : vendas

			if (treeNode.toString().equals("Vendas") == true) {

				// Group headers such as Vendas, Financeiro, Produção, Fiscal, Ferramentas and
				// Configurações all use pasta_24.png, as does Arquivo.
				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/pasta_24.png")));

			}

			if (treeNode.toString().equals("PDV") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/vendas_24.png")));
				}
			}

			if (treeNode.toString().equals("Venda detalhada") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/vendaDetalhada_24.png")));

			}

			if (treeNode.toString().equals("Consultar vendas") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/consultarVendas_24.png")));

			}

			if (treeNode.toString().equals("Comissões") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/cifrao_24.png")));
				}
			}

			if (treeNode.toString().equals("Compra") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/compra_24.png")));
				}
			}

			if (treeNode.toString().equals("Espelho global") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/espelho_24.png")));
				}

			}

			// grupo : financeiro

			if (treeNode.toString().equals("Financeiro") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/pasta_24.png")));

			}

			if (treeNode.toString().equals("Balanço") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/balanco_24.png")));
				}
			}

			if (treeNode.toString().equals("Caixa") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/caixa_24.png")));
				}
			}

			// Caixa mobile reuses caixa_24.png, so it looks like Caixa unless the company is
			// limited.
			if (treeNode.toString().equals("Caixa mobile") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/caixa_24.png")));
				}
			}

			if (treeNode.toString().equals("Fluxo de Caixa") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/fluxo_caixa_24.png")));
				}
			}
			
			// Crédito Cliente and Comissões share cifrao_24.png when unlocked.
			if (treeNode.toString().equals("Crédito Cliente") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/cifrao_24.png")));
				}
			}

			if (treeNode.toString().equals("Contas a receber") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/contasReceber_24.png")));
				}
			}

			if (treeNode.toString().equals("Contas a pagar") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/contasPagar_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Bancos") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/banco_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Agências") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/agencia_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Contas bancárias") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/conta_bancaria_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Boletos") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));
				}
			}
			
			// The three Cobranças entries (BRADESCO, EFI, SICOOB) and Boletos all use
			// boletos_24.png when unlocked. They differ only by label.
			if (treeNode.toString().equals("Cobranças BRADESCO") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Cobranças EFI") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Cobranças SICOOB") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Cheques") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/cheque_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Credenciais PIX") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/pix_24.png")));
				}
			}
					
			// Both branches load boletos_24.png, so the limited flag does not change this entry's
			// icon. The same holds for the EFI and SICOOB credential entries below.
			if (treeNode.toString().equals("Credenciais Cobranca BRADESCO") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Credenciais Cobranca EFI") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Credenciais Cobranca SICOOB") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/boletos_24.png")));
				}
			}
			
			if (treeNode.toString().equals("PIX") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/pix_24.png")));
				}
			}
			
			// grupo : produção

			if (treeNode.toString().equals("Produção") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/pasta_24.png")));

			}

			if (treeNode.toString().equals("Pesquisa produção") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/fabrica_24.png")));
				}
			}
			

			// grupo : fiscal

			if (treeNode.toString().equals("Fiscal") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/pasta_24.png")));

			}

			// The fiscal entries Nf-e de saída, Nf-e de entrada, Cest, Ncm and Natureza Operação,
			// plus Fiscais under Configurações, all share nfe_24.png.
			if (treeNode.toString().equals("Nf-e de saída") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")));

			}

			if (treeNode.toString().equals("Nf-e de entrada") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")));

			}
			
			if (treeNode.toString().equals("Cest") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")));

			}
			
			if (treeNode.toString().equals("Ncm") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")));

			}
			
			if (treeNode.toString().equals("Natureza Operação") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")));

			}

			if (treeNode.toString().equals("MDF-e") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/mdfe_24.png")));
				}
			}
			
			if (treeNode.toString().equals("CT-e") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/cte_24.png")));
				}
			}
			
			if (treeNode.toString().equals("Conversão CFOP") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/movimentacao_24.png")));

			}
			
			if (treeNode.toString().equals("Anvisa") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/anvisa_icon_24.png")));

			}
			
			if (treeNode.toString().equals("SNGPC") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/sngpc_24.png")));
				}

			}
			
			if (treeNode.toString().equals("Farmacêutico") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/farmaceutico_24.png")));
				}

			}
			
			if (treeNode.toString().equals("Relatórios") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/relatorios_24.png")));
				}

			}

			if (treeNode.toString().equals("Ferramentas") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/pasta_24.png")));

			}
			
		
			if (treeNode.toString().equals("Whatsapp") == true) {

				// verificando se a empresa é limitada

				if (Logado.getEmpresa().isLimitado() == true) {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/travado_24.png")));

				} else {

					this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

							.getResource("/br/com/galrivik/imagens/icon/whatsapp_24.png")));
				}

			}

			if (treeNode.toString().equals("Configurações") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/pasta_24.png")));

			}
			
			if (treeNode.toString().equals("Config. da contabilidade") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/contabilidade_24.png")));

			}

			// Empresa reuses comercio_24.png, the same image as Inicio.
			if (treeNode.toString().equals("Empresa") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/comercio_24.png")));

			}
			
			if (treeNode.toString().equals("Fiscais") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/nfe_24.png")));

			}

			if (treeNode.toString().equals("Usuário") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/usuario_24.png")));

			}

			if (treeNode.toString().equals("Ajuda") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/ajuda_24.png")));

			}

			if (treeNode.toString().equals("Sair") == true) {

				this.setIcon(new ImageIcon(JanelaPrincipalAvancada.class

						.getResource("/br/com/galrivik/imagens/icon/sair_24.png")));

			}

			// Returning this is the usual DefaultTreeCellRenderer pattern. The single label
			// component is stamped for each row, and the last settings stay until the next call.
			return this;
		}
	}
}
