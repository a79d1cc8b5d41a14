#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each AAR listed in target/aars.txt, puts its classes in
# target/classes, links the app's and the libraries' resources with Debian's aapt, checks that the
# ids aapt gave the app's resources are the ones in the checked-in R.java, and writes Robolectric's
# test config.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
rm -rf "$T/aars" "$T/generated-sources/aapt"
mkdir -p "$T/aars" "$T/classes/com/android/tools" "$T/generated-sources/aapt"

res=()
pkgs=()
for aar in $(tr ':' ' ' < "$T/aars.txt"); do
  d="$T/aars/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt 1 does not read three forms that newer library resources use.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$extra" --min-sdk-version 21 --target-sdk-version 29 \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"

# The checked-in R.java is the app's R: aapt's own copy only serves to check the pinned ids.
mv "$T/generated-sources/aapt/com/nt/tvcastproj/R.java" "$T/aapt-R.java"
ids() {
  awk '/ class /{for(i=1;i<=NF;i++) if($i=="class") c=$(i+1)}
       / int [A-Za-z0-9_]+ ?=/{gsub(/[=;]/," "); print c, $5, $6}' "$1" |
    while read -r c n v; do printf '%s.%s %d\n' "$c" "$n" "$v"; done
}
wrong=$(awk 'NR==FNR{want[$1]=$2; next} ($1 in want) && want[$1]!=$2 && $1 !~ /^(attr|styleable)\./' \
  <(ids src/main/java/com/nt/tvcastproj/R.java) <(ids "$T/aapt-R.java"))
if [ -n "$wrong" ]; then
  echo "aapt gave these resources other ids than R.java (pin them in res/values/public.xml):" >&2
  echo "$wrong" >&2
  exit 1
fi

cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.nt.tvcastproj
EOF
