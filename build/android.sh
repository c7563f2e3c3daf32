#!/usr/bin/env bash
# Android steps of the Maven build (run by exec-maven-plugin from the project's root):
# unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes), generates R with Debian's aapt and writes the resource package that
# Robolectric reads, and builds the native decoder stand-in of stubs/native.
# $1 = framework-res.apk for aapt -I, $2 = java.home (JNI headers)
set -euo pipefail
framework=$1
jdk=$2
target=target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/native" \
         "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # aapt v1 does not know aapt2's <id name="x"/> tag
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*' -name '*.xml' -exec \
                sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/app-resources.ap_"

echo "android_resource_apk=$(pwd)/$target/app-resources.ap_" \
    > "$target/test-classes/com/android/tools/test_config.properties"

gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
    stubs/native/oodleDecode.c -o "$target/native/liboodleDecode.so"
