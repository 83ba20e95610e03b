/*
 * Writes the certificate's ASN.1 DER bytes by hand and signs the to-be-signed part with a fresh
 * 2048-bit RSA key. CertificateFactory then parses the result into an X.509 certificate, which is
 * stored with the key in a PKCS12 file under the given password. tlv is the single encoder beneath
 * seq, set, oid and tempo.
 */
package br.com.galrivik.nfe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Certificado A1 de teste (.pfx) feito na hora: autoassinado, com o CNPJ no Subject Alternative
 * Name (otherName 2.16.76.1.3.3) como nos certificados ICP-Brasil, que o java-nfe confere.
 */
public class CertificadoTeste {

	public static File criar(File arquivo, String cnpj, String senha) throws Exception {
		KeyPairGenerator gerador = KeyPairGenerator.getInstance("RSA");
		gerador.initialize(2048);
		KeyPair par = gerador.generateKeyPair();
		// Subject and issuer are this same name, which makes the certificate self-signed; the
		// common name joins fixed text with the CNPJ.
		byte[] nome = seq(set(seq(oid("2.5.4.3"), tlv(0x0C, ("EMPRESA TESTE:" + cnpj).getBytes(StandardCharsets.UTF_8)))));
		// Algorithm identifier with NULL parameters, placed both inside tbs and after it.
		byte[] algoritmo = seq(oid("1.2.840.113549.1.1.11"), new byte[] { 5, 0 });
		long agora = System.currentTimeMillis();
		byte[] outroNome = tlv(0xA0, cat(oid("2.16.76.1.3.3"), tlv(0xA0, tlv(0x04, cnpj.getBytes(StandardCharsets.US_ASCII)))));
		byte[] extensoes = tlv(0xA3, seq(seq(oid("2.5.29.17"), tlv(0x04, seq(outroNome)))));
		// INTEGER 2 under [0] marks version 3, which extensions need. The serial is the current
		// time in ms, and validity runs from one day before to 365 days after now.
		byte[] tbs = seq(tlv(0xA0, tlv(0x02, new byte[] { 2 })), tlv(0x02, BigInteger.valueOf(agora).toByteArray()), algoritmo,
				nome, seq(tempo(new Date(agora - 86400000L)), tempo(new Date(agora + 365L * 86400000L))), nome,
				par.getPublic().getEncoded(), extensoes);
		Signature assinatura = Signature.getInstance("SHA256withRSA");
		assinatura.initSign(par.getPrivate());
		assinatura.update(tbs);
		// The BIT STRING's leading 0 byte says no bits are unused.
		byte[] der = seq(tbs, algoritmo, tlv(0x03, cat(new byte[] { 0 }, assinatura.sign())));
		Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("nfe", par.getPrivate(), senha.toCharArray(), new Certificate[] { cert });
		arquivo.getParentFile().mkdirs();
		try (FileOutputStream saida = new FileOutputStream(arquivo)) {
			ks.store(saida, senha.toCharArray());
		}
		return arquivo;
	}

	private static byte[] tempo(Date data) {
		SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return tlv(0x17, f.format(data).getBytes(StandardCharsets.US_ASCII));
	}

	private static byte[] oid(String oid) {
		String[] p = oid.split("\\.");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// The first two arcs share one byte, first × 40 + second (2.5 → 85). Later arcs are
		// base-128 with the high bit on all but the last byte, so 113549 → 0x86 0xF7 0x0D.
		b.write(Integer.parseInt(p[0]) * 40 + Integer.parseInt(p[1]));
		for (int i = 2; i < p.length; i++) {
			long v = Long.parseLong(p[i]);
			int n = 0;
			byte[] t = new byte[10];
			do {
				t[n++] = (byte) (v & 0x7F);
				v >>= 7;
			} while (v > 0);
			for (int j = n - 1; j >= 0; j--) {
				b.write(t[j] | (j > 0 ? 0x80 : 0));
			}
		}
		return tlv(0x06, b.toByteArray());
	}

	private static byte[] seq(byte[]... partes) {
		return tlv(0x30, cat(partes));
	}

	private static byte[] set(byte[]... partes) {
		return tlv(0x31, cat(partes));
	}

	private static byte[] cat(byte[]... partes) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] p : partes) {
			b.writeBytes(p);
		}
		return b.toByteArray();
	}

	private static byte[] tlv(int tag, byte[] valor) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(tag);
		int n = valor.length;
		// Short length form below 128; otherwise 0x80 plus the byte count, then the length
		// big-endian. A leading 0 sign byte from toByteArray is dropped, so 200 → 81 C8 and 300 →
		// 82 01 2C.
		if (n < 128) {
			b.write(n);
		} else {
			byte[] l = BigInteger.valueOf(n).toByteArray();
			int ini = l[0] == 0 ? 1 : 0;
			b.write(0x80 | (l.length - ini));
			b.write(l, ini, l.length - ini);
		}
		b.writeBytes(valor);
		return b.toByteArray();
	}
}
