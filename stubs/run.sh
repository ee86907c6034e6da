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
# The stand-ins of stubs/ come first on the class path (app.jar), so sms:// reaches the SMS stand-in;
# the property tells the program that the phone has the PIM API (its stand-in is in stubs/ too).
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -Dmicroedition.pim.version=1.0 -cp "$CP" $MAIN \
  --device org/microemu/device/large/device.xml --rms file --appclassloader system \
  --propertiesjad target/app.jad application.Midlet
