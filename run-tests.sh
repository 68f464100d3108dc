#!/usr/bin/env bash
# Builds the plug-in and runs its tests against a real Parse server: installs what is missing,
# starts PostgreSQL and parse-server on 127.0.0.1:1337/parse, runs the Maven build, then stops
# the Parse server. The app id and keys are the ones the tests use (src/test/.../CordovaApp.java).
set -euo pipefail
cd "$(dirname "$0")"

packages="aapt android-framework-res postgresql"
if ! dpkg -s $packages >/dev/null 2>&1; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $packages
fi
npm ci --no-audit --no-fund

read -r pg_version pg_cluster _ < <(pg_lsclusters -h)
pg_ctlcluster "$pg_version" "$pg_cluster" start 2>/dev/null || true
as_postgres() { runuser -u postgres -- "$@"; }
as_postgres psql -qc "DROP DATABASE IF EXISTS parse_test"
as_postgres psql -qc "DROP ROLE IF EXISTS parse_test"
as_postgres psql -qc "CREATE ROLE parse_test LOGIN PASSWORD 'parse_test'"
as_postgres createdb -O parse_test parse_test

mkdir -p target
node_modules/.bin/parse-server --host 127.0.0.1 --port 1337 --mountPath /parse \
    --appId test-app-id --clientKey test-client-key --masterKey test-master-key \
    --databaseURI postgres://parse_test:parse_test@127.0.0.1:5432/parse_test \
    > target/parse-server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 60); do
    curl -sf http://127.0.0.1:1337/parse/health >/dev/null && break
    sleep 1
done

mvn -B test
