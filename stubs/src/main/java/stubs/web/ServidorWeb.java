package stubs.web;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * STAND-IN for the vendor's web server, which is a database on this machine: creates it empty
 * (dropping an older one) with the tables the mobile app fills (venda_mobile, caixa_mobile), the
 * copies of the local clients and products it reads (cliente_web, produto_web) and the NCM/CEST
 * tables (ncm, cest, ncm_equivalencia). The table of AdministracaoEmpresa (the vendor store and
 * licence server: an account stays refused, ativa = false, until someone sets it) is created by
 * the program (HibernateUtilWeb) on its first connection. Start: mvn -q compile
 * exec:java -Dexec.mainClass=stubs.web.ServidorWeb -Dexec.args="JDBC_URL USER PASSWORD" and set
 * web.banco.url, web.banco.usuario and web.banco.senha in servicos.properties.
 */
public class ServidorWeb {

	public static void criar(String url, String usuario, String senha) throws SQLException {
		int inicioBanco = url.indexOf('/', "jdbc:mysql://".length());
		int fimBanco = url.indexOf('?', inicioBanco) < 0 ? url.length() : url.indexOf('?', inicioBanco);
		String banco = url.substring(inicioBanco + 1, fimBanco);
		try (Connection c = DriverManager.getConnection(url.substring(0, inicioBanco + 1), usuario, senha);
				Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS `" + banco + "`");
			st.execute("CREATE DATABASE `" + banco + "` CHARACTER SET utf8mb4");
		}
		try (Connection c = DriverManager.getConnection(url, usuario, senha); Statement st = c.createStatement()) {
			st.execute("CREATE TABLE venda_mobile (id BIGINT AUTO_INCREMENT PRIMARY KEY, cnpj_empresa VARCHAR(18) NOT NULL, "
					+ "cliente_id BIGINT, data_venda DATETIME, valor_total DOUBLE, status VARCHAR(20), "
					+ "importada BOOLEAN NOT NULL DEFAULT FALSE)");
			st.execute("CREATE TABLE caixa_mobile (id BIGINT AUTO_INCREMENT PRIMARY KEY, cnpj_empresa VARCHAR(18) NOT NULL, "
					+ "nome VARCHAR(255), valor DOUBLE, data DATETIME, retirada BOOLEAN NOT NULL DEFAULT FALSE, "
					+ "importado BOOLEAN NOT NULL DEFAULT FALSE)");
			st.execute("CREATE TABLE cliente_web (cnpj_empresa VARCHAR(18) NOT NULL, id_local BIGINT NOT NULL, "
					+ "razao_social VARCHAR(255), cpf VARCHAR(20), cnpj VARCHAR(20), ativo BOOLEAN, PRIMARY KEY (cnpj_empresa, id_local))");
			st.execute("CREATE TABLE produto_web (cnpj_empresa VARCHAR(18) NOT NULL, id_local BIGINT NOT NULL, "
					+ "codigo VARCHAR(60), nome VARCHAR(255), ativo BOOLEAN, PRIMARY KEY (cnpj_empresa, id_local))");
			st.execute("CREATE TABLE ncm (id_ncm BIGINT AUTO_INCREMENT PRIMARY KEY, cod_ncm VARCHAR(10) NOT NULL)");
			st.execute("CREATE TABLE cest (id_cest BIGINT AUTO_INCREMENT PRIMARY KEY, cod_cest VARCHAR(9) NOT NULL, ncm VARCHAR(20))");
			st.execute("CREATE TABLE ncm_equivalencia (ncm_antigo VARCHAR(10) PRIMARY KEY, ncm_novo VARCHAR(10) NOT NULL)");
		}
	}

	public static void main(String[] args) throws SQLException {
		criar(args[0], args[1], args.length > 2 ? args[2] : "");
		System.out.println("Stand-in do servidor web criado em " + args[0]);
	}
}
