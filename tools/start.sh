#!/usr/bin/env bash
# The start command: runs the app under Robolectric (its host here) from the launcher activity, or
# from the activity that takes the optional deep link URI, or from the tap on the notification of
# a push on the given story; prints the visible screen and saves target/start-screen.png.
#   bash tools/start.sh [deep-link-uri] [push-story-id]
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f build/resources.ap_ ] || bash tools/prepare.sh
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.uri="${1:-}" -Dstart.push="${2:-}" \
    -Dremoteconfig.fetched=stubs/data/remote_config.json \
    -Dsurefire.printSummary=false -DtrimStackTrace=false -Dsurefire.useFile=false
