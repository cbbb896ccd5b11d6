#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: unpacks the AARs that maven-dependency-plugin copied to target/aars,
# puts their classes on the compile classpath (target/classes), makes them readable by Debian's aapt 1,
# and runs aapt to make R.java and resources.ap_ in the build directory (target/), then tells Robolectric where
# they are.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-$PWD/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/aar-test $T/aar-ids $T/generated-sources/r
mkdir -p $T/aar $T/aar-ids/res/values $T/generated-sources/r $T/classes $T/test-classes/com/android/tools

res_dirs=()
packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d $T/classes -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 does not know these aapt2-only forms.
        find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
            -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' \
            -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' \
            -e 's#<font name="([^"]*)">([^<]*)</font>#<item type="font" name="\1">\2</item>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g'
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && { [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; }; then
        packages+=("$pkg")
    fi
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
done

# AARs only the tests use (Robolectric's androidx.test): their classes go to target/test-classes.
for aar in $T/aars-test/*.aar; do
    [ -f "$T/aars/$(basename "$aar")" ] && continue
    dir=$T/aar-test/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d $T/test-classes -x 'META-INF/*'
    done
done

# Every id the libraries declare, so layouts that use @id/x before @+id/x still compile.
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    cat $T/aar/*/R.txt 2>/dev/null | awk '$1 == "int" && $2 == "id" {print "    <item type=\"id\" name=\"" $3 "\"/>"}' | sort -u
    echo '</resources>'
} > $T/aar-ids/res/values/aar_ids.xml

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^calrorel.spt.ttrsmessage$' | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res -S $T/aar-ids/res "${res_dirs[@]}" "${assets[@]}" \
    -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=calrorel.spt.ttrsmessage
EOF
