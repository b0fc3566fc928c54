#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven lists (classes onto the class paths,
# resources for aapt), then has Debian's aapt make R and the resource table that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aars" "$t/generated-sources/r"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

runtime=$(tr ':' '\n' < "$t/aars-runtime.txt")
res_args=()
packages=()
for aar in $(tr ':' '\n' < "$t/aars-all.txt"); do
    dir="$t/aars/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    # AARs that only the tests bring (androidx.test) go on the test class path.
    into="$t/test-classes"
    grep -qxF "$aar" <<< "$runtime" && into="$t/classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$into"
    done
    if [ "$into" = "$t/classes" ] && [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
        # aapt v1 takes neither the <id name="x"/> shorthand nor the API 31 attribute android:lStar.
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/<attr name="android:lStar"/d' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

# androidx.core reads R.styleable.ColorStateListItem_android_lStar, the attribute dropped above.
grep -rl 'int ColorStateListItem_lStar = ' "$t/generated-sources/r" | while read -r r; do
    sed -i 's/\(public static final int ColorStateListItem_lStar = \([0-9]*\);\)/\1 public static final int ColorStateListItem_android_lStar = \2;/' "$r"
done

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=lagfix.pingboosterremover.mobilegaming
PROPS
