#!/usr/bin/env python3
"""Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks the AARs that maven-dependency-plugin copied to target/aars/{main,all}: their
   classes.jar and libs/*.jar go into target/classes (test-only AARs into target/test-classes).
2. Copies each AAR's res/ into target/aar-res/, rewritten so that Debian's aapt (API 29) reads it.
3. Runs aapt on src/main/res plus those res dirs: R.java for the app, for every library package
   and for com.zalvozo.baselib, and target/resources.ap_ for Robolectric.
4. Lays the sources that are in the build into target/build-src: src/main/java less the files
   named in build/excluded-sources.txt, the stand-ins in stubs/android, and the generated R files.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
TARGET = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.zalvozo.remotecamera"
EXTRA_PACKAGES = ["com.zalvozo.baselib"]
ANDROID_NS = "http://schemas.android.com/apk/res/android"


def unpack_aars():
    main_dir = os.path.join(TARGET, "aars", "main")
    all_dir = os.path.join(TARGET, "aars", "all")
    main = sorted(os.listdir(main_dir)) if os.path.isdir(main_dir) else []
    test = sorted(set(os.listdir(all_dir)) - set(main)) if os.path.isdir(all_dir) else []
    out = os.path.join(TARGET, "aar-unpacked")
    stamp = os.path.join(out, ".stamp")
    key = "\n".join(main + ["--"] + test)
    if os.path.exists(stamp) and open(stamp).read() == key:
        return [os.path.join(out, os.path.splitext(a)[0]) for a in main]
    shutil.rmtree(out, ignore_errors=True)
    dirs = []
    for names, src, classes in ((main, main_dir, "classes"), (test, all_dir, "test-classes")):
        for aar in names:
            dest = os.path.join(out, os.path.splitext(aar)[0])
            with zipfile.ZipFile(os.path.join(src, aar)) as z:
                z.extractall(dest)
            jars = [os.path.join(dest, "classes.jar")]
            libs = os.path.join(dest, "libs")
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for member in z.namelist():
                            if member.startswith("META-INF/") and not member.startswith("META-INF/services") \
                                    and not member.endswith(".kotlin_module"):
                                continue
                            z.extract(member, os.path.join(TARGET, classes))
            if classes == "classes":
                dirs.append(dest)
    with open(stamp, "w") as f:
        f.write(key)
    return dirs


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x0101\w+ android:attr/(\w+)", out))


def rewrite_res(aar_dirs, known):
    """Copies library res dirs, rewritten for aapt 1; returns (res dirs, packages, renames)."""
    out = os.path.join(TARGET, "aar-res")
    shutil.rmtree(out, ignore_errors=True)
    res_dirs, packages, renames = [], [], set()
    ids = set()
    macros = {}
    fractions = set()
    # material declares <macro>s in values; gather them all first
    for d in aar_dirs:
        values = os.path.join(d, "res", "values")
        for name in os.listdir(values) if os.path.isdir(values) else []:
            text = open(os.path.join(values, name), encoding="utf-8").read()
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[m.group(1)] = m.group(2).strip()
            fractions.update(re.findall(r'<dimen name="([^"]+)">[\d.]+%</dimen>', text))

    def unmacro(text):
        for _ in range(3):
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
        # percentage dimens become fractions, and so do the references to them
        return re.sub(r"@dimen/([\w.]+)",
                      lambda m: "@fraction/" + m.group(1) if m.group(1) in fractions else m.group(0), text)

    for d in aar_dirs:
        res = os.path.join(d, "res")
        rtxt = os.path.join(d, "R.txt")
        manifest = os.path.join(d, "AndroidManifest.xml")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0 and os.path.exists(manifest):
            pkg = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
            if pkg:
                packages.append(pkg.group(1))
        if not os.path.isdir(res):
            continue
        dest_res = os.path.join(out, os.path.basename(d))
        for sub in sorted(os.listdir(res)):
            m = re.search(r"-v(\d+)$", sub)
            if m and int(m.group(1)) >= 30:
                continue
            os.makedirs(os.path.join(dest_res, sub), exist_ok=True)
            for name in os.listdir(os.path.join(res, sub)):
                src = os.path.join(res, sub, name)
                dst = os.path.join(dest_res, sub, name)
                if not name.endswith(".xml"):
                    shutil.copy(src, dst)
                    continue
                text = unmacro(open(src, encoding="utf-8").read())
                ids.update(re.findall(r"@\+?id/([\w.]+)", text))
                if sub.startswith("values"):
                    text = re.sub(r"<!--.*?-->", "", text, flags=re.S)
                    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
                    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
                    text = re.sub(r'<dimen name="([^"]+)">([\d.]+)%</dimen>',
                                  r'<item name="\1" type="fraction">\2%</item>', text)

                    def fix_styleable(sm):
                        body, seen, lines = sm.group(2), set(), []
                        for am in re.finditer(r"<attr[^>]*?(/>|>.*?</attr>)", body, re.S):
                            attr = am.group(0)
                            an = re.search(r'name="([^"]+)"', attr).group(1)
                            if an.startswith("android:"):
                                short = an[len("android:"):]
                                if short not in known:
                                    renames.add((sm.group(1), short))
                                    attr = '<attr name="compat_android_%s" format="float"/>' % short
                                    an = "compat_android_" + short
                                else:
                                    attr = '<attr name="%s"/>' % an
                            if an in seen:
                                continue
                            seen.add(an)
                            lines.append(attr)
                        return '<declare-styleable name="%s">%s</declare-styleable>' % (sm.group(1), "".join(lines))

                    text = re.sub(r'<declare-styleable name="([^"]+)">(.*?)</declare-styleable>',
                                  fix_styleable, text, flags=re.S)
                    text = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>',
                                  lambda im: im.group(0) if im.group(1) in known else "", text)
                    text = re.sub(r'<item name="android:(\w+)"[^>]*/>',
                                  lambda im: im.group(0) if im.group(1) in known else "", text)
                else:
                    text = re.sub(r'\s+android:(\w+)="[^"]*"',
                                  lambda am: am.group(0) if am.group(1) in known else "", text)
                with open(dst, "w", encoding="utf-8") as f:
                    f.write(text)
        if os.path.isdir(dest_res):
            res_dirs.append(dest_res)
    # library layouts may use @id/x before any @+id/x: declare every library id up front
    decl = os.path.join(out, "zz-lib-ids", "values")
    os.makedirs(decl, exist_ok=True)
    with open(os.path.join(decl, "lib_ids.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join(
            '  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    res_dirs.append(os.path.join(out, "zz-lib-ids"))
    return res_dirs, packages, renames


def run_aapt(res_dirs, packages, renames):
    gen = os.path.join(TARGET, "generated-sources", "r")
    fresh = gen + ".new"
    shutil.rmtree(fresh, ignore_errors=True)
    os.makedirs(fresh)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(BASE, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(BASE, "src", "main", "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    extra = sorted(set(packages + EXTRA_PACKAGES) - {APP_PACKAGE})
    cmd += ["-I", FRAMEWORK, "-J", fresh, "-F", os.path.join(TARGET, "resources.ap_"),
            "--extra-packages", ":".join(extra)]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        if os.environ.get("PREPARE_KEEP_GOING") and os.path.isdir(gen):
            print("aapt failed: keeping the previous R (PREPARE_KEEP_GOING)")
            return gen
        sys.exit("aapt failed")
    shutil.rmtree(gen, ignore_errors=True)
    os.rename(fresh, gen)
    for root, _, files in os.walk(gen):
        for name in files:
            path = os.path.join(root, name)
            text = open(path, encoding="utf-8").read()
            for styleable, attr in renames:
                text = text.replace("%s_compat_android_%s" % (styleable, attr), "%s_android_%s" % (styleable, attr))
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)
    return gen


def lay_sources(gen):
    dest = os.path.join(TARGET, "build-src")
    shutil.rmtree(dest, ignore_errors=True)
    excluded = set()
    listing = os.path.join(BASE, "build", "excluded-sources.txt")
    if os.path.exists(listing):
        for line in open(listing, encoding="utf-8"):
            line = line.split("#")[0].strip()
            if line:
                excluded.add(line)
    roots = [(os.path.join(BASE, "src", "main", "java"), "src/main/java/"),
             (os.path.join(BASE, "stubs", "android"), None), (gen, None)]
    for root, prefix in roots:
        for dirpath, _, files in os.walk(root):
            for name in files:
                src = os.path.join(dirpath, name)
                rel = os.path.relpath(src, root)
                if prefix and prefix + rel in excluded:
                    continue
                if not name.endswith((".kt", ".java")):
                    continue
                os.makedirs(os.path.dirname(os.path.join(dest, rel)), exist_ok=True)
                shutil.copy2(src, os.path.join(dest, rel))


def main():
    aar_dirs = unpack_aars()
    res_dirs, packages, renames = rewrite_res(aar_dirs, framework_attrs())
    gen = run_aapt(res_dirs, packages, renames)
    lay_sources(gen)


if __name__ == "__main__":
    main()
