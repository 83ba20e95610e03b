/*
 * Seeds a new database with the lookup rows that NF-e emission needs and links a default fiscal
 * configuration to the company. Each tipos call persists code/description pairs in argument order
 * and returns them in that same order, so the .get index picks the pair the default configuration
 * uses. The CST, CFOP and NCM loops persist every code and keep the one needed for the default.
 * States come from EstadosEnum, and municipalities are bulk-inserted through plain JDBC on the
 * session's own connection, so everything lands in the caller's transaction.
 */
package br.com.galrivik.nfe;

import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.Estado;
import br.com.galrivik.model.nfe.Cfop;
import br.com.galrivik.model.nfe.Cofins;
import br.com.galrivik.model.nfe.Icms;
import br.com.galrivik.model.nfe.Ipi;
import br.com.galrivik.model.nfe.Ncm;
import br.com.galrivik.model.nfe.NfeConfiguracaoPadrao;
import br.com.galrivik.model.nfe.Pis;
import br.com.galrivik.model.nfe.TipoAmbienteNfe;
import br.com.galrivik.model.nfe.TipoDanfNfe;
import br.com.galrivik.model.nfe.TipoDocumentoNfe;
import br.com.galrivik.model.nfe.TipoFinalidadeNfe;
import br.com.galrivik.model.nfe.TipoFormaEmissaoNfe;
import br.com.galrivik.model.nfe.TipoFormaPagamentoNfe;
import br.com.galrivik.model.nfe.TipoImpressaoDanfNfe;
import br.com.galrivik.model.nfe.TipoModalidadeFreteNfe;
import br.com.galrivik.model.nfe.TipoNaturezaOperacaoNfe;
import br.com.galrivik.model.nfe.TipoRegimeTributario;
import br.com.galrivik.model.nfe.TipoTabelaNfe;
import br.com.swconsultoria.nfe.dom.enuns.EstadosEnum;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.hibernate.Session;

/**
 * Dados que a emissão de NF-e/NFC-e precisa numa instalação nova: as tabelas de tipos do leiaute
 * 4.00 (na ordem em que o código as procura por id: ambiente 1 produção e 2 homologação, DANF 1 NF-e
 * e 2 NFC-e), os códigos de ICMS/IPI/PIS/COFINS, CFOPs de venda e devolução, o NCM 00000000, e uma
 * configuração fiscal para a empresa (Simples Nacional, venda, homologação), os estados (códigos
 * da UF) e os municípios com o código do IBGE (municipios.txt). Roda no primeiro acesso, dentro da
 * transação que cria a empresa.
 */
public class DadosIniciaisNfe {

