/* Tabela de controle das migrations (o DatabaseMigrationRunner também a cria antes de ler o histórico). */
CREATE TABLE IF NOT EXISTS `migrations_history` (
  `id` INT NOT NULL AUTO_INCREMENT,
  `version` VARCHAR(20) NOT NULL,
  `description` VARCHAR(255) DEFAULT NULL,
  `script` VARCHAR(255) NOT NULL,
  `checksum` VARCHAR(64) DEFAULT NULL,
  `installed_by` VARCHAR(100) DEFAULT NULL,
  `installed_on` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
  `execution_time_ms` INT DEFAULT 0,
  `success` TINYINT(1) NOT NULL DEFAULT 1,
  PRIMARY KEY (`id`),
  UNIQUE KEY `uk_version` (`version`),
  KEY `idx_installed_on` (`installed_on`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;
