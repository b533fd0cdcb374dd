// Stand-in for Bukkit's plug-in class: what SimpleNews calls.
package org.bukkit.plugin.java;

import org.bukkit.Server;

public abstract class JavaPlugin {

    private Server server;

    public final void initialize(Server server) {
        this.server = server;
    }

    public final Server getServer() {
        return server;
    }

    public void onEnable() {
    }
}
