#!/usr/bin/env bash
# Prepares what Maven cannot do on its own for this Android app:
#  1. copies the AARs named in tools/android-libs/pom.xml and unpacks each one's classes
#     into build/libs/android-libs.jar (test-only AARs into build/libs/android-test-libs.jar);
#  2. copies each AAR's res/ with the rewrites Debian's aapt (v1) needs;
#  3. links src/main/res and the libraries' res against Debian's framework-res.apk,
#     writing R.java for the app and every R package into build/gen and build/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
B=$ROOT/build
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$B/aar" "$B/gen" "$B/libres" "$B/classes" "$B/testclasses"
mkdir -p "$B/aar" "$B/libs" "$B/gen" "$B/libres" "$B/classes" "$B/testclasses"
mvn -q -B -f tools/android-libs/pom.xml dependency:copy-dependencies \
    -DoutputDirectory="$B/aar" -Dmdep.prependGroupId=true

python3 tools/unpack_aars.py "$B"

(cd "$B/classes" && jar cf "$B/libs/android-libs.jar" .)
(cd "$B/testclasses" && jar cf "$B/libs/android-test-libs.jar" .)

RES_ARGS=()
for d in "$B"/libres/*/; do RES_ARGS+=(-S "$d"); done
EXTRA=$(cat "$B/packages.txt" tools/r-packages.txt | grep -v '^#' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -J "$B/gen" -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
    --extra-packages "$EXTRA" -I "$FRAMEWORK" -F "$B/resources.ap_"
