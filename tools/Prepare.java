/*
 * Prepares a Maven build of an Android project so it can compile and run Robolectric tests. main
 * clears target/aar-res and walks the main, then test, AAR folders. unpackAar fills two
 * accumulators along the way: the set of library package names, and the list of main resource
 * folders. runAapt receives both, so every unpack must finish before it runs. The Kotlin plugin
 * rewrite depends only on target/tools. writeTestConfig points Robolectric at the manifest, the
 * assets and the resources.ap_ that aapt writes.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Build step run by Maven at initialize (see pom.xml): what the Android Gradle plugin would do.
 * 1. unpacks each AAR that Maven copied to target/aar/{main,test}: its classes go to target/classes
 *    (test-only AARs to target/test-classes), its res to target/aar-res with the edits aapt v1 needs;
 * 2. rewrites the Kotlin Android Extensions compiler plugin for the unshaded compiler;
 * 3. runs aapt: R.java for the app and every library package, and the resource apk;
 * 4. writes Robolectric's test_config.properties.
 * Usage: java -cp "target/tools/*" tools/Prepare.java PROJECT_DIR FRAMEWORK_RES_APK APP_PACKAGE
 */
public class Prepare {
    /**
     * Takes the first package="..." in the manifest's raw text; a manifest with no match adds no
     * package.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * Matches resource folders with an API qualifier: "values-v31" gives 31, and
     * "values-night-v29" gives 29.
     */
    static final Pattern VERSIONED = Pattern.compile(".*-v(\\d+)(-.*)?");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path resOut = target.resolve("aar-res");
        // Emptied first so files left by an earlier run cannot remain in a folder that is handed
        // to aapt.
        deleteTree(resOut);
        Set<String> packages = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        Set<String> mainAars = new TreeSet<>();
        for (String scope : new String[] {"main", "test"}) {
            Path dir = target.resolve("aar").resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> aars = Files.list(dir)) {
                // Sorting makes the order fixed, which matters because a class present in two AARs
                // ends up as the copy from the later one.
                for (Path aar : (Iterable<Path>) aars.sorted()::iterator) {
                    String name = aar.getFileName().toString();
                    // add returns false for a name already seen in main, so an AAR in both scopes
                    // is unpacked once, into target/classes.
                    if (scope.equals("test") && !mainAars.add(name)) continue;
                    if (scope.equals("main")) mainAars.add(name);
                    Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
                    Path res = resOut.resolve(name.replace(".aar", ""));
                    // Only main AARs' resource folders reach aapt, but packages from test AAR
                    // manifests still join the set and get R classes.
                    if (unpackAar(aar, classes, res, packages) && scope.equals("main")) resDirs.add(res);
                }
            }
        }
        rewritePlugin(target.resolve("tools"));
        runAapt(base, Paths.get(args[1]), args[2], resDirs, packages);
        writeTestConfig(base, args[2]);
    }

    /** Returns true when the AAR has resources. */
    static boolean unpackAar(Path aar, Path classes, Path res, Set<String> packages) throws IOException {
        // Stays false when every res entry sat in a skipped folder, so such an AAR adds no -S
        // folder.
        boolean hasRes = false;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unzip(zip.readAllBytes(), classes);
                } else if (n.equals("AndroidManifest.xml")) {
                    Matcher m = PACKAGE.matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                    if (m.find()) packages.add(m.group(1));
                } else if (n.startsWith("res/")) {
                    String[] parts = n.split("/");
                    Matcher v = VERSIONED.matcher(parts[1]);
                    // Folders for API 30 and above are dropped: "values-v30" is skipped and
                    // "values-v29" is kept.
                    if (v.matches() && Integer.parseInt(v.group(1)) > 29) continue;
                    byte[] data = zip.readAllBytes();
                    if (n.endsWith(".xml")) data = editXml(parts[1], data);
                    // Strips "res/" (4 characters), so res/layout/a.xml lands at
                    // RES_DIR/layout/a.xml.
                    Path out = res.resolve(n.substring(4));
                    Files.createDirectories(out.getParent());
                    Files.write(out, data);
                    hasRes = true;
                }
            }
        }
        return hasRes;
    }

    /** The edits that let aapt v1 link AAR resources. */
    static byte[] editXml(String folder, byte[] data) {
        String s = new String(data, StandardCharsets.UTF_8);
        if (folder.startsWith("values")) {
            // <id name="x"/> becomes <item type="id" name="x"/>; the next line does the same for
            // the <id ...></id> form.
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // Removes format from redeclared android: attributes, in either attribute order: <attr
            // name="android:text" format="string"/> becomes <attr name="android:text"/>.
            s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
        } else {
            // In layouts and other non-values XML, "@id/foo" becomes "@+id/foo", so aapt creates
            // the id if nothing declares it.
            s = s.replace("\"@id/", "\"@+id/");
        }
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static void unzip(byte[] jar, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // META-INF is skipped, so each jar's manifest and signature files neither collide
                // nor land among the classes.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = dir.resolve(e.getName());
                Files.createDirectories(out.getParent());
                // Copies only the current entry's bytes; a class file already written by an
                // earlier jar is overwritten.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * The published Kotlin Android Extensions jar refers to the embeddable compiler's shaded
     * intellij classes; kotlin-maven-plugin runs the unshaded compiler.
     */
    static void rewritePlugin(Path tools) throws IOException {
        // Takes the first matching jar other than the output itself, and throws
        // NoSuchElementException if there is none; Files.list has no fixed order if several match.
        Path in;
        try (Stream<Path> s = Files.list(tools)) {
            in = s.filter(p -> p.getFileName().toString().startsWith("kotlin-android-extensions-")
                            && !p.getFileName().toString().equals("kotlin-android-extensions-plugin.jar"))
                    .findFirst().orElseThrow();
        }
        Path out = tools.resolve("kotlin-android-extensions-plugin.jar");
        Remapper unshade = new Remapper() {
            @Override
            public String map(String name) {
                // Example: org/jetbrains/kotlin/com/intellij/psi/PsiElement maps to
                // com/intellij/psi/PsiElement; all other names pass unchanged.
                return name.startsWith("org/jetbrains/kotlin/com/intellij/")
                        ? name.substring("org/jetbrains/kotlin/".length()) : name;
            }
        };
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream jar = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                byte[] data = zip.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // Flags 0 means frames and stack sizes are copied as read, which stays valid
                    // because only type names change.
                    ClassWriter w = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(w, unshade), 0);
                    data = w.toByteArray();
                }
                // A fresh entry is built from the name alone, so its size and CRC are computed
                // from the rewritten bytes.
                jar.putNextEntry(new ZipEntry(e.getName()));
                jar.write(data);
                jar.closeEntry();
            }
        }
    }

    static void runAapt(Path base, Path frameworkRes, String pkg, List<Path> aarRes, Set<String> packages)
            throws IOException, InterruptedException {
        Path r = base.resolve("target/generated-sources/r");
        deleteTree(r);
        Files.createDirectories(r);
        Path assets = base.resolve("src/main/assets");
        Files.createDirectories(assets);
        // -m creates package folders under -J, and -f overwrites existing output. The app's res
        // comes first, then stubs/res, then AAR folders in sorted order.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-crunch", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes.toString(), "-A", assets.toString(),
                "-S", base.resolve("src/main/res").toString()));
        Path stubRes = base.resolve("stubs/res");
        if (Files.isDirectory(stubRes)) {
            cmd.add("-S");
            cmd.add(stubRes.toString());
        }
        for (Path res : aarRes) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        // The app package is removed so its R is generated only once; this changes the caller's
        // set.
        packages.remove(pkg);
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            // Example: {a.b, c.d} gives "a.b:c.d".
            cmd.add(String.join(":", packages));
        }
        cmd.addAll(List.of("-J", r.toString(), "-F", base.resolve("target/resources.ap_").toString()));
        // aapt's output goes to the build log, and a nonzero exit aborts the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static void writeTestConfig(Path base, String pkg) throws IOException {
        Path dir = base.resolve("target/test-classes/com/android/tools");
        Files.createDirectories(dir);
        // The paths are absolute because base was made absolute in main.
        String props = "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + base.resolve("src/main/assets") + "\n"
                + "android_resource_apk=" + base.resolve("target/resources.ap_") + "\n"
                + "android_custom_package=" + pkg + "\n";
        Files.write(dir.resolve("test_config.properties"), props.getBytes(StandardCharsets.UTF_8));
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order lists children before their parent, so each directory is already empty
            // when it is deleted.
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
