// Stand-in for Minecraft's language table: the content's English names and every assets/*/lang/en_us.json
// in a class folder on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Language {
    private static final Map<String, String> TABLE = new HashMap<>();

    private Language() {}

    /**
     * A missing key gives null here, while Minecraft's Language.getOrDefault gives the key itself
     * back.
     */
    public static String get(String key) { return TABLE.get(key); }
    public static void put(String key, String text) { TABLE.put(key, text); }

    public static void loadClasspath() throws IOException {
        for (URL root : Collections.list(Thread.currentThread().getContextClassLoader().getResources("assets"))) {
            if (!root.getProtocol().equals("file")) continue;
            List<Path> files;
            try (var namespaces = Files.list(Path.of(root.toURI()))) {
                files = namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList();
            } catch (URISyntaxException bad) { throw new IOException(bad); }
            for (Path file : files) try (Reader in = Files.newBufferedReader(file)) {
                JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> put(e.getKey(), e.getValue().getAsString()));
            }
        }
    }
}
