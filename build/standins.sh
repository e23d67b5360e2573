#!/usr/bin/env bash
# Starts the stand-ins the app talks to (HTTPS server, MQTT broker, units) on this machine, after
# making their certificate, a trust store holding it and a hosts file that points the code's
# placeholder hosts at 127.0.0.1. `build/standins.sh stop` ends them.
set -e
cd "$(dirname "$0")/.."
dir=target/standins; pidf=$dir/pid
if [ "$1" = stop ]; then
  [ -f $pidf ] && p=$(cat $pidf) && kill $p 2>/dev/null && while kill -0 $p 2>/dev/null; do sleep 1; done
  rm -f $pidf; exit 0
fi
hosts="api.example app-server.example app.example broker.example cloud.example firmware.example hvac.example
 iot.example ip.example mqtt-broker.example mqtt.example server.example service.example update.example www.brand-site.example"
mkdir -p $dir
if [ ! -f $dir/trust.jks ]; then
  san=$(for h in $hosts; do printf 'dns:%s,' $h; done)dns:localhost
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=$san" -keystore $dir/server.jks -storepass changeit -keypass changeit -noprompt
  keytool -exportcert -alias standin -keystore $dir/server.jks -storepass changeit -file $dir/standin.crt
  cp "$(dirname "$(dirname "$(readlink -f "$(which java)")")")"/lib/security/cacerts $dir/trust.jks
  chmod u+w $dir/trust.jks
  keytool -importcert -alias standin -file $dir/standin.crt -keystore $dir/trust.jks -storepass changeit -noprompt
fi
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > $dir/hosts
if [ -f $pidf ] && kill -0 "$(cat $pidf)" 2>/dev/null; then exit 0; fi
mvn -q -B -f stubs/server/pom.xml package -DskipTests
java -Djdk.net.hosts.file=$dir/hosts -Djavax.net.ssl.trustStore=$dir/trust.jks \
  -cp "stubs/server/target/standins-1.0.jar:stubs/server/target/lib/*" standin.Main $dir/server.jks $dir/data \
  > $dir/standins.log 2>&1 &
echo $! > $pidf
for i in $(seq 1 60); do grep -q "stand-ins ready" $dir/standins.log && exit 0; sleep 1; done
cat $dir/standins.log; exit 1
