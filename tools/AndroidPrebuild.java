/*
 * AndroidPrebuild: the Android part of the plain-Maven build, run by exec-maven-plugin in
 * generate-sources as a JDK single-file program (java tools/AndroidPrebuild.java key=value...).
 *
 * 1. Reads the AAR list written by `dependency:list` (aarList). For each AAR it unpacks the
 *    classes of classes.jar and libs/*.jar into `classes` (into `testClasses` for test-scoped
 *    AARs), keeping entry mtimes, and AndroidManifest.xml, R.txt and res/ into
 *    target/aars/<groupId>.<artifactId>/. Class files unpacked on the previous run are removed first.
 * 2. Patches the AAR resources so that aapt v1 accepts them: `<id name=".."/>` becomes
 *    `<item type="id" name=".."/>`, and `format=".."` is dropped from `<attr name="android:..">`.
 * 3. Gives an R class to each AAR whose classes reference `<its package>/R$`.
 * 4. Runs aapt (the app's res first, then the AARs' res) to produce the R sources (rOut) and
 *    target/resources.ap_, and writes com/android/tools/test_config.properties for Robolectric.
 * Steps 1-4 are skipped when the stamp is newer than every input and the arguments are unchanged.
 * Keys: target manifest res assets aarList classes testClasses rOut frameworkRes aapt extraPackages self
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrebuild {
    record Aar(String name, String scope, Path file) {}

    static final Map<String, String> args = new TreeMap<>();

    static Path path(String key) {
        String v = args.get(key);
        if (v == null) throw new IllegalArgumentException("missing argument " + key + "=...");
        return Paths.get(v).toAbsolutePath().normalize();
    }

    public static void main(String[] argv) throws Exception {
        for (String a : argv) {
            int eq = a.indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("expected key=value: " + a);
            args.put(a.substring(0, eq), a.substring(eq + 1));
        }
        Path target = path("target"), manifest = path("manifest"), res = path("res"), assets = path("assets");
        Path classes = path("classes"), testClasses = path("testClasses"), rOut = path("rOut");
        List<Aar> aars = readAarList(path("aarList"));
        String appPackage = manifestPackage(Files.readString(manifest));

        Path aarDir = target.resolve("aars"), stamp = target.resolve("android-prebuild.stamp");
        Path apk = target.resolve("resources.ap_");
        Path unpackedList = target.resolve("android-prebuild-unpacked.txt");
        String key = args + "\n" + aars + "\n";
        writeTestConfig(testClasses, manifest, apk, appPackage);
        if (upToDate(stamp, key, unpackedList, apk, rOut, aars, manifest, res, assets, path("self"))) {
            System.out.println("[AndroidPrebuild] up to date");
            return;
        }
        long t0 = System.nanoTime();
        Files.deleteIfExists(stamp);
        if (Files.exists(unpackedList))
            for (String f : Files.readAllLines(unpackedList)) if (!f.isBlank()) Files.deleteIfExists(Paths.get(f));
        deleteTree(aarDir);
        deleteTree(rOut);

        List<String> unpacked = new ArrayList<>();
        Set<String> rPackages = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        for (Aar aar : aars) {
            Path dir = aarDir.resolve(aar.name());
            boolean test = aar.scope().equals("test");
            List<byte[]> classBytes = new ArrayList<>();
            unpackAar(aar.file(), dir, test ? testClasses : classes, unpacked, classBytes);
            Path aarManifest = dir.resolve("AndroidManifest.xml");
            if (test || !Files.exists(aarManifest)) continue;
            String pkg = manifestPackage(Files.readString(aarManifest));
            if (references(classBytes, (pkg.replace('.', '/') + "/R$").getBytes(StandardCharsets.ISO_8859_1)))
                rPackages.add(pkg);
            if (Files.isDirectory(dir.resolve("res"))) {
                patchRes(dir.resolve("res"));
                resDirs.add(dir.resolve("res"));
            }
        }
        Files.createDirectories(target);
        Files.write(unpackedList, unpacked);

        List<String> extra = new ArrayList<>(List.of(args.getOrDefault("extraPackages", "").split(":")));
        extra.addAll(rPackages);
        extra.removeIf(p -> p.isBlank() || p.equals(appPackage));
        runAapt(manifest, res, assets, resDirs, rOut, apk, String.join(":", new LinkedHashSet<>(extra)));
        Files.writeString(stamp, key);
        System.out.printf("[AndroidPrebuild] %d AARs, R for %s, %d ms%n", aars.size(), extra,
                (System.nanoTime() - t0) / 1_000_000);
    }

    /** Lines like "g:a:aar[:classifier]:version:scope:/abs/path.aar", possibly followed by " -- module ...". */
    static List<Aar> readAarList(Path list) throws IOException {
        List<Aar> out = new ArrayList<>();
        for (String line : Files.readAllLines(list)) {
            line = line.trim();
            int p = line.indexOf(":/");
            if (p < 0) continue;
            String file = line.substring(p + 1).replaceFirst(" -- .*$", "").replaceFirst(" \\(optional\\)$", "").trim();
            String[] c = line.substring(0, p).split(":");
            if (c.length < 5 || !file.endsWith(".aar")) continue;
            out.add(new Aar(c[0] + "." + c[1], c[c.length - 1], Paths.get(file)));
        }
        out.sort(Comparator.comparing(Aar::name));
        return out;
    }

    static String manifestPackage(String xml) {
        Matcher m = Pattern.compile("<manifest\\b[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"").matcher(xml);
        if (!m.find()) throw new IllegalStateException("no package attribute in manifest");
        return m.group(1);
    }

    static boolean upToDate(Path stamp, String key, Path unpackedList, Path apk, Path rOut, List<Aar> aars,
                            Path... inputs) throws IOException {
        if (!Files.exists(stamp) || !Files.exists(apk) || !Files.isDirectory(rOut) || !Files.exists(unpackedList)
                || !Files.readString(stamp).equals(key)) return false;
        long stampTime = Files.getLastModifiedTime(stamp).toMillis(), newest = 0;
        List<Path> all = new ArrayList<>(List.of(inputs));
        for (Aar a : aars) all.add(a.file());
        for (Path p : all) newest = Math.max(newest, newestIn(p));
        if (newest >= stampTime) return false;
        for (String f : Files.readAllLines(unpackedList)) if (!f.isBlank() && !Files.exists(Paths.get(f))) return false;
        return true;
    }

    static long newestIn(Path p) throws IOException {
        if (!Files.exists(p)) return 0;
        try (Stream<Path> s = Files.walk(p)) {
            return s.mapToLong(f -> f.toFile().lastModified()).max().orElse(0);
        }
    }

    static void unpackAar(Path aar, Path dir, Path classesOut, List<String> unpacked, List<byte[]> classBytes)
            throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("AndroidManifest.xml") || n.equals("R.txt") || n.startsWith("res/")) {
                    try (InputStream in = zip.getInputStream(e)) { write(dir.resolve(n), in.readAllBytes(), e); }
                } else if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            String cn = c.getName();
                            if (c.isDirectory() || cn.startsWith("META-INF/") || cn.endsWith("module-info.class")) continue;
                            byte[] data = jar.readAllBytes();
                            Path out = classesOut.resolve(cn);
                            write(out, data, c);
                            unpacked.add(out.toString());
                            if (cn.endsWith(".class")) classBytes.add(data);
                        }
                    }
                }
            }
        }
    }

    static void write(Path out, byte[] data, ZipEntry e) throws IOException {
        Files.createDirectories(out.getParent());
        Files.write(out, data);
        if (e.getTime() > 0) Files.setLastModifiedTime(out, FileTime.fromMillis(e.getTime()));
    }

    static boolean references(List<byte[]> classes, byte[] needle) {
        for (byte[] c : classes) {
            outer:
            for (int i = 0; i <= c.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (c[i + j] != needle[j]) continue outer;
                return true;
            }
        }
        return false;
    }

    static final Pattern ID_TAG = Pattern.compile("<id(\\s[^>]*?)/>");
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");

    /** The two fixes aapt v1 needs (build-notes.md, pitfalls 4 and 5). */
    static void patchRes(Path resDir) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(resDir)) {
            files = s.filter(f -> f.getParent().getFileName().toString().startsWith("values")
                    && f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String xml = Files.readString(f), out = ID_TAG.matcher(xml).replaceAll("<item type=\"id\"$1/>");
            Matcher m = ATTR_TAG.matcher(out);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String tag = m.group();
                if (tag.matches("(?s)<attr\\s[^>]*name\\s*=\\s*\"android:.*"))
                    tag = tag.replaceAll("\\s+format\\s*=\\s*\"[^\"]*\"", "");
                m.appendReplacement(sb, Matcher.quoteReplacement(tag));
            }
            out = m.appendTail(sb).toString();
            if (!out.equals(xml)) {
                FileTime t = Files.getLastModifiedTime(f);
                Files.writeString(f, out);
                Files.setLastModifiedTime(f, t);
            }
        }
    }

    static void runAapt(Path manifest, Path res, Path assets, List<Path> resDirs, Path rOut, Path apk,
                        String extraPackages) throws IOException, InterruptedException {
        Files.createDirectories(rOut);
        List<String> cmd = new ArrayList<>(List.of(args.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "-M", manifest.toString()));
        if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        cmd.addAll(List.of("-I", path("frameworkRes").toString(), "-J", rOut.toString(), "-F", apk.toString()));
        if (!extraPackages.isEmpty()) cmd.addAll(List.of("--extra-packages", extraPackages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            Files.deleteIfExists(apk);
            throw new IllegalStateException("aapt failed (exit " + p.exitValue() + "): " + String.join(" ", cmd));
        }
    }

    /** Robolectric's DefaultManifestFactory reads this file from the test class path. */
    static void writeTestConfig(Path testClasses, Path manifest, Path apk, String appPackage) throws IOException {
        Path f = testClasses.resolve("com/android/tools/test_config.properties");
        String text = "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=" + appPackage + "\n";
        if (Files.exists(f) && Files.readString(f).equals(text)) return;
        Files.createDirectories(f.getParent());
        Files.writeString(f, text);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
