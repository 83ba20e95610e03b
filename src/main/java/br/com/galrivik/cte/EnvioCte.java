/*
 * Builds a road-modal CT-e (model 57, layout 4.00) from a CteCabecalho and the logged-in company,
 * sends it to SEFAZ through the CT-e library and, when it is authorized, records the result.
 * enviar fills the TCTe sections in a fixed order: identification, complement, issuer, sender,
 * recipient, service values, ICMS and normal-CT-e data. It then assembles the document with
 * Cte.montaCte, attaches the QR code and sends it. On authorization it stores the key and
 * protocol, writes the protocolled XML to a per-CNPJ folder and prints the DACTE. criarArquivoXml
 * hands the written file to salvarXmlMysql, which copies its bytes into the cteObjeto field that
 * enviar set first, so that order of calls is required.
 */
package br.com.galrivik.cte;

import br.com.swconsultoria.cte.Cte;
import br.com.swconsultoria.cte.dom.ConfiguracoesCte;
import br.com.swconsultoria.cte.dom.enuns.StatusCteEnum;
import br.com.swconsultoria.cte.exception.CteException;
import br.com.swconsultoria.cte.schema_400.Multimodal;
import br.com.swconsultoria.cte.schema_400.Rodo;
import br.com.swconsultoria.cte.schema_400.TCTe;
import br.com.swconsultoria.cte.schema_400.TEndeEmi;
import br.com.swconsultoria.cte.schema_400.TEndereco;
import br.com.swconsultoria.cte.schema_400.TImp;
import br.com.swconsultoria.cte.schema_400.TRetCTe;
import br.com.swconsultoria.cte.schema_400.TUFSemEX;
import br.com.swconsultoria.cte.schema_400.TUf;
import br.com.swconsultoria.cte.util.ChaveUtil;
import br.com.swconsultoria.cte.util.ObjetoCTeUtil;
import br.com.swconsultoria.cte.util.XmlCteUtil;
import br.com.galrivik.model.cte.CteCabecalho;
import br.com.galrivik.relatorios.Imprimir;
import br.com.galrivik.repository.CtesCabecalhos;
import br.com.galrivik.security.Logado;
import br.com.galrivik.util.OSValidator;
import br.com.galrivik.util.Stack;
import br.com.galrivik.viewDialog.AlertaAtencao;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.Random;

import net.sf.jasperreports.engine.JRException;

import org.apache.commons.lang.StringUtils;

public class EnvioCte {

	/**
	 * Set at the start of every enviar call and read later by salvarXmlMysql, which stores the XML
	 * bytes on it; before any send it is null, so salvarXmlMysql would fail inside its try and
	 * return false.
	 */
	private CteCabecalho cteObjeto;

	private CtesCabecalhos ctesCabecalhos = new CtesCabecalhos();

	public EnvioCte() {

	}

