#!/usr/bin/env python3
"""Android steps that Maven has no plugin for, run in generate-sources (see pom.xml).

1. Unpacks the classes (classes.jar, libs/*.jar) of every AAR listed in target/aars.txt into
   target/classes, where kotlinc, javac and Surefire find them.
2. Copies each AAR's res, rewritten where Debian's aapt 1 and the API 29 framework can't read it.
3. Runs aapt over the app's res, the stubs' res and the libraries' res: the app's R and
   target/resources.ap_ (the resources APK Robolectric loads).
4. Writes an R for every library package; its nested classes extend the app R's, so library
   bytecode finds every id.
5. Writes a view binding for every layout whose root is not <merge>, as Android's build does
   (the first commit's own bindings stay in src/main/java).
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ElementTree

APP_PACKAGE = "evbetra.app.speakerlouder90"
STUBS_PACKAGE = "com.mankirat.approck.lib"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
LSTAR = 0x01010647

target = os.path.abspath(sys.argv[1])
base = os.path.dirname(target)
classes = os.path.join(target, "classes")
aar_res = os.path.join(target, "aar-res")
gen = os.path.join(target, "generated-sources", "r")
aars = [a for a in open(os.path.join(target, "aars.txt")).read().strip().split(os.pathsep) if a]


def unpack_jar(data):
    with zipfile.ZipFile(data) as jar:
        for entry in jar.infolist():
            name = entry.filename
            if entry.is_dir() or re.match(r"META-INF/.*\.(SF|RSA|DSA)$", name):
                continue
            out = os.path.join(classes, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(jar.read(entry))


def rewrite_values(text):
    # <macro> (aapt2 only) is inlined where it is used.
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    # A framework attr inside a styleable may not redefine its format.
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    # android:lStar (API 31) is unknown to the API 29 framework; put back into R below.
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    text = text.replace('<dimen name="m3_fab_corner_size">30%</dimen>',
                        '<item type="dimen" format="fraction" name="m3_fab_corner_size">30%</item>')
    return text, macros


def copy_res(aar, zf, package):
    out = os.path.join(aar_res, os.path.basename(aar)[:-4], "res")
    macros = {}
    files = {}
    for entry in zf.infolist():
        name = entry.filename
        if not name.startswith("res/") or entry.is_dir():
            continue
        folder = name.split("/")[1]
        version = re.search(r"-v(\d+)(?:-|$)", folder)
        if version and int(version.group(1)) > 29:
            continue
        data = zf.read(entry)
        if folder.startswith("values") and name.endswith(".xml"):
            text, found = rewrite_values(data.decode("utf-8"))
            macros.update(found)
            files[name] = text
        elif name.endswith(".xml"):
            files[name] = data.decode("utf-8").replace('"@id/', '"@+id/')
        else:
            files[name] = data
    for name, data in files.items():
        if isinstance(data, str):
            for macro, value in macros.items():
                data = data.replace("@macro/" + macro, value)
            data = data.encode("utf-8")
        path = os.path.join(out, name[len("res/"):])
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as f:
            f.write(data)
    return out


def unpack_aars():
    res_dirs, packages = [], []
    stamp = os.path.join(target, "aars.unpacked")
    done = open(stamp).read() if os.path.exists(stamp) else None
    listing = "\n".join(aars)
    if done != listing:
        shutil.rmtree(aar_res, ignore_errors=True)
    for aar in aars:
        with zipfile.ZipFile(aar) as zf:
            names = zf.namelist()
            manifest = zf.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            has_res = any(n.startswith("res/") and not n.endswith("/") for n in names)
            out = os.path.join(aar_res, os.path.basename(aar)[:-4], "res")
            if done != listing:
                for name in names:
                    if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                        unpack_jar(zf.open(name))
                if has_res:
                    copy_res(aar, zf, package)
            if has_res:
                res_dirs.append(out)
                packages.append(package)
    with open(stamp, "w") as f:
        f.write(listing)
    return res_dirs, packages


def aapt_manifest():
    # aapt 1 knows the API 29 framework only: drop what came later (Robolectric reads the source
    # manifest itself).
    text = open(os.path.join(base, "src", "main", "AndroidManifest.xml")).read()
    text = re.sub(r'\s*android:foregroundServiceType="specialUse"', "", text)
    text = re.sub(r"\s*<property\s[^>]*/>", "", text)
    path = os.path.join(target, "aapt", "AndroidManifest.xml")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write(text)
    return path


def fix_app_r(path):
    text = open(path).read()
    text = re.sub(r"public static final class (\w+) \{", r"public static class \1 {", text)
    array = re.search(r"public static final int\[\] ColorStateListItem = \{([^}]*)\};", text)
    if array and "0x01010647" not in array.group(1):
        ids = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", array.group(1))]
        index = sorted(ids + [LSTAR]).index(LSTAR)
        ids.insert(index, LSTAR)
        body = ", ".join("0x%08x" % v for v in ids)

        def shift(m):
            value = int(m.group(2))
            return "%s%d;" % (m.group(1), value + 1 if value >= index else value)
        text = re.sub(r"(public static final int ColorStateListItem_\w+ = )(\d+);", shift, text)
        text = text.replace(array.group(0),
                            "public static final int ColorStateListItem_android_lStar = %d;\n"
                            "        public static final int[] ColorStateListItem = { %s };"
                            % (index, body))
    with open(path, "w") as f:
        f.write(text)
    return re.findall(r"public static class (\w+) \{", text)


def write_library_r(package, kinds):
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    body = "".join("  public static final class %s extends %s.R.%s {}\n" % (k, APP_PACKAGE, k)
                   for k in kinds)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))


ANDROID_ID = "{http://schemas.android.com/apk/res/android}id"
VIEW_PACKAGES = {"View": "android.view", "ViewStub": "android.view", "SurfaceView": "android.view",
                 "TextureView": "android.view", "WebView": "android.webkit"}
BINDING = """package %(package)s.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import %(package)s.R;

