#!/bin/bash
# Starts the program: builds it, then runs the app under Robolectric (Android's host here) with
# the stand-in server and the engine console reading commands from standard input.
set -e
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests test-compile >&2 </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
  -Djavax.net.ssl.trustStore=target/tls/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -Dstandin.keystore=target/tls/server.p12 \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" console.ConsoleMain
