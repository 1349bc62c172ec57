#!/usr/bin/env python3
"""Unpacks the AARs in BUILD/aar: classes (and libs/*.jar) into BUILD/classes (test AARs into
BUILD/testclasses), res/ into BUILD/libres/<name> rewritten for Debian's aapt v1, and each
library's package name into BUILD/packages.txt (for aapt --extra-packages)."""
import io, os, re, sys, zipfile

B = sys.argv[1]
TEST_ONLY = ("androidx.test.",)
packages = []


def extract_jar(data, dest):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith("/") or name.startswith("META-INF/") and not (
                    name.endswith(".kotlin_module") or name.startswith("META-INF/services/")):
                continue
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as out:
                out.write(jar.read(name))


def rewrite(rel, text):
    if rel.startswith("values"):
        text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
        text = re.sub(r'(<attr)\s+format="[^"]*"(\s+name="android:[^"]+")', r"\1\2", text)
    else:
        text = text.replace('"@id/', '"@+id/')
    return text


for aar in sorted(os.listdir(os.path.join(B, "aar"))):
    if not aar.endswith(".aar"):
        continue
    name = aar[:-4]
    with zipfile.ZipFile(os.path.join(B, "aar", aar)) as z:
        dest = os.path.join(B, "testclasses" if name.startswith(TEST_ONLY) else "classes")
        for entry in z.namelist():
            if entry == "classes.jar" or re.match(r"libs/.+\.jar$", entry):
                extract_jar(z.read(entry), dest)
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        res = [e for e in z.namelist() if e.startswith("res/") and not e.endswith("/")]
        for entry in res:
            rel = entry[4:]
            path = os.path.join(B, "libres", name, rel)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            data = z.read(entry)
            if entry.endswith(".xml"):
                data = rewrite(rel, data.decode("utf-8")).encode("utf-8")
            with open(path, "wb") as out:
                out.write(data)

with open(os.path.join(B, "packages.txt"), "w") as out:
    out.write("\n".join(sorted(set(packages))) + "\n")
