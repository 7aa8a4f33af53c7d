#!/usr/bin/env bash
# Build step run by pom.xml in target/: unpacks the AARs (classes onto the class path, res for aapt)
# and makes R for the app's packages and resources.ap_ for Robolectric with aapt.
# Usage: prepare-android.sh <project dir> <framework-res.apk>
set -e
base=$1
mkdir -p aar classes test-classes generated-sources/r robolectric
for f in aar-files/*.aar; do
  n=$(basename "$f" .aar)
  mkdir -p "aar/$n"
  unzip -qo "$f" -d "aar/$n"
  dest=classes
  case $n in androidx.test*) dest=test-classes ;; esac
  if [ -f "aar/$n/classes.jar" ]; then unzip -qo "aar/$n/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; fi
done
res=()
for d in aar/*/res; do [ -d "$d" ] && res+=(-S "$d"); done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I "$2" -J generated-sources/r \
  --extra-packages com.elvevia.igas:android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:com.soundcloud.android.crop \
  -F robolectric/resources.ap_
