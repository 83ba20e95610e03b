/* Campos de IBS/CBS na configuração padrão de NF-e; as demais colunas da tabela vêm do mapeamento da entidade. */
CREATE TABLE IF NOT EXISTS `nfe_configuracao_padrao` (
  `id` BIGINT NOT NULL AUTO_INCREMENT,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

ALTER TABLE `nfe_configuracao_padrao`
  ADD COLUMN IF NOT EXISTS `habilitar_ibs_cbs` BOOLEAN DEFAULT FALSE,
  ADD COLUMN IF NOT EXISTS `alicota_cbs` DOUBLE DEFAULT '0.0000',
  ADD COLUMN IF NOT EXISTS `alicota_ibs_uf` DOUBLE DEFAULT '0.0000',
  ADD COLUMN IF NOT EXISTS `alicota_ibs_mun` DOUBLE DEFAULT '0.0000',
  ADD COLUMN IF NOT EXISTS `c_class_trib_padrao` VARCHAR(6) DEFAULT NULL,
  ADD COLUMN IF NOT EXISTS `codigo_municipio_ibge_emitente` VARCHAR(7) DEFAULT NULL,
  ADD COLUMN IF NOT EXISTS `classificacao_tributaria_padrao_id` BIGINT DEFAULT NULL;
