package br.com.galrivik.model.nfe;

import javax.persistence.Entity;
import javax.persistence.Table;

/** CRT: 1 Simples Nacional, 2 excesso de sublimite, 3 regime normal, 4 MEI. */
@Entity
@Table(name = "tipo_regime_tributario")
public class TipoRegimeTributario extends TipoTabelaNfe {

	/**
	 * Adds nothing to TipoTabelaNfe; only the table name differs.
	 */
	private static final long serialVersionUID = 1L;
}
