#!/usr/bin/env bash
# Turns the unpacked AARs into something javac/surefire/Robolectric can use:
#  - every AAR's classes.jar (and libs/*.jar) -> target/classes   (test-scope AARs -> target/test-classes)
#  - aapt (v1) over app res + every AAR res -> R.java for app + each library package, and resources.ap_
#  - com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE="$1"; TARGET="$2"
AARS="$TARGET/aars"; TEST_AARS="$TARGET/test-aars"
# unzip every copied AAR into its own folder
for scope in main test; do
  out="$AARS"; [ "$scope" = test ] && out="$TEST_AARS"
  mkdir -p "$out"
  for f in "$TARGET/aar-files/$scope"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar)
    [ "$scope" = test ] && [ -f "$TARGET/aar-files/main/$n.aar" ] && continue
    rm -rf "$out/$n"; unzip -qo "$f" -d "$out/$n"
  done
done
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
GEN="$TARGET/generated-sources/r"
mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$GEN"

unpack_classes() { # $1 = aar dir, $2 = output classes dir
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for d in "$AARS"/*/; do
  d="${d%/}"
  unpack_classes "$d" "$TARGET/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done
if [ -d "$TEST_AARS" ]; then
  for d in "$TEST_AARS"/*/; do unpack_classes "${d%/}" "$TARGET/test-classes"; done
fi

EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_" \
  --extra-packages "$EXTRA"

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.sytafen.angelcamera
PROPS
