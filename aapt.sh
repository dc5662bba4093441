#!/bin/sh
# Unpacks the .aar libraries that Maven copied to target/aar, puts their classes on the class path
# (target/classes) and runs aapt over the app's, the stand-ins' and the libraries' resources:
# R.java for every package, and target/resources.ap_ for Robolectric.
set -e
T=target
rm -rf $T/aar-x $T/generated-sources/r; mkdir -p $T/aar-x $T/classes $T/generated-sources/r
RES="" PKGS="com.wang.avi:cn.pedant.SweetAlert:com.uuzuche.lib_zxing"
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $a .aar)
  unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -s $j ] && unzip -qo $j -d $T/classes -x "META-INF/*" 2>/dev/null || true; done
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res -S stubs/res $RES --extra-packages $PKGS -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
# The first commit keeps its own accountant.Manifest (the permission names).
rm -f $T/generated-sources/r/com/oblarel/NewCloudApp/accountant/Manifest.java
