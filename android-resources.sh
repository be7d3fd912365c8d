#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aars, puts their classes on the
# class path (compile scope into target/classes, test scope into target/test-classes), compiles the
# resources with Debian's aapt into R classes and a resources APK, and points Robolectric at them.
# Arguments: the project folder and the build folder.
set -e
base=$1
target=$2
cd "$target"
rm -rf aar generated-sources/r
mkdir -p aar generated-sources/r classes test-classes/com/android/tools
res=()
packages=()
for file in aars/*/*.aar; do
    scope=$(basename "$(dirname "$file")")
    dir=aar/$scope/$(basename "$file" .aar)
    mkdir -p "$dir"
    unzip -qo "$file" -d "$dir"
    out=classes
    [ "$scope" = test ] && out=test-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    if [ "$scope" != test ] && [ -f "$dir/R.txt" ]; then
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.apk --extra-packages "$extra"
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.elmedor.ivisit3d
PROPS
