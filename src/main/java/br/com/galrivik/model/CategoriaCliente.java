/*
 * Maps a row of categoria_cliente to a JPA entity, with mapping on the getters. It holds a name,
 * an integer colour value, a discount, and the settings for charging multa and juros after a
 * number of days of carencia. Equality and hashing follow the generated id, and toString yields
 * the name.
 */
package br.com.galrivik.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "categoria_cliente")
public class CategoriaCliente implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String nome;
	private Integer corRGBCategoria;
	private Double desconto;
	/**
	 * Both flags start false on new instances. The columnDefinition defaults only shape the DDL
	 * when the schema is generated from these annotations.
	 */
	private Boolean cobrarMulta = false;
	private Boolean cobrarJuros = false;
	private Integer diasCarenciaMultaJuros;
	private Double multa;
	private Double juros;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "nome")
	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	@Column(name = "cor_rgb_categoria")
	public Integer getCorRGBCategoria() {
		return corRGBCategoria;
	}

	public void setCorRGBCategoria(Integer corRGBCategoria) {
		this.corRGBCategoria = corRGBCategoria;
	}

	@Column(name = "desconto")
	public Double getDesconto() {
		return desconto;
	}

	public void setDesconto(Double desconto) {
		this.desconto = desconto;
	}

	@Column(name = "cobrar_multa", columnDefinition = "boolean default false")
	public Boolean getCobrarMulta() {
		return cobrarMulta;
	}

	public void setCobrarMulta(Boolean cobrarMulta) {
		this.cobrarMulta = cobrarMulta;
	}

	@Column(name = "cobrar_juros", columnDefinition = "boolean default false")
	public Boolean getCobrarJuros() {
		return cobrarJuros;
	}

	public void setCobrarJuros(Boolean cobrarJuros) {
		this.cobrarJuros = cobrarJuros;
	}

	/**
	 * The Java field starts null. Hibernate by default lists every mapped column in its insert, so
	 * a fresh instance stores null rather than the DDL default of 0 unless a value is set first.
	 */
	@Column(name = "dias_carencia_multa_juros", columnDefinition = "int default 0")
	public Integer getDiasCarenciaMultaJuros() {
		return diasCarenciaMultaJuros;
	}

	public void setDiasCarenciaMultaJuros(Integer diasCarenciaMultaJuros) {
		this.diasCarenciaMultaJuros = diasCarenciaMultaJuros;
	}

	/**
	 * Stored as a nullable double with no unit or range checked in this class; desconto and juros
	 * are mapped the same way.
	 */
	@Column(name = "multa")
	public Double getMulta() {
		return multa;
	}

	public void setMulta(Double multa) {
		this.multa = multa;
	}

	@Column(name = "juros")
	public Double getJuros() {
		return juros;
	}

	public void setJuros(Double juros) {
		this.juros = juros;
	}

	@Override
	public String toString() {
		return nome;
	}

	@Override
	public int hashCode() {
		// The hash is 0 while id is null and the Long's own hash once the database assigns one;
		// for example, id 7 hashes to 7.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		CategoriaCliente other = (CategoriaCliente) obj;
		// Two categories match only when this side's id is non-null and equals the other's, so
		// unsaved instances equal only themselves.
		return id != null && id.equals(other.id);
	}
}
