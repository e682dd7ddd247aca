#!/usr/bin/env bash
# Starts the MIDlet com.sohu.ui.Main in MicroEmulator 2.0.4 (a 240x320 phone in a window), with
# the music-service stand-in beside it. Builds first when a jar is missing or older than the sources.
# The phone's memory card, file:///c/ to the MIDlet, is ./phone/c/ (PHONE_DIR=... to use another
# folder); the emulator keeps its record stores and settings in ./.emulator/.
set -euo pipefail
cd "$(dirname "$0")"
JAR=midlet/target/music-midlet-1.10.jar
if [ ! -f "$JAR" ] || [ ! -f midlet/target/run.classpath ] \
   || [ -n "$(find src stubs/src pom.xml midlet/pom.xml stubs/pom.xml -newer "$JAR" -type f | head -1)" ]; then
  mvn -B -q install -DskipTests
fi
CP="$(cat midlet/target/run.classpath)"   # the stubs jar first, then the emulator
PHONE="$(mkdir -p "${PHONE_DIR:-phone}/c" && cd "${PHONE_DIR:-phone}" && pwd)"
STATE="$PWD/.emulator/.microemulator"     # MicroEmulator's home: config2.xml and suite-*/ (record stores)
mkdir -p "$STATE"
cat > "$STATE/config2.xml" <<XML
<config><extensions><extension>
  <className>org.microemu.cldc.file.FileSystem</className>
  <properties><property name="fsRoot" value="$PHONE/"/></properties>
</extension></extensions></config>
XML

java -cp "$CP" stubs.service.MusicService 0 > .emulator/service.log 2>&1 &
SERVICE=$!
trap 'kill $SERVICE 2>/dev/null || true' EXIT
PORT=
for _ in $(seq 100); do
  PORT="$(sed -n 's/.*proxyPort=\([0-9]*\).*/\1/p' .emulator/service.log)"
  [ -n "$PORT" ] && break
  kill -0 $SERVICE 2>/dev/null || { cat .emulator/service.log; exit 1; }
  sleep 0.1
done
echo "music service stand-in on 127.0.0.1:$PORT (log: .emulator/service.log); memory card: $PHONE/c"

java -Duser.home="$PWD/.emulator" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
  -cp "$CP:$JAR" org.microemu.app.Main \
  --resizableDevice 240 320 --impl org.microemu.cldc.file.FileSystem com.sohu.ui.Main
