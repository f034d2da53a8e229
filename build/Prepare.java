// Build step (run by maven-antrun in generate-sources): unpacks the AARs that Maven copied to
// target/aar-all, moves the old support-library swipe AAR to androidx with jetifier, puts each
// classes.jar into target/classes (test-only AARs into target/test-classes), runs Debian's aapt for
// R and the resource APK that Robolectric reads, and makes the stand-in server's certificate.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * All the work happens in main; run and unzip are stateless helpers that main calls for each
 * external tool and each archive.
 */
public class Prepare {
    /**
     * Passed to aapt with -I, so the app's resources can refer to framework resources without
     * those resources being packaged.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the project root that src/main and stubs resolve against, and args[1] is the
        // build output directory; with fewer than three arguments this throws
        // ArrayIndexOutOfBoundsException.
        Path base = Path.of(args[0]), target = Path.of(args[1]);
        String storepass = args[2];
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        Files.createDirectories(target.resolve("tmp"));
        // Only file names listed in target/aar-main go to main classes. If that directory is
        // missing, list() returns null and Set.of throws NullPointerException.
        Set<String> mainAars = Set.of(target.resolve("aar-main").toFile().list());

        // The command grows through the loop. The app's own -S directory is added first, so aapt
        // gives it precedence over library resource directories, and --auto-add-overlay lets those
        // later directories add new resources.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", base.resolve("src/main/res").toString()));
        // Collects manifest package names of main AARs that have resources, so aapt also writes an
        // R class for each of those packages.
        List<String> packages = new ArrayList<>();
        for (File aar : target.resolve("aar-all").toFile().listFiles()) {
            String name = aar.getName().replaceAll("\\.aar$", "");
            if (name.startsWith("library-")) {
                File jetified = target.resolve("jetified-" + aar.getName()).toFile();
                if (!jetified.exists()) {
                    Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                            false, false, true, false, false, null)
                            .transform2(Set.of(new FileMapping(aar, jetified)), true, false);
                }
                // From here on the jetified copy is unpacked, and the jetified- prefix is stripped
                // again when aar-main is consulted.
                aar = jetified;
            }
            // The directory is named from the original file name, so a jetified AAR unpacks to the
            // same place a plain one would.
            Path dir = target.resolve("aars").resolve(name);
            unzip(aar.toPath(), dir);
            // Example: library-x.aar becomes jetified-library-x.aar, the prefix is stripped, and
            // it matches library-x.aar in aar-main, so its classes go to target/classes. Any AAR
            // not listed goes to test-classes.
            Path into = mainAars.contains(aar.getName().replaceFirst("^jetified-", "")) ? classes : testClasses;
            List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (var s = Files.list(dir.resolve("libs"))) { s.forEach(jars::add); }
            }
            for (Path jar : jars) {
                if (Files.exists(jar)) unzip(jar, into);
            }
            Path res = dir.resolve("res");
            // Only main AARs with a non-empty res directory join the aapt run. A manifest without
            // a package attribute adds no package, and a missing manifest makes readString throw.
            if (into == classes && Files.isDirectory(res) && res.toFile().list().length > 0) {
                aapt.add("-S");
                aapt.add(res.toString());
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        Path r = target.resolve("generated-sources/r"), apk = target.resolve("aapt/resources.ap_");
        Files.createDirectories(r);
        Files.createDirectories(apk.getParent());
        // If no library contributed a package, --extra-packages receives an empty string.
        aapt.addAll(List.of("-A", base.resolve("src/main/assets").toString(),
                "--extra-packages", String.join(":", packages), "-J", r.toString(), "-F", apk.toString()));
        // A failing aapt throws here, so the certificate step below never runs.
        run(aapt);

        // The tests read host names from a copy, so that one can add or drop a name.
        Path standin = target.resolve("standin"), p12 = standin.resolve("server.p12");
        Files.createDirectories(standin);
        // The hosts copy is refreshed on every run, but the certificate is made only while
        // server.p12 is absent, so a name added later is missing from its SAN until that file is
        // deleted.
        Files.copy(base.resolve("stubs/hosts"), standin.resolve("hosts"), StandardCopyOption.REPLACE_EXISTING);
        if (!Files.exists(p12)) {
            // keytool is taken from the running JDK, not from PATH.
            String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            String hosts = Files.readAllLines(base.resolve("stubs/hosts")).stream()
                    .flatMap(l -> List.of(l.trim().split("\\s+")).stream().skip(1))
                    .map(h -> "dns:" + h).distinct().reduce((a, b) -> a + "," + b).orElse("dns:localhost");
            // The key password equals the store password, as keytool requires for PKCS12 stores.
            // If a later step fails, the next run finds server.p12 and skips all three steps.
            run(List.of(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=standin", "-ext", "SAN=" + hosts + ",ip:127.0.0.1",
                    "-keystore", p12.toString(), "-storetype", "PKCS12", "-storepass", storepass, "-keypass", storepass));
            // Writes the certificate as PEM text, which the import below reads.
            run(List.of(keytool, "-exportcert", "-alias", "standin", "-keystore", p12.toString(),
                    "-storepass", storepass, "-rfc", "-file", standin.resolve("server.crt").toString()));
            // -noprompt keeps keytool from waiting for a confirmation on the inherited console.
            run(List.of(keytool, "-importcert", "-noprompt", "-alias", "standin", "-file",
                    standin.resolve("server.crt").toString(), "-keystore", standin.resolve("truststore.jks").toString(),
                    "-storetype", "JKS", "-storepass", storepass));
        }
    }

    /**
     * Tool output goes to the build log through inheritIO. Any non-zero exit becomes an
     * IOException that carries the whole command line.
     */
    static void run(List<String> command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).inheritIO().start();
        if (p.waitFor() != 0) throw new IOException("failed: " + String.join(" ", command));
    }

    /**
     * Extracts file entries only, creating parent directories as needed and overwriting existing
     * files. Directory entries are skipped because each file creates its own parents.
     */
    static void unzip(Path zip, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = into.resolve(e.getName()).normalize();
                if (e.isDirectory()) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
