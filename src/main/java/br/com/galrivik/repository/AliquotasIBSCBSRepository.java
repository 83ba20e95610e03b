package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.AliquotaIBSCBS;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

/**
 * Repository para operações com alíquotas IBS/CBS.
 * Gerencia a persistência e consultas de alíquotas por UF, município e NCM.
 */
public class AliquotasIBSCBSRepository {

    /**
     * Holds only the session of the call in progress. Each method reassigns it, so one instance
     * must not be shared across threads.
     */
    private Session session;

    /**
     * Busca alíquotas por NCM, UF e município.
     * @param ncm Código NCM
     * @param codigoClassificacao Código de classificação tributária
     * @param uf UF
     * @param codigoMunicipio Código do município (IBGE)
     * @param dataVigencia Data de referência da vigência
     * @return Alíquota aplicável
     */
    public AliquotaIBSCBS buscarPorNcmUfMunicipio(String ncm, String codigoClassificacao, 
            String uf, String codigoMunicipio, Date dataVigencia) {
        // A fresh session per call, closed in finally. Returned entities are detached, so lazy
        // associations cannot be loaded after return.
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            // Exact match on municipality. Both date bounds are inclusive, and a null end date
            // means open-ended validity.
            String hql = "FROM AliquotaIBSCBS a " +
                         "WHERE a.ncm = :ncm " +
                         "AND a.codigoClassificacao = :class " +
                         "AND a.uf = :uf " +
                         "AND a.codigoMunicipioIbge = :municipio " +
                         "AND a.ativo = true " +
                         "AND a.dataVigenciaInicio <= :data " +
                         "AND (a.dataVigenciaFim IS NULL OR a.dataVigenciaFim >= :data) " +
                         "ORDER BY a.dataVigenciaInicio DESC";
            
            Query<AliquotaIBSCBS> query = session.createQuery(hql, AliquotaIBSCBS.class);
            query.setParameter("ncm", ncm);
            query.setParameter("class", codigoClassificacao);
            query.setParameter("uf", uf);
            query.setParameter("municipio", codigoMunicipio);
            query.setParameter("data", dataVigencia);
            // Overlapping validity ranges may match several rows. The limit plus the descending
            // start date keep the one that started last, so uniqueResult never throws for
            // duplicates and returns null when nothing matches.
            query.setMaxResults(1);
            
            return query.uniqueResult();
        } finally {
            session.close();
        }
    }

    /**
     * Busca alíquotas por NCM e UF (sem município específico).
     * @param ncm Código NCM
     * @param codigoClassificacao Código de classificação tributária
     * @param uf UF
     * @param dataVigencia Data de referência da vigência
     * @return Alíquota aplicável
     */
    public AliquotaIBSCBS buscarPorNcmUf(String ncm, String codigoClassificacao, 
            String uf, Date dataVigencia) {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            // Only rows with no municipality, null or empty, are state-level. A row that names a
            // municipality is never returned here, even for the same state.
            String hql = "FROM AliquotaIBSCBS a " +
                         "WHERE a.ncm = :ncm " +
                         "AND a.codigoClassificacao = :class " +
                         "AND a.uf = :uf " +
                         "AND (a.codigoMunicipioIbge IS NULL OR a.codigoMunicipioIbge = '') " +
                         "AND a.ativo = true " +
                         "AND a.dataVigenciaInicio <= :data " +
                         "AND (a.dataVigenciaFim IS NULL OR a.dataVigenciaFim >= :data) " +
                         "ORDER BY a.dataVigenciaInicio DESC";
            
            Query<AliquotaIBSCBS> query = session.createQuery(hql, AliquotaIBSCBS.class);
            query.setParameter("ncm", ncm);
            query.setParameter("class", codigoClassificacao);
            query.setParameter("uf", uf);
            query.setParameter("data", dataVigencia);
            // Same tie rule as the municipal lookup: the latest start date on or before the date
            // wins.
            query.setMaxResults(1);
            
            return query.uniqueResult();
        } finally {
            session.close();
        }
    }

    /**
     * Busca alíquotas por NCM nacional (sem UF nem município).
     * @param ncm Código NCM
     * @param codigoClassificacao Código de classificação tributária
     * @param dataVigencia Data de referência da vigência
     * @return Alíquota nacional padrão
     */
    public AliquotaIBSCBS buscarPorNcm(String ncm, String codigoClassificacao, Date dataVigencia) {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            // National fallback: state and municipality must both be null or empty. Any row filled
            // at state level is excluded.
            String hql = "FROM AliquotaIBSCBS a " +
                         "WHERE a.ncm = :ncm " +
                         "AND a.codigoClassificacao = :class " +
                         "AND (a.uf IS NULL OR a.uf = '') " +
                         "AND (a.codigoMunicipioIbge IS NULL OR a.codigoMunicipioIbge = '') " +
                         "AND a.ativo = true " +
                         "AND a.dataVigenciaInicio <= :data " +
                         "AND (a.dataVigenciaFim IS NULL OR a.dataVigenciaFim >= :data) " +
                         "ORDER BY a.dataVigenciaInicio DESC";
            
            Query<AliquotaIBSCBS> query = session.createQuery(hql, AliquotaIBSCBS.class);
            query.setParameter("ncm", ncm);
            query.setParameter("class", codigoClassificacao);
            query.setParameter("data", dataVigencia);
            // Limit 1 with descending start date. If no national row is valid on the date, the
            // result is null.
            query.setMaxResults(1);
            
            return query.uniqueResult();
        } finally {
            session.close();
        }
    }

    /**
     * Lista todas as alíquotas.
     * @return Lista de alíquotas
     */
    public List<AliquotaIBSCBS> listarTodas() {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            // Includes inactive rows and rows outside validity, unlike the other listings.
            Query<AliquotaIBSCBS> query = session.createQuery(
                "FROM AliquotaIBSCBS ORDER BY ncm, uf, codigoMunicipioIbge", 
                AliquotaIBSCBS.class);
            return query.getResultList();
        } finally {
            session.close();
        }
    }

    /**
     * Lista alíquotas vigentes em uma data específica.
     * @param data Data de referência
     * @return Lista de alíquotas vigentes
     */
    public List<AliquotaIBSCBS> listarVigentesEm(Date data) {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            // Same validity filter as the lookups. For example, start 2026-01-01 with no end date
            // is valid on any date from that day on.
            String hql = "FROM AliquotaIBSCBS a " +
                         "WHERE a.ativo = true " +
                         "AND a.dataVigenciaInicio <= :data " +
                         "AND (a.dataVigenciaFim IS NULL OR a.dataVigenciaFim >= :data) " +
                         "ORDER BY a.ncm";
            
            Query<AliquotaIBSCBS> query = session.createQuery(hql, AliquotaIBSCBS.class);
            query.setParameter("data", data);
            return query.getResultList();
        } finally {
            session.close();
        }
    }

    /**
     * Lista alíquotas por UF.
     * @param uf Código da UF
     * @return Lista de alíquotas
     */
    public List<AliquotaIBSCBS> listarPorUf(String uf) {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            // Matches the state exactly. Rows with a null or empty state never appear, and
            // inactive rows are filtered out.
            Query<AliquotaIBSCBS> query = session.createQuery(
                "FROM AliquotaIBSCBS WHERE uf = :uf AND ativo = true ORDER BY ncm", 
                AliquotaIBSCBS.class);
            query.setParameter("uf", uf);
            return query.getResultList();
        } finally {
            session.close();
        }
    }

    /**
     * Lista alíquotas por NCM.
     * @param ncm Código NCM
     * @return Lista de alíquotas
     */
    public List<AliquotaIBSCBS> listarPorNcm(String ncm) {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            // Only active rows. Ordering by state then municipality places rows with no state or
            // municipality according to the database's null ordering.
            Query<AliquotaIBSCBS> query = session.createQuery(
                "FROM AliquotaIBSCBS WHERE ncm = :ncm AND ativo = true ORDER BY uf, codigoMunicipioIbge", 
                AliquotaIBSCBS.class);
            query.setParameter("ncm", ncm);
            return query.getResultList();
        } finally {
            session.close();
        }
    }

    /**
     * Lista alíquotas por versão da tabela.
     * @param versao Versão da tabela
     * @return Lista de alíquotas
     */
    public List<AliquotaIBSCBS> listarPorVersao(String versao) {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            // Ignores the active flag, so versions already inactivated by inativarVersaoAnterior
            // are still listed.
            Query<AliquotaIBSCBS> query = session.createQuery(
                "FROM AliquotaIBSCBS WHERE versaoTabela = :versao ORDER BY ncm", 
                AliquotaIBSCBS.class);
            query.setParameter("versao", versao);
            return query.getResultList();
        } finally {
            session.close();
        }
    }

    /**
     * Busca alíquota por ID.
     * @param id ID da alíquota
     * @return Alíquota ou null
     */
    public AliquotaIBSCBS porId(Long id) {
        // A null id returns null without opening a session.
        if (id == null) return null;
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            return session.get(AliquotaIBSCBS.class, id);
        } finally {
            session.close();
        }
    }

    /**
     * Salva ou atualiza uma alíquota.
     * @param aliquota Alíquota a salvar
     */
    public void salvar(AliquotaIBSCBS aliquota) {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        Transaction tx = null;
        try {
            // Insert or update depending on the entity's identifier state. On failure the
            // transaction is rolled back and the error is rethrown as unchecked.
            tx = session.beginTransaction();
            session.saveOrUpdate(aliquota);
            tx.commit();
        } catch (Exception e) {
            if (tx != null) tx.rollback();
            throw new RuntimeException("Erro ao salvar alíquota: " + e.getMessage(), e);
        } finally {
            session.close();
        }
    }

    /**
     * Salva silenciosamente.
     * @param aliquota Alíquota a salvar
     * @return Alíquota salva ou null
     */
    public AliquotaIBSCBS guardarSilencioso(AliquotaIBSCBS aliquota) {
        // Same as salvar, but on failure it rolls back, prints the stack trace and returns null
        // instead of throwing. Callers must check for null.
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
    public void excluir(AliquotaIBSCBS aliquota) {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        Transaction tx = null;
        try {
            tx = session.beginTransaction();
            // The entity must have an identifier. Failures roll back and are rethrown.
            session.delete(aliquota);
            tx.commit();
        } catch (Exception e) {
            if (tx != null) tx.rollback();
            throw new RuntimeException("Erro ao excluir alíquota: " + e.getMessage(), e);
        } finally {
            session.close();
        }
    }

    /**
     * Inativa todas as alíquotas de uma versão específica.
     * @param versaoAntiga Versão a inativar
     */
    public void inativarVersaoAnterior(String versaoAntiga) {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        Transaction tx = null;
        try {
            tx = session.beginTransaction();
            // Bulk HQL update runs straight in the database and skips entity lifecycle handling.
            // Only rows whose version equals the given one are affected; a null version matches
            // nothing.
            Query query = session.createQuery(
                "UPDATE AliquotaIBSCBS SET ativo = false WHERE versaoTabela = :versao");
            query.setParameter("versao", versaoAntiga);
            query.executeUpdate();
            tx.commit();
        } catch (Exception e) {
            if (tx != null) tx.rollback();
            throw new RuntimeException("Erro ao inativar versão: " + e.getMessage(), e);
        } finally {
            session.close();
        }
    }

    /**
     * Importa lote de alíquotas.
     * @param aliquotas Lista de alíquotas
     * @param batchSize Tamanho do lote
     */
    public void importarEmLote(List<AliquotaIBSCBS> aliquotas, int batchSize) {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        Transaction tx = null;
        try {
            tx = session.beginTransaction();
            
            // Everything runs in one transaction: a failure at any item rolls back the whole list,
            // including batches already flushed.
            for (int i = 0; i < aliquotas.size(); i++) {
                session.saveOrUpdate(aliquotas.get(i));
                
                // Flushes and clears after indices batchSize, 2·batchSize and so on. With
                // batchSize 50, the first flush comes after 51 items, index 0 to 50. A batchSize
                // of 0 throws ArithmeticException on the modulo once i reaches 1.
                if (i > 0 && i % batchSize == 0) {
                    session.flush();
                    // Clearing detaches what was already saved, which bounds memory use across a
                    // large list.
                    session.clear();
                }
            }
            
            tx.commit();
        } catch (Exception e) {
            if (tx != null) tx.rollback();
            throw new RuntimeException("Erro ao importar em lote: " + e.getMessage(), e);
        } finally {
            session.close();
        }
    }

    /**
     * Lista versões da tabela únicas.
     * @return Lista de versões
     */
    public List<String> listarVersoes() {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            // Null versions are excluded. Descending order is by string, not by number.
            Query<String> query = session.createQuery(
                "SELECT DISTINCT versaoTabela FROM AliquotaIBSCBS " +
                "WHERE versaoTabela IS NOT NULL ORDER BY versaoTabela DESC", 
                String.class);
            return query.getResultList();
        } finally {
            session.close();
        }
    }

    /**
     * Conta alíquotas vigentes em uma data.
     * @param data Data de referência
     * @return Quantidade de alíquotas
     */
    public long contarVigentesEm(Date data) {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            Query<Long> query = session.createQuery(
                "SELECT COUNT(*) FROM AliquotaIBSCBS " +
                "WHERE ativo = true " +
                "AND dataVigenciaInicio <= :data " +
                "AND (dataVigenciaFim IS NULL OR dataVigenciaFim >= :data)", 
                Long.class);
            query.setParameter("data", data);
            // COUNT always returns a row, so unboxing the Long does not hit null.
            return query.uniqueResult();
        } finally {
            session.close();
        }
    }
}
