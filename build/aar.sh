#!/bin/bash
# Unpacks the AAR dependencies (Maven puts none on a class path) and makes R and the resource
# apk with Debian's aapt. Called by the build: aar.sh <target dir> <framework-res.apk>
set -e
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=()
packages=()

unpack() { # unpack <aar> <classes dir>; adds the AAR's resources and package
    local dir="$target/aar/unpacked/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$2" || [ $? = 11 ]; }
    done
    local package
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$package")
    elif [ -s "$dir/R.txt" ]; then
        packages+=("$package")
    fi
}

for aar in "$target"/aar/main/*.aar; do
    [ -f "$aar" ] && unpack "$aar" "$target/classes"
done
main_res=("${res_args[@]}") main_packages=("${packages[@]}")
for aar in "$target"/aar/test/*.aar; do
    [ -f "$aar" ] && [ ! -f "$target/aar/main/$(basename "$aar")" ] && unpack "$aar" "$target/test-classes"
done
res_args=("${main_res[@]}") packages=("${main_packages[@]}")

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" -I "$framework" -J "$target/generated-sources/r" \
    ${extra:+--extra-packages "$extra"} -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.sytelix.pes
PROPS
