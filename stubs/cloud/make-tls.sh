#!/usr/bin/env bash
# Makes the self-signed certificate of the cloud storage replacements (stub.cloud.CloudServer,
# start.js) for every name in stubs/cloud/hosts, in DIR: key.pem + cert.pem (node), server.p12
# (the Java replacements) and truststore.p12 (the app's JVM: -Djavax.net.ssl.trustStore).
# Usage: make-tls.sh DIR   (does nothing when DIR/truststore.p12 is newer than the hosts file)
set -euo pipefail
dir="$1"; here="$(cd "$(dirname "$0")" && pwd)"
[ "$dir/truststore.p12" -nt "$here/hosts" ] && exit 0
rm -f "$dir/truststore.p12"
mkdir -p "$dir"
san=$(grep -v '^#' "$here/hosts" | awk '{for (i = 2; i <= NF; i++) if ($i != "localhost") printf "DNS:%s,", $i}')
san="${san}DNS:*.egnyte.com,DNS:*.sharefile.com,DNS:*.sf-api.com,DNS:*.okta.com,DNS:*.s3.amazonaws.com,DNS:localhost,IP:127.0.0.1"
openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=FotoIN cloud replacements" \
  -addext "subjectAltName=$san" -keyout "$dir/key.pem" -out "$dir/cert.pem" 2>/dev/null
openssl pkcs12 -export -in "$dir/cert.pem" -inkey "$dir/key.pem" -name cloud -passout pass:changeit -out "$dir/server.p12"
keytool -importcert -noprompt -alias cloud -file "$dir/cert.pem" -keystore "$dir/truststore.p12" \
  -storetype PKCS12 -storepass changeit >/dev/null 2>&1
