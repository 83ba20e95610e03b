package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.AliquotaIBSCBSPadrao;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.math.BigDecimal;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

/**
 * Repository para operações com alíquotas IBS/CBS padrão por classificação.
 */
public class AliquotasPadraoRepository {

    /**
     * Holds only the session of the current call. Every method overwrites it, so one instance must
     * not be shared across threads.
     */
    private Session session;

    /**
     * Busca alíquota padrão ativa por código de classificação.
     * @param codigoClassificacao Código de classificação tributária
     * @return Alíquota padrão ou null
     */
    public AliquotaIBSCBSPadrao buscarPorClassificacao(String codigoClassificacao) {
        // Null or blank codes return null without touching the database. Non-blank codes are
        // trimmed before the lookup.
        if (codigoClassificacao == null || codigoClassificacao.trim().isEmpty()) {
            return null;
        }
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            Query<AliquotaIBSCBSPadrao> query = session.createQuery(
                "FROM AliquotaIBSCBSPadrao WHERE codigoClassificacao = :cod AND ativo = true", 
                AliquotaIBSCBSPadrao.class);
            query.setParameter("cod", codigoClassificacao.trim());
            // If several active rows share a code, one arbitrary row is returned, since there is
            // no ORDER BY. This avoids the exception uniqueResult would raise on duplicates.
            query.setMaxResults(1);
            return query.uniqueResult();
        } finally {
            session.close();
        }
    }

    /**
     * Lista todas as alíquotas padrão.
     * @return Lista de alíquotas
     */
    public List<AliquotaIBSCBSPadrao> listarTodas() {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            // Includes inactive rows.
            Query<AliquotaIBSCBSPadrao> query = session.createQuery(
                "FROM AliquotaIBSCBSPadrao ORDER BY codigoClassificacao", 
                AliquotaIBSCBSPadrao.class);
            return query.getResultList();
        } finally {
            session.close();
        }
    }

    /**
     * Lista apenas alíquotas ativas.
     * @return Lista de alíquotas ativas
     */
    public List<AliquotaIBSCBSPadrao> listarAtivas() {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            Query<AliquotaIBSCBSPadrao> query = session.createQuery(
                "FROM AliquotaIBSCBSPadrao WHERE ativo = true ORDER BY codigoClassificacao", 
                AliquotaIBSCBSPadrao.class);
            return query.getResultList();
        } finally {
            session.close();
        }
    }

    /**
     * Lista alíquotas ativas com ao menos um valor de tributo maior que zero.
     * @return Lista de alíquotas com tributação
     */
    public List<AliquotaIBSCBSPadrao> listarTributadas() {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            // A row where all three rates are zero is left out. A null rate fails the comparison,
            // so it does not count as taxed.
            Query<AliquotaIBSCBSPadrao> query = session.createQuery(
                "FROM AliquotaIBSCBSPadrao WHERE ativo = true " +
                "AND (aliquotaCBS > 0 OR aliquotaIBSUF > 0 OR aliquotaIBSMun > 0) " +
                "ORDER BY codigoClassificacao", 
                AliquotaIBSCBSPadrao.class);
            return query.getResultList();
        } finally {
            session.close();
        }
    }

    /**
     * Busca por ID.
     * @param id ID da alíquota
     * @return Alíquota ou null
     */
    public AliquotaIBSCBSPadrao porId(Long id) {
        // A null id returns null without opening a session.
        if (id == null) return null;
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            return session.get(AliquotaIBSCBSPadrao.class, id);
        } finally {
            session.close();
        }
    }

    /**
     * Salva ou atualiza uma alíquota.
     * @param aliquota Alíquota a salvar
     */
    public void salvar(AliquotaIBSCBSPadrao aliquota) {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        Transaction tx = null;
        try {
            tx = session.beginTransaction();
            // Insert or update depending on the identifier. Failures roll back and are rethrown as
            // unchecked.
            session.saveOrUpdate(aliquota);
            tx.commit();
        } catch (Exception e) {
            if (tx != null) tx.rollback();
            throw new RuntimeException("Erro ao salvar alíquota padrão: " + e.getMessage(), e);
        } finally {
            session.close();
        }
    }

    /**
     * Salva silenciosamente.
     * @param aliquota Alíquota a salvar
     * @return Alíquota salva ou null
     */
    public AliquotaIBSCBSPadrao guardarSilencioso(AliquotaIBSCBSPadrao aliquota) {
        // Errors are swallowed: rollback, stack trace printed, and null returned.
        session = HibernateUtilLocal.getSessionFactory().openSession();
        Transaction tx = null;
        try {
            tx = session.beginTransaction();
            session.saveOrUpdate(aliquota);
            tx.commit();
            return aliquota;
        } catch (Exception e) {
            if (tx != null) tx.rollback();
            e.printStackTrace();
            return null;
        } finally {
            session.close();
        }
    }

    /**
     * Exclui uma alíquota.
     * @param aliquota Alíquota a excluir
     */
    public void excluir(AliquotaIBSCBSPadrao aliquota) {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        Transaction tx = null;
        try {
            tx = session.beginTransaction();
            // Physical delete. For a logical removal, use inativar.
            session.delete(aliquota);
            tx.commit();
        } catch (Exception e) {
            if (tx != null) tx.rollback();
            throw new RuntimeException("Erro ao excluir alíquota padrão: " + e.getMessage(), e);
        } finally {
            session.close();
        }
    }

    /**
     * Inativa uma alíquota.
     * @param aliquota Alíquota a inativar
     */
    public void inativar(AliquotaIBSCBSPadrao aliquota) {
        // Mutates the caller's object before saving. If salvar throws, the object stays with the
        // flag set to false even though the database is unchanged.
        aliquota.setAtivo(false);
        salvar(aliquota);
    }

    /**
     * Verifica se existe alíquota ativa para uma classificação.
     * @param codigoClassificacao Código de classificação tributária
     * @return true se existe
     */
    public boolean existeParaClassificacao(String codigoClassificacao) {
        // Same rules as buscarPorClassificacao: a blank or null code yields false, and inactive
        // rows do not count.
        return buscarPorClassificacao(codigoClassificacao) != null;
    }

    /**
     * Conta total de alíquotas ativas.
     * @return Quantidade
     */
    public long contarAtivas() {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            Query<Long> query = session.createQuery(
                "SELECT COUNT(*) FROM AliquotaIBSCBSPadrao WHERE ativo = true", 
                Long.class);
            // COUNT always yields a value, so the unboxing is not null.
            return query.uniqueResult();
        } finally {
            session.close();
        }
    }

    /**
     * Cria alíquotas padrão iniciais se não existirem alíquotas ativas.
     */
    public void garantirAlíquotas2026() {
        // Seeding happens only when there is no active row at all. A single active row, of any
        // code, prevents every default from being created.
        List<AliquotaIBSCBSPadrao> existentes = listarAtivas();
        if (!existentes.isEmpty()) {
            return; // Já existem alíquotas
        }
        
        // Cria alíquotas padrão iniciais
        AliquotaIBSCBSPadrao[] padroes = {
            new AliquotaIBSCBSPadrao("000001", "Tributação Normal (2026)", new BigDecimal("0.9"), new BigDecimal("0.1"), BigDecimal.ZERO),
            
            // Isenção, imunidade, sem tributação
            new AliquotaIBSCBSPadrao("000010", "Isenção", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO),
            new AliquotaIBSCBSPadrao("000020", "Imunidade", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO),
            new AliquotaIBSCBSPadrao("000030", "Alíquota Zero", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO),
            new AliquotaIBSCBSPadrao("000040", "Não Incidência", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO),
            new AliquotaIBSCBSPadrao("000050", "Suspensão", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO),
            
            // Diferimento, monofásico, ST
            new AliquotaIBSCBSPadrao("515001", "Diferimento", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO),
            new AliquotaIBSCBSPadrao("620006", "Monofásico", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO),
            new AliquotaIBSCBSPadrao("700001", "Substituição Tributária", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO),
            
            // Exportação
            new AliquotaIBSCBSPadrao("900001", "Exportação", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO),
        };
        
        // Each item is saved in its own transaction. If one fails, the ones already saved stay,
        // and the next call skips the seed because active rows now exist.
        for (AliquotaIBSCBSPadrao padrao : padroes) {
            salvar(padrao);
        }
    }
}
