#!/usr/bin/env bash
# Called by the build (pom.xml, generate-sources). Puts the classes of the AARs that Maven copied to
# target/aar into target/classes, compiles the app's and the AARs' resources with aapt into R
# sources and target/resources.ap_, and writes the config through which Robolectric finds the app.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
app=com.galtarix.permissionmanager
gen=$out/generated-sources/r
rm -rf "$out/aar-unpacked" "$gen"
mkdir -p "$out/aar-unpacked" "$out/classes" "$gen"

res=() libs=()
for aar in "$out"/aar/*.aar; do
    dir=$out/aar-unpacked/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && libs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
# A module descriptor in the output folder would make surefire use the module path.
rm -f "$out/classes/module-info.class"

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -J "$gen" -F "$out/resources.ap_"

# AARs ship no R classes: each library's R extends the app's, whose inner classes are made
# non-final for that; their fields stay constants, so a switch on R.id still compiles.
appR=$gen/${app//.//}/R.java
sed -i 's/public static final class/public static class/' "$appR"
types=$(sed -n 's/.*public static class \([a-z]*\).*/\1/p' "$appR")
for pkg in $(printf '%s\n' "${libs[@]}" | sort -u); do
    [ "$pkg" = "$app" ] && continue
    mkdir -p "$gen/${pkg//.//}"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for type in $types; do echo "    public static class $type extends $app.R.$type {}"; done
        echo "}"
    } > "$gen/${pkg//.//}/R.java"
done

mkdir -p "$out/classes/com/android/tools"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=$app
PROPS
