/* Dados iniciais da Reforma Tributária: classificações e alíquotas padrão do ano de teste 2026 (CBS 0,9% e IBS 0,1%). */
INSERT IGNORE INTO `classificacoes_tributarias_rtc` (`codigo`, `descricao`, `tipo_tributacao`, `ativo`) VALUES
  ('000001', 'Tributação Normal', 'Normal', TRUE),
  ('000010', 'Isenção', 'Isenção', TRUE),
  ('000020', 'Imunidade', 'Imunidade', TRUE),
  ('000030', 'Alíquota Zero', 'Alíquota Zero', TRUE),
  ('000040', 'Não Incidência', 'Não Incidência', TRUE),
  ('000050', 'Suspensão', 'Suspensão', TRUE),
  ('515001', 'Diferimento', 'Diferimento', TRUE),
  ('620006', 'Monofásico', 'Monofásico', TRUE),
  ('700001', 'Substituição Tributária', 'Substituição Tributária', TRUE),
  ('900001', 'Exportação', 'Exportação', TRUE);

INSERT IGNORE INTO `aliquotas_ibs_cbs_padrao` (`codigo_classificacao`, `descricao`, `aliquota_cbs`, `aliquota_ibs_uf`, `aliquota_ibs_mun`, `ativo`) VALUES
  ('000001', 'Tributação Normal (2026)', 0.9000, 0.1000, 0.0000, TRUE),
  ('000010', 'Isenção', 0, 0, 0, TRUE),
  ('000020', 'Imunidade', 0, 0, 0, TRUE),
  ('000030', 'Alíquota Zero', 0, 0, 0, TRUE),
  ('000040', 'Não Incidência', 0, 0, 0, TRUE),
  ('000050', 'Suspensão', 0, 0, 0, TRUE),
  ('515001', 'Diferimento', 0, 0, 0, TRUE),
  ('620006', 'Monofásico', 0, 0, 0, TRUE),
  ('700001', 'Substituição Tributária', 0, 0, 0, TRUE),
  ('900001', 'Exportação', 0, 0, 0, TRUE);

INSERT INTO `aliquotas_ibs_cbs` (`ncm`, `codigo_classificacao`, `uf`, `aliquota_cbs`, `aliquota_ibs_uf`, `aliquota_ibs_mun`, `versao_tabela`, `data_vigencia_inicio`, `ativo`, `data_atualizacao`) VALUES
  ('00000000', '000001', NULL, 0.9000, 0.1000, 0.0000, '2026', '2026-01-01', TRUE, NOW());
