"""Android steps of the Maven build: AAR classes onto the class paths, aapt for R and the
resource package Robolectric loads."""
import glob, os, re, subprocess, sys, zipfile

base = sys.argv[1]
target = os.path.join(base, "target")
framework = "/usr/share/android-framework-res/framework-res.apk"


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                jar = os.path.join(target, "aar-jars", os.path.basename(aar) + "-" + name.replace("/", "_"))
                os.makedirs(os.path.dirname(jar), exist_ok=True)
                with open(jar, "wb") as out:
                    out.write(z.read(name))
                with zipfile.ZipFile(jar) as j:
                    for entry in j.namelist():
                        if entry.endswith((".class", ".kotlin_module")):
                            j.extract(entry, dest)


def clean_res(res):
    for path in glob.glob(os.path.join(res, "**", "*.xml"), recursive=True):
        text = open(path, encoding="utf-8").read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        if "declare-styleable" in new:
            new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", new)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
        if "/layout" in os.path.dirname(path):
            new = re.sub(r'="@id/', '="@+id/', new)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def library_res():
    dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(target, "aars", "main", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(target, "aar-res", name)
        with zipfile.ZipFile(aar) as z:
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            if not os.path.isdir(out):
                for entry in z.namelist():
                    if entry.startswith("res/") and not entry.endswith("/"):
                        z.extract(entry, out)
                if os.path.isdir(os.path.join(out, "res")):
                    clean_res(os.path.join(out, "res"))
        res = os.path.join(out, "res")
        if os.path.isdir(res) and any(os.listdir(res)):
            dirs.append(res)
    return dirs, packages


def run_aapt(manifest, res_dirs, packages, r_dir, apk):
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-S", os.path.join(base, "src", "main", "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-I", framework, "-F", apk, "--extra-packages", ":".join(packages)]
    if r_dir:
        os.makedirs(r_dir, exist_ok=True)
        cmd += ["-J", r_dir]
    subprocess.run(cmd, check=True)


main_classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-classes")
stamp = os.path.join(target, "aar-jars", ".done")
if not os.path.exists(stamp):
    main_aars = {os.path.basename(a) for a in glob.glob(os.path.join(target, "aars", "main", "*.aar"))}
    for aar in glob.glob(os.path.join(target, "aars", "main", "*.aar")):
        unpack_classes(aar, main_classes)
    for aar in glob.glob(os.path.join(target, "aars", "all", "*.aar")):
        if os.path.basename(aar) not in main_aars:
            unpack_classes(aar, test_classes)
    open(stamp, "w").close()

res_dirs, packages = library_res()
packages = ["com.evdarix.onereader", "com.evdarix.domain"] + sorted(set(packages))
apk = os.path.join(target, "resources.ap_")
run_aapt(os.path.join(base, "src", "main", "AndroidManifest.xml"), res_dirs, packages,
         os.path.join(target, "generated-sources", "r"), apk)

config = os.path.join(test_classes, "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\n" % apk)
    f.write("android_merged_manifest=%s\n" % os.path.join(base, "src", "main", "AndroidManifest.xml"))
    f.write("android_merged_assets=%s\n" % os.path.join(base, "src", "main", "assets"))
