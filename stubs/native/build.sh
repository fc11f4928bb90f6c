#!/bin/bash
# Builds the stand-in for the native "audiomixer" library (stubs/native/audiomixer.c) into
# target/native/libaudiomixer.so, against the JDK's jni.h. Usage: stubs/native/build.sh
set -e
cd "$(dirname "$0")/../.."
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o target/native/libaudiomixer.so stubs/native/audiomixer.c
echo "built target/native/libaudiomixer.so"
