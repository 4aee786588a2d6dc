package app.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FileUtils {

    /**
     * The extension of a file name or address with its dot (".png"); "" when there is none.
     */
    public static String getFileExtension(String name) {
        if (name == null) {
            return "";
        }
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        return dot > slash ? name.substring(dot) : "";
    }

    /**
     * Writes the parts one after another into target, deleting each part. A single part is moved.
     */
    public static boolean mergeAndDelete(File target, List<File> parts) {
        if (parts.size() == 1 && parts.get(0) != null && parts.get(0).renameTo(target)) {
            return true;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            for (File part : parts) {
                if (part == null || !part.exists()) {
                    continue;
                }
                InputStream in = new FileInputStream(part);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                part.delete();
            }
            return true;
        } catch (Exception e) {
            AppLog.logException(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }
    }
}
