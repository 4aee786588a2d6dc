/*
 * Stream helpers for closing quietly, copying through a buffer until end of stream, and reading a
 * whole stream into a byte array without a final copy when the buffer is exactly full.
 */
package app.launcher;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility methods for I/O.
 */
public final class IoUtils {
    /**
     * Null is ignored and any Exception thrown by close is discarded.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        copy(in, out, 8192);
    }

    /**
     * Copies until read returns -1; neither stream is closed or flushed.
     */
    public static void copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] bytes = new byte[bufferSize];
        int count;
        while ((count = in.read(bytes)) != -1) {
            out.write(bytes, 0, count);
        }
    }

    public static byte[] readAll(InputStream is) throws IOException {
        // available() is only an estimate used as the starting capacity; the stream is still read
        // to its end.
        return readBytes(is, is.available());
    }

    public static byte[] readBytes(InputStream in, int length) throws IOException {
        ByteArrayOutputStream bytes = new ExposedByteArrayOutputStream(
                Math.max(0, length));
        copy(in, bytes);
        return bytes.toByteArray();
    }

    public static class ExposedByteArrayOutputStream extends ByteArrayOutputStream {

        public ExposedByteArrayOutputStream(int length) {
            super(length);
        }

        /**
         * When the written bytes exactly fill the buffer, the internal array itself is returned
         * instead of a copy, for example with capacity 100 and 100 bytes written.
         */
        @Override
        public synchronized byte[] toByteArray() {
            if (count == buf.length) {
                return buf;
            } else {
                return super.toByteArray();
            }
        }
    }
}
