/*
 * Reads, sums and saves Caixa entries for the logged-in company, mostly through Hibernate, with
 * two methods that use plain JDBC. Almost every method opens its own Hibernate session, stores it
 * in the shared session field, and closes it in finally, so nothing stays attached between calls.
 * The save methods stamp company, pendente and sinc, and may attach the cash header that
 * CaixaCabecalhos reports as open for the current user. The daily-total methods first build a
 * zero-filled TreeMap of days and then overwrite the days the database returns. Failures are
 * either shown in a modal dialog or swallowed, and the method then returns null, 0.0 or an empty
 * list.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.CaixaCabecalho;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.ContaPagar;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.model.vo.DataCaixa;
import br.com.galrivik.repository.filter.CaixaFilter;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.viewDialog.AlertaAtencao;
import br.com.galrivik.viewDialog.AlertaConfirmacao;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.persistence.NoResultException;
import javax.persistence.PersistenceException;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

/**
 * Each instance keeps one CaixaCabecalhos helper and a copy of the database connection settings.
 * Methods take no locks around the shared session field, so an instance is meant to be used one
 * call at a time.
 */
public class Caixas implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Created in the constructor and used only by guardar and guardarSemConfirmacao to find the
	 * header open for the logged-in user.
	 */
	private CaixaCabecalhos caixaCabecalhos;
	
	/**
	 * These settings are read once, when the object is built, and are used only to assemble the
	 * JDBC URLs in buscarCaixasNativo and caixaPorFluxoSql.
	 */
	String enderecoBanco = HibernateUtilLocal.getIpServidor();
	String nomeBanco = HibernateUtilLocal.getNomeBancoServidor();
	String portaServidor = HibernateUtilLocal.getPortaServidor();
	String usuarioSql = HibernateUtilLocal.getUsuarioServidor();
	String senhaSql = HibernateUtilLocal.getSenhaServidor();
	
	/**
	 * Most methods overwrite this field with a fresh session and close it in finally; filtrados
	 * and guardarSemConfirmacao open local sessions instead.
	 */
	private Session session;
	
	public Caixas(){
		caixaCabecalhos = new CaixaCabecalhos();
	}
	
	/**
	 * Returns the entry with this primary key, or null when none exists or any exception occurs.
	 * The session is closed before returning, so associations that are mapped lazily and not yet
	 * loaded cannot be read afterwards.
	 */
	public Caixa porId(Long id) {
		Caixa caixa;
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			caixa = session.get(Caixa.class, id);
		} catch (Exception e) {
			caixa = null;
		}finally {
			session.close();
		}
		return caixa;
	}
	
	
	@SuppressWarnings("unchecked")
	public List<Caixa> buscarCaixasNativo() throws SQLException{
		String sql = "SELECT valor FROM caixa";	
		
		Connection conn = null;
		try {
		    // The serverTimezone option makes the driver interpret stored timestamps in that zone,
		    // and CONVERT_TO_NULL turns MySQL zero dates into null instead of raising an error.
		    conn = (Connection) 
		      DriverManager.getConnection("jdbc:mysql://" + enderecoBanco + ":" + portaServidor + "/" + nomeBanco + "?useSSL=false&serverTimezone=America/Bahia&zeroDateTimeBehavior=CONVERT_TO_NULL", usuarioSql, senhaSql);

		    Statement statement = conn.createStatement();
		    ResultSet rs = statement.executeQuery(sql);
		    while (rs.next()) {
		    System.out.println(rs.getString(1));
		    }

		    return null;

		} catch (Exception ex) {
			return null;
		} finally {
		    // Closing the connection also releases the statement and result set opened on it.
		    if (conn != null) {
		        conn.close();
		    }
		}
	}
	
	/**
	 * Lists the company's entries that have a fluxoCaixa set. On failure it shows a dialog and
	 * returns null rather than an empty list.
	 */
	public List<Caixa> buscarCaixas(){
		List<Caixa> retorno = null;
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			Criteria criteria = session.createCriteria(Caixa.class);
			criteria.add(Restrictions.isNotNull("fluxoCaixa"));
			criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			retorno = (List<Caixa>) criteria.list();
		}catch (Exception e) {
			session.getTransaction().rollback();
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Erro ao buscar caixa: /n" + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
			return retorno;
		}finally {
			session.close();
		}
		return retorno;
	}
	
	/**
	 * Returns SUM(valor) for the company, optionally narrowed to one cash flow and to dates from
	 * dtInicial on. For example, fluxo id 3, company 1 and a date give "... fluxo_caixa_id = 3 and
	 * empresa_id = 1 and data >= ?" with the date bound to the parameter. The result is 0.0 when
	 * nothing matches or an error occurs.
	 */
	public Double caixaPorFluxoSql(FluxoCaixa fluxoCaixa, Date dtInicial) throws SQLException{
		Double value = 0.0;
		
		Connection conn = null;
		try {
			System.out.println("FLUXO: " + fluxoCaixa);
			System.out.println("DATA INICIAL: " + dtInicial);
			
		    conn = (Connection) 
		      DriverManager.getConnection("jdbc:mysql://" + enderecoBanco + ":" + portaServidor + "/" + nomeBanco + "?useSSL=false&serverTimezone=America/Bahia&zeroDateTimeBehavior=CONVERT_TO_NULL", usuarioSql, senhaSql);

		    PreparedStatement statement;
		    // Exactly one of four SQL variants is chosen, depending on which of fluxoCaixa and
		    // dtInicial are null; only the variants that have a date bind a parameter.
		    if (fluxoCaixa != null ) {
		    	System.out.println("ENTREI 01");
		    	if (dtInicial != null) {
		    		System.out.println("ENTREI 02");
		    		// dtInicial is bound as a timestamp parameter, so the database compares it as a
		    		// date value.
		    		statement = conn.prepareStatement("select sum(valor) from caixa where fluxo_caixa_id = " + fluxoCaixa.getId() + " and empresa_id = " + Logado.getEmpresa().getId() + " and data >= ?");
		    		statement.setTimestamp(1, new Timestamp(dtInicial.getTime()));
		    	}else {
		    		System.out.println("ENTREI 03");
		    		statement = conn.prepareStatement("select sum(valor) from caixa where fluxo_caixa_id = " + fluxoCaixa.getId() + " and empresa_id = " + Logado.getEmpresa().getId()); 
		    	}
		    }else {
		    	System.out.println("ENTREI 04");
		    	if (dtInicial != null) {
		    		System.out.println("ENTREI 05");
		    		statement = conn.prepareStatement("select sum(valor) from caixa where empresa_id = " + Logado.getEmpresa().getId() + " and data >= ?");
		    		statement.setTimestamp(1, new Timestamp(dtInicial.getTime()));
		    	}else {
		    		System.out.println("ENTREI 06");
		    		statement = conn.prepareStatement("select sum(valor) from caixa where empresa_id = " + Logado.getEmpresa().getId()); 
		    	}
		    }
		    
		    ResultSet result = statement.executeQuery();
		    // An aggregate with no GROUP BY always yields exactly one row, so the result of next()
		    // is not checked. SUM over zero rows yields NULL, which is why the null check below
		    // keeps value at 0.0.
		    result.next();
		    System.out.println("RESULT: " + result.toString());
		    String sum = result.getString(1);
		    System.out.println(sum);
		    if (sum != null){
		    	// The sum arrives as text and is parsed; for example, "150.50" becomes 150.5.
		    	value =  Double.parseDouble(sum);
		    }   
		   
		    return value;

		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		    AlertaAtencao atencao = new AlertaAtencao();
		    atencao.setTpMensagem("Erro ao buscar caixa: /n" + Stack.getStack(ex, null));
		    atencao.setModal(true);
		    atencao.setLocationRelativeTo(null);
		    atencao.setVisible(true);
		} finally {
		    if (conn != null) {
		        conn.close();
		    }
		}

		return value;
	}
	
	/**
	 * Lists the company's entries that belong to the given cash flow. On failure it shows a dialog
	 * and returns null.
	 */
	public List<Caixa> buscarCaixasPorFluxo(FluxoCaixa fluxoCaixa){
		List<Caixa> retorno = null;
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			Criteria criteria = session.createCriteria(Caixa.class);
			criteria.add(Restrictions.eq("fluxoCaixa", fluxoCaixa));
			criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			retorno = (List<Caixa>) criteria.list();
		}catch (Exception e) {
			session.getTransaction().rollback();
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Erro ao buscar caixa: /n" + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
			return retorno;
		}finally {
			session.close();
		}
		return retorno;
	}
	
	@SuppressWarnings("unchecked")
	public List<Caixa> buscarCaixasSincFalse(){
		List<Caixa> caixa = null;
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			String hql = "FROM Caixa WHERE sinc = 0 AND empresa = " + Logado.getEmpresa().getId();
			caixa = session.createQuery(hql).list();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Erro! " + Stack.getStack(e, null));
		} finally {
			session.close();
		}
		return caixa;
	}
	
	/**
	 * Matches nome case-insensitively anywhere in the name. No match gives null, but more than one
	 * match makes uniqueResult throw; that exception is not a NoResultException, so it reaches the
	 * caller after the session closes.
	 */
	public Caixa porNome(String nome){
		Caixa retorno = null;
		session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
			Criteria criteria = session.createCriteria(Caixa.class);
			criteria.add(Restrictions.ilike("nome", nome, MatchMode.ANYWHERE));
			criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			retorno = (Caixa) criteria.uniqueResult();
		}catch(NoResultException ex){
			retorno = null;
		}finally {
			session.close();
		}
		return retorno;
	}
	
	@SuppressWarnings("unchecked")
	public List<Caixa> buscarCaixaPorCliente (Cliente cliente) {
		List<Caixa> cList = null;
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			Criteria criteria = session.createCriteria(Caixa.class);
			criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
			Disjunction or = Restrictions.disjunction();
			or.add(Restrictions.eq("cliente", cliente));
			
			criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			criteria.add(or);
			cList = (List<Caixa>) criteria.addOrder(Order.desc("data")).list();
		}
		catch (Exception e) {
			cList = null;
		}finally {
			session.close();
		}
		
		return cList;
	}
	
	
	@SuppressWarnings("unchecked")
	public List<Caixa> buscarCaixaPorContaPagar (ContaPagar contaPagar) {
		List<Caixa> cList = null;
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			Criteria criteria = session.createCriteria(Caixa.class);
			criteria.add(Restrictions.eq("contaPagar", contaPagar));
			
			criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			cList = (List<Caixa>) criteria.list();
		}
		catch (Exception e) {
			cList = null;
		}finally {
			session.close();
		}
		
		return cList;
	}
	
	@SuppressWarnings("unchecked")
	public List<Caixa> buscarCaixaPorContaReceber (ContaReceber contareceber) {
		List<Caixa> cList = null;
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			Criteria criteria = session.createCriteria(Caixa.class);
			criteria.add(Restrictions.eq("contaReceber", contareceber));
			cList = (List<Caixa>) criteria.list();
		}
		catch (Exception e) {
			cList = null;
		}finally {
			session.close();
		}
		
		return cList;
	}
	
	/**
	 * Stamps the entry with the current company, pendente=false and sinc=false, merges it in its
	 * own transaction, and shows a success dialog. The merged instance is returned on success. On
	 * failure the argument is returned as stamped, after an error dialog.
	 */
	public Caixa guardar (Caixa caixa) {
		caixa.setEmpresa(Logado.getEmpresa());
		caixa.setPendente(false);	
		caixa.setSinc(false);
		// When the company works with cash opening, the entry is linked to the header currently
		// open for the logged-in user. The lookup runs before this method opens its own session.
		if (Logado.getEmpresa().getAberturaCaixa()) {
			caixa.setCaixaCabecalho(caixaCabecalhos.buscaCaixaCabecalhoAbertoPorUsuario(Logado.getUsuario()));
		}
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			session.getTransaction().begin();
			// merge copies state onto a managed instance and returns that instance, so the result
			// is reassigned to hand callers the saved copy with its generated id.
			caixa = (Caixa) session.merge(caixa);
			session.getTransaction().commit();
			
			AlertaConfirmacao alerta = new AlertaConfirmacao();
			alerta.setTpMensagem("Caixa salvo com sucesso");
			alerta.setModal(true);
			alerta.setLocationRelativeTo(null);
			alerta.setVisible(true);
			
		}catch (Exception e) {
			session.getTransaction().rollback();
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Erro ao salvar caixa: /n" + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
			return caixa;
		}finally {
			session.close();
		}
		return caixa;
	}
	
	/**
	 * Performs the same stamping and merge as guardar but shows no success dialog, which makes it
	 * suitable for batch saves.
	 */
	public Caixa guardarSemConfirmacao (Caixa caixa) {
		caixa.setEmpresa(Logado.getEmpresa());
		caixa.setPendente(false);	
		caixa.setSinc(false);
		if (Logado.getEmpresa().getAberturaCaixa()) {
			caixa.setCaixaCabecalho(caixaCabecalhos.buscaCaixaCabecalhoAbertoPorUsuario(Logado.getUsuario()));
		}
		// A local session is used so that a caller holding its own session in the field, such as
		// removernull during its loop, does not have that field replaced.
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			session.getTransaction().begin();
			caixa = (Caixa) session.merge(caixa);
			session.getTransaction().commit();
		}catch (Exception e) {
			session.getTransaction().rollback();
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Erro ao salvar caixa: /n" + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
			return caixa;
		}finally {
			session.close();
		}
		return caixa;
	}
	
	/**
	 * Deletes the entry in its own transaction. Only PersistenceException is reported, through a
	 * dialog; any other exception reaches the caller after the session closes.
	 */
	public void remover (Caixa caixa) {
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			session.getTransaction().begin();
			session.delete(caixa);
			session.getTransaction().commit();
		} catch (PersistenceException e) {
			session.getTransaction().rollback();
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("O caixa não pode ser excluido: /n" + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}finally {
			session.close();
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<Caixa> filtrados(CaixaFilter filtro){
		// Builds a JPA criteria query with one AND-ed predicate per filter field that is set, and
		// the try-with-resources block closes the session. Any failure is printed and produces an
		// empty list.
		try (Session session = HibernateUtilLocal.getSessionFactory().openSession()) {

		    CriteriaBuilder cb = session.getCriteriaBuilder();
		    CriteriaQuery<Caixa> cq = cb.createQuery(Caixa.class);
		    Root<Caixa> caixaRoot = cq.from(Caixa.class);
		    
		    List<Predicate> predicates = new ArrayList<>();
		    
		    // Condições diretas em Caixa
		    if (filtro.getUsuario() != null)
		        predicates.add(cb.equal(caixaRoot.get("usuario"), filtro.getUsuario()));
		    // The LEFT join created just below is always added, so entries without a client still
		    // appear unless one of the client filters is set.
		    if (filtro.getCliente() != null)
		        predicates.add(cb.equal(caixaRoot.get("cliente"), filtro.getCliente()));
		    
		    // Join com Cliente
		    Join<Caixa, Cliente> clienteJoin = caixaRoot.join("cliente", JoinType.LEFT);
		    // A plain LIKE with wildcards on both sides; nome "Silva" becomes "%Silva%", and case
		    // sensitivity depends on the database collation.
		    if (StringUtils.isNotBlank(filtro.getNomeCliente()))
		        predicates.add(cb.like(clienteJoin.get("razaoSocial"), "%" + filtro.getNomeCliente() + "%"));
		    if (filtro.getCategoriaCliente() != null)
		        predicates.add(cb.equal(clienteJoin.get("categoriaCliente"), filtro.getCategoriaCliente()));
		    
		    // Demais filtros de Caixa
		    if (filtro.getFormaPagamento() != null)
		        predicates.add(cb.equal(caixaRoot.get("formaPagamento"), filtro.getFormaPagamento()));
		    if (filtro.getFluxoCaixa() != null)
		        predicates.add(cb.equal(caixaRoot.get("fluxoCaixa"), filtro.getFluxoCaixa()));
		    if (filtro.getDataCaixaDe() != null)
		        predicates.add(cb.greaterThanOrEqualTo(caixaRoot.get("data"), filtro.getDataCaixaDe()));
		    if (filtro.getDataCaixaAte() != null)
		        predicates.add(cb.lessThanOrEqualTo(caixaRoot.get("data"), filtro.getDataCaixaAte()));
		    // Setting both decorrentesCrediario and decorrentesVenda requires contaReceber to be
		    // both not null and null, so the query returns no rows.
		    if (filtro.getDecorrentesCrediario())
		        predicates.add(cb.isNotNull(caixaRoot.get("contaReceber")));
		    if (filtro.getDecorrentesVenda()) {
		        predicates.add(cb.isNotNull(caixaRoot.get("vendaCabecalho")));
		        predicates.add(cb.isNull(caixaRoot.get("contaReceber")));
		    }
		    
		    // Pendentes ou não pendentes (nulo conta como não pendente)
		    if (filtro.getExibirPendentes()) {
		        // When pendentes are not requested, a null pendente counts as not pending, so
		        // older rows with no value still show up.
		        predicates.add(cb.isTrue(caixaRoot.get("pendente")));
		    } else {
		        predicates.add(cb.or(cb.isFalse(caixaRoot.get("pendente")), 
		                             cb.isNull(caixaRoot.get("pendente"))));
		    }
		    
		    // tipo 1 keeps valor > 0, tipo 2 keeps valor < 0 and tipo 3 keeps valor = 0. Any other
		    // tipo adds no valor condition, so an entry of -20.0 matches tipo 2 and any unlisted
		    // tipo.
		    if (filtro.getTipo() == 1) { // Somente entrada
		        // Inclui apenas registros com valor não nulo e positivo
		        predicates.add(cb.and(
		            cb.isNotNull(caixaRoot.get("valor")),
		            cb.gt(caixaRoot.get("valor"), 0.0)
		        ));
		    } else if (filtro.getTipo() == 2) { // Somente saída
		        // Inclui apenas registros com valor não nulo e negativo
		        predicates.add(cb.and(
		            cb.isNotNull(caixaRoot.get("valor")),
		            cb.lt(caixaRoot.get("valor"), 0.0)
		        ));
		    } else if (filtro.getTipo() == 3) { // Somente neutro
		        // Inclui apenas registros com valor não nulo e igual a zero
		        predicates.add(cb.and(
		            cb.isNotNull(caixaRoot.get("valor")),
		            cb.equal(caixaRoot.get("valor"), 0.0)
		        ));
		    }


		    // The company restriction is added on every call, whatever the filter holds.
		    predicates.add(cb.equal(caixaRoot.get("empresa"), Logado.getEmpresa()));
		    
		    // The predicates are combined with AND. ordenarPor 1 sorts by client razaoSocial and 2
		    // by client localizacao, both ascending; any other value sorts by data, newest first.
		    cq.where(predicates.toArray(new Predicate[0]));
		    
		    // Ordenação: suporta pelo nome do Cliente, pela localização do cliente ou pela data
		    if (filtro.getOrdenarPor() == 1) {
		        // Ordena pelo nome do cliente (razaoSocial)
		        cq.orderBy(cb.asc(clienteJoin.get("razaoSocial")));
		    } else if (filtro.getOrdenarPor() == 2) {
		        // Ordena pela localização do cliente
		        cq.orderBy(cb.asc(clienteJoin.get("localizacao")));
		    } else {
		        // Ordena pela data do caixa
		        cq.orderBy(cb.desc(caixaRoot.get("data")));
		    }
		    
		    return session.createQuery(cq).getResultList();
		} catch (Exception e) {
		    e.printStackTrace();
		    // Collections.emptyList is immutable, so a caller that adds to the result after a
		    // failure gets an exception.
		    return Collections.emptyList();
		}
	}
	
	// Preenche o cliente dos caixas sem cliente a partir da venda ou da conta a receber
	public void removernull () {
		// For each company entry without a client, the client is copied from its sale (reloaded by
		// id, then its client reloaded) or else from its contaReceber. Every entry is then saved
		// with guardarSemConfirmacao, even when neither link exists, which also resets pendente
		// and sinc to false. Exceptions are swallowed silently, and the session closes in finally.
		Clientes clientes = new Clientes();
		VendasCabecalho vendasCabecalho = new VendasCabecalho();
		
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			Criteria criteria = session.createCriteria(Caixa.class);
			criteria.add(Restrictions.isNull("cliente"));
			criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			List<Caixa> rList = criteria.list();
			JOptionPane.showMessageDialog(null, "tamanho da lista com informação de cliente null: " + rList.size());
			for (int i = 0; i < rList.size(); i++){
				if (rList.get(i).getVendaCabecalho() != null) {
					rList.get(i).setCliente(clientes.porId(vendasCabecalho.porId(rList.get(i).getVendaCabecalho().getId()).getCliente().getId()));
				}else if (rList.get(i).getContaReceber() != null) {
					rList.get(i).setCliente(clientes.porId(rList.get(i).getContaReceber().getCliente().getId()));
				}
				guardarSemConfirmacao (rList.get(i));
			}
			JOptionPane.showMessageDialog(null, "Finalizado com sucesso!");
			
		}catch (Exception e) {
				
		}finally {		
			session.close();
	    }
	}
	
	/**
	 * createAlias makes an inner join, so only entries that have a contaReceber are returned. A
	 * null id returns all such entries of the company, newest first.
	 */
	@SuppressWarnings("unchecked")
	public List<Caixa> porContaReceber (Long id) {
		List<Caixa> listaCaixas = null;
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			Criteria criteria = session.createCriteria(Caixa.class).createAlias("contaReceber", "c");
			criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
			if(id != null){
				criteria.add(Restrictions.eq("c.id", id));
			}
			criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			listaCaixas = (List<Caixa>) criteria.addOrder(Order.desc("data")).list();
		}
		catch (Exception e) {
			listaCaixas = null;
		}finally {
			session.close();
		}
		
		return listaCaixas;
	}
	
	/**
	 * Loads all of the client's entries for the company, newest first, and returns the first, or
	 * null when there are none or on error. A null cliente fails inside the try block and also
	 * yields null.
	 */
	@SuppressWarnings("unchecked")
	public Caixa ultimoCaixa(Cliente cliente) {
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			// The ids are concatenated into the HQL as quoted literals.
			List<Caixa> cList = session.createQuery("FROM Caixa WHERE empresa = '" + Logado.getEmpresa().getId() + "' AND cliente = '" + cliente.getId() + "' ORDER BY data DESC").list();
			if (cList.size() > 0) {
				return cList.get(0);
			}else {
				return null;
			}
		} catch (Exception e) {
			System.out.println("ERRO!" + Stack.getStack(e, null));
			return null;
		}finally {
			session.close();
		}
	}
	
	/**
	 * The alias is an inner join, so only entries with a cash header are returned. A null id
	 * returns every such entry of the company; errors yield null.
	 */
	@SuppressWarnings("unchecked")
	public List<Caixa> porCaixaCabecalho (Long id) {
		List<Caixa> listaCaixas = null;
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			Criteria criteria = session.createCriteria(Caixa.class).createAlias("caixaCabecalho", "c");
			if(id != null){
				criteria.add(Restrictions.eq("c.id", id));
			}
			criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			listaCaixas = (List<Caixa>) criteria.list();
		}
		catch (Exception e) {
			listaCaixas = null;
		}finally {
			session.close();
		}
		
		return listaCaixas;
	}
	
	/**
	 * Returns entries from sales whose payment form has receberAuto=true, dated from midnight of
	 * the header's opening day up to its closing time, or up to now if it has no closing date. For
	 * example, a header opened at 14:30 takes 00:00:00 of that day as its lower bound.
	 */
	@SuppressWarnings("unchecked")
	public List<Caixa> porCaixaBancario (CaixaCabecalho caixaCabecalho) {
		List<Caixa> listaCaixas = null;
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			Criteria criteria = session.createCriteria(Caixa.class);
			criteria.createAlias("vendaCabecalho", "vendaCabecalho");
			
			criteria.createAlias("vendaCabecalho.formaPagamento", "formaPagamento");
			criteria.add(Restrictions.eq("formaPagamento.receberAuto", true));
			if (caixaCabecalho.getDataAbertura() != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(caixaCabecalho.getDataAbertura());
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				criteria.add(Restrictions.ge("data", calendar.getTime()));
			}
			if (caixaCabecalho.getDataFechamento() != null) {
				criteria.add(Restrictions.le("data", caixaCabecalho.getDataFechamento()));
			}else {
				criteria.add(Restrictions.le("data", new Date()));
			}
			criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			listaCaixas = (List<Caixa>) criteria.list();
		}
		catch (Exception e) {
			listaCaixas = null;
		}finally {
			session.close();
		}
		
		return listaCaixas;
	}
	
	
	/**
	 * Reattaches the given entry and writes its current state in a transaction. The method does
	 * not change sinc itself, so the caller sets the flag before calling.
	 */
	public Caixa updateSinc(Caixa caixa) {
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			session.getTransaction().begin();
			session.update(caixa);
			session.getTransaction().commit();
		}catch (Exception e) {
			session.getTransaction().rollback();
			AlertaAtencao atencao = new AlertaAtencao();
			atencao.setTpMensagem("Erro ao salvar sinc caixa: /n" + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
			return caixa;
		}finally {
			session.close();
		}
		return caixa;
	}
	
	/**
	 * Returns per-day totals of valor for the company over the last numeroDeDias days, including
	 * today. For example, 7 becomes 6, the start becomes today 00:00 minus 6 days, and the map
	 * holds 7 zero-filled days. A null argument fails inside the try block and yields null.
	 */
	public Map<Date, Double> todosValoresTotaisPorData(Integer numeroDeDias) {
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			numeroDeDias -= 1;

			Calendar dataInicial = Calendar.getInstance();
			dataInicial = DateUtils.truncate(dataInicial, Calendar.DAY_OF_MONTH);
			dataInicial.add(Calendar.DATE, numeroDeDias * -1);

			// The map is built before the query so that days with no entries still appear with
			// 0.0. TreeMap keeps the days in ascending order.
			Map<Date, Double> resultado = criarMapaVazio(numeroDeDias, dataInicial);

			Criteria criteria = session.createCriteria(Caixa.class);
			// The raw SQL date(data) drops the time so that rows group per calendar day. The
			// aliases "data" and "valor" must match DataCaixa's property names for aliasToBean to
			// fill them.
			criteria.setProjection(Projections.projectionList()
					.add(Projections.sqlGroupProjection(
							"date(data) as data", "date(data)",
							new String[] { "data" }, new Type[] {  StandardBasicTypes.DATE }))
					.add(Projections.sum("valor").as("valor")));

			criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			// Only a lower bound is applied, so entries dated after today add keys beyond the
			// pre-filled window.
			criteria.add(Restrictions.ge("data", dataInicial.getTime()));

			List<DataCaixa> valoresPorData = criteria
					.setResultTransformer(Transformers.aliasToBean(DataCaixa.class)).list();

			// TreeMap compares keys by instant, so a returned day replaces its zero entry only
			// when that day falls on the same local midnight as the pre-filled key.
			for (DataCaixa dataValor : valoresPorData) {
				resultado.put(dataValor.getData(), dataValor.getValor());
			}

			return resultado;
		} catch (Exception e) {
			return null;
		}finally {
			session.close();
		}
	}
	
	public Map<Date, Double> usuarioValoresTotaisPorData(Integer numeroDeDias) {
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			numeroDeDias -= 1;

			Calendar dataInicial = Calendar.getInstance();
			dataInicial = DateUtils.truncate(dataInicial, Calendar.DAY_OF_MONTH);
			dataInicial.add(Calendar.DATE, numeroDeDias * -1);

			Map<Date, Double> resultado = criarMapaVazio(numeroDeDias, dataInicial);

			Criteria criteria = session.createCriteria(Caixa.class).createAlias("usuario", "u");
			criteria.setProjection(Projections.projectionList()
					.add(Projections.sqlGroupProjection(
							"date(data) as data", "date(data)",
							new String[] { "data" }, new Type[] { StandardBasicTypes.DATE }))
					.add(Projections.sum("valor").as("valor")));
			
			
			criteria.add(Restrictions.ilike("u.email", Logado.getUsuario().getEmail(), MatchMode.ANYWHERE));
			criteria.add(Restrictions.ge("data", dataInicial.getTime()));

			List<DataCaixa> valoresPorData = criteria
					.setResultTransformer(Transformers.aliasToBean(DataCaixa.class)).list();

			for (DataCaixa dataValor : valoresPorData) {
				resultado.put(dataValor.getData(), dataValor.getValor());
			}

			return resultado;
		} catch (Exception e) {
			return null;
		}finally {
			session.close();
		}
		
	}
	
	/**
	 * Returns every entry of the sale whose id is concatenated into the HQL. An empty result is an
	 * empty list, and exceptions other than NoResultException reach the caller after the session
	 * closes.
	 */
	@SuppressWarnings("unchecked")
	public List<Caixa> porVendaCabecalho (Long id) {
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			return  session.createQuery("from Caixa where vendaCabecalho = '" + id+"'").list();
		}
		catch (NoResultException e) {
			return null;
		}finally {
			session.close();
		}
		
	}
	
	/**
	 * Returns the sale's entries that are tied to a contaReceber, with the same exception handling
	 * as porVendaCabecalho.
	 */
	@SuppressWarnings("unchecked")
	public List<Caixa> porVendaCabecalhoContaReceber (Long id) {
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			return  session.createQuery("from Caixa where vendaCabecalho = '" + id+"' AND contaReceber IS NOT NULL").list();
		}
		catch (NoResultException e) {
			return null;
		}finally {
			session.close();
		}
		
	}
	
	/**
	 * Runs the same query as porVendaCabecalhoContaReceber and returns its list unchanged.
	 */
	@SuppressWarnings("unchecked")
	public List<Caixa> possibilidadeEdicaoVenda (Long id) {
		session = HibernateUtilLocal.getSessionFactory().openSession();
		try {
			return  session.createQuery("from Caixa where vendaCabecalho = '" + id+"' AND contaReceber IS NOT NULL").list();
		}
		catch (NoResultException e) {
			return null;
		}finally {
			session.close();
		}
		
	}
	
	/**
	 * Returns numeroDeDias + 1 consecutive days starting at dataInicial, each mapped to 0.0; for
	 * example, 6 yields 7 keys. The calendar is cloned because callers use dataInicial again after
	 * this call as the query's lower bound, and advancing their instance would shift that bound.
	 */
	private Map<Date, Double> criarMapaVazio(Integer numeroDeDias, Calendar dataInicial) {
		dataInicial = (Calendar) dataInicial.clone();
		Map<Date, Double> mapaInicial = new TreeMap<>();

		for (int i = 0; i <= numeroDeDias; i++) {
			mapaInicial.put(dataInicial.getTime(), 0.0);
			dataInicial.add(Calendar.DAY_OF_MONTH, 1);
		}

		return mapaInicial;
	}
	
	
}
