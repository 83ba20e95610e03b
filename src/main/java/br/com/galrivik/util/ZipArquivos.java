package br.com.galrivik.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipArquivos {

	/**
	 * Compacta os arquivos, cada um pelo seu nome, no zip de destino e devolve o zip.
	 */
	public static File zipFile(File[] arquivos, File destino) {
		// A bare file name has no parent, so no folders are created.
		if (destino.getParentFile() != null) {
			destino.getParentFile().mkdirs();
		}
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(destino))) {
			for (File arquivo : arquivos) {
				// Entries are flat, by file name only; two files with the same name make
				// putNextEntry throw, which surfaces as UncheckedIOException.
				zip.putNextEntry(new ZipEntry(arquivo.getName()));
				Files.copy(arquivo.toPath(), zip);
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Erro ao compactar " + destino, e);
		}
		return destino;
	}
}
