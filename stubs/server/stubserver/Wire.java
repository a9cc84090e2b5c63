/*
 * Stand-in for the app's backend, which can't be had: the wire codec of the stand-in server.
 * It reads and writes the frame that stubs/syrario builds for the client (the layout is written
 * once there, in C, and once here):
 *
 *   offset size  field
 *   0      1     type (the client's EncryptTypes value; the server writes 1)
 *   1      8     token (i64: the user id; the server writes the recipient's id, 0 if none)
 *   9      4     L = 12 + body length (i32)
 *   13     2     command (i16)
 *   15     2     code (i16, 0)
 *   17     4     msgIdUserId (i32)
 *   21     4     msgIdRndId (i32)
 *   25     L-12  body
 *
 * All integers big-endian, strings UTF-8. The client writes 4 more bytes after each frame (zero,
 * or the size of the file bytes that follow on the upload ports); the server writes no trailer.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

final class Wire {

	static final int HEADER = 13;

	private Wire() {
	}

	/** One frame, either way. */
	static final class Frame {
		byte type = 1;
		long token;
		int command;
		int code;
		int msgIdUserId;
		int msgIdRndId;
		byte[] body = new byte[0];
		/** the 4 bytes the client writes after its frame (file size on the upload ports) */
		int trailer;

		/** Reads one client frame and the 4 trailing bytes; null at a clean end of stream. */
		static Frame read(InputStream stream) throws IOException {
			DataInputStream in = new DataInputStream(stream);
			int first = in.read();
			if (first < 0) {
				return null;
			}
			Frame f = new Frame();
			f.type = (byte) first;
			f.token = in.readLong();
			int len = in.readInt();
			if (len < 12 || len > 16 * 1024 * 1024) {
				throw new IOException("bad frame length " + len);
			}
			f.command = in.readShort() & 0xFFFF;
			f.code = in.readShort();
			f.msgIdUserId = in.readInt();
			f.msgIdRndId = in.readInt();
			f.body = new byte[len - 12];
			in.readFully(f.body);
			f.trailer = in.readInt();
			return f;
		}

		byte[] toBytes() {
			Out o = new Out();
			o.u8(type).i64(token).i32(12 + body.length).i16(command).i16(code).i32(msgIdUserId).i32(msgIdRndId).raw(body);
			return o.toByteArray();
		}

		/** The user this frame comes from: the token, else msgIdUserId. */
		int senderId() {
			return token != 0 ? (int) token : msgIdUserId;
		}

		In in() {
			return new In(body);
		}
	}

	/** A server frame to user {@code to}, echoing the request's message ids when there is one. */
	static Frame frame(int command, int to, Frame request, byte[] body) {
		Frame f = new Frame();
		f.type = 1;
		f.token = to;
		f.command = command;
		if (request != null) {
			f.msgIdUserId = request.msgIdUserId;
			f.msgIdRndId = request.msgIdRndId;
		} else {
			f.msgIdUserId = to;
			f.msgIdRndId = (int) System.currentTimeMillis();
		}
		f.body = body == null ? new byte[0] : body;
		return f;
	}

	/** Reads a request body as the client's toByteArray wrote it. */
	static final class In {
		private final byte[] b;
		private int p;

		In(byte[] b) {
			this.b = b;
		}

		int remaining() {
			return b.length - p;
		}

		private void need(int n) throws EOFException {
			if (p + n > b.length) {
				throw new EOFException("body too short");
			}
		}

		int u8() throws EOFException {
			need(1);
			return b[p++] & 0xFF;
		}

		byte i8() throws EOFException {
			need(1);
			return b[p++];
		}

		short i16() throws EOFException {
			need(2);
			short v = (short) (((b[p] & 0xFF) << 8) | (b[p + 1] & 0xFF));
			p += 2;
			return v;
		}

		int i32() throws EOFException {
			need(4);
			int v = ((b[p] & 0xFF) << 24) | ((b[p + 1] & 0xFF) << 16) | ((b[p + 2] & 0xFF) << 8) | (b[p + 3] & 0xFF);
			p += 4;
			return v;
		}

		long i64() throws EOFException {
			long hi = i32() & 0xFFFFFFFFL;
			long lo = i32() & 0xFFFFFFFFL;
			return (hi << 32) | lo;
		}

		String str(int len) throws EOFException {
			need(len);
			String s = new String(b, p, len, StandardCharsets.UTF_8);
			p += len;
			return s;
		}

		/** byte length (the client casts it to byte, so it is read unsigned) + bytes */
		String s8() throws EOFException {
			return str(u8());
		}

		/** short length + bytes */
		String s16() throws EOFException {
			return str(i16() & 0xFFFF);
		}

		/** everything left, as text */
		String rest() throws EOFException {
			return str(remaining());
		}
	}

	/** Writes a reply body in the order the client's parser reads it. */
	static final class Out {
		private final ByteArrayOutputStream o = new ByteArrayOutputStream();

		Out u8(int v) {
			o.write(v);
			return this;
		}

		Out i16(int v) {
			o.write(v >>> 8);
			o.write(v);
			return this;
		}

		Out i32(int v) {
			o.write(v >>> 24);
			o.write(v >>> 16);
			o.write(v >>> 8);
			o.write(v);
			return this;
		}

		Out i64(long v) {
			i32((int) (v >>> 32));
			return i32((int) v);
		}

		Out raw(byte[] bytes) {
			o.write(bytes, 0, bytes.length);
			return this;
		}

		/** byte length + bytes; the parsers read the length signed, so at most 127 bytes */
		Out s8(String s) {
			byte[] v = utf8(s, 127);
			u8(v.length);
			return raw(v);
		}

		/** short length + bytes, at most 32767 */
		Out s16(String s) {
			byte[] v = utf8(s, 32767);
			i16(v.length);
			return raw(v);
		}

		/** int length + bytes */
		Out s32(String s) {
			byte[] v = utf8(s, Integer.MAX_VALUE);
			i32(v.length);
			return raw(v);
		}

		int size() {
			return o.size();
		}

		byte[] toByteArray() {
			return o.toByteArray();
		}
	}

	/** UTF-8 bytes of s (null is empty), cut on a character boundary to at most max bytes. */
	static byte[] utf8(String s, int max) {
		if (s == null) {
			return new byte[0];
		}
		byte[] v = s.getBytes(StandardCharsets.UTF_8);
		if (v.length <= max) {
			return v;
		}
		int end = max;
		while (end > 0 && (v[end] & 0xC0) == 0x80) {
			end--;
		}
		byte[] cut = new byte[end];
		System.arraycopy(v, 0, cut, 0, end);
		return cut;
	}
}
