/*
 * Input stream wrapper that counts the bytes consumed through its read and skip methods, so
 * callers can move to absolute offsets with skipTo. It reads fixed-size shorts and ints through an
 * 8-byte scratch buffer whose byte order can be set, and it reads strings of a given byte length.
 * readFully, skipFully and the typed readers all go through the overridden read and skip, so they
 * keep the count current.
 */
package app.launcher;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

class CountingInputStream extends FilterInputStream {
	private int bytesRead = 0;
	
	/**
	 * Reused by readShort and readInt. The wrapping ByteBuffer starts big-endian until
	 * setByteOrder changes it.
	 */
	private final byte[] scratch = new byte[8];
	private final ByteBuffer scratchBuffer = ByteBuffer.wrap(scratch);
	
	protected CountingInputStream(InputStream in) {
		super(in);
	}
	
	public int getBytesRead() {
		return bytesRead;
	}
	
	@Override
	public int read(byte[] buffer) throws IOException {
		int result = in.read(buffer);
		// End of stream (-1) adds nothing to the count.
		bytesRead += result >= 0 ? result : 0;
		return result;
	}
	
	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int result = in.read(buffer, offset, length);
		bytesRead += result >= 0 ? result : 0;
		return result;
	}
	
	@Override
	public int read() throws IOException {
		int result = in.read();
		bytesRead += result >= 0 ? 1 : 0;
		return result;
	}
	
	@Override
	public long skip(long byteCount) throws IOException {
		long result = in.skip(byteCount);
		bytesRead += result;
		return result;
	}
	
	/**
	 * skip may move fewer bytes than asked, or none. When it returns 0 or less, one byte is read
	 * instead to force progress, and end of stream raises EOFException. Skipping 10 bytes where
	 * skip returns 4 and then 0 reads one byte, then calls skip for the remaining 5.
	 */
	public void skipFully(long byteCount) throws IOException {
		while (byteCount > 0) {
			long skipped = skip(byteCount);
			if (skipped <= 0) {
				if (read() < 0) {
					throw new EOFException();
				}
				skipped = 1;
			}
			byteCount -= skipped;
		}
	}
	
	public void skipTo(long targetPos) throws IOException {
		// The target is an absolute offset counted from this wrapper's first read: with 100 bytes
		// read, skipTo(160) skips 60. A target behind the count is caught only by the assert when
		// assertions are enabled; otherwise skipFully does nothing for a negative delta.
		long delta = targetPos - bytesRead;
		assert delta >= 0;
		skipFully(delta);
	}
	
	/**
	 * Throws EOFException when the stream ends before length bytes are read.
	 */
	public void readFully(byte[] buffer, int offset, int length) throws IOException {
		while (length > 0) {
			int count = read(buffer, offset, length);
			if (count < 0) {
				throw new EOFException();
			}
			offset += count;
			length -= count;
		}
	}
	
	public void readFully(byte[] buffer) throws IOException {
		readFully(buffer, 0, buffer.length);
	}
	
	public void setByteOrder(ByteOrder order) {
		scratchBuffer.order(order);
	}
	
	public ByteOrder getByteOrder() {
		return scratchBuffer.order();
	}
	
	public short readShort() throws IOException {
		// rewind sets the buffer position back to 0, so getShort reads scratch[0] and scratch[1].
		// The bytes 0x01 0x02 give 258 big-endian or 513 little-endian.
		readFully(scratch, 0, 2);
		((Buffer) scratchBuffer).rewind();
		return scratchBuffer.getShort();
	}
	
	public int readUnsignedShort() throws IOException {
		// The mask drops sign extension, so a stored -1 becomes 65535.
		return readShort() & 0xFFFF;
	}
	
	public int readInt() throws IOException {
		readFully(scratch, 0, 4);
		((Buffer) scratchBuffer).rewind();
		return scratchBuffer.getInt();
	}
	
	public long readUnsignedInt() throws IOException {
		// The long mask keeps all 32 bits unsigned, so -1 becomes 4294967295.
		return readInt() & 0xFFFFFFFFL;
	}
	
	/**
	 * Reads exactly byteCount bytes before decoding, and throws EOFException if the stream ends
	 * first.
	 */
	public String readString(int byteCount, Charset charset) throws IOException {
		byte[] bytes = new byte[byteCount];
		readFully(bytes);
		return new String(bytes, charset);
	}
}
