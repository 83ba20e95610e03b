package br.com.galrivik.controle;

import br.com.galrivik.model.Produto;
import br.com.galrivik.model.ProdutoComposicao;
import br.com.galrivik.model.ProdutoLote;
import br.com.galrivik.model.VendaCabecalho;
import br.com.galrivik.model.VendaDetalhe;
import br.com.galrivik.model.nfe.NfeDetalhe;
import br.com.galrivik.repository.Produtos;
import br.com.galrivik.repository.ProdutosLote;
import br.com.galrivik.repository.VendasCabecalho;
import br.com.galrivik.security.Logado;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Applies stock movements to product lots for sales, sale reversals and fiscal (NF-e) output.
 */
public class ControleManipularEstoque {

	private VendasCabecalho vendasCabecalho;
	private Produtos produtos;
	private ProdutosLote produtosLote;
	
	public ControleManipularEstoque() {
		vendasCabecalho = new VendasCabecalho();
		produtos = new Produtos();
		produtosLote = new ProdutosLote();
	}

	/**
	 * Deducts each sold quantity from the product's lots, lowest id first, then deducts its
	 * composition when the company allows it. A null list does nothing.
	 */
	public void baixarItensEstoque(List<VendaDetalhe> vendaDetalheList) {
		
		if (vendaDetalheList == null)
			return;
		
		for (VendaDetalhe detalhe : vendaDetalheList) {
			
			// Se for Serviço, não baixa estoque
			if (detalhe.getProduto().getCategoria() != null && 
				detalhe.getProduto().getCategoria().getTipoCategoriaProduto().toString().equals("SERVICO")) {
				continue;
			}

			// A null quantity counts as 0, and zero or negative lines are skipped.
			Double qtdRestanteParaBaixar = detalhe.getQuantidade() != null ? detalhe.getQuantidade().doubleValue() : 0.0;

			if (qtdRestanteParaBaixar <= 0.0) continue;
			
			List<ProdutoLote> lotesDoProduto = produtosLote.porIdProdutoComEstoqueList(detalhe.getProduto().getId(), false);
			
			if (lotesDoProduto != null) {
				// Sorting by id takes stock from older lots first. For example, a sale of 5 with
				// lots id 1 holding 3 and id 2 holding 4 leaves them at 0 and 2.
				lotesDoProduto.sort(Comparator.comparing(ProdutoLote::getId));
			}

			if (lotesDoProduto != null) {
				// Varre os lotes disponíveis para cobrir a quantidade da venda
				for (ProdutoLote lote : lotesDoProduto) {
					if (qtdRestanteParaBaixar <= 0.0) break; // Se a quantidade foi totalmente baixada, sai do loop

					Double qtdAtualNoLote = lote.getQuantidade() != null ? lote.getQuantidade().doubleValue() : 0.0;
					if (qtdAtualNoLote > 0) {
						// Determina quanto será retirado deste lote (o mínimo entre o que tem e o que falta baixar)
						Double qtdABaixarDesteLote = Math.min(qtdAtualNoLote, qtdRestanteParaBaixar);

						// Atualiza a quantidade do lote
						lote.setQuantidade(qtdAtualNoLote - qtdABaixarDesteLote);

						// The lot is marked as not synced so that the change is sent later.
						lote.setSinc(false);
						produtosLote.guardarSemConfirmacao(lote);
						
						// Subtrai o que foi baixado do lote da quantidade restante
						qtdRestanteParaBaixar -= qtdABaixarDesteLote;
					}
				}
			}
			
			// Executa baixa da composição caso empresa logada permita
			if (Logado.getEmpresa().isBaixaComposicaoVenda()) {
				// Runs even when the lots could not cover the full quantity. Any shortfall is not
				// recorded.
				baixarComposicao(detalhe.getProduto(), detalhe.getQuantidade());
			}
		}
	}
	
