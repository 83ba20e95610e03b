/*
 * Manages accounts receivable for a Swing desktop screen: it searches receivables and their
 * routines through repository objects, computes days late, interest, fines and totals, and settles
 * or partly pays receivables while recording matching cash entries (Caixa). One receivable under
 * edit (contaReceberEdicao) is shared by calcularJuros, getValorTotal, quitarContaReceber,
 * abaterValorContaReceber and buscarHistoricoCaixa, so it must be set through
 * setContaReceberEdicao before they are called. The batch methods open their own Hibernate session
 * and commit or roll back everything in it as one unit. Single settlement and receipt viewing run
 * in a SwingWorker behind a waiting window through executarComAguarde. Logado supplies the current
 * company and user for rates, fines and cash headers.
 */
package br.com.galrivik.controle;

import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.FluxoCaixa;
import br.com.galrivik.model.FormaPagamento;
import br.com.galrivik.model.PadraoImpressao;
import br.com.galrivik.model.RotinaContaReceberCabecalho;
import br.com.galrivik.model.StatusCheque;
import br.com.galrivik.model.util.ContasRelatorio;
import br.com.galrivik.relatorios.Imprimir;
import br.com.galrivik.repository.CaixaCabecalhos;
import br.com.galrivik.repository.Caixas;
import br.com.galrivik.repository.Clientes;
import br.com.galrivik.repository.ContasReceber;
import br.com.galrivik.repository.FluxoCaixas;
import br.com.galrivik.repository.RotinaContaReceberCabecalhos;
import br.com.galrivik.repository.VendasCabecalho;
import br.com.galrivik.repository.filter.ContaReceberFilter;
import br.com.galrivik.repository.filter.RotinaContaReceberCabecalhoFilter;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.Stack;
import br.com.galrivik.util.jpa.HibernateUtilLocal;
import br.com.galrivik.view.espera.Aguarde;
import br.com.galrivik.viewDialog.AlertaErro;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import net.sf.jasperreports.engine.JRException;

import org.hibernate.Session;

public class ControleContasReceber {
	
	private ContasReceber contasReceber;
	private VendasCabecalho vendasCabecalho;
	private RotinaContaReceberCabecalhos rotinaContaReceberCabecalhos;
	private Caixas caixas;
	private Clientes clientes;
	private CaixaCabecalhos caixaCabecalhos;
	private FluxoCaixas fluxoCaixas;
	/**
	 * Receivable the single-item methods act on; null until a caller sets it, and replaced by
	 * salvar with the instance the repository returns.
	 */
	private ContaReceber contaReceberEdicao;
	private List<ContaReceber> contaReceberList;
	private List<RotinaContaReceberCabecalho> rotinaContaReceberList;
	private List<Caixa> caixaList;
	private ContaReceberFilter contaReceberFilter;
	private RotinaContaReceberCabecalhoFilter rotinaContaReceberCabecalhoFilter;
	/**
	 * Holds the last result of getValorTotal; quitarContaReceber books this field as the cash
	 * amount.
	 */
	private Double valorTotal;
	private Double valorAbater;
	
	public ControleContasReceber() {
		inicirVariaveis();
	}
	
	/**
	 * Builds the repositories, filters and empty lists so the list getters return empty lists
	 * before the first search; caixaList, valorTotal and contaReceberEdicao stay null until set.
	 */
	private void inicirVariaveis() {
		contaReceberList = new ArrayList<>();
		vendasCabecalho = new VendasCabecalho();
		rotinaContaReceberList = new ArrayList<>();
		contasReceber = new ContasReceber();
		fluxoCaixas = new FluxoCaixas();
		rotinaContaReceberCabecalhos = new RotinaContaReceberCabecalhos();
		caixas = new Caixas();
		clientes = new Clientes();
		caixaCabecalhos = new CaixaCabecalhos();
		contaReceberFilter = new ContaReceberFilter();
		rotinaContaReceberCabecalhoFilter = new RotinaContaReceberCabecalhoFilter();
		valorAbater = 0.0;
	}
	
	/**
	 * Runs the search with the current filter object, which callers edit in place through
	 * getContaReceberFilter before calling this.
	 */
	public void localizar() {
		contaReceberList = buscarContaReceber(contaReceberFilter);
	}
	
	public void localizarRotinas() {
		rotinaContaReceberList = buscarRotinaContaReceber(rotinaContaReceberCabecalhoFilter);
	}
	
