#!/usr/bin/env bash
# Runs in target/: unpacks each AAR that copy-dependencies put in aars/, puts its classes into
# classes/, and makes R (generated-sources/r) and the resource apk with the assets (resources.ap_)
# with Debian's aapt, linking the app's resources with the libraries' own.
set -e
base=$1
res=() pkgs=()
for a in aars/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d classes
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p generated-sources/r tmp
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -J generated-sources/r -F resources.ap_
