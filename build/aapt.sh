#!/usr/bin/env bash
# Unpacks each AAR (classes into target/classes, or target/test-aar-classes for the test ones; res/ for aapt), then makes R.java for the app and for every other R package (same ids for all), and packages the
# resources, manifest and assets for Robolectric (target/app.ap_ and test_config.properties).
set -e
T=$PWD/target
mkdir -p "$T/classes"
for a in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$a" .aar)"
  [ -d "$d" ] && continue
  mkdir -p "$d" && (cd "$d" && jar xf "$a" classes.jar res AndroidManifest.xml)
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && jar xf "$d/classes.jar")
done
mkdir -p "$T/test-aar-classes"
for a in "$T"/aar-test-files/*.aar; do
  (cd "$T/test-aar-classes" && jar xf "$a" classes.jar && jar xf classes.jar && rm classes.jar)
done
res=()
pk=(com.trst ua.net.c8 android.support.v4 android.support.design com.andreabaccega.formedittext)
for d in "$T"/aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pk+=("$p")
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -F "$T/app.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
P
