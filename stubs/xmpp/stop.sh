#!/usr/bin/env bash
# Stops the XMPP server that start.sh started, by the pids it wrote (ejabberd's, then the epmd it left).
set -uo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
dir="$(cd "$here/../.." && pwd)/target/xmpp"
for name in ejabberd epmd; do
	pidfile="$dir/$name.pid"
	[ -f "$pidfile" ] || continue
	pid="$(cat "$pidfile")"
	if [ -n "$pid" ] && kill "$pid" 2>/dev/null; then
		for i in $(seq 1 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.5; done
	fi
	rm -f "$pidfile"
done
