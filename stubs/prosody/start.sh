#!/usr/bin/env bash
# Starts Prosody (the XMPP server the app and the set-top-box stand-in talk through) in the
# background on 127.0.0.1:15222, unless it already listens there. Run from anywhere.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
run=$here/../../target/prosody
if (exec 3<>/dev/tcp/127.0.0.1/15222) 2>/dev/null; then exit 0; fi
mkdir -p "$run/data" "$run/certs"
sed "s#RUN_DIR#$run#g" "$here/prosody.cfg.lua" > "$run/prosody.cfg.lua"
prosody -F --config "$run/prosody.cfg.lua" > "$run/stdout.log" 2>&1 &
for i in $(seq 1 50); do
  (exec 3<>/dev/tcp/127.0.0.1/15222) 2>/dev/null && exit 0
  sleep 0.2
done
echo "prosody did not start; see $run" >&2; exit 1
