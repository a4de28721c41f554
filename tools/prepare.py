#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Links every source file of the source roots that left-out.txt does not name into target/src,
   where kotlinc and javac compile them.
2. Unpacks each AAR that Maven resolved (target/aars.txt): classes.jar, libs/*.jar and
   META-INF/*.kotlin_module into target/classes; a copy of its res/ rewritten for Debian's aapt 1.
3. Runs aapt over the app's resources and the AARs' (app first), writing target/resources.ap_,
   and compiles the R classes from the symbols it assigned: the app's package and the module
   packages of tools/r-packages.txt get every symbol, each AAR's package the names of its own R.txt.
"""
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
SOURCE_ROOTS = ['001_com/src/main/java', '002_overlay/src/main/java', 'stubs']
APP = '001_com/src/main'
APP_PACKAGE = 'com.ixlalor.note'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
LSTAR = 0x01010647
LSTAR_KEY = ('styleable', 'ColorStateListItem_android_lStar')


def read_list(path):
    """Lines of a list file, without '#' comments and blank lines; the first field of each."""
    items = []
    if os.path.exists(path):
        for line in open(path, encoding='utf-8'):
            line = line.split('#', 1)[0].strip()
            if line:
                items.append(line.split()[0])
    return items


def link_sources():
    left_out = set(read_list(os.path.join(ROOT, 'left-out.txt')))
    out = os.path.join(TARGET, 'src')
    shutil.rmtree(out, ignore_errors=True)
    seen = {}
    for root in SOURCE_ROOTS:
        base = os.path.join(ROOT, root)
        for dirpath, _, files in os.walk(base):
            for name in files:
                if not name.endswith(('.kt', '.java')):
                    continue
                full = os.path.join(dirpath, name)
                rel_repo = os.path.relpath(full, ROOT)
                if rel_repo in left_out:
                    continue
                rel = os.path.relpath(full, base)
                if rel in seen:
                    sys.exit(f'prepare: {rel_repo} and {seen[rel]} share the path {rel} in target/src')
                seen[rel] = rel_repo
                dest = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                os.link(full, dest)
    print(f'prepare: {len(seen)} source files in target/src, {len(left_out)} left out')


# ---------------------------------------------------------------- AARs

def aar_paths():
    listing = os.path.join(TARGET, 'aars.txt')
    text = open(listing).read().strip() if os.path.exists(listing) else ''
    return [p for p in text.split(os.pathsep) if p]


def unpack_classes(aar, zf):
    classes = os.path.join(TARGET, 'classes')
    for entry in zf.namelist():
        if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
            with zf.open(entry) as inner, zipfile.ZipFile(inner) as jar:
                for member in jar.namelist():
                    if member.endswith('/') or member == 'META-INF/MANIFEST.MF':
                        continue
                    if member.startswith('META-INF/') and not member.endswith('.kotlin_module'):
                        continue
                    jar.extract(member, classes)


API_DIR = re.compile(r'-v(\d+)(?:-|$)')
MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)


def skipped_dir(name):
    m = API_DIR.search(name)
    return bool(m) and int(m.group(1)) >= 30


def rewrite_values(text, macros):
    text = MACRO.sub('', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr\s[^>]*name="android:[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    text = re.sub(r'<attr\s+name="android:lStar"\s*/>', '', text)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
    for name, value in macros.items():
        text = text.replace('@macro/' + name, value)
    return text


def rewrite_other(text, macros):
    text = text.replace('"@id/', '"@+id/')
    text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
    for name, value in macros.items():
        text = text.replace('@macro/' + name, value)
    return text


def copy_res(zf, dest):
    entries = [e for e in zf.namelist() if e.startswith('res/') and not e.endswith('/')]
    macros = {}
    for e in entries:
        if e.startswith('res/values') and e.endswith('.xml'):
            for m in MACRO.finditer(zf.read(e).decode('utf-8')):
                macros[m.group(1)] = m.group(2).strip()
    for e in entries:
        parts = e.split('/')
        if len(parts) != 3 or skipped_dir(parts[1]):
            continue
        data = zf.read(e)
        if e.endswith('.xml'):
            text = data.decode('utf-8')
            text = rewrite_values(text, macros) if parts[1].startswith('values') else rewrite_other(text, macros)
            data = text.encode('utf-8')
        path = os.path.join(dest, parts[1], parts[2])
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as f:
            f.write(data)
    return bool(entries)


def unpack_aars():
    """Returns [(package, res dir or None, R.txt text)] for each AAR."""
    libs = []
    stamp_dir = os.path.join(TARGET, 'aar-stamps')
    os.makedirs(stamp_dir, exist_ok=True)
    for aar in aar_paths():
        name = os.path.basename(aar)[:-4]
        res_dir = os.path.join(TARGET, 'aar-res', name)
        stamp = os.path.join(stamp_dir, name)
        with zipfile.ZipFile(aar) as zf:
            manifest = zf.read('AndroidManifest.xml').decode('utf-8')
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            r_txt = zf.read('R.txt').decode('utf-8') if 'R.txt' in zf.namelist() else ''
            if not os.path.exists(stamp):
                unpack_classes(aar, zf)
                shutil.rmtree(res_dir, ignore_errors=True)
                copy_res(zf, res_dir)
                open(stamp, 'w').close()
        libs.append((package, res_dir if os.path.isdir(res_dir) else None, r_txt))
    return libs


