#!/usr/bin/env bash
# Starts the program against the stand-ins of stubs/ (a display is needed: DISPLAY, or Xvfb).
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/start.sh
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP=$(cat target/classpath.txt)
FX=$(tr ':' '\n' <<<"$CP" | grep /org/openjfx/ | paste -sd:)
export FIRESTORE_EMULATOR_HOST=localhost:8080 GOOGLE_CLOUD_PROJECT=demo-backend
exec java -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=stubs/.generated/truststore.jks \
  -Djavax.net.ssl.trustStorePassword=changeit --module-path "$FX" --add-modules javafx.controls,javafx.fxml \
  -cp "target/classes:stubs:$CP" com.telvozo.pos.forms.JRootApp "$@"