	public void localizarRotinasAtivas() {
		rotinaContaReceberList = buscarRotinaAtivaContaReceber(rotinaContaReceberCabecalhoFilter);
	}
	
	/**
	 * Returns true only when the repository gives a non-null list with at least one receivable for
	 * the client.
	 */
	public boolean existeContaReceber(Long idCliente) {
		List<ContaReceber> contas = contasReceber.desteCliente(idCliente);
		if (contas != null && !contas.isEmpty()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Uses TimeUnit.DAYS.convert, which truncates, so a receivable due 23 hours ago counts 0 days
	 * and one due 36 hours ago counts 1; a future due date gives a negative count, which is
	 * clamped to 0. The overload taking a ContaReceber adds one hour first and can give one day
	 * more.
	 */
	public int calcularDiasAtrazo() {
		if (contaReceberEdicao != null && contaReceberEdicao.getVencimento() != null) {
			Date dv = contaReceberEdicao.getVencimento();
			Date dAtual = new Date();
			long diffInMillies = dAtual.getTime() - dv.getTime();
		    long count = TimeUnit.DAYS.convert(diffInMillies, TimeUnit.MILLISECONDS);
		    int retorno = (int) count;
		    return Math.max(0, retorno);
		}
		return 0;
	}
	
	/**
	 * The company rate is a percent per day applied to the amount still owed: owed 200, rate 2, 3
	 * days late gives 3 * (200 / 100 * 2) = 12. The result is stored as valorJuros on the edited
	 * receivable; the owed amount is left unchanged.
	 */
	public void calcularJuros() {
	    Double juros = (Logado.getEmpresa().getJurosAtrazo() != null) 
	        ? Logado.getEmpresa().getJurosAtrazo().doubleValue() : 0.0;
	        
	    double valorJurosCalculado = calcularDiasAtrazo() * (contaReceberEdicao.getValorDevido() / 100 * juros);
	    contaReceberEdicao.setValorJuros(valorJurosCalculado);
	}

	
	/**
	 * Null parts count as zero: owed 100, interest 12 and fine 5 give 117.
	 */
	private void calcularValorTotal() {
	    double multa = (contaReceberEdicao.getMultaAtrazo() != null) ? contaReceberEdicao.getMultaAtrazo().doubleValue() : 0.0;
	    double juros = (contaReceberEdicao.getValorJuros() != null) ? contaReceberEdicao.getValorJuros().doubleValue() : 0.0;
	    double devido = (contaReceberEdicao.getValorDevido() != null) ? contaReceberEdicao.getValorDevido().doubleValue() : 0.0;
	    valorTotal = devido + juros + multa;
	}
	
	/**
	 * Marks the edited receivable as paid, zeroes what it owes, saves it, then books a cash entry
	 * for valorTotal. Because valorTotal is only refreshed by getValorTotal and the owed amount is
	 * zeroed here, getValorTotal must be called before this method for the entry to carry the
	 * amount paid. Saving first lets the cash entry point at the instance salvar returns. The work
	 * runs in the background, and its errors are shown by executarComAguarde.
	 */
	public void quitarContaReceber(FluxoCaixa fluxoCaixa, FormaPagamento formaPagamento) {
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() {				
				contaReceberEdicao.setDataPagamento(new Date());
				contaReceberEdicao.setQuitada(true);
				contaReceberEdicao.setValorDevido(0.0);
				salvar();
				criarCaixa(valorTotal, fluxoCaixa, formaPagamento);
				return null;
			}
		};

		executarComAguarde(worker);
	}	
	
	/**
	 * Without valorPago, every receivable in the list is paid in full. With valorPago, the money
	 * is spent in list order: each receivable it fully covers is paid, the first one it does not
	 * cover is partly paid, and the rest get no cash entry but are still saved. For example, 150
	 * paid over two receivables owing 100 and 80 pays the first, leaves 50, and leaves the second
	 * owing 30 with a cash entry of 50.
	 */
	public List<Caixa> quitarContaReceberSelecionados(List<ContaReceber> contasQuitarList, Double valorPago, FluxoCaixa fluxoCaixa, boolean cobrarJurosMulta, Date dataCaixa, FormaPagamento formaPagamento) {
	    if (contasQuitarList == null || contasQuitarList.isEmpty()) {
	        return new ArrayList<>(); // Nada a processar
	    }

	    Session session = HibernateUtilLocal.getSessionFactory().openSession();
	    List<Caixa> caixasGerados = new ArrayList<>();
	    try {
	        session.getTransaction().begin();

	        Double dinheiroRestante = (valorPago != null) ? valorPago : 0.0;

	        for (ContaReceber cr : contasQuitarList) {
	            // Placeholder with no date; only entries filled by criarCaixaSelecao, which always
	            // sets a date, are persisted below.
	            Caixa novoCaixa = new Caixa();
	            Double valorSerPago = 0.0;
	            Double desconto = (cr.getValorDesconto() != null) ? cr.getValorDesconto() : 0.0;

	            if (valorPago == null) {
	                // In full-payment mode, fines and interest are added only if the flag is on
	                // and the company has both an interest rate and a fine set; the amount-paid
	                // branch checks the flag alone.
	                if(cobrarJurosMulta && Logado.getEmpresa().getJurosAtrazo() != null && Logado.getEmpresa().getMultaAtrazo() != null) {
	                    // Reads the fine and interest already stored on the receivable, for
	                    // example by calcularValorTotalParaRecebimento; both must be non-null for
	                    // this unboxed sum.
	                    valorSerPago = cr.getValorDevido() - desconto + cr.getMultaAtrazo() + cr.getValorJuros();
	                } else {
	                    valorSerPago = cr.getValorDevido() - desconto;
	                }

	                cr.setDataPagamento(new Date());
	                cr.setQuitada(true);
	                cr.setValorDevido(0.0);
	                
	                novoCaixa = criarCaixaSelecao(cr, valorSerPago, fluxoCaixa, dataCaixa, formaPagamento);

	                // A cheque tied to the receivable is marked LIQUIDADO in the same transaction;
	                // this happens only in full-payment mode.
	                if (cr.getCheque() != null) {
	                    cr.getCheque().setStatusCheque(StatusCheque.LIQUIDADO);
	                    session.merge(cr.getCheque());
	                }

	            } else if (dinheiroRestante > 0) {
	                if (cobrarJurosMulta) {
	                    valorSerPago = cr.getValorDevido() - desconto + cr.getMultaAtrazo() + cr.getValorJuros();
	                } else {
	                    valorSerPago = cr.getValorDevido() - desconto;
	                }

	                // An exact match counts as full cover, so the receivable is paid and nothing
	                // is left over.
	                if (dinheiroRestante >= valorSerPago) {
	                    dinheiroRestante -= valorSerPago;
	                    cr.setDataPagamento(new Date());
	                    cr.setQuitada(true);
	                    cr.setValorDevido(0.0);
	                    
	                    novoCaixa = criarCaixaSelecao(cr, valorSerPago, fluxoCaixa, dataCaixa, formaPagamento);

	                } else {
	                    Double valorAbatido = dinheiroRestante;
	                    // The new balance already has the discount taken off and the fine and
	                    // interest folded in, so those fields are cleared to keep them from being
	                    // counted again. Owed 100, discount 10, fine 2, interest 3, flag on, paid
	                    // 50: 95 - 50 leaves 45 owed, with discount, fine and interest all 0.
	                    cr.setValorDevido(valorSerPago - valorAbatido);
	                    cr.setValorDesconto(0.0);
	                    if (cobrarJurosMulta) {
	                        cr.setMultaAtrazo(0.0);
	                        cr.setValorJuros(0.0);
	                    }
	                    
	                    novoCaixa = criarCaixaSelecao(cr, valorAbatido, fluxoCaixa, dataCaixa, formaPagamento);
	                    
	                    dinheiroRestante = 0.0;
	                }
	            }
	            
	            // A leftover under one cent from double arithmetic is treated as paid and set to
	            // exactly zero.
	            if (cr.getValorDevido() != null && cr.getValorDevido() >= 0 && cr.getValorDevido() < 0.01) {
	                cr.setQuitada(true);
	                cr.setValorDevido(0.0);
	            }

	            cr.setSinc(false); // 1. Desmarca como sincronizado
	            session.update(cr); // 2. Atualiza a conta
	            
	            // --- INSERÇÃO DO CAIXA ---
	            if (novoCaixa.getData() != null) {
	                novoCaixa.setSinc(false); // Já está false pelo criarCaixaSelecao
	                session.persist(novoCaixa);
	                caixasGerados.add(novoCaixa);
	            }
	        }

	        // Receivables, cheques and cash entries are committed together; any exception rolls
	        // all of them back and is rethrown with the stack text, so the list of entries is
	        // returned only on success.
	        session.getTransaction().commit();
	        return caixasGerados;

	    } catch (Exception e) {
	        if (session.getTransaction() != null && session.getTransaction().isActive()) {
	            session.getTransaction().rollback();
	        }
	        throw new RuntimeException("Erro ao dar baixa nas contas a receber: " + Stack.getStack(e, null), e);
	    } finally {
	        session.close();
	    }
	}
	
	
	/**
	 * Sends the given entries and the restante value to the detailed 80mm receipt template on the
	 * caller's thread, unlike visualizarRecibo; any failure is rethrown as a RuntimeException.
	 */
	public void imprimirRecibo80mm(List<Caixa> list, Double restante) {
		Imprimir imprimir = new Imprimir();
		try {
			imprimir.imprimirPesquisaCaixa(list, "ReciboCaixaDetalhado80mm.jasper", restante, null, null);
		} catch (Exception e) {
			throw new RuntimeException("Erro ao imprimir relatório: \n" + Stack.getStack(e, null), e);
		}
	}
	
	/**
	 * Accepts only an amount strictly below what is owed; an equal or larger amount, or null, is
	 * rejected, so paying in full goes through quitarContaReceber. Owed 100 and v = 40 leaves 60
	 * and books a cash entry of 40. This runs synchronously, saving before the entry is booked.
	 */
	public void abaterValorContaReceber(Double v, FluxoCaixa fluxoCaixa, FormaPagamento formaPagamento) {
		if(v !=null && v < contaReceberEdicao.getValorDevido()) {
			contaReceberEdicao.setValorDevido(contaReceberEdicao.getValorDevido() - v);
			salvar();
			criarCaixa(v, fluxoCaixa, formaPagamento);
		} else {
			throw new IllegalArgumentException("O valor informado não pode ser abatido pois é maior ou igual ao valor devido.");
		}
	}
	
	/**
	 * Builds the cash entry from the edited receivable, dated now, and saves it at once through
	 * the repository. Unlike criarCaixaSelecao, it sets neither the company nor the sync flag.
	 */
	private void criarCaixa(Double v, FluxoCaixa fluxoCaixa, FormaPagamento formaPagamento) {
		Caixa caixa = new Caixa();
		caixa.setContaReceber(contaReceberEdicao);
		caixa.setData(new Date());
		caixa.setPendente(false);
		caixa.setRetirada(false);
		caixa.setUsuario(Logado.getUsuario());
		caixa.setCliente(contaReceberEdicao.getCliente());
		caixa.setValor(v);
		caixa.setFluxoCaixa(fluxoCaixa);
		caixa.setFormaPagamento(formaPagamento);
		caixa.setVendaCabecalho(contaReceberEdicao.getVendaCabecalho());
		// A cash header is attached only when the company uses cash opening; a null setting counts
		// as off.
		if(Boolean.TRUE.equals(Logado.getEmpresa().getAberturaCaixa())) {
			caixa.setCaixaCabecalho(caixaCabecalhos.buscaCaixaCabecalhoAbertoPorUsuario(Logado.getUsuario()));
		}
		caixas.guardar(caixa);
	}
	
	/**
	 * Returns an unsaved entry; quitarContaReceberSelecionados persists it in its own transaction.
	 * The date is dataCaixa or, if that is null, now, so every entry returned has a date.
	 */
	private Caixa criarCaixaSelecao(ContaReceber cr, Double v, FluxoCaixa fluxoCaixa, Date dataCaixa, FormaPagamento formaPagamento) {
		Caixa caixa = new Caixa();
		caixa.setContaReceber(cr);
		caixa.setData(dataCaixa != null ? dataCaixa : new Date());
		caixa.setPendente(false);
		caixa.setRetirada(false);
		caixa.setUsuario(Logado.getUsuario());
		caixa.setCliente(cr.getCliente());
		caixa.setVendaCabecalho(cr.getVendaCabecalho());
		caixa.setValor(v);
		caixa.setFluxoCaixa(fluxoCaixa);
		caixa.setFormaPagamento(formaPagamento);
		caixa.setEmpresa(Logado.getEmpresa());
		caixa.setSinc(false);
		if(Boolean.TRUE.equals(Logado.getEmpresa().getAberturaCaixa())) {
			caixa.setCaixaCabecalho(caixaCabecalhos.buscaCaixaCabecalhoAbertoPorUsuario(Logado.getUsuario()));
		}

		return caixa;
	}
	
	/**
	 * A null or empty list does nothing; the first receivable's sale header is passed for the
	 * whole list.
	 */
	public void visualizarCarne(List<ContaReceber> list) {
		if(list !=null && !list.isEmpty()) {
			Imprimir imprimir = new Imprimir();
			try {
				imprimir.visualizaCarneViaContaReceber(list, list.get(0).getVendaCabecalho());
			} catch (Exception e) {
				throw new RuntimeException("Erro ao imprimir carnê: " + Stack.getStack(e, null), e);
			}			
		}
	}
	
	/**
	 * Same as visualizarCarne but uses the second carnê layout.
	 */
	public void visualizarCarne2(List<ContaReceber> list) {
		if(list !=null && !list.isEmpty()) {
			Imprimir imprimir = new Imprimir();
			try {
				imprimir.visualizaCarne2ViaContaReceber(list, list.get(0).getVendaCabecalho());
			} catch (Exception e) {
				throw new RuntimeException("Erro ao imprimir carnê: " + Stack.getStack(e, null), e);
			}			
		}
	}

	
	/**
	 * Both 58mm and 80mm print settings use the 80mm receipt; any other setting, including null,
	 * uses A4. The report is built in the background.
	 */
	public void visualizarRecibo(Caixa caixaSelecionado) {
		SwingWorker<Void, Void> worker = new SwingWorker<>() {
			@Override
			protected Void doInBackground() throws JRException, SQLException {
				Imprimir imprimir = new Imprimir();
				PadraoImpressao padrao = Logado.getEmpresa().getPadraoImpressao();
				if(padrao == PadraoImpressao.CUPOM58MM || padrao == PadraoImpressao.CUPOM80MM) {
					imprimir.visualizaReciboCaixa80mm(caixaSelecionado);
				} else {
					imprimir.visualizaReciboCaixaA4(caixaSelecionado);
				}				
				return null;
			}
		};
		executarComAguarde(worker);
	}
	
	/**
	 * Builds the A4 receipt for several selected cash entries in the background, behind the
	 * waiting window.
	 */
	public void visualizarReciboSelecaoA4(List<Caixa> caixaList) {
		SwingWorker<Void, Void> worker = new SwingWorker<>() {
			@Override
			protected Void doInBackground() throws JRException {
				Imprimir imprimir = new Imprimir();
				imprimir.visualizaReciboCaixaSelecaoA4(caixaList);
				return null;
			}
		};
		executarComAguarde(worker);
	}
	
	/**
	 * Replaces the edited receivable with the object guardar returns, so later steps such as
	 * criarCaixa link to the saved instance; failures are rethrown with a prefixed message.
	 */
	public void salvar() {
		try {
			this.contaReceberEdicao = contasReceber.guardar(contaReceberEdicao);
		} catch (RuntimeException e) {
			throw new RuntimeException("Erro ao salvar conta a receber: " + e.getMessage(), e);
		}		
	}
	
	public List<ContaReceber> buscarContaReceber(ContaReceberFilter filtro) {
		return contasReceber.filtrados(filtro);
	}
	
	public List<RotinaContaReceberCabecalho> buscarRotinaContaReceber(RotinaContaReceberCabecalhoFilter filtro) {
		return rotinaContaReceberCabecalhos.filtrados(filtro);
	}
	
	public List<RotinaContaReceberCabecalho> buscarRotinaAtivaContaReceber(RotinaContaReceberCabecalhoFilter filtro) {
		return rotinaContaReceberCabecalhos.filtradosAtivos(filtro);
	}

	public List<ContaReceber> getContaReceberList() {
		return contaReceberList;
	}

	public void setContaReceberList(List<ContaReceber> contaReceberList) {
		this.contaReceberList = contaReceberList;
	}
	
	public List<RotinaContaReceberCabecalho> getRotinaContaReceberList() {
		return rotinaContaReceberList;
	}

	public void setRotinaContaReceberList(List<RotinaContaReceberCabecalho> rotinaContaReceberList) {
		this.rotinaContaReceberList = rotinaContaReceberList;
	}

	public ContaReceberFilter getContaReceberFilter() {
		return contaReceberFilter;
	}

	public void setContaReceberFilter(ContaReceberFilter contaReceberFilter) {
		this.contaReceberFilter = contaReceberFilter;
	}

	public ContaReceber getContaReceberEdicao() {
		return contaReceberEdicao;
	}

	public void setContaReceberEdicao(ContaReceber contaReceberEdicao) {
		this.contaReceberEdicao = contaReceberEdicao;
	}

	public ContasReceber getContasReceber() {
		return contasReceber;
	}

	public void setContasReceber(ContasReceber contasReceber) {
		this.contasReceber = contasReceber;
	}
	
	/**
	 * Recomputes on every call from the current owed amount, interest and fine, so any value given
	 * to setValorTotal is overwritten by the next get.
	 */
	public Double getValorTotal() {
		calcularValorTotal();
		return valorTotal;
	}

	public void setValorTotal(Double valorTotal) {
		this.valorTotal = valorTotal;
	}

	/**
	 * Needs contaReceberEdicao to be set; it fills the list that getCaixaList returns with the
	 * cash entries linked to that receivable's id.
	 */
	public void buscarHistoricoCaixa() {
		caixaList = caixas.porContaReceber(contaReceberEdicao.getId());
	}

	public List<Caixa> getCaixaList() {
		return caixaList;
	}

	public void setCaixaList(List<Caixa> caixaList) {
		this.caixaList = caixaList;
	}
	
	public Double getValorAbater() {
		return valorAbater;
	}

	public void setValorAbater(Double valorAbater) {
		this.valorAbater = valorAbater;
	}
	
	public VendasCabecalho getVendasCabecalho() {
		return vendasCabecalho;
	}

	public void setVendasCabecalho(VendasCabecalho vendasCabecalho) {
		this.vendasCabecalho = vendasCabecalho;
	}

	public RotinaContaReceberCabecalhoFilter getRotinaContaReceberCabecalhoFilter() {
		return rotinaContaReceberCabecalhoFilter;
	}

	public void setRotinaContaReceberCabecalhoFilter(RotinaContaReceberCabecalhoFilter rotinaContaReceberCabecalhoFilter) {
		this.rotinaContaReceberCabecalhoFilter = rotinaContaReceberCabecalhoFilter;
	}

	public List<Cliente> buscarTodosClientesAtivos() {
		return clientes.todosClientesAtivos();
	}
	
	public List<FluxoCaixa> todasFluxosCaixaAtivos() {
		return fluxoCaixas.buscarTodosFluxoCaixas();
	}
	
	/**
	 * A receivable whose quitada is null lands in neither the paid nor the owed list. Overdue
	 * receivables are owed ones whose due date, time included, is before now.
	 */
	public ContasRelatorio separarContas(List<ContaReceber> contas) {
		Date hoje = new Date();
		List<ContaReceber> contasPagas = contas.stream()
				.filter(conta -> Boolean.TRUE.equals(conta.getQuitada()))
				.collect(Collectors.toList());

		List<ContaReceber> contasDevidas = contas.stream()
				.filter(conta -> Boolean.FALSE.equals(conta.getQuitada()))
				.collect(Collectors.toList());

		List<ContaReceber> contasEmAtraso = contasDevidas.stream()
				.filter(conta -> conta.getVencimento() != null && conta.getVencimento().before(hoje))
				.collect(Collectors.toList());

		return new ContasRelatorio(contasDevidas, contasPagas, contasEmAtraso);
	}
	
	/**
	 * The listener is added before execute so the DONE state is never missed. worker.get brings
	 * out exceptions from the background work; they are printed and shown to the user.
	 */
	private void executarComAguarde(SwingWorker<?, ?> worker) {
		Aguarde aguarde = new Aguarde();
		// Closing is disabled so the waiting window stays up until the worker reaches DONE and the
		// listener disposes of it.
		aguarde.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		aguarde.setUndecorated(true);
		aguarde.setLocationRelativeTo(null);

		worker.addPropertyChangeListener(evt -> {
			if ("state".equals(evt.getPropertyName()) && SwingWorker.StateValue.DONE.equals(evt.getNewValue())) {
				aguarde.dispose();
				try {
					// Called only once the state is DONE, so it does not block, and a background
					// exception surfaces here wrapped by SwingWorker.
					worker.get();
				} catch (Exception e) {
					e.printStackTrace();
					AlertaErro erro = new AlertaErro();
					erro.setTpMensagem("Erro: " + Stack.getStack(e, null));
					erro.setModal(true);
					erro.setLocationRelativeTo(null);
					erro.setVisible(true);
				}
			}
		});

		aguarde.setVisible(true);
		worker.execute();
	}
	
	/**
	 * Besides returning the total, this writes the fine and interest onto the receivable, where
	 * quitarContaReceberSelecionados later reads them. Interest is based on the owed amount before
	 * the discount. For example, owed 200, discount 20, a category that charges fine 5 and
	 * interest 1 with 3 grace days, and 5 days late: fine 5, interest 5 * (200 / 100 * 1) = 10,
	 * total 180 + 15 = 195.
	 */
	public Double calcularValorTotalParaRecebimento(ContaReceber cr, boolean cobrarJurosMulta) {
	    Double desc = (cr.getValorDesconto() != null) ? cr.getValorDesconto() : 0.0;
	    Double total = cr.getValorDevido() - desc;

	    if (cobrarJurosMulta) {
	        // --- Cálculo da Multa ---
	        if (calcularDiasAtrazo(cr) > 1) {
	            if (cr.getCliente().getCategoriaCliente() != null && cr.getCliente().getCategoriaCliente().getCobrarMulta()) {
	                if (calcularDiasAtrazo(cr) > cr.getCliente().getCategoriaCliente().getDiasCarenciaMultaJuros()) {
	                    Double multa = cr.getCliente().getCategoriaCliente().getMulta();
	                    cr.setMultaAtrazo(multa != null ? multa : 0.0);
	                } else { cr.setMultaAtrazo(0.0); }
	            } else {
	                Double multaEmpresa = Logado.getEmpresa().getMultaAtrazo();
	                cr.setMultaAtrazo(multaEmpresa != null ? multaEmpresa : 0.0);
	            }
	        } else {
	            cr.setMultaAtrazo(0.0);
	        }

	        // --- Cálculo dos Juros ---
	        try {
	            // Any exception in the interest step sets interest to 0 instead of propagating;
	            // the fine step has no such guard.
	            if (cr.getCliente().getCategoriaCliente() != null && cr.getCliente().getCategoriaCliente().getCobrarJuros()) {
	                if (calcularDiasAtrazo(cr) > cr.getCliente().getCategoriaCliente().getDiasCarenciaMultaJuros()) {
	                    Double jurosCat = cr.getCliente().getCategoriaCliente().getJuros();
	                    cr.setValorJuros(calcularJuros(cr, jurosCat != null ? jurosCat : 0.0));
	                } else { cr.setValorJuros(0.0); }
	            } else {
	                // With no category, or one that does not charge interest, the company rate
	                // applies from the first late day.
	                cr.setValorJuros(calcularJuros(cr, Logado.getEmpresa().getJurosAtrazo()));
	            }
	        } catch (Exception e) {
	            cr.setValorJuros(0.0);
	        }

	        total += (cr.getMultaAtrazo() != null ? cr.getMultaAtrazo() : 0.0) + 
	                 (cr.getValorJuros() != null ? cr.getValorJuros() : 0.0);
	    }
	    return total;
	}
	
	/**
	 * Each receivable gets the same full discount value, which replaces its previous one; all
	 * updates share a single transaction.
	 */
	public void aplicarDescontoIndividualEmLote(List<ContaReceber> lista, Double desconto) {
	    Session session = HibernateUtilLocal.getSessionFactory().openSession();
	    try {
	        session.getTransaction().begin();
	        for (ContaReceber cr : lista) {
	            cr.setValorDesconto(desconto);
	            cr.setSinc(false); // Atualização local
	            session.update(cr);
	        }
	        session.getTransaction().commit();
	    } catch (Exception e) {
	        session.getTransaction().rollback();
	        throw new RuntimeException("Erro ao aplicar desconto: " + Stack.getStack(e, null), e);
	    } finally {
	        session.close();
	    }
	}

	/**
	 * Spreads one discount across the list in order, filling each receivable's owed amount before
	 * moving on, and overwrites earlier discounts. For example, 250 over three receivables owing
	 * 100 each gives 100, 100 and 50. Receivables after the discount runs out keep their old
	 * discount. If the discount is more than the total owed, nothing is changed and the empty
	 * transaction is still committed.
	 */
	public void aplicarDescontoColetivoEmLote(List<ContaReceber> lista, Double descontoTotal) {
	    Session session = HibernateUtilLocal.getSessionFactory().openSession();
	    try {
	        session.getTransaction().begin();
	        
	        // 1. SOMA O TOTAL DEVIDO REAL (Sem abater descontos ou juros antigos)
	        Double valorTotalDevido = 0.0;
	        for (ContaReceber cr : lista) {
	            valorTotalDevido += (cr.getValorDevido() != null ? cr.getValorDevido() : 0.0);
	        }

	        // 2. VALIDAÇÃO: Se o desconto for maior que o que o cliente deve, nenhum desconto é aplicado
	        if (descontoTotal <= valorTotalDevido) {
	            // 3. DISTRIBUIÇÃO DO DESCONTO
	            for (ContaReceber cr : lista) {
	                if (descontoTotal <= 0) break; // Se o desconto acabou, paramos

	                Double valorDevido = (cr.getValorDevido() != null ? cr.getValorDevido() : 0.0);
	                
	                if (descontoTotal > valorDevido) {
	                    // O desconto restante é maior que o título atual (ex: Desconto 200, Título 100)
	                    cr.setValorDesconto(valorDevido); // Abate o teto (100) deste título
	                    descontoTotal -= valorDevido;     // Subtrai 100 do desconto total (sobra 100)
	                } else {
	                    // O desconto restante cobre o título atual
	                    cr.setValorDesconto(descontoTotal); // Aplica o resto (100) aqui
	                    descontoTotal = 0.0;                // Zera o desconto
	                }
	                
	                cr.setSinc(false);
	                session.update(cr);
	            }
	        }
	        
	        session.getTransaction().commit();
	    } catch (Exception e) {
	        session.getTransaction().rollback();
	        throw new RuntimeException("Erro ao aplicar desconto coletivo: " + Stack.getStack(e, null), e);
	    } finally {
	        session.close();
	    }
	}
	
	public void executarRotinaPorPeriodo(RotinaContaReceberCabecalho rotina, Date dataInicial, Date dataFinal) {
	}
	
	public void executarRotinaPadrao(RotinaContaReceberCabecalho rotina) {

	}
	
	/**
	 *  Metodo Public para calcular o Número de dias de atrazo.
	 *  Calcula o número de dias do atrazo apartir de um objeto ContaReceber passado por parâmetro.
	 * 	@param contaReceber conta a receber analisada.
	 *  @return Número de dias do atrazo. 
	 */
	public int calcularDiasAtrazo(ContaReceber contaReceber) {
		int retorno = 0;
		if (contaReceber != null && contaReceber.getVencimento() != null) {
			Date dv = contaReceber.getVencimento();
			Date dAtual = new Date();
			/*
			 * 3600000 = uma hora a mais para resolver o problema de ficar -1
			 * dia
			 */
			long dt = dAtual.getTime() - dv.getTime() + 3600000;
			// Integer division truncates: 23 hours late plus the added hour makes exactly one day,
			// so 1; 47 hours plus one gives 48 hours, so 2; 20 hours plus one gives 0.
			long count = dt / (1000 * 60 * 60 * 24);
			retorno = (int) count;
			if (retorno < 0) {
				retorno = 0;
			}
		}
		return retorno;
	}
	
	/**
	 *  Metodo Public para calcular o juros.
	 *  Calcula o juros do atrazo apartir de um objeto ContaReceber passado por parâmetro e a porcentagem dos juros do atrazo.
	 * 	@param contaReceber conta a receber analisada.
	 *  @param juros porcentagem de juros por dia de atrazo.
	 *  @return valor do juros.
	 */
	public Double calcularJuros(ContaReceber contaReceber, Double juros) {
		Double retorno = 0.0;
		if (contaReceber != null && contaReceber.getValorDevido() != null) {
			if (juros == null) {
				juros = 0.0;
			}
			// A null rate counts as 0, and a null receivable or owed amount returns 0. For
			// example, owed 150, rate 1.5 and 4 days late gives 4 * (150 / 100 * 1.5) = 9.
			retorno = calcularDiasAtrazo(contaReceber) * (contaReceber.getValorDevido() / 100 * juros);
		}
		return retorno;
	}
}
