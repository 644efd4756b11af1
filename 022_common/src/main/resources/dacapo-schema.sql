-- The tables the Dacapo DAOs read and write.
CREATE TABLE `item` (
  itemId VARCHAR(64) NOT NULL PRIMARY KEY,
  callNumber VARCHAR(255) NULL,
  callNumberSortKey VARCHAR(255) NULL,
  catalogKey VARCHAR(64) NULL,
  currentItemId VARCHAR(64) NULL,
  patchTimestamp TIMESTAMP(3) NULL,
  KEY (currentItemId),
  KEY (catalogKey)
);
CREATE TABLE `transaction` (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  action VARCHAR(32) NOT NULL,
  timestamp TIMESTAMP(3) NOT NULL DEFAULT CURRENT_TIMESTAMP(3),
  actorId VARCHAR(64) NULL,
  itemId VARCHAR(64) NOT NULL,
  patronId VARCHAR(64) NULL,
  KEY (itemId),
  KEY (timestamp)
);
CREATE TABLE `recordModification` (
  cursorToken BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  catalogKey VARCHAR(64) NOT NULL UNIQUE,
  dacapoTimestamp TIMESTAMP(3) NOT NULL DEFAULT CURRENT_TIMESTAMP(3)
);
