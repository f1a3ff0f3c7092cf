#!/bin/bash
# Compiles the app's and the AARs' resources with Debian's aapt into the R
# classes of every package that imports one and into the resource apk that Robolectric loads.
# Run by Maven in generate-sources, after maven-dependency-plugin copied the AARs to target/aar.
set -e
T=${1:-target}; S=(); P=(com.norrovel.dating.lib com.norrovel.dating.basic com.norrovel.dating.browse com.norrovel.dating.message
  com.norrovel.dating.moments com.norrovel.dating.payment com.norrovel.dating.question com.norrovel.dating.spark)
mkdir -p $T/classes
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  # an AAR's classes go where javac and surefire find them
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' 2>/dev/null
  if [ -d $d/res ]; then
    # three forms that aapt2 wrote and Debian's aapt (v1) refuses
    find $d/res -name '*.xml' -exec sed -i -E 's/<id name="([^"]*)"\/>/<item type="id" name="\1"\/>/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/"@id\//"@+id\//g' {} +
    S+=(-S $d/res)
  fi
  P+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2))
done
mkdir -p $T/generated-sources/r $T/classes/com/android/tools
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${S[@]}" --auto-add-overlay \
  --extra-packages $(IFS=:; echo "${P[*]}") -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.norrovel.dating
EOT
