package br.com.galrivik.util;

import br.com.galrivik.model.Empresa;
import br.com.galrivik.model.administracao.AdministracaoEmpresa;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.repository.administracao.AdministracaoEmpresas;
import br.com.galrivik.security.Logado;

import java.util.Date;

/**
 * Situação da conta da empresa logada no fornecedor, lida do seu registro de administração no
 * servidor web: copia para a empresa se a conta está ativa e a data de bloqueio, e marca a data da
 * conexão. Sem registro no fornecedor, a conta fica inativa.
 */
public class ManutencaoEmpresa {

	public static void verificaSitucaoEmpresa() {
		Empresa empresa = Logado.getEmpresa();
		AdministracaoEmpresa administracao = new AdministracaoEmpresas().porCnpj(empresa.getCnpj());
		// A missing record and a null flag both count as inactive.
		empresa.setAtiva(administracao != null && Boolean.TRUE.equals(administracao.getAtiva()));
		empresa.setDataBloqueio(administracao == null ? null : administracao.getDataBloqueio());
		empresa.setDataUltimaConexaoWeb(new Date());
		// The logged company is replaced by the instance returned from guardar, so later changes
		// apply to it.
		Logado.setEmpresa(Persistencia.guardar(empresa, "empresa"));
	}
}
