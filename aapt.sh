# Unpacks the AARs that Maven copied to target/aar, puts their classes beside the app's, and has
# Debian's aapt make R and the resource APK from src/main/res plus the support libraries' res.
# The androidx and com.google AARs' res clash with the support library's: their classes suffice.
set -e
t=target; gen=$t/generated-sources/r; mkdir -p $gen $t/classes $t/aar/x
res=""; packages=""
for f in $t/aar/*.aar; do
  d=$t/aar/x/$(basename $f .aar); mkdir -p $d; unzip -q -o $f -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $t/classes -x 'META-INF/*'
  case $(basename $f) in androidx.*|com.google.*) continue;; esac
  [ -d $d/res ] && res="$res -S $d/res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen -F $t/resources.ap_ --extra-packages ${packages#:}
# Robolectric reads the resource APK and the manifest from this file on the test class path.
mkdir -p $t/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=dravatix.tabaarak.com.Waafi\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/classes/com/android/tools/test_config.properties
