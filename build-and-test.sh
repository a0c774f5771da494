#!/usr/bin/env bash
# Builds dbcopy and runs its tests against a throw-away MariaDB server and PostgreSQL 15 cluster,
# both on 127.0.0.1 only; installs MariaDB from Debian's packages when it is missing. Run as root.
# The ports come from DBCOPY_PG_PORT and DBCOPY_MYSQL_PORT, the same settings the tests read.
set -eu
cd "$(dirname "$0")"
export DBCOPY_PG_PORT=${DBCOPY_PG_PORT:-55432} DBCOPY_MYSQL_PORT=${DBCOPY_MYSQL_PORT:-53306}
pgbin=/usr/lib/postgresql/15/bin

if ! command -v mariadbd >/dev/null && [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi

work=$(mktemp -d)
chmod 755 "$work"
stop() {
	for pidfile in "$work/pg/postmaster.pid" "$work/mysql.pid"; do
		if [ -f "$pidfile" ]; then
			pid=$(head -n 1 "$pidfile")
			kill "$pid" 2>/dev/null || true
			while kill -0 "$pid" 2>/dev/null; do sleep 0.2; done
		fi
	done
	rm -rf "$work"
}
trap stop EXIT

# PostgreSQL: initdb refuses root, so the cluster belongs to the postgres user.
mkdir "$work/pg" && chown postgres "$work/pg"
runuser -u postgres -- "$pgbin/initdb" -D "$work/pg" -U postgres --auth=trust >/dev/null
runuser -u postgres -- "$pgbin/postgres" -D "$work/pg" -h 127.0.0.1 -p "$DBCOPY_PG_PORT" -k "$work/pg" \
	>"$work/pg.log" 2>&1 &

# MariaDB: the tests connect over TCP as dbcopy/dbcopy, created below through the socket.
mariadb-install-db --no-defaults --user=root --datadir="$work/mysql" >/dev/null
/usr/sbin/mariadbd --no-defaults --user=root --datadir="$work/mysql" --socket="$work/mysql.sock" \
	--pid-file="$work/mysql.pid" --bind-address=127.0.0.1 --port="$DBCOPY_MYSQL_PORT" \
	--character-set-server=utf8mb4 --skip-name-resolve >"$work/mysql.log" 2>&1 &

for _ in $(seq 60); do
	if "$pgbin/pg_isready" -q -h 127.0.0.1 -p "$DBCOPY_PG_PORT" \
		&& mariadb-admin --socket="$work/mysql.sock" ping >/dev/null 2>&1; then
		break
	fi
	sleep 1
done
mariadb --socket="$work/mysql.sock" -e \
	"CREATE USER 'dbcopy'@'%' IDENTIFIED BY 'dbcopy'; GRANT ALL ON *.* TO 'dbcopy'@'%';"

mvn -B verify "$@"
