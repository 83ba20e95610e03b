package br.com.galrivik.util.jpa;

import br.com.galrivik.viewDialog.AlertaAtencao;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Executor de migrations nativo em Java.
 *
 * Lê os scripts SQL de uma lista fixa de arquivos no classpath
 * (pasta db/migration/) e os executa na ordem correta, controlando
 * o histórico na tabela 'migrations_history'.
 *
 * Como funciona o controle de versão:
 * ─────────────────────────────────────
 * 1. Na primeira execução, cria a tabela 'migrations_history'.
 * 2. Registra cada script executado com versão, descrição e data.
 * 3. Nas próximas execuções, compara o que já foi executado
 *    com os arquivos presentes e executa apenas os novos.
 *
 * Como nomear os scripts SQL
 * ───────────────────────────
 * Formato obrigatório: V{numero}__{descricao}.sql
 *
 * Exemplos válidos:
 *   V001__reforma_tributaria_estrutura.sql
 *   V002__reforma_tributaria_dados_iniciais.sql
 *
 * Regras:
 *   - Versão começa com V seguido de número com pontos: V1, V1.1, V2.3.1
 *   - Dois underscores separam versão de descrição
 *   - Descrição usa underscores no lugar de espaços
 *   - Extensão sempre .sql
 *   - Os scripts são executados em ordem numérica crescente
 *   - Novos scripts precisam ser incluídos na lista de carregarScriptsMigration()
 *
 * Requisitos no SQL
 * ──────────────────
 *   - Comandos separados por ponto e vírgula (;)
 *   - Usar INSERT IGNORE / INSERT ... ON DUPLICATE KEY UPDATE para
 *     dados iniciais (evita duplicidade se o script rodar mais de uma vez)
 */
public class DatabaseMigrationRunner {
	
	// ──────────────────────────────────────────────────────────────────────────
	// CONSTANTES
	// ──────────────────────────────────────────────────────────────────────────
	
	/** Nome exato da tabela de controle criada no banco */
	private static final String HISTORY_TABLE = "migrations_history";
	
	/**
	 * Representa um script de migration encontrado no classpath.
	 * Guardamos versão, descrição, nome do arquivo e conteúdo SQL.
	 */
	private static class MigrationScript implements Comparable<MigrationScript> {
		final String versao;		// Ex: "001", "1.1", "2.3.1"
		final String descricao;		// Ex: "reforma tributaria estrutura"
		final String arquivo;		// Ex: "V001__reforma_tributaria_estrutura.sql"
		final String conteudoSql;	// Conteúdo completo do arquivo
		final int checksum;			// Primeiros 4 bytes do MD5 do conteúdo
		
		MigrationScript(String versao, String descricao, String arquivo,
				String conteudoSql, int checksum) {
			this.versao = versao;
			this.descricao = descricao;
			this.arquivo = arquivo;
			this.conteudoSql = conteudoSql;
			this.checksum = checksum;
		}
		
		/**
		 * Compara versões numericamente: 1 < 1.1 < 2 < 2.3 < 2.10
		 * (compara segmento por segmento separados por ponto)
		 */
		@Override
		public int compareTo(MigrationScript o) {
			String[] v1 = this.versao.split("\\.");
			String[] v2 = o.versao.split("\\.");
			int maxLen = Math.max(v1.length, v2.length);
			
			for (int i = 0; i < maxLen; i++) {
				// A missing segment counts as 0, so "1" and "1.0" compare as equal. Leading zeros
				// are ignored numerically, so "001" equals "1".
				int num1 = i < v1.length ? Integer.parseInt(v1[i]) : 0;
				int num2 = i < v2.length ? Integer.parseInt(v2[i]) : 0;
				
				// The first differing segment decides the order, so "2.10" sorts after "2.9"
				// because 10 > 9.
				if (num1 != num2)
					return Integer.compare(num1, num2);
			}
			
			return 0; // versões iguais
		}
	}
	
