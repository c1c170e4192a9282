#!/usr/bin/env python3
"""Copies src/main/res to target/res and pins every resource it defines to the number R.java gives.

Writes target/res/values/ids.xml (each @+id used in the res files) and target/res/values/public.xml
(<public type name id> per resource), so aapt builds a package whose ids match the R.java of the
first commit. A resource that R.java does not name stops the build.
"""
import os, re, shutil, sys
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC, OUT = os.path.join(ROOT, 'src/main/res'), os.path.join(ROOT, 'target/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/alritix/kunyi/R.java')
VALUE_TYPES = {'color': 'color', 'string': 'string', 'style': 'style', 'attr': 'attr', 'dimen': 'dimen',
               'array': 'array', 'string-array': 'array', 'integer-array': 'array'}

ids, cls = {}, None
for line in open(R_JAVA, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        cls = m.group(1)
    m = re.match(r'\s*public static final int (\w+)\s*=\s*(-?\d+);', line)
    if m and cls != 'styleable':
        ids[(cls, m.group(1))] = int(m.group(2))

shutil.rmtree(OUT, ignore_errors=True)
shutil.copytree(SRC, OUT)

found, new_ids = set(), set()
for d in sorted(os.listdir(OUT)):
    kind = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(OUT, d))):
        path = os.path.join(OUT, d, f)
        if f.endswith('.xml'):
            new_ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
        if kind != 'values':
            found.add((kind, f.split('.')[0]))
            continue
        for e in ET.parse(path).getroot():
            if e.tag == 'item' and e.get('type') == 'id':
                found.add(('id', e.get('name')))
            elif e.tag == 'declare-styleable':
                found.update(('attr', a.get('name')) for a in e if not a.get('name').startswith('android:'))
            elif e.tag in VALUE_TYPES:
                found.add((VALUE_TYPES[e.tag], e.get('name')))

with open(os.path.join(OUT, 'values/ids.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    f.writelines('    <item type="id" name="%s"/>\n' % n for n in sorted(new_ids - {n for t, n in found if t == 'id'}))
    f.write('</resources>\n')
found.update(('id', n) for n in new_ids)

missing = sorted('%s/%s' % k for k in found if (k[0], k[1].replace('.', '_')) not in ids)
if missing:
    sys.exit('gen_public: not in R.java: ' + ', '.join(missing))
with open(os.path.join(OUT, 'values/public.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n in sorted(found):
        f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, ids[(t, n.replace('.', '_'))]))
    f.write('</resources>\n')
print('gen_public: %d resources pinned to R.java' % len(found))
