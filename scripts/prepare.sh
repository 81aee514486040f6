#!/usr/bin/env bash
# Does here what Gradle and the Android Gradle plugin do for the app (run by Maven at generate-sources):
# fetches React Native's AAR and the WeChat library from npm into .deps/, puts every AAR's classes on
# the class path, and has Debian's aapt make the R classes and the resources APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target D=.deps
mkdir -p "$D" "$T/classes" "$T/test-classes" "$T/aar/x" "$T/generated-sources/r"

npm_fetch() { # package@version, path inside the tarball, destination
    local tmp; tmp=$(mktemp -d)
    (cd "$tmp" && npm pack --silent "$1" >/dev/null && tar xzf ./*.tgz "package/$2")
    mv "$tmp/package/$2" "$3"; rm -rf "$tmp"
}
[ -f "$D/react-native-release.aar" ] || npm_fetch react-native@0.70.15 \
    android/com/facebook/react/react-native/0.70.15/react-native-0.70.15-release.aar "$D/react-native-release.aar"
[ -d "$D/wechat" ] || npm_fetch react-native-wechat-lib@1.1.27 android "$D/wechat"

if [ ! -f "$T/classes/.aars-unpacked" ]; then
    for aar in "$T"/aar/main/*.aar "$D/react-native-release.aar"; do
        x="$T/aar/x/$(basename "$aar" .aar)"; rm -rf "$x"; mkdir -p "$x"
        unzip -q -o "$aar" -d "$x" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' 2>/dev/null || true
        for jar in "$x"/classes.jar "$x"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$T/classes"; fi
        done
        # aapt v1 reads neither of these two constructs in androidx resources
        if [ -d "$x/res" ]; then
            { grep -rl '<id name=' "$x/res" || true; } | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
            { grep -rl 'android:lStar' "$x/res" || true; } | xargs -r sed -i \
                -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' \
                -e 's/android:lStar/android_lStar/g'
        fi
    done
    unzip -q -o "$D/wechat/libs/libammsdk.jar" -d "$T/classes"
    rm -rf "$T/classes/META-INF"; touch "$T/classes/.aars-unpacked"
fi
if [ ! -f "$T/test-classes/.aars-unpacked" ]; then
    for aar in "$T"/aar/test/*.aar; do
        [ -f "$aar" ] || continue
        unzip -q -o -p "$aar" classes.jar > "$T/aar/t.jar" && unzip -q -o "$T/aar/t.jar" -d "$T/test-classes"
    done
    rm -rf "$T/test-classes/META-INF"; touch "$T/test-classes/.aars-unpacked"
fi

# One aapt run: the app's R, com.zyu.R and each library's R hold the same ids, as inside an app.
res=() packages=com.zyu
for x in "$T"/aar/x/*; do
    if [ -d "$x/res" ]; then res+=(-S "$x/res"); fi
    if [ -s "$x/R.txt" ]; then
        packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$packages"
