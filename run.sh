#!/usr/bin/env bash
# Starts the app under Robolectric: ./run.sh LEVEL none|ac|usb TEMPERATURE_C VOLTAGE_MV
# e.g. ./run.sh 57 ac 31.5 4200 — prints the texts on screen and writes target/start.png.
cd "$(dirname "$0")"
exec mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.args="${*:-57 ac 31.5 4200}"
