#!/bin/bash
# Maven's generate-sources step for the Android parts that Maven cannot handle itself:
# unpacks the AARs (copied by maven-dependency-plugin) and runs Debian's aapt over the app's and
# the AARs' resources, which gives R.java, and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")"
base=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/classes target/test-classes/com/android/tools target/generated-sources/r target/android

unpack() { # unpack AAR CLASSES_DIR
	local dir=target/aar/$(basename "$1" .aar)
	mkdir -p "$dir" && (cd "$dir" && jar xf "$base/$1")
	(cd "$2" && jar xf "$base/$dir/classes.jar" && rm -rf META-INF)
}

resources=() packages=()
for aar in target/aars/*.aar; do
	unpack "$aar" target/classes
	dir=target/aar/$(basename "$aar" .aar)
	[ -d "$dir/res" ] && resources+=(-S "$dir/res")
	packages+=($(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2))
done
for aar in target/test-aars/*.aar; do
	[ -e "target/aars/$(basename "$aar")" ] || unpack "$aar" target/test-classes
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
	-A src/main/assets -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-J target/generated-sources/r -F target/android/resources.ap_

cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/target/android/resources.ap_
android_custom_package=de.melbeza.lovetamago
PROPS
