#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies, puts their classes on the
# class path, links the app's and the AARs' resources with aapt (R classes and resources.ap_) and
# writes Robolectric's test_config.properties.
# Arguments: project dir, build dir, framework-res.apk, runtime AARs and test AARs (':'-separated).
set -euo pipefail
base=$1 out=$2 framework=$3 main_aars=$4 test_aars=${5:-}

unpack() { # $1 = aar, $2 = class folder
  local name dir
  name=$(basename "$1" .aar)
  dir="$out/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    # aapt v1 rejects <id name="x"/> and format= on re-declared android: attributes.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"\s+(name="android:[^"]+")#<attr \1#g'
    fi
    touch "$dir/.done"
  fi
  mkdir -p "$2"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' 2> /dev/null || true
    # Kotlin finds top-level functions (viewModels, isVisible, ...) through META-INF/*.kotlin_module.
    [ -f "$jar" ] && unzip -qq -o "$jar" 'META-INF/*.kotlin_module' -d "$2" 2> /dev/null || true
  done
  echo "$dir"
}

res_args=() packages=() ids_src=("$base/src/main/res")
IFS=: read -r -a mains <<< "$main_aars"
for aar in "${mains[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar" "$out/classes")
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); ids_src+=("$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
IFS=: read -r -a tests <<< "$test_aars"
for aar in "${tests[@]}"; do
  [ -n "$aar" ] || continue
  case ":$main_aars:" in *":$aar:"*) continue ;; esac
  unpack "$aar" "$out/test-classes" > /dev/null
done

# aapt v1 rejects @id/x used before @+id/x: declare every @+id up front.
mkdir -p "$out/ids/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' --include='*.xml' "${ids_src[@]}" 2>/dev/null | sed 's#@+id/##' | sort -u \
    | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$out/ids/values/ids.xml"

assets="$base/src/main/assets"
asset_args=()
[ -d "$assets" ] && asset_args=(-A "$assets")
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$out/generated-sources/r" "$out/aapt"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" -S "$out/ids" "${asset_args[@]}" \
  --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/aapt/resources.ap_"

mkdir -p "$out/test-classes/com/android/tools" "$out/empty-assets"
[ -d "$assets" ] || assets="$out/empty-assets"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/aapt/resources.ap_
android_merged_assets=$assets
android_custom_package=com.evsatro.runfast
EOF
