#!/bin/sh
# Unzips the support-library AARs into the build, then lets aapt make R and the binary
# resources that Robolectric reads.
set -e
base="$1"
out="$2"
mkdir -p "$out/classes" "$out/aar-res" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=""
pkgs=""
for aar in "$out"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar-res/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' || [ $? -eq 11 ]
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        res="$res -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        pkgs="$pkgs:$pkg"
    fi
done
# Robolectric's own AARs (androidx.test) go on the test class path only.
for aar in "$out"/test-aar/*.aar; do
    [ -f "$aar" ] || continue
    dir="$out/aar-test/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" classes.jar -d "$dir"
        unzip -qo "$dir/classes.jar" -d "$out/test-classes" -x 'META-INF/*' || [ $? -eq 11 ]
    fi
done
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $res \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" \
    --extra-packages "${pkgs#:}:com.lzy.imagepicker" \
    -F "$out/resources.ap_"
# The project holds its own Manifest.java; aapt's copy would clash with it.
rm -f "$out/generated-sources/r/com/beldefen/wang/Manifest.java"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.beldefen.wang
PROPS
