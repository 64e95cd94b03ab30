#!/usr/bin/env bash
# Unpacks the AARs' classes and resources, then links resources with aapt: R.java and the resource APK.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/android-test/com/android/tools $t/test-classes/com/android/tools
exec 9>$t/.resources.lock; flock 9
if [ ! -f $t/aar/.done ] || [ -n "$(find $t/aars -newer $t/aar/.done -name '*.aar')" ]; then
  rm -rf $t/aar $t/classes-aar; mkdir -p $t/aar $t/classes-aar
  for a in $t/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qqo "$j" -d $t/classes-aar -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
    done
  done
  touch $t/aar/.done
fi
res=(); pkgs=()
for d in $t/aar/*/; do
  d=${d%/}
  # androidx.core (for flexbox's code) repeats support-compat's attrs: its classes are used, its res are not
  case "$d" in */androidx.*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); pkgs+=("$p")
  fi
done
cp -r $t/classes-aar/. $t/classes/
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $t/r-new; mkdir -p $t/r-new
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J $t/r-new -F $t/android-test/resources.ap_
rm -rf $t/generated-sources/r; mkdir -p $t/generated-sources; mv $t/r-new $t/generated-sources/r
cat > $t/android-test/com/android/tools/test_config.properties <<EOT
android_resource_apk=$(pwd)/$t/android-test/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.dratavan.erban
EOT
cp $t/android-test/com/android/tools/test_config.properties $t/test-classes/com/android/tools/
