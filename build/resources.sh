#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project's root. Unpacks the AARs that Maven copied to
# target/aars: their classes go into target/classes (androidx.test ones into target/test-classes),
# their res/ is patched where aapt v1 refuses it and linked with src/main/res by Debian's aapt,
# which writes R for the app and for each library whose classes read their own R. The old support
# library (used by material-dialogs) lends only its classes: its R comes from the androidx table.
# Last it writes the test_config.properties that Robolectric reads.
set -euo pipefail
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/assets
res_args=(-S src/main/res)
pkgs=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    dest=$T/classes
    [[ $name == androidx.test.* ]] && dest=$T/test-classes
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        if unzip -p "$dir/classes.jar" | grep -a "${pkg//./\/}/R\\$" >/dev/null; then
            pkgs+=("$pkg")
        fi
    fi
    [[ $name == androidx.test.* || $name == com.android.support.* || $name == android.arch.* ]] && continue
    [ -d "$dir/res" ] || continue
    # aapt v1 wants ids declared as items, no format on android: attributes, and @+id/ on the
    # first mention of an id in a layout.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
        's{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
         s{(<attr\b[^>]*name="android:[^>]*>)}{(my $a = $1) =~ s/\s*format="[^"]*"//; $a}ge' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
done

aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=com.obmebex.scanner
EOF
