#!/usr/bin/env bash
# Links the app's resources with those of every unpacked AAR (target/aar/*.aar) by Debian's aapt,
# writing R for the app and for each AAR's package, and the resource APK Robolectric reads.
# Also unpacks each AAR's classes.jar into target/classes, since Maven puts no AAR on a class path.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/aar-res" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"
args=() packages=(com.p1s.app)
for file in "$target"/aar/*.aar; do
  name=$(basename "$file" .aar) aar=$target/aar-unpacked/$name
  rm -rf "$aar" && mkdir -p "$aar" && unzip -qo "$file" classes.jar AndroidManifest.xml 'res/*' -d "$aar" 2>/dev/null || true
  [[ -f $aar/classes.jar ]] && (cd "$target/classes" && unzip -qo "$aar/classes.jar" && rm -rf META-INF)
  [[ -d $aar/res ]] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  packages+=("$pkg")
  res=$target/aar-res/$name
  cp -r "$aar/res" "$res"
  # aapt (API 29) reads an older form of three things that newer AARs write.
  find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e '/<declare-styleable/,/<\/declare-styleable>/ s#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
    -e '/<declare-styleable/,/<\/declare-styleable>/ s#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
  ids=$(grep -rhoE '@id/[A-Za-z0-9_]+' "$res" | sed 's#@id/##' | sort -u || true)
  if [[ -n $ids ]]; then
    declared=$(grep -rhoE '<item type="id" name="[^"]+"' "$res" | sed -E 's#.*name="([^"]+)"#\1#' | sort -u || true)
    { echo '<?xml version="1.0" encoding="utf-8"?><resources>'
      comm -23 <(echo "$ids") <(echo "$declared") | sed 's#.*#<item type="id" name="&"/>#'
      echo '</resources>'; } > "$res/values/zz_referenced_ids.xml"
  fi
  args+=(-S "$res")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.p1s.abdeb6e03
PROPS
