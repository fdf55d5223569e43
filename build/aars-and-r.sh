#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes R.java and the resource apk with Debian's aapt.
# $1: target dir, $2: generated R dir. Called by the pom in generate-sources.
set -euo pipefail
target=$1; rdir=$2
res_args=(-S src/main/res); pkgs=()
unpack() { # aar, classes dir
  local aar=$1 out=$target/aar/$(basename "$1" .aar)
  if [ ! -d "$out" ]; then
    mkdir -p "$out"; unzip -qo "$aar" -d "$out"
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
    done
  fi
}
mkdir -p "$target/classes" "$target/test-classes" "$rdir"
for aar in "$target"/aars/main/*.aar; do
  unpack "$aar" "$target/classes"
  out=$target/aar/$(basename "$aar" .aar)
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res_args+=(-S "$out/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$target"/aars/test/*.aar; do
  [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package com.sysadex.haahi --extra-packages "$extra" \
  -J "$rdir" -F "$target/resources.ap_"
