#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (target/classes, test AARs: target/test-classes), and makes R with Debian's aapt from the app's
# res/ and the AARs' res/. Run by maven-antrun-plugin in generate-sources.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
RES=$T/res
mkdir -p $T/classes $T/test-classes $GEN $RES $T/aar
STAMP=$T/aar/.stamp
if [ ! -f $STAMP ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer $STAMP 2>/dev/null | head -1)" ]; then
  RESARGS=()
  for scope in main test; do
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for a in $T/aars/$scope/*.aar; do
      [ -f "$a" ] || continue
      n=$(basename "$a" .aar); d=$T/aar/$n
      if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; done
        if [ -d "$d/res" ]; then
          # aapt v1 does not take some AAPT2-only syntax: rewrite it
          find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; /<attr[^>]*name="android:/ s# format="[^"]*"##' {} +
          find "$d/res" -name '*.xml' \( -path '*layout*' -o -path '*/xml*' \) -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
      fi
      [ $scope = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RESARGS+=(-S "$d/res")
    done
  done
  rm -rf $GEN/*
  ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
  aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${RESARGS[@]}" "${ASSETS[@]}" -I $FW -J $GEN -F $RES/resources.ap_ --output-text-symbols $RES
  # each library's R points at the app's R for the names in its own R.txt
  python3 - "$T/aar" "$GEN" "$RES" <<'PY'
import os, re, sys
aars, gen, res = sys.argv[1], sys.argv[2], sys.argv[3]
have = set(tuple(l.split()[1:3]) for l in open(os.path.join(res, 'R.txt')))
pkgs = {}
for n in sorted(os.listdir(aars)):
    d = os.path.join(aars, n)
    rtxt, man = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
    if not os.path.isfile(rtxt) or not os.path.isfile(man):
        continue
    pkg = re.search(r'package="([^"]+)"', open(man).read()).group(1)
    types = pkgs.setdefault(pkg, {})
    for line in open(rtxt):
        p = line.split()
        if len(p) >= 3 and (p[1], p[2]) in have:
            types.setdefault(p[1], set()).add((p[0], p[2]))
for pkg, types in pkgs.items():
    body = []
    for t in sorted(types):
        body.append('  public static final class %s {' % t)
        for kind, name in sorted(types[t], key=lambda x: x[1]):
            body.append('    public static final %s %s = com.sg.brarevex.R.%s.%s;' % (kind, name, t, name))
        body.append('  }')
    path = os.path.join(gen, *pkg.split('.'))
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n%s\n}\n' % (pkg, '\n'.join(body)))
PY
  touch $STAMP
fi
