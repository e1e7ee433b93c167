#!/usr/bin/env bash
# Android build step for Maven (run by exec-maven-plugin at 'initialize', after dependency:copy-dependencies).
#  0. target/src-main: src/main/java without the files named in kept-out.txt (symbolic links), the one source
#     tree that kapt, kotlinc and javac read
#  1. unpacks every AAR from target/aar-files/ into target/aar/<name>/
#  2. extracts each AAR's classes.jar and libs/*.jar into target/classes
#  3. runs Debian's aapt (v1) over the app's res + every AAR's res: R.java for the app package, the own extra
#     packages and every AAR's package, plus target/resources.ap_ for Robolectric.
# Usage: android-prep.sh <basedir> <builddir> <colon-separated own extra packages>
set -euo pipefail
base=$1; out=$2; own_extra=${3:-}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

src=$out/src-main
rm -rf "$src"; mkdir -p "$src"
(cd "$base" && find src/main/java -type f \( -name '*.kt' -o -name '*.java' \) | sort) \
  | { if [ -f "$base/kept-out.txt" ]; then grep -vxF -f <(sed 's/[[:space:]]*$//' "$base/kept-out.txt" | grep -v '^#' | grep .) || true; else cat; fi; } \
  | while read -r f; do rel=${f#src/main/java/}; mkdir -p "$src/$(dirname "$rel")"; ln -s "$base/$f" "$src/$rel"; done

x() { # extract zip $1 into dir $2 (optionally only entries $3...)
  local z=$1 d=$2; shift 2; mkdir -p "$d"
  if command -v unzip >/dev/null; then unzip -qo "$z" "$@" -d "$d" || [ $? -eq 11 ]
  else (cd "$d" && jar xf "$z" "$@"); fi
}
classes=$out/classes
mkdir -p "$classes"
rm -rf "$out/aar"
shopt -s nullglob
for f in "$out"/aar-files/*.aar; do
  d=$out/aar/$(basename "$f" .aar)
  x "$f" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    x "$j" "$classes" -x 'META-INF/*' 2>/dev/null
    x "$j" "$classes" 'META-INF/*.kotlin_module' 2>/dev/null || true  # kotlinc finds top-level functions through these
  done
done

# aapt v1 cannot read some things that aapt2-era AARs contain: rewrite them in the unpacked copies.
#  <id name="x"/>                         -> <item type="id" name="x"/>
#  <attr format="f" name="android:x"/>    -> <attr name="android:x"/>   (re-declaring a framework attr's format)
#  android:lStar (API 31, newer than the framework-res.apk aapt reads)     -> dropped
fix=("$out"/aar/*/res/values*/*.xml)
if [ ${#fix[@]} -gt 0 ]; then
  perl -pi -e 's#<id\s+name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
               s#<id\s+name="([^"]*)"\s*>\s*</id>#<item type="id" name="$1"/>#g;
               s#<attr\s+format="[^"]*"\s+name="(android:[^"]*)"#<attr name="$1"#g;
               s#<attr\s+name="(android:[^"]*)"\s+format="[^"]*"#<attr name="$1"#g;' "${fix[@]}"
fi
find "$out"/aar/*/res -name '*.xml' -print0 | xargs -0 -r perl -pi -e \
  's#<attr\s+name="android:lStar"\s*/>##g; s#<item\s+name="android:lStar">[^<]*</item>##g; s#\s+android:lStar="[^"]*"##g;'

# AAR classes still built against the support library (arouter-api 1.5.2): map to AndroidX
java "$(dirname "$0")/Jetify.java" "$(dirname "$0")/jetify.map" "$classes"

gen=$out/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
res=(-S "$base/src/main/res")
pkgs=()
[ -n "$own_extra" ] && IFS=: read -r -a pkgs <<<"$own_extra"
for d in "$out"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "${d}res" ] && res+=(-S "${d}res")
  p=$(tr '\n' ' ' <"$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && pkgs+=("$p")
done
# aapt v1 rejects '@id/x' that comes before the '@+id/x' defining it (aapt2 allows it):
# declare every '@+id/' of every res dir up front, as a last, lowest-priority res dir.
ids=$out/aar-ids/res/values
mkdir -p "$ids"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  dirs=(); for a in "${res[@]}"; do [ "$a" = -S ] || dirs+=("$a"); done
  { grep -rhoE '@\+id/[A-Za-z0-9_]+' "${dirs[@]}" || true; } | sort -u | sed 's#@+id/\(.*\)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } >"$ids/ids.xml"
res+=(-S "$out/aar-ids/res")
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res[@]}" "${assets[@]}" \
  -J "$gen" --extra-packages "$extra" \
  -F "$out/resources.ap_"
set +x

# androidx.core inflates every colour state list reading R.styleable.ColorStateListItem_android_lStar, an attribute
# the framework-res.apk above lacks (dropped from the AARs): put android:lStar (0x01010647, API 31, known to
# Robolectric's android-all) back into that styleable, in id order, with its index.
find "$gen" -name R.java -print0 | xargs -0 grep -l 'int\[\] ColorStateListItem = ' | xargs -r perl -0pi -e '
  next if /ColorStateListItem_android_lStar/;
  s|(int\[\] ColorStateListItem = \{\s*)([^}]*?)(\s*\};)|my @v = split /\s*,\s*/, $2; $at = grep { hex($_) < 0x01010647 } @v;
    splice(@v, $at, 0, "0x01010647"); $1 . join(", ", @v) . $3|e;
  s|(ColorStateListItem_\w+ = )(\d+);|$1 . ($2 >= $at ? $2 + 1 : $2) . ";"|ge;
  s|(\n(\s*)public static final int ColorStateListItem_android_color = \d+;)|$1\n$2public static final int ColorStateListItem_android_lStar = $at;|'
