/*
 * Mutable holder of client search criteria: code, CPF, CNPJ, names, category, route, city, person
 * type, gender, registration date, one flag per weekday, a blocked-only flag and two int codes. It
 * only stores values through plain getters and setters; whatever a value means is applied by the
 * code that reads the filter.
 */
package br.com.galrivik.repository.filter;

import br.com.galrivik.model.CategoriaCliente;
import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Rota;

import java.io.Serializable;
import java.util.Date;

public class ClienteFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * codigo is a Long and can be null, while complementar and status are ints that read 0 until
	 * set and accept any number.
	 */
	private Long codigo;
	private String cpf;
	private String cnpj;
	private String razaoSocial;
	private String fantasia;
	private int complementar;
	private CategoriaCliente categoriaCliente;
	private Rota rota;
	private Cidade cidade;
	/**
	 * The getter and setter keep the same spelling, so any property reference must use tipoPassoa
	 * as written.
	 */
	private String tipoPassoa;
	private String genero;
	/**
	 * setDataCadastro keeps the given Date itself, so changing that Date later also changes the
	 * filter.
	 */
	private Date dataCadastro;
	/**
	 * The weekday fields and exibirSomenteBloqueados are Boolean objects that start null, giving
	 * three states; unboxing a null one into a boolean throws NullPointerException.
	 */
	private Boolean domingo;
	private Boolean segunda;
	private Boolean terca;
	private Boolean quarta;
	private Boolean quinta;
	private Boolean sexta;
	private Boolean sabado;
	private Boolean exibirSomenteBloqueados;
	private int status;

	public Long getCodigo() {
		return codigo;
	}

	public void setCodigo(Long codigo) {
		this.codigo = codigo;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public String getFantasia() {
		return fantasia;
	}

	public void setFantasia(String fantasia) {
		this.fantasia = fantasia;
	}

	public int getComplementar() {
		return complementar;
	}

	public void setComplementar(int complementar) {
		this.complementar = complementar;
	}

	public CategoriaCliente getCategoriaCliente() {
		return categoriaCliente;
	}

	public void setCategoriaCliente(CategoriaCliente categoriaCliente) {
		this.categoriaCliente = categoriaCliente;
	}

	public Rota getRota() {
		return rota;
	}

	public void setRota(Rota rota) {
		this.rota = rota;
	}

	public Cidade getCidade() {
		return cidade;
	}

	public void setCidade(Cidade cidade) {
		this.cidade = cidade;
	}

	public String getTipoPassoa() {
		return tipoPassoa;
	}

	public void setTipoPassoa(String tipoPassoa) {
		this.tipoPassoa = tipoPassoa;
	}

	public String getGenero() {
		return genero;
	}

	public void setGenero(String genero) {
		this.genero = genero;
	}

	public Date getDataCadastro() {
		return dataCadastro;
	}

	public void setDataCadastro(Date dataCadastro) {
		this.dataCadastro = dataCadastro;
	}

	public Boolean getDomingo() {
		return domingo;
	}

	public void setDomingo(Boolean domingo) {
		this.domingo = domingo;
	}

	public Boolean getSegunda() {
		return segunda;
	}

	public void setSegunda(Boolean segunda) {
		this.segunda = segunda;
	}

	public Boolean getTerca() {
		return terca;
	}

	public void setTerca(Boolean terca) {
		this.terca = terca;
	}

	public Boolean getQuarta() {
		return quarta;
	}

	public void setQuarta(Boolean quarta) {
		this.quarta = quarta;
	}

	public Boolean getQuinta() {
		return quinta;
	}

	public void setQuinta(Boolean quinta) {
		this.quinta = quinta;
	}

	public Boolean getSexta() {
		return sexta;
	}

	public void setSexta(Boolean sexta) {
		this.sexta = sexta;
	}

	public Boolean getSabado() {
		return sabado;
	}

	public void setSabado(Boolean sabado) {
		this.sabado = sabado;
	}

	/**
	 * Like the weekday flags, this returns null, not false, when never set.
	 */
	public Boolean getExibirSomenteBloqueados() {
		return exibirSomenteBloqueados;
	}

	public void setExibirSomenteBloqueados(Boolean exibirSomenteBloqueados) {
		this.exibirSomenteBloqueados = exibirSomenteBloqueados;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
