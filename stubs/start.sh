#!/usr/bin/env bash
# Starts the local stand-ins (Firestore emulator on 8080, StandIn.java on 443/80); idempotent. Usage: bash stubs/start.sh
set -euo pipefail
S="$(cd "$(dirname "$0")" && pwd)"
GEN="$S/.generated"; DATA="${STUBS_DATA:-$S/.data}"; PW=changeit
mkdir -p "$GEN" "$DATA/storage/pos-backend.example" "$DATA/sentry"
up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

[ -d "$S/node_modules" ] || (cd "$S" && npm ci --no-audit --no-fund)

if [ ! -f "$GEN/truststore.jks" ]; then
  rm -f "$GEN/keystore.p12" "$GEN/standin.crt"
  keytool -genkeypair -noprompt -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext SAN=dns:storage.googleapis.com,dns:oauth2.googleapis.com,dns:licensing.example,dns:sentry.example \
    -storetype PKCS12 -keystore "$GEN/keystore.p12" -storepass $PW -keypass $PW
  keytool -exportcert -alias standin -keystore "$GEN/keystore.p12" -storepass $PW -file "$GEN/standin.crt"
  keytool -importcert -noprompt -alias standin -file "$GEN/standin.crt" -storetype JKS -keystore "$GEN/truststore.jks" -storepass $PW
fi

if up 8080; then echo "port 8080 already answers: Firestore emulator not started"
else nohup node "$S/firestore.js" >"$GEN/firestore.log" 2>&1 & echo "started Firestore emulator (pid $!, log $GEN/firestore.log)"; fi
if up 443 || up 80; then echo "port 443/80 already answers: StandIn not started"
else nohup java "$S/StandIn.java" "$DATA" "$GEN/keystore.p12" $PW >"$GEN/standin.log" 2>&1 & echo "started StandIn (pid $!, log $GEN/standin.log, data $DATA)"; fi

for p in 8080 443 80; do
  for _ in $(seq 120); do up $p && break; sleep 0.5; done
  up $p || { echo "port $p does not answer"; exit 1; }
done
cat <<MSG
stand-ins ready. Use with the program and tests:
  JVM flags: -Djdk.net.hosts.file=$S/hosts -Djavax.net.ssl.trustStore=$GEN/truststore.jks -Djavax.net.ssl.trustStorePassword=$PW
  env: FIRESTORE_EMULATOR_HOST=localhost:8080 GOOGLE_CLOUD_PROJECT=demo-backend
  storage objects: $DATA/storage/<bucket>/<object name>; Sentry events: $DATA/sentry/<event_id>.json
MSG
