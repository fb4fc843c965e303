# Unpacks the AARs and makes R and the resource APK.
set -e
cd target/aar
for aar in *.aar; do
    unzip -qo $aar -d ${aar%.aar}
    [ -f ${aar%.aar}/classes.jar ] && unzip -qo ${aar%.aar}/classes.jar -d ../classes
done
mkdir -p ../r ../classes/com/android/tools
aapt package -f -m --non-constant-id --auto-add-overlay --extra-packages android.support.v7.recyclerview:com.scwang.smart.refresh.layout.kernel \
    -M ../../src/main/AndroidManifest.xml -S ../../src/main/res $(for res in */res; do echo -S $res; done) \
    -I /usr/share/android-framework-res/framework-res.apk -J ../r -F ../resources.ap_
cd ..
javac --release 8 -d classes $(find r -name R.java)
echo "android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_custom_package=com.rallerex.witkeyhelp" > classes/com/android/tools/test_config.properties
