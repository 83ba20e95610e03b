/* Consulta da alíquota IBS/CBS vigente numa data: a do NCM e classificação, da UF ou geral (UF nula), a mais específica primeiro. */
DROP PROCEDURE IF EXISTS `sp_aliquota_ibs_cbs_vigente`;

CREATE PROCEDURE `sp_aliquota_ibs_cbs_vigente`(IN p_ncm VARCHAR(8), IN p_classificacao VARCHAR(6), IN p_uf VARCHAR(2), IN p_data DATE)
  SELECT a.* FROM `aliquotas_ibs_cbs` a
   WHERE a.`ncm` = p_ncm AND a.`codigo_classificacao` = p_classificacao AND a.`ativo` = TRUE
     AND (a.`uf` = p_uf OR a.`uf` IS NULL)
     AND (a.`data_vigencia_inicio` IS NULL OR a.`data_vigencia_inicio` <= p_data)
     AND (a.`data_vigencia_fim` IS NULL OR a.`data_vigencia_fim` >= p_data)
   ORDER BY a.`uf` IS NULL, a.`data_vigencia_inicio` DESC
   LIMIT 1;
