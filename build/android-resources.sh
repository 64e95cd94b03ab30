#!/usr/bin/env bash
# Unpacks the AARs' classes and resources, then links resources with aapt: R.java and the resource APK.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/classes-aar $t/generated-sources/r; mkdir -p $t/aar $t/classes $t/classes-aar $t/generated-sources/r $t/android-test/com/android/tools
res=(); pkgs=()
for a in $t/aars/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar/$n
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qqo "$j" -d $t/classes-aar -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); pkgs+=("$p")
  fi
done
cp -r $t/classes-aar/. $t/classes/
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/android-test/resources.ap_
cat > $t/android-test/com/android/tools/test_config.properties <<EOT
android_resource_apk=$(pwd)/$t/android-test/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.dratavan.erban
EOT
