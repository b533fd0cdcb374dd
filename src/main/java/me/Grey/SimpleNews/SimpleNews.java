/*
 * Bukkit plug-in whose enable step makes its plugins/SimpleNews folder and then runs one
 * SimpleNewsUpdater check.
 */
package me.Grey.SimpleNews;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class SimpleNews extends JavaPlugin {

    public final String VERSION = "1.0";

    @Override
    public void onEnable() {
        new File("plugins" + File.separator + "SimpleNews").mkdirs();
        new SimpleNewsUpdater(this).updateCheck();
    }
}
