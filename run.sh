#!/usr/bin/env bash
# Starts the app under Robolectric: ./run.sh LEVEL none|ac|usb TEMPERATURE_C VOLTAGE_MV
# e.g. ./run.sh 57 ac 31.5 4200 — prints the texts on screen and writes target/start.png.
# Robolectric's own trace of every broadcast is left out of the output.
cd "$(dirname "$0")"
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.args="${*:-57 ac 31.5 4200}" \
  2> >(grep -v "Matching wrappers" >&2)
