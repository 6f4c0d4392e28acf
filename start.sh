#!/usr/bin/env bash
# Builds the suite, starts the pay-gate stand-in on loopback and opens the game in
# MicroEmulator on the large device (needs an X display). PAYGATE_PORT sets the port.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q package -DskipTests
port=${PAYGATE_PORT:-8111}
java -cp target/classes com.telnebex.paygate.PayGate "$port" &
gate=$!
trap 'kill $gate' EXIT
java -Dtelnebex.url="http://127.0.0.1:$port/api/" -Dsun.reflect.inflationThreshold=2147483647 \
    -cp 'target/emulator/*' org.microemu.app.Main --device org/microemu/device/large/device.xml target/dotted-guess.jar
