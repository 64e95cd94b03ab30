#!/usr/bin/env bash
# Developer aid: compiles every source file (all but com/pelridor/** and android/databinding/DataBinderMapper.java,
# whatever the pom excludes) into a scratch folder and writes javac's errors to target/check/errors.txt.
# Needs one `mvn compile` first (for target/cp.txt, the AARs' classes and R.java).
# Usage: bash build/check.sh [OUTDIR]   (default target/check)
set -uo pipefail
cd "$(dirname "$0")/.."
out=$(mktemp -d)
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
cp="target/classes-aar:$(tr ':' '\n' < target/cp.txt | grep -v '\.aar$' | paste -sd:)"
find src/main/java stubs target/generated-sources/r -name '*.java' | grep -v -e '/com/pelridor/' -e 'android/databinding/DataBinderMapper.java' > "$out/files"
o=${1:-target/check}; mkdir -p "$o"
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 100000 -J-Xmx4g -cp "$cp" -d "$out/classes" @"$out/files" > "$o/errors.txt" 2>&1
grep -oE '^[^ ]+\.java:[0-9]+: error' "$o/errors.txt" | cut -d: -f1 | sort | uniq -c | sort -rn > "$o/files.txt"
echo "$(grep -c ': error' "$o/errors.txt") errors in $(wc -l < "$o/files.txt") files ($o/errors.txt, files.txt)"
rm -rf "$out"
