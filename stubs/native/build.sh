#!/bin/sh
# Builds the stand-in for the cast SDK's native library xcast-lib (xcast.c) as OUTDIR/libxcast-lib.so.
# Usage: sh stubs/native/build.sh OUTDIR   (x86_64 and aarch64; needs gcc and a JDK's JNI headers)
set -e
out=${1:?usage: sh stubs/native/build.sh OUTDIR}
src=$(cd "$(dirname "$0")" && pwd)/xcast.c
so=$out/libxcast-lib.so
mkdir -p "$out"
[ -f "$so" ] && [ "$so" -nt "$src" ] && exit 0
[ -n "$JAVA_HOME" ] || JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$so" "$src" -lpthread
