#!/bin/bash
# Starts the chat server stand-in (prosody, see prosody.cfg.lua) in the background on
# 127.0.0.1:5222 and creates the test accounts. Usage: stubs/prosody/start.sh [user:password ...]
# Defaults create chattest1:pass1 and chattest2:pass2. Stop: kill "$(cat target/prosody/prosody.pid)".
set -e
cd "$(dirname "$0")/../.."
DATA="$PWD/target/prosody"
mkdir -p "$DATA"
CFG="$DATA/prosody.cfg.lua"
sed "s#@DATA@#$DATA#g" stubs/prosody/prosody.cfg.lua > "$CFG"
if [ -f "$DATA/prosody.pid" ] && kill -0 "$(cat "$DATA/prosody.pid")" 2>/dev/null; then
	echo "prosody already running (pid $(cat "$DATA/prosody.pid"))"
else
	nohup prosody --config "$CFG" > "$DATA/stdout.log" 2>&1 &
	echo $! > "$DATA/prosody.pid"
	for i in $(seq 1 50); do
		(exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && break
		sleep 0.2
	done
fi
ACCOUNTS=("$@")
[ ${#ACCOUNTS[@]} -eq 0 ] && ACCOUNTS=(chattest1:pass1 chattest2:pass2)
for acc in "${ACCOUNTS[@]}"; do
	user=${acc%%:*}; pass=${acc#*:}
	# internal_plain keeps one file per account; prosody reads it at each login.
	mkdir -p "$DATA/localhost/accounts"
	printf 'return {\n\t["password"] = "%s";\n};\n' "$pass" > "$DATA/localhost/accounts/$user.dat"
done
echo "prosody on 127.0.0.1:5222, domain localhost, data $DATA"
