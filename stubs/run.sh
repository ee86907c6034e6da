#!/usr/bin/env bash
# Starts the program in the MicroEmulator window (240x320 device) with the stand-in servers of stubs/.
# Usage: bash stubs/run.sh [--headless]
set -eu
cd "$(dirname "$0")/.."
PORT=${PORT:-8765}
mvn -q -DskipTests package
CP="target/app.jar:$(cat target/classpath.txt)"
java -cp "$CP" server.DataServer "$PORT" stubs/data &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
MAIN=org.microemu.app.Main
[ "${1:-}" = "--headless" ] && MAIN="-Djava.awt.headless=true org.microemu.app.Headless"
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "$CP" $MAIN \
  --device org/microemu/device/large/device.xml --rms file --appclassloader system \
  --propertiesjad target/app.jad application.Midlet