	/**
	 * Envio de Cte para a Sefaz
	 * @return
	 */
	public CteCabecalho enviar(CteCabecalho cteObjeto) {
		this.cteObjeto = cteObjeto;
		// A rejection is shown where it is read; any other failure is shown by the catch below.
		boolean rejeitado = false;
		
		try {
			// The configuration's state drives both cUF and the access key, so it must be the
			// logged company's state.
			ConfiguracoesCte config = ConfiguracoesCteEmpresa
					.iniciaConfiguracoes(Logado.getEmpresa());

			// Digits-only CNPJ, e.g. "12.345.678/0001-90" becomes "12345678000190"; the same
			// string feeds the key, the issuer tag and the XML folder name.
			String cnpj = Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "");
			String modelo = "57";  // Modelo CT-e
			int serie = cteObjeto.getSerie();
			int numero = cteObjeto.getNumero();
			String tipoEmissao = "1"; // Normal
			
			// Código numerico aleatorio
			String cct = String.format("%08d",new Random().nextInt(99999999));

			TCTe cte = new TCTe();
			TCTe.InfCte infCTe = new TCTe.InfCte();
			
			// Chave de acesso
			ChaveUtil chaveUtil = new ChaveUtil(config.getEstado(), cnpj, modelo, serie, numero, tipoEmissao, cct, LocalDateTime.now());
			String chave = chaveUtil.getChaveCT();
			// The QR code step later drops the first three characters of this Id, so the Id is
			// expected to carry a three-character prefix before the key digits.
			infCTe.setId(chave);
			infCTe.setVersao("4.00");
			
			// IDE - Identificação
			TCTe.InfCte.Ide ide = new TCTe.InfCte.Ide();
			ide.setCUF(config.getEstado().getCodigoUF());
			ide.setCCT(cct);
			ide.setCFOP(cteObjeto.getCfop());
			ide.setNatOp(retirarAcentos(cteObjeto.getNaturezaOperacao()));
			ide.setMod(modelo);
			ide.setSerie(String.valueOf(serie));
			ide.setNCT(String.valueOf(numero));
			ide.setDhEmi(XmlCteUtil.dataCte(LocalDateTime.now()));
			ide.setTpImp("1");
			ide.setTpEmis(tipoEmissao);
			// The check digit must come from the same ChaveUtil that built the Id above.
			ide.setCDV(chaveUtil.getDigitoVerificador());
			ide.setTpAmb(config.getAmbiente().getCodigo());
			ide.setTpCTe("0"); // 0=CT-e Normal
			ide.setProcEmi("0"); // 0=Emissao via aplicativo do contribuinte
			ide.setVerProc("1.0");
			
			// Municipio de envio
			ide.setCMunEnv(Logado.getEmpresa().getCidade().getIbge_cidade());
			ide.setXMunEnv(retirarAcentos(Logado.getEmpresa().getCidade().getNome_cidade()));
			// Enum valueOf throws IllegalArgumentException when the stored UF text is not a
			// constant name, which ends in the error dialog of the outer catch.
			ide.setUFEnv(TUf.valueOf(Logado.getEmpresa().getEstado().getUf_estado()));
			
			// Modal: 01=Rodoviario
			ide.setModal("01");
			ide.setTpServ("0"); // 0=Normal
			
			// Início da prestação
			ide.setCMunIni(cteObjeto.getCidadeInicio().getIbge_cidade());
			ide.setXMunIni(retirarAcentos(cteObjeto.getCidadeInicio().getNome_cidade()));
			ide.setUFIni(TUf.valueOf(cteObjeto.getUfInicio().getUf_estado()));
			
			// Fim da prestação
			ide.setCMunFim(cteObjeto.getCidadeFim().getIbge_cidade());
			ide.setXMunFim(retirarAcentos(cteObjeto.getCidadeFim().getNome_cidade()));
			ide.setUFFim(TUf.valueOf(cteObjeto.getUfFim().getUf_estado()));
			
			ide.setRetira("1");
			ide.setIndIEToma("1"); // 1 contribuinte
			
			// Tomador
			TCTe.InfCte.Ide.Toma3 toma3 = new TCTe.InfCte.Ide.Toma3();
			// The tomador's description is used directly as the toma code; with no tomador the
			// sender is assumed.
			if (cteObjeto.getTomador() != null) {
				toma3.setToma(cteObjeto.getTomador().getDescricao());
			} else {
				toma3.setToma("0"); // 0=Remetente
			}
			ide.setToma3(toma3);
			
			infCTe.setIde(ide);

			// Observação
			TCTe.InfCte.Compl compl = new TCTe.InfCte.Compl();
			// retirarAcentos passes null through, so a missing observation leaves xObs null.
			compl.setXObs(retirarAcentos(cteObjeto.getObs()));
			infCTe.setCompl(compl);

			// Emitente
			TCTe.InfCte.Emit emit = new TCTe.InfCte.Emit();
			emit.setCNPJ(cnpj);
			// Only dots and dashes are removed; a null registration throws and ends in the outer
			// catch.
			emit.setIE(Logado.getEmpresa().getInscricaoEstadual().replace(".","").replace("-",""));
			emit.setXNome(retirarAcentos(Logado.getEmpresa().getRazaoSocial()));
			emit.setXFant(retirarAcentos(Logado.getEmpresa().getFantasia()));
			// The tax regime code is taken from the company's default NF-e configuration, not from
			// any CT-e setting.
			emit.setCRT(Logado.getEmpresa().getNfeConfiguracaoPadrao()
					.getTipoRegimeTributario().getCodigo());

			TEndeEmi enderEmit = new TEndeEmi();
			enderEmit.setXLgr(retirarAcentos(Logado.getEmpresa().getEndereco()));
			String numeroEmit = retirarAcentos(Logado.getEmpresa().getEnderecoNumero());
			// An empty or blank street number becomes "SN". The sender's and the recipient's numbers
			// below follow the same rule.
			enderEmit.setNro(numeroEmit != null && !numeroEmit.trim().isEmpty() ? numeroEmit : "SN");
			
			if(Logado.getEmpresa().getComplemento() != null){
				enderEmit.setXCpl(retirarAcentos(Logado.getEmpresa().getComplemento()));
			}
			enderEmit.setXBairro(retirarAcentos(Logado.getEmpresa().getBairro()));
			enderEmit.setCMun(Logado.getEmpresa().getCidade().getIbge_cidade());
			enderEmit.setXMun(retirarAcentos(Logado.getEmpresa().getCidade().getNome_cidade()));
			enderEmit.setUF(TUFSemEX.valueOf(Logado.getEmpresa().getEstado().getUf_estado()));
			enderEmit.setCEP(retirarAcentos(Logado.getEmpresa().getCep().replace(".","").replace("-","")));
			// Phone formatting characters are removed, e.g. "(11) 3456-7890" becomes "1134567890".
			enderEmit.setFone(Logado.getEmpresa()
					.getTelefone1().replace("(", "").replace(")", "").replace(" ", "").replace("-", "").replace(".","").replace("x", ""));
			emit.setEnderEmit(enderEmit);
			
			infCTe.setEmit(emit);

			// Remetente
			TCTe.InfCte.Rem rem = new TCTe.InfCte.Rem();
			
			// After stripping, a CPF has 11 digits and a CNPJ 14, so length above 11 picks CNPJ;
			// only that branch sets IE, using "ISENTO" when none is stored.
			String cpfCnpjRem = cteObjeto.getFornecedor().getCnpj().replace(".", "").replace("-", "").replace("/", "");
			if (cpfCnpjRem.length() > 11) {
				rem.setCNPJ(cpfCnpjRem);
				rem.setIE(cteObjeto.getFornecedor().getIe() != null
						? cteObjeto.getFornecedor().getIe().replace(".", "").replace("-", "") : "ISENTO");
			} else {
				rem.setCPF(cpfCnpjRem);
			}
			
			// Only code "1" of the NF-e environment setting shows the real name. Any other value
			// replaces it with the fixed homologation text. The recipient below is treated the same
			// way.
			if (Logado.getEmpresa().getNfeConfiguracaoPadrao().getTipoAmbienteNfe().getCodigo().equals("1")) {
				rem.setXNome(retirarAcentos(cteObjeto.getFornecedor().getRazaoSocial()));
			} else {
				rem.setXNome("CT-E EMITIDO EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL");
			}
			
			if (cteObjeto.getFornecedor().getEmail() != null) {
				rem.setEmail(retirarAcentos(cteObjeto.getFornecedor().getEmail()));
			}

			// Endereço Remetente
			TEndereco enderRem = new TEndereco();
			// Each required address field that is null throws IllegalArgumentException; the outer
			// catch shows "Erro ao enviar o CT-e: " followed by this message and nothing is sent.
			// A missing street number is not an error.
			if (cteObjeto.getFornecedor().getEndereco() == null) {
				throw new IllegalArgumentException("O endereço do fornecedor remetente não foi informado");
			}
			enderRem.setXLgr(retirarAcentos(cteObjeto.getFornecedor().getEndereco()));
			
			String numRem = retirarAcentos(cteObjeto.getFornecedor().getEnderecoNumero());
			enderRem.setNro(numRem != null && !numRem.trim().isEmpty() ? numRem : "SN");
			
			if (cteObjeto.getFornecedor().getBairro() == null) {
				throw new IllegalArgumentException("O bairro do fornecedor remetente não foi informado");
			}
			enderRem.setXBairro(retirarAcentos(cteObjeto.getFornecedor().getBairro()));
			
			if (cteObjeto.getFornecedor().getCidade() == null) {
				throw new IllegalArgumentException("O municipio do fornecedor remetente não foi informado");
			}
			enderRem.setCMun(cteObjeto.getFornecedor().getCidade().getIbge_cidade());
			enderRem.setXMun(retirarAcentos(cteObjeto.getFornecedor().getCidade().getNome_cidade()));
			
			if (cteObjeto.getFornecedor().getEstado() == null) {
				throw new IllegalArgumentException("A UF do fornecedor remetente não foi informado");
			}
			enderRem.setUF(TUf.valueOf(cteObjeto.getFornecedor().getEstado().getUf_estado()));
			
			if (cteObjeto.getFornecedor().getCep() == null) {
				throw new IllegalArgumentException("O CEP do fornecedor remetente não foi informado");
			}
			enderRem.setCEP(retirarAcentos(cteObjeto.getFornecedor().getCep().replace(".", "").replace("-", "")));
			// Country is fixed to code 1058, so only domestic addresses are produced.
			enderRem.setCPais("1058");
			enderRem.setXPais("Brasil");
			rem.setEnderReme(enderRem);
			
			infCTe.setRem(rem);

			// Destinatario
			TCTe.InfCte.Dest dest = new TCTe.InfCte.Dest();
			
			// Same CPF or CNPJ choice and IE fallback as for the sender.
			String cpfCnpjDest = cteObjeto.getFornecedorDestinatario().getCnpj().replace(".", "").replace("-", "").replace("/", "");
			if (cpfCnpjDest.length() > 11) {
				dest.setCNPJ(cpfCnpjDest);
				dest.setIE(cteObjeto.getFornecedorDestinatario().getIe() != null
						? cteObjeto.getFornecedorDestinatario().getIe().replace(".", "").replace("-", "") : "ISENTO");
			} else {
				dest.setCPF(cpfCnpjDest);
			}
			
			if (Logado.getEmpresa().getNfeConfiguracaoPadrao().getTipoAmbienteNfe().getCodigo().equals("1")) {
				dest.setXNome(retirarAcentos(cteObjeto.getFornecedorDestinatario().getRazaoSocial()));
			} else {
				dest.setXNome("CT-E EMITIDO EM AMBIENTE DE HOMOLOGACAO - SEM VALOR FISCAL");
			}
			
			if (cteObjeto.getFornecedorDestinatario().getEmail() != null) {
				dest.setEmail(retirarAcentos(cteObjeto.getFornecedorDestinatario().getEmail()));
			}

			// Endereço Destinatário
			TEndereco enderDest = new TEndereco();
			// Same required-field checks as for the sender, with messages naming the recipient.
			if (cteObjeto.getFornecedorDestinatario().getEndereco() == null) {
				throw new IllegalArgumentException("O endereço do fornecedor destinatário não foi informado");
			}
			enderDest.setXLgr(retirarAcentos(cteObjeto.getFornecedorDestinatario().getEndereco()));
			
			String numDest = retirarAcentos(cteObjeto.getFornecedorDestinatario().getEnderecoNumero());
			enderDest.setNro(numDest != null && !numDest.trim().isEmpty() ? numDest : "SN");
			
			if (cteObjeto.getFornecedorDestinatario().getBairro() == null) {
				throw new IllegalArgumentException("O bairro do fornecedor destinatário não foi informado");
			}
			enderDest.setXBairro(retirarAcentos(cteObjeto.getFornecedorDestinatario().getBairro()));
			
			if (cteObjeto.getFornecedorDestinatario().getCidade() == null) {
				throw new IllegalArgumentException("O municipio do fornecedor destinatário não foi informado");
			}
			enderDest.setCMun(cteObjeto.getFornecedorDestinatario().getCidade().getIbge_cidade());
			enderDest.setXMun(retirarAcentos(cteObjeto.getFornecedorDestinatario().getCidade().getNome_cidade()));
			
			if (cteObjeto.getFornecedorDestinatario().getEstado() == null) {
				throw new IllegalArgumentException("A UF do fornecedor destinatário não foi informado");
			}
			enderDest.setUF(TUf.valueOf(
					cteObjeto.getFornecedorDestinatario().getEstado().getUf_estado()));
					
			if (cteObjeto.getFornecedorDestinatario().getCep() == null) {
				throw new IllegalArgumentException("O CEP do fornecedor destinatário não foi informado");
			}
			enderDest.setCEP(retirarAcentos(cteObjeto.getFornecedorDestinatario()
					.getCep().replace(".", "").replace("-", "")));
					
			enderDest.setCPais("1058");
			enderDest.setXPais("Brasil");
			dest.setEnderDest(enderDest);
			
			infCTe.setDest(dest);

			// Valores da Prestação
			TCTe.InfCte.VPrest prest = new TCTe.InfCte.VPrest();
			// A null amount becomes "0.00" here rather than leaving the tag empty.
			prest.setVTPrest(formatarValor(cteObjeto.getValorTotalServico()));
			prest.setVRec(formatarValor(cteObjeto.getValorReceber()));
			
			// Componente (opcional)
			if (cteObjeto.getValorComponente() != null && cteObjeto.getValorComponente() > 0) {
				TCTe.InfCte.VPrest.Comp comp = new TCTe.InfCte.VPrest.Comp();
				comp.setVComp(formatarValor(cteObjeto.getValorComponente()));
				comp.setXNome(retirarAcentos(cteObjeto.getNomeComponente()));
				prest.getComp().add(comp);
			}
			
			infCTe.setVPrest(prest);

			// Impostos - ICMS
			TCTe.InfCte.Imp imp = new TCTe.InfCte.Imp();
			TImp icms = new TImp();
			
			// CST do ICMS
			String cst = cteObjeto.getCstIcms();
			// A null or blank CST falls back to "40".
			if (cst == null || cst.trim().isEmpty()) {
				cst = "40"; // Isenta
			}

			// CSTs 00, 20 and 90 carry base, rate and amount; 60 carries only the code; any other
			// code goes into ICMS45, keeping "45" as is and sending "40" otherwise, e.g. "41" is
			// sent as CST 40.
			switch (cst) {
			case "00":
				TImp.ICMS00 icms00 = new TImp.ICMS00();
				icms00.setCST("00");
				icms00.setVBC(formatarValor(cteObjeto.getValorBcIcms()));
				icms00.setPICMS(formatarValor(cteObjeto.getAliquotaIcms()));
				icms00.setVICMS(formatarValor(cteObjeto.getValorIcms()));
				icms.setICMS00(icms00);
				break;
			case "20":
				TImp.ICMS20 icms20 = new TImp.ICMS20();
				icms20.setCST("20");
				icms20.setVBC(formatarValor(cteObjeto.getValorBcIcms()));
				icms20.setPICMS(formatarValor(cteObjeto.getAliquotaIcms()));
				icms20.setVICMS(formatarValor(cteObjeto.getValorIcms()));
				icms.setICMS20(icms20);
				break;
			case "60":
				TImp.ICMS60 icms60 = new TImp.ICMS60();
				icms60.setCST("60");
				icms.setICMS60(icms60);
				break;
			case "90":
				TImp.ICMS90 icms90 = new TImp.ICMS90();
				icms90.setCST("90");
				icms90.setVBC(formatarValor(cteObjeto.getValorBcIcms()));
				icms90.setPICMS(formatarValor(cteObjeto.getAliquotaIcms()));
				icms90.setVICMS(formatarValor(cteObjeto.getValorIcms()));
				icms.setICMS90(icms90);
				break;
			default:
				// Demais CSTs vao no grupo ICMS45 com CST 45 ou 40
				TImp.ICMS45 icms45 = new TImp.ICMS45();
				icms45.setCST(cst.equals("45") ? "45" : "40");
				icms.setICMS45(icms45);
				break;
			}
			
			imp.setICMS(icms);
			
			infCTe.setImp(imp);

			// Informações do CT-e Normal
			TCTe.InfCte.InfCTeNorm infCTeNorm = new TCTe.InfCte.InfCTeNorm();
			
			// Seguro
			if (cteObjeto.getResponsavelSeguro() != null) {
				Multimodal.Seg seg = new Multimodal.Seg();
				if (cteObjeto.getNomeSeguradora() != null && !cteObjeto.getNomeSeguradora().trim().isEmpty()) {
					Multimodal.Seg.InfSeg infSeg = new Multimodal.Seg.InfSeg();
					infSeg.setXSeg(retirarAcentos(cteObjeto.getNomeSeguradora()));
					seg.setInfSeg(infSeg);
				}				
				if (cteObjeto.getNumeroApolice() != null && !cteObjeto.getNumeroApolice().trim().isEmpty()) {
					seg.setNApol(retirarAcentos(cteObjeto.getNumeroApolice()));
				}
			}

			// Carga
			TCTe.InfCte.InfCTeNorm.InfCarga infCarga = new TCTe.InfCte.InfCTeNorm.InfCarga();
			// Cargo value uses two decimals and quantity four, e.g. 1500.5 becomes "1500.5000".
			infCarga.setVCarga(formatarValor(cteObjeto.getValorTotalCarga()));
			infCarga.setProPred(retirarAcentos(cteObjeto.getNomeProdutoPredominante()));
			TCTe.InfCte.InfCTeNorm.InfCarga.InfQ infQ = new TCTe.InfCte.InfCTeNorm.InfCarga.InfQ();
			// The unit code is set only when a unit is chosen.
			if(cteObjeto.getUnidadeCte() != null){
			infQ.setCUnid(cteObjeto.getUnidadeCte().getDescricao());
			}
			infQ.setTpMed(retirarAcentos(cteObjeto.getTipoMedida()));
			infQ.setQCarga(formatarValor4Casas(cteObjeto.getQuantidadeCarga()));
			infCarga.getInfQ().add(infQ);

			// Documentos
			TCTe.InfCte.InfCTeNorm.InfDoc infDoc = new TCTe.InfCte.InfCTeNorm.InfDoc();
			
			// Chaves das NFes
			if (cteObjeto.getChaveNfe() != null && !cteObjeto.getChaveNfe().trim().isEmpty()) {
				// Se houver múltiplas chaves separadas por ponto-vírgula
				String[] chavesNfe = cteObjeto.getChaveNfe().split(";");
				// Keys come from one ";"-separated field; "k1; ;k2" yields two infNFe entries with
				// trimmed keys, and blank pieces are skipped.
				for (String chaveNfeStr : chavesNfe) {
					if (!chaveNfeStr.trim().isEmpty()) {
						TCTe.InfCte.InfCTeNorm.InfDoc.InfNFe infNFe = new TCTe.InfCte.InfCTeNorm.InfDoc.InfNFe();
						infNFe.setChave(chaveNfeStr.trim());
						infDoc.getInfNFe().add(infNFe);
					}
				}
			}

			// Informações do Modal Rodoviário
			TCTe.InfCte.InfCTeNorm.InfModal infModal = new TCTe.InfCte.InfCTeNorm.InfModal();
			infModal.setVersaoModal("4.00");
			Rodo rodo = new Rodo();
			// The road data is converted to a DOM element named "rodo" because infModal holds it
			// as a generic element.
			rodo.setRNTRC(cteObjeto.getRntrc());

			// Converter para Element
			infModal.setAny(ObjetoCTeUtil.objectToElement(rodo, Rodo.class, "rodo"));

			// Montar estrutura
			infCTeNorm.setInfCarga(infCarga);
			infCTeNorm.setInfDoc(infDoc);
			infCTeNorm.setInfModal(infModal);
			infCTe.setInfCTeNorm(infCTeNorm);

			cte.setInfCte(infCTe);

			// Montagem do CTe
			TCTe enviCTe = Cte.montaCte(config, cte, true);
			
			// Adicionar QR Code
			TCTe.InfCTeSupl infCTeSupl = new TCTe.InfCTeSupl();
			// The QR code is built from the key digits and attached to the assembled document
			// returned by montaCte, not to the unassembled cte object.
			infCTeSupl.setQrCodCTe(ObjetoCTeUtil.criaQRCode(cte.getInfCte().getId().substring(3), config));
			enviCTe.setInfCTeSupl(infCTeSupl);
			
			// Enviar CT-e para SEFAZ
			TRetCTe retorno = Cte.enviarCte(config, enviCTe);

			// Analisa o Retorno
			if(retorno.getCStat().equals(StatusCteEnum.AUTORIZADO.getCodigo())){
				
			}else{
				// Any status other than authorized shows the SEFAZ status and reason, sets
				// rejeitado so the catch does not show a second dialog, and throws, so saving, the
				// file and printing are skipped.
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Status:" + retorno.getCStat() + " - Motivo:" + retorno.getXMotivo());
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
				 
				rejeitado = true;
				throw new CteException( "Status:" + retorno.getCStat() + " - Motivo:" + retorno.getXMotivo());
			}

			// Status retornado
			System.out.println("Status: " + retorno.getProtCTe().getInfProt().getCStat() + " - "
							+ retorno.getProtCTe().getInfProt().getXMotivo());

			// These values are only logged; the ones kept come next from the same protocol.
			System.out.println("Data: " + retorno.getProtCTe().getInfProt().getDhRecbto());
			System.out.println("Protocolo: " + retorno.getProtCTe().getInfProt().getNProt());

			// Cria XML autorizado
			String retornoXmlProtocolado = XmlCteUtil.criaCteProc(enviCTe, retorno.getProtCTe());
			// Key and protocol are taken from SEFAZ's protocol and set on the object before it is
			// saved.
			String chaveCte = retorno.getProtCTe().getInfProt().getChCTe();
			String protocolo = retorno.getProtCTe().getInfProt().getNProt();
			cteObjeto.setChave(chaveCte);
			cteObjeto.setProtocolo(protocolo);
			
			// Guardar informações no cte do cabeçalho
			ctesCabecalhos.guardarSilencioso(cteObjeto);

			// Salva o arquivo XML
			if (!OSValidator.retornarSistema().equals("linux") && !OSValidator.retornarSistema().equals("mac os x")) {
				// Any OS name other than "linux" or "mac os x" takes the Windows path; both paths
				// end in a per-CNPJ "autorizado" folder that is created first.
				verificaDiretorio("c:\\VelejarSoftware\\cte\\recebido\\"
						+ Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "\\"
						+ "autorizado\\");
				// The file name uses the key generated locally (chave). The key returned in the
				// protocol is the one stored on the object.
				criarArquivoXml(retornoXmlProtocolado,
						"c:\\VelejarSoftware\\cte\\recebido\\"
								+ Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "\\"
								+ "autorizado\\" + chave + "-cte.xml");
			} else {
				// Linux and macOS use the same folder layout under /opt.
				verificaDiretorio("/opt/GalriVik/cte/recebido/"
						+ Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "/"
						+ "autorizado/");
				criarArquivoXml(retornoXmlProtocolado,
						"/opt/GalriVik/cte/recebido/"
								+ Logado.getEmpresa().getCnpj().replace(".", "").replace("-", "").replace("/", "") + "/"
								+ "autorizado/" + chave + "-cte.xml");
			}
			
			// A report error is only printed and does not reach the outer dialog; the CT-e is
			// already authorized and saved by then.
			Imprimir imprimir = new Imprimir();
			
			try {
				imprimir.imprimirDacte(cteObjeto);
			} catch (JRException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			// Catches everything above, including IllegalArgumentException from missing data and
			// the CteException thrown for a rejection.
			System.out.println("Erro:" + Stack.getStack(e, null));
			e.printStackTrace();
			// A rejection already showed its own dialog, so only other failures show this modal
			// message.
			if (!rejeitado) {
				AlertaAtencao atencao = new AlertaAtencao();
				atencao.setTpMensagem("Erro ao enviar o CT-e: " + e.getMessage());
				atencao.setModal(true);
				atencao.setLocationRelativeTo(null);
				atencao.setVisible(true);
			}
		}
		
		// On failure the object comes back without key or protocol, which is how a caller can tell
		// the send did not complete.
		return cteObjeto;
	}

