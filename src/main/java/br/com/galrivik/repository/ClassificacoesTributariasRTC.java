package br.com.galrivik.repository;

import br.com.galrivik.model.nfe.ClassificacaoTributariaRTC;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

/**
 * Repository para operações com Classificações Tributárias RTC.
 */
public class ClassificacoesTributariasRTC {

    /**
     * The session exists only for the current call. Each method replaces it, so an instance must
     * not be shared between threads.
     */
    private Session session;

    /**
     * Lista todas as classificações.
     * @return Lista de classificações
     */
    public List<ClassificacaoTributariaRTC> listarTodas() {
        // Includes inactive classifications.
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            Query<ClassificacaoTributariaRTC> query = session.createQuery(
                "FROM ClassificacaoTributariaRTC ORDER BY codigo", 
                ClassificacaoTributariaRTC.class);
            return query.getResultList();
        } finally {
            session.close();
        }
    }

    /**
     * Lista classificações ativas.
     * @return Lista de classificações ativas
     */
    public List<ClassificacaoTributariaRTC> listarAtivas() {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            Query<ClassificacaoTributariaRTC> query = session.createQuery(
                "FROM ClassificacaoTributariaRTC WHERE ativo = true ORDER BY codigo", 
                ClassificacaoTributariaRTC.class);
            return query.getResultList();
        } finally {
            session.close();
        }
    }

    /**
     * Lista classificações ativas por tipo de tributação.
     * @param tipoTributacao Tipo de tributação
     * @return Lista de classificações
     */
    public List<ClassificacaoTributariaRTC> listarPorTipo(String tipoTributacao) {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            // Only active rows of the exact type. A null type matches nothing.
            Query<ClassificacaoTributariaRTC> query = session.createQuery(
                "FROM ClassificacaoTributariaRTC WHERE tipoTributacao = :tipo AND ativo = true ORDER BY codigo", 
                ClassificacaoTributariaRTC.class);
            query.setParameter("tipo", tipoTributacao);
            return query.getResultList();
        } finally {
            session.close();
        }
    }

    /**
     * Lista os tipos de tributação únicos.
     * @return Lista de tipos únicos
     */
    public List<String> listarTiposTributacao() {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            // Ignores null types and inactive rows, with alphabetical ordering.
            Query<String> query = session.createQuery(
                "SELECT DISTINCT tipoTributacao FROM ClassificacaoTributariaRTC " +
                "WHERE ativo = true AND tipoTributacao IS NOT NULL ORDER BY tipoTributacao", 
                String.class);
            return query.getResultList();
        } finally {
            session.close();
        }
    }

    /**
     * Busca por código.
     * @param codigo Código da classificação
     * @return Classificação ou null
     */
    public ClassificacaoTributariaRTC porCodigo(String codigo) {
        // Null or blank codes return null. Others are trimmed before the query.
        if (codigo == null || codigo.trim().isEmpty()) return null;
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            Query<ClassificacaoTributariaRTC> query = session.createQuery(
                "FROM ClassificacaoTributariaRTC WHERE codigo = :codigo", 
                ClassificacaoTributariaRTC.class);
            query.setParameter("codigo", codigo.trim());
            // Does not filter by the active flag. If two rows share the same code, uniqueResult
            // throws instead of choosing one.
            return query.uniqueResult();
        } finally {
            session.close();
        }
    }

    /**
     * Busca por ID.
     * @param id ID
     * @return Classificação ou null
     */
    public ClassificacaoTributariaRTC porId(Long id) {
        // A null id returns null without opening a session.
        if (id == null) return null;
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            return session.get(ClassificacaoTributariaRTC.class, id);
        } finally {
            session.close();
        }
    }

    /**
     * Busca classificações ativas por parte do código ou descrição.
     * @param termo Termo de busca
     * @return Lista de classificações encontradas (no máximo 50)
     */
    public List<ClassificacaoTributariaRTC> buscarPorDescricao(String termo) {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            // Substring search, case-insensitive, over code or description. A null term throws
            // NullPointerException before the session work, and an empty term matches every active
            // row.
            Query<ClassificacaoTributariaRTC> query = session.createQuery(
                "FROM ClassificacaoTributariaRTC WHERE ativo = true " +
                "AND (LOWER(codigo) LIKE :termo OR LOWER(descricao) LIKE :termo) " +
                "ORDER BY codigo", 
                ClassificacaoTributariaRTC.class);
            // Characters % and _ in the term act as wildcards in LIKE.
            query.setParameter("termo", "%" + termo.toLowerCase() + "%");
            // Caps the result at 50 rows, ordered by code.
            query.setMaxResults(50);
            return query.getResultList();
        } finally {
            session.close();
        }
    }

    /**
     * Salva ou atualiza uma classificação.
     * @param classificacao Classificação a salvar
     */
    public void salvar(ClassificacaoTributariaRTC classificacao) {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        Transaction tx = null;
        try {
            tx = session.beginTransaction();
            // Insert or update depending on the identifier. Errors are rolled back and rethrown as
            // unchecked.
            session.saveOrUpdate(classificacao);
            tx.commit();
        } catch (Exception e) {
            if (tx != null) tx.rollback();
            throw new RuntimeException("Erro ao salvar classificação: " + e.getMessage(), e);
        } finally {
            session.close();
        }
    }

    /**
     * Salva silenciosamente.
     * @param classificacao Classificação a salvar
     * @return Classificação salva ou null
     */
    public ClassificacaoTributariaRTC guardarSilencioso(ClassificacaoTributariaRTC classificacao) {
        // Swallows the error: rollback, stack trace printed, and null returned. Callers must check
        // for null.
        session = HibernateUtilLocal.getSessionFactory().openSession();
        Transaction tx = null;
        try {
            tx = session.beginTransaction();
            session.saveOrUpdate(classificacao);
            tx.commit();
            return classificacao;
        } catch (Exception e) {
            if (tx != null) tx.rollback();
            e.printStackTrace();
            return null;
        } finally {
            session.close();
        }
    }

    /**
     * Exclui uma classificação.
     * @param classificacao Classificação a excluir
     */
    public void excluir(ClassificacaoTributariaRTC classificacao) {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        Transaction tx = null;
        try {
            tx = session.beginTransaction();
            // Physical delete. Rows that reference it may block the operation, and the error is
            // rethrown.
            session.delete(classificacao);
            tx.commit();
        } catch (Exception e) {
            if (tx != null) tx.rollback();
            throw new RuntimeException("Erro ao excluir classificação: " + e.getMessage(), e);
        } finally {
            session.close();
        }
    }

    /**
     * Inativa uma classificação (exclusão lógica).
     * @param classificacao Classificação a inativar
     */
    public void inativar(ClassificacaoTributariaRTC classificacao) {
        // Changes the caller's object before saving. If salvar fails, the flag remains false in
        // memory only.
        classificacao.setAtivo(false);
        salvar(classificacao);
    }

    /**
     * Verifica se existe classificação com o código.
     * @param codigo Código a verificar
     * @return true se existe
     */
    public boolean existeCodigo(String codigo) {
        // Also counts inactive classifications, because porCodigo does not filter by the flag.
        return porCodigo(codigo) != null;
    }

    /**
     * Conta total de classificações ativas.
     * @return Quantidade
     */
    public long contarAtivas() {
        session = HibernateUtilLocal.getSessionFactory().openSession();
        try {
            Query<Long> query = session.createQuery(
                "SELECT COUNT(*) FROM ClassificacaoTributariaRTC WHERE ativo = true", 
                Long.class);
            return query.uniqueResult();
        } finally {
            session.close();
        }
    }

    /**
     * Retorna a classificação padrão (tributação normal).
     * @return Classificação padrão
     */
    public ClassificacaoTributariaRTC classificacaoPadrao() {
        // Found even when inactive, since porCodigo ignores the flag. In that case it is returned
        // as is.
        ClassificacaoTributariaRTC padrao = porCodigo("000001");
        if (padrao == null) {
            // Cria se não existir
            padrao = new ClassificacaoTributariaRTC("000001", "Tributação Normal", "Normal");
            // Creates the default on first use, in its own transaction.
            salvar(padrao);
        }
        return padrao;
    }
}
