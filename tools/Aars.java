/*
 * Takes the build's target directory and the example's source folder as its two arguments. It goes
 * through target/aars/compile, runtime and test in that order and reads each AAR's package name
 * from its manifest. It unpacks the AAR's jars into the class folders and its res files into
 * aar-res, then adds each unpacked res folder to a single aapt command. Once aapt has written the
 * R sources and resources.ap_, it stores that file's path in test_config.properties, which
 * Robolectric reads from the test class path.
 */
import java.io.InputStream;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build step: puts the classes of each AAR in target/aars on the class path (test-scope ones on the
 * test class path), overwriting nothing, and links the example's resources and the AARs' with aapt.
 */
public class Aars {
    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]).toAbsolutePath();
        Path apk = target.resolve("resources.ap_");
        // -m with -J writes R.java for the manifest's package, and -F packs the linked resources
        // into resources.ap_. aapt gives -S folders precedence from left to right, so the
        // example's res, listed first, wins over any AAR's.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", args[1] + "/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", target + "/generated-test-sources/r", "-F", apk.toString(), "-S", args[1] + "/res"));
        List<String> packages = new ArrayList<>();
        for (String scope : List.of("compile", "runtime", "test")) {
            Path out = target.resolve(scope.equals("test") ? "test-classes" : "classes");
            Path dir = target.resolve("aars/" + scope);
            // A scope with no folder is skipped.
            if (!Files.isDirectory(dir)) continue;
            for (Path aar : Files.newDirectoryStream(dir)) {
                Path res = target.resolve("aar-res/" + aar.getFileName());
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    // The greedy (?s).* makes the capture take the last package="..." in the
                    // manifest. If nothing matches, replaceFirst returns the whole manifest text
                    // unchanged.
                    String pkg = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes())
                            .replaceFirst("(?s).*package=\"([^\"]+)\".*", "$1");
                    packages.add(pkg);
                    // androidx.core's attrs clash with support-compat's; its R classes still come from --extra-packages
                    boolean linked = false;
                    for (ZipEntry entry : Collections.list(zip.entries())) {
                        String name = entry.getName();
                        if (name.equals("classes.jar") || name.startsWith("libs/") && name.endsWith(".jar")) {
                            // Jars are unpacked entry by entry. Because copy keeps whatever file
                            // is already at a path, a class already present, from the build or an
                            // earlier AAR, is not replaced.
                            ZipInputStream jar = new ZipInputStream(zip.getInputStream(entry));
                            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                                if (!e.isDirectory()) copy(jar, out.resolve(e.getName()));
                            }
                        } else if (name.startsWith("res/") && !entry.isDirectory() && !pkg.startsWith("androidx.")) {
                            copy(zip.getInputStream(entry), res.resolve(name));
                            linked = true;
                        }
                    }
                    // The folder given to -S is res inside this AAR's unpack folder, since entry
                    // names already begin with res/.
                    if (linked) aapt.addAll(List.of("-S", res.resolve("res").toString()));
                }
            }
        }
        // --extra-packages makes aapt write an R class under each AAR's package as well.
        aapt.addAll(List.of("--extra-packages", String.join(":", packages)));
        Files.createDirectories(target.resolve("generated-test-sources/r"));
        // inheritIO sends aapt's output to the build log. A non-zero exit ends this step with the
        // same code before the config is written.
        int exit = new ProcessBuilder(aapt).inheritIO().start().waitFor();
        if (exit != 0) System.exit(exit);
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk + "\n");
    }

    private static void copy(InputStream in, Path file) throws Exception {
        // An existing file is left as it is, which is how the first copy wins.
        if (Files.exists(file)) return;
        Files.createDirectories(file.getParent());
        Files.write(file, in.readAllBytes());
    }
}
