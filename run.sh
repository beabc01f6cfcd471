#!/bin/bash
# Starts the program in its Eclipse host, building it first where needed.
# Usage: ./run.sh [workspace] [program arguments...]   (workspace defaults to ./workspace)
# JVM options go in JAVA_OPTS, e.g. JAVA_OPTS="-Djavax.net.ssl.trustStore=..." ./run.sh
set -euo pipefail
WORKSPACE=$(realpath -m "${1:-workspace}")
shift || true
cd "$(dirname "$0")"
ECLIPSE=$PWD/platform/target/eclipse
STAMP=platform/target/run.stamp
if [ ! -f $STAMP ] || [ -n "$(find pom.xml */pom.xml */src/main */META-INF */plugin.xml */meta -newer $STAMP -print -quit 2>/dev/null)" ]; then
	mvn -q -B -DskipTests package
	touch $STAMP
fi
exec java ${JAVA_OPTS:-} -Dosgi.framework=file:$ECLIPSE/plugins/org.eclipse.osgi-3.18.300.jar \
	-jar $ECLIPSE/plugins/org.eclipse.equinox.launcher-1.6.400.jar \
	-configuration $ECLIPSE/configuration -data "$WORKSPACE" -consoleLog \
	-application org.briravio.bissap.application "$@"
