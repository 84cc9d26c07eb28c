#!/bin/bash
# Run by the Maven build: unpacks the support library AARs (copied to target/aar/classes and
# target/aar/test-classes) into those class folders, then makes R and the resource package with aapt.
set -e
cd target
res= pkgs=
for aar in aar/*/*.aar; do
    out=$(basename $(dirname $aar)) x=aar/x/$(basename $aar .aar)
    rm -rf $x && mkdir -p $x $out && unzip -qo $aar -d $x
    for jar in $x/classes.jar $x/libs/*.jar; do [ -f $jar ] && unzip -qo $jar -d $out; done
    [ -d $x/res ] && res="$res -S $x/res"
    [ -s $x/R.txt ] && pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml)
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --extra-packages ${pkgs#:} -F resources.ap_
