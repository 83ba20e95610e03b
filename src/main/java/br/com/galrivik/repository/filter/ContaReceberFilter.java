/*
 * Carries a client id and a due-date range for a receivables search through plain getters and
 * setters; all three start null and the Dates are kept by reference, not copied.
 */
package br.com.galrivik.repository.filter;

import java.io.Serializable;
import java.util.Date;

public class ContaReceberFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idCliente;
	private Date vencimentoDe;
	private Date vencimentoAte;

	public Long getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}

	public Date getVencimentoDe() {
		return vencimentoDe;
	}

	public void setVencimentoDe(Date vencimentoDe) {
		this.vencimentoDe = vencimentoDe;
	}

	public Date getVencimentoAte() {
		return vencimentoAte;
	}

	public void setVencimentoAte(Date vencimentoAte) {
		this.vencimentoAte = vencimentoAte;
	}
}
