// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

/** The en_us translations of every assets/<namespace>/lang/en_us.json on the classpath. */
public abstract class Language {
    private static volatile Language instance;

    public static Language getInstance() {
        // Loaded lazily on first call; the game loads its default when the class initializes.
        if (instance == null) instance = loadDefault();
        return instance;
    }

    public abstract String getOrDefault(String key, String fallback);

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    private static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        Pattern langFile = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
        try {
            for (URL root : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (var e : Collections.list(jar.entries())) {
                        if (langFile.matcher(e.getName()).matches()) read(new InputStreamReader(jar.getInputStream(e), StandardCharsets.UTF_8), map);
                    }
                } else {
                    try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(Path.of(root.toURI()))) {
                        for (Path ns : namespaces) {
                            Path file = ns.resolve("lang/en_us.json");
                            if (Files.isRegularFile(file)) read(Files.newBufferedReader(file, StandardCharsets.UTF_8), map);
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new RuntimeException("Could not read translations", e);
        }
        return new Language() {
            @Override public String getOrDefault(String key, String fallback) { return map.getOrDefault(key, fallback); }
        };
    }

    private static void read(Reader reader, Map<String, String> into) throws IOException {
        try (reader) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            // Values are kept verbatim; the game rewrites unsupported format specifiers such as %d
            // to %s on load.
            for (Map.Entry<String, JsonElement> e : json.entrySet()) into.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
