#!/usr/bin/env bash
# The one command that builds the app and runs its tests on a clean checkout.
set -euo pipefail
cd "$(dirname "$0")/.."
bash tools/prepare.sh
mvn -B -q test "$@"
