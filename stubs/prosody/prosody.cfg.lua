-- XMPP server for the app and the set-top-box stand-in (Debian's prosody), on this machine only.
-- start.sh fills in RUN_DIR and starts it.
run_as_root = true
pidfile = "RUN_DIR/prosody.pid"
data_path = "RUN_DIR/data"
plugin_paths = { }
interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
s2s_ports = { }
modules_enabled = { "roster"; "saslauth"; "disco"; "register"; "ping"; "offline" }
modules_disabled = { "s2s"; "tls" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
authentication = "internal_plain"
storage = "internal"
log = { info = "RUN_DIR/prosody.log" }
VirtualHost "stb.test"
