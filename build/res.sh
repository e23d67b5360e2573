#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class paths (Maven leaves AARs off), then makes R and
# the resource package Robolectric loads, with aapt, from src/main/res and the AARs' res.
set -e
framework="$1"; t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(); pkgs=()
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  for a in $t/aars/$kind/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}/; [ -d "$d" ] || unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
    [ $kind = main ] && [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ] || continue
    res+=(-S "$d"res)
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I "$framework" \
  -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.pelralia.teling
P
