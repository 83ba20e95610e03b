package br.com.galrivik.util;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Avisos sonoros do sistema, gerados como tons (sem arquivos de áudio). Tocam numa thread própria;
 * sem dispositivo de som o aviso é apenas ignorado.
 */
public class AudioPlayer {

	public static void alertaSonoroInicio() {
		tocar(880, 150);
	}

	public static void playErrorSound() {
		tocar(220, 300);
	}

	private static void tocar(int frequencia, int milissegundos) {
		new Thread(() -> {
			float taxa = 8000f;
			// At 8000 samples per second, a 150 ms tone makes 1200 one-byte samples.
			byte[] amostras = new byte[(int) (taxa * milissegundos / 1000)];
			for (int i = 0; i < amostras.length; i++) {
				// Amplitude 100 stays inside the signed byte range of the 8-bit format.
				amostras[i] = (byte) (Math.sin(2 * Math.PI * i * frequencia / taxa) * 100);
			}
			try (SourceDataLine linha = AudioSystem.getSourceDataLine(new AudioFormat(taxa, 8, 1, true, false))) {
				linha.open();
				linha.start();
				linha.write(amostras, 0, amostras.length);
				linha.drain();
			} catch (Exception e) {
				// sem dispositivo de áudio
			}
		}, "AudioPlayer").start();
	}
}
