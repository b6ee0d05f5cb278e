// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

/** The assets/ folders of the classpath (directories and jars) as one resource pack. */
public class ResourceManager {
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        ClassLoader loader = ResourceManager.class.getClassLoader();
        Map<ResourceLocation, Resource> found = new HashMap<>();
        try {
            for (URL root : Collections.list(loader.getResources("assets"))) {
                List<String> names;
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        names = jar.stream().map(JarEntry::getName).filter(n -> n.startsWith("assets/")).map(n -> n.substring(7)).toList();
                    }
                } else {
                    Path base = Path.of(root.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        names = files.filter(Files::isRegularFile).map(f -> base.relativize(f).toString().replace('\\', '/')).toList();
                    }
                }
                names.forEach(name -> {
                    int slash = name.indexOf('/');
                    if (slash < 0 || !name.startsWith(path + "/", slash + 1) || name.endsWith("/")) return;
                    ResourceLocation id = ResourceLocation.tryParse(name.substring(0, slash) + ":" + name.substring(slash + 1));
                    // Each Resource is built from a classpath URL, whereas Minecraft's Resource
                    // holds the pack it came from and a supplier for its input stream.
                    if (id != null && filter.test(id)) found.put(id, new Resource(loader.getResource("assets/" + name)));
                });
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
