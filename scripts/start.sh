#!/bin/bash
# Builds the app and starts it as Android would, under Robolectric, against the server stand-in.
# Usage: scripts/start.sh [--build normal|showcase|appzone] [--app APP_ID] [--root tabbar|grid|launcher|table]
set -euo pipefail
cd "$(dirname "$0")/.."
BUILD=normal; PROPS=()
while [ $# -gt 0 ]; do
	case "$1" in
		--build) BUILD=$2 ;;
		--app) PROPS+=("-Dstart.app=$2") ;;
		--root) PROPS+=("-Dstart.root=$2") ;;
		*) echo "unknown option $1" >&2; exit 2 ;;
	esac
	shift 2
done
CONFIG=target/test-config; [ "$BUILD" = normal ] || CONFIG=target/test-config-$BUILD
mvn -q -B -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/start.classpath
java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED "${PROPS[@]}" \
	-Dstart.png="target/start-$BUILD.png" \
	-cp "$CONFIG:target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/start.classpath)" \
	com.selnoza.start.StartApp
