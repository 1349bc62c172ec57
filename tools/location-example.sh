#!/usr/bin/env bash
# The location library's example (src/test/java/ch/valneza/disco/start/LocationExample.kt): prints
# the tracker's requests, the ZIP and locality of each location it reports, and today's
# high-accuracy loads.
#   bash tools/location-example.sh
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f build/resources.ap_ ] || bash tools/prepare.sh
mvn -B -q test -Dtest=LocationExample -Dsurefire.failIfNoSpecifiedTests=false \
    -Dsurefire.printSummary=false -DtrimStackTrace=false -Dsurefire.useFile=false