	/** Padrão do nome do arquivo: V{versao}__{descricao}.sql */
	private static final Pattern MIGRATION_FILE_PATTERN = Pattern.compile(
			"^V([0-9]+(?:\\.[0-9]+)*)__(.+)\\.sql$", Pattern.CASE_INSENSITIVE);
	
	// ──────────────────────────────────────────────────────────────────────────
	// MÉTODO PRINCIPAL
	// ──────────────────────────────────────────────────────────────────────────
	
	/**
	 * Ponto de entrada: executa todas as migrations pendentes.
	 *
	 * @param forcarExecucao não utilizado; apenas as migrations pendentes são executadas
	 * @return true se concluída com sucesso; false em caso de erro fatal
	 */
	public static boolean executar(boolean forcarExecucao) {
		
		try {
			// ── 1. Garante que a configuração do servidor já foi carregada ────────
			garantirConfiguracaoCarregada();
			
			// ── 2. Valida se as informações de conexão existem ────────────────────
			if (!validarConfiguracoes()) {
				// Missing IP, port or database returns false without showing the alert, unlike
				// exceptions.
				return false;
			}
			
			// ── 3. Monta a URL JDBC diretamente (sem usar persistence.xml/JPA) ────
			String url = montarUrlJdbc();
			// The user and password are read after validation, but neither is checked for null
			// here.
			String user = HibernateUtilLocal.getUsuarioServidor();
			String pass = HibernateUtilLocal.getSenhaServidor();
			
			System.out.println("════════════════════════════════════════════════");
			System.out.println("  MIGRATION NATIVA - Atualizando Banco de Dados");
			System.out.println("════════════════════════════════════════════════");
			System.out.println("URL: " + url);
			System.out.println("Usuário: " + user);
			
			// Carrega o driver MySQL (necessário antes do DriverManager)
			Class.forName("com.mysql.cj.jdbc.Driver");
			
			// Abre conexão JDBC direta (fora do JPA)
			try (Connection conn = DriverManager.getConnection(url, user, pass)) {
				
				// Trabalha com autocommit desligado: as mudanças só são
				// confirmadas no commit ao final da sessão
				conn.setAutoCommit(false);
				
				// ── 4. Cria a tabela de histórico se não existir ──────────
				criarTabelaHistoricoSeNaoExistir(conn);
				
				// ── 5. Lê quais versões já foram executadas ───────────────
				Set<String> conversoesAplicadas = buscarVersoesAplicadas(conn);
				
				// ── 6. Lê os scripts disponíveis no classpath ─────────────
				List<MigrationScript> scripts = carregarScriptsMigration();
				
				if (scripts.isEmpty()) {
					System.out.println("⚠️ Nenhum script SQL encontrado para execução.");
					// The commit here covers the history-table creation done earlier in the same
					// transaction.
					conn.commit();
					return true;
				}
				
				int executadosNestaSessao = 0;
				
				// ── 7. Executa apenas os scripts ainda não aplicados ──────
				for (MigrationScript script : scripts) {
					
					// Matching is by exact version string, not by compareTo. "001" and "1" are
					// separate history entries even though they sort as equal.
					if (conversoesAplicadas.contains(script.versao)) {
						continue; // já está no histórico, pula
					}
					
					System.out.println(" Executando script [" + script.arquivo + "]...");
					
					long inicio = System.currentTimeMillis();
					
					// Executa o conteúdo SQL do arquivo
					executarConteudoSql(conn, script.conteudoSql);
					
					long tempoMs = System.currentTimeMillis() - inicio;
					
					// Registra no histórico DENTRO da mesma transação
					registrarMigrationNoHistorico(conn, script, user,
							(int) tempoMs);
					
					executadosNestaSessao++;
					System.out.println("   Concluído: " + script.descricao);
				}
				
				// Confirma todas as mudanças da sessão de uma vez
				conn.commit();
				
				System.out.println("────────────────────────────────────────────────");
				System.out.println("Migrations executadas nesta sessão: " + executadosNestaSessao);
				System.out.println("════════════════════════════════════════════════");
				System.out.println("  ✅ BANCO DE DADOS ATUALIZADO COM SUCESSO");
				System.out.println("════════════════════════════════════════════════");
				
				return true;
			}
			
		} catch (Exception e) {
			// All failures, including SQL errors from any script, end up here. The caller gets
			// false after the modal alert is closed.
			System.err.println("❌ ERRO AO EXECUTAR MIGRATIONS: " + e.getMessage());
			e.printStackTrace();
			
			// Alerta visual para o usuário
			AlertaAtencao alerta = new AlertaAtencao();
			alerta.setTpMensagem("Falha ao aplicar atualizações do banco de dados "
					+ "(Reforma Tributária).\n\nErro: " + e.getMessage());
			alerta.setModal(true);
			// A null argument centres the dialog on the screen.
			alerta.setLocationRelativeTo(null);
			alerta.setVisible(true);
			
			return false;
		}
	}
	
