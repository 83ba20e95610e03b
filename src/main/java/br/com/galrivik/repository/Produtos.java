/*
 * Loads, saves, copies and deletes Produto records, their lots and composition items through
 * Hibernate. Each call opens its own Session from HibernateUtilLocal and closes it in finally, so
 * every entity handed back is detached. Saving, blocking and copying clear the sinc flag, and the
 * product saves fill a missing company from Logado. Each write runs in one transaction that is
 * rolled back on failure. Errors are handled per method: some show Swing alert dialogs, some print
 * and return null or an empty list, and the stock methods, guardarLista and porCodigo rethrow them
 * unchecked.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Produto;
import br.com.galrivik.model.ProdutoComposicao;
import br.com.galrivik.model.ProdutoLote;
import br.com.galrivik.model.TipoCategoriaProduto;
import br.com.galrivik.model.VendaDetalhe;
import br.com.galrivik.model.nfe.Ncm;
import br.com.galrivik.repository.filter.ProdutoFilter;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.PersistenceException;
import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;

/**
 * Calls share no persistence context, because each method has its own session. An entity loaded by
 * one call must therefore be merged again by the next call that writes it.
 */
public class Produtos implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Helper used by remover and removerSemConfirmacao to find sale items that reference a product
     * before it is deleted.
     */
    private VendasDetalhe vendasDetalhe = new VendasDetalhe();

    // ==================================================================
    // === MÉTODOS CORE (ORM) ===
    // ==================================================================

    /**
     * Salva ou atualiza uma lista de produtos.
     */
    public void guardarLista(List<Produto> lista) {
	// A null or empty list returns before any session is opened, so nothing is written and no
	// error is raised.
	if (lista == null || lista.isEmpty()) {
	    return;
	}

	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    // One transaction covers the whole list, so if any merge fails the rollback also undoes
	    // every product already merged in this call.
	    session.getTransaction().begin();

	    for (Produto produto : lista) {
		// Marks each product as changed since the last sync; buscarTodasProdutosSincFalse later
		// selects products in this state.
		produto.setSinc(Boolean.FALSE);

		// Only a missing company is set to the logged company; a product that already has one
		// keeps it.
		if (produto.getEmpresa() == null) {
		    produto.setEmpresa(Logado.getEmpresa());
		}

		// The managed copy returned by merge is discarded, so the caller's objects stay detached
		// and do not receive ids generated by this insert.
		session.merge(produto);
	    }

	    session.getTransaction().commit();

	} catch (Exception e) {
	    if (session.getTransaction() != null && session.getTransaction().isActive()) {
		session.getTransaction().rollback();
	    }
	    // Unlike the single-product save, a failure here is not shown in a dialog but rethrown
	    // unchecked, with the original exception kept as the cause.
	    throw new RuntimeException("Erro ao salvar lista de produtos: " + e.getMessage(), e);
	} finally {
	    session.close();
	}
    }

    /**
     * Salva ou atualiza um único produto.
     */
    public Produto guardar(Produto produto) {
	// The flag and company are set on the caller's object before the session opens, so they stay
	// changed even when the save fails.
	produto.setSinc(Boolean.FALSE);

	if (produto.getEmpresa() == null) {
	    produto.setEmpresa(Logado.getEmpresa());
	}

	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    session.getTransaction().begin();
	    // produto is reassigned to the managed copy, so the returned instance carries generated
	    // ids and database state. Callers should use the return value rather than their argument.
	    produto = (Produto) session.merge(produto);
	    session.getTransaction().commit();

	    // The modal dialog blocks this thread until it is dismissed, and the session stays open
	    // meanwhile because close runs afterwards in finally.
	    AlertaConfirmacao atencao = new AlertaConfirmacao();
	    atencao.setTpMensagem("Produto salvo com sucesso!");
	    atencao.setModal(true);
	    atencao.setLocationRelativeTo(null);
	    atencao.setVisible(true);

	} catch (Exception e) {
	    if (session.getTransaction() != null && session.getTransaction().isActive()) {
		session.getTransaction().rollback();
	    }
	    // On failure the stack is printed and shown, nothing is rethrown, and the caller gets back
	    // its own unsaved argument. The return value alone therefore does not tell success from
	    // failure.
	    System.out.println(Stack.getStack(e, null));

	    AlertaAtencao atencao = new AlertaAtencao();
	    atencao.setTpMensagem("Erro ao salvar produto: \n" + Stack.getStack(e, null));
	    atencao.setModal(true);
	    atencao.setLocationRelativeTo(null);
	    atencao.setVisible(true);

	} finally {
	    session.close();
	}

	return produto;
    }

    /**
     * Salva ou atualiza produto sem exibir confirmação de sucesso.
     */
    public Produto guardarSemConfrimacao(Produto produto) {
	// Saves like guardar but shows no success dialog; failures still raise the warning dialog and
	// return the unsaved argument.
	produto.setSinc(Boolean.FALSE);

	if (produto.getEmpresa() == null) {
	    produto.setEmpresa(Logado.getEmpresa());
	}

	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    session.getTransaction().begin();
	    produto = (Produto) session.merge(produto);
	    session.getTransaction().commit();

	} catch (Exception e) {
	    if (session.getTransaction() != null && session.getTransaction().isActive()) {
		session.getTransaction().rollback();
	    }
	    System.out.println(Stack.getStack(e, null));

	    AlertaAtencao atencao = new AlertaAtencao();
	    atencao.setTpMensagem("Erro ao salvar produto: \n" + Stack.getStack(e, null));
	    atencao.setModal(true);
	    atencao.setLocationRelativeTo(null);
	    atencao.setVisible(true);

	} finally {
	    session.close();
	}

	return produto;
    }

    /**
     * Salva ou atualiza uma composição de produto.
     */
    public ProdutoComposicao guardarComposicao(ProdutoComposicao produtoComposicao) {
	// Composition items only get the sync flag cleared; no company is filled in, unlike products.
	produtoComposicao.setSinc(Boolean.FALSE);

	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    session.getTransaction().begin();
	    produtoComposicao = (ProdutoComposicao) session.merge(produtoComposicao);
	    session.getTransaction().commit();
	} catch (Exception e) {
	    if (session.getTransaction() != null && session.getTransaction().isActive()) {
		session.getTransaction().rollback();
	    }

	    // Errors are shown but not rethrown, so on failure the caller receives the argument it
	    // passed, not a managed copy.
	    AlertaAtencao atencao = new AlertaAtencao();
	    atencao.setTpMensagem("Erro ao adicionar o item: \n" + Stack.getStack(e, null));
	    atencao.setModal(true);
	    atencao.setLocationRelativeTo(null);
	    atencao.setVisible(true);

	} finally {
	    session.close();
	}

	return produtoComposicao;
    }

    /**
     * Remove um produto.
     */
    public void remover(Produto produto) {
	// Any sale item that references the product blocks deletion. This is checked before a session
	// is opened, and a null result counts as no links.
	List<VendaDetalhe> vendasDetalheList = vendasDetalhe.buscarVendasDetalhePorProduto(produto);

	if (vendasDetalheList != null && !vendasDetalheList.isEmpty()) {
	    AlertaAtencao atencao = new AlertaAtencao();
	    atencao.setTpMensagem("O produto não pode ser excluído pois possui vínculos de venda!");
	    atencao.setModal(true);
	    atencao.setLocationRelativeTo(null);
	    atencao.setVisible(true);
	} else {
	    Session session = HibernateUtilLocal.getSessionFactory().openSession();
	    try {
		session.getTransaction().begin();
		// delete needs an instance managed by this session, so the detached argument is merged
		// first and the merged copy is deleted.
		Produto produtoGerenciado = (Produto) session.merge(produto);
		session.delete(produtoGerenciado);
		session.getTransaction().commit();

		AlertaConfirmacao atencao = new AlertaConfirmacao();
		atencao.setTpMensagem("Produto excluído com sucesso!");
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);

	    } catch (PersistenceException e) {
		if (session.getTransaction() != null && session.getTransaction().isActive()) {
		    session.getTransaction().rollback();
		}

		AlertaAtencao atencao = new AlertaAtencao();
		atencao.setTpMensagem("O produto não pode ser excluído! \n" + Stack.getStack(e, null));
		atencao.setModal(true);
		atencao.setLocationRelativeTo(null);
		atencao.setVisible(true);

	    } finally {
		session.close();
	    }
	}
    }

    /**
     * Remove um produto sem exibir confirmação de sucesso.
     */
    public void removerSemConfirmacao(Produto produto) {
	// Silent variant: when sale links exist it returns without a message, and a
	// PersistenceException during delete is rolled back and swallowed. Callers cannot tell whether
	// the product was removed.
	List<VendaDetalhe> vendasDetalheList = vendasDetalhe.buscarVendasDetalhePorProduto(produto);

	if (vendasDetalheList == null || vendasDetalheList.isEmpty()) {
	    Session session = HibernateUtilLocal.getSessionFactory().openSession();
	    try {
		session.getTransaction().begin();
		Produto produtoGerenciado = (Produto) session.merge(produto);
		session.delete(produtoGerenciado);
		session.getTransaction().commit();

	    } catch (PersistenceException e) {
		if (session.getTransaction() != null && session.getTransaction().isActive()) {
		    session.getTransaction().rollback();
		}

	    } finally {
		session.close();
	    }
	}
    }

    /**
     * Remove um item da composição.
     */
    public void removerItemComposicao(ProdutoComposicao produtoComposicao) {
	// Unlike product removal, no sale-link check comes before this delete.
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    session.getTransaction().begin();
	    // The item comes detached from another session: it is merged first, since this session (JPA
	    // bootstrap) refuses to delete a detached instance.
	    session.delete(session.merge(produtoComposicao));
	    session.getTransaction().commit();

	    AlertaConfirmacao atencao = new AlertaConfirmacao();
	    atencao.setTpMensagem("Item excluído com sucesso!");
	    atencao.setModal(true);
	    atencao.setLocationRelativeTo(null);
	    atencao.setVisible(true);

	} catch (PersistenceException e) {
	    if (session.getTransaction() != null && session.getTransaction().isActive()) {
		session.getTransaction().rollback();
	    }

	    AlertaAtencao atencao = new AlertaAtencao();
	    atencao.setTpMensagem("O item não pode ser excluído! \n" + Stack.getStack(e, null));
	    atencao.setModal(true);
	    atencao.setLocationRelativeTo(null);
	    atencao.setVisible(true);

	} finally {
	    session.close();
	}
    }

    /**
     * Salva o produto bloqueado.
     */
    public Produto bloquear(Produto produto) {
	// Stores the product exactly as given with sinc cleared; this method changes no other field,
	// so the caller must already have set the blocked state. Unlike guardar, a missing company is
	// not filled in.
	produto.setSinc(Boolean.FALSE);

	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    session.getTransaction().begin();
	    produto = (Produto) session.merge(produto);
	    session.getTransaction().commit();

	    AlertaConfirmacao atencao = new AlertaConfirmacao();
	    atencao.setTpMensagem("Produto bloqueado com sucesso!");
	    atencao.setModal(true);
	    atencao.setLocationRelativeTo(null);
	    atencao.setVisible(true);

	} catch (Exception e) {
	    if (session.getTransaction() != null && session.getTransaction().isActive()) {
		session.getTransaction().rollback();
	    }

	    AlertaAtencao atencao = new AlertaAtencao();
	    atencao.setTpMensagem("Erro ao bloquear produto: \n" + Stack.getStack(e, null));
	    atencao.setModal(true);
	    atencao.setLocationRelativeTo(null);
	    atencao.setVisible(true);

	} finally {
	    session.close();
	}

	return produto;
    }

    /**
     * Copia um produto.
     */
    public void copiar(Produto produto) {
	// Clearing the id makes persist insert a new row instead of updating the source. For example,
	// an object with id 42 gets a newly generated id, so the caller's object becomes the copy.
	produto.setSinc(Boolean.FALSE);
	produto.setId(null);

	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    session.getTransaction().begin();
	    session.persist(produto);
	    session.getTransaction().commit();

	} catch (Exception e) {
	    if (session.getTransaction() != null && session.getTransaction().isActive()) {
		session.getTransaction().rollback();
	    }

	    AlertaAtencao atencao = new AlertaAtencao();
	    atencao.setTpMensagem("Erro ao copiar produto: \n" + Stack.getStack(e, null));
	    atencao.setModal(true);
	    atencao.setLocationRelativeTo(null);
	    atencao.setVisible(true);

	} finally {
	    session.close();
	}
    }

    /**
     * Copia um produto sem exibir alerta.
     */
    public void copiarSemAlerta(Produto produto) {
	// Same insert as copiar, but failures are rolled back and swallowed with no message, leaving
	// the caller's object with a null id.
	produto.setSinc(Boolean.FALSE);
	produto.setId(null);

	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    session.getTransaction().begin();
	    session.persist(produto);
	    session.getTransaction().commit();

	} catch (Exception e) {
	    if (session.getTransaction() != null && session.getTransaction().isActive()) {
		session.getTransaction().rollback();
	    }

	} finally {
	    session.close();
	}
    }

    // ==================================================================
    // === MÉTODOS AUXILIARES / CONTROLE (ORM) ===
    // ==================================================================

    /**
     * Busca um produto por ID.
     */
    public Produto porId(Long id) {
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    // get returns null when no row has this id; the entity is detached once finally closes the
	    // session.
	    return session.get(Produto.class, id);
	} catch (Exception e) {
	    AlertaAtencao atencao = new AlertaAtencao();
	    atencao.setTpMensagem("Erro ao buscar produto por id: \n" + Stack.getStack(e, null));
	    atencao.setModal(true);
	    atencao.setLocationRelativeTo(null);
	    atencao.setVisible(true);
	    // A lookup error is shown in a dialog and reported to the caller as null, the same as a
	    // missing id.
	    return null;
	} finally {
	    session.close();
	}
    }

    /**
     * Atualiza o produto sem alterar o sinc.
     */
    public Produto updateSinc(Produto produto) {
	// Unlike the other saves, sinc is left as the caller set it, so a value such as true is stored
	// as is. The company is not defaulted either.
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    session.getTransaction().begin();
	    produto = (Produto) session.merge(produto);
	    session.getTransaction().commit();
	} catch (Exception e) {
	    if (session.getTransaction() != null && session.getTransaction().isActive()) {
		session.getTransaction().rollback();
	    }

	    AlertaAtencao atencao = new AlertaAtencao();
	    atencao.setTpMensagem("Erro ao salvar sinc produto: \n" + Stack.getStack(e, null));
	    atencao.setModal(true);
	    atencao.setLocationRelativeTo(null);
	    atencao.setVisible(true);

	} finally {
	    session.close();
	}

	return produto;
    }

    // ==================================================================
    // === MÉTODOS DE ESTOQUE (ORM) ===
    // ==================================================================

    /**
     * Baixa de estoque do produto.
     */
    public void baixarEstoque(Produto produto, Double quantidade) {
	// Null, zero or negative quantities are ignored before a session opens; for example, 0.0 or
	// -1.0 leaves stock untouched.
	if (quantidade == null || quantidade <= 0) {
	    return;
	}

	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    session.getTransaction().begin();

	    // The debit works on the managed copy so that the changes made by Produto.baixarEstoque
	    // are tracked by this session.
	    Produto produtoGerenciado = (Produto) session.merge(produto);

	    if (produtoGerenciado.getProdutoLoteList() != null) {
		// Calling size() loads the lot collection, if it is lazy, while the session is still open,
		// so the in-memory debit sees the lots stored in the database.
		produtoGerenciado.getProdutoLoteList().size();
	    }

	    produtoGerenciado.baixarEstoque(quantidade);

	    if (produtoGerenciado.getProdutoLoteList() != null) {
		// Each lot is merged explicitly so that lot changes made by the debit are part of this
		// commit.
		for (ProdutoLote lote : produtoGerenciado.getProdutoLoteList()) {
		    session.merge(lote);
		}
	    }

	    session.getTransaction().commit();

	} catch (Exception e) {
	    if (session.getTransaction() != null && session.getTransaction().isActive()) {
		session.getTransaction().rollback();
	    }
	    // Any failure rolls back the whole debit across all lots and is rethrown unchecked, so the
	    // caller must handle it.
	    throw new RuntimeException("Erro ao baixar estoque do produto: " + e.getMessage(), e);
	} finally {
	    session.close();
	}
    }

    /**
     * Baixa do estoque fiscal/expositor dos lotes.
     */
    public void baixarExpositorLote(Produto produto, Double quantidade) {
	if (quantidade == null || quantidade <= 0) {
	    return;
	}

	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    session.getTransaction().begin();

	    Produto produtoGerenciado = (Produto) session.merge(produto);

	    if (produtoGerenciado.getProdutoLoteList() != null) {
		produtoGerenciado.getProdutoLoteList().size();
	    }

	    // Only this debit call differs from baixarEstoque; the quantity guard, lot loading, lot
	    // merging and error handling are the same.
	    produtoGerenciado.baixarExpositorLote(quantidade);

	    // Persiste as alterações nos lotes
	    if (produtoGerenciado.getProdutoLoteList() != null) {
		for (ProdutoLote lote : produtoGerenciado.getProdutoLoteList()) {
		    session.merge(lote);
		}
	    }

	    session.getTransaction().commit();

	} catch (Exception e) {
	    if (session.getTransaction() != null && session.getTransaction().isActive()) {
		session.getTransaction().rollback();
	    }
	    throw new RuntimeException("Erro ao baixar estoque fiscal/expositor: " + e.getMessage(), e);
	} finally {
	    session.close();
	}
    }

    /**
     * Adiciona estoque (Estorno de venda).
     */
    public void adicionarEstoque(Produto produto, VendaDetalhe vendaDetalhe) {
	// Nothing is restored when the sale item or its lot is absent, and no session is opened.
	if (vendaDetalhe == null || vendaDetalhe.getProdutoLote() == null) {
	    return;
	}

	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    session.getTransaction().begin();

	    // The lot is managed after merge, so the quantity and flag set below are flushed at commit
	    // without an explicit update.
	    ProdutoLote loteGerenciado = (ProdutoLote) session.merge(vendaDetalhe.getProdutoLote());

	    Double qtdAtual = loteGerenciado.getQuantidade();
	    if (qtdAtual == null) {
		qtdAtual = 0.0;
	    }

	    // Adds the sold quantity back; for example, a lot at 5.0 with an item of 2.0 becomes 7.0.
	    // Unlike the overload, a null item quantity is not defaulted here, so unboxing fails and
	    // the error ends in the rethrown exception.
	    loteGerenciado.setQuantidade(qtdAtual + vendaDetalhe.getQuantidade());
	    loteGerenciado.setSinc(Boolean.FALSE);

	    session.getTransaction().commit();

	} catch (Exception e) {
	    if (session.getTransaction() != null && session.getTransaction().isActive()) {
		session.getTransaction().rollback();
	    }
	    throw new RuntimeException("Erro ao adicionar estoque (estorno): " + e.getMessage(), e);
	} finally {
	    session.close();
	}
    }

    /**
     * Adiciona estoque (Estorno de venda sobrecarga).
     */
    public void adicionarEstoque(VendaDetalhe vendaDetalhe) {
	if (vendaDetalhe == null || vendaDetalhe.getProdutoLote() == null) {
	    return;
	}

	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    session.getTransaction().begin();

	    ProdutoLote loteGerenciado = (ProdutoLote) session.merge(vendaDetalhe.getProdutoLote());
	    // The item is pointed at the managed lot, so after the call the caller's sale item holds
	    // the lot instance with the new quantity.
	    vendaDetalhe.setProdutoLote(loteGerenciado);

	    Double qtdAtual = loteGerenciado.getQuantidade();
	    if (qtdAtual == null) {
		qtdAtual = 0.0;
	    }

	    // A null item quantity counts as 0.0, so the lot keeps its quantity and only its sync flag
	    // changes.
	    Double qtdEstorno = vendaDetalhe.getQuantidade();
	    if (qtdEstorno == null) {
		qtdEstorno = 0.0;
	    }

	    loteGerenciado.setQuantidade(qtdAtual + qtdEstorno);
	    loteGerenciado.setSinc(Boolean.FALSE);

	    session.getTransaction().commit();

	} catch (Exception e) {
	    if (session.getTransaction() != null && session.getTransaction().isActive()) {
		session.getTransaction().rollback();
	    }
	    throw new RuntimeException("Erro ao adicionar estoque (estorno): " + e.getMessage(), e);
	} finally {
	    session.close();
	}
    }

    // ==================================================================
    // === MÉTODOS DE BUSCA E FILTRO ===
    // ==================================================================

    public List<Produto> porNcm(Ncm ncm) {
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    Criteria criteria = session.createCriteria(Produto.class);
	    // Compares ncm by entity equality across every company, since no company restriction is
	    // added; errors are printed and yield an empty list.
	    criteria.add(Restrictions.eq("ncm", ncm));
	    return criteria.list();
	} catch (Exception e) {
	    e.printStackTrace();
	    return new ArrayList<>();
	} finally {
	    session.close();
	}
    }

    public List<Produto> porCodigo(String codigo) {
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    // The same uppercased value is compared against both codigo and codigoRef, and only active
	    // products of the logged company qualify.
	    String hql = "FROM Produto WHERE empresa = :empresa AND ativo = true AND (codigo = :codigo OR codigoRef = :codigo)";

	    List<Produto> list = session.createQuery(hql, Produto.class)
		    .setParameter("codigo", codigo.toUpperCase())
		    .setParameter("empresa", Logado.getEmpresa())
		    .list();

	    // No match returns null, not an empty list, so callers must check for null.
	    return (list != null && !list.isEmpty()) ? list : null;

	} catch (Exception e) {
	    // A null codigo fails at toUpperCase and also ends here, rethrown with the searched code
	    // in the message.
	    throw new RuntimeException("Erro ao buscar produto por código: " + codigo, e);
	} finally {
	    session.close();
	}
    }

    public List<Produto> porCodigoEan(String codigo) {
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    // Matches active products of the logged company whose EAN equals the uppercased code. It
	    // returns null when none match, and errors are shown in a plain JOptionPane and also give
	    // null.
	    List<Produto> list = session
		    .createQuery("from Produto where ativo = 1 AND codigoEan = :codigoEan AND empresa = :empresa")
		    .setParameter("codigoEan", codigo.toUpperCase())
		    .setParameter("empresa", Logado.getEmpresa())
		    .list();

	    return (list != null && !list.isEmpty()) ? list : null;
	} catch (NoResultException nre) {
	    return null;
	} catch (Exception e) {
	    JOptionPane.showMessageDialog(null, "Erro ao buscar por EAN: " + e.getMessage());
	    return null;
	} finally {
	    session.close();
	}
    }

    public Produto porCodigoOuNome(String codigo, String nome, String ean) {
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    Criteria criteria = session.createCriteria(Produto.class);

	    // Name and EAN are alternatives, so a product matching either one qualifies.
	    Disjunction or = Restrictions.disjunction();

	    if (StringUtils.isNotBlank(nome)) {
		// MatchMode.EXACT adds no wildcards, so the whole name must match.
		or.add(Restrictions.like("nome", nome, MatchMode.EXACT));
	    }
	    // The literal SEM GTIN, in any letter case, is skipped like a blank EAN.
	    if (StringUtils.isNotBlank(ean) && !(StringUtils.equalsAnyIgnoreCase(ean, "SEM GTIN"))) {
		// A 14-character value is searched without its first character; for example,
		// 01234567890123 is searched as 1234567890123. Values of any other length are used as
		// given.
		if (ean.length() == 14) {
		    or.add(Restrictions.eq("codigoEan", ean.substring(1)));
		} else {
		    or.add(Restrictions.eq("codigoEan", ean));
		}
	    }

	    criteria.add(or);

	    // When the user's cargo does not allow products of several companies, results are limited
	    // to the logged company; otherwise every company is searched.
	    if (!Logado.getUsuario().getCargo().getMultiempresaProdutos()) {
		criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
	    }

	    List<?> lista = criteria.list();
	    // Only the first row is returned. No order is set, so when several products match, the
	    // database decides which one comes first.
	    return (lista != null && !lista.isEmpty()) ? (Produto) lista.get(0) : null;

	} catch (Exception e) {
	    JOptionPane.showMessageDialog(null, "Erro ao buscar produto: " + e.getMessage());
	    return null;
	} finally {
	    session.close();
	}
    }

    public List<Produto> todosAtivos() {
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    List<Produto> list = session.createQuery("FROM Produto WHERE ativo = 1 AND empresa = :empresa")
		    .setParameter("empresa", Logado.getEmpresa())
		    .list();
	    // Never returns null: no rows and any error both give an empty list.
	    return (list != null) ? list : new ArrayList<>();
	} catch (NoResultException nre) {
	    return new ArrayList<>();
	} catch (Exception e) {
	    e.printStackTrace();
	    return new ArrayList<>();
	} finally {
	    session.close();
	}
    }

    public List<Produto> filtrados(ProdutoFilter filtro) {
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    Criteria criteria = session.createCriteria(Produto.class);
	    // DISTINCT_ROOT_ENTITY removes, in memory after the query, repeated Produto rows that
	    // joins can produce.
	    criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);

	    Disjunction or = Restrictions.disjunction();
	    // Tracks whether any text field was filled, so the OR group is attached only when text
	    // alternatives were requested.
	    boolean hasTextFilter = false;

	    // All text fields share one complementar mode. Mode 0 finds the words in order, 1 means
	    // starts with, 2 ends with, 3 exact, and 4 a code>details pair; any other value adds
	    // nothing for the field.
	    if (StringUtils.isNotBlank(filtro.getCodigo())) {
		hasTextFilter = true;
		int complementar = filtro.getComplementar();
		if (complementar == 0) { // Contendo
		    // Words are joined with %, and blanks from repeated spaces are skipped; for example,
		    // 'ab  cd' becomes %ab%cd%. ANYWHERE wraps this again, so both words must appear in
		    // this order, ignoring case, with anything between them.
		    String[] partes = filtro.getCodigo().split(" ");
		    StringBuilder pesquisa = new StringBuilder("%");
		    for (String parte : partes) {
			if (StringUtils.isNotBlank(parte)) {
			    pesquisa.append(parte).append("%");
			}
		    }
		    or.add(Restrictions.ilike("codigo", pesquisa.toString(), MatchMode.ANYWHERE));
		} else if (complementar == 1) {
		    or.add(Restrictions.ilike("codigo", filtro.getCodigo(), MatchMode.START));
		} else if (complementar == 2) {
		    or.add(Restrictions.ilike("codigo", filtro.getCodigo(), MatchMode.END));
		} else if (complementar == 3) {
		    or.add(Restrictions.ilike("codigo", filtro.getCodigo(), MatchMode.EXACT));
		} else if (complementar == 4) { // Código + Detalhes
		    // Splits at the first > only; for example, 'A12 > azul' finds codigo containing A12
		    // AND detalhes containing azul. Without a >, or with either side blank, nothing is
		    // added.
		    String[] split = filtro.getCodigo().split(">", 2);
		    if (split.length == 2) {
			String cod = split[0].trim();
			String det = split[1].trim();
			if (StringUtils.isNotBlank(cod) && StringUtils.isNotBlank(det)) {
			    Criterion c = Restrictions.and(
				    Restrictions.ilike("codigo", cod, MatchMode.ANYWHERE),
				    Restrictions.ilike("detalhes", det, MatchMode.ANYWHERE));
			    or.add(c);
			}
		    }
		}
	    }

	    // codigoRef uses the same modes as codigo, and each filled field adds its own alternative
	    // to the OR group.
	    if (StringUtils.isNotBlank(filtro.getCodigoRef())) {
		hasTextFilter = true;
		int complementar = filtro.getComplementar();
		if (complementar == 0) {
		    String[] partes = filtro.getCodigoRef().split(" ");
		    StringBuilder pesquisa = new StringBuilder("%");
		    for (String parte : partes) {
			if (StringUtils.isNotBlank(parte)) {
			    pesquisa.append(parte).append("%");
			}
		    }
		    or.add(Restrictions.ilike("codigoRef", pesquisa.toString(), MatchMode.ANYWHERE));
		} else if (complementar == 1) {
		    or.add(Restrictions.ilike("codigoRef", filtro.getCodigoRef(), MatchMode.START));
		} else if (complementar == 2) {
		    or.add(Restrictions.ilike("codigoRef", filtro.getCodigoRef(), MatchMode.END));
		} else if (complementar == 3) {
		    or.add(Restrictions.ilike("codigoRef", filtro.getCodigoRef(), MatchMode.EXACT));
		} else if (complementar == 4) {
		    String[] split = filtro.getCodigoRef().split(">", 2);
		    if (split.length == 2) {
			String cod = split[0].trim();
			String det = split[1].trim();
			if (StringUtils.isNotBlank(cod) && StringUtils.isNotBlank(det)) {
			    Criterion c = Restrictions.and(
				    Restrictions.ilike("codigoRef", cod, MatchMode.ANYWHERE),
				    Restrictions.ilike("detalhes", det, MatchMode.ANYWHERE));
			    or.add(c);
			}
		    }
		}
	    }

	    // Barcode text is matched against codigoEan with the same five modes.
	    if (StringUtils.isNotBlank(filtro.getCodigoBarras())) {
		hasTextFilter = true;
		int complementar = filtro.getComplementar();
		if (complementar == 0) {
		    String[] partes = filtro.getCodigoBarras().split(" ");
		    StringBuilder pesquisa = new StringBuilder("%");
		    for (String parte : partes) {
			if (StringUtils.isNotBlank(parte)) {
			    pesquisa.append(parte).append("%");
			}
		    }
		    or.add(Restrictions.ilike("codigoEan", pesquisa.toString(), MatchMode.ANYWHERE));
		} else if (complementar == 1) {
		    or.add(Restrictions.ilike("codigoEan", filtro.getCodigoBarras(), MatchMode.START));
		} else if (complementar == 2) {
		    or.add(Restrictions.ilike("codigoEan", filtro.getCodigoBarras(), MatchMode.END));
		} else if (complementar == 3) {
		    or.add(Restrictions.ilike("codigoEan", filtro.getCodigoBarras(), MatchMode.EXACT));
		} else if (complementar == 4) {
		    String[] split = filtro.getCodigoBarras().split(">", 2);
		    if (split.length == 2) {
			String cod = split[0].trim();
			String det = split[1].trim();
			if (StringUtils.isNotBlank(cod) && StringUtils.isNotBlank(det)) {
			    Criterion c = Restrictions.and(
				    Restrictions.ilike("codigoEan", cod, MatchMode.ANYWHERE),
				    Restrictions.ilike("detalhes", det, MatchMode.ANYWHERE));
			    or.add(c);
			}
		    }
		}
	    }

	    // Name searches follow the same modes; in mode 4 the left part is matched against nome
	    // instead of a code.
	    if (StringUtils.isNotBlank(filtro.getNome())) {
		hasTextFilter = true;
		int complementar = filtro.getComplementar();
		if (complementar == 0) {
		    String[] partes = filtro.getNome().split(" ");
		    StringBuilder pesquisa = new StringBuilder("%");
		    for (String parte : partes) {
			if (StringUtils.isNotBlank(parte)) {
			    pesquisa.append(parte).append("%");
			}
		    }
		    or.add(Restrictions.ilike("nome", pesquisa.toString(), MatchMode.ANYWHERE));
		} else if (complementar == 1) {
		    or.add(Restrictions.ilike("nome", filtro.getNome(), MatchMode.START));
		} else if (complementar == 2) {
		    or.add(Restrictions.ilike("nome", filtro.getNome(), MatchMode.END));
		} else if (complementar == 3) {
		    or.add(Restrictions.ilike("nome", filtro.getNome(), MatchMode.EXACT));
		} else if (complementar == 4) {
		    String[] split = filtro.getNome().split(">", 2);
		    if (split.length == 2) {
			String n = split[0].trim();
			String det = split[1].trim();
			if (StringUtils.isNotBlank(n) && StringUtils.isNotBlank(det)) {
			    Criterion c = Restrictions.and(
				    Restrictions.ilike("nome", n, MatchMode.ANYWHERE),
				    Restrictions.ilike("detalhes", det, MatchMode.ANYWHERE));
			    or.add(c);
			}
		    }
		}
	    }

	    // For detalhes only modes 0 to 3 apply; mode 4 adds nothing for this field.
	    if (StringUtils.isNotBlank(filtro.getDetalhes())) {
		hasTextFilter = true;
		int complementar = filtro.getComplementar();
		if (complementar == 0) {
		    String[] partes = filtro.getDetalhes().split(" ");
		    StringBuilder pesquisa = new StringBuilder("%");
		    for (String parte : partes) {
			if (StringUtils.isNotBlank(parte)) {
			    pesquisa.append(parte).append("%");
			}
		    }
		    or.add(Restrictions.ilike("detalhes", pesquisa.toString(), MatchMode.ANYWHERE));
		} else if (complementar == 1) {
		    or.add(Restrictions.ilike("detalhes", filtro.getDetalhes(), MatchMode.START));
		} else if (complementar == 2) {
		    or.add(Restrictions.ilike("detalhes", filtro.getDetalhes(), MatchMode.END));
		} else if (complementar == 3) {
		    or.add(Restrictions.ilike("detalhes", filtro.getDetalhes(), MatchMode.EXACT));
		}
	    }

	    // Text alternatives are ORed together, while every filter below is ANDed with that group.
	    // For example, with nome and codigo both filled, a product matching either one passes, and
	    // category or brand then narrows the result.
	    if (hasTextFilter) {
		criteria.add(or);
	    }

	    // Adiciona outros filtros (IDs, Enums)
	    if (StringUtils.isNotBlank(filtro.getTamanho())) {
		// Size must match exactly.
		criteria.add(Restrictions.eq("tamanho", filtro.getTamanho()));
	    }
	    if (filtro.getCategoria() != null) {
		criteria.add(Restrictions.eq("categoria", filtro.getCategoria()));
	    }
	    if (filtro.getTipoCategoriaProduto() != null) {
		// The category alias is left-joined only when a type filter is requested, so the
		// c.tipoCategoriaProduto path exists only in that case.
		criteria.createAlias("categoria", "c", JoinType.LEFT_OUTER_JOIN);
		String tipo = filtro.getTipoCategoriaProduto();
		// The type arrives as display text and is mapped to the enum by exact string equality. A
		// different spelling or case adds the join but no restriction.
		if ("Produto acabado".equals(tipo)) {
		    criteria.add(Restrictions.eq("c.tipoCategoriaProduto", TipoCategoriaProduto.PRODUTO_ACABADO));
		} else if ("Matéria prima".equals(tipo)) {
		    criteria.add(Restrictions.eq("c.tipoCategoriaProduto", TipoCategoriaProduto.MATERIA_PRIMA));
		} else if ("Serviço".equals(tipo)) {
		    criteria.add(Restrictions.eq("c.tipoCategoriaProduto", TipoCategoriaProduto.SERVICO));
		}
	    }
	    if (filtro.getMarca() != null) {
		criteria.add(Restrictions.eq("marca", filtro.getMarca()));
	    }
	    if (filtro.getUnidade() != null) {
		criteria.add(Restrictions.eq("unidade", filtro.getUnidade()));
	    }
	    // A false or null flag leaves both active and inactive products in the result.
	    if (Boolean.TRUE.equals(filtro.getExibirSomenteAtivos())) {
		criteria.add(Restrictions.eq("ativo", true));
	    }

	    // Lógica de Multiempresa
	    if (!Logado.getUsuario().getCargo().getMultiempresaProdutos()) {
		// Same company rule as porCodigoOuNome, based on the user's cargo.
		criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
	    }

	    // Ordenação
	    switch (filtro.getOrdenarPor()) {
	    // Sort option 1 orders by codigoRef and 2 by codigo; any other value orders by nome.
	    case 1:
		criteria.addOrder(Order.asc("codigoRef"));
		break;
	    case 2:
		criteria.addOrder(Order.asc("codigo"));
		break;
	    default:
		criteria.addOrder(Order.asc("nome"));
		break;
	    }

	    if (Boolean.TRUE.equals(filtro.getExibirSomenteParticipantesSNGPC())) {
		criteria.add(Restrictions.eq("participarInventarioSngpc", true));
	    }

	    if (Boolean.TRUE.equals(filtro.getExibirSomenteDispositivosMoveis())) {
		criteria.add(Restrictions.eq("visivelVendaMovel", true));
	    }

	    if (Boolean.TRUE.equals(filtro.getExibirSomenteProdutosPesaveis())) {
		criteria.add(Restrictions.eq("pesavel", true));
	    }

	    // The filters after this query run in memory on the loaded list, using totals the entity
	    // computes rather than SQL conditions.
	    List<Produto> listRetorno = criteria.list();

	    if (Boolean.TRUE.equals(filtro.getExibirSomenteServicos())) {
		// Keeps only products whose category type is SERVICO; products without a category are
		// dropped.
		listRetorno.removeIf(produto -> produto.getCategoria() == null
			|| !TipoCategoriaProduto.SERVICO.equals(produto.getCategoria().getTipoCategoriaProduto()));
	    }

	    // Filtra por estoque
	    if (Boolean.TRUE.equals(filtro.getExibirSomenteComEstoque())) {
		// Services are always kept. Other products are removed when getEstoqueTotal is 0 or below;
		// for example, -1.0 and 0.0 go while 0.5 stays.
		listRetorno.removeIf(produto -> {
		    boolean isServico = produto.getCategoria() != null
			    && TipoCategoriaProduto.SERVICO.equals(produto.getCategoria().getTipoCategoriaProduto());
		    if (isServico) {
			return false;
		    }
		    return produto.getEstoqueTotal() <= 0;
		});
	    }

	    if (Boolean.TRUE.equals(filtro.getExibirSomenteSemEstoque())) {
		// The reverse of the previous filter: non-service products with positive total stock are
		// removed. With both stock flags set, only services remain.
		listRetorno.removeIf(produto -> {
		    boolean isServico = produto.getCategoria() != null
			    && TipoCategoriaProduto.SERVICO.equals(produto.getCategoria().getTipoCategoriaProduto());
		    if (isServico) {
			return false;
		    }
		    return produto.getEstoqueTotal() > 0;
		});
	    }

	    if (Boolean.TRUE.equals(filtro.getExibirSomenteFiscais())) {
		// Removes any product whose fiscal total is 0 or below, with no exception for services.
		listRetorno.removeIf(produto -> produto.getEstoqueFiscalTotal() <= 0);
	    }

	    return (listRetorno != null) ? listRetorno : new ArrayList<>();

	} catch (Exception e) {
	    e.printStackTrace();
	    return new ArrayList<>();
	} finally {
	    session.close();
	}
    }

    public List<Produto> buscaInicial(ProdutoFilter filtro) {
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    Criteria criteria = session.createCriteria(Produto.class);

	    Disjunction or = Restrictions.disjunction();

	    if (StringUtils.isNotBlank(filtro.getCodigo())) {
		// Every filled field, category and brand included, is an alternative, so matching any
		// single one is enough. codigo must equal the uppercased value, while codigoRef, nome and
		// detalhes match anywhere, ignoring case.
		or.add(Restrictions.eq("codigo", filtro.getCodigo().toUpperCase()));
	    }
	    if (StringUtils.isNotBlank(filtro.getCodigoRef())) {
		or.add(Restrictions.ilike("codigoRef", filtro.getCodigoRef().toUpperCase(), MatchMode.ANYWHERE));
	    }
	    if (StringUtils.isNotBlank(filtro.getNome())) {
		or.add(Restrictions.ilike("nome", filtro.getNome(), MatchMode.ANYWHERE));
	    }
	    if (StringUtils.isNotBlank(filtro.getDetalhes())) {
		or.add(Restrictions.ilike("detalhes", filtro.getDetalhes(), MatchMode.ANYWHERE));
	    }
	    if (filtro.getCategoria() != null) {
		or.add(Restrictions.eq("categoria", filtro.getCategoria()));
	    }
	    if (filtro.getMarca() != null) {
		or.add(Restrictions.eq("marca", filtro.getMarca()));
	    }

	    criteria.add(or);

	    // Lógica de Multiempresa
	    if (!Logado.getUsuario().getCargo().getMultiempresaProdutos()) {
		criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
	    }

	    criteria.setMaxResults(50); // Limite para busca inicial
	    // The 50-row limit applies to SQL rows before DISTINCT_ROOT_ENTITY drops repeats in
	    // memory, so fewer than 50 products can come back when joins repeat a product.
	    criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);

	    List<Produto> result = criteria.addOrder(Order.asc("nome")).list();
	    return (result != null) ? result : new ArrayList<>();

	} catch (Exception e) {
	    e.printStackTrace();
	    return new ArrayList<>();
	} finally {
	    session.close();
	}
    }

    public Produto porCodigoDuplicados(Produto p) {
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    // Looks for an active product of the logged company whose codigo equals the candidate's
	    // code with all spaces removed and uppercased; for example, ' ab 12 ' is searched as AB12.
	    // It returns the first match or null, and a null code also ends in null after printing the
	    // error.
	    List<Produto> list = session
		    .createQuery("from Produto where ativo = 1 AND codigo = :codigo AND empresa = :empresa")
		    .setParameter("codigo", p.getCodigo().replace(" ", "").toUpperCase())
		    .setParameter("empresa", Logado.getEmpresa())
		    .list();
	    return (list != null && !list.isEmpty()) ? list.get(0) : null;
	} catch (NoResultException nre) {
	    return null;
	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	} finally {
	    session.close();
	}
    }

    public List<Produto> produtosPesaveis() {
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    Criteria criteria = session.createCriteria(Produto.class);
	    criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);

	    // Selects products flagged pesavel, whether active or not, ordered by nome, with the
	    // company limit set by the user's cargo; errors are shown and give an empty list.
	    criteria.add(Restrictions.eq("pesavel", true));

	    // Lógica de Multiempresa
	    if (!Logado.getUsuario().getCargo().getMultiempresaProdutos()) {
		criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
	    }

	    List<Produto> result = criteria.addOrder(Order.asc("nome")).list();
	    return (result != null) ? result : new ArrayList<>();

	} catch (Exception e) {
	    JOptionPane.showMessageDialog(null, "Erro ao buscar produtos pesáveis: " + e.getMessage());
	    return new ArrayList<>();
	} finally {
	    session.close();
	}
    }

    // ==================================================================
    // === MÉTODOS DE BUSCA ESPECÍFICOS ===
    // ==================================================================

    public List<Produto> buscarTodosProdutosNcmEanValido() {
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    Criteria criteria = session.createCriteria(Produto.class);
	    // Selects every product with a non-null ncm, from any company and whether active or not.
	    criteria.add(Restrictions.isNotNull("ncm"));

	    List<Produto> listp = criteria.list();
	    return (listp != null) ? listp : new ArrayList<>();

	} catch (Exception e) {
	    e.printStackTrace();
	    return new ArrayList<>();
	} finally {
	    session.close();
	}
    }

    public Produto buscarUltimoPorCodigo() {
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    // Sorts the logged company's products by codigo descending and keeps one row, so
	    // uniqueResult does not fail when there are several. It gives null when the company has no
	    // products or on error.
	    Produto produto = (Produto) session
		    .createQuery("FROM Produto WHERE empresa = :empresa ORDER BY codigo DESC")
		    .setParameter("empresa", Logado.getEmpresa())
		    .setMaxResults(1)
		    .uniqueResult();

	    return produto;

	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	} finally {
	    session.close();
	}
    }

    public List<Produto> buscarTodosProdutosNcmNull() {
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    Criteria criteria = session.createCriteria(Produto.class);
	    // Starts from the logged company's active products that have no ncm.
	    criteria.add(Restrictions.isNull("ncm"));
	    criteria.add(Restrictions.eq("ativo", true));
	    criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));

	    List<Produto> listp = criteria.list();
	    if (listp == null) {
		return new ArrayList<>();
	    }

	    // Drops those whose fiscal total is exactly 0.0; negative totals such as -2.0 stay in the
	    // list.
	    listp.removeIf(p -> p.getEstoqueFiscalTotal().doubleValue() == 0.0);

	    return listp;

	} catch (Exception e) {
	    e.printStackTrace();
	    return new ArrayList<>();
	} finally {
	    session.close();
	}
    }

    public List<Produto> buscarTodosProdutosNcmNullMigracao() {
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    Criteria criteria = session.createCriteria(Produto.class);
	    // Selects the logged company's products whose ncmMigracao is set, whatever their ncm
	    // holds.
	    criteria.add(Restrictions.isNotNull("ncmMigracao"));
	    criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));

	    List<Produto> result = criteria.list();
	    return (result != null) ? result : new ArrayList<>();

	} catch (Exception e) {
	    e.printStackTrace();
	    return new ArrayList<>();
	} finally {
	    session.close();
	}
    }

    public List<Produto> buscarEstoqueDesejavelMaiorQueZero() {
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    Criteria criteria = session.createCriteria(Produto.class);
	    // The comparison is strictly greater than zero, and rows with a null estoqueDesejavel fail
	    // the SQL comparison, so they are left out.
	    criteria.add(Restrictions.gt("estoqueDesejavel", Double.valueOf(0)));
	    criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));

	    List<Produto> result = criteria.list();
	    return (result != null) ? result : new ArrayList<>();

	} catch (Exception e) {
	    e.printStackTrace();
	    return new ArrayList<>();
	} finally {
	    session.close();
	}
    }

    public List<Produto> buscarTodasProdutosSincFalse() {
	Session session = HibernateUtilLocal.getSessionFactory().openSession();
	try {
	    // Lists the logged company's products still marked sinc false. The save, block and copy
	    // methods here set that value; updateSinc stores whatever value the caller set.
	    List<Produto> result = session.createQuery("FROM Produto WHERE sinc = false AND empresa = :empresa")
		    .setParameter("empresa", Logado.getEmpresa())
		    .list();
	    return (result != null) ? result : new ArrayList<>();
	} catch (Exception e) {
	    e.printStackTrace();
	    return new ArrayList<>();
	} finally {
	    session.close();
	}
    }
}
