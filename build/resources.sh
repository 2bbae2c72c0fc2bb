#!/bin/bash
# Android resource step of the Maven build (generate-sources): unpacks the AARs that Maven copied to
# target/aars, puts their classes on the class path (target/classes), compiles and links all
# resources with aapt2 into target/app-resources.ap_ and writes R.java for the app and each library
# package, then tells Robolectric where the packaged resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/aapt" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # aar-file dest-classes-dir
  local name; name=$(basename "$1" .aar)
  local d="$T/aar/$name"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"; touch "$d/.done"
  fi
  if [ ! -f "$2/.unpacked-$name" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qq -o "$j" -d "$2"; fi
    done
    rm -rf "$2/META-INF"; touch "$2/.unpacked-$name"
  fi
}

# appcompat and material last among the libraries, the app at the very end
libs=()
for a in $(ls "$T"/aars/*.aar | grep -v -e appcompat -e material) $(ls "$T"/aars/*.aar | grep -e appcompat -e material); do
  unpack "$a" "$T/classes"
  name=$(basename "$a" .aar); d="$T/aar/$name"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ -f "$T/aapt/$name.zip" ] || aapt2 compile --dir "$d/res" -o "$T/aapt/$name.zip"
    libs+=("-R" "$T/aapt/$name.zip")
    pkgs+="${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
for a in "$T"/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" "$T/test-classes"; done

rm -f "$T/aapt/app.zip"
aapt2 compile --dir src/main/res -o "$T/aapt/app.zip"
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${libs[@]}" -R "$T/aapt/app.zip" -A src/main/assets \
  --stable-ids build/stable-ids.txt --java "$T/generated-sources/r" \
  --extra-packages "$pkgs" -o "$T/app-resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app-resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.quarelin.smartapplockpro
PROPS
