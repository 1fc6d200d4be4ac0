#!/usr/bin/env bash
# The start: the stub server on 127.0.0.1:8089 (the manifest's addresses), then the app in the
# Robolectric host, sent the commands of the given file. Usage: ./start.sh commands.txt
set -euo pipefail
cd "$(dirname "$0")"
commands=$(realpath "${1:?usage: ./start.sh <commands file>}")
mvn -q -B process-test-classes
java -cp target/classes stubs/StubServer.java 8089 status=1 crash_switch=1 anrSwitch=0 app_collect=1 &
stub=$!
trap 'kill $stub 2>/dev/null' EXIT
sleep 3
mvn -q -B surefire:test -Dtest=AppHost -Dcommands="$commands" -DtrimStackTrace=true
sleep 1
