// Stand-in for the java-cte library, written from the calls of this project.
package br.com.swconsultoria.cte.dom;

import br.com.swconsultoria.cte.schema_400_eventos.EvCCeCTe;
import java.time.LocalDateTime;
import java.util.List;

public class Evento {

	private String chave;
	private String cnpj;
	private LocalDateTime dataEvento;
	private int sequencia;
	private List<EvCCeCTe.InfCorrecao> listaCorrecoesCCe;

	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public LocalDateTime getDataEvento() {
		return dataEvento;
	}

	public void setDataEvento(LocalDateTime dataEvento) {
		this.dataEvento = dataEvento;
	}

	public int getSequencia() {
		return sequencia;
	}

	public void setSequencia(int sequencia) {
		this.sequencia = sequencia;
	}

	public List<EvCCeCTe.InfCorrecao> getListaCorrecoesCCe() {
		return listaCorrecoesCCe;
	}

	public void setListaCorrecoesCCe(List<EvCCeCTe.InfCorrecao> listaCorrecoesCCe) {
		this.listaCorrecoesCCe = listaCorrecoesCCe;
	}
}
