/*
 * Shared mapping for the NF-e code tables: as a mapped superclass it has no table of its own, and
 * each subclass entity gets the same id, codigo and descricao columns in its own table.
 */
package br.com.galrivik.model.nfe;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Base das tabelas de tipos da NF-e: código gravado no XML e descrição exibida.
 */
@MappedSuperclass
public abstract class TipoTabelaNfe implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String codigo;
	private String descricao;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Required, up to ten characters and kept as text, so checks elsewhere compare strings such as
	 * "1" or "65".
	 */
	@Column(name = "codigo", length = 10, nullable = false)
	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	@Column(name = "descricao", length = 120)
	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	/**
	 * Returns null when no description is set.
	 */
	@Override
	public String toString() {
		return descricao;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The getClass check keeps rows of different code tables apart: id 1 in tipo_ambiente_nfe
		// is not equal to id 1 in tipo_danf_nfe.
		if (obj == null || getClass() != obj.getClass())
			return false;
		TipoTabelaNfe other = (TipoTabelaNfe) obj;
		return id != null && id.equals(other.id);
	}
}
