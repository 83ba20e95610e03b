/*
 * Manages Pix credentials like the billing-credential controllers, with a filter, result list and
 * edited record passed to a repository, and adds solicitarTeste to run a test charge.
 * solicitarTeste builds a charge for the given credential, then starts a thread that opens a
 * waiting window and, once it is visible, starts a worker that creates the charge, shows its QR
 * code, stores it and checks for payment. The first thread joins the worker and disposes the
 * window afterwards. The pix and aguardePix fields are shared by both threads.
 */
package br.com.galrivik.controle;

import br.com.galrivik.model.cobranca.efi.CredenciaisPix;
import br.com.galrivik.model.cobranca.efi.Pix;
import br.com.galrivik.repository.CredenciaisPixs;
import br.com.galrivik.repository.filter.CredenciaisPixFilter;
import br.com.galrivik.security.Logado;
import br.com.galrivik.view.espera.AguardePix;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.WindowConstants;

public class ControleCredenciaisPix {

	private CredenciaisPix credenciaisPixEdicao;
	private CredenciaisPixs credenciaisPixs;
	private List<CredenciaisPix> credenciaisPixList;
	private CredenciaisPixFilter credenciaisPixFilter;
	private AguardePix aguardePix;
	/**
	 * Reassigned by the worker after each step, so it ends holding the result of
	 * verificarPagamento.
	 */
	private Pix pix;

	public ControleCredenciaisPix() {
		inicirVariaveis();
	}

	private void inicirVariaveis() {
		this.credenciaisPixList = new ArrayList<>();
		this.credenciaisPixFilter = new CredenciaisPixFilter();
		this.credenciaisPixs = new CredenciaisPixs();
	}

	public void excluir(CredenciaisPix credenciaisPix) {
		credenciaisPixs.remover(credenciaisPix);
	}

	public void localizar() {
		this.credenciaisPixList = buscarCredenciaisPix(credenciaisPixFilter);
	}
	
	public void salvar() {
		credenciaisPixEdicao = credenciaisPixs.guardar(credenciaisPixEdicao);
	}

	public List<CredenciaisPix> buscarCredenciaisPix(CredenciaisPixFilter filtro) {
		return credenciaisPixs.filtrados(filtro);
	}

	public List<CredenciaisPix> getCredenciaisPixList() {
		return credenciaisPixList;
	}

	public void setCredenciaisPixList(List<CredenciaisPix> credenciaisPixList) {
		this.credenciaisPixList = credenciaisPixList;
	}

	public CredenciaisPixFilter getCredenciaisPixFilter() {
		return credenciaisPixFilter;
	}

	public void setCredenciaisPixFilter(CredenciaisPixFilter credenciaisPixFilter) {
		this.credenciaisPixFilter = credenciaisPixFilter;
	}

	public CredenciaisPix getCredenciaisPixEdicao() {
		return credenciaisPixEdicao;
	}

	public void setCredenciaisPixEdicao(CredenciaisPix credenciaisPixEdicao) {
		this.credenciaisPixEdicao = credenciaisPixEdicao;
	}
	
	public void solicitarTeste(CredenciaisPix credencial) {
		// The charge is built before either thread starts, so the window gets it.
		pix = new Pix();
		pix.setCredenciaisPix(credencial);
		pix.setDataCriacao(new Date());
		pix.setEmpresa(Logado.getEmpresa());
		// Fixed test charge: 0.50 with an expiry of "3600", status ATIVA, for the logged-in
		// company.
		pix.setExpiracao("3600");
		pix.setValor(0.50);
		pix.setStatus("ATIVA");

		Thread tr = new Thread(new Runnable() {

			@Override
			public void run() {

				ControlePixGeracao controlePix = new ControlePixGeracao();
				
				// The window was built with the object held before this call; if criarPix returns
				// another object, the window and the field may differ.
				pix = controlePix.criarPix(pix);

				File file = controlePix.buscarQrCode(pix);

				// The other thread starts this one only after the window exists.
				aguardePix.alterarQrCode(file);
				
				// Stored only after the QR code is on screen, then handed to the payment check.
				pix = controlePix.getPixs().guardarSemConfirmacao(pix);

				pix = controlePix.verificarPagamento(pix);
			}
			
		});
		
		Thread tri = new Thread(new Runnable() {

			@Override
			public void run() {
				aguardePix = new AguardePix(pix);
				// Without a close button or decorations the user cannot dismiss the window; it
				// goes away at dispose below.
				aguardePix.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				aguardePix.setUndecorated(true);
				aguardePix.setLocationRelativeTo(null);
				aguardePix.setVisible(true);
				tr.start();
				
				try {
					// Blocks this thread, not the caller of solicitarTeste, until the worker's run
					// returns.
					tr.join();
					
					aguardePix.dispose();
				} catch (InterruptedException e) {
				}
				
			}
		});
		
		// solicitarTeste returns right after this, before the charge is created or paid.
		tri.start();

	}
}
