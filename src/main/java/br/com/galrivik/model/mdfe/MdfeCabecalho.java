/*
 * Persistent header of an MDF-e record, mapped to table mdfe_cabecalho with JPA property access:
 * because @Id sits on a getter, the provider reads and writes every column through the
 * getter/setter pairs, not through the fields. It holds the route endpoints, the vehicle and
 * driver, cargo totals, status flags, the issued and closing XML payloads, and three child lists
 * of linked NF-e, CT-e and route entries that are saved and deleted together with the header. Each
 * new instance starts with false flags, series 1, empty child lists and the company returned by
 * Logado.getEmpresa().
 */
package br.com.galrivik.model.mdfe;

import br.com.galrivik.model.Cidade;
import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.Transportadora;
import br.com.galrivik.model.Usuario;
import br.com.galrivik.model.Veiculo;
import br.com.galrivik.security.Logado;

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
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "mdfe_cabecalho")
public class MdfeCabecalho implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the entity is inserted, since the IDENTITY strategy lets the database generate
     * the value on insert.
     */
    private Long id;
    private Integer numero;
    private String chave;
    /**
     * The three status flags are independent Booleans and this class does not enforce any
     * combination of them, so callers decide which states are valid together. The false
     * initializers give new objects their value; the column default in the mappings only applies
     * to rows inserted without these columns.
     */
    private Boolean autorizada = false; // Se o status da nota é autorizado ou não
    private Boolean cancelada = false;  // Se o status da nota é Cancelado ou não
    private Boolean encerrada = false; // Se o status da nota é Encerrada ou não
    /**
     * New headers default to series 1; for a loaded row, setSerie replaces it with the stored
     * value.
     */
    private Integer serie = 1;

    private TipoEmitEnum tipoEmit;
    private TipoTranspEnum tipoTransp;

    private Date dhemi;

    private Cidade cidadeInicio;
    private Estado ufInicio;
    private Cidade cidadeFim;
    private Estado ufFim;

    private Veiculo veiculo;
    private Transportadora transportadora;
    private String nomeCondutor;
    private String cpfCondutor;

    private TipoRodEnum tipoRodEnum;
    private TipoCarEnum tipoCarEnum;

    private Double pesoBrutoCarga;
    private Double valorCarga;

    private String chaveDoc;
    private String retorno;
    private String protocolo;
    private String obs;

    private Date dhEncerramento;
    private Usuario usuarioEncerramento;
    private Usuario usuarioEmissao;

    private byte[] xml;  // XML do MDF-e
    private byte[] xmlEncerramento; // XML do Encerramento do MDF-e

    /**
     * The lists start empty rather than null so items can be added to a new header directly. Each
     * item must also reference this header through its own mdfeCabecalho property, because that
     * side owns the foreign key (mappedBy), and an item added only to the list gets no link
     * written.
     */
    private List<MdfeNfe> nfeList = new ArrayList<>();
    private List<MdfeCte> cteList = new ArrayList<>();
    private List<MdfePercurso> percursoList = new ArrayList<>();

    /**
     * Starts false like the status flags; idSinc has no initializer and stays null until set.
     */
    private Boolean sinc = false;
    private Long idSinc;
    /**
     * Evaluated on every construction, including when the persistence provider instantiates the
     * class to load a row; for loaded rows, setEmpresa then overwrites it with the stored company.
     * Since empresa_id is not nullable, a new header must end up with a non-null company, from
     * this call or from setEmpresa, before it is persisted.
     */
    private Empresa empresa = Logado.getEmpresa();

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "chave")
    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    @Column(name = "autorizada", columnDefinition = "boolean default false")
    public Boolean getAutorizada() {
        return autorizada;
    }

    public void setAutorizada(Boolean autorizada) {
        this.autorizada = autorizada;
    }

    @Column(name = "cancelada", columnDefinition = "boolean default false")
    public Boolean getCancelada() {
        return cancelada;
    }

    public void setCancelada(Boolean cancelada) {
        this.cancelada = cancelada;
    }

    @Column(name = "encerrada", columnDefinition = "boolean default false")
    public Boolean getEncerrada() {
        return encerrada;
    }

    public void setEncerrada(Boolean encerrada) {
        this.encerrada = encerrada;
    }

    @Column(name = "serie")
    public Integer getSerie() {
        return serie;
    }

    public void setSerie(Integer serie) {
        this.serie = serie;
    }

    @Column(name = "numero")
    public Integer getNumero() {
        return numero;
    }

    public void setNumero(Integer numero) {
        this.numero = numero;
    }

    /**
     * All four route endpoints (start and end state, start and end city) are mapped as
     * non-nullable joins, so each must be set before the header is inserted or flushed.
     */
    @ManyToOne
    @JoinColumn(name = "uf_inicio_id", nullable = false)
    public Estado getUfInicio() {
        return ufInicio;
    }

    public void setUfInicio(Estado ufInicio) {
        this.ufInicio = ufInicio;
    }

    @ManyToOne
    @JoinColumn(name = "cidade_inicio_id", nullable = false)
    public Cidade getCidadeInicio() {
        return cidadeInicio;
    }

    public void setCidadeInicio(Cidade cidadeInicio) {
        this.cidadeInicio = cidadeInicio;
    }

    @ManyToOne
    @JoinColumn(name = "cidade_fim_id", nullable = false)
    public Cidade getCidadeFim() {
        return cidadeFim;
    }

    public void setCidadeFim(Cidade cidadeFim) {
        this.cidadeFim = cidadeFim;
    }

    @ManyToOne
    @JoinColumn(name = "uf_fim_id", nullable = false)
    public Estado getUfFim() {
        return ufFim;
    }

    public void setUfFim(Estado ufFim) {
        this.ufFim = ufFim;
    }

    /**
     * Stored with both date and time in data_emissao, which must be non-null on insert.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "data_emissao", nullable = false)
    public Date getDhemi() {
        return dhemi;
    }

    public void setDhemi(Date dhemi) {
        this.dhemi = dhemi;
    }

    @Column(name = "obs", columnDefinition = "text")
    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "data_encerramento")
    public Date getDhEncerramento() {
        return dhEncerramento;
    }

    public void setDhEncerramento(Date dhEncerramento) {
        this.dhEncerramento = dhEncerramento;
    }

    /**
     * Both user links are optional join columns, so either may be null on a stored row.
     */
    @ManyToOne
    @JoinColumn(name = "usuario_encerramento_id")
    public Usuario getUsuarioEncerramento() {
        return usuarioEncerramento;
    }

    public void setUsuarioEncerramento(Usuario usuarioEncerramento) {
        this.usuarioEncerramento = usuarioEncerramento;
    }

    @ManyToOne
    @JoinColumn(name = "usuario_emissao_id")
    public Usuario getUsuarioEmissao() {
        return usuarioEmissao;
    }

    public void setUsuarioEmissao(Usuario usuarioEmissao) {
        this.usuarioEmissao = usuarioEmissao;
    }

    @Lob
    @Column(name = "xml")
    public byte[] getXml() {
        return xml;
    }

    public void setXml(byte[] xml) {
        this.xml = xml;
    }

    /**
     * With cascade ALL, persisting, merging or removing the header does the same for each NF-e
     * item. orphanRemoval deletes an item's row when it is taken out of this list. The CT-e and
     * route lists below are mapped the same way.
     */
    @OneToMany(mappedBy = "mdfeCabecalho", cascade = CascadeType.ALL, orphanRemoval = true)
    public List<MdfeNfe> getNfeList() {
        return nfeList;
    }

    public void setNfeList(List<MdfeNfe> nfeList) {
        this.nfeList = nfeList;
    }

    @OneToMany(mappedBy = "mdfeCabecalho", cascade = CascadeType.ALL, orphanRemoval = true)
    public List<MdfeCte> getCteList() {
        return cteList;
    }

    public void setCteList(List<MdfeCte> cteList) {
        this.cteList = cteList;
    }

    @OneToMany(mappedBy = "mdfeCabecalho", cascade = CascadeType.ALL, orphanRemoval = true)
    public List<MdfePercurso> getPercursoList() {
        return percursoList;
    }

    public void setPercursoList(List<MdfePercurso> percursoList) {
        this.percursoList = percursoList;
    }

    @Lob
    @Column(name = "xml_encerramento")
    public byte[] getXmlEncerramento() {
        return xmlEncerramento;
    }

    public void setXmlEncerramento(byte[] xmlEncerramento) {
        this.xmlEncerramento = xmlEncerramento;
    }

    @Column(name = "sinc", columnDefinition = "boolean default false")
    public Boolean getSinc() {
        return sinc;
    }

    public void setSinc(Boolean sinc) {
        this.sinc = sinc;
    }

    @Column(name = "id_sinc", length = 100)
    public Long getIdSinc() {
        return idSinc;
    }

    public void setIdSinc(Long idSinc) {
        this.idSinc = idSinc;
    }

    /**
     * Fetched lazily, so the company is loaded only when first accessed, which needs an open
     * persistence context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "empresa_id", nullable = false)
    public Empresa getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    /**
     * All four enum columns store the constant name, so renaming a constant leaves existing rows
     * with a value that no longer maps. Each name must also fit its column: 30 characters for
     * tipoEmit, 10 for tipoTransp and tipoRodEnum, and 16 for tipoCarEnum.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "emit_enum", length = 30)
    public TipoEmitEnum getTipoEmit() {
        return tipoEmit;
    }

    public void setTipoEmit(TipoEmitEnum tipoEmit) {
        this.tipoEmit = tipoEmit;
    }

    @Enumerated(EnumType.STRING)
    @Column(name = "transp_enum", length = 10)
    public TipoTranspEnum getTipoTransp() {
        return tipoTransp;
    }

    public void setTipoTransp(TipoTranspEnum tipoTransp) {
        this.tipoTransp = tipoTransp;
    }

    @Enumerated(EnumType.STRING)
    @Column(name = "rod_enum", length = 10)
    public TipoRodEnum getTipoRodEnum() {
        return tipoRodEnum;
    }

    public void setTipoRodEnum(TipoRodEnum tipoRodEnum) {
        this.tipoRodEnum = tipoRodEnum;
    }

    @Enumerated(EnumType.STRING)
    @Column(name = "car_enum", length = 16)
    public TipoCarEnum getTipoCarEnum() {
        return tipoCarEnum;
    }

    public void setTipoCarEnum(TipoCarEnum tipoCarEnum) {
        this.tipoCarEnum = tipoCarEnum;
    }

    @ManyToOne
    @JoinColumn(name = "veiculo_id")
    public Veiculo getVeiculo() {
        return veiculo;
    }

    public void setVeiculo(Veiculo veiculo) {
        this.veiculo = veiculo;
    }

    @ManyToOne
    @JoinColumn(name = "transportadora_id")
    public Transportadora getTransportadora() {
        return transportadora;
    }

    public void setTransportadora(Transportadora transportadora) {
        this.transportadora = transportadora;
    }

    @Column(name = "nome_condutor")
    public String getNomeCondutor() {
        return nomeCondutor;
    }

    public void setNomeCondutor(String nomeCondutor) {
        this.nomeCondutor = nomeCondutor;
    }

    @Column(name = "cpf_condutor")
    public String getCpfCondutor() {
        return cpfCondutor;
    }

    public void setCpfCondutor(String cpfCondutor) {
        this.cpfCondutor = cpfCondutor;
    }

    @Column(name = "peso_bruto_carga", precision = 11, scale = 3)
    public Double getPesoBrutoCarga() {
        return pesoBrutoCarga;
    }

    public void setPesoBrutoCarga(Double pesoBrutoCarga) {
        this.pesoBrutoCarga = pesoBrutoCarga;
    }

    @Column(name = "valor_carga", precision = 11, scale = 3)
    public Double getValorCarga() {
        return valorCarga;
    }

    public void setValorCarga(Double valorCarga) {
        this.valorCarga = valorCarga;
    }

    @Column(name = "chave_doc")
    public String getChaveDoc() {
        return chaveDoc;
    }

    public void setChaveDoc(String chaveDoc) {
        this.chaveDoc = chaveDoc;
    }

    @Column(name = "retorno", columnDefinition = "text")
    public String getRetorno() {
        return retorno;
    }

    public void setRetorno(String retorno) {
        this.retorno = retorno;
    }

    @Column(name = "protocolo")
    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
    }

}
