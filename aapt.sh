#!/bin/bash
# Unpacks each AAR's classes onto the class path and makes the R classes and the resource APK.
set -e
cd target; rm -rf aar/x; mkdir -p aar/x classes generated-sources/r
res=(); pkgs=()
for a in aar/*.aar; do
  d=aar/x/$(basename "$a" .aar); mkdir -p "$d"; (cd "$d" && unzip -qo "../../../$a")
  [ -f "$d/classes.jar" ] && (cd classes && unzip -qo "../$d/classes.jar")
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res"); pkgs+=($(sed -nE 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml"))
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F res.apk