public final class %(name)s implements ViewBinding {
  @NonNull
  private final %(root)s rootView;
%(fields)s
  private %(name)s(@NonNull %(root)s rootView%(params)s) {
    this.rootView = rootView;%(assigns)s
  }

  @Override
  @NonNull
  public %(root)s getRoot() {
    return rootView;
  }

  @NonNull
  public static %(name)s inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static %(name)s inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.%(layout)s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static %(name)s bind(@NonNull View rootView) {%(finds)s
    return new %(name)s((%(root)s) rootView%(args)s);
  }

  private static NullPointerException missing(View rootView, int id) {
    return new NullPointerException(
        "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
"""


def camel(name, upper):
    parts = name.split("_")
    head = parts[0].capitalize() if upper else parts[0]
    return head + "".join(p.capitalize() for p in parts[1:])


def view_class(tag):
    return tag if "." in tag else VIEW_PACKAGES.get(tag, "android.widget") + "." + tag


def write_bindings():
    folder = os.path.join(gen, *APP_PACKAGE.split("."), "databinding")
    given = os.path.join(base, "src", "main", "java", *APP_PACKAGE.split("."), "databinding")
    os.makedirs(folder, exist_ok=True)
    layouts = os.path.join(base, "src", "main", "res", "layout")
    for layout in sorted(f[:-4] for f in os.listdir(layouts) if f.endswith(".xml")):
        name = camel(layout, True) + "Binding"
        root = ElementTree.parse(os.path.join(layouts, layout + ".xml")).getroot()
        if root.tag == "merge" or os.path.exists(os.path.join(given, name + ".java")):
            continue
        views = [(e.get(ANDROID_ID).split("/")[1], view_class(e.tag), e is root)
                 for e in root.iter() if e.get(ANDROID_ID, "").startswith("@+id/")]
        values = {"package": APP_PACKAGE, "name": name, "layout": layout, "root": view_class(root.tag),
                  "fields": "", "params": "", "assigns": "", "finds": "", "args": ""}
        for view_id, view_type, is_root in views:
            field = camel(view_id, False)
            values["fields"] += "\n  @NonNull\n  public final %s %s;\n" % (view_type, field)
            values["params"] += ", @NonNull %s %s" % (view_type, field)
            values["assigns"] += "\n    this.%s = %s;" % (field, field)
            values["args"] += ", " + field
            if is_root:
                values["finds"] += "\n    %s %s = (%s) rootView;" % (view_type, field, view_type)
            else:
                values["finds"] += ("\n    %s %s = ViewBindings.findChildViewById(rootView, R.id.%s);"
                                    "\n    if (%s == null) {\n      throw missing(rootView, R.id.%s);\n    }"
                                    % (view_type, field, view_id, field, view_id))
        with open(os.path.join(folder, name + ".java"), "w") as f:
            f.write(BINDING % values)


def main():
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = unpack_aars()
    inputs = [os.path.join(base, "src", "main", "AndroidManifest.xml")]
    for folder in (os.path.join(base, "src", "main", "res"), os.path.join(base, "stubs", "res")):
        for root, dirs, files in os.walk(folder):
            inputs += [root] + [os.path.join(root, f) for f in files]
    apk = os.path.join(target, "resources.ap_")
    if os.path.exists(apk) and max(os.path.getmtime(p) for p in inputs) < os.path.getmtime(apk):
        return
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", aapt_manifest(), "-I", FRAMEWORK,
               "-S", os.path.join(base, "src", "main", "res"),
               "-S", os.path.join(base, "stubs", "res")]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-J", gen, "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(command, check=True)
    kinds = fix_app_r(os.path.join(gen, *APP_PACKAGE.split("."), "R.java"))
    for package in sorted(set(packages + [STUBS_PACKAGE]) - {APP_PACKAGE}):
        write_library_r(package, kinds)
    write_bindings()


main()
