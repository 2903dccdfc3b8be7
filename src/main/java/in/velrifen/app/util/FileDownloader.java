package in.velrifen.app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file; call it off the main thread.
 */
public class FileDownloader {

    private static final int TIMEOUT = 60 * 1000;

    /**
     * Writes the body of fileUrl into dest. When the download fails, dest is deleted and the
     * IOException is thrown, so no partial file is left behind as if it were downloaded.
     */
    public static void downloadFile(String fileUrl, File dest) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + fileUrl);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            dest.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
    }
}
