#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each AAR that target/aar holds, puts its classes into
# target/classes, and makes R for the app and every library, with the resource APK, in one aapt call.
set -e
cd target
res=() pkgs=()
for aar in aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  pkgs+=("$pkg")
  # support-compat's attrs clash with androidx.core's; Debian's aapt reads no <id name="x"/>.
  if [ -d "$dir/res" ] && [ "$pkg" != android.support.compat ]; then
    sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$dir"/res/values/*.xml 2>/dev/null || true
    res+=(-S "$dir/res")
  fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J generated-sources/r -F app.ap_
