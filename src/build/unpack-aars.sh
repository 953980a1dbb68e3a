#!/bin/sh
# Unzips the classes.jar of every AAR in $1 into the class folder $2 (Maven puts no AAR on a class path).
set -e
mkdir -p "$2"
for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    tmp="$1/$(basename "$aar" .aar)"
    mkdir -p "$tmp"
    (cd "$tmp" && jar xf "$aar" classes.jar)
    [ -f "$tmp/classes.jar" ] && (cd "$2" && jar xf "$tmp/classes.jar")
done
exit 0
