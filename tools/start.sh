#!/usr/bin/env bash
# Starts the app in Robolectric: XV03Application, then the launcher activity and each screen it opens.
# Prints each screen's text and saves its picture under target/screens.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
