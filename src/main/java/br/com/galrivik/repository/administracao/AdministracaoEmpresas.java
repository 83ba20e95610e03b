package br.com.galrivik.repository.administracao;

import br.com.galrivik.model.administracao.AdministracaoEmpresa;
import br.com.galrivik.repository.Persistencia;

import java.io.Serializable;

public class AdministracaoEmpresas implements Serializable {

	private static final long serialVersionUID = 1L;

	public AdministracaoEmpresa porCnpj(String cnpj) {
		return Persistencia.primeiro(AdministracaoEmpresa.class, "FROM AdministracaoEmpresa WHERE cnpj = :cnpj",
				"cnpj", cnpj);
	}

	public AdministracaoEmpresa guardarSemConfirmacao(AdministracaoEmpresa administracaoEmpresa) {
		return Persistencia.guardar(administracaoEmpresa, "administração da empresa");
	}
}
