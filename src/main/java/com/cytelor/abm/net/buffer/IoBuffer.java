/*
 * Wraps a heap ByteBuffer and passes reads, writes and cursor moves through to it, returning
 * itself so calls can be chained. With auto-expand on, each put first grows the buffer so the
 * write fits, which replaces the wrapped buffer with a larger copy. An array taken from array()
 * before such a put no longer backs the buffer afterwards. Auto-expand is off by default, and then
 * an overflowing put throws BufferOverflowException from ByteBuffer.
 */
package com.cytelor.abm.net.buffer;

import java.nio.ByteBuffer;

/**
 * 基于ByteBuffer的缓冲区，可设置为写入时自动扩容
 */
public class IoBuffer {
	private ByteBuffer buf;
	private boolean autoExpand;

	private IoBuffer(ByteBuffer buf) {
		this.buf = buf;
	}

	public static IoBuffer allocate(int capacity) {
		return new IoBuffer(ByteBuffer.allocate(capacity));
	}

	public IoBuffer setAutoExpand(boolean autoExpand) {
		this.autoExpand = autoExpand;
		return this;
	}

	/**
	 * 自动扩容时保证还能写入 needed 个字节
	 */
	private void ensureRemaining(int needed) {
		if (!autoExpand || buf.remaining() >= needed) {
			return;
		}
		// Growth at least doubles: capacity 16 at position 10 needing 20 bytes becomes max(30, 32)
		// = 32.
		int newCapacity = Math.max(buf.position() + needed, buf.capacity() * 2);
		ByteBuffer newBuf = ByteBuffer.allocate(newCapacity);
		// Flip then put copies the written bytes 0..position into the new buffer, which ends
		// positioned right after them and is ready for the pending write.
		buf.flip();
		newBuf.put(buf);
		buf = newBuf;
	}

	public IoBuffer put(ByteBuffer src) {
		ensureRemaining(src.remaining());
		buf.put(src);
		return this;
	}

	public IoBuffer put(IoBuffer src) {
		// Copies src from its position to its limit and advances src's position by that many
		// bytes.
		return put(src.buf);
	}

	public IoBuffer put(byte[] src, int offset, int length) {
		ensureRemaining(length);
		buf.put(src, offset, length);
		return this;
	}

	public byte get() {
		return buf.get();
	}

	public IoBuffer get(byte[] dst) {
		buf.get(dst);
		return this;
	}

	public long getLong() {
		return buf.getLong();
	}

	public IoBuffer flip() {
		buf.flip();
		return this;
	}

	public IoBuffer compact() {
		buf.compact();
		return this;
	}

	public int position() {
		return buf.position();
	}

	public IoBuffer position(int newPosition) {
		buf.position(newPosition);
		return this;
	}

	public int limit() {
		return buf.limit();
	}

	public IoBuffer limit(int newLimit) {
		buf.limit(newLimit);
		return this;
	}

	public int remaining() {
		return buf.remaining();
	}

	public boolean hasRemaining() {
		return buf.hasRemaining();
	}

	public int capacity() {
		return buf.capacity();
	}

	/**
	 * Returns the current backing array, which is a new one after any expansion and may be longer
	 * than the data.
	 */
	public byte[] array() {
		return buf.array();
	}
}
