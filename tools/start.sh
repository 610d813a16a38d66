#!/usr/bin/env bash
# Starts the backend stand-in (stubs/backend) on 127.0.0.1, points the app's hosts at it, then starts the app in
# Robolectric: XV03Application, the launcher activity and each screen it opens. Prints each screen's text and the
# startup state, and saves each screen's picture under target/screens.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${XV_BACKEND_PORT:-8787}
python3 stubs/backend/server.py --port "$port" ${XV_BACKEND_STATE:+--state "$XV_BACKEND_STATE"} &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null && break; sleep 0.1; done
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dxv.backend.url="http://127.0.0.1:$port" "$@"
