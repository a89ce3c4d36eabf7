import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step that Maven runs before compiling: Maven puts no AAR on a class path, so this takes the
 * AARs that dependency:copy-dependencies copied, rewrites those built on the old support library to
 * androidx with Jetifier, unpacks their classes into the class folders and their res/ for aapt, then
 * runs Debian's aapt to make the R classes and the resource package that Robolectric reads.
 * Arguments: project folder, build folder, framework-res.apk, groupId prefixes to jetify (comma list).
 */
public class AndroidResources {
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    // aapt v1 reads <item type="id" name="x"/> but not the newer <id name="x"/>.
    static final Pattern ID_TAG = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");

    public static void main(String[] args) throws Exception {
        File project = new File(args[0]);
        File build = new File(args[1]);
        List<String> jetify = List.of(args[3].split(","));
        File resRoot = new File(build, "aar-res");
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", new File(project, "src/main/AndroidManifest.xml").getPath(),
                "-S", new File(project, "src/main/res").getPath(),
                "-I", args[2], "-J", new File(build, "generated-sources/r").getPath(),
                "-F", new File(build, "resources.ap_").getPath()));
        Set<String> packages = new LinkedHashSet<>();
        for (File aar : list(new File(build, "aar"))) {
            if (jetify.stream().anyMatch(aar.getName()::startsWith)) {
                File jetified = new File(build, "aar-jetified/" + aar.getName());
                Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                        false, false, false, false, false, null)
                        .transform2(Collections.singleton(new FileMapping(aar, jetified)), true, false);
                aar = jetified;
            }
            String name = aar.getName().replaceFirst("\\.aar$", "");
            File res = new File(resRoot, name);
            String pkg = unpack(aar, new File(build, "classes"), res);
            if (new File(res, "res").isDirectory()) {
                command.add("-S");
                command.add(new File(res, "res").getPath());
                packages.add(pkg);
            }
        }
        for (File aar : list(new File(build, "aar-test"))) {
            if (!new File(build, "aar/" + aar.getName()).exists()) {
                unpack(aar, new File(build, "test-classes"), null);
            }
        }
        command.add("--extra-packages");
        command.add(String.join(":", packages));
        new File(build, "generated-sources/r").mkdirs();
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + command);
        }
        File config = new File(build, "test-classes/com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        Files.writeString(config.toPath(), "android_merged_manifest=" + new File(project, "src/main/AndroidManifest.xml").getAbsolutePath()
                + "\nandroid_resource_apk=" + new File(build, "resources.ap_").getAbsolutePath()
                + "\nandroid_custom_package=com.velvovex.photocollage.photoeditor.photoeffect.collagemaker\n");
    }

    static List<File> list(File dir) {
        File[] files = dir.listFiles((d, n) -> n.endsWith(".aar"));
        List<File> result = files == null ? new ArrayList<>() : new ArrayList<>(List.of(files));
        Collections.sort(result);
        return result;
    }

    /** Unpacks classes.jar and libs/*.jar into classes, and res/ into resDir; returns the manifest's package. */
    static String unpack(File aar, File classes, File resDir) throws IOException {
        String pkg = null;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar.toPath()))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String name = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    unjar(new ByteArrayInputStream(zip.readAllBytes()), classes);
                } else if (name.equals("AndroidManifest.xml")) {
                    Matcher m = PACKAGE.matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                    pkg = m.find() ? m.group(1) : null;
                } else if (resDir != null && name.startsWith("res/")) {
                    byte[] data = zip.readAllBytes();
                    if (name.startsWith("res/values") && name.endsWith(".xml")) {
                        data = ID_TAG.matcher(new String(data, StandardCharsets.UTF_8))
                                .replaceAll("<item type=\"id\" name=\"$1\"/>").getBytes(StandardCharsets.UTF_8);
                    }
                    write(new File(resDir, name), data);
                }
            }
        }
        return pkg;
    }

    static void unjar(InputStream in, File dir) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
                if (!entry.isDirectory() && entry.getName().endsWith(".class")) {
                    write(new File(dir, entry.getName()), jar.readAllBytes());
                }
            }
        }
    }

    static void write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }
}
