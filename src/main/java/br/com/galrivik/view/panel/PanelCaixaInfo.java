/*
 * Builds a white summary panel that shows counts and money totals for a list of Caixa entries. The
 * constructor first creates every label in iniciarPanel. calcularTotais then walks the list once,
 * adding into instance fields, and carregarCampos formats those fields into the labels. Each entry
 * is counted either as cash or as another payment form. When an entry is linked to a sale, its
 * received value is also split between products and services in proportion to the sale's item
 * totals. The labels must exist and the totals must be complete before carregarCampos runs, which
 * is why the constructor keeps this order.
 */
package br.com.galrivik.view.panel;

import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.TipoCategoriaProduto;
import br.com.galrivik.model.VendaDetalhe;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * All figures are computed once, in the constructor. The accumulator fields start at zero and are
 * never reset, so calling calcularTotais a second time would add onto the earlier totals.
 */
public class PanelCaixaInfo extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private JLabel lblCaixasFiltrados;
	private JLabel lblTotalFiltro;
	private JLabel lblTotalDemaisFormas;
	private JLabel lblTotalDinheiro;
	
	/**
	 * Sum of getValor() over every entry. It equals totalDinhero plus totalDemaisFormas, because
	 * each entry's value goes into exactly one of those two.
	 */
	private Double totalCaixa =0.0;
	/**
	 * Sum of the linked receivable's discount. It is kept apart from totalCaixa and added to it
	 * only for the "Total do filtro" label.
	 */
	private Double totalDescontoCaixa = 0.0;
	private Double totalDinhero = 0.0;
	private Double totalDemaisFormas = 0.0;
	
	/**
	 * numeroCaixasDinheiro plus numeroCaixasDemaisPagamentos always equals numeroCaixasTotal,
	 * because each entry takes exactly one branch of the payment-form test.
	 */
	private int numeroCaixasTotal = 0;
	private int numeroCaixasDinheiro = 0;
	private int numeroCaixasDemaisPagamentos = 0;
	
	private JLabel lblCaixasDemaisPagamentos;
	private JLabel lblCaixaDinheiro;
	private JLabel lblDescontoTotal;
	private JLabel lblTotalComDesconto;
	
	/**
	 * Received value attributed to product items and to service items. The two percentages are on
	 * a 0 to 100 scale and stay 0.0 when no entry has a sale whose attributed totals are positive.
	 */
	private Double totalProdutos = 0.0;
	private Double totalServicos = 0.0;
	private Double percentualProdutos = 0.0;
	private Double percentualServicos = 0.0;
	
	private JLabel lblTotalProdutosOficina;
	private JLabel lblTotalServicoOficina;
	private JLabel lblTotalPercentualProdutosOficina;
	private JLabel lblTotalPercentualServicoOficina;

	/**
	 * An empty list shows zeros everywhere. A null list fails when calcularTotais reads its size.
	 */
	public PanelCaixaInfo(List<Caixa> listaCaixa) {
		setOpaque(true);
		setBackground(Color.WHITE);
		iniciarPanel();
		calcularTotais(listaCaixa);
		carregarCampos();
		
		// revalidate and repaint make Swing lay out and redraw the panel with the texts just set.
		this.revalidate();
		this.repaint();
	}

	/**
	 * Formats amounts with two decimals through String.format, which uses the JVM default locale,
	 * so the separator can be a comma or a point. Percentages get a "% " prefix instead of "R$ ".
	 */
	private void carregarCampos() {
		lblCaixasFiltrados.setText(String.valueOf(numeroCaixasTotal));
		lblCaixaDinheiro.setText(String.valueOf(numeroCaixasDinheiro));
		lblCaixasDemaisPagamentos.setText(String.valueOf(numeroCaixasDemaisPagamentos));
		
		lblTotalFiltro.setText("R$ " + String.format("%.2f", totalCaixa));
		lblDescontoTotal.setText("R$ " + String.format("%.2f", totalDescontoCaixa));
		lblTotalDinheiro.setText("R$ " + String.format("%.2f", totalDinhero));
		lblTotalDemaisFormas.setText("R$ " + String.format("%.2f", totalDemaisFormas));
		// The "Total do filtro" figure adds the discount back onto the net sum. For example, 90.00
		// received with a 10.00 discount shows 100.00.
		lblTotalComDesconto.setText("R$ " + String.format("%.2f", totalCaixa + totalDescontoCaixa));
		
		lblTotalProdutosOficina.setText("R$ " + String.format("%.2f", totalProdutos));
		lblTotalServicoOficina.setText("R$ " + String.format("%.2f", totalServicos));
		lblTotalPercentualProdutosOficina.setText("% " + String.format("%.2f", percentualProdutos));
		lblTotalPercentualServicoOficina.setText("% " + String.format("%.2f", percentualServicos));
	}

	/**
	 * Walks the list once, only adding to the shared fields, so it relies on their zero starting
	 * values.
	 */
	private void calcularTotais(List<Caixa> listaCaixa) {
		numeroCaixasTotal = listaCaixa.size();		 
		for (Caixa caixa : listaCaixa) {
			// A Caixa whose getValor() is null is counted with a value of zero.
			double valor = caixa.getValor() != null ? caixa.getValor().doubleValue() : 0.0;
			totalCaixa += valor;
			// The discount is read only when both the receivable and its discount value exist.
			// Entries without them add nothing to the discount total.
			if(caixa.getContaReceber() != null && caixa.getContaReceber().getValorDesconto() != null) {
				totalDescontoCaixa += caixa.getContaReceber().getValorDesconto();
			}
			
			// An entry counts as cash only when its payment form's getGeral() is Boolean.TRUE. A
			// false or null flag, or no payment form at all, sends it to the other-forms totals.
			if(caixa.getFormaPagamento() != null) {
				if(caixa.getFormaPagamento().getGeral() != null && caixa.getFormaPagamento().getGeral()) {
					totalDinhero += valor;
					numeroCaixasDinheiro += 1;
					
				} else {
					totalDemaisFormas += valor;
					numeroCaixasDemaisPagamentos += 1;
				}
			} else {
				totalDemaisFormas += valor;
				numeroCaixasDemaisPagamentos += 1;
			}

			// Calcular produtos x serviços proporcional ao valor recebido
			if (caixa.getVendaCabecalho() != null) {
				List<VendaDetalhe> detalhes = caixa.getVendaCabecalho().getVendaDetalheList();
				if (detalhes != null && !detalhes.isEmpty()) {
					double totalVenda = 0.0;
					double totalProdutosVenda = 0.0;
					double totalServicosVenda = 0.0;
					for (VendaDetalhe detalhe : detalhes) {
						// A null item total counts as zero, both in the sale total and in its
						// bucket.
						double valorItem = detalhe.getValorTotal() != null ? detalhe.getValorTotal().doubleValue() : 0.0;
						totalVenda += valorItem;
						// An item counts as a product unless it has no product, its product has no
						// category, or the category's type is SERVICO. So uncategorised items land
						// in services.
						boolean ehProduto = true;
						if (detalhe.getProduto() == null || detalhe.getProduto().getCategoria() == null
								|| detalhe.getProduto().getCategoria().getTipoCategoriaProduto() == TipoCategoriaProduto.SERVICO) {
							ehProduto = false;
						}
						if (ehProduto) {
							totalProdutosVenda += valorItem;
						} else {
							totalServicosVenda += valorItem;
						}
					}
					// These are fractions of the sale total, and they sum to 1 whenever totalVenda
					// is positive because each item goes into exactly one bucket. When every item
					// is zero or null, both are 0.0 and the entry's value is attributed to neither
					// side.
					double pctProdutos = totalVenda > 0 ? (totalProdutosVenda / totalVenda) : 0.0;
					double pctServicos = totalVenda > 0 ? (totalServicosVenda / totalVenda) : 0.0;
					// As in the running totals above, a null value here is read as zero.
					double valorRecebido = caixa.getValor() != null ? caixa.getValor().doubleValue() : 0.0;
					// Worked example: items of 60.00 in products and 40.00 in services give shares
					// of 0.6 and 0.4. A received value of 50.00 then adds 30.00 to totalProdutos
					// and 20.00 to totalServicos.
					double recebidoProdutos = valorRecebido * pctProdutos;
					double recebidoServicos = valorRecebido * pctServicos;
					totalProdutos += recebidoProdutos;
					totalServicos += recebidoServicos;
				}
				// % do que foi recebido de fato
				double totalGeral = totalProdutos + totalServicos;
				if (totalGeral > 0) {
					percentualProdutos = (totalProdutos / totalGeral) * 100.0;
					percentualServicos = (totalServicos / totalGeral) * 100.0;
				} else {
					percentualProdutos = 0.0;
					percentualServicos = 0.0;
				}
			}
		}
	}

	/**
	 * Builds the component tree. An outer GroupLayout makes an inner white panel fill this one,
	 * and a second GroupLayout on that inner panel places the icon at the left followed by columns
	 * of caption labels and value labels.
	 */
	private void iniciarPanel() {
		setBackground(Color.WHITE);
		
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addComponent(panel, GroupLayout.DEFAULT_SIZE, 690, Short.MAX_VALUE)
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.TRAILING)
				.addComponent(panel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		
		// Placeholder texts such as "New label" and "R$ nu" are overwritten in the constructor by
		// carregarCampos. Value labels without setFont keep the default JLabel font.
		lblCaixasFiltrados = new JLabel("New label");
		lblCaixasFiltrados.setFont(new Font("Dialog", Font.BOLD, 10));
		
		JLabel lblCaixasFiltradosTitulo = new JLabel("Caixas filtrados:");
		lblCaixasFiltradosTitulo.setFont(new Font("Dialog", Font.PLAIN, 10));
		
		JLabel label = new JLabel("");
		// The icon is loaded from the classpath at this absolute resource path, so the image must
		// be packaged there.
		label.setIcon(new ImageIcon(PanelCaixaInfo.class.getResource("/br/com/galrivik/imagens/icon/caixa_128.png")));
		
		JLabel lblTotalDoFiltro = new JLabel("Saldo do filtro:");
		lblTotalDoFiltro.setFont(new Font("Dialog", Font.PLAIN, 10));
		
		lblTotalFiltro = new JLabel("R$ 0,00");
		
		JLabel lblDinheiro = new JLabel("Dinheiro:");
		lblDinheiro.setFont(new Font("Dialog", Font.PLAIN, 10));
		
		lblTotalDinheiro = new JLabel("R$ nu");
		
		JLabel lblDemaisFormas = new JLabel("Demais recebimentos");
		lblDemaisFormas.setFont(new Font("Dialog", Font.PLAIN, 10));
		
		lblTotalDemaisFormas = new JLabel("R$ nu");
		
		JLabel lblCaixasDinheiro = new JLabel("Caixas dinheiro:");
		lblCaixasDinheiro.setFont(new Font("Dialog", Font.PLAIN, 10));
		
		lblCaixaDinheiro = new JLabel("0");
		lblCaixaDinheiro.setFont(new Font("Dialog", Font.BOLD, 10));
		
		JLabel lblCaixasDemPag = new JLabel("Caixas dem. Pag.:");
		lblCaixasDemPag.setFont(new Font("Dialog", Font.PLAIN, 10));
		
		lblCaixasDemaisPagamentos = new JLabel("0");
		lblCaixasDemaisPagamentos.setFont(new Font("Dialog", Font.BOLD, 10));
		
		lblDescontoTotal = new JLabel("R$ 0,00");
		
		JLabel lblTotalDoDesc = new JLabel("Total do Desc. filtro:");
		lblTotalDoDesc.setFont(new Font("Dialog", Font.PLAIN, 10));
		
		lblTotalComDesconto = new JLabel("R$ 0,00");
		
		JLabel lblTotalDoFiltro_1 = new JLabel("Total do filtro:");
		lblTotalDoFiltro_1.setFont(new Font("Dialog", Font.PLAIN, 10));
		
		JLabel lblDinheiro_1 = new JLabel("Produtos:");
		lblDinheiro_1.setFont(new Font("Dialog", Font.PLAIN, 10));
		
		lblTotalProdutosOficina = new JLabel("R$ 0,00");
		
		JLabel lblDinheiro_1_1 = new JLabel("Serviços:");
		lblDinheiro_1_1.setFont(new Font("Dialog", Font.PLAIN, 10));
		
		lblTotalServicoOficina = new JLabel("R$ 0,00");
		
		lblTotalPercentualProdutosOficina = new JLabel("% 0.00");
		
		lblTotalPercentualServicoOficina = new JLabel("% 0.00");
		GroupLayout gl_panel = new GroupLayout(panel);
		// Horizontally, the icon comes first. Next is a column holding the net total, the cash
		// total and the filtered count, then a 23-pixel gap. After that comes a block that holds
		// the discount and other-forms column, the gross total, the product and service columns,
		// and the per-form counts. A trailing gap of 184 pixels ends the row.
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addComponent(label)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addComponent(lblTotalDoFiltro)
						.addComponent(lblTotalFiltro)
						.addGroup(gl_panel.createParallelGroup(Alignment.TRAILING, false)
							.addComponent(lblTotalDinheiro, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(lblDinheiro, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 66, Short.MAX_VALUE))
						.addGroup(gl_panel.createParallelGroup(Alignment.LEADING, false)
							.addComponent(lblCaixasFiltrados, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(lblCaixasFiltradosTitulo)))
					.addGap(23)
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addComponent(lblTotalDemaisFormas, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_panel.createSequentialGroup()
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
								.addComponent(lblTotalDoDesc)
								.addGroup(gl_panel.createParallelGroup(Alignment.TRAILING, false)
									.addComponent(lblDescontoTotal, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addComponent(lblDemaisFormas, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
							.addGap(18)
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
								.addComponent(lblTotalDoFiltro_1, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblTotalComDesconto, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE))
							.addGap(18)
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING, false)
								.addComponent(lblDinheiro_1, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE)
								.addComponent(lblTotalProdutosOficina, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(lblTotalPercentualProdutosOficina, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
							.addGap(18)
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING, false)
								.addComponent(lblDinheiro_1_1, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
								.addComponent(lblTotalServicoOficina, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(lblTotalPercentualServicoOficina, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
						.addGroup(gl_panel.createSequentialGroup()
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
								.addComponent(lblCaixaDinheiro, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblCaixasDinheiro, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE))
							.addGap(18)
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
								.addComponent(lblCaixasDemPag)
								.addComponent(lblCaixasDemaisPagamentos, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE))))
					.addGap(184))
		);
		// Vertically, the text blocks start 34 pixels below the top, beside the icon. The product
		// and service columns run in parallel with the main stack of totals. The final container
		// gap, preferred at 261 pixels and able to stretch, keeps the content at the top when the
		// panel grows.
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addComponent(label)
						.addGroup(gl_panel.createSequentialGroup()
							.addGap(34)
							.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_panel.createSequentialGroup()
									.addComponent(lblDinheiro_1, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(lblTotalProdutosOficina)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(lblTotalPercentualProdutosOficina))
								.addGroup(gl_panel.createSequentialGroup()
									.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
										.addComponent(lblTotalDoFiltro)
										.addComponent(lblTotalDoDesc, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
										.addComponent(lblTotalDoFiltro_1, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(ComponentPlacement.RELATED)
									.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
										.addComponent(lblTotalFiltro)
										.addComponent(lblDescontoTotal)
										.addComponent(lblTotalComDesconto))
									.addGap(18)
									.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
										.addComponent(lblDinheiro, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
										.addComponent(lblDemaisFormas, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(ComponentPlacement.RELATED)
									.addGroup(gl_panel.createParallelGroup(Alignment.TRAILING)
										.addComponent(lblTotalDinheiro)
										.addComponent(lblTotalDemaisFormas))
									.addGap(20)
									.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
										.addGroup(gl_panel.createSequentialGroup()
											.addComponent(lblCaixasDemPag, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
											.addPreferredGap(ComponentPlacement.RELATED)
											.addComponent(lblCaixasDemaisPagamentos, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE))
										.addGroup(gl_panel.createSequentialGroup()
											.addComponent(lblCaixasFiltradosTitulo)
											.addPreferredGap(ComponentPlacement.RELATED)
											.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
												.addComponent(lblCaixasFiltrados)
												.addComponent(lblCaixaDinheiro, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)))
										.addComponent(lblCaixasDinheiro, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)))
								.addGroup(gl_panel.createSequentialGroup()
									.addComponent(lblDinheiro_1_1, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(lblTotalServicoOficina)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(lblTotalPercentualServicoOficina)))))
					.addContainerGap(261, Short.MAX_VALUE))
		);
		// Each GroupLayout is bound to the container passed to its constructor, so each is
		// installed on that same container.
		panel.setLayout(gl_panel);
		setLayout(groupLayout);
	}
}