	// ──────────────────────────────────────────────────────────────────────────
	// LEITURA DOS SCRIPTS DO CLASSPATH
	// ──────────────────────────────────────────────────────────────────────────
	
	/**
	 * Lê os arquivos SQL da lista fixa de migrations a partir do classpath
	 * e retorna a lista ordenada por versão.
	 *
	 * Como funciona em JAR:
	 *   - Tenta alguns caminhos possíveis com getResourceAsStream()
	 *   - Lê via InputStream (não precisa de File system real)
	 *
	 * Arquivos ignorados: os que não batem com o padrão V{n}__{desc}.sql
	 */
	private static List<MigrationScript> carregarScriptsMigration() throws Exception {
		
		List<MigrationScript> scripts = new ArrayList<>();
		
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		
		// Lista explícita dos arquivos de migration
		String[] arquivosMigration = {
				"V000__criar_tabela_migrations.sql",
				"V001__reforma_tributaria_estrutura.sql",
				"V002__reforma_tributaria_dados_iniciais.sql",
				"V003__stored_procedures.sql",
				"V004__nfe_configuracao_ibs_cbs.sql"
		};
		
		for (String nomeArquivo : arquivosMigration) {
			
			// Tenta achar o recurso no classpath com e sem a barra inicial e na estrutura de pastas do jar
			InputStream is = null;
			// Paths are tried in this order, and the first stream found wins. Each path is tried
			// through the context class loader, which takes no leading slash, and then through the
			// class, which is given an absolute path.
			String[] caminhosTestar = {
					"resources/db/migration/" + nomeArquivo,
					"db/migration/" + nomeArquivo,
					"/resources/db/migration/" + nomeArquivo,
					"/db/migration/" + nomeArquivo
			};
			
			for (String caminho : caminhosTestar) {
				is = cl.getResourceAsStream(caminho);
				if (is == null) {
					is = DatabaseMigrationRunner.class.getResourceAsStream(caminho.startsWith("/") ? caminho : "/" + caminho);
				}
				if (is != null) {
					break;
				}
			}
			
			if (is != null) {
				try (InputStream stream = is) {
					
					Matcher matcher = MIGRATION_FILE_PATTERN.matcher(nomeArquivo);
					
					// A listed name that does not match the pattern is skipped without any
					// message, unlike a resource that is not found.
					if (matcher.matches()) {
						String versao = matcher.group(1);
						// Example: "reforma_tributaria_estrutura" becomes "reforma tributaria
						// estrutura".
						String descricao = matcher.group(2).replace("_", " ");
						
						String conteudo = lerInputStream(stream);
						int checksum = calcularChecksum(conteudo);
						
						scripts.add(new MigrationScript(
								versao,
								descricao,
								nomeArquivo,
								conteudo,
								checksum));
					}
				}
			} else {
				// A missing file is only logged and the run continues. Later versions can still be
				// applied, with this one left pending.
				System.err.println("⚠️ Recurso não encontrado no classpath: " + nomeArquivo);
			}
		}
		
		// Ordena numericamente por versão (V001 < V002 < V003...)
		Collections.sort(scripts);
		
		return scripts;
	}
	
