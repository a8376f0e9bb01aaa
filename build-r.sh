#!/usr/bin/env bash
# Unpacks the AARs, puts their classes on the class paths and has Debian's aapt generate R for the app and every AAR.
# Run by the pom (antrun, generate-sources) in target/: build-r.sh BASEDIR FRAMEWORK_RES_APK
set -e
base=$1; fw=$2
for dir in aars aars-test; do
  for a in "$dir"/*.aar; do
    [ -e "$a" ] || continue
    x=${a%.aar}
    [ -d "$x" ] || unzip -qo "$a" -d "$x"
    [ -f "$x/classes.jar" ] && cp "$x/classes.jar" "$dir/$(basename "$x").jar"
    for j in "$x"/libs/*.jar; do [ -e "$j" ] && cp "$j" "$dir/$(basename "$x")-$(basename "$j")"; done
  done
done
mkdir -p classes generated-sources/r
for j in aars/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d classes -x 'META-INF/*' || [ $? -eq 11 ]; done
res=(); pkgs=io.rong.imkit
for x in aars/*/; do
  [ -d "$x/res" ] && res+=(-S "$x/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" -I "$fw" -J generated-sources/r -F resources.ap_ --extra-packages "$pkgs"