	/**
	 * Deducts the quantity sold times each component quantity from the base product's lots, lowest
	 * id first. For example, 2 sold with 1.5 per unit takes 3.
	 */
	private void baixarComposicao(Produto produtoPai, Double quantidadeVendida) {
		if (produtoPai.getProdutoComposicaoList() == null)
			return;
		
		for (ProdutoComposicao composicao : produtoPai.getProdutoComposicaoList()) {
			if (composicao.getProdutoBase() == null)
				continue;
			
			Produto produtoBase = composicao.getProdutoBase();
			Double qtdComposicao = composicao.getQuantidade() != null ? composicao.getQuantidade().doubleValue() : 0.0;
			
			// Calcula a quantidade total necessária do produto base (Qtd Venda * Qtd na Composição)
			Double qtdRestanteParaBaixar = quantidadeVendida * qtdComposicao;
			
			// A zero or null component quantity gives 0, so the component is skipped.
			if (qtdRestanteParaBaixar <= 0) continue;
			
			List<ProdutoLote> lotesBase = produtosLote.porIdProdutoComEstoqueList(produtoBase.getId(), false);
			
			if (lotesBase != null) {
				lotesBase.sort(Comparator.comparing(ProdutoLote::getId));
				
				for (ProdutoLote loteBase : lotesBase) {
					if (qtdRestanteParaBaixar <= 0) break;
					
					Double qtdAtual = loteBase.getQuantidade() != null ? loteBase.getQuantidade().doubleValue() : 0.0;
					if (qtdAtual > 0) {
						Double qtdABaixarDesteLote = Math.min(qtdAtual, qtdRestanteParaBaixar);
						loteBase.setQuantidade(qtdAtual - qtdABaixarDesteLote);
						loteBase.setSinc(false);
						produtosLote.guardarSemConfirmacao(loteBase);
						qtdRestanteParaBaixar -= qtdABaixarDesteLote;
					}
				}
			}
		}
	}
	
	/**
	 * Returns the stock of each item in a sale, reloading the sale first. Service items are
	 * skipped.
	 */
	public void retornarItemEstoque(VendaCabecalho vendaCabecalho) {
		vendaCabecalho = vendasCabecalho.porId(vendaCabecalho.getId());

		for (VendaDetalhe vDetalhe : vendaCabecalho.getVendaDetalheList()) {
			
			// Se for serviço, não devolve estoque
			if (vDetalhe.getProduto().getCategoria() != null && 
				vDetalhe.getProduto().getCategoria().getTipoCategoriaProduto().toString().equals("SERVICO")) {
				continue;
			}

			Produto produto = produtos.porId(vDetalhe.getProduto().getId());
			Double qtdDevolucao = vDetalhe.getQuantidade() != null ? vDetalhe.getQuantidade().doubleValue() : 0.0;

			// Se a venda tinha um lote específico associado, devolve para ele
			if (vDetalhe.getProdutoLote() != null && vDetalhe.getProdutoLote().getId() != null) {
				// The quantity goes back to the lot named on the item. If that lot no longer
				// exists, nothing is returned.
				ProdutoLote lote = produtosLote.porId(vDetalhe.getProdutoLote().getId());

				if (lote != null) {
					// Se o lote ainda existe, apenas insere a quantidade de volta
					Double qtdAtual = lote.getQuantidade() != null ? lote.getQuantidade().doubleValue() : 0.0;
					lote.setQuantidade(qtdAtual + qtdDevolucao);
					lote.setSinc(false);
					produtosLote.guardarSemConfirmacao(lote);
				}
			} else {
				// Se não havia lote específico na venda, tenta atualizar o primeiro lote do produto ou cria um novo
				List<ProdutoLote> lotesDoProduto = produtosLote.porIdProdutoComEstoqueList(produto.getId(), false);
				if (lotesDoProduto != null && !lotesDoProduto.isEmpty()) {
					// Adds the quantity to the first lot returned, in whatever order the
					// repository gives.
					ProdutoLote lote = lotesDoProduto.get(0);
					Double qtdAtual = lote.getQuantidade() != null ? lote.getQuantidade().doubleValue() : 0.0;
					lote.setQuantidade(qtdAtual + qtdDevolucao);
					lote.setSinc(false);
					produtosLote.guardarSemConfirmacao(lote);
				} else {
					// With no lot in stock, a new received lot is created to hold the return, with
					// a fiscal quantity of 0.
					ProdutoLote produtoLoteDevolucao = new ProdutoLote();
					produtoLoteDevolucao.setCadastroLote(new Date());
					produtoLoteDevolucao.setEmpresa(Logado.getEmpresa());
					produtoLoteDevolucao.setProduto(produto);
					produtoLoteDevolucao.setQuantidade(qtdDevolucao);
					produtoLoteDevolucao.setQuantidadeComprada(qtdDevolucao);
					produtoLoteDevolucao.setQuantidadeFiscal(0.0);
					produtoLoteDevolucao.setRecebido(true);
					produtoLoteDevolucao.setSinc(false);
					produtoLoteDevolucao.setDevolucao(true);
					
					produtosLote.guardarSemConfirmacao(produtoLoteDevolucao);
				}
			}
			
			// Estornar estoque da composição se houver
			if (produto.getProdutoComposicaoList() != null && Logado.getEmpresa().isBaixaComposicaoVenda()) {
				// Components are always returned to the first base lot found. If the base product
				// has no lots, that part is skipped.
				retornarEstoqueComposicao(produto, vDetalhe);
			}
		}
	}
	