	// ──────────────────────────────────────────────────────────────────────────
	// TABELA DE HISTÓRICO
	// ──────────────────────────────────────────────────────────────────────────
	
	/**
	 * Cria a tabela migrations_history se ainda não existir.
	 *
	 * Colunas:
	 *   version        → identificador único da migration (ex: "001")
	 *   description    → descrição legível
	 *   script         → nome do arquivo SQL executado
	 *   checksum       → checksum do conteúdo (detecta edição de arquivo já rodado)
	 *   installed_by   → usuário do sistema que rodou
	 *   installed_on   → data/hora de execução
	 *   execution_time_ms → tempo que o script levou
	 *   success        → 1 = sucesso, 0 = falha
	 */
	private static void criarTabelaHistoricoSeNaoExistir(Connection conn) throws Exception {
		
		String sql = "CREATE TABLE IF NOT EXISTS `" + HISTORY_TABLE + "` ("
				+ "  `id` INT NOT NULL AUTO_INCREMENT, "
				+ "  `version` VARCHAR(20) NOT NULL, "
				+ "  `description` VARCHAR(255) DEFAULT NULL, "
				+ "  `script` VARCHAR(255) NOT NULL, "
				+ "  `checksum` VARCHAR(64) DEFAULT NULL, "
				+ "  `installed_by` VARCHAR(100) DEFAULT NULL, "
				+ "  `installed_on` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, "
				+ "  `execution_time_ms` INT DEFAULT 0, "
				+ "  `success` TINYINT(1) NOT NULL DEFAULT 1, "
				+ "  PRIMARY KEY (`id`), "
				+ "  UNIQUE KEY `uk_version` (`version`), "
				+ "  KEY `idx_installed_on` (`installed_on`)"
				+ ") ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;";
		
		try (Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}
	
	/**
	 * Retorna o conjunto de versões que já foram executadas com sucesso.
	 * Usado para pular migrations já aplicadas.
	 */
	private static Set<String> buscarVersoesAplicadas(Connection conn) throws Exception {
		
		Set<String> versoes = new HashSet<>();
		
		// Only rows with success = 1 count. This runner always inserts 1, so rows with another
		// value come only from elsewhere and are treated as pending.
		String sql = "SELECT `version` FROM `" + HISTORY_TABLE + "` WHERE `success` = 1";
		
		try (Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sql)) {
			while (rs.next()) {
				versoes.add(rs.getString("version"));
			}
		}
		
		return versoes;
	}
	
	// ──────────────────────────────────────────────────────────────────────────
	// EXECUÇÃO DO SQL
	// ──────────────────────────────────────────────────────────────────────────
	
	/**
	 * Executa o conteúdo de um arquivo SQL, comando por comando.
	 *
	 * Processo:
	 *   1. Remove linhas de comentário (-- ...) e bloco (/* ... *\/)
	 *   2. Divide pelo delimitador ";"
	 *   3. Executa cada comando não-vazio
	 */
	private static void executarConteudoSql(Connection conn, String conteudoSql)
			throws Exception {
		
		// Remove comentários para não atrapalhar o split por ";"
		String sqlLimpo = removerComentarios(conteudoSql);
		
		// Split por ponto e vírgula: cada token é um comando SQL completo
		String[] comandos = sqlLimpo.split(";");
		
		// A single Statement is reused for every command. An exception stops the remaining
		// commands and propagates to executar().
		try (Statement stmt = conn.createStatement()) {
			
			for (String cmd : comandos) {
				
				String cmdTrim = cmd.trim();
				
				// Empty pieces, such as the text after the last ";", are skipped.
				if (cmdTrim.isEmpty())
					continue;
				
				// Executa o comando
				stmt.execute(cmdTrim);
			}
		}
	}
	
