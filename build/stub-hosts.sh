#!/usr/bin/env bash
# Build step: points the code's 14 .example hosts at this machine (a hosts file for -Djdk.net.hosts.file)
# and makes a fresh self-signed certificate naming them all, for the stand-in service's https port.
set -euo pipefail
out=${1:-target}/stub
mkdir -p "$out"
hosts="api-service api backend offers-service payments-host payments-service plans-provider plans-service recharge-api recharge-portal recharge-service service-host service topup-service"
: > "$out/hosts"
san=""
for h in $hosts; do
  echo "127.0.0.1 $h.example" >> "$out/hosts"
  san="$san,dns:$h.example"
done
echo "127.0.0.1 localhost" >> "$out/hosts"
[ -f "$out/truststore.p12" ] && exit 0
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=topup-service.example" \
  -ext "san=${san#,}" -keystore "$out/keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore "$out/keystore.p12" -storepass changeit -file "$out/stub.cer"
keytool -importcert -noprompt -alias stub -file "$out/stub.cer" -keystore "$out/truststore.p12" -storetype PKCS12 -storepass changeit
