/*
 * Repository for outgoing NF-e headers. It saves a header either strictly or silently. It reads
 * one note by id or by access key, counts authorized notes in a period, and builds dynamic HQL for
 * the outgoing-note search and for the period report. The two builders share condicao, which
 * appends an "and" clause and its parameter only for non-null values. They also share lista, which
 * binds that map to a query in a fresh session. Reads that take no empresa argument are scoped to
 * Logado.getEmpresa().
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.NfeCabecalho;
import br.com.galrivik.repository.filter.NfeCabecalhoFilter;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public class NfesCabecalhos implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Grava cabeçalho e itens (cascade) e devolve a cópia gravada; falha lança RuntimeException. */
	public NfeCabecalho guardar(NfeCabecalho nfeCabecalho) {
		// A note with no company is assigned the logged one before the merge, so the caller's
		// object is changed as well.
		if (nfeCabecalho.getEmpresa() == null) {
			nfeCabecalho.setEmpresa(Logado.getEmpresa());
		}
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			session.getTransaction().begin();
			// merge returns a managed copy and leaves the argument unchanged, so callers must keep
			// the returned object.
			nfeCabecalho = (NfeCabecalho) session.merge(nfeCabecalho);
			session.getTransaction().commit();
			return nfeCabecalho;
		} catch (Exception e) {
			// The rollback comes before the wrap so nothing partial is committed. The original
			// exception stays as the cause.
			session.getTransaction().rollback();
			throw new RuntimeException("Erro ao salvar nf-e: " + Stack.getStack(e, null), e);
		} finally {
			session.close();
		}
	}

	/**
	 * Como guardar, sem interromper a emissão: uma falha fica no console e o objeto recebido volta
	 * sem ser gravado.
	 */
	public NfeCabecalho guardarSilencioso(NfeCabecalho nfeCabecalho) {
		try {
			// A failure's message, which already carries the stack text from guardar, goes to the
			// console. The unsaved argument comes back, possibly with empresa already filled in.
			return guardar(nfeCabecalho);
		} catch (RuntimeException e) {
			System.out.println(e.getMessage());
			return nfeCabecalho;
		}
	}

	public NfeCabecalho porId(Long id) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			return session.get(NfeCabecalho.class, id);
		} finally {
			session.close();
		}
	}

	/** Quantidade de notas autorizadas da empresa com emissão no período. */
	public long quantidadeAutorizadas(br.com.galrivik.model.Empresa empresa, Date de, Date ate) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			// between includes both ends. A count query always yields one row, so uniqueResult
			// does not fail.
			return session.createQuery("select count(n) from NfeCabecalho n where n.empresa = :empresa"
					+ " and n.autorizada = true and n.dataEmissao between :de and :ate", Long.class)
					.setParameter("empresa", empresa).setParameter("de", de).setParameter("ate", ate)
					.uniqueResult();
		} finally {
			session.close();
		}
	}

	/** Nota da empresa logada com essa chave de acesso, ou null. */
	public NfeCabecalho porChaveAcesso(String chave) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			// setMaxResults(1) keeps uniqueResult from throwing if two notes of the company share
			// a key.
			return session.createQuery("from NfeCabecalho n where n.chaveAcessoNfe = :chave and n.empresa = :empresa",
					NfeCabecalho.class).setParameter("chave", chave).setParameter("empresa", Logado.getEmpresa())
					.setMaxResults(1).uniqueResult();
		} finally {
			session.close();
		}
	}

	/** Notas da empresa logada pelo filtro da consulta de NF-e de saída, da mais nova à mais antiga. */
	public List<NfeCabecalho> filtrados(NfeCabecalhoFilter filtro) {
		// The left joins keep notes without a client or sale. distinct removes repeats the joins
		// could create. Notes without numeroNota are never listed.
		StringBuilder hql = new StringBuilder("select distinct n from NfeCabecalho n left join n.cliente c"
				+ " left join n.vendaCabecalho v where n.empresa = :empresa and n.numeroNota is not null");
		Map<String, Object> parametros = new HashMap<>();
		parametros.put("empresa", Logado.getEmpresa());
		condicao(hql, parametros, "n.dataEmissao >= :de", "de", filtro.getDataEmissaoNfeDe());
		condicao(hql, parametros, "n.dataEmissao <= :ate", "ate", filtro.getDataEmissaoNfeAte());
		// A blank search text adds no condition.
		if (filtro.getNomeCliente() != null && !filtro.getNomeCliente().isBlank()) {
			// One text is tried in four ways: as part of the note's or the client's company name,
			// as part of the access key, or as the exact note number. For example, " 123 "
			// searches "%123%" and also the number "123".
			condicao(hql, parametros, "(lower(n.razaoSocial) like :nome or lower(c.razaoSocial) like :nome"
					+ " or n.chaveAcessoNfe like :nome or str(n.numeroNota) = :numero)", "nome",
					"%" + filtro.getNomeCliente().trim().toLowerCase() + "%");
			// The number is compared trimmed but not lowercased. It is added only together with
			// the condition that uses :numero.
			parametros.put("numero", filtro.getNomeCliente().trim());
		}
		// The checked situations are combined with "or". For example, authorized plus canceled
		// appends "and ((n.autorizada = true and (n.cancelada is null or n.cancelada = false)) or
		// n.cancelada = true)". With none checked, situation does not restrict the result.
		List<String> situacoes = new ArrayList<>();
		if (filtro.isExibirAutorizadas()) {
			situacoes.add("(n.autorizada = true and (n.cancelada is null or n.cancelada = false))");
		}
		if (filtro.isExibirCanceladas()) {
			situacoes.add("n.cancelada = true");
		}
		if (filtro.isExibirCorrigidas()) {
			situacoes.add("n.corrigida = true");
		}
		if (!situacoes.isEmpty()) {
			hql.append(" and (").append(String.join(" or ", situacoes)).append(")");
		}
		condicao(hql, parametros, "n.tipoAmbienteNfe = :ambiente", "ambiente", filtro.getAmbiente());
		// A condition on c or v turns the left join into a filter, so notes without a client or
		// sale drop out once it is set.
		condicao(hql, parametros, "c.cidadeId = :cidade", "cidade", filtro.getCidade());
		condicao(hql, parametros, "c.estado = :estado", "estado", filtro.getEstado());
		condicao(hql, parametros, "c.rota = :rota", "rota", filtro.getRota());
		condicao(hql, parametros, "v.formaPagamento = :forma", "forma", filtro.getFormaPagamento());
		condicao(hql, parametros, "n.tipoFormaPagamentoNfe = :tipoForma", "tipoForma", filtro.getTipoFormaPagamento());
		condicao(hql, parametros, "v.usuario = :usuario", "usuario", filtro.getUsuario());
		condicao(hql, parametros, "v.tipoVenda = :tipoVenda", "tipoVenda", filtro.getTipoVenda());
		condicao(hql, parametros, "v.categoriaVenda = :categoria", "categoria", filtro.getCategoriaVenda());
		// Ordering is appended last because every condicao call appends an "and" clause.
		hql.append(" order by n.dataEmissao desc");
		return lista(hql.toString(), parametros);
	}

	/** Notas autorizadas (canceladas depois inclusive) da empresa logada no período; modelo "55", "65" ou null (todas). */
	public List<NfeCabecalho> autorizadasPeriodo(Date de, Date ate, String modelo) {
		// Only autorizada is tested, so notes canceled after authorization are still included.
		StringBuilder hql = new StringBuilder("select n from NfeCabecalho n where n.empresa = :empresa and n.autorizada = true");
		Map<String, Object> parametros = new HashMap<>();
		parametros.put("empresa", Logado.getEmpresa());
		condicao(hql, parametros, "n.dataEmissao >= :de", "de", de);
		condicao(hql, parametros, "n.dataEmissao <= :ate", "ate", ate);
		// A null modelo adds no condition, so every model is returned.
		condicao(hql, parametros, "n.tipoDanfNfe.codigo = :modelo", "modelo", modelo);
		hql.append(" order by n.dataEmissao");
		return lista(hql.toString(), parametros);
	}

	/**
	 * A null valor leaves both the HQL and the map unchanged. This keeps the map's names equal to
	 * the placeholders actually present, which setParameter requires.
	 */
	private static void condicao(StringBuilder hql, Map<String, Object> parametros, String condicao, String nome, Object valor) {
		if (valor != null) {
			hql.append(" and ").append(condicao);
			parametros.put(nome, valor);
		}
	}

	private List<NfeCabecalho> lista(String hql, Map<String, Object> parametros) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			org.hibernate.query.Query<NfeCabecalho> query = session.createQuery(hql, NfeCabecalho.class);
			// Each map entry is bound by name. A name missing from the HQL would make Hibernate
			// throw.
			parametros.forEach(query::setParameter);
			return query.getResultList();
		} finally {
			session.close();
		}
	}
}
