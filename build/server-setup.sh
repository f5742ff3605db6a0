#!/usr/bin/env bash
# Points the app's JVM at the replacement server: a hosts file with every host named in a URL under
# src/main, and a certificate for those names (server key store + the app's trust store).
set -e
T=$PWD/target
hosts=$(grep -rhoE 'https?://[a-zA-Z0-9.-]+' src/main | sed 's|.*://||' | grep -v '^schemas\.android\.com$' | sort -u)
echo "127.0.0.1 localhost $(echo $hosts)" > "$T/hosts"
[ -f "$T/server.p12" ] && exit 0
san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=carrier-server \
  -ext "SAN=${san}dns:localhost,ip:127.0.0.1" -keystore "$T/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore "$T/server.p12" -storepass changeit -file "$T/server.cer"
keytool -importcert -noprompt -alias server -file "$T/server.cer" -keystore "$T/truststore.p12" -storetype PKCS12 -storepass changeit
