#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources): unpacks the aar libraries' classes into
# target/classes, makes R.java and the resource apk with Debian's aapt, and tells Robolectric
# where they are (com/android/tools/test_config.properties on the test classpath).
set -e
target=$1
top=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=()
pkgs=com.alvaza.watermarkvideo
for aar in "$target"/aar/*.aar; do
	dir="$target/aar/$(basename "$aar" .aar)"
	rm -rf "$dir"
	unzip -q -o "$aar" -d "$dir"
	[ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
	case "$(basename "$aar")" in
	glide-*|cropper-*|android-rate-*)
		res+=(-S "$dir/res")
		pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)";;
	esac
done
aapt package -f -m -J "$target/generated-sources/r" -M "$top/src/main/AndroidManifest.xml" \
	-S "$top/src/main/res" "${res[@]}" --auto-add-overlay --extra-packages "$pkgs" \
	-I /usr/share/android-framework-res/framework-res.apk -A "$top/src/main/assets" \
	-F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.alvaza.watermarkvideo
PROPS
