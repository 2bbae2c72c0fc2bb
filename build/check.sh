#!/bin/bash
# Developer aid: links resources and compiles the whole tree into a private temp dir; prints errors.
cd "$(dirname "$0")/.."
T=$PWD/target
W=$(mktemp -d)
libs=(); for z in "$T"/aapt/*.zip; do [ "$(basename "$z")" = app.zip ] || libs+=(-R "$z"); done
pk=$(for d in "$T"/aar/*/; do [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1; done | paste -sd:)
mkdir -p "$W/r" "$W/out"
R="$T/generated-sources/r"
if aapt2 compile --dir src/main/res -o "$W/app.zip" 2>"$W/err" && \
   aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml --auto-add-overlay \
     "${libs[@]}" -R "$W/app.zip" -A src/main/assets --stable-ids build/stable-ids.txt --java "$W/r" --extra-packages "$pk" -o "$W/x.ap_" 2>>"$W/err"; then
  R="$W/r"; echo "resources: linked OK"
else
  echo "resources: FAILED (using last good R from the lead's build if any):"; head -40 "$W/err"
fi
CP="$T/classes:$(tr ':' '\n' < "$T/cp.txt" | grep -v '\.aar$' | paste -sd:)"
javac -nowarn -Xmaxerrs 500 -encoding UTF-8 -proc:none -d "$W/out" -cp "$CP" $(find src/main/java stubs "$R" -name '*.java' 2>/dev/null) 2>&1 | grep -v '^Note:' | tail -n 400
echo "(compiled in $W/out)"
