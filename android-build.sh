#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, makes R with
# Debian's aapt and writes Robolectric's test_config.properties. Called from pom.xml.
set -e
T="$1"; FRAMEWORK="$2"; BASE="$(pwd)"
U="$T/aar"
rm -rf "$U" "$T/generated-sources/r"
mkdir -p "$U" "$T/classes" "$T/test-aar-classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES=""
for f in "$T"/aars/*.aar; do
    n="$(basename "$f" .aar)"
    mkdir -p "$U/$n"
    unzip -qo "$f" -d "$U/$n"
    case "$n" in
        androidx.test*) dest="$T/test-aar-classes" ;;
        *) dest="$T/classes" ;;
    esac
    for j in "$U/$n/classes.jar" "$U/$n"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$dest"
    done
    case "$n" in
        androidx.test*|androidx.core.core-*|androidx.coordinatorlayout.*) ;;
        *) [ -d "$U/$n/res" ] && RES="$RES -S $U/$n/res" ;;
    esac
done
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:androidx.core:androidx.coordinatorlayout:com.google.android.gms.base:com.google.android.gms.common \
    -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" -S "$BASE/src/main/res" $RES \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.shndevs.batak.plus
PROPS
