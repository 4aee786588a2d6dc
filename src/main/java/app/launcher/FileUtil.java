/*
 * Static file helpers. concatFiles writes the sources into the target in list order through a 1 KB
 * buffer, replacing any earlier target, and concatAndDelete then deletes the sources. copyFile
 * copies one file in 5 KB chunks and reports success as a boolean. concatFiles instead rethrows
 * any failure unchecked.
 */
package app.launcher;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;

public class FileUtil {
	
	private static final String TAG = FileUtil.class.getSimpleName();
	
	/**
	 * The target is deleted first because a RandomAccessFile opened in "rw" mode does not
	 * truncate, so an older, longer file would keep stale bytes past the new data.
	 */
	public static void concatFiles(File target, List<File> sourceFiles) {
        try {
            target.delete();

            RandomAccessFile outputFile = null;

            try {
                outputFile = new RandomAccessFile(target, "rw");
                byte buffer[] = new byte[1024];
                int bytesRead;
                for (File file : sourceFiles) {
                    RandomAccessFile inputFile = null;
                    // Each input is closed in its own finally even when a read or write fails; the
                    // outer finally closes the output.
                    try {
                        inputFile = new RandomAccessFile(file, "r");
                        while ((bytesRead = inputFile.read(buffer)) != -1) {
                            outputFile.write(buffer, 0, bytesRead);
                        }
                    } finally {
                        if (inputFile != null) {
                            inputFile.close();
                        }
                    }
                }
            } finally {
                if (outputFile != null) {
                    outputFile.close();
                }
            }
        } catch (Exception e) {
            // Any I/O failure, including one from close, surfaces as a RuntimeException, and the
            // target may then be partly written.
            throw new RuntimeException(e);
        }
    }
	
	/**
	 * Returns the result of File.delete, so a file that does not exist gives false; any exception
	 * is printed and also gives false.
	 */
	public static boolean deleteFile(String path) {
        if (path == null && TextUtils.isEmpty(path))
            return false;

        try {
            File file = new File(path);

            if (file.exists())
                file.isFile();

            return file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
	
	public static boolean copyFile(String srcPath, String descPath) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            final File srcFile = new File(srcPath);
            final File descFile = new File(descPath);

            // Needs an existing regular source file and an existing destination directory,
            // otherwise returns false without writing. A destination with no parent component
            // makes getParentFile return null, and the NullPointerException is caught below,
            // giving false.
            if (!(srcFile.exists() && srcFile.isFile() && descFile.getParentFile().exists() && descFile.getParentFile().isDirectory()))
                return false;

            // first delete dest,if exist.
            if (descFile.exists())
                descFile.delete();

            in = new BufferedInputStream(new FileInputStream(srcFile));
            out = new BufferedOutputStream(new FileOutputStream(descFile));
            final int bufferSize = 5 * 1024;
            byte[] buffer = new byte[bufferSize];
            int len = -1;
            while ((len = in.read(buffer)) != -1)
                out.write(buffer, 0, len);
            // Pushes the buffered bytes out before reporting success.
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The two streams are closed in separate try blocks so a failure closing the input
            // still lets the output close.
            try {
                if (in != null)
                    in.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                if (out != null)
                    out.close();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }
	
	/**
	 * Sources are deleted only after concatFiles returns; if it throws, the loop never runs and
	 * every source stays on disk.
	 */
	public static void concatAndDelete(File target, List<File> sourceFiles) {
        concatFiles(target, sourceFiles);
        for (File file : sourceFiles) {
            file.delete();
        }
    }
}
