#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Maven copies the AARs into target/aar; this
# unpacks them, puts their classes into target/classes (the test-only ones stay beside, for
# surefire), and links the app's and the libraries' resources with Debian's aapt into R.java (one
# per package that reads R) and target/resources.ap_, which Robolectric loads.
set -euo pipefail
target=$1
app=$(cd "$(dirname "$0")/.." && pwd)/src/main
aars=$target/aar
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$gen"
res=()
packages=com.nordelor.nhkeasynews
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  case $name in monitor | espresso-idling-resource) continue ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 reads neither aapt2's <id name=.../>, a format= on an android: attribute that the
    # framework defines, nor an @id/x used before x is declared.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
  fi
done

# Flexible Adapter is served as Java 21 class files; it uses nothing newer than Java 17 (61).
find "$target/classes/eu/davidea" -name '*.class' -exec sh -c \
  'for f; do printf "\000\075" | dd of="$f" bs=1 seek=6 conv=notrunc status=none; done' sh {} +

aapt package -f -m --auto-add-overlay -M "$app/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$app/res" "${res[@]}" -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_"