	/**
	 * Remove comentários SQL de forma simples:
	 *   - Linhas que começam com "--" ou "#" são removidas inteiramente
	 *   - Blocos /* ... *\/ são removidos
	 *   - Comentários inline (algo ... -- comentário) têm o comentário removido
	 *
	 * Não remove comentários dentro de strings ('...' ou "..."), mas isso
	 * raramente é problemático em scripts de DDL/DML.
	 */
	private static String removerComentarios(String sql) {
		
		if (sql == null)
			return "";
		
		// Remove blocos /* ... */ (DOTALL = pega quebras de linha)
		Pattern pBlock = Pattern.compile("/\\*.*?\\*/", Pattern.DOTALL);
		Matcher mBlock = pBlock.matcher(sql);
		String semBlocos = mBlock.replaceAll("");
		
		// Remove linhas inteiras que são comentários (-- ... ou # ...)
		StringBuilder sb = new StringBuilder();
		// Splitting on "\n" leaves any "\r" from CRLF files at line ends. That is harmless,
		// because trim() and the SQL parser treat it as whitespace.
		for (String linha : semBlocos.split("\n")) {
			String l = linha.trim();
			// The trimmed line is checked for full-line comments, but the untrimmed line is kept,
			// so indentation is preserved.
			if (!l.startsWith("--") && !l.startsWith("#")) {
				// Remove comentário inline no final da linha
				int idxDoubleDash = linha.indexOf("--");
				if (idxDoubleDash != -1) {
					linha = linha.substring(0, idxDoubleDash);
				}
				sb.append(linha).append("\n");
			}
		}
		
		return sb.toString();
	}
	
	// ──────────────────────────────────────────────────────────────────────────
	// REGISTRO DE HISTÓRICO
	// ──────────────────────────────────────────────────────────────────────────
	
