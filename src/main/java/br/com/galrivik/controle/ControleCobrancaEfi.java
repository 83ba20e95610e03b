/*
 * Manages EfiPay charges for a desktop client: it searches and saves charges and billing routines
 * through repository objects, stores or clears a pending boleto PDF on the company administration
 * record found by CNPJ, and opens that PDF locally. atualizarCobrancasBackEnd hands each eligible
 * pending charge to a thread pool, where consultarCobranca fetches the charge detail from the API
 * and copies its status and links into the charge. On a paid status it clears the stored boleto
 * and settles the linked receivable with a Caixa entry. Outcomes, including validation and API
 * errors, are persisted as a status string on the charge.
 */
package br.com.galrivik.controle;

import br.com.efi.efisdk.EfiPay;
import br.com.efi.efisdk.exceptions.EfiPayException;
import br.com.galrivik.atualizacao.ParametrosSistema;
import br.com.galrivik.model.Caixa;
import br.com.galrivik.model.Cliente;
import br.com.galrivik.model.ContaReceber;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.RotinaCobrancaCabecalhoEfi;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.model.administracao.AdministracaoEmpresa;
import br.com.galrivik.model.cobranca.efi.CobrancaEfi;
import br.com.galrivik.repository.CaixaCabecalhos;
import br.com.galrivik.repository.Caixas;
import br.com.galrivik.repository.CobrancasEfi;
import br.com.galrivik.repository.ContasReceber;
import br.com.galrivik.repository.RotinaCobrancaCabecalhosEfi;
import br.com.galrivik.repository.Usuarios;
import br.com.galrivik.repository.administracao.AdministracaoEmpresas;
import br.com.galrivik.repository.filter.CobrancaFilter;
import br.com.galrivik.repository.filter.RotinaCobrancaCabecalhoFilter;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.OSValidator;
import br.com.galrivik.util.Stack;
import br.com.galrivik.viewDialog.AlertaErro;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.transaction.Transactional;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ControleCobrancaEfi {

	private CobrancaEfi cobrancaEdicao;
	private CobrancasEfi cobrancas;
	private RotinaCobrancaCabecalhosEfi rotinaCobrancaCabecalhos;
	/**
	 * Result of the last localizar call; starts as an empty list so the screen can read it before
	 * any search.
	 */
	private List<CobrancaEfi> cobrancaList;
	/**
	 * Filled only by localizarRotinas; it stays null until then because inicirVariaveis does not
	 * create it.
	 */
	private List<RotinaCobrancaCabecalhoEfi> rotinaCabecalhoList;
	private CobrancaFilter cobrancaFilter;
	private RotinaCobrancaCabecalhoFilter rotinaCobrancaCabecalhoFilter;
	private ContasReceber contasReceber;
	private Caixas caixas;
	private Usuarios usuarios;
	/**
	 * Created here rather than in inicirVariaveis, but like the other repositories it is owned by
	 * this instance.
	 */
	private AdministracaoEmpresas administracaoEmpresas = new AdministracaoEmpresas();
	/**
	 * Holds the record loaded by the last boleto method; each of the three Velejar methods
	 * overwrites it before use.
	 */
	private AdministracaoEmpresa administracaoEmpresa;
	private CaixaCabecalhos caixaCabecalhos;

	private static final Logger logger = LoggerFactory.getLogger(ControleCobrancaEfi.class);

	public ControleCobrancaEfi() {
		inicirVariaveis();
	}

	/**
	 * Creates the filters and repositories that every other method relies on, so they are never
	 * null after construction.
	 */
	private void inicirVariaveis() {
		cobrancaList = new ArrayList<CobrancaEfi>();
		cobrancaFilter = new CobrancaFilter();
		rotinaCobrancaCabecalhoFilter = new RotinaCobrancaCabecalhoFilter();
		cobrancas = new CobrancasEfi();
		rotinaCobrancaCabecalhos = new RotinaCobrancaCabecalhosEfi();
		usuarios = new Usuarios();
		contasReceber = new ContasReceber();
		caixas = new Caixas();
		caixaCabecalhos = new CaixaCabecalhos();
	}

	public List<Usuario> todosUsuarios() {
		return usuarios.buscarUsuarios();
	}
	
	/**
	 * Does nothing unless the client has automatic boleto sending enabled, and saves nothing if no
	 * administration record matches the client's CNPJ. Any failure, including an unreadable file,
	 * is shown to the user in a modal AlertaErro with the stack text instead of being thrown.
	 */
	public void enviarBoletoClienteVelejar(File f, Cliente cliente, Date vencimento){
		if(cliente.getEnvioBoletoAutomatico()) {
			try{
				administracaoEmpresa = administracaoEmpresas.porCnpj(cliente.getCnpj());
				if (administracaoEmpresa != null) {
        	        final InputStream is = new FileInputStream(f);
        	        // The buffer is sized from the file length, and the loop keeps reading because
        	        // a single read may return fewer bytes; it stops when the buffer is full or
        	        // read returns -1 at end of file.
        	        final byte[] bytes = new byte[(int) f.length()];
        	        int offset = 0;
        	        int numRead = 0;
        	        while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
        	            offset += numRead;
        	        }
					// Marking the boleto pending and storing its due date together with the bytes
					// lets removerBoletoServidorVelejar undo all three fields in one save.
					administracaoEmpresa.setBoleto(bytes);
					administracaoEmpresa.setBoletoPendente(true);
					administracaoEmpresa.setVencimentoBoleto(vencimento);
					is.close();
					administracaoEmpresas.guardarSemConfirmacao(administracaoEmpresa);
				}
			}catch(Exception e) {
				AlertaErro atencao = new AlertaErro();
				atencao.setTpMensagem("Não foi possivel enviar o boleto para o servidor: " + Stack.getStack(e, null));
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
		}
	}

	/**
	 * Clears the boleto, its pending flag and its due date on the record for the client's CNPJ; no
	 * record means nothing is saved. It is also called from consultarCobranca when a charge is
	 * paid or canceled.
	 */
	public void removerBoletoServidorVelejar(Cliente cliente){
		try{
			administracaoEmpresa = administracaoEmpresas.porCnpj(cliente.getCnpj());
			if(administracaoEmpresa != null) {
				administracaoEmpresa.setBoleto(null);
				administracaoEmpresa.setBoletoPendente(false);
				administracaoEmpresa.setVencimentoBoleto(null);
				administracaoEmpresas.guardarSemConfirmacao(administracaoEmpresa);
			}
		}catch(Exception e){
			AlertaErro atencao = new AlertaErro();
			atencao.setTpMensagem("Não foi possivel dar baixa no boleto no servidor: " + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}
	}

	/**
	 * Writes the stored boleto bytes to a fixed PDF path and opens it. If no record matches the
	 * CNPJ, the null record raises an exception that the outer catch reports in the dialog.
	 */
	public void abrirBoletoServidorVelejar(String cnpj){
		File f = null;
		try{
			administracaoEmpresa = administracaoEmpresas.porCnpj(cnpj);
			byte[] bytes = administracaoEmpresa.getBoleto();
			// The OS name decides the folder: linux and mac os x use the /opt path, anything else
			// the c: drive path.
			if (OSValidator.retornarSistema().equals("linux") || (OSValidator.retornarSistema().equals("mac os x"))) {
				f = new File("/opt/GalriVik/documentos/boleto_pendente.pdf");
			} else {
				f = new File("c:\\GalriVik\\documentos\\boleto_pendente.pdf");
			}
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(bytes);
			fos.close();

			try {
				if (OSValidator.retornarSistema().equals("linux") || (OSValidator.retornarSistema().equals("mac os x"))) {
					Desktop.getDesktop().open(new File("/opt/GalriVik/documentos/boleto_pendente.pdf"));
				} else {
					Desktop.getDesktop().open(new File("c:\\GalriVik\\documentos\\boleto_pendente.pdf"));
				}
			}catch (Exception e){
				// Fallback when the desktop cannot open the file; it always uses the /opt path,
				// whatever the OS.
				Runtime.getRuntime().exec("okular /opt/GalriVik/documentos/boleto_pendente.pdf");
			}

		}catch (Exception e){
			AlertaErro atencao = new AlertaErro();
			atencao.setTpMensagem("Não foi possivel exibir o boleto: " + Stack.getStack(e, null));
			atencao.setModal(true);
			atencao.setLocationRelativeTo(null);
			atencao.setVisible(true);
		}
	}

	@Transactional(rollbackOn = Exception.class)
	public void quitarContaReceber(CobrancaEfi cobranca, Usuario usuario, Empresa empresa) {
		if (cobranca == null) {
			logger.warn("Tentativa de quitar cobrança nula");
			return;
		}

		// Buscar a conta associada
		List<ContaReceber> contas = contasReceber.porCobrancaEfi(cobranca);

		if (contas == null || contas.isEmpty()) {
			logger.error("Nenhuma ContaReceber vinculada à cobrança ID {}", cobranca.getId());
			cobranca.setStatus("error_no_conta_receber");
			atualizarSemConfimacao(cobranca);
			return;
		}

		// Only the first receivable is settled, even if the query returns several.
		ContaReceber contaReceber = contas.get(0); // Assumindo uma conta por cobrança

		// Evita processamento duplicado
		if (contaReceber.getQuitada()) {
			logger.info("ContaReceber ID {} já quitada. Operação ignorada.", contaReceber.getId());
			return;
		}

		// The cash entry is built and saved before the receivable is changed, because its value is
		// read from valorDevido, which is zeroed below. For example, a valorDevido of 150.0 gives
		// a Caixa of 150.0 and leaves the receivable at 0.0; a null valorDevido gives 0.0.
		Caixa caixa = new Caixa();
		caixa.setContaReceber(contaReceber);
		caixa.setData(new Date());
		caixa.setPendente(false);
		caixa.setRetirada(false);
		caixa.setUsuario(usuario);
		caixa.setCliente(contaReceber.getCliente());
		caixa.setVendaCabecalho(contaReceber.getVendaCabecalho());
		caixa.setValor(
			contaReceber.getValorDevido() != null ? contaReceber.getValorDevido().doubleValue() : 0.0
		);
		caixa.setEmpresa(empresa);
		caixa.setSinc(false);

		// The entry is linked to the user's open cash session only when the company requires cash
		// opening and a user is given; otherwise it has no session.
		if (empresa != null && empresa.getAberturaCaixa() && usuario != null) {
			caixa.setCaixaCabecalho(
				caixaCabecalhos.buscaCaixaCabecalhoAbertoPorUsuario(usuario)
			);
		}

		caixas.guardarSemConfirmacao(caixa);

		contaReceber.setDataPagamento(new Date());
		contaReceber.setQuitada(true);
		contaReceber.setValorDevido(0.0);
		// Clearing sinc on both records marks them as changed for the sync process.
		contaReceber.setSinc(false);

		contasReceber.guardarSemConfirmacao(contaReceber);

		logger.info("Conta a receber {} quitada com sucesso. Caixa {} criado.",
				contaReceber.getId(), caixa.getId());
	}

	/**
	 * Removes the linked receivables first, then the charge itself.
	 */
	public void excluir(CobrancaEfi cobranca) {
		List<ContaReceber> contaReceberList = contasReceber.porCobrancaEfi(cobranca);

		if (contaReceberList != null && contaReceberList.size() > 0) {
			for (int i = 0; i < contaReceberList.size(); i++) {
				contasReceber.remover(contaReceberList.get(i));
			}
		}
		cobrancas.remover(cobranca);
	}

	public void localizar() {
		cobrancaList = buscarCobranca(cobrancaFilter);
	}

	public void salvar() {
		// The returned object replaces the edited one, so later edits use what the repository gave
		// back.
		cobrancaEdicao = cobrancas.guardar(cobrancaEdicao);
	}

	public CobrancaEfi salvarSemConfimacao(CobrancaEfi cobranca) {
		return cobrancas.guardarSemConfirmacao(cobranca);
	}
	
	public CobrancaEfi atualizarSemConfimacao(CobrancaEfi cobranca) {
		return cobrancas.atualizarSemConfirmacao(cobranca);
	}

	public List<CobrancaEfi> buscarCobranca(CobrancaFilter filtro) {
		return cobrancas.filtrados(filtro);
	}

	public List<CobrancaEfi> getCobrancaList() {
		return cobrancaList;
	}

	public void setCobrancaList(List<CobrancaEfi> cobrancaList) {
		this.cobrancaList = cobrancaList;
	}

	public CobrancaFilter getCobrancaFilter() {
		return cobrancaFilter;
	}

	public void setCobrancaFilter(CobrancaFilter cobrancaFilter) {
		this.cobrancaFilter = cobrancaFilter;
	}


	public CobrancaEfi getCobrancaEdicao() {
		return cobrancaEdicao;
	}

	public void setCobrancaEdicao(CobrancaEfi cobrancaEdicao) {
		this.cobrancaEdicao = cobrancaEdicao;
	}

	public void localizarRotinas() {
		rotinaCabecalhoList = buscarRotinaCobranca(rotinaCobrancaCabecalhoFilter);
	}

	public List<RotinaCobrancaCabecalhoEfi> buscarRotinaCobranca(RotinaCobrancaCabecalhoFilter filtro) {
		return rotinaCobrancaCabecalhos.filtrados(filtro);
	}

	public CobrancasEfi getCobrancas() {
		return cobrancas;
	}

	public void setCobrancas(CobrancasEfi cobrancas) {
		this.cobrancas = cobrancas;
	}

	public List<RotinaCobrancaCabecalhoEfi> getRotinaCabecalhoList() {
		return rotinaCabecalhoList;
	}

	public void setRotinaCabecalhoList(List<RotinaCobrancaCabecalhoEfi> rotinaCabecalhoList) {
		this.rotinaCabecalhoList = rotinaCabecalhoList;
	}

	public ContaReceber salvarContaReceberSemConfirmacao(ContaReceber contaReceber) {
		return contasReceber.guardarSemConfirmação(contaReceber);
	}

	/**
	 * Runs the status refresh for every pending charge and blocks the caller until all work ends
	 * or 30 minutes pass. Charges that fail isValidaParaAtualizacao are skipped and left
	 * unchanged. At most five charges are queried at once.
	 */
	public void atualizarCobrancasBackEnd() {
		List<CobrancaEfi> cobrancaList = cobrancas.pendentesAtualizacao();

		if (cobrancaList.isEmpty()) {
			logger.info("Nenhuma cobrança pendente para atualização");
			return;
		}

		ExecutorService executor = Executors.newFixedThreadPool(5);

		for (CobrancaEfi cobranca : cobrancaList) {
			if (isValidaParaAtualizacao(cobranca)) {
				executor.submit(() -> {
					try {
						consultarCobrancaComRetry(cobranca);
					} catch (Exception e) {
						logger.error("Falha crítica ao processar cobrança {}", cobranca.getId(), e);
					}
				});
			}
		}

		// shutdown stops new submissions but lets the queued tasks finish; awaitTermination then
		// waits for them.
		executor.shutdown();

		try {
			if (!executor.awaitTermination(30, TimeUnit.MINUTES)) {
				logger.warn("Timeout ao aguardar conclusão das atualizações");
				executor.shutdownNow();
			}
		} catch (InterruptedException e) {
			executor.shutdownNow();
			Thread.currentThread().interrupt();
		}
	}

	private void consultarCobrancaComRetry(CobrancaEfi cobranca) throws EfiPayException {

		consultarCobrancaComRetry(cobranca, 3);
	}

	/**
	 * Retries only exceptions that escape consultarCobranca, such as the IllegalStateException for
	 * a missing certificate. API and other errors inside its main call are caught there and stored
	 * as a status, which counts as success here. After maxTentativas failures the charge is saved
	 * as error_sync_failed.
	 */
	private void consultarCobrancaComRetry(CobrancaEfi cobranca, int maxTentativas) throws EfiPayException {

		int tentativa = 0;
		Exception ultimaExcecao = null;

		while (tentativa < maxTentativas) {
			try {
				consultarCobranca(cobranca);
				logger.debug("Cobrança {} atualizada com sucesso", cobranca.getId());
				return;

			} catch (Exception e) {
				ultimaExcecao = e;
				logger.warn("Exceção inesperada na tentativa {}/{} para cobrança {}",
						tentativa + 1, maxTentativas, cobranca.getId(), e);

				aguardarRetry(tentativa);
				tentativa++;
			}
		}


		cobranca.setStatus("error_sync_failed");

		atualizarSemConfimacao(cobranca);

		logger.error("Falha após {} tentativas para cobrança {}", maxTentativas, cobranca.getId(), ultimaExcecao);
	}

	private void aguardarRetry(int tentativa) {
		try {

			// The wait doubles each attempt: attempt 0 waits 1000 ms, 1 waits 2000 ms, 2 waits
			// 4000 ms. It also runs after the last attempt, so three failures take about 7 s
			// before the error status is written.
			long delay = (long)Math.pow(2, tentativa) * 1000;
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			logger.warn("Thread interrompida durante retry", e);
		}
	}

	/**
	 * A charge is queried only when it has a non-blank charge id and is neither canceled nor paid,
	 * so finished charges are not fetched again.
	 */
	private boolean isValidaParaAtualizacao(CobrancaEfi cobranca) {
		return StringUtils.isNotBlank(cobranca.getChargeId()) &&
			   !cobranca.isCancelado() &&
			   !cobranca.isQuitado();
	}

	private void consultarCobranca(CobrancaEfi cobranca){
		System.out.println("=== DEBUG COBRANÇA ===");
		System.out.println("Cobrança ID (banco): " + cobranca.getId());
		System.out.println("Charge ID (EfiPay): '" + cobranca.getChargeId() + "'");
		System.out.println("Tamanho: " + (cobranca.getChargeId() != null ? cobranca.getChargeId().length() : "null"));
		System.out.println("É numérico? " + (cobranca.getChargeId() != null && cobranca.getChargeId().matches("\\d+")));
		System.out.println("=======================");
		// The id is trimmed and must be all digits: " 12345 " passes as "12345", while "" or "12a"
		// sets error_invalid_charge_id and returns without calling the API.
		String chargeIdOriginal = cobranca.getChargeId();
		if (chargeIdOriginal == null || chargeIdOriginal.trim().isEmpty()) {
			System.err.println("⚠️ Charge ID inválido (nulo/vazio) para cobrança ID: " + cobranca.getId());
			cobranca.setStatus("error_invalid_charge_id");
			atualizarSemConfimacao(cobranca);
			return;
		}

		String chargeId = chargeIdOriginal.trim();

		if (!chargeId.matches("\\d+")) {
			System.err.println("⚠️ Charge ID inválido (não numérico): '" + chargeIdOriginal + "'");
			cobranca.setStatus("error_invalid_charge_id");
			atualizarSemConfimacao(cobranca);
			return;
		}

		JSONObject options = new JSONObject();
		options.put("client_id", cobranca.getCredenciaisCobranca().getClientId());
		options.put("client_secret", cobranca.getCredenciaisCobranca().getClientSecret());

		// Outside sandbox the .p12 bytes must be present; they are written to a temporary file
		// because the SDK options take a certificate path. The file is deleted when the JVM exits.
		if (!cobranca.getCredenciaisCobranca().isSandbox()) {
			byte[] p12Bytes = cobranca.getCredenciaisCobranca().getCerticado();
			if (p12Bytes == null || p12Bytes.length == 0) {
				throw new IllegalStateException("Certificado .p12 obrigatório para produção.");
			}

			try {
				File tempP12 = File.createTempFile("efi_cert_", ".p12");
				tempP12.deleteOnExit();

				try (FileOutputStream fos = new FileOutputStream(tempP12)) {
					fos.write(p12Bytes);
				}

				options.put("certificate", tempP12.getAbsolutePath());
				options.put("certificate_password", "");
			} catch (IOException e) {
				throw new IllegalStateException("Falha ao criar arquivo temporário do certificado.", e);
			}
		}

		options.put("sandbox", cobranca.getCredenciaisCobranca().isSandbox());
		options.put("partner_token", "YOUR_PARTNER_TOKEN");
		// An optional URL from the system parameters is passed as the url option only when one is
		// set.
		if (ParametrosSistema.getServico("efi.cobrancas.url", null) != null) {
			options.put("url", ParametrosSistema.getServico("efi.cobrancas.url", null));
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("id", chargeId);  // Usa o ID limpo

		try {
			EfiPay efi = new EfiPay(options);
			// detailCharge takes the charge id as the id parameter and no request body.
			JSONObject response = efi.call("detailCharge", params, new JSONObject());

			if (response.has("data")) {
				JSONObject dataObject = response.getJSONObject("data");

				if (dataObject.has("status")) {
					String statusValue = dataObject.getString("status");
					cobranca.setStatus(statusValue);
					System.out.println("STATUS: "+statusValue);

					// Any status other than canceled resets the canceled flag, so a charge can
					// leave the canceled state if the API reports something else.
					if ("canceled".equals(statusValue)) {
						cobranca.setCancelado(true);
						removerBoletoServidorVelejar(cobranca.getCliente());
					} else {
						cobranca.setCancelado(false);
					}

					// An expired charge is marked neither paid nor canceled, so it stays eligible
					// for later updates.
					if ("expired".equals(statusValue)) {
						cobranca.setQuitado(false);
						cobranca.setCancelado(false);
					}

					// A paid status settles the account using the logged-in user and company. If
					// no one is logged in, those values are passed as they are. The charge counts
					// as paid only once the account is settled, so a failure leaves it for the
					// next update.
					if ("paid".equals(statusValue)) {
						removerBoletoServidorVelejar(cobranca.getCliente());
						quitarContaReceber(cobranca, Logado.getUsuario(), Logado.getEmpresa());
						cobranca.setQuitado(true);
					}
				}

				// Link, barcode and PDF URL are copied only when present, so missing keys keep the
				// previous values.
				if (dataObject.has("link")) {
					cobranca.setLinkBoleto(dataObject.getString("link").trim());
				}

				if (dataObject.has("barcode")) {
					cobranca.setCodigoBarras(dataObject.getString("barcode").trim());
				}

				if (dataObject.has("pdf")) {
					JSONObject pdfObj = dataObject.getJSONObject("pdf");
					if (pdfObj.has("charge")) {
						cobranca.setLinkPdf(pdfObj.getString("charge").trim());
					}
				}
			}

		} catch (EfiPayException e) {
			System.err.println("Erro na API EfiPay - Código: " + e.getCode() +
					", Erro: " + e.getError() +
					", Descrição: " + e.getErrorDescription());
			// The API error code becomes part of the status; for example, code 400 is stored as
			// api_error_400.
			cobranca.setStatus("api_error_" + e.getCode());
		} catch (Exception e) {
			System.err.println("Erro inesperado ao consultar cobrança ID " + cobranca.getId() +
					" com charge_id '" + chargeIdOriginal + "': " + e.getMessage());
			e.printStackTrace();
			cobranca.setStatus("system_error");
		}

		// Runs after both success and a caught error, so the status set above is always persisted;
		// only the early returns and exceptions thrown before the API call skip it.
		atualizarSemConfimacao(cobranca);
	}

}
