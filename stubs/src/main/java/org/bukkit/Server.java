// Stand-in for the Bukkit server: only what SimpleNews calls.
package org.bukkit;

import java.util.logging.Logger;

public class Server {

    private final String name;
    private final int port;

    public Server(String name, int port) {
        this.name = name;
        this.port = port;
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
