#!/usr/bin/env bash
# Builds the bundled data assets from the SQL sources in this folder:
#   db_<name>.zip (entry db_<name>.db), db_user.zip (entry db_user_v3.sqlite),
#   db_creation_date.txt (= Version.u_date) and pic<name>.zip (flat placeholder pictures).
# Usage: bash src/main/db/build.sh <outdir> [databaseName, default dzialdowo] [extra SQL run after main.sql]
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
out="${1:?usage: build.sh <outdir> [databaseName]}"; name="${2:-dzialdowo}"
mkdir -p "$out"; out="$(cd "$out" && pwd)"

command -v sqlite3 >/dev/null || { echo "build.sh: sqlite3 not found" >&2; exit 1; }

# zip <archive> <files...>: flat entries, in the order given.
zipflat() { local a="$1"; shift; rm -f "$a"
  if command -v zip >/dev/null; then zip -q -X -j "$a" "$@"; else python3 -m zipfile -c "$a" "$@"; fi; }

tmp="$(mktemp -d)"; trap 'rm -rf "$tmp"' EXIT
sqlite3 -bail "$tmp/db_$name.db" < "$here/main.sql"
[ -z "${3:-}" ] || sqlite3 -bail "$tmp/db_$name.db" < "$3"
sqlite3 -bail "$tmp/db_user_v3.sqlite" < "$here/user.sql"
zipflat "$out/db_$name.zip" "$tmp/db_$name.db"
zipflat "$out/db_user.zip" "$tmp/db_user_v3.sqlite"
printf '%s' "$(sqlite3 "$tmp/db_$name.db" 'SELECT u_date FROM Version LIMIT 1;')" > "$out/db_creation_date.txt"

mkdir "$tmp/pic"
while read -r f; do
  [ -n "$f" ] || continue
  case "$f" in *.png) cp "$here/placeholder.png" "$tmp/pic/$f" ;; *) cp "$here/placeholder.jpg" "$tmp/pic/$f" ;; esac
done < "$here/pictures.txt"
( cd "$tmp/pic" && zipflat "$out/pic$name.zip" * )
echo "build.sh: wrote db_$name.zip, db_user.zip, db_creation_date.txt, pic$name.zip to $out"
