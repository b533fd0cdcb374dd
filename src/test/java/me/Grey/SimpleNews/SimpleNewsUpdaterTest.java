/*
 * Tests SimpleNewsUpdater against a local HttpServer that the JVM's HTTP proxy settings point to,
 * so the updater's HTTP requests are answered from the files map by path. Each test clears earlier
 * output, registers the bodies to serve, then runs a check through the stub server start or
 * directly.
 */
package me.Grey.SimpleNews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class SimpleNewsUpdaterTest {

    /**
     * Request path to body; any path not in the map gets a 404.
     */
    private final Map<String, String> files = new HashMap<>();
    /**
     * Extra bytes claimed in Content-Length beyond the body; JUnit makes a new instance per test,
     * so it starts at 0.
     */
    private int lost;

    @Before
    public void startUpdateServer() throws Exception {
        // Files are deleted before the folder, because a directory is only removed when empty.
        new File("plugins/SimpleNews.jar").delete();
        new File("plugins/SimpleNews/plugin-news").delete();
        new File("plugins/SimpleNews").delete();
        HttpServer updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        updates.createContext("/", exchange -> {
            String body = files.get(exchange.getRequestURI().getPath());
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Last-Modified", "Wed, 01 Jan 2020 00:00:00 GMT");
                // With lost above 0 the declared length exceeds the bytes written, so the download
                // ends short.
                exchange.sendResponseHeaders(200, body.length() + lost);
                exchange.getResponseBody().write(body.getBytes());
            }
            exchange.close();
        });
        updates.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + updates.getAddress().getPort());
    }

    /**
     * Skips onEnable, so neither the folder nor a check happens until the caller asks.
     */
    private static SimpleNewsUpdater updater() {
        SimpleNews plugin = new SimpleNews();
        plugin.initialize(new Server("test", 25565));
        return new SimpleNewsUpdater(plugin);
    }

    @Test
    public void startDownloadsNewerJarAndItsNotes() throws Exception {
        files.put("/minecraft/plugins/simplenews/download/SimpleNews.jar", "jar");
        files.put("/minecraft/plugins/simplenews/download/notes.1577836800000", "notes");
        Server.main(new String[] {"test", "25565"});
        assertEquals("jar", new String(Files.readAllBytes(Paths.get("plugins/SimpleNews.jar"))));
        assertEquals("notes", new String(Files.readAllBytes(Paths.get("plugins/SimpleNews/plugin-news"))));
        // With the jar's time equal to the served Last-Modified, a second check is expected to
        // report no update.
        new File("plugins/SimpleNews.jar").setLastModified(1577836800000L);
        assertFalse(updater().updateCheck());
    }

    @Test
    public void brokenOffDownloadIsNoUpdate() {
        new File("plugins").mkdir();
        files.put("/minecraft/plugins/simplenews/download/SimpleNews.jar", "jar");
        lost = 1;
        assertFalse(updater().updateCheck());
        assertFalse(new File("plugins/SimpleNews.jar").exists());
    }
}
