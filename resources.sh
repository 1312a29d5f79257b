#!/usr/bin/env bash
# Called by Maven (generate-sources) with the build directory: unzips the AARs that
# maven-dependency-plugin copied, puts their classes.jar contents beside the app's classes,
# runs aapt once over the app's and the AARs' resources to write R for every package, and points
# Robolectric at the manifest and the resources apk.
set -euo pipefail
root="$(cd "$(dirname "$0")" && pwd)"
build="$1"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$build/classes" "$build/test-classes/com/android/tools" "$build/generated-sources/r"
res_args=(-S "$root/src/main/res")
packages=()
for aar in "$build"/aars/*.aar; do
    dir="$build/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
    fi
    if [ -f "$dir/classes.jar" ]; then
        (cd "$build/classes" && jar xf "$dir/classes.jar")
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf "$build/classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    "${res_args[@]}" --extra-packages "$extra" -J "$build/generated-sources/r" -F "$build/resources.ap_"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=com.zennera.minecrafthub
PROPS
