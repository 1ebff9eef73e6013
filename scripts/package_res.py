#!/usr/bin/env python3
"""Packages src/main/res with Debian's aapt so that every id equals its value in the committed R.java.

Usage: package_res.py [flavour]   (a flavour adds src/<flavour>/res as an overlay over src/main/res)
Writes target/resources[-flavour].ap_ and the test_config.properties that Robolectric reads.
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
flavour = sys.argv[1] if len(sys.argv) > 1 else ""
suffix = "-" + flavour if flavour else ""
target = os.path.join(ROOT, "target")
manifest = os.path.join(ROOT, "src/main/AndroidManifest.xml")
res_dirs = ([os.path.join(ROOT, "src", flavour, "res")] if flavour else []) + [os.path.join(ROOT, "src/main/res")]
assets = os.path.join(ROOT, "src/main/assets")
ENTRY = re.compile(r"public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);")


def r_ids(path):
	ids, kind = {}, None
	for line in open(path, encoding="utf-8"):
		m = re.search(r"public static final class (\w+)", line)
		if m:
			kind = m.group(1)
		m = ENTRY.search(line)
		if m and kind != "styleable":
			ids[(kind, m.group(1))] = m.group(2)
	return ids


def aapt(extra):
	cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK]
	for d in res_dirs:
		cmd += ["-S", d]
	if os.path.isdir(assets):
		cmd += ["-A", assets]
	subprocess.run(cmd + extra, check=True)


committed = r_ids(os.path.join(ROOT, "src/main/java/com/selnoza/R.java"))
scratch = os.path.join(target, "aapt-scan" + suffix)
os.makedirs(scratch, exist_ok=True)
aapt(["-m", "-J", scratch])
defined = r_ids(os.path.join(scratch, "com/selnoza/R.java"))

values = os.path.join(target, "ids-res" + suffix, "values")
os.makedirs(values, exist_ok=True)
with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as out:
	out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
	for (kind, name) in sorted(defined):
		if (kind, name) in committed:
			if kind == "id":  # aapt pins only ids that a values file declares, not @+id in layouts
				out.write('\t<item type="id" name="%s"/>\n' % name)
			out.write('\t<public type="%s" name="%s" id="%s"/>\n' % (kind, name, committed[(kind, name)]))
	out.write("</resources>\n")

res_dirs.insert(0, os.path.dirname(values))
apk = os.path.join(target, "resources%s.ap_" % suffix)
check = os.path.join(target, "aapt-r" + suffix)
os.makedirs(check, exist_ok=True)
aapt(["-F", apk, "-m", "-J", check])
wrong = [k for k, v in r_ids(os.path.join(check, "com/selnoza/R.java")).items() if k in committed and committed[k] != v]
if wrong:
	sys.exit("ids differ from R.java: %s" % wrong[:10])

config = os.path.join(target, "test-config" + suffix, "com/android/tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as out:
	out.write("android_resource_apk=%s\n" % apk)
	out.write("android_merged_manifest=%s\n" % manifest)
	out.write("android_custom_package=com.selnoza\n")
	if os.path.isdir(assets):
		out.write("android_merged_assets=%s\n" % assets)
