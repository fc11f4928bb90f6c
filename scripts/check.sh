#!/bin/bash
# Compiles the whole of src/main/java (less the R tables) with stubs/ and the generated R on the
# project's class path, and counts the errors per package. Usage: scripts/check.sh [outdir]
cd "$(dirname "$0")/.."
OUT=${1:-target/check}
mkdir -p "$OUT/classes"
[ -f target/cp.txt ] || mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
find src/main/java stubs target/generated-sources/r -name '*.java' 2>/dev/null \
  | grep -v -E '/R\$[a-z]+\.java$' | grep -v -E '^src/main/java/.*/R\.java$' > "$OUT/files.txt"
javac -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -d "$OUT/classes" \
  -cp "target/classes:$(cat target/cp.txt)" @"$OUT/files.txt" > "$OUT/errors.txt" 2>&1
grep -E '^[^ ].*\.java:[0-9]+: error' "$OUT/errors.txt" | cut -d: -f1 | sort | uniq -c | sort -rn > "$OUT/per-file.txt"
awk '{n=$2; sub(/\/[^\/]*$/,"",n); c[n]+=$1} END {for (k in c) print c[k], k}' "$OUT/per-file.txt" | sort -rn > "$OUT/per-package.txt"
echo "errors: $(awk '{s+=$1} END {print s+0}' "$OUT/per-file.txt") in $(wc -l < "$OUT/per-file.txt") files; see $OUT/per-package.txt"
