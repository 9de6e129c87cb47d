#!/bin/sh
# Unpacks the AARs that copy-dependencies left in target/aar, puts their classes in target/classes,
# and has Debian's aapt build R and target/app.ap_ (read by Robolectric) from all the resources.
set -e
cd target/aar
res=""
pkgs=""
mkdir -p ../classes ../generated-sources/r
for aar in *.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir "$dir"
    (cd "$dir" && jar xf "../$aar")
    (cd ../classes && jar xf "../aar/$dir/classes.jar")
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M ../../src/main/AndroidManifest.xml -S ../../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
    -J ../generated-sources/r -F ../app.ap_
