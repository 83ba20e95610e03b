package br.com.galrivik.model.nfe;

import javax.persistence.Entity;
import javax.persistence.Table;

/** Natureza da operação (natOp) é a descrição. */
@Entity
@Table(name = "tipo_natureza_operacao_nfe")
public class TipoNaturezaOperacaoNfe extends TipoTabelaNfe {

	/**
	 * Adds nothing to TipoTabelaNfe; only the table name differs.
	 */
	private static final long serialVersionUID = 1L;
}