	private void retornarEstoqueComposicao(Produto produto, VendaDetalhe vDetalhe) {
		for (ProdutoComposicao composicao : produto.getProdutoComposicaoList()) {
			if (composicao.getProdutoBase() == null) continue;
			
			Produto produtoBase = composicao.getProdutoBase();
			Double qtdComposicao = composicao.getQuantidade() != null ? composicao.getQuantidade().doubleValue() : 0.0;
			// Multiplies the quantity directly, unlike the null checks used elsewhere.
			Double qtdDevolucaoComposicao = vDetalhe.getQuantidade() * qtdComposicao;
			
			List<ProdutoLote> lotesBase = produtosLote.porIdProdutoComEstoqueList(produtoBase.getId(), false);
			if (lotesBase != null && !lotesBase.isEmpty()) {
				ProdutoLote loteBase = lotesBase.get(0);
				Double qtdAtual = loteBase.getQuantidade() != null ? loteBase.getQuantidade().doubleValue() : 0.0;
				loteBase.setQuantidade(qtdAtual + qtdDevolucaoComposicao);
				loteBase.setSinc(false);
				produtosLote.guardarSemConfirmacao(loteBase);
			}
		}
	}

	/**
	 * Deducts NF-e quantities from the fiscal balance of the lots only, lowest id first. The
	 * physical quantity is left untouched.
	 */
	public void baixarItensExposicao(List<NfeDetalhe> nfeDetalheList) {
		if (nfeDetalheList == null)
			return;

		for (NfeDetalhe detalhe : nfeDetalheList) {

			// Verifica se tem produto vinculado e se tem ID da produto para evitar
			// null pointer
			if (detalhe.getProduto() == null || detalhe.getProduto().getId() == null) {
				continue;
			}

			Double qtdRestanteParaBaixar = detalhe.getQuantidadeComercial() != null ? detalhe.getQuantidadeComercial().doubleValue() : 0.0;

			if (qtdRestanteParaBaixar <= 0.0)
				continue;

			// Consulta a lista de lotes que possuem saldo fiscal do produto
			List<ProdutoLote> lotes = produtosLote.porIdProdutoComEstoqueFiscalList(detalhe.getProduto().getId(), false);

			if (lotes != null) {
				lotes.sort(Comparator.comparing(ProdutoLote::getId));

				// Varre os lotes disponíveis para cobrir a quantidade da exposição fiscal
				for (ProdutoLote lote : lotes) {
					if (qtdRestanteParaBaixar <= 0.0)
						break; // Se a quantidade foi totalmente baixada, sai do loop

					Double qtdFiscalAtual = lote.getQuantidadeFiscal() != null ? lote.getQuantidadeFiscal().doubleValue() : 0.0;

					if (qtdFiscalAtual > 0) {
						// Determina quanto será retirado deste lote (o mínimo entre o que tem e o que
						// falta baixar)
						Double qtdABaixarDesteLote = Math.min(qtdFiscalAtual, qtdRestanteParaBaixar);

						// Atualiza apenas a quantidadeFiscal do lote
						lote.setQuantidadeFiscal(qtdFiscalAtual - qtdABaixarDesteLote);

						lote.setSinc(false);
						produtosLote.guardarSemConfirmacao(lote);

						// Subtrai o que foi baixado do lote da quantidade restante
						qtdRestanteParaBaixar = qtdRestanteParaBaixar - qtdABaixarDesteLote;
					}
				}
			}
		}
	}

}
