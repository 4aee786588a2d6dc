package com.evvavo.launcher.venus.preference.fragment;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the backups of VSBackupFragment go, and the copying. The two backup folders end with "/"
 * so a file name can be appended directly. ExternalStorageVenus is the launcher's folder on
 * external storage, where VSLauncher also writes the share image.
 */
public class VSBackupFile {

    private static final String PACKAGE_NAME = "com.evvavo.launcher.venus";

    /**
     * The launcher's database folder; launcher.db lies in it.
     */
    public static final String Database = Environment.getDataDirectory() + "/data/" + PACKAGE_NAME + "/databases";

    public static final String ExternalStorageVenus = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/data/" + PACKAGE_NAME + "/files";

    public static final String ExternalBackupDatabase = ExternalStorageVenus + "/backup/database/";

    public static final String ExternalBackupSharedPreference = ExternalStorageVenus + "/backup/settings/";

    /**
     * Copies source over destination; true when the whole of it was written. A failure is printed
     * and leaves the destination as far as it was written.
     */
    public static boolean transferFile(File source, File destination) {
        boolean copied = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(destination);
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            copied = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                copied = false;
            }
        }
        return copied;
    }

    /**
     * Makes sure the folder exists, creating the missing parents too.
     */
    public static void transferFile(String directory) {
        File folder = new File(directory);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
}
