package br.com.galrivik.model.nfe;

import javax.persistence.Entity;
import javax.persistence.Table;

/** tpEmis: 1 normal, 6 SVC-AN, 7 SVC-RS, 9 off-line NFC-e... */
@Entity
@Table(name = "tipo_forma_emissao_nfe")
public class TipoFormaEmissaoNfe extends TipoTabelaNfe {

	/**
	 * Adds nothing to TipoTabelaNfe; only the table name differs.
	 */
	private static final long serialVersionUID = 1L;
}
