#!/bin/sh
# Makes the stand-in server's self-signed certificate (for every host name in the hosts file)
# and the trust store the test and start JVMs are given. Never committed: made by each build.
set -e
dir="$1"; hosts="$2"
[ -f "$dir/truststore.p12" ] && [ "$dir/truststore.p12" -nt "$hosts" ] && exit 0
rm -rf "$dir"; mkdir -p "$dir"
san=$(awk '{printf "%sdns:%s", (NR>1?",":""), $2}' "$hosts")
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -dname "CN=stand-in" -ext "san=$san,ip:127.0.0.1" \
  -validity 3650 -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.cer"
keytool -importcert -noprompt -alias standin -file "$dir/server.cer" -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit
