#!/bin/sh
set -e
command -v aapt >/dev/null || (apt-get update && apt-get install -y aapt)
npm ci
mvn -q dependency:copy-dependencies -DoutputDirectory=target/dep
cap=node_modules/@capacitor/android/capacitor/src/main
all=target/dep/android-all-14-robolectric-10818077.jar
res="-S src/main/res -S $cap/res"
for aar in target/dep/*.aar; do
  dir=${aar%.aar}
  unzip -qo $aar -d $dir
  unzip -qo $dir/classes.jar -d target/classes
  [ -d $dir/res ] && res="$res -S $dir/res" && packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)
done
sed -i 's/<id name=/<item type="id" name=/' target/dep/*/res/values/values.xml
mkdir -p target/gen
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml $res -A src/main/assets -A $cap/assets -I $all \
  -F target/app.apk -m -J target/gen --custom-package com.getcapacitor.android --extra-packages $packages
javac -d target/classes -cp "$all:target/classes:target/dep/*" $(find $cap/java target/gen -name '*.java')
mvn test
