// Stand-in for the Bukkit server: what SimpleNews calls, and its start of a plug-in.
package org.bukkit;

import java.util.Properties;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private final String name;
    private final int port;

    public Server(String name, int port) {
        this.name = name;
        this.port = port;
    }

    public static void main(String[] args) throws Exception {
        Properties description = new Properties();
        // Reads plugin.yml as Java properties, so only flat "key: value" lines work, unlike
        // Bukkit's YAML loader.
        description.load(ClassLoader.getSystemResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getProperty("main")).newInstance();
        plugin.initialize(new Server(args[0], Integer.parseInt(args[1])));
        plugin.onEnable();
    }

    public String getServerName() {
        return name;
    }

    public int getPort() {
        return port;
    }

    public Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }
}
