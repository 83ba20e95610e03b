/*
 * Maps a production order header that owns its ProducaoDetalhe lines: saving, merging or removing
 * the header cascades to every line in producaoDetalheList, and a line taken out of the list is
 * deleted. The header also records start time, user, a sale link, status and company. Because the
 * relationship is mappedBy the line's producaoCabecalho field, the foreign key is written from
 * each line, so a line must point back to this header to be stored against it.
 */
package br.com.galrivik.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "producao_cabecalho")
public class ProducaoCabecalho implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Date dataInicio;
	private Usuario usuario;
	private VendaCabecalho vendaCabecalho;
	private StatusProducao statusProducao;
	/**
	 * Starts as an empty list so lines can be added before the header is saved.
	 */
	private List<ProducaoDetalhe> producaoDetalheList = new ArrayList<>();
	private Empresa empresa;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "data_inicio")
	public Date getDataInicio() {
		return dataInicio;
	}

	public void setDataInicio(Date dataInicio) {
		this.dataInicio = dataInicio;
	}

	@ManyToOne
	@JoinColumn(name = "usuario_id")
	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	@ManyToOne
	@JoinColumn(name = "venda_cabecalho_id")
	public VendaCabecalho getVendaCabecalho() {
		return vendaCabecalho;
	}

	public void setVendaCabecalho(VendaCabecalho vendaCabecalho) {
		this.vendaCabecalho = vendaCabecalho;
	}

	/**
	 * Status is stored by constant name in a 20-character column; renaming a StatusProducao
	 * constant leaves rows holding the old name without a matching constant.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "status_producao", length = 20)
	public StatusProducao getStatusProducao() {
		return statusProducao;
	}

	public void setStatusProducao(StatusProducao statusProducao) {
		this.statusProducao = statusProducao;
	}

	@OneToMany(mappedBy = "producaoCabecalho", cascade = CascadeType.ALL, orphanRemoval = true)
	public List<ProducaoDetalhe> getProducaoDetalheList() {
		return producaoDetalheList;
	}

	/**
	 * On a loaded header the provider tracks the list it supplied for orphan removal, so lines
	 * should be added or removed in place rather than by passing a new list here.
	 */
	public void setProducaoDetalheList(List<ProducaoDetalhe> producaoDetalheList) {
		this.producaoDetalheList = producaoDetalheList;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id")
	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		ProducaoCabecalho other = (ProducaoCabecalho) obj;
		return id != null && id.equals(other.id);
	}
}
