#!/usr/bin/env bash
# Starts PostgreSQL, creates the role jdp (allowed to create databases) and the database jdesignerpro afresh, and loads the SQL files.
# Run as root (or as a user that may sudo to postgres), from anywhere.
set -eu
cd "$(dirname "$0")"
ver=$(ls /etc/postgresql | sort -n | tail -1)
pg_ctlcluster "$ver" main start >/dev/null 2>&1 || true
for i in $(seq 30); do pg_isready -q -h localhost && break; sleep 1; done
su postgres -c "psql -q -c \"DO \\\$\\\$ BEGIN IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'jdp') THEN CREATE ROLE jdp LOGIN PASSWORD 'jdp'; END IF; ALTER ROLE jdp CREATEDB; END \\\$\\\$;\""
su postgres -c "dropdb --if-exists jdesignerpro && createdb -O jdp jdesignerpro"
for f in JDPSystem.sql JDPTutorial.sql; do
	PGPASSWORD=jdp psql -q -h localhost -U jdp -d jdesignerpro -v ON_ERROR_STOP=1 -f "$f" >/dev/null
done
