#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, res/ to aapt),
# makes R.java for the app and the packages below with Debian's aapt, and writes the
# test_config.properties through which Robolectric finds the resources.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
out=target
packages=com.m3839.sdk.common:com.melvilia.task.sdk:com.meltara.speech.voicereadsdk
res=(-S src/main/res)
rm -rf "$out/aar-unpacked" "$out/generated-sources/r"
mkdir -p "$out/aar-unpacked" "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools"
for aar in "$out"/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir="$out/aar-unpacked/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$out/classes"
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  -F "$out/resources.ap_" --extra-packages "$packages"
{
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$base/$out/resources.ap_"
  echo "android_custom_package=com.cocos.game"
  [ -d src/main/assets ] && echo "android_merged_assets=$base/src/main/assets"
  true
} > "$out/test-classes/com/android/tools/test_config.properties"
aapt package -f -M stubs/taskserver/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -F "$out/task-game.apk"