	public static void criar(Session session, Empresa empresa) {
		// Index 1 is the second pair, code "2", so a new company starts in homologation.
		// ConfiguracoesNfeEmpresa treats any code other than "1" the same way.
		TipoAmbienteNfe homologacao = tipos(session, TipoAmbienteNfe::new, "1", "Produção", "2", "Homologação").get(1);
		TipoDanfNfe nfe = tipos(session, TipoDanfNfe::new, "55", "NF-e", "65", "NFC-e").get(0);
		TipoDocumentoNfe saida = tipos(session, TipoDocumentoNfe::new, "0", "Entrada", "1", "Saída").get(1);
		TipoFinalidadeNfe normal = tipos(session, TipoFinalidadeNfe::new, "1", "NF-e normal", "2", "NF-e complementar",
				"3", "NF-e de ajuste", "4", "Devolução de mercadoria").get(0);
		TipoFormaEmissaoNfe emissaoNormal = tipos(session, TipoFormaEmissaoNfe::new, "1", "Emissão normal", "6",
				"Contingência SVC-AN", "7", "Contingência SVC-RS", "9", "Contingência off-line da NFC-e").get(0);
		TipoFormaPagamentoNfe aVista = tipos(session, TipoFormaPagamentoNfe::new, "0", "Pagamento à vista", "1",
				"Pagamento a prazo", "2", "Outros").get(0);
		TipoImpressaoDanfNfe retrato = tipos(session, TipoImpressaoDanfNfe::new, "0", "Sem DANFE", "1",
				"DANFE normal, retrato", "2", "DANFE normal, paisagem", "3", "DANFE simplificado", "4", "DANFE NFC-e",
				"5", "DANFE NFC-e em mensagem eletrônica").get(1);
		// Index 5 is the sixth pair, code "9". Inserting a pair before it would quietly change the
		// default.
		TipoModalidadeFreteNfe semFrete = tipos(session, TipoModalidadeFreteNfe::new, "0",
				"Por conta do remetente (CIF)", "1", "Por conta do destinatário (FOB)", "2", "Por conta de terceiros", "3",
				"Próprio por conta do remetente", "4", "Próprio por conta do destinatário", "9",
				"Sem ocorrência de transporte").get(5);
		TipoNaturezaOperacaoNfe venda = tipos(session, TipoNaturezaOperacaoNfe::new, "1", "VENDA DE MERCADORIA", "2",
				"DEVOLUCAO DE MERCADORIA").get(0);
		TipoRegimeTributario simples = tipos(session, TipoRegimeTributario::new, "1", "Simples Nacional", "2",
				"Simples Nacional - excesso de sublimite", "3", "Regime normal").get(0);

		Icms icms102 = null;
		for (String c : new String[] { "00", "20", "40", "60", "90", "101", "102", "201", "202", "400", "500", "900" }) {
			Icms icms = new Icms();
			icms.setCodigo_icms(c);
			session.persist(icms);
			// The conditional keeps the 102 row once it has been seen; later codes leave it
			// unchanged.
			icms102 = "102".equals(c) ? icms : icms102;
		}
		Ipi ipi99 = null;
		for (String c : new String[] { "50", "51", "52", "53", "99" }) {
			Ipi ipi = new Ipi();
			ipi.setCodigo_ipi(c);
			session.persist(ipi);
			// This assignment is unconditional, so it ends holding the last code in the array,
			// "99". That code must stay last.
			ipi99 = ipi;
		}
		Pis pis07 = null;
		Cofins cofins07 = null;
		// PIS and COFINS share one code list and are persisted in pairs; the 07 rows become the
		// defaults.
		for (String c : new String[] { "01", "04", "06", "07", "08", "09", "49", "99" }) {
			Pis pis = new Pis();
			pis.setCodigo_pis(c);
			session.persist(pis);
			Cofins cofins = new Cofins();
			cofins.setCodigo_cofins(c);
			session.persist(cofins);
			if ("07".equals(c)) {
				pis07 = pis;
				cofins07 = cofins;
			}
		}
		Cfop cfop5102 = null;
		for (String c : new String[] { "5101", "5102", "5405", "5202", "6101", "6102", "6108", "6404", "6202", "1202", "2202" }) {
			Cfop cfop = new Cfop();
			cfop.setCod_cfop(c);
			session.persist(cfop);
			cfop5102 = "5102".equals(c) ? cfop : cfop5102;
		}
		Ncm ncm = new Ncm();
		ncm.setCod_ncm("00000000");
		session.persist(ncm);

		// Both series start at 1, and the ICMS-ST rate and the MVA start at zero.
		NfeConfiguracaoPadrao config = new NfeConfiguracaoPadrao();
		config.setSerie(1);
		config.setSerieNfce(1);
		config.setTipoAmbienteNfe(homologacao);
		config.setTipoDanfNfe(nfe);
		config.setTipoDocumentoNfe(saida);
		config.setTipoFinalidadeNfe(normal);
		config.setTipoFormaEmissaoNfe(emissaoNormal);
		config.setTipoFormaPagamentoNfe(aVista);
		config.setTipoImpressaoDanfNfe(retrato);
		config.setTipoModalidadeFreteNfe(semFrete);
		config.setNaturezaOperacaoNfe(venda);
		config.setTipoRegimeTributario(simples);
		config.setIcms(icms102);
		config.setIpi(ipi99);
		config.setPis(pis07);
		config.setCofins(cofins07);
		config.setCfop(cfop5102);
		config.setNcm(ncm);
		config.setAliquotaIcmsSt(0.0);
		config.setMva(0.0);
		config.setVerificaXmlAntesEnviar(true);
		config.setAcrescentarNumeroStatus539(true);
		config.setIncluirCnpjDaANMDF(false);
		session.persist(config);
		empresa.setNfeConfiguracaoPadrao(config);

		for (EstadosEnum uf : EstadosEnum.values()) {
			Estado estado = new Estado();
			estado.setUf_estado(uf.name());
			// This code is what ConfiguracoesNfeEmpresa later passes, through the company's state,
			// to EstadosEnum.getByCodigoIbge.
			estado.setCodigo_estado(uf.getCodigoUF());
			session.persist(estado);
		}
		// doWork runs on the session's JDBC connection, so the bulk insert shares its transaction.
		// municipios.txt is looked up relative to this class's package.
		session.doWork(conexao -> {
			try (BufferedReader leitor = new BufferedReader(new InputStreamReader(
					DadosIniciaisNfe.class.getResourceAsStream("municipios.txt"), StandardCharsets.UTF_8));
					PreparedStatement insert = conexao
							.prepareStatement("INSERT INTO cidade (ibge_cidade, nome_cidade) VALUES (?, ?)")) {
				// All lines go into one batch, which a single executeBatch sends after the loop.
				for (String linha = leitor.readLine(); linha != null; linha = leitor.readLine()) {
					// Each line must have the form ibge;name. The limit of 2 keeps any later
					// semicolons inside the name. A line with no semicolon has no second element,
					// and the index below throws.
					String[] ibgeNome = linha.split(";", 2);
					insert.setString(1, ibgeNome[0]);
					insert.setString(2, ibgeNome[1]);
					insert.addBatch();
				}
				insert.executeBatch();
			} catch (IOException e) {
				// Work.execute may only throw SQLException, so read errors are wrapped in one.
				throw new SQLException(e);
			}
		});
	}

	/**
	 * Takes alternating code and description strings; an odd count throws on the missing
	 * description. Each row is persisted in argument order and returned in that order.
	 */
	private static <T extends TipoTabelaNfe> List<T> tipos(Session session, Supplier<T> novo, String... codigoDescricao) {
		List<T> criados = new ArrayList<>();
		for (int i = 0; i < codigoDescricao.length; i += 2) {
			T tipo = novo.get();
			tipo.setCodigo(codigoDescricao[i]);
			tipo.setDescricao(codigoDescricao[i + 1]);
			session.persist(tipo);
			criados.add(tipo);
		}
		return criados;
	}
}
