#!/bin/bash
# Builds the native engine stand-in (stubs/*.c) into OUTDIR:  bash stubs/build.sh OUTDIR [JDK_HOME]
# JDK_HOME defaults to the JDK that holds javac. Works on any Linux arch (x86_64, aarch64).
set -e
out=$1 jdk=$2
[ -n "$out" ] || { echo "usage: bash stubs/build.sh OUTDIR [JDK_HOME]" >&2; exit 2; }
src=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
if [ -z "$jdk" ]; then
	javac=$(command -v javac) || { echo "build.sh: no JDK_HOME given and no javac on PATH" >&2; exit 1; }
	jdk=$(dirname "$(dirname "$(readlink -f "$javac")")")
fi
[ -f "$jdk/include/jni.h" ] || [ ! -f "$jdk/../include/jni.h" ] || jdk=$jdk/..  # java.home of a JDK 8 is jdk/jre
[ -f "$jdk/include/jni.h" ] || { echo "build.sh: no include/jni.h under $jdk" >&2; exit 1; }
cc="gcc -shared -fPIC -O2 -Wall -I$jdk/include -I$jdk/include/linux"
mkdir -p "$out/assets/libs"
for lib in mt_scylla local_trans ocr; do
	$cc -o "$out/lib$lib.so" "$src/$lib.c" -lpthread
done
$cc -o "$out/libempty.so" "$src/empty.c"
for name in libw_ivw.so libw_ivwgram.so libopencv_java.so libifly_face.so libkernel.so libpostproc.so; do
	cp "$out/libempty.so" "$out/$name"
done
for name in libthread_db.so libexpat.so.0 libapr-1.so.0 libaprutil-1.so.0 libboost_system-mt.so.1.53.0 \
		libboost_chrono-mt.so.1.53.0 libboost_date_time-mt.so.1.53.0 libboost_regex-mt.so.1.53.0 \
		libboost_thread-mt.so.1.53.0 libitrans.so; do
	cp "$out/libempty.so" "$out/assets/libs/$name"
done
rm -f "$out/libempty.so"
