#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, makes R with
# Debian's aapt and writes Robolectric's test_config.properties. Called from pom.xml.
set -e
TARGET="$1"; FRAMEWORK="$2"; BASE="$(pwd)"
UNPACKED="$TARGET/aar"
rm -rf "$UNPACKED" "$TARGET/generated-sources/r"
mkdir -p "$UNPACKED" "$TARGET/classes" "$TARGET/test-aar-classes" "$TARGET/test-classes/com/android/tools" "$TARGET/generated-sources/r"
RES=""
for f in "$TARGET"/aars/*.aar; do
    n="$(basename "$f" .aar)"
    mkdir -p "$UNPACKED/$n"
    unzip -qo "$f" -d "$UNPACKED/$n"
    case "$n" in
        androidx.test*) dest="$TARGET/test-aar-classes" ;;
        *) dest="$TARGET/classes" ;;
    esac
    for j in "$UNPACKED/$n/classes.jar" "$UNPACKED/$n"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$dest"
    done
    case "$n" in
        androidx.test*|androidx.core.core-*|androidx.coordinatorlayout.*) ;;
        *) [ -d "$UNPACKED/$n/res" ] && RES="$RES -S $UNPACKED/$n/res" ;;
    esac
done
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:androidx.core:androidx.coordinatorlayout:com.google.android.gms.base:com.google.android.gms.common \
    -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" -S "$BASE/src/main/res" $RES \
    -J "$TARGET/generated-sources/r" -F "$TARGET/resources.ap_"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.shndevs.batak.plus
PROPS