	/**
	 * Verifica a existência do diretório e o cria se necessário
	 * @param dir
	 */
	private void verificaDiretorio(String dir) {
		// mkdirs creates the whole chain of missing parent folders; an existing folder is left as
		// it is.
		File diretorio = new File(dir);
		if (!diretorio.exists()) {
			diretorio.mkdirs();
		}
	}

	/**
	 * Cria o arquivo XML
	 * @param xml
	 * @param endereco
	 */
	private void criarArquivoXml(String xml, String endereco) {
		// FileWriter without an append flag replaces any earlier file of the same name, so
		// resending the same key overwrites it.
		File arquivo = new File(endereco);

	        try {
	            // cria o arquivo na maquina fisica
	            BufferedWriter saida = new BufferedWriter(new FileWriter(arquivo));
	            saida.write(xml);
	            saida.flush();
	            saida.close();
	            System.out.println("Xml criado com sucesso!!!");
	            // Reading the file back gives the object exactly the bytes written to disk; errors
	            // here are shown in a dialog and not rethrown, so enviar goes on to printing.
	            salvarXmlMysql(arquivo);
	        } catch (Exception e) {
	        	AlertaAtencao atencao = new AlertaAtencao();
	        	atencao.setTpMensagem("Erro ao criar xml: \n" + Stack.getStack(e, null));
				atencao.setLocationRelativeTo( null );
				atencao.setVisible( true );
	        }
	}

