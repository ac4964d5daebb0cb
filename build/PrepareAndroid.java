/*
 * Prepares an Android build step by step. It reads two lists of AAR files and copies each AAR's
 * class jars into the main or test class folder. It extracts the main AARs' resources, rewriting
 * the values XML, and notes each main AAR's manifest package. It then runs aapt once over the
 * project resources plus every extracted res folder, so the R sources, including those for the
 * noted packages, and the packaged resources are made in one pass. Only after aapt succeeds does
 * it write a properties file under test-classes that points at the manifest and at that resource
 * package.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in generate-sources: unpacks the AARs that Maven lists (classes into
 * target/classes or target/test-classes, resources into target/aar-res), runs Debian's aapt to
 * make the R classes and the compiled resources, and writes the test config Robolectric reads.
 * Arguments: project dir, framework-res.apk.
 */
public class PrepareAndroid {
    /**
     * args[0] is the project directory and args[1] the framework APK handed to aapt with -I; with
     * fewer arguments this throws ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        List<String> mainAars = readList(target.resolve("aars-main.txt"));
        List<String> testAars = readList(target.resolve("aars-test.txt"));
        // An AAR on both lists is unpacked only into target/classes, because removeAll drops it
        // from the test list before test classes are copied.
        testAars.removeAll(mainAars);

        // -f overwrites old outputs, -m creates package folders under the -J directory, and
        // --auto-add-overlay lets later -S folders add resources the earlier ones lack; the
        // project's own res is listed first.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-J", target.resolve("generated-sources/r").toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // LinkedHashSet drops a package named by two AARs while keeping the AAR order for
        // --extra-packages.
        Set<String> packages = new LinkedHashSet<>();
        for (String aar : mainAars) {
            File file = new File(aar);
            unpackClasses(file, target.resolve("classes"));
            // Each AAR gets a folder named after its file, so same-named resources of different
            // AARs land apart; two AARs with the same file name share one folder.
            Path res = target.resolve("aar-res").resolve(file.getName()).resolve("res");
            try (ZipFile zip = new ZipFile(file)) {
                for (ZipEntry e : zip.stream().toList()) {
                    if (e.getName().equals("AndroidManifest.xml")) {
                        // The package is the first package="..." found by a regex over the raw
                        // manifest text; a manifest without one adds nothing.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip.getInputStream(e)));
                        if (m.find()) packages.add(m.group(1));
                    } else if (e.getName().startsWith("res/") && !e.isDirectory()) {
                        // res.getParent() is the per-AAR folder, so the entry
                        // res/values/values.xml lands at aar-res/<aar name>/res/values/values.xml.
                        Path out = res.getParent().resolve(e.getName());
                        Files.createDirectories(out.getParent());
                        // Every folder whose name starts with res/values, qualified ones such as
                        // values-v21 too, is read as UTF-8 text and rewritten; all other files are
                        // copied byte for byte.
                        if (e.getName().startsWith("res/values")) {
                            Files.writeString(out, fixValues(read(zip.getInputStream(e))));
                        } else {
                            Files.write(out, zip.getInputStream(e).readAllBytes());
                        }
                    }
                }
            }
            // A -S folder is passed only if at least one resource was extracted for this AAR.
            if (Files.isDirectory(res)) command.addAll(List.of("-S", res.toString()));
        }
        // Test-only AARs give classes only; their manifests and resources are not read.
        for (String aar : testAars) unpackClasses(new File(aar), target.resolve("test-classes"));
        // Packages are joined with colons, e.g. a:b:c; with no packages found the value is an
        // empty string.
        command.addAll(List.of("--extra-packages", String.join(":", packages)));
        // aapt writes the R sources into this folder, so it must exist before the process starts.
        Files.createDirectories(target.resolve("generated-sources/r"));

        // inheritIO sends aapt's output to this process's console; any non-zero exit code ends the
        // build with an exception before the config is written.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Points tests at the project manifest and at the resources.ap_ just produced by aapt,
        // with a fixed package for R.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.torvetro.solitario\n");
    }

    /**
     * The list file holds paths joined by the platform path separator, ':' or ';'. trim strips a
     * trailing newline and empty pieces are skipped, so an empty file gives an empty list; a
     * missing file throws.
     */
    private static List<String> readList(Path file) throws IOException {
        List<String> list = new ArrayList<>();
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!s.isEmpty()) list.add(s);
        }
        return list;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Old aapt rejects a bare id element and a format on an android: attr inside a styleable.
     */
    private static String fixValues(String xml) {
        // Turns <id name="x"/> into <item type="id" name="x"/>, and a paired </id> into </item>.
        xml = xml.replaceAll("<id name=", "<item type=\"id\" name=").replace("</id>", "</item>");
        // Drops a format written before an android: name, wherever it appears; <attr
        // format="color" name="android:textColor" becomes <attr name="android:textColor".
        xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
        // Drops a format written after an android: name, along with the whitespace before it.
        return xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
    }

    /**
     * Unzips classes.jar and libs/*.jar of an AAR into a class folder.
     */
    private static void unpackClasses(File aar, Path into) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry e : zip.stream().toList()) {
                // Only classes.jar at the AAR root and jars under libs/ are unpacked; every other
                // entry is skipped.
                if (!e.getName().equals("classes.jar") && !(e.getName().startsWith("libs/") && e.getName().endsWith(".jar")))
                    continue;
                // Each inner jar is read as a stream straight from the AAR, without being
                // extracted to disk first.
                try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                    for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                        // META-INF entries such as manifests and signature files are not copied; a
                        // class found in several jars keeps the last copy written.
                        if (c.isDirectory() || c.getName().startsWith("META-INF/")) continue;
                        Path out = into.resolve(c.getName());
                        Files.createDirectories(out.getParent());
                        // On a ZipInputStream, readAllBytes stops at the end of the current entry,
                        // so each file gets only its own bytes.
                        Files.write(out, jar.readAllBytes());
                    }
                }
            }
        }
    }
}