# ---------------------------------------------------------------- aapt and R

def run_aapt(libs):
    gen = os.path.join(TARGET, 'aapt-gen')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(TARGET, 'AndroidManifest.xml')
    shutil.copy(os.path.join(ROOT, APP, 'AndroidManifest.xml'), manifest)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-I', FRAMEWORK, '-J', gen, '--output-text-symbols', gen,
           '-F', os.path.join(TARGET, 'resources.ap_')]
    for res in [os.path.join(ROOT, APP, 'res')] + [r for _, r, _ in libs if r]:
        if os.path.isdir(res):
            cmd += ['-S', res]
    assets = os.path.join(ROOT, APP, 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    proc = subprocess.run(cmd, capture_output=True, text=True)
    if proc.returncode != 0:
        sys.stderr.write(proc.stdout + proc.stderr)
        sys.exit('prepare: aapt failed')
    symbols = open(os.path.join(gen, 'R.txt')).read()
    if trade_needed(symbols):
        trade_apk(os.path.join(TARGET, 'resources.ap_'))
        symbols = trade_symbols(symbols)
    return symbols


# ---------------------------------------------------------------- attr and anim type ids

TYPE_TRADE = {0x01: 0x04, 0x04: 0x01}
REFERENCE_TYPES = (0x01, 0x02, 0x07, 0x08)   # Res_value reference, attribute, dynamic reference, dynamic attribute


def traded(value):
    if value >> 24 == 0x7f and (value >> 16) & 0xff in TYPE_TRADE:
        return (value & 0xff00ffff) | (TYPE_TRADE[(value >> 16) & 0xff] << 16)
    return value


def trade_needed(symbols):
    """True when aapt put attr at 0x01 and public.xml pinned anim at 0x04."""
    types = {}
    for line in symbols.splitlines():
        m = re.match(r'int (attr|anim) \w+ 0x7f(..)', line)
        if m:
            types[m.group(1)] = int(m.group(2), 16)
    return types.get('attr') == 0x01 and types.get('anim') == 0x04


def trade_value(buf, pos):
    """Res_value at pos: size(2) res0(1) dataType(1) data(4)."""
    if buf[pos + 3] in REFERENCE_TYPES:
        struct.pack_into('<I', buf, pos + 4, traded(struct.unpack_from('<I', buf, pos + 4)[0]))


def trade_arsc(buf):
    _, header_size, _ = struct.unpack_from('<HHI', buf, 0)
    pos = header_size
    while pos < len(buf):
        ctype, _, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0200:
            trade_package(buf, pos, csize)
        pos += csize


def trade_package(buf, start, size):
    _, header_size, _ = struct.unpack_from('<HHI', buf, start)
    type_strings = struct.unpack_from('<I', buf, start + 268)[0]
    pool = start + type_strings
    _, pool_header, _, count, _, flags = struct.unpack_from('<HHIIII', buf, pool)
    offsets = pool + pool_header
    for a, b in TYPE_TRADE.items():
        if a < b and b <= count:
            oa, ob = struct.unpack_from('<II', buf, offsets + 4 * (a - 1))[0], struct.unpack_from('<I', buf, offsets + 4 * (b - 1))[0]
            struct.pack_into('<I', buf, offsets + 4 * (a - 1), ob)
            struct.pack_into('<I', buf, offsets + 4 * (b - 1), oa)
    struct.pack_into('<I', buf, pool + 16, flags & ~1)   # no longer sorted
    pos = start + header_size
    while pos < start + size:
        ctype, cheader, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype in (0x0201, 0x0202):
            tid = buf[pos + 8]
            buf[pos + 8] = TYPE_TRADE.get(tid, tid)
        if ctype == 0x0201:
            count, entries_start = struct.unpack_from('<II', buf, pos + 12)
            for i in range(count):
                off = struct.unpack_from('<I', buf, pos + cheader + 4 * i)[0]
                if off == 0xffffffff:
                    continue
                entry = pos + entries_start + off
                esize, eflags = struct.unpack_from('<HH', buf, entry)
                if eflags & 0x0001:
                    parent, n = struct.unpack_from('<II', buf, entry + 8)
                    struct.pack_into('<I', buf, entry + 8, traded(parent))
                    item = entry + esize
                    for _ in range(n):
                        struct.pack_into('<I', buf, item, traded(struct.unpack_from('<I', buf, item)[0]))
                        trade_value(buf, item + 4)
                        item += 12
                else:
                    trade_value(buf, entry + esize)
        pos += csize


def trade_xml(buf):
    _, header_size, total = struct.unpack_from('<HHI', buf, 0)
    pos = header_size
    while pos < total:
        ctype, cheader, csize = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0180:
            for p in range(pos + cheader, pos + csize, 4):
                struct.pack_into('<I', buf, p, traded(struct.unpack_from('<I', buf, p)[0]))
        elif ctype == 0x0102:
            ext = pos + cheader
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(attr_count):
                trade_value(buf, ext + attr_start + i * attr_size + 12)
        elif ctype == 0x0104:
            trade_value(buf, pos + cheader + 4)
        pos += csize


def trade_apk(path):
    tmp = path + '.tmp'
    with zipfile.ZipFile(path) as src, zipfile.ZipFile(tmp, 'w') as dst:
        for info in src.infolist():
            data = bytearray(src.read(info))
            if info.filename == 'resources.arsc':
                trade_arsc(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                trade_xml(data)
            dst.writestr(info, bytes(data))
    os.replace(tmp, path)


def trade_symbols(text):
    return re.sub(r'0x7f0[14][0-9a-fA-F]{4}', lambda m: '0x%08x' % traded(int(m.group(0), 16)), text)


def parse_symbols(text):
    """{(type, name): (java type, value text)} in file order."""
    table = {}
    for line in text.splitlines():
        m = re.match(r'(int\[\]|int) (\w+) (\w+) (.*)', line.strip())
        if m:
            table[(m.group(2), m.group(3))] = (m.group(1), m.group(4).strip())
    return table


def put_back_lstar(table):
    """aapt 1 reads API 29's framework, which lacks android:lStar: give it back its place in ColorStateListItem."""
    key = ('styleable', 'ColorStateListItem')
    if key not in table:
        return
    ids = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', table[key][1])]
    pos = sum(1 for v in ids if v < LSTAR)
    ids.insert(pos, LSTAR)
    table[key] = ('int[]', '{ ' + ', '.join('0x%08x' % v for v in ids) + ' }')
    for (rtype, name), (jtype, value) in list(table.items()):
        if rtype == 'styleable' and jtype == 'int' and name.startswith('ColorStateListItem_') and int(value) >= pos:
            table[(rtype, name)] = (jtype, str(int(value) + 1))
    table[LSTAR_KEY] = ('int', str(pos))


def write_r(package, table, names, out):
    by_type = {}
    for key in names:
        if key in table:
            by_type.setdefault(key[0], []).append((key[1],) + table[key])
    lines = [f'package {package};', '', 'public final class R {', '  private R() {}']
    for rtype in sorted(by_type):
        lines.append(f'  public static final class {rtype} {{')
        lines.append(f'    private {rtype}() {{}}')
        for name, jtype, value in by_type[rtype]:
            lines.append(f'    public static final {jtype} {name} = {value};')
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('\n'.join(lines) + '\n')
    return path


def write_r_classes(libs, symbols):
    table = parse_symbols(symbols)
    put_back_lstar(table)
    out = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(out, ignore_errors=True)
    everything = list(table)
    files = {}
    for package in [APP_PACKAGE] + read_list(os.path.join(ROOT, 'tools', 'r-packages.txt')):
        files[package] = write_r(package, table, everything, out)
    for package, _, r_txt in libs:
        if package not in files:
            names = list(parse_symbols(r_txt))
            if ('styleable', 'ColorStateListItem') in names and LSTAR_KEY not in names:
                names.append(('styleable', 'ColorStateListItem_android_lStar'))
            files[package] = write_r(package, table, names, out)
    classes = os.path.join(TARGET, 'classes')
    javac = os.path.join(os.environ['JAVA_HOME'], 'bin', 'javac') if os.environ.get('JAVA_HOME') else 'javac'
    if subprocess.run([javac, '-nowarn', '--release', '17', '-encoding', 'UTF-8', '-d', classes]
                      + list(files.values())).returncode != 0:
        sys.exit('prepare: the R classes do not compile')
    print(f'prepare: R classes of {len(files)} packages compiled into target/classes')


def write_host_tls():
    """The test host's TLS: a key for localhost and 127.0.0.1 (target/tls/host.p12), which the host's server replacements
    serve, and a trust store holding its certificate (target/tls/trust.p12), which surefire's JVM trusts by default."""
    out = os.path.join(TARGET, 'tls')
    key, cert, trust = (os.path.join(out, n) for n in ('host.p12', 'host.crt', 'trust.p12'))
    if os.path.exists(trust):
        return
    os.makedirs(out, exist_ok=True)
    store = ['-storetype', 'PKCS12', '-storepass', 'changeit', '-noprompt']
    for args in (['-genkeypair', '-alias', 'host', '-keyalg', 'RSA', '-keysize', '2048', '-validity', '3650',
                  '-dname', 'CN=localhost', '-ext', 'SAN=dns:localhost,ip:127.0.0.1', '-keystore', key],
                 ['-exportcert', '-alias', 'host', '-keystore', key, '-file', cert],
                 ['-importcert', '-alias', 'host', '-file', cert, '-keystore', trust]):
        if subprocess.run(['keytool'] + args + store, capture_output=True).returncode != 0:
            sys.exit('prepare: keytool failed: ' + ' '.join(args[:1]))


def main():
    os.makedirs(TARGET, exist_ok=True)
    write_host_tls()
    link_sources()
    libs = unpack_aars()
    write_r_classes(libs, run_aapt(libs))


if __name__ == '__main__':
    main()
