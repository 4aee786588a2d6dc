/*
 * Static stream helpers: copy drains an input stream into an output stream through one buffer,
 * 8192 bytes by default, readBytes gathers a whole stream into a byte array, and closeQuietly
 * closes while swallowing any exception.
 */
package app.launcher;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils2 {
	public static final byte[] EMPTY_BYTES = new byte[0];

	public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
		copy(inputStream, outputStream, 8192);
	}

	public static void copy(InputStream inputStream, OutputStream outputStream, int bufferSize) throws IOException {
		byte[] buffer = new byte[bufferSize];
		while (true) {
			// Stops only at end of stream; each chunk is written as soon as it is read, and
			// neither stream is closed or flushed here.
			int read = inputStream.read(buffer);
			if (read != -1) {
				outputStream.write(buffer, 0, read);
			} else {
				return;
			}
		}
	}

	public static byte[] readBytes(InputStream inputStream, int initialSize) throws IOException {
		// Negative size hints are clamped to 0; the buffer grows past the hint as needed.
		ByteArrayOutputStream exposedByteArrayOutputStream = new ExposedByteArrayOutputStream(Math.max(0, initialSize));
		copy(inputStream, exposedByteArrayOutputStream);
		return exposedByteArrayOutputStream.toByteArray();
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}

	public static class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
		public ExposedByteArrayOutputStream(int size) {
			super(size);
		}

		// Returns the internal buffer without copying when it is exactly full.
		@Override
		public synchronized byte[] toByteArray() {
			return count == buf.length ? buf : super.toByteArray();
		}
	}
}
