/*
 * Holds the production request being edited. salvar stores it with its items through Persistencia,
 * then shows a modal confirmation carrying the id of the stored record.
 */
package br.com.galrivik.controle;

import br.com.galrivik.model.ProducaoCabecalho;
import br.com.galrivik.repository.Persistencia;
import br.com.galrivik.viewDialog.AlertaConfirmacao;

/**
 * Solicitação de produção: grava o cabeçalho em edição com os seus itens.
 */
public class ControleProducao {

	private ProducaoCabecalho producaoCabecalhoEdicao;

	public void salvar() {
		// The field is replaced by the returned object, so getId reads the stored record's id and
		// later saves use that object.
		producaoCabecalhoEdicao = Persistencia.guardar(producaoCabecalhoEdicao, "produção");
		AlertaConfirmacao confirmacao = new AlertaConfirmacao();
		confirmacao.setTpMensagem("Produção " + producaoCabecalhoEdicao.getId() + " solicitada com sucesso!");
		confirmacao.setModal(true);
		confirmacao.setLocationRelativeTo(null);
		confirmacao.setVisible(true);
	}

	public ProducaoCabecalho getProducaoCabecalhoEdicao() {
		return producaoCabecalhoEdicao;
	}

	public void setProducaoCabecalhoEdicao(ProducaoCabecalho producaoCabecalhoEdicao) {
		this.producaoCabecalhoEdicao = producaoCabecalhoEdicao;
	}
}
