#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path (target/classes, or target/test-classes for test-scoped ones) and runs aapt over the
# app's res/ and every AAR's res/ to make R and target/resources.ap_.
set -euo pipefail
T=target
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" src/main/assets
res=() pkgs=()
for aar in "$T"/aars/*.aar; do
  n=$(basename "$aar" .aar)
  d="$T/aar/$n"
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  out="$T/classes"
  case "$n" in monitor|espresso-idling-resource) out="$T/test-classes" ;; esac
  # some classes.jar files hold no class (sdp-android's)
  if [ -f "$d/classes.jar" ] && [ "$(unzip -Z1 "$d/classes.jar" 2>/dev/null | grep -c '\.class$')" -gt 0 ]; then
    unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$T/resources.ap_"
# Robolectric on SDK 35 runs on Java 21 or later: link the first such JDK as target/jdk.
rm -f "$T/jdk"
for j in "${JAVA_HOME:-}" /usr/lib/jvm/*; do
  [ -x "$j/bin/java" ] || continue
  v=$("$j/bin/java" -XshowSettings:properties -version 2>&1 | sed -n 's/.*java.specification.version = //p')
  if [ "${v%%.*}" -ge 21 ] 2>/dev/null; then ln -s "$(cd "$j" && pwd)" "$T/jdk"; break; fi
done
[ -e "$T/jdk" ] || { echo "aar.sh: no JDK 21 or later under /usr/lib/jvm" >&2; exit 1; }
