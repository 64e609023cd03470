#!/usr/bin/env bash
# Start: builds, starts the server replacement (stubs/server) on loopback, then starts the app from its
# launcher activity under Robolectric (StartTest: StartAc -> GuideAc -> MainAc with the home page),
# printing each screen's texts and saving a picture of it under target/screens/. Ends by itself.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8089}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java -cp "target/test-classes:$(cat target/classpath.txt)" szs.server.Server "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/"$PORT") 2>/dev/null; do sleep 0.2; done
mvn -B -q surefire:test -Dtest=StartTest -Dszs.server="http://127.0.0.1:$PORT" | grep -v WARN || true
ls target/screens
