#!/usr/bin/env bash
# Starts the app: the backend stand-in on 127.0.0.1:8089, then MainActivity under Robolectric (StartApp), which
# prints what the screen shows. Extra arguments go to the server (e.g. --bundled: no newer database is offered).
set -euo pipefail
cd "$(dirname "$0")/.."
java stubs/server/BackendServer.java 8089 "$@" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 1 100); do
    (echo > /dev/tcp/127.0.0.1/8089) 2>/dev/null && break
    sleep 0.2
done
url=http://127.0.0.1:8089
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dpl.wm.api.url=$url \
    -Dpl.wm.downloads.url=$url/mobile-applications/ -Dpl.wm.weather.url=$url -Dpl.wm.directions.url=$url
