/*
 * Maps a detail row of a billing routine, pointing to its RotinaCobrancaCabecalhoSicoob header
 * through rotina_cobranca_cabecalho_id. The header keeps no list of details, so details are found
 * by querying from this side.
 */
package br.com.galrivik.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "rotina_cobranca_detalhe_sicoob")
public class RotinaCobrancaDetalheSicoob implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private RotinaCobrancaCabecalhoSicoob rotinaCobrancaCabecalho;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Default eager many-to-one, so loading a detail also loads its header. A null header leaves
	 * the foreign key null.
	 */
	@ManyToOne
	@JoinColumn(name = "rotina_cobranca_cabecalho_id")
	public RotinaCobrancaCabecalhoSicoob getRotinaCobrancaCabecalho() {
		return rotinaCobrancaCabecalho;
	}

	public void setRotinaCobrancaCabecalho(RotinaCobrancaCabecalhoSicoob rotinaCobrancaCabecalho) {
		this.rotinaCobrancaCabecalho = rotinaCobrancaCabecalho;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Identity is the id alone, so two unsaved details are equal only when they are the same
	 * object.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		RotinaCobrancaDetalheSicoob other = (RotinaCobrancaDetalheSicoob) obj;
		return id != null && id.equals(other.id);
	}
}
