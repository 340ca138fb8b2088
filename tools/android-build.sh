#!/usr/bin/env bash
# The Android part of the build, run by Maven (exec-maven-plugin, generate-sources), from the project root:
#  1. the AARs (copied by maven-dependency-plugin to target/aar-files) are unpacked to target/aar, and their
#     classes go onto the class path (target/classes);
#  2. Debian's aapt makes R for the project's packages and for each AAR's package, and packs the resources;
#  3. Robolectric is told where the manifest and the packed resources are (test_config.properties);
#  4. gcc builds the JNI stand-ins in stubs/native (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=001_com/src/main/AndroidManifest.xml
PACKAGES="com.valdaria.wmsdk.core:com.valdaria.wmsdk.auth:com.valdaria.wmsdk.billing:com.valdaria.wmsdk.push:com.valdaria.wemixcorekit:com.valdaria.wemixpay"

mkdir -p "$T/classes" "$T/generated-sources/r" "$T/android" "$T/native" "$T/classes/com/android/tools"

# 1. AAR classes
for aar in "$T"/aar-files/*.aar; do
  dir="$T/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" || true
    # aapt (v1) reads neither <id name=".."/> nor a format on a framework attribute: write both its way
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  fi
done
for dir in "$T"/aar/*/; do
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$T/classes"
    # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module
    [ -f "$jar" ] && { unzip -qq -o "$jar" 'META-INF/*.kotlin_module' -d "$T/classes" 2>/dev/null || true; }
  done
done

# 2. R and resources: the project's res first, then each AAR's
RES=(-S 001_com/src/main/res)
for dir in "$T"/aar/*/; do
  [ -d "${dir}res" ] && RES+=(-S "${dir}res")
  if [ -f "${dir}AndroidManifest.xml" ] && [ -d "${dir}res" ]; then
    pkg=$(grep -o 'package="[^"]*"' "${dir}AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" "${RES[@]}" -I "$FRAMEWORK" \
-J "$T/generated-sources/r" -F "$T/android/resources.ap_" --extra-packages "$PACKAGES"

# 3. Robolectric's view of the app
ROOT=$(pwd)
cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/$MANIFEST
android_resource_apk=$ROOT/$T/android/resources.ap_
android_custom_package=com.lanririo
EOF

# 4. JNI stand-ins. The protection library's name is the stand-in token of ShieldUtil.decode("") ("sh0").
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
JNI=(-shared -fPIC -O1 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux")
gcc "${JNI[@]}" stubs/native/protection.c -o "$T/native/libsh0.so"
gcc "${JNI[@]}" stubs/native/engine.c -o "$T/native/libenginehost.so"
