#!/usr/bin/env bash
# Starts the chat's XMPP server (Debian's ejabberd, host xmpp.example on 127.0.0.1:5222) for the tests and the
# start: installs ejabberd if needed, makes the TLS certificate, the JVM truststore and the offline module in
# target/xmpp/ once, then starts ejabberd with private config, spool and logs there and waits for port 5222.
# stop.sh stops what this started. Tests read target/xmpp/truststore.jks (password "valderex").
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
dir="$(cd "$here/../.." && pwd)/target/xmpp"
mkdir -p "$dir/ebin" "$dir/spool" "$dir/logs"

if ! command -v ejabberdctl >/dev/null; then
	export DEBIAN_FRONTEND=noninteractive
	apt-get update -qq
	apt-get install -y -qq --no-install-recommends ejabberd >/dev/null
	# The package may start its own server (with the system's config); only ours must run.
	service ejabberd stop >/dev/null 2>&1 || true
fi

if [ ! -f "$dir/xmpp.example.pem" ]; then
	openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=xmpp.example" \
		-addext "subjectAltName=DNS:xmpp.example" -keyout "$dir/key.pem" -out "$dir/cert.pem" 2>/dev/null
	cat "$dir/cert.pem" "$dir/key.pem" > "$dir/xmpp.example.pem"
	rm -f "$dir/truststore.jks"
fi
if [ ! -f "$dir/truststore.jks" ]; then
	keytool -importcert -noprompt -alias xmpp.example -file "$dir/cert.pem" \
		-keystore "$dir/truststore.jks" -storetype JKS -storepass valderex >/dev/null
fi
if [ ! -f "$dir/ebin/mod_flex_offline.beam" ] || [ "$here/mod_flex_offline.erl" -nt "$dir/ebin/mod_flex_offline.beam" ]; then
	include="$(ls -d /usr/lib/erlang/lib/p1_xmpp-*/include | head -n 1)"
	erlc -I "$include" -o "$dir/ebin" "$here/mod_flex_offline.erl" 2>&1 | grep -v "behaviour gen_mod undefined\|^%\|^$" || true
fi
sed "s|@XMPP_DIR@|$dir|g" "$here/ejabberd.yml" > "$dir/ejabberd.yml"

ctl=(ejabberdctl --config-dir "$here" --ctl-config "$here/ejabberdctl.cfg" --config "$dir/ejabberd.yml" \
	--spool "$dir/spool" --logs "$dir/logs")
if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
	echo "port 5222 already accepts: not starting another server"
	exit 0
fi
epmd_before="$(pidof epmd || true)"
"${ctl[@]}" start
for i in $(seq 1 60); do
	if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/5280) 2>/dev/null; then
		# Erlang started epmd for this node if none ran before: stop.sh ends it too.
		[ -n "$epmd_before" ] || pidof epmd > "$dir/epmd.pid" || true
		echo "ejabberd is up (pid $(cat "$dir/ejabberd.pid" 2>/dev/null))"
		exit 0
	fi
	if grep -q "Failed to start ejabberd" "$dir/logs/ejabberd.log" 2>/dev/null; then
		break
	fi
	sleep 1
done
echo "ejabberd did not start; see $dir/logs/ejabberd.log" >&2
tail -n 30 "$dir/logs/ejabberd.log" >&2 || true
exit 1
