// The Android part of the plain-Maven build: unpacks the AARs, patches their res for aapt v1, runs aapt
// and writes Robolectric's test_config.properties. Run by exec-maven-plugin with key=value arguments.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrebuild {
    /**
     * Filled once by main from the key=value arguments and read by every helper.
     */
    static final Map<String, String> args = new HashMap<>();

    /**
     * Turns an argument into an absolute, normalized path.
     */
    static Path path(String key) {
        return Paths.get(args.get(key)).toAbsolutePath().normalize();
    }

    public static void main(String[] argv) throws Exception {
        // Splits at the first '=', so a value may itself contain '='. An argument without '='
        // throws.
        for (String a : argv) args.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        Path manifest = path("manifest"), apk = path("target").resolve("resources.ap_");
        String appPackage = manifestPackage(manifest);
        // The LinkedHashSet keeps the given order and drops duplicates as library packages are
        // added.
        Set<String> packages = new LinkedHashSet<>(List.of(args.get("extraPackages").split(":")));
        List<String> cmd = new ArrayList<>(List.of(args.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-S", path("res").toString()));
        List<String[]> aars = new ArrayList<>();
        // Each kept line names an AAR as group:artifact:aar:...:scope:/path, possibly followed by
        // ' -- ...'. Lines without ':/' or ':aar:' are skipped. Example:
        // 'g.x:lib:aar:1.0:test:/r/lib.aar' gives key 'g.x.lib', scope 'test' and file
        // '/r/lib.aar'.
        for (String line : Files.readAllLines(path("aarList"))) {
            int p = line.indexOf(":/");
            if (p < 0 || !line.contains(":aar:")) continue;
            String[] c = line.trim().substring(0, line.trim().indexOf(":/")).split(":");
            aars.add(new String[] {c[0] + "." + c[1], c[c.length - 1], line.substring(p + 1).replaceFirst(" -- .*$", "").trim()});
        }
        // Sorting by key fixes the order of the -S folders and of the extra packages, whatever the
        // list order.
        aars.sort(Comparator.comparing(a -> a[0]));
        for (String[] aar : aars) {
            Path dir = path("target").resolve("aars").resolve(aar[0]);
            boolean test = aar[1].equals("test");
            List<byte[]> classes = unpack(Paths.get(aar[2]), dir, path(test ? "testClasses" : "classes"));
            // Classes of test-scoped AARs go to the test classes only; those AARs, and any without
            // a manifest, add no resources.
            if (test || !Files.exists(dir.resolve("AndroidManifest.xml"))) continue;
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            String needle = pkg.replace('.', '/') + "/R$";
            // A library package is added only if one of its classes refers to an inner R class
            // such as R$string. ISO-8859-1 maps each byte to one char, so the internal name can be
            // found in the binary.
            if (classes.stream().anyMatch(c -> new String(c, StandardCharsets.ISO_8859_1).contains(needle))) packages.add(pkg);
            if (Files.isDirectory(dir.resolve("res"))) {
                patchRes(dir.resolve("res"));
                cmd.addAll(List.of("-S", dir.resolve("res").toString()));
            }
        }
        if (Files.isDirectory(path("assets"))) cmd.addAll(List.of("-A", path("assets").toString()));
        // The app's own R comes from -M, so its package is kept out of --extra-packages.
        packages.remove(appPackage);
        Files.createDirectories(path("rOut"));
        cmd.addAll(List.of("-I", path("frameworkRes").toString(), "-J", path("rOut").toString(), "-F", apk.toString(),
                "--extra-packages", String.join(":", packages)));
        // aapt writes to this process's console, and a non-zero exit stops the build with the full
        // command.
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed: " + cmd);
        // Robolectric reads this file from the test class path to find the manifest, the resource
        // APK and the R package.
        Path config = path("testClasses").resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=" + appPackage + "\n");
    }

    /**
     * Returns the package attribute of the <manifest> tag, e.g. package="a.b" gives a.b. Without
     * that attribute, group throws IllegalStateException.
     */
    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("<manifest\\b[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        m.find();
        return m.group(1);
    }

    static List<byte[]> unpack(Path aar, Path dir, Path classesOut) throws IOException {
        List<byte[]> classes = new ArrayList<>();
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("AndroidManifest.xml") || n.equals("R.txt") || n.startsWith("res/")) {
                    write(dir.resolve(n), zip.getInputStream(e).readAllBytes());
                } else if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    ZipInputStream jar = new ZipInputStream(zip.getInputStream(e));
                    for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                        String cn = c.getName();
                        if (c.isDirectory() || cn.startsWith("META-INF/") || cn.endsWith("module-info.class")) continue;
                        // On a ZipInputStream this reads only the current entry.
                        byte[] data = jar.readAllBytes();
                        write(classesOut.resolve(cn), data);
                        if (cn.endsWith(".class")) classes.add(data);
                    }
                }
            }
        }
        return classes;
    }

    static void write(Path out, byte[] data) throws IOException {
        Files.createDirectories(out.getParent());
        Files.write(out, data);
    }

    /**
     * Rewrites in place the XML files of every values* folder. <id .../> becomes <item type="id"
     * .../> with the same attributes, and format is dropped from <attr> tags named android:*.
     */
    static void patchRes(Path resDir) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(resDir)) {
            files = s.filter(f -> f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml"))
                    .collect(Collectors.toList());
        }
        for (Path f : files) {
            String xml = Pattern.compile("<id(\\s[^>]*?)/>").matcher(Files.readString(f)).replaceAll("<item type=\"id\"$1/>");
            Matcher m = Pattern.compile("<attr\\s[^>]*name\\s*=\\s*\"android:[^>]*>").matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format\\s*=\\s*\"[^\"]*\"", "")));
            Files.writeString(f, m.appendTail(sb).toString());
        }
    }
}
