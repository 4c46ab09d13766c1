#!/usr/bin/env bash
# Builds the game and starts it in MicroEmulator's window with the stand-in servers on
# 127.0.0.1:8765; the accelerometer stand-in reads target/sensor.txt ("x y z").
# Usage: ./run.sh [touch|keypad]
set -e
cd "$(dirname "$0")"
mvn -q package -DskipTests
java -cp target/stunt-extreme.jar server.GameServer 8765 &
SERVER=$!
trap 'kill $SERVER' EXIT
S=http://127.0.0.1:8765
java -Dsensor.file=target/sensor.txt -DScores-URL=$S/scores -DAd-URL=$S/ad -DAnalytics-URL=$S/analytics -DFeedback-URL=$S/feedback \
    -cp target/lib/microemulator-2.0.4.jar:target/stunt-extreme.jar org.microemu.app.Main \
    --device devices/${1:-touch}/device.xml com.taltavik.platform.GameMIDlet
