package br.com.galrivik.util;

/**
 * Conta as janelas de venda detalhada abertas, para o menu principal não fechar com venda em
 * andamento.
 */
public class VerificaVendaAberta {

	private static int vendaDetalhada;

	public static synchronized void abrindoVenda() {
		vendaDetalhada++;
	}

	public static synchronized void fechandoVenda() {
		// The count never drops below zero, even if closes outnumber opens.
		if (vendaDetalhada > 0) {
			vendaDetalhada--;
		}
	}

	public static synchronized int getVendaDetalhada() {
		return vendaDetalhada;
	}
}
