#!/usr/bin/env bash
# The Android part of the Maven build (run by exec-maven-plugin in generate-sources):
# - puts the classes of each unpacked AAR (classes.jar, libs/*.jar) on the class path,
#   the compile ones in target/classes, the test ones (androidx.test:monitor) in target/test-aar-classes
#   (surefire's additionalClasspathElements);
# - runs Debian's aapt on the app's res/ and every AAR's res/, making R for the app and, through
#   --extra-packages, for each AAR package, and the resources apk that Robolectric reads;
# - writes com/android/tools/test_config.properties for Robolectric's binary resources.
set -euo pipefail
base=$1
target=$base/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# target/aar and target/test-aar hold the AAR files that maven-dependency-plugin copied.
for kind in aar:classes test-aar:test-aar-classes; do
  for aar in "$target/${kind%%:*}"/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] && [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$target/${kind#*:}"
    done
  done
done

res=(-S "$base/src/main/res")
packages=()
for dir in $(find "$target/aar" -mindepth 1 -maxdepth 1 -type d | sort); do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  res+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=tortalor.it.tortalor
EOF
