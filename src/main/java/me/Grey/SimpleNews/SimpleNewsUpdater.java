/*
 * Keeps the plugin jar current by comparing the remote jar's Last-Modified time with the local
 * file's timestamp. When the remote copy is newer, updateCheck calls download twice: once for the
 * jar, then for a notes file whose address ends with that remote timestamp. download streams into
 * a ".part" file and renames it over the target only after the byte count passes. The constructor
 * must run first, because both methods read the static plugin reference for the version, server
 * name and port.
 */
package me.Grey.SimpleNews;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SimpleNewsUpdater {

    private String UpdateAddress = "http://updates.example/minecraft/plugins/simplenews/download/SimpleNews.jar";
    private String UpdateNotesAddress = "http://updates.example/minecraft/plugins/simplenews/download/notes.";
    
    private String UpdatePath = "plugins" + File.separator + "SimpleNews.jar";
    private String UpdateNotesPath = "plugins" + File.separator + "SimpleNews/plugin-news";

    /**
     * Static, so constructing another instance replaces the reference every instance uses.
     */
    private static SimpleNews plugin;

    public SimpleNewsUpdater(SimpleNews instance) {
        plugin = instance;
    }

    public Boolean updateCheck() {
    	URLConnection conn = null;
    	try {
            
            URL url = new URL(UpdateAddress);
            conn = url.openConnection();
            conn.addRequestProperty("User-Agent", "SimpleNews/check/" + plugin.VERSION + "/" + plugin.getServer().getServerName() + "/" + plugin.getServer().getPort());
            
            File localfile = new File(UpdatePath);
            
            long lastmodifiedurl = conn.getLastModified();
            // lastModified returns 0 when the local jar is missing, so any positive remote time
            // triggers a download; getLastModified is 0 without the header, so nothing downloads
            // then.
            long lastmodifiedfile = localfile.lastModified();
            
            // A remote jar newer than the local one means an update is available
            if (lastmodifiedurl > lastmodifiedfile) {
                plugin.getServer().getLogger().info("[SimpleNews] Updating required. Updating... ");
                download(UpdateAddress, UpdatePath, "update");
                // The remote timestamp is appended to the notes prefix, so a time of 1700000000000
                // requests "notes.1700000000000".
                download(UpdateNotesAddress + lastmodifiedurl, UpdateNotesPath, "notes");
                return true;
            } else {
                plugin.getServer().getLogger().info("[SimpleNews] No updates available.");
            }
            return false;
        } catch (final MalformedURLException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // Reached only after an exception was caught, since both success paths return earlier.
        synchronized (plugin.getServer()) {
            plugin.getServer().notify();
        }
        return false;
    }

    public void download(String DownloadAddress, String DownloadPath, String Agent) throws IOException {
        URLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;

        try {
            URL url = new URL(DownloadAddress);
            // Writing to the ".part" file leaves the existing target untouched until the transfer
            // finishes.
            out = new BufferedOutputStream(new FileOutputStream(DownloadPath + ".part"));
            conn = url.openConnection();
            conn.addRequestProperty("User-Agent", "SimpleNews/" + Agent + "/" + plugin.VERSION + "/" + plugin.getServer().getServerName() + "/" + plugin.getServer().getPort());
            in = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int numRead;
			long numWritten = 0;
            while ((numRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, numRead);
                numWritten += numRead;
            }
            // A length of -1 (unknown) never fails this check; receiving fewer bytes than declared
            // throws, so the move is skipped.
            if (numWritten < conn.getContentLengthLong()) {
                throw new EOFException(DownloadAddress);
            }
            // Closing first flushes the buffered bytes before the file is moved.
            out.close();
            Files.move(new File(DownloadPath + ".part").toPath(), new File(DownloadPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // Close errors are swallowed so they cannot replace an exception thrown from the try
            // body.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
            }
        }
        
    }
}
