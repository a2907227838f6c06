package com.zendeno.agent.java;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * Keeps every byte read until getAndRewindBuffer, and a CRC32 of the bytes read since
 * resetChecksum.
 */
public class ByteBufferThroughputStream extends FilterInputStream {

	private final ByteArrayOutputStream kept = new ByteArrayOutputStream();
	private final CRC32 checksum = new CRC32();

	public ByteBufferThroughputStream(InputStream in) {
		super(in);
	}

	public int read() throws IOException {
		int b = super.read();
		if (b >= 0) {
			kept.write(b);
			checksum.update(b);
		}
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		if (n > 0) {
			kept.write(b, off, n);
			checksum.update(b, off, n);
		}
		return n;
	}

	/**
	 * The bytes kept so far; keeping starts afresh.
	 */
	public ByteBuffer getAndRewindBuffer() {
		ByteBuffer buffer = ByteBuffer.wrap(kept.toByteArray());
		kept.reset();
		return buffer;
	}

	public void resetChecksum() {
		checksum.reset();
	}

	public int getChecksum() {
		return (int) checksum.getValue();
	}
}
