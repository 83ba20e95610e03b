/*
 * Holds product search criteria: text codes and names, size, category, brand, unit, a
 * category-type text, two int codes and eight Boolean "somente" flags. Every accessor only reads
 * or writes its field; nothing is validated, and nothing starts with a value other than Java's
 * defaults.
 */
package br.com.galrivik.repository.filter;

import br.com.galrivik.model.Categoria;
import br.com.galrivik.model.Marca;
import br.com.galrivik.model.Unidade;

import java.io.Serializable;

public class ProdutoFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * codigo, codigoRef and codigoBarras are Strings, so a code keeps leading zeros and letters as
	 * typed, unlike the Long codigo of ClienteFilter.
	 */
	private String codigo;
	private String codigoRef;
	private String codigoBarras;
	private String nome;
	private String detalhes;
	private String tamanho;
	/**
	 * complementar and ordenarPor are primitives that read 0 until set and accept any int.
	 */
	private int complementar;
	private Categoria categoria;
	private Marca marca;
	private Unidade unidade;
	/**
	 * tipoCategoriaProduto is free text rather than a typed value; any string, including null, is
	 * accepted.
	 */
	private String tipoCategoriaProduto;
	private int ordenarPor;
	/**
	 * Each exibirSomente field is a Boolean object starting null, so it has three states; unboxing
	 * a null one into a boolean throws NullPointerException.
	 */
	private Boolean exibirSomenteAtivos;
	private Boolean exibirSomenteParticipantesSNGPC;
	private Boolean exibirSomenteDispositivosMoveis;
	private Boolean exibirSomenteProdutosPesaveis;
	private Boolean exibirSomenteServicos;
	/**
	 * Nothing ties this flag to exibirSomenteSemEstoque: both may be true together, and neither
	 * setter clears the other.
	 */
	private Boolean exibirSomenteComEstoque;
	private Boolean exibirSomenteSemEstoque;
	private Boolean exibirSomenteFiscais;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigoRef() {
		return codigoRef;
	}

	public void setCodigoRef(String codigoRef) {
		this.codigoRef = codigoRef;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getDetalhes() {
		return detalhes;
	}

	public void setDetalhes(String detalhes) {
		this.detalhes = detalhes;
	}

	public String getTamanho() {
		return tamanho;
	}

	public void setTamanho(String tamanho) {
		this.tamanho = tamanho;
	}

	public int getComplementar() {
		return complementar;
	}

	public void setComplementar(int complementar) {
		this.complementar = complementar;
	}

	public Categoria getCategoria() {
		return categoria;
	}

	public void setCategoria(Categoria categoria) {
		this.categoria = categoria;
	}

	public Marca getMarca() {
		return marca;
	}

	public void setMarca(Marca marca) {
		this.marca = marca;
	}

	public Unidade getUnidade() {
		return unidade;
	}

	public void setUnidade(Unidade unidade) {
		this.unidade = unidade;
	}

	public String getTipoCategoriaProduto() {
		return tipoCategoriaProduto;
	}

	public void setTipoCategoriaProduto(String tipoCategoriaProduto) {
		this.tipoCategoriaProduto = tipoCategoriaProduto;
	}

	public int getOrdenarPor() {
		return ordenarPor;
	}

	/**
	 * Any int is stored; no list of orderings is checked here.
	 */
	public void setOrdenarPor(int ordenarPor) {
		this.ordenarPor = ordenarPor;
	}

	public Boolean getExibirSomenteAtivos() {
		return exibirSomenteAtivos;
	}

	public void setExibirSomenteAtivos(Boolean exibirSomenteAtivos) {
		this.exibirSomenteAtivos = exibirSomenteAtivos;
	}

	public Boolean getExibirSomenteParticipantesSNGPC() {
		return exibirSomenteParticipantesSNGPC;
	}

	public void setExibirSomenteParticipantesSNGPC(Boolean exibirSomenteParticipantesSNGPC) {
		this.exibirSomenteParticipantesSNGPC = exibirSomenteParticipantesSNGPC;
	}

	public Boolean getExibirSomenteDispositivosMoveis() {
		return exibirSomenteDispositivosMoveis;
	}

	public void setExibirSomenteDispositivosMoveis(Boolean exibirSomenteDispositivosMoveis) {
		this.exibirSomenteDispositivosMoveis = exibirSomenteDispositivosMoveis;
	}

	public Boolean getExibirSomenteProdutosPesaveis() {
		return exibirSomenteProdutosPesaveis;
	}

	public void setExibirSomenteProdutosPesaveis(Boolean exibirSomenteProdutosPesaveis) {
		this.exibirSomenteProdutosPesaveis = exibirSomenteProdutosPesaveis;
	}

	public Boolean getExibirSomenteServicos() {
		return exibirSomenteServicos;
	}

	public void setExibirSomenteServicos(Boolean exibirSomenteServicos) {
		this.exibirSomenteServicos = exibirSomenteServicos;
	}

	public Boolean getExibirSomenteComEstoque() {
		return exibirSomenteComEstoque;
	}

	public void setExibirSomenteComEstoque(Boolean exibirSomenteComEstoque) {
		this.exibirSomenteComEstoque = exibirSomenteComEstoque;
	}

	public Boolean getExibirSomenteSemEstoque() {
		return exibirSomenteSemEstoque;
	}

	public void setExibirSomenteSemEstoque(Boolean exibirSomenteSemEstoque) {
		this.exibirSomenteSemEstoque = exibirSomenteSemEstoque;
	}

	public Boolean getExibirSomenteFiscais() {
		return exibirSomenteFiscais;
	}

	public void setExibirSomenteFiscais(Boolean exibirSomenteFiscais) {
		this.exibirSomenteFiscais = exibirSomenteFiscais;
	}
}
