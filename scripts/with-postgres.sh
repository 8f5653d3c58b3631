#!/usr/bin/env bash
# Runs the command it is given against a throwaway PostgreSQL server on 127.0.0.1, then stops
# the server, removes its folder and returns the command's exit code.
# The command sees JDBC_URL, JDBC_USER and JDBC_PASSWORD, and PGHOST, PGPORT, PGUSER, PGPASSWORD
# and PGDATABASE for psql.
#   usage: bash scripts/with-postgres.sh COMMAND [ARG ...]
set -eu
[ $# -gt 0 ] || { echo "usage: $0 COMMAND [ARG ...]" >&2; exit 2; }

# Debian keeps the server binaries out of PATH.
find_bindir() {
	bindir=$(pg_config --bindir 2>/dev/null || true)
	[ -x "$bindir/initdb" ] || bindir=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1)
	[ -x "$bindir/initdb" ]
}
if ! find_bindir; then
	echo "initdb not found: installing postgresql" >&2
	apt-get update -q >&2 && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql >&2
	find_bindir
fi

# PostgreSQL refuses to run as root: the server then runs as the postgres user.
as_owner() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

dir=$(mktemp -d)
cleanup() {
	as_owner "$bindir/pg_ctl" -D "$dir/data" -m fast stop >/dev/null 2>&1 || true
	rm -rf "$dir"
}
trap cleanup EXIT
[ "$(id -u)" = 0 ] && chown postgres "$dir"

port=54329
while (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do port=$((port + 1)); done

export PGHOST=127.0.0.1 PGPORT=$port PGUSER=postgres PGDATABASE=postgres
export PGPASSWORD=$(head -c 12 /dev/urandom | od -An -tx1 | tr -d ' \n')
echo "$PGPASSWORD" > "$dir/pwfile"
[ "$(id -u)" = 0 ] && chown postgres "$dir/pwfile"
as_owner "$bindir/initdb" -D "$dir/data" -U postgres --auth=scram-sha-256 --pwfile="$dir/pwfile" >/dev/null
as_owner "$bindir/pg_ctl" -D "$dir/data" -l "$dir/server.log" -w \
	-o "-c listen_addresses=127.0.0.1 -p $port -k $dir" start >/dev/null || { cat "$dir/server.log" >&2; exit 1; }

export JDBC_URL="jdbc:postgresql://127.0.0.1:$port/postgres" JDBC_USER=postgres JDBC_PASSWORD=$PGPASSWORD
set +e
"$@"
exit $?
