#!/bin/sh
# Unpacks the classes.jar of each AAR the build uses into lib/ (Maven puts no AAR on a class path).
set -e
cd "$(dirname "$0")"
mkdir -p lib
for gav in androidx.core:core:1.13.1 androidx.media:media:1.7.0 \
           androidx.versionedparcelable:versionedparcelable:1.1.1 androidx.test:monitor:1.7.2; do
  a=$(echo "$gav" | cut -d: -f2); v=$(echo "$gav" | cut -d: -f3)
  [ -f "lib/$a-$v.jar" ] && continue
  mvn -q dependency:copy -Dartifact="$gav:aar" -DoutputDirectory=lib
  unzip -p "lib/$a-$v.aar" classes.jar > "lib/$a-$v.jar"
done
