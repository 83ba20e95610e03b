package br.com.galrivik.balanca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.com.galrivik.util.jpa.HibernateUtilLocal;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Weight read through the serial port of the scale stand-in.
 */
@Timeout(60)
class LeituraBalancaTest {

	private static final File XML = HibernateUtilLocal.getArquivoConfiguracao("balanca.xml");

	@BeforeAll
	static void configurar() throws Exception {
		Files.writeString(XML.toPath(), "<configuracao><balanca><portaBalanca>/dev/ttyS90</portaBalanca>"
				+ "<velocidadeComunicacaoBalanca>9600</velocidadeComunicacaoBalanca></balanca></configuracao>");
	}

	@AfterAll
	static void limpar() {
		XML.delete();
	}

	@Test
	void lePesoEmQuilos() throws Exception {
		try (CenarioBalanca balanca = new CenarioBalanca("01234")) {
			String peso = new LeituraBalanca().executaLeituraTodosSistemas();
			// The digits 01234 read as 1.234 kg; the result may use a comma as decimal separator,
			// hence the replace before parsing.
			assertEquals(1.234, Double.parseDouble(peso.replace(",", ".")), 0.0001);
		}
	}

	@Test
	void respostaCurtaOuAusenteNaoDaPeso() throws Exception {
		try (CenarioBalanca balanca = new CenarioBalanca("12")) {
			assertNull(new LeituraBalanca().executaLeituraTodosSistemas());
			balanca.responder("");
			assertNull(new LeituraBalanca().executaLeituraTodosSistemas());
		}
		assertNull(new LeituraBalanca().executaLeituraTodosSistemas());
	}
}
