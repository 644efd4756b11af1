#!/bin/bash
# Installs (if needed) and starts Debian's MariaDB on 127.0.0.1:3306 with the user `test` (no
# password) that the database modules' TemporaryDatabase builders use by default.
set -euo pipefail
if ! command -v mariadbd >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if mariadb-admin --protocol=tcp -h 127.0.0.1 -u test ping >/dev/null 2>&1; then
  exit 0
fi
DATA=/tmp/backend-mariadb
rm -rf "$DATA"
mkdir -p "$DATA"
mariadb-install-db --user=root --datadir="$DATA" --auth-root-authentication-method=normal >/dev/null
mariadbd --user=root --datadir="$DATA" --bind-address=127.0.0.1 --port=3306 \
  --socket="$DATA/mysqld.sock" --pid-file="$DATA/mysqld.pid" --skip-name-resolve \
  >"$DATA/server.log" 2>&1 &
for i in $(seq 1 60); do
  mariadb-admin --socket="$DATA/mysqld.sock" -u root ping >/dev/null 2>&1 && break
  sleep 1
done
mariadb --socket="$DATA/mysqld.sock" -u root <<'SQL'
DELETE FROM mysql.global_priv WHERE User = '';
CREATE USER IF NOT EXISTS 'test'@'%';
CREATE USER IF NOT EXISTS 'test'@'localhost';
GRANT ALL PRIVILEGES ON *.* TO 'test'@'%';
GRANT ALL PRIVILEGES ON *.* TO 'test'@'localhost';
FLUSH PRIVILEGES;
SQL
