#!/usr/bin/env bash
# Compiles the whole tree (src/main/java and stubs/) without stopping at errors and prints the
# error count of each part. Needs one `mvn -q compile` before (it fetches and unpacks the AARs).
# Usage: [WHOLE_DIR=/tmp/mine] bash build/errors.sh [path-prefix]
#   with a prefix (e.g. src/main/java/com/sysadex/sevennujoom/chat) it prints those files' errors too.
set -uo pipefail
cd "$(dirname "$0")/.."
t=${WHOLE_DIR:-target/whole}; rm -rf "$t"; mkdir -p "$t/classes" "$t/kclasses" "$t/r"
[ -f target/cp.txt ] && [ target/cp.txt -nt pom.xml ] || mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
res=(-S src/main/res); pkgs=()
for d in target/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package com.sysadex.haahi --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/r" > "$t/aapt.log" 2>&1 || { echo "aapt failed:"; cat "$t/aapt.log"; }
cp="$(ls target/aar/*/classes.jar target/aar/*/libs/*.jar 2>/dev/null | tr '\n' ':')$(cat target/cp.txt)"
m2=~/.m2/repository; kv=2.1.21
kc="$m2/org/jetbrains/kotlin/kotlin-compiler/$kv/kotlin-compiler-$kv.jar:$m2/org/jetbrains/kotlin/kotlin-stdlib/$kv/kotlin-stdlib-$kv.jar:$m2/org/jetbrains/kotlin/kotlin-script-runtime/$kv/kotlin-script-runtime-$kv.jar:$m2/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$m2/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar:$m2/org/jetbrains/annotations/13.0/annotations-13.0.jar"
# Kotlin first, with the Java sources beside it for reference
java -cp "$kc" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -jvm-target 1.8 -no-stdlib -no-reflect -Xnullability-annotations=@android.annotation:ignore -Xnullability-annotations=@android.support.annotation:ignore -cp "$cp" -d "$t/kclasses" \
  src/main/java $(ls -d stubs 2>/dev/null) "$t/r" > "$t/kotlin.log" 2>&1
# the single files the pom leaves out for good (see the README) stay out here too
left=$(sed -n 's#.*<exclude>\([^*]*\.java\)</exclude>.*#src/main/java/\1#p' pom.xml | paste -sd'|')
find src/main/java stubs "$t/r" -name '*.java' 2>/dev/null | grep -v '\.[0-9][0-9]*\.java$' | grep -vxE "${left:-^$}" > "$t/files.txt"
javac --release 8 -proc:none -implicit:none -nowarn -Xmaxerrs 100000 -encoding UTF-8 \
  -cp "$t/kclasses:$cp" -d "$t/classes" @"$t/files.txt" > "$t/javac.log" 2>&1
{ grep -E '^[^ ]+\.java:[0-9]+: error:' "$t/javac.log" | sed -E 's/:[0-9]+: error:.*//';
  grep -E '^[^ ]+\.kt:[0-9]+:[0-9]+: error:' "$t/kotlin.log" | sed -E 's/\.kt:.*/.kt/'; } | sed "s#^$PWD/##" > "$t/errfiles.txt"
part() {
  case "$1" in
    stubs/*) echo stubs;;
    src/main/java/com/b/*) echo http;;
    src/main/java/com/sysadex/socket/*|src/main/java/com/sysadex/peas/*|stubs/server/logic/*) echo socket;;
    */android/activities/LiveShow*) echo liveshow;;
    */sevennujoom/android/constant/*|*/sevennujoom/android/activities/*|*/sevennujoom/android/activities2/*|*/sevennujoom/android/servicies/*|*/sevennujoom/android/navigation/*|*/sevennujoom/android/gcm/*|*/com/sysadex/haahi/*) echo app-start;;
    */sevennujoom/android/*) echo android-ui;;
    */sevennujoom/chat/*) echo chat;;
    */sevennujoom/link/*|*/sevennujoom/search/*|*/sevennujoom/userfollow/*) echo link-search-follow;;
    */sevennujoom/optimize/*) echo optimize;;
    */sevennujoom/home/*) echo home;;
    */sevennujoom/union/*|*/sevennujoom/shop/*|*/sevennujoom/share/*) echo union-shop-share;;
    */sevennujoom/*|*/sevennujoom/ChatBotHelper*) echo shortvideo-media;;
    */com/miraro/*) echo chatbot;;
    *) echo media-libs;;
  esac
}
echo "errors per part (javac $(grep -c ': error:' "$t/javac.log"), kotlin $(grep -cE '\.kt:[0-9]+:[0-9]+: error:' "$t/kotlin.log")):"
while read -r f; do echo "$(part "$f") $f"; done < "$t/errfiles.txt" > "$t/parts.txt"
awk '{n[$1]++; if (!s[$1 FS $2]++) f[$1]++} END {for (p in n) printf "  %-20s %6d errors in %4d files\n", p, n[p], f[p]}' "$t/parts.txt" | sort
if [ $# -gt 0 ]; then grep -A2 -E "^($PWD/)?$1" "$t/javac.log"; grep -A2 -E "^($PWD/)?$1.*\.kt:[0-9]+:[0-9]+: error:" "$t/kotlin.log"; fi
echo "logs: $t/javac.log $t/kotlin.log"
