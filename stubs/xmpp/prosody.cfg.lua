-- The chat server stand-in (see README): Debian's prosody 0.12 on loopback, run in the foreground,
-- plain SASL without TLS, XEP-0202 time, multi-user chat, and the app's own IQs
-- (mods/mod_app_archive.lua). Accounts are the lines "username password usr_id" of
-- $XMPP_DIR/accounts (mods/mod_auth_app.lua): the backend stand-in writes one at each session it
-- opens, with the session as password, which is what the app signs in with.
-- The port and domains are the app's settings (res/values/message.xml).
-- Start (from the project folder): mkdir -p /tmp/norrovel-xmpp && prosody -F --config "$PWD/stubs/xmpp/prosody.cfg.lua"
local dir = ENV_XMPP_DIR or "/tmp/norrovel-xmpp"
run_as_root = true
data_path = dir
certificates = dir
plugin_paths = { CFG_CONFIGDIR .. "/mods" }
interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
s2s_ports = { }
http_ports = { }
https_ports = { }
log = { { levels = { min = "warn" }, to = "console" } }
authentication = "app"
app_accounts_file = dir .. "/accounts"
app_muc_host = "groupchat.chat.local"
storage = "internal"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
modules_enabled = { "roster", "saslauth", "disco", "ping", "time", "presence", "message", "app_archive" }
modules_disabled = { "s2s", "tls" }
VirtualHost "chat.local"
Component "groupchat.chat.local" "muc"
	muc_room_locking = false
