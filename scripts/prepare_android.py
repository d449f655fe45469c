#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (see pom.xml).

Maven puts no AAR on a class path, so this unpacks each AAR's classes into target/classes (the test-only
ones into target/test-classes), runs Debian's aapt over the app's resources and the AARs' resources to make
R.java and the resource package that Robolectric reads, writes each library's R class and Robolectric's
test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, "target")
framework = "/usr/share/android-framework-res/framework-res.apk"


def aar_list(name):
    with open(os.path.join(target, name)) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with z.open(entry) as jar_file, zipfile.ZipFile(jar_file) as jar:
                    for item in jar.infolist():
                        if item.is_dir() or item.filename == "META-INF/MANIFEST.MF":
                            continue
                        jar.extract(item, dest)


def rewrite_values(text):
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)

    def styleable(match):
        return re.sub(r"<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", r'<attr name="\1"', match.group(0))

    return re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)


def unpack_res(aar, dest):
    """Copies the AAR's res/ to dest with the forms aapt 1 rejects rewritten; returns (package, R.txt lines)."""
    package, symbols = None, []
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "AndroidManifest.xml":
                package = re.search(r'package="([^"]+)"', z.read(entry).decode()).group(1)
            elif entry == "R.txt":
                symbols = z.read(entry).decode().splitlines()
            elif entry.startswith("res/") and not entry.endswith("/"):
                folder = entry.split("/")[1]
                version = re.search(r"-v(\d+)$", folder)
                if version and int(version.group(1)) > 29:
                    continue
                data = z.read(entry)
                if entry.endswith(".xml"):
                    text = data.decode("utf-8")
                    if folder.startswith("values"):
                        text = rewrite_values(text)
                    else:
                        text = text.replace('"@id/', '"@+id/')
                    data = text.encode("utf-8")
                path = os.path.join(dest, entry)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, "wb") as f:
                    f.write(data)
    return package, symbols


def parse_symbols(lines):
    values = {}
    for line in lines:
        parts = line.split(" ", 3)
        if len(parts) == 4:
            values[(parts[1], parts[2])] = (parts[0], parts[3])
    return values


def write_r(package, symbols, app_values, out_dir):
    by_type = {}
    for line in symbols:
        parts = line.split(" ", 3)
        if len(parts) < 3:
            continue
        kind, res_type, name = parts[0], parts[1], parts[2]
        value = app_values.get((res_type, name), (kind, "{ }" if kind == "int[]" else "0"))[1]
        by_type.setdefault(res_type, []).append(f"    public static final {kind} {name} = {value};")
    body = "".join(f"  public static final class {t} {{\n" + "\n".join(lines) + "\n  }\n" for t, lines in by_type.items())
    path = os.path.join(out_dir, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write(f"package {package};\n\npublic final class R {{\n{body}}}\n")


def main():
    main_aars = aar_list("aars-main.txt")
    test_aars = [a for a in aar_list("aars-test.txt") if a not in main_aars]
    classes, test_classes = os.path.join(target, "classes"), os.path.join(target, "test-classes")
    stamp = os.path.join(target, "aars-unpacked")
    if not os.path.exists(stamp):
        for aar in main_aars:
            unpack_classes(aar, classes)
        for aar in test_aars:
            unpack_classes(aar, test_classes)
        open(stamp, "w").close()

    res_root = os.path.join(target, "aar-res")
    shutil.rmtree(res_root, ignore_errors=True)
    libraries = []
    for index, aar in enumerate(main_aars):
        dest = os.path.join(res_root, str(index))
        package, symbols = unpack_res(aar, dest)
        if package and symbols:
            libraries.append((package, symbols))

    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
               "-S", os.path.join(base, "src/main/res")]
    for index in range(len(main_aars)):
        res = os.path.join(res_root, str(index), "res")
        if os.path.isdir(res):
            command += ["-S", res]
    command += ["-I", framework, "-J", gen, "--output-text-symbols", target,
                "-F", os.path.join(target, "app.ap_")]
    subprocess.run(command, check=True)

    with open(os.path.join(target, "R.txt")) as f:
        app_values = parse_symbols(f.read().splitlines())
    for package, symbols in libraries:
        if package != "com.valsara.scoresheet":
            write_r(package, symbols, app_values, gen)

    assets = os.path.join(target, "assets")
    os.makedirs(assets, exist_ok=True)
    config_dir = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={base}/src/main/AndroidManifest.xml\n"
                f"android_resource_apk={target}/app.ap_\n"
                f"android_merged_assets={assets}\n"
                "android_custom_package=com.valsara.scoresheet\n")


main()
