#!/usr/bin/env bash
# Builds the app and runs every test from a clean tree: installs Debian's aapt, android-framework-res
# and unzip when they are missing, then `mvn -B test`.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v unzip >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
rm -rf target
mvn -B test "$@"
