#!/usr/bin/env bash
# Starts the IPTV service stand-in on this machine, then the app as a launcher starts it
# (SpkApplication and Spark under Robolectric), leaving a picture of its screen in target/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8089}
java stubs/server/IptvStandIn.java "$port" stubs/data & server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 50); do (echo > /dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.2; done
mvn -B -ntp -q test -Dtest=StartTest -Dsurefire.failIfNoSpecifiedTests=false \
  -Dspark.server=http://127.0.0.1:$port -Dspark.png="$PWD/target/screen.png"
echo "screen: target/screen.png"
