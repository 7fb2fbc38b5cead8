#!/bin/bash
# Prepares AAR dependencies for a plain-Maven build (run by exec-maven-plugin at generate-sources):
#  1. unzips each AAR copied by maven-dependency-plugin into target/aars/{main,test}
#  2. puts classes.jar (+ libs/*.jar) of main AARs into target/classes, of test AARs into target/test-classes
#  3. copies AAR res/ with fixes aapt v1 needs, then runs aapt v1 -> target/resources.ap_ + R.java
set -euo pipefail
BASE=$1; T=$2; FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
WORK=$T/aar; RES=$T/aar-res; GEN=$T/generated-sources/aapt
rm -rf "$WORK" "$RES" "$GEN"; mkdir -p "$WORK" "$RES" "$GEN" "$T/classes" "$T/test-classes"
PKGS=()
extract() { # $1=aar file $2=class output dir
  local n; n=$(basename "$1" .aar); mkdir -p "$WORK/$n"; unzip -q -o "$1" -d "$WORK/$n"
  [ -f "$WORK/$n/classes.jar" ] && unzip -q -o "$WORK/$n/classes.jar" -d "$2"
  if [ -d "$WORK/$n/libs" ]; then for j in "$WORK/$n"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done; fi
  rm -f "$2/META-INF/MANIFEST.MF"; return 0
}
for a in "$T"/aars/test/*.aar; do [ -f "$a" ] && extract "$a" "$T/test-classes"; done
for a in "$T"/aars/main/*.aar; do
  [ -f "$a" ] || continue
  n=$(basename "$a" .aar); extract "$a" "$T/classes"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$WORK/$n/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
  if [ -d "$WORK/$n/res" ] && [ -n "$(ls -A "$WORK/$n/res")" ]; then
    cp -r "$WORK/$n/res" "$RES/$n"
  fi
done
# aapt v1 fixes (see tools/aarres.py)
python3 "$BASE/tools/aarres.py" "$RES"
# -S order: project res first (wins), then AARs: the ones listed first win on clashes
ORDER="material preference appcompat appcompat-resources recyclerview fragment activity core"
SARGS=(-S "$BASE/src/main/res")
for n in $ORDER; do [ -d "$RES/$n" ] && SARGS+=(-S "$RES/$n"); done
for d in "$RES"/*; do n=$(basename "$d"); case " $ORDER " in *" $n "*) ;; *) SARGS+=(-S "$d");; esac; done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
# stdout+stderr filtered: aapt prints harmless ResTable warnings for the AARs' resources
set +e
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${SARGS[@]}" -J "$GEN" --custom-package "${CUSTOM_PACKAGE:-com.jaltavio.aaptgen}" --extra-packages "$EXTRA" \
  -F "$T/resources.ap_" 2>&1 \
  | grep -v -E 'is beyond type entryCount|ResTable_typeSpec entry count inconsistent|is larger than entry count|Package not found for resource #0101'
rc=${PIPESTATUS[0]}; set -e
[ "$rc" -eq 0 ] || { echo "aapt failed ($rc)" >&2; exit "$rc"; }
echo "android-res.sh: $(ls "$T"/aars/main | wc -l) AARs, $(find "$GEN" -name R.java | wc -l) R.java, $(stat -c %s "$T/resources.ap_") bytes resources.ap_"