	/**
	 * Lê o arquivo para um blob guardado no cte
	 * @param f
	 * @return
	 */
	public boolean salvarXmlMysql(File f) {
		// Sizes the array from the file length and loops because a single read may return fewer
		// bytes; the loop ends when the array is full or read returns -1.
		try
		{
			InputStream is = new FileInputStream(f);
			byte[] bytes = new byte[( int ) f.length()];

			int offset = 0;
			int numRead = 0;

			while ( offset < bytes.length && ( numRead = is.read( bytes, offset, bytes.length - offset ) ) >= 0 )
			{
				offset += numRead;
			}

			// The xml field is set only when reading succeeds; on any exception it is left
			// unchanged and false is returned.
			cteObjeto.setXml(bytes);

			is.close();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// ========== MÉTODOS AUXILIARES ==========

	/**
	 * Formata valor para string com 2 casas decimais
	 */
	private String formatarValor(Double valor) {
		// String.format uses the default locale, which may give a decimal comma, so commas are
		// turned into dots: 1234.5 formats as "1234,50" under a Brazilian locale and becomes
		// "1234.50". No grouping flag is used, so no thousands separator appears.
		if (valor == null) {
			return "0.00";
		}
		return String.format("%.2f", valor).replace(",", ".");
	}

	/**
	 * Formata valor para string com 4 casas decimais
	 */
	private String formatarValor4Casas(Double valor) {
		// Same conversion with four places, e.g. 2.5 becomes "2.5000"; null becomes "0.0000".
		if (valor == null) {
			return "0.0000";
		}
		return String.format("%.4f", valor).replace(",", ".");
	}

	/**
	 * Retira acentos dos textos
	 * @param texto
	 * @return
	 */
	private static String retirarAcentos(String texto) {
		// Each character above 0x7F is looked up in the accented list and replaced by the letter
		// at the same position in the plain list, e.g. "São" becomes "Sao"; any other non-ASCII
		// character, such as "º", becomes a space. The result is then trimmed and cleaned.
		if (texto == null)
			return null;
		StringBuilder sb = new StringBuilder(texto);
		String patternComAcento = "àáãäâÀÁÃÄÂèéëêÈÉËÊìíïîÌÍÏÎòóõöôÒÓÕÖÔùúüûÙÚÜÛçÇñÑ<>";
		String patternSemAcento = "aaaaaAAAAAeeeeEEEEiiiiIIIIoooooOOOOOuuuuUUUUcCnN  ";
		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			if (c > 0x007F) {
				int ix = patternComAcento.indexOf(c);
				if (ix > -1) {
					sb.setCharAt(i, patternSemAcento.charAt(ix));
				} else {
					sb.setCharAt(i, (char) 0x0020);
				}
			}
		}
		return retirarEspacosInicioFinalDuplos(sb.toString());
	}

	/**
	 * Retira espaços do início e do final e troca espaços duplos por simples
	 * @param texto
	 * @return
	 */
	private static String retirarEspacosInicioFinalDuplos(String texto) {
		// Spaces and tabs are stripped from both ends first, then runs of spaces are shortened,
		// e.g. "a  b" becomes "a b". Carriage returns, tabs and newlines are removed without a
		// space in their place, so "linha1\nlinha2" becomes "linha1linha2".
		texto = StringUtils.stripEnd(texto, " \t");
		texto = StringUtils.stripStart(texto, " \t");
		texto = texto.replace("  ", " ");
		texto = texto.replace("   ", " ");
		texto = texto.replace("\r", "");
		texto = texto.replace("\t", "");
		texto = texto.replace("\n", "");
		return texto;
	}
}
