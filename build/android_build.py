#!/usr/bin/env python3
"""Android build step run by Maven at generate-sources (see pom.xml).

1. Unpacks each AAR of target/aars: its classes (and libs/*.jar) into target/classes, or into
   target/test-classes for the test-only AARs that Robolectric brings.
2. Links src/main/res with every AAR's res/ through Debian's aapt2 against framework-res.apk, writing
   target/resources.ap_, R for com.jalsario.smartcam and an R for each library package with the final ids.
3. Lays target/main-src: src/main/java less the files listed in pom.xml's app.excludedSources.
4. Writes com/android/tools/test_config.properties for Robolectric.
Usage: android_build.py <basedir> <excluded sources, whitespace separated>
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
TEST_ONLY = ('monitor-', 'espresso-')

base = os.path.abspath(sys.argv[1])
excluded = set(sys.argv[2].split()) if len(sys.argv) > 2 else set()
target = os.path.join(base, 'target')
aars = os.path.join(target, 'aars')
work = os.path.join(target, 'aar-unpacked')
classes = os.path.join(target, 'classes')
test_classes = os.path.join(target, 'test-classes')
gen = os.path.join(target, 'generated-sources', 'r')


def unpack_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith('/') or name in ('META-INF/MANIFEST.MF', 'module-info.class') \
                    or name.startswith('META-INF/versions/'):
                continue
            out = os.path.join(dest, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(jar.read(name))


def unpack_aars():
    libs = []
    for aar in sorted(os.listdir(aars)):
        name = aar[:-4]
        home = os.path.join(work, name)
        test_only = aar.startswith(TEST_ONLY)
        dest = test_classes if test_only else classes
        with zipfile.ZipFile(os.path.join(aars, aar)) as z:
            names = z.namelist()
            stamp = os.path.join(dest, 'META-INF', 'unpacked', name)
            if not os.path.exists(stamp):
                shutil.rmtree(home, ignore_errors=True)
                os.makedirs(home)
                for n in names:
                    if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                        unpack_jar(z.read(n), dest)
                    elif n.startswith('res/') or n in ('R.txt', 'AndroidManifest.xml'):
                        z.extract(n, home)
                os.makedirs(os.path.dirname(stamp), exist_ok=True)
                open(stamp, 'w').close()
        if not test_only and os.path.isdir(os.path.join(home, 'res')):
            libs.append(home)
        elif not test_only and os.path.exists(os.path.join(home, 'R.txt')):
            libs.append(home)
    return libs


def aapt2_compile(res_dir, out_zip):
    subprocess.run(['aapt2', 'compile', '--dir', res_dir, '-o', out_zip], check=True)


def read_symbols(path):
    syms = {}
    with open(path) as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                syms[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return syms


def write_r(package, entries, linked):
    by_type = {}
    for (typ, name) in entries:
        if (typ, name) in linked:
            by_type.setdefault(typ, []).append((name, linked[(typ, name)]))
    out_dir = os.path.join(gen, *package.split('.'))
    os.makedirs(out_dir, exist_ok=True)
    with open(os.path.join(out_dir, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % package)
        for typ in sorted(by_type):
            f.write('  public static final class %s {\n' % typ)
            for name, (jtype, value) in sorted(by_type[typ]):
                if jtype == 'int[]':
                    value = 'new int[]' + value
                f.write('    public static final %s %s = %s;\n' % (jtype, name, value))
            f.write('  }\n')
        f.write('}\n')


def link_resources(libs):
    res_zips = []
    for home in libs:
        if os.path.isdir(os.path.join(home, 'res')):
            z = home + '.flata'
            if not os.path.exists(z):
                aapt2_compile(os.path.join(home, 'res'), z)
            res_zips.append(z)
    app_zip = os.path.join(target, 'app-res.flata')
    if os.path.exists(app_zip):
        os.remove(app_zip)
    aapt2_compile(os.path.join(base, 'src', 'main', 'res'), app_zip)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt2', 'link', '-o', os.path.join(target, 'resources.ap_'), '-I', FRAMEWORK,
           '--manifest', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'), '--java', gen,
           '--output-text-symbols', os.path.join(target, 'R.txt'), '--auto-add-overlay']
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for z in res_zips + [app_zip]:
        cmd += ['-R', z]
    subprocess.run(cmd, check=True)
    linked = read_symbols(os.path.join(target, 'R.txt'))
    packages = {}
    for home in libs:
        manifest = open(os.path.join(home, 'AndroidManifest.xml'), encoding='utf-8').read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        rtxt = os.path.join(home, 'R.txt')
        if package != 'com.jalsario.smartcam' and os.path.exists(rtxt):
            packages.setdefault(package, set()).update(read_symbols(rtxt).keys())
    for package, entries in packages.items():
        write_r(package, entries, linked)


def lay_sources():
    src = os.path.join(base, 'src', 'main', 'java')
    dest = os.path.join(target, 'main-src')
    shutil.rmtree(dest, ignore_errors=True)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if rel in excluded:
                continue
            out = os.path.join(dest, rel)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            os.symlink(os.path.join(root, f), out)


def test_config():
    d = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % os.path.join(base, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_merged_assets=%s\n' % os.path.join(base, 'src', 'main', 'assets'))
        f.write('android_custom_package=com.jalsario.smartcam\n')


os.makedirs(work, exist_ok=True)
link_resources(unpack_aars())
lay_sources()
test_config()
