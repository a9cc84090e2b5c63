#!/usr/bin/env bash
# Unpacks the AARs' classes onto the class path and makes R and the resource apk with aapt.
set -euo pipefail
BASE="$1"; PKG="$2"; TARGET="$BASE/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
CLASSES="$TARGET/classes"; TCLASSES="$TARGET/test-classes"; GEN="$TARGET/generated-sources/aapt"
mkdir -p "$CLASSES" "$TCLASSES/com/android/tools" "$GEN" "$TARGET/aar/main" "$TARGET/aar-test-classes"
unpack_classes() { # $1 = aar, $2 = work dir, $3 = class output dir
	rm -rf "$2"; mkdir -p "$2"
	unzip -q -o "$1" -d "$2" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
	for j in "$2"/classes.jar "$2"/libs/*.jar; do
		# exit code 11 = nothing to extract (support-v4's classes.jar is an empty umbrella)
		if [ -f "$j" ]; then unzip -qq -o "$j" -d "$3" -x 'META-INF/*' || [ $? -eq 11 ]; fi
	done; return 0; }
args=(-S "$BASE/src/main/res"); extra=()
for aar in "$TARGET"/aar/main-files/*.aar; do
	[ -f "$aar" ] || continue
	d="$TARGET/aar/main/$(basename "$aar" .aar)"; unpack_classes "$aar" "$d" "$CLASSES"
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		args+=(-S "$d/res")
		extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
	fi
done
for aar in "$TARGET"/aar/test-files/*.aar; do
	[ -f "$aar" ] || continue; unpack_classes "$aar" "$TARGET/aar/test/$(basename "$aar" .aar)" "$TARGET/aar-test-classes"
done
EXTRA=""; [ ${#extra[@]} -gt 0 ] && EXTRA=$(IFS=:; echo "${extra[*]}")
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" "${args[@]}" "${ASSETS[@]}" \
	-I "$FRAMEWORK" -J "$GEN" -F "$TARGET/resources.ap_" ${EXTRA:+--extra-packages "$EXTRA"}
cat > "$TCLASSES/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$PKG
P
# stubs/syrario: the JNI stand-in for libsyrario, built for this machine
if [ -d "$BASE/stubs/syrario" ]; then
	JH="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
	mkdir -p "$TARGET/native"
	gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$TARGET/native/libsyrario.so" "$BASE"/stubs/syrario/*.c
fi
# the TLS key of the server stand-in (stubs/server) and the trust store the tests' JVM uses for it
if [ ! -f "$TARGET/stub-trust.jks" ]; then
	rm -f "$TARGET/stub-tls.jks" "$TARGET/stub-tls.crt"
	keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=sitethree.example \
		-ext SAN=dns:sitethree.example,dns:www.sitethree.example,dns:m.sitethree.example,dns:appsc.sitethree.example \
		-keystore "$TARGET/stub-tls.jks" -storepass changeit -keypass changeit -noprompt >/dev/null 2>&1
	keytool -exportcert -alias stub -keystore "$TARGET/stub-tls.jks" -storepass changeit -file "$TARGET/stub-tls.crt" >/dev/null 2>&1
	keytool -importcert -alias stub -file "$TARGET/stub-tls.crt" -keystore "$TARGET/stub-trust.jks" -storepass changeit -noprompt >/dev/null 2>&1
fi
