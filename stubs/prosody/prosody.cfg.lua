-- Stand-in for the app's chat server: a local prosody (Debian package) on 127.0.0.1:5222.
-- Domain "localhost" (AppConfig's chat domain setting must name it), MUC rooms under
-- "conference.localhost" (the code joins room "public" there), no TLS, plain SASL allowed
-- (Smack 4.0.7 logs in with PLAIN). Data, pid and log live under target/prosody/ of the
-- project; start.sh writes the absolute path in place of @DATA@. Accounts: start.sh creates the test ones,
-- the gateway stand-in may create more with prosodyctl or in-band registration.

data_path = "@DATA@"
pidfile = "@DATA@/prosody.pid"
log = { info = "@DATA@/prosody.log"; error = "@DATA@/prosody.err" }
daemonize = false

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }
admin_interfaces = { }

modules_enabled = {
	"roster"; "saslauth"; "disco"; "ping"; "offline"; "register";
}
modules_disabled = { "s2s"; "tls"; "http"; "admin_telnet"; "c2s_bidi"; "posix" }
certificates = "@DATA@"

allow_registration = true
min_seconds_between_registrations = 0
c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

VirtualHost "localhost"

Component "conference.localhost" "muc"
	restrict_room_creation = false
	muc_room_default_public = true
	muc_room_default_persistent = true
	-- a new room is open at once (the app joins "public" and never configures it)
	muc_room_locking = false
