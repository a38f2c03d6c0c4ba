#!/usr/bin/env bash
# Stand-in for the Oracle server the code was written for (it cannot be had here):
# Debian's MariaDB server in Oracle mode, on 127.0.0.1, with its data outside the repository.
# Installs the server when it is missing, starts it, creates the database and its user, and loads
# the Oracle dictionary views (dictionary.sql) and the application's own tables (src/main/resources/oa.sql).
# Running it again while the server is up does no harm.
set -e
here=$(cd "$(dirname "$0")" && pwd)
port=${OA_DB_PORT:-3310}
db=${OA_DB:-oa}
data=${OA_DB_DATA:-/tmp/oa-mariadb}
sock=$data/mariadb.sock
client="mariadb --no-defaults --socket=$sock -uroot"

if [ ! -x /usr/sbin/mariadbd ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! $client -e 'select 1' >/dev/null 2>&1; then
  if [ ! -d "$data/mysql" ]; then
    mkdir -p "$data"
    mariadb-install-db --no-defaults --user="$(id -un)" --datadir="$data" >/dev/null
  fi
  /usr/sbin/mariadbd --no-defaults --user="$(id -un)" --datadir="$data" --socket="$sock" \
    --pid-file="$data/mariadb.pid" --log-error="$data/error.log" --bind-address=127.0.0.1 --port="$port" \
    --character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci \
    --sql-mode=ORACLE --lower-case-table-names=1 </dev/null >/dev/null 2>&1 &
  for i in $(seq 60); do $client -e 'select 1' >/dev/null 2>&1 && break; sleep 1; done
fi
$client -e "CREATE DATABASE IF NOT EXISTS $db;
  CREATE USER IF NOT EXISTS 'oa'@'127.0.0.1' IDENTIFIED BY 'oa';
  GRANT ALL ON $db.* TO 'oa'@'127.0.0.1';"
$client "$db" < "$here/dictionary.sql"
$client "$db" < "$here/../../src/main/resources/oa.sql"
