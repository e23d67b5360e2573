#!/usr/bin/env bash
# The app's start: the stand-ins, then the app under Robolectric from its launcher activity
# (src/test/java/com/pelralia/teling/start/AppStart.java), printing each screen that shows.
set -e
cd "$(dirname "$0")/.."
bash build/standins.sh
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -E "^(screen|registering|logged)|FAIL|Exception" || true
