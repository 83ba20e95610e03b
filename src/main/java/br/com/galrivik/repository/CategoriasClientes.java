package br.com.galrivik.repository;

import java.io.Serializable;

public class CategoriasClientes implements Serializable {

	private static final long serialVersionUID = 1L;
}
