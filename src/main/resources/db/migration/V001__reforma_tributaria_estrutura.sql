/* Reforma Tributária: classificações tributárias (cClassTrib) e alíquotas de IBS/CBS. */
CREATE TABLE IF NOT EXISTS `classificacoes_tributarias_rtc` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `codigo` VARCHAR(6) NOT NULL,
  `descricao` VARCHAR(255) DEFAULT NULL,
  `tipo_tributacao` VARCHAR(60) DEFAULT NULL,
  `ativo` BOOLEAN DEFAULT TRUE,
  PRIMARY KEY (`id`),
  UNIQUE KEY `uk_classificacao_codigo` (`codigo`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `aliquotas_ibs_cbs_padrao` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `codigo_classificacao` VARCHAR(6) NOT NULL,
  `descricao` VARCHAR(255) DEFAULT NULL,
  `aliquota_cbs` DECIMAL(11,4) DEFAULT NULL,
  `aliquota_ibs_uf` DECIMAL(11,4) DEFAULT NULL,
  `aliquota_ibs_mun` DECIMAL(11,4) DEFAULT NULL,
  `ativo` BOOLEAN DEFAULT TRUE,
  PRIMARY KEY (`id`),
  UNIQUE KEY `uk_aliquota_padrao_codigo` (`codigo_classificacao`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `aliquotas_ibs_cbs` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  `ncm` VARCHAR(8) NOT NULL,
  `codigo_classificacao` VARCHAR(6) NOT NULL,
  `uf` VARCHAR(2) DEFAULT NULL,
  `codigo_municipio_ibge` VARCHAR(7) DEFAULT NULL,
  `aliquota_cbs` DECIMAL(11,4) DEFAULT NULL,
  `aliquota_ibs_uf` DECIMAL(11,4) DEFAULT NULL,
  `aliquota_ibs_mun` DECIMAL(11,4) DEFAULT NULL,
  `versao_tabela` VARCHAR(20) DEFAULT NULL,
  `data_vigencia_inicio` DATE DEFAULT NULL,
  `data_vigencia_fim` DATE DEFAULT NULL,
  `ativo` BOOLEAN DEFAULT TRUE,
  `data_atualizacao` DATETIME DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_aliquota_lookup` (`ncm`, `codigo_classificacao`, `uf`, `codigo_municipio_ibge`),
  KEY `idx_aliquota_vigencia` (`data_vigencia_inicio`, `data_vigencia_fim`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
