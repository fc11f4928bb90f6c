#!/bin/bash
# Unpacks the support AARs (classes into target/classes, res/ for aapt) and has aapt make R
# for the app, its library packages and each AAR's package, plus target/resources.ap_ for Robolectric.
set -e
T=target
mkdir -p $T/aar-unpacked $T/classes $T/generated-sources/r
RES_ARGS=()
PKGS=com.obtazo.library:com.fenteria.lib.chat.android:com.fenteria.lyric:com.lorvalio.ysmplayer
for aar in $T/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
done
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -S res "${RES_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A assets \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$PKGS"
