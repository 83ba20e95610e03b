package br.com.galrivik.controle;

import br.com.galrivik.model.cte.CteCabecalho;
import br.com.galrivik.repository.CtesCabecalhos;
import br.com.galrivik.security.Logado;

import java.util.ArrayList;
import java.util.List;

/** Lista de CT-e da aba de CT-e. */
public class ControleCte {

	private final CtesCabecalhos ctesCabecalhos = new CtesCabecalhos();
	private List<CteCabecalho> cteList = new ArrayList<>();

	/** Relê os CT-e da empresa logada. */
	public void localizar() {
		// Each call replaces the list object; code holding the old list must call getCteList
		// again.
		cteList = ctesCabecalhos.porEmpresa(Logado.getEmpresa());
	}

	public List<CteCabecalho> getCteList() {
		return cteList;
	}
}
