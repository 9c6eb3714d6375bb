#!/usr/bin/env bash
# Copies src/main/java into target/src, leaving out the files that the pom's
# <excluded.sources> names (one path a line, relative to src/main/java).
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/src && mkdir -p target/src
cp -r src/main/java/. target/src/
for f in $1; do rm -f "target/src/$f"; done
