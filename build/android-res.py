#!/usr/bin/env python3
"""Build step: unpacks the AARs Maven copied to target/aars, puts their classes into target/classes,
pins the committed R.java ids in a generated public.xml, compiles the resources with Debian's aapt
and writes Robolectric's test_config.properties."""
import glob, os, re, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'target')
APP = 'com.torrelin.user.varanasimultirecharge'
R_JAVA = os.path.join(ROOT, 'src/main/java', APP.replace('.', '/'), 'R.java')
RES = os.path.join(ROOT, 'src/main/res')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
FILE_TYPES = {'drawable', 'layout', 'mipmap', 'font', 'xml', 'navigation', 'anim', 'animator', 'raw', 'menu', 'color'}


def unpack_classes(aar, out, classes):
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])


def unpack_aars():
    res_dirs, packages = [], []
    main = set(os.listdir(os.path.join(T, 'aars')))
    for aar in sorted(glob.glob(os.path.join(T, 'test-aars', '*.aar'))):
        if os.path.basename(aar) not in main:  # test-only AARs (Robolectric's): classes for the tests alone
            unpack_classes(aar, os.path.join(T, 'test-aar', os.path.basename(aar)[:-4]), os.path.join(T, 'test-classes'))
    for aar in sorted(glob.glob(os.path.join(T, 'aars', '*.aar'))):
        out = os.path.join(T, 'aar', os.path.basename(aar)[:-4])
        unpack_classes(aar, out, os.path.join(T, 'classes'))
        package = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read()).group(1)
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            for values in glob.glob(os.path.join(res, 'values*', '*.xml')):
                text = open(values, encoding='utf-8').read()
                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                if fixed != text:
                    open(values, 'w', encoding='utf-8').write(fixed)
            res_dirs.append(res)
            if package != 'androidx.lifecycle.extensions':
                packages.append(package)
    return res_dirs, packages


def defined(res_dirs):
    """Every (type, name) the resource dirs define; names as written in the XML."""
    names = {}
    for res in res_dirs:
        for d in os.listdir(res):
            kind = d.split('-')[0]
            path = os.path.join(res, d)
            if kind == 'values':
                for f in glob.glob(os.path.join(path, '*.xml')):
                    text = open(f, encoding='utf-8').read()
                    for tag, attrs in re.findall(r'<([a-z-]+)\s([^>]*?name="[^"]+"[^>]*)>', text):
                        name = re.search(r'\bname="([^"]+)"', attrs).group(1)
                        item_type = re.search(r'\btype="([^"]+)"', attrs)
                        if tag == 'item' and item_type:
                            tag = item_type.group(1)
                        tag = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(tag, tag)
                        names.setdefault(tag, {})[name.replace('.', '_')] = name
            elif kind in FILE_TYPES:
                for f in os.listdir(path):
                    name = f.split('.')[0]
                    names.setdefault(kind, {})[name] = name
    return names


def public_xml(res_dirs, out_dir):
    names = defined(res_dirs)
    lines, ids, kind = [], [], None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static int (\w+) = (-?\d+);', line)
        if not m:
            continue
        field, value = m.group(1), int(m.group(2)) & 0xffffffff
        if kind == 'id':
            ids.append(field)
        elif field not in names.get(kind, {}):
            continue
        name = field if kind == 'id' else names[kind][field]
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
    values = os.path.join(out_dir, 'values')
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines('    <item type="id" name="%s"/>\n' % i for i in ids)
        f.write('\n'.join(lines) + '\n</resources>\n')


def main():
    res_dirs, packages = unpack_aars()
    generated = os.path.join(T, 'generated-res')
    public_xml([RES] + res_dirs, generated)
    java_out = os.path.join(T, 'generated-sources', 'aapt')
    os.makedirs(java_out, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', MANIFEST, '-I', FRAMEWORK, '-S', RES, '-S', generated]
    for res in res_dirs:
        cmd += ['-S', res]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-J', java_out, '--custom-package', packages[0], '--extra-packages', ':'.join(packages[1:]),
            '-F', os.path.join(T, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    config = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n'
                'android_custom_package=%s\n' % (os.path.join(T, 'resources.ap_'), MANIFEST, assets, APP))


if __name__ == '__main__':
    sys.exit(main())