	/**
	 * Insere um registro na tabela de histórico após a migration ser executada.
	 * Esta INSERT é feita DENTRO da mesma transação da execução do script.
	 */
	private static void registrarMigrationNoHistorico(Connection conn,
			MigrationScript script,
			String user,
			int tempoMs) throws Exception {
		
		String sql = "INSERT INTO `" + HISTORY_TABLE + "` "
				+ "(`version`, `description`, `script`, `checksum`, `installed_by`, "
				+ "`execution_time_ms`, `success`) "
				+ "VALUES (?, ?, ?, ?, ?, ?, 1)";
		
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			ps.setString(1, script.versao);
			ps.setString(2, script.descricao);
			ps.setString(3, script.arquivo);
			// The int checksum is stored as its decimal text, including a leading minus sign when
			// negative.
			ps.setString(4, String.valueOf(script.checksum));
			// A null user is recorded as "SYSTEM".
			ps.setString(5, user != null ? user : "SYSTEM");
			ps.setInt(6, tempoMs);
			ps.executeUpdate();
		}
	}
	
	// ──────────────────────────────────────────────────────────────────────────
	// UTILITÁRIOS DE LEITURA
	// ──────────────────────────────────────────────────────────────────────────
	
	/**
	 * Lê todo o conteúdo do InputStream como String UTF-8.
	 */
	private static String lerInputStream(InputStream is) throws Exception {
		
		StringBuilder sb = new StringBuilder();
		
		try (BufferedReader br = new BufferedReader(
				new InputStreamReader(is, StandardCharsets.UTF_8))) {
			
			String linha;
			while ((linha = br.readLine()) != null) {
				// readLine strips the terminators, and each line is rejoined with "\n". Text
				// ending without a newline gains one, which changes the checksum compared with the
				// raw bytes.
				sb.append(linha).append("\n");
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Gera um checksum simples do conteúdo do script.
	 *
	 * Usado para DETECTAR se um arquivo já executado foi modificado depois.
	 *
	 * Implementação: primeiros 4 bytes do MD5 do conteúdo; em caso de falha,
	 * usa o hashCode() da String.
	 */
	private static int calcularChecksum(String conteudo) {
		// Usa java.security.MessageDigest para MD5 simples (32 bits)
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(conteudo.getBytes(StandardCharsets.UTF_8));
			// Converte os primeiros 4 bytes em int
			int checksum = 0;
			for (int i = 0; i < Math.min(digest.length, 4); i++) {
				// Each step shifts the previous bytes up and ORs in the next unsigned byte. For a
				// digest starting 0x12 0x34 0x56 0x78 the result is 0x12345678 = 305419896. A
				// first byte of 0x80 or more gives a negative int.
				checksum = (checksum << 8) | (digest[i] & 0xFF);
			}
			return checksum;
		} catch (Exception e) {
			// If MD5 is unavailable, this falls back to String.hashCode(), so the same content can
			// produce a different value depending on which path ran.
			return conteudo.hashCode(); // fallback simples
		}
	}
	
	// ──────────────────────────────────────────────────────────────────────────
	// UTILITÁRIOS DE CONEXÃO
	// ──────────────────────────────────────────────────────────────────────────
	
	/**
	 * Garante que a configuração do servidor está carregada em HibernateUtilLocal.
	 */
	private static void garantirConfiguracaoCarregada() {
		// The configuration is treated as loaded once an IP is present. Porta and banco are
		// checked only later.
		if (HibernateUtilLocal.getIpServidor() == null) {
			try {
				java.lang.reflect.Method method = HibernateUtilLocal.class.getDeclaredMethod("buscarConfiguracaoServidor");
				method.setAccessible(true);
				// These private members are reached by reflection, so renaming them in
				// HibernateUtilLocal breaks this silently. Any failure falls through to the catch
				// block.
				method.invoke(null);
				java.lang.reflect.Method validate = HibernateUtilLocal.class.getDeclaredMethod("verificaConfiguracaoNull");
				validate.setAccessible(true);
				validate.invoke(null);
			} catch (Exception e) {
				try {
					// If reflection fails, building the session factory is used to load the
					// configuration, and the session is then closed again. Errors here are
					// swallowed, and validarConfiguracoes() reports the outcome.
					HibernateUtilLocal.getSessionFactory();
					HibernateUtilLocal.matarSessao();
				} catch (Exception ex) {}
			}
		}
	}
	
	/**
	 * Verifica se IP, porta e banco estão preenchidos.
	 */
	private static boolean validarConfiguracoes() {
		
		String ip = HibernateUtilLocal.getIpServidor();
		String porta = HibernateUtilLocal.getPortaServidor();
		String banco = HibernateUtilLocal.getNomeBancoServidor();
		
		if (ip == null || ip.trim().isEmpty()) {
			return false;
		}
		if (porta == null || porta.trim().isEmpty()) {
			return false;
		}
		if (banco == null || banco.trim().isEmpty()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Monta a URL JDBC de conexão ao MySQL,
	 * SEM passar pelo protocolo JPA/persistence.xml.
	 */
	private static String montarUrlJdbc() {
		
		String ip = HibernateUtilLocal.getIpServidor();
		String porta = HibernateUtilLocal.getPortaServidor();
		String banco = HibernateUtilLocal.getNomeBancoServidor();
		
		// The values are concatenated without encoding, so characters such as "?" or "/" in banco
		// change how the URL is parsed.
		return "jdbc:mysql://" + ip + ":" + porta + "/" + banco
				+ "?allowPublicKeyRetrieval=true"
				+ "&useSSL=false"
				+ "&autoReconnect=true"
				+ "&serverTimezone=America/Bahia"
				+ "&zeroDateTimeBehavior=CONVERT_TO_NULL"
				+ "&characterEncoding=UTF-8"
				+ "&useUnicode=true";
	}
	
}
