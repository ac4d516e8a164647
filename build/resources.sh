#!/usr/bin/env bash
# The Android part of the Maven build (run by exec-maven-plugin in generate-sources):
# puts the AARs' classes on the class paths, builds the bundled databases and pictures into the assets,
# runs Debian's aapt over our res with the AARs' res (R for our packages and each AAR's) and writes the
# resource apk and the test config that Robolectric loads.
set -euo pipefail
target=$1
framework_res=$2
base=$(cd "$(dirname "$0")/.." && pwd)
manifest=$base/src/main/AndroidManifest.xml
mkdir -p "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r" "$target/assets" \
    "$target/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")
packages=(pl.wm.coreguide)
unpack_classes() { # aar folder, destination
    [ -f "$1/classes.jar" ] && unzip -qo "$1/classes.jar" -d "$2"
    for jar in "$1"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
    return 0
}
for file in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
    [ -f "$file" ] && rm -rf "${file%.aar}" && unzip -qo "$file" -d "${file%.aar}"
done
for aar in "$target"/aar/*/; do
    unpack_classes "$aar" "$target/classes"
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/aar-test/*/; do
    [ -d "$aar" ] && unpack_classes "$aar" "$target/aar-test-classes"
done

[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"
[ -f "$base/src/main/db/build.sh" ] && bash "$base/src/main/db/build.sh" "$target/assets"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" "${res_args[@]}" -A "$target/assets" \
    -I "$framework_res" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
rm -f "$target/generated-sources/r/pl/wm/dzialdowomiasto/Manifest.java" # the sources hold it already

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=pl.wm.dzialdowomiasto
PROPS
