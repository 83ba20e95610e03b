/*
 * Saves, deletes and queries Cliente entities through Hibernate. Each database call opens its own
 * session from HibernateUtilLocal and closes it in a finally block, so returned entities are
 * detached. Saving, copying and blocking mark the client unsynchronized (sinc false);
 * buscarClientesSincFalse and updateSinc later read and store that flag. Most queries limit
 * results to the logged-in company unless the user's role allows multi-company clients. Overdue
 * and balance checks go to a ContasReceber helper held by the instance.
 */
package br.com.galrivik.repository;

import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.Genero;
import br.com.galrivik.model.TipoPassoa;
import br.com.galrivik.repository.filter.ClienteFilter;
import br.com.galrivik.repository.filter.ContaReceberFilter;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.PersistenceException;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.query.Query;

public class Clientes implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Created once per instance and used by filtrados, verificaContaAtrasada and both balance
	 * methods to query receivables.
	 */
	private ContasReceber contasReceber;
	/**
	 * Shared filter whose client id is overwritten on every verificaContaAtrasada call; its other
	 * fields keep whatever the constructor left.
	 */
	private ContaReceberFilter filtro;

	public Clientes() {
		iniciarVariaveis();
	}
	
	private void iniciarVariaveis() {
		contasReceber = new ContasReceber();
		filtro = new ContaReceberFilter();
	}
	
	/**
	 * Fills the company and registration date only when they are null, so editing an existing
	 * client keeps its original values. The merged copy is returned and is the instance holding
	 * any generated id. On any failure the transaction is rolled back and the error is rethrown
	 * with the stack text.
	 */
	public Cliente guardar(Cliente cliente) {
		cliente.setSinc(false);
		
		if (cliente.getEmpresa() == null) {
			cliente.setEmpresa(Logado.getEmpresa());
		}

		if (cliente.getDataCadastro() == null) {
			cliente.setDataCadastro(new Date());
		}

		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
		    session.getTransaction().begin();
		    cliente = (Cliente) session.merge(cliente);
		    session.getTransaction().commit();
		    return cliente;
		    
		} catch (Exception e) {
			session.getTransaction().rollback();
			throw new RuntimeException("Erro ao salvar cliente: " + Stack.getStack(e, null), e);
		}finally {
		    session.close();
		}
	}
	
	/**
	 * Runs the same steps as guardar; only the error message differs.
	 */
	public Cliente guardarSemConfirmacao(Cliente cliente) {
		cliente.setSinc(false);
		
		if (cliente.getEmpresa() == null) {
			cliente.setEmpresa(Logado.getEmpresa());
		}

		if (cliente.getDataCadastro() == null) {
			cliente.setDataCadastro(new Date());
		}

		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
		    session.getTransaction().begin();
		    cliente = (Cliente) session.merge(cliente);
		    session.getTransaction().commit();
		    return cliente;
		    
		} catch (Exception e) {
			session.getTransaction().rollback();
			throw new RuntimeException("Erro ao salvar cliente (sem confirmação): " + Stack.getStack(e, null), e);
		}finally {
		    session.close();
		}
	}
	
	/**
	 * Uses persist instead of merge, so the given object itself is stored. Unlike guardar it does
	 * not default the company or registration date.
	 */
	public void copiar(Cliente cliente) {
		cliente.setSinc(false);
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
		    session.getTransaction().begin();
		    session.persist(cliente);
		    session.getTransaction().commit();
		    
		} catch (Exception e) {
			session.getTransaction().rollback();
			throw new RuntimeException("Erro ao copiar cliente: " + Stack.getStack(e, null), e);
		}finally {
		    session.close();
		}
	}

	/**
	 * Only clears sinc and merges, so the caller must set the blocked state on the client before
	 * calling.
	 */
	public Cliente bloquear(Cliente cliente) {
		cliente.setSinc(false);
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
		    session.getTransaction().begin();
		    cliente = (Cliente) session.merge(cliente);
		    session.getTransaction().commit();
		    return cliente;
		    
		} catch (Exception e) {
			session.getTransaction().rollback();
			throw new RuntimeException("Erro ao bloquear cliente: " + Stack.getStack(e, null), e);
		}finally {
		    session.close();
		}
	}
	
	/**
	 * Merging first gives this session a managed copy it can delete, even when the given client
	 * came from another session.
	 */
	public void remover(Cliente cliente) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
		    session.getTransaction().begin();
		    session.delete(session.merge(cliente));
		    session.getTransaction().commit();
		    
		} catch (PersistenceException e) {
			session.getTransaction().rollback();
			throw new RuntimeException("O cliente não pode ser excluído (possui dependências financeiras): " + Stack.getStack(e, null), e);

		}finally {
		    session.close();
		}
	}
	
	/**
	 * Deletes the given instance directly, without merging it first.
	 */
	public void removerSilencioso(Cliente cliente) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
		    session.getTransaction().begin();
		    session.delete(cliente);
		    session.getTransaction().commit();
		    
		} catch (PersistenceException e) {
			session.getTransaction().rollback();
			throw new RuntimeException("O cliente não pode ser excluído: " + Stack.getStack(e, null), e);

		}finally {
		    session.close();
		}
	}
	
	/**
	 * Always limited to the logged-in company, whatever the user's role allows.
	 */
	public List<Cliente> buscarClientesSincFalse() {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
			String hql = "FROM Cliente WHERE sinc = false AND empresa.id = :empresaId";
			return session.createQuery
					(hql, Cliente.class)
					.setParameter("empresaId", Logado.getEmpresa().getId()).list();
		} catch (Exception e) {
			throw new RuntimeException("Erro ao buscar clientes para sincronização: " + Stack.getStack(e, null), e);
		} finally {
			session.close();
		}
	}
	
	/**
	 * Returns null when no client has this CPF.
	 */
	public Cliente porCpf(Cliente cliente) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
			Criteria criteria = session.createCriteria(Cliente.class);
			criteria.add(Restrictions.eq("cpf", cliente.getCpf()));
			
			// When the role lacks multi-company access, only clients of the logged-in company are
			// searched.
			if (!Logado.getUsuario().getCargo().getMultiempresaClientes()) {
				criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			}
			
			return (Cliente) criteria.uniqueResult();
		} catch (NoResultException e) {
			return null;
		} finally {
			session.close();
		}
	}

	public Cliente porCnpj(Cliente cliente) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
			Criteria criteria = session.createCriteria(Cliente.class);
			criteria.add(Restrictions.eq("cnpj", cliente.getCnpj()));

			if (!Logado.getUsuario().getCargo().getMultiempresaClientes()) {
				criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			}

			return (Cliente) criteria.uniqueResult();
		} catch (NoResultException e) {
			return null;
		} finally {
			session.close();
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<Cliente> filtrados(ClienteFilter filtro) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
			Criteria criteria = session.createCriteria(Cliente.class);
			
			// The code, CPF, CNPJ, name and trade-name conditions are ORed. For example, CPF "123"
			// with name "Silva" returns clients matching either one; all later conditions are
			// ANDed with this group.
			Disjunction or = Restrictions.disjunction();
			
			if (filtro.getCodigo() != null) {
				or.add(Restrictions.eq("id", filtro.getCodigo()));
			}
			
			if (StringUtils.isNotBlank(filtro.getCpf())) {
				aplicarFiltroTexto(or, "cpf", filtro.getCpf(), filtro.getComplementar());
			}
			
			if (StringUtils.isNotBlank(filtro.getCnpj())) {
				aplicarFiltroTexto(or, "cnpj", filtro.getCnpj(), filtro.getComplementar());
			}
			
			if (StringUtils.isNotBlank(filtro.getRazaoSocial())) {
				aplicarFiltroTexto(or, "razaoSocial", filtro.getRazaoSocial(), filtro.getComplementar());
			}
			
			if (StringUtils.isNotBlank(filtro.getFantasia())) {
				aplicarFiltroTexto(or, "fantasia", filtro.getFantasia(), filtro.getComplementar());
			}
			
			criteria.add(or);
			
			if (filtro.getCategoriaCliente() != null) {
				criteria.add(Restrictions.eq("categoriaCliente", filtro.getCategoriaCliente()));
			}
			
			if (filtro.getRota() != null) {
				criteria.add(Restrictions.eq("rota", filtro.getRota()));
			}
			
			if (filtro.getCidade() != null) {
				criteria.add(Restrictions.eq("cidadeId", filtro.getCidade()));
			}
			
			// The filter holds display strings; any value other than the two listed adds no
			// restriction.
			if (filtro.getTipoPassoa() != null) {
				if ("Física".equals(filtro.getTipoPassoa())) {
					criteria.add(Restrictions.eq("tipoPessoa", TipoPassoa.FISICA));
				} else if ("Jurídica".equals(filtro.getTipoPassoa())) {
					criteria.add(Restrictions.eq("tipoPessoa", TipoPassoa.JURIDICA));
				}
			}
			
			// As with person type, an unrecognised gender string leaves gender unfiltered.
			if (filtro.getGenero() != null) {
				if ("Masculino".equals(filtro.getGenero())) {
					criteria.add(Restrictions.eq("genero", Genero.MASCULINO));
				} else if ("Feminino".equals(filtro.getGenero())) {
					criteria.add(Restrictions.eq("genero", Genero.FEMININO));
				} else if ("Lgbtqia+".equals(filtro.getGenero())) {
					criteria.add(Restrictions.eq("genero", Genero.LGBTQIA));
				}
			}
			
			// Widens one date to its whole day: 10 March 14:30 becomes the inclusive range 10
			// March 00:00:00 to 10 March 23:59:59.
			if (filtro.getDataCadastro() != null) {
				Date dti = filtro.getDataCadastro();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(dti);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				dti = calendar.getTime();
				
				// Reloads the filter date into the same calendar, so the midnight values set above
				// do not carry into the end time.
				Date dtf = filtro.getDataCadastro();
				calendar.setTime(dtf);
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				dtf = calendar.getTime();
				
				criteria.add(Restrictions.between("dataCadastro", dti, dtf));
			}
			
			// Each ticked weekday is a separate AND, so a client must have every ticked day.
			// Unticked or null days add no condition.
			if (Boolean.TRUE.equals(filtro.getDomingo())) {
				criteria.add(Restrictions.eq("domingo", true));
			}
			if (Boolean.TRUE.equals(filtro.getSegunda())) {
				criteria.add(Restrictions.eq("segunda", true));
			}
			if (Boolean.TRUE.equals(filtro.getTerca())) {
				criteria.add(Restrictions.eq("terca", true));
			}
			if (Boolean.TRUE.equals(filtro.getQuarta())) {
				criteria.add(Restrictions.eq("quarta", true));
			}
			if (Boolean.TRUE.equals(filtro.getQuinta())) {
				criteria.add(Restrictions.eq("quinta", true));
			}
			if (Boolean.TRUE.equals(filtro.getSexta())) {
				criteria.add(Restrictions.eq("sexta", true));
			}
			if (Boolean.TRUE.equals(filtro.getSabado())) {
				criteria.add(Restrictions.eq("sabado", true));
			}
			
			// The blocked-only option wins. Otherwise blocked clients are hidden only when the
			// company setting is explicitly false; null or true shows both kinds.
			if (Boolean.TRUE.equals(filtro.getExibirSomenteBloqueados())) {
				criteria.add(Restrictions.eq("ativo", false));
			}else if(Logado.getEmpresa().getExibeClientesBloqueados()!=null && !Logado.getEmpresa().getExibeClientesBloqueados()){
				criteria.add(Restrictions.eq("ativo", true));
			}
			
            if (!Logado.getUsuario().getCargo().getMultiempresaClientes()) {
				criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			}
			
			List<Cliente> retorno = criteria.addOrder(Order.asc("razaoSocial")).list();
			
			// Done in memory after the query, with one overdue lookup per client. Status 1 keeps
			// clients with no overdue receivables, status 2 keeps only those with some, and 0 or
			// any other value keeps all.
			if(filtro.getStatus()!=0){
				if(filtro.getStatus() == 1) retorno.removeIf(cliente -> verificaContaAtrasada(cliente));
				else if(filtro.getStatus() == 2) retorno.removeIf(cliente -> !verificaContaAtrasada(cliente));
			}
			
			return retorno;
			
		} catch (Exception e) {
			throw new RuntimeException("Erro ao filtrar clientes: " + Stack.getStack(e, null), e);
		}finally {
		    session.close();
		}
	}
	

	/**
	 * Adds a case-insensitive match for one field to the disjunction, chosen by complementar (0 to
	 * 3); any other value adds nothing.
	 */
	private void aplicarFiltroTexto(Disjunction or, String campo, String texto, int complementar) {
	    if (complementar == 0) { // Contendo
	        // Spaces become wildcards so the words must appear in order with anything between
	        // them. For example, "joao silva" builds "%joao%silva%", which ANYWHERE wraps again.
	        String[] textoSeparado = texto.split(" ");
	        StringBuilder pesquisa = new StringBuilder("%");

	        for (String palavra : textoSeparado) {
	            pesquisa.append(palavra).append("%");
	        }

	        or.add(Restrictions.ilike(campo, pesquisa.toString(), MatchMode.ANYWHERE));
	    } else if (complementar == 1) { // Começando
	        or.add(Restrictions.ilike(campo, texto, MatchMode.START));
	    } else if (complementar == 2) { // Terminando
	        or.add(Restrictions.ilike(campo, texto, MatchMode.END));
	    } else if (complementar == 3) { // Exato
	        or.add(Restrictions.ilike(campo, texto, MatchMode.EXACT));
	    }
	}

	
	/**
	 * Returns null when no row has this id; there is no company restriction.
	 */
	public Cliente porId(Long id) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
			return session.get(Cliente.class, id);
		} finally {
			session.close();
		}
	}
	
	/**
	 * Always restricted to the logged-in company, without checking the role's multi-company flag.
	 * It returns null when no general client exists.
	 */
	public Cliente clienteGeral() {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
			Criteria criteria = session.createCriteria(Cliente.class);
			criteria.add(Restrictions.eq("geral", true));
			criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			return (Cliente) criteria.uniqueResult();
		} catch (NoResultException e) {
			return null;
		} finally {
			session.close();
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<Cliente> porNome(String razaoSocial) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
			Criteria criteria = session.createCriteria(Cliente.class);
			criteria.add(Restrictions.ilike("razaoSocial", razaoSocial, MatchMode.ANYWHERE));
			
			if (!Logado.getUsuario().getCargo().getMultiempresaClientes()) {
				criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			}
			return criteria.addOrder(Order.asc("razaoSocial")).list();
		} finally {
			session.close();
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<Cliente> todosClientes() {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
			Criteria criteria = session.createCriteria(Cliente.class);
			
			if (!Logado.getUsuario().getCargo().getMultiempresaClientes()) {
				criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			}
			return criteria.addOrder(Order.asc("razaoSocial")).list();
		} finally {
			session.close();
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<Cliente> todosClientesAtivos() {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
			Criteria criteria = session.createCriteria(Cliente.class);
			
			if (!Logado.getUsuario().getCargo().getMultiempresaClientes()) {
				criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			}
			criteria.add(Restrictions.eq("ativo", true));
			return criteria.addOrder(Order.asc("razaoSocial")).list();
		} finally {
			session.close();
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<Cliente> aniversariantes() {
		Calendar calendar = Calendar.getInstance();
		Integer dia = calendar.get(Calendar.DAY_OF_MONTH);
		Integer mes = calendar.get(Calendar.MONTH) + 1;
		
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
		    return session.createQuery(
		            "SELECT a FROM Cliente a WHERE DAY(a.dataNascimento) = :dia AND MONTH(a.dataNascimento) = :mes AND a.empresa.id = :empresaId", 
		            Cliente.class)
		            .setParameter("dia", dia)
		            .setParameter("mes", mes)
		            .setParameter("empresaId", Logado.getEmpresa().getId())
		            .list();
		} finally {
		    session.close();
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<Cliente> aniversariantesMes() {
		Calendar calendar = Calendar.getInstance();
		Integer mes = calendar.get(Calendar.MONTH) + 1;
		
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
		    return session.createQuery(
		            "SELECT a FROM Cliente a WHERE MONTH(a.dataNascimento) = :mes AND a.empresa.id = :empresaId ORDER BY DAY(a.dataNascimento) ASC", 
		            Cliente.class)
		            .setParameter("mes", mes)
		            .setParameter("empresaId", Logado.getEmpresa().getId())
		            .list();
		} finally {
		    session.close();
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<Cliente> listaAniversariantesPeriodo(Calendar inicio, Calendar fim) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
			// Packs month and day into one number so dates compare across months while ignoring
			// the year: 15 March becomes 315.
			int diaInicio = (inicio.get(Calendar.MONTH) + 1) * 100 + inicio.get(Calendar.DAY_OF_MONTH);
			int diaFim = (fim.get(Calendar.MONTH) + 1) * 100 + fim.get(Calendar.DAY_OF_MONTH);
			String aniversario = "(MONTH(a.dataNascimento) * 100 + DAY(a.dataNascimento))";
			boolean porEmpresa = !Logado.getUsuario().getCargo().getMultiempresaClientes();
			String sql = "SELECT a FROM Cliente a "
					+ "WHERE (" + aniversario + (diaInicio <= diaFim
							? " BETWEEN :diaInicio AND :diaFim"
							: " >= :diaInicio OR " + aniversario + " <= :diaFim") + ") "
					+ (porEmpresa ? "AND a.empresa.id = :empresaId " : "")
					+ "ORDER BY a.id ASC";
			
			Query<Cliente> query = session.createQuery(sql, Cliente.class)
					.setParameter("diaInicio", diaInicio)
					.setParameter("diaFim", diaFim);
			// empresaId is set only when the company clause was added to the HQL, because the
			// query has that parameter only then.
			if (porEmpresa) {
				query.setParameter("empresaId", Logado.getEmpresa().getId());
			}
			return (List<Cliente>) query.list();
		} finally {
			session.close();
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<Cliente> porApelido(String apelido) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();
		
		try {
			Criteria criteria = session.createCriteria(Cliente.class);
			criteria.add(Restrictions.ilike("fantasia", apelido, MatchMode.ANYWHERE));
			
			if (!Logado.getUsuario().getCargo().getMultiempresaClientes()) {
				criteria.add(Restrictions.eq("empresa", Logado.getEmpresa()));
			}
			return criteria.addOrder(Order.asc("razaoSocial")).list();
		} finally {
			session.close();
		}
	}
	
	/**
	 * Returns true when the receivables helper lists at least one overdue receivable for this
	 * client; a null or empty list counts as none.
	 */
	public Boolean verificaContaAtrasada(Cliente cliente) {
		filtro.setIdCliente(cliente.getId());
		List<ContaReceber> lista = contasReceber.atrasadas(filtro);
		if(lista!=null && !lista.isEmpty()) return true;
		else return false;
	}
	
	/**
	 * Reattaches the given instance and writes its current state without changing sinc itself; the
	 * caller sets the flag first. The same object is returned.
	 */
	public Cliente updateSinc(Cliente cliente) {
		Session session = HibernateUtilLocal.getSessionFactory().openSession();

		try {
			session.getTransaction().begin();
			session.update(cliente);
			session.getTransaction().commit();
		} catch (Exception e) {
			session.getTransaction().rollback();
			throw new RuntimeException("Erro ao atualizar sincronização do cliente: " + Stack.getStack(e, null), e);
		} finally {
			session.close();
		}
		return cliente;
	}
	
	/**
	 * Adds up the amount due on all of the client's receivables, skipping null amounts: 100.0,
	 * null and 50.5 give 150.5. It returns 0.0 when there are none.
	 */
	public Double getSaldoDevedor(Cliente cliente) {
		Double retorno = 0.0;
		List<ContaReceber> list = contasReceber.desteCliente(cliente.getId());
		if(list!=null) {
			for(ContaReceber cr : list) {
				if(cr.getValorDevido()!=null) retorno = retorno + cr.getValorDevido();
			}
			return retorno;
		}else return retorno;
	}
	
	/**
	 * Same sum, limited to overdue receivables. It uses a new local filter, so the shared filtro
	 * field is left untouched.
	 */
	public Double getSaldoDevedorAtrasado(Cliente cliente) {
		Double retorno = 0.0;
		ContaReceberFilter filtro = new ContaReceberFilter();
		filtro.setIdCliente(cliente.getId());
		List<ContaReceber> list = contasReceber.atrasadas(filtro);
		if(list!=null) {
			for(ContaReceber cr : list) {
				if(cr.getValorDevido()!=null) retorno = retorno + cr.getValorDevido();
			}
			return retorno;
		}else return retorno;
	}
	
}
