package br.com.galrivik.model.nfe;

import javax.persistence.Entity;
import javax.persistence.Table;

/** Forma de pagamento: 0 à vista, 1 a prazo, 2 outros. */
@Entity
@Table(name = "tipo_forma_pagamento_nfe")
public class TipoFormaPagamentoNfe extends TipoTabelaNfe {

	/**
	 * Adds nothing to TipoTabelaNfe; only the table name differs.
	 */
	private static final long serialVersionUID = 1L;
}
