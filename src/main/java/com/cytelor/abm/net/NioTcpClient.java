/*
 * Keeps one long-lived TCP connection in static fields shared by every instance, and turns its
 * byte stream into parsed messages for MessageCenter. connnect(String) opens a non-blocking
 * channel and a selector thread. Once connectSuccess() marks the link up, queued sends are
 * flushed. While offline, send() queues entries and calls reconnect(), which counts attempts and
 * gives up after CONNECT_TIMES_MAX. Incoming bytes build up in a per-instance IoBuffer:
 * decodable() checks that a 13-byte header and its body are complete, and decode() rebuilds the
 * packet and dispatches it.
 */
package com.cytelor.abm.net;

import com.syrario.core.MessageCenter;
import com.syrario.core.Packet;
import com.syrario.core.PacketDigest;
import com.cytelor.abm.net.buffer.DecodeResult;
import com.cytelor.abm.net.buffer.IoBuffer;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.parser.MsgParser;
import com.cytelor.abm.packet.parser.MsgParserFactory;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NioTcpClient {
	private static String currentServerIp;
	private static final int CONNECT_TIMES_MAX = 5;
	/**
	 * After compact(), a buffer at least this large that holds fewer than INIT_BUFFER_SIZE bytes
	 * is swapped for a fresh small one.
	 */
	private static final int MAXCOMPACT_SIZE = 1024 * 200;
	private static final int INIT_BUFFER_SIZE = 1024;
	private static final int MIN_PACKET_SIZE = 13;
	private static final int MAX_PACKET_SIZE = 1024 * 50;
	/**
	 * 51200 - 13 = 51187; a larger declared body length fails decoding.
	 */
	private static final int MAX_BODY_SIZE = MAX_PACKET_SIZE - MIN_PACKET_SIZE;
	/** 实例状态变量 */
	private static boolean connected = false;
	private static int connectTimes = 0;
	private static boolean connecting = false;
	/** 通信对象 */
	private static Selector selector = null;
	private static SocketChannel channel = null;
	/** Guards the pending write buffer attached to the key, shared by send and writable(). */
	private static final Object WRITE_LOCK = new Object();
	/** 缓存数据流 */
	private IoBuffer ioBuffer = initIoBuffer();
	/** 缓存过期数据 */
	private static final long ENTRY_EXPIRED_TIME = 60 * 5 * 1000;

	public static String getCurrentServerIp() {
		return currentServerIp;
	}

	private boolean isConnected() {
		return connected;
	}

	private void hasConnected() {
		connected = true;
	}

	private void hasDisconnected() {
		connected = false;
	}

	private void connectTimesReset() {
		connectTimes = 0;
	}

	private void connectTimesCount() {
		connectTimes++;
	}

	private boolean canAutoConnect() {

		return connectTimes < CONNECT_TIMES_MAX;
	}

	private boolean isConnecting() {
		return connecting;
	}

	private void startConnecting() {
		connecting = true;
	}

	private void stopConnecting() {
		connecting = false;
	}

	/**
	 * Offline send queue. Entries older than ENTRY_EXPIRED_TIME (300000 ms) are dropped when
	 * connectSuccess() drains it.
	 */
	private static List<Entry> queue = new LinkedList<Entry>();

	private void clearQueue() {
		queue.clear();
	}

	public void connectSuccess() {
		connectTimesReset();
		stopConnecting();
		hasConnected();

		// Drains the queue in order; for example, an entry queued 301 seconds ago is skipped. The
		// isConnected() check stops the drain once a failed write has led reconnect() to mark the
		// link down, with that entry back at the head of the queue.
		while (!queue.isEmpty() && isConnected()) {
			Entry entry = queue.get(0);
			queue.remove(0);
			if (entry.time < System.currentTimeMillis() - ENTRY_EXPIRED_TIME)// 消息太久，过期无效
			{
				continue;
			}
			sendWrite(entry);
		}
	}

	public void close() {
		stopConnecting();
		connectTimesReset();
		close(true);
	}

	private void close(boolean isClearQueue) {
		hasDisconnected();
		currentServerIp = null;
		if (selector != null) {
			try {
				selector.close();
			} catch (IOException e) {
				LogUtil.e("NIO:close selector error");
			}
			selector = null;
		}
		if (channel != null) {
			try {
				channel.close();
			} catch (IOException e) {
				LogUtil.e("NIO:close channel error");
			}
			channel = null;
		}
		// A fresh IoBuffer keeps partial frames from the closed connection out of the next
		// connection's stream.
		initCacheBuffer();
		if (isClearQueue) {
			clearQueue();
		}
	}

	public void send(byte[] bytes, boolean queueIfOffline) {
		Entry entry = Entry.instance(ByteBuffer.wrap(bytes));
		send(entry, queueIfOffline);
	}

	public void sendConnectConfirmMsg(byte[] bytes) {
		Entry entry = Entry.instance(ByteBuffer.wrap(bytes), false);
		sendWrite(entry);
	}

	private void send(Entry entry, boolean queueIfOffline) {
		if (isConnected()) {
			sendWrite(entry);
		} else {
			if (queueIfOffline) {
				queue.add(entry);
			}
			if (!isConnecting()) {
				reconnect();
			}
		}
	}

	private void sendWrite(Entry entry) {
		// Empty entries are dropped. Queued entries need the link up. Connect-confirm entries
		// (needQueue false) go out only during a connection attempt, before connectSuccess().
		if (entry == null || entry.content == null
				|| !entry.content.hasRemaining()) {
			return;
		}

		if (entry.needQueue) {
			if (!isConnected()) {
				return;
			}
		} else {
			if (channel == null || selector == null) {
				return;
			}
			// 连接确认消息只在连接中且尚未连接时发送
			if (isConnected() || !isConnecting())
			{
				return;
			}
		}

		try {
			synchronized (WRITE_LOCK) {
				SelectionKey key = channel.keyFor(selector);
				ByteBuffer pending = key == null ? null : (ByteBuffer) key.attachment();
				// Example: 40 pending bytes plus a 10-byte entry become one 50-byte buffer
				// attached to the key, which keeps the byte order on the wire.
				if (pending != null && pending.hasRemaining()) {
					// Bytes are still waiting for writable(), so this entry goes after them.
					ByteBuffer merged = ByteBuffer.allocate(pending.remaining() + entry.content.remaining());
					merged.put(pending);
					merged.put(entry.content);
					((Buffer) merged).flip();
					key.attach(merged);
					key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
					return;
				}
				int sendBytes = channel.write(entry.content);

				LogUtil.i("send byte count:" + sendBytes);
				// On a partial write, writable() sends the rest when the selector reports the
				// channel writable.
				if (entry.content.hasRemaining()) {
					key.attach(entry.content);
					key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);

				}
			}

		} catch (Exception exp) {
			LogUtil.e("NioTcpClient:send err." + exp.getMessage());
			// A failed queued entry goes back to the head of the queue for the next connection. A
			// failed confirm clears connecting, so the reconnect() below is not skipped.
			if (entry.needQueue) {
				queue.add(0, entry);
			} else {
				stopConnecting();
			}
			reconnect();
		}
	}

	/** 建立好连接(开始连接) */
	public void connnect(String serverIp) {
		LogUtil.i("connnect:" + (serverIp == null ? "null" : serverIp));
		// connecting is set before close(false), which leaves both the queue and connecting
		// untouched. Sends that arrive in the meantime are queued instead of starting reconnect().
		startConnecting();
		// a connection still open (made before this login) is closed first, as reconnect() does
		close(false);
		currentServerIp = serverIp;
		connnect();
	}

	private synchronized void reconnect() {
		if (isConnecting())
			return;
		LogUtil.i("reconnect");
		// Example: five counted attempts leave connectTimes at 5, so the else branch runs close(),
		// which clears the queue and resets the count. This method opens no channel itself. When
		// getLongConnectIp() is non-zero it clears connecting and calls itself again, counting one
		// more attempt each time, so the recursion is bounded by CONNECT_TIMES_MAX.
		if (canAutoConnect()) {
			startConnecting();
			close(false);
			connectTimesCount(); // 尝试连接次数累加
			if(MessageCenter.instance().getLongConnectIp()!=0){
				stopConnecting();
				reconnect();
			}
		} else {
			close();
		}
	}

	public void reconnectFomTimeout() {
		// Clears a connect attempt that never completed, since reconnect() returns at once while
		// connecting is set.
		if (isConnecting() && !isConnected()) {
			stopConnecting();
		}
		reconnect();
	}


	private void connnect() {
		// With no server IP, the attempt is treated as failed and goes through reconnect().
		if (StringUtils.isEmpty(currentServerIp)) {
			stopConnecting();
			reconnect();
			return;
		}
		try {
			channel = SocketChannel.open();
			channel.configureBlocking(false);
			channel.connect(new InetSocketAddress(currentServerIp, 9997));
			selector = Selector.open();
			channel.register(selector, SelectionKey.OP_CONNECT);
		} catch (Exception exp) {
			LogUtil.e("NIO,init err:" + exp.getMessage());
			stopConnecting();
			reconnect();
			return;
		}
		startSelect();
	}

	private void startSelect() {
		new Thread() {
			public void run() {
				select();
			};
		}.start();
	}

	private void select() {

		try {
			// Runs while a connection exists or is being made. close() marks the link down and
			// nulls selector, which ends the loop.
			while ((isConnected() || isConnecting()) && selector != null) {
				// A link marked up whose channel has dropped is handled as a read failure, which
				// leads to reconnect().
				if (isConnected() && !channel.isConnected()) {
					throw new TcpReadInteruptException();
				}
				int events = selector.select(2000);
				if (events > 0) {
					Iterator<SelectionKey> iter = selector.selectedKeys()
							.iterator();
					while (iter.hasNext()) {
						SelectionKey key = iter.next();
						iter.remove();
						if (key.isConnectable()) {
							connectable(key);
						} else if (key.isReadable()) {
							readable(key);
						} else if (key.isWritable()) {
							writable(key);
						}
					}
				}
			}
		} catch (TcpConnectInteruptException exp) {
			LogUtil.e("NIO,select err(connect)," + exp.getMessage());
			// A connect failure always clears connecting, since reconnect() does nothing while it
			// is set.
			stopConnecting();
			reconnect();
		} catch (TcpReadInteruptException exp) {
			LogUtil.e("NIO,select err(read)," + exp.getMessage());
			if (isConnecting() && !isConnected())
			{
				stopConnecting();
			}
			reconnect();
		} catch (TcpWriteInteruptException exp) {
			LogUtil.e("NIO,select err(write)," + exp.getMessage());
			if (isConnecting() && !isConnected())
			{
				stopConnecting();
			}
			reconnect();
		} catch (Exception exp) {
			LogUtil.e("NIO,select err," + exp.getMessage());
			// Any other error closes everything, queue included, unless a new attempt is already
			// under way.
			if (!isConnecting()) {
				close();
			}
		}
	}

	private void connectable(SelectionKey key) throws TcpConnectInteruptException {
		try {
			SocketChannel sc = (SocketChannel) key.channel();
			sc.configureBlocking(false);
			// Read interest replaces OP_CONNECT before finishConnect(). connected is not set here;
			// only connectSuccess() sets it.
			sc.register(selector, SelectionKey.OP_READ);
			sc.finishConnect();
			MessageCenter.instance().longConnectComfirm();
		} catch (Exception exp) {
			LogUtil.e("NIO,connectable err," + exp.getMessage());
			throw new TcpConnectInteruptException();
		}
	}

	private void readable(SelectionKey key) throws TcpReadInteruptException {
		try {
			// Each event gets a fresh buffer, and its bytes are appended to ioBuffer, which
			// carries partial frames from one event to the next.
			ByteBuffer buffer = ByteBuffer.allocate(7680);
			SocketChannel sc = (SocketChannel) key.channel();
			int readBytes = 0;
			int ret = 0;
			try {
				while ((ret = sc.read(buffer)) > 0) {
					readBytes += ret;
				}
			} finally {
				((Buffer) buffer).flip();
			}
			if (readBytes == 0 && ret == -1) {
				LogUtil.e("NIO,readable err, readBytes=" + readBytes + ",ret="
						+ ret);
				throw new TcpReadInteruptException();
			}
			decode(buffer);
		} catch (Exception exp) {
			LogUtil.e("NIO,readable err," + exp.getMessage());
			throw new TcpReadInteruptException();
		}
	}

	private void writable(SelectionKey key) throws TcpWriteInteruptException {
		try {
			synchronized (WRITE_LOCK) {
				key.interestOps(key.interestOps() & ~(SelectionKey.OP_WRITE));
				if (key.attachment() != null) {
					ByteBuffer buffer = (ByteBuffer) key.attachment();
					SocketChannel sc = (SocketChannel) key.channel();
					sc.write(buffer);
					if (buffer.hasRemaining()) {
						key.interestOps(key.interestOps()
								| SelectionKey.OP_WRITE);
					}
				}
			}
		} catch (Exception exp) {
			LogUtil.e("NIO,writable err," + exp.getMessage());
			throw new TcpWriteInteruptException();
		}
	}

	private IoBuffer initIoBuffer() {
		IoBuffer reusedBuffer = IoBuffer.allocate(INIT_BUFFER_SIZE);
		reusedBuffer.setAutoExpand(true);
		return reusedBuffer;
	}

	private void initCacheBuffer() {
		ioBuffer = initIoBuffer();
	}

	private void decode(ByteBuffer buffer) throws Exception {
		ioBuffer.put(buffer);
		ioBuffer.flip();
		while (true) {
			int oldPos = ioBuffer.position();
			// Each true result must have consumed bytes; otherwise the loop would spin on the same
			// frame.
			if (!doDecode()) {
				break;
			}

			// Check if the decoder consumed the data correctly
			if (ioBuffer.position() == oldPos) {
				throw new IllegalStateException(
						"doDecode() can't return true when buffer is not consumed.");
			}

			// Stop when all data has been consumed
			if (!ioBuffer.hasRemaining()) {
				break;
			}
		}
		ioBuffer.compact();

		// Check buffer size for the next loop.
		if (ioBuffer.capacity() >= MAXCOMPACT_SIZE
				&& ioBuffer.position() < INIT_BUFFER_SIZE) {
			ioBuffer.flip();
			IoBuffer tmpBuffer = initIoBuffer();
			tmpBuffer.put(ioBuffer);
			ioBuffer = tmpBuffer;
			LogUtil.i("compact buffer............");
		}
	}

	private boolean doDecode() throws Exception {
		int limit = ioBuffer.limit();
		int oldPos = ioBuffer.position();
		DecodeResult result;
		try {
			// decodable() only peeks. Position and limit are restored so that decode() reads the
			// frame from its start.
			result = decodable();
		} finally {
			ioBuffer.position(oldPos);
			ioBuffer.limit(limit);
		}

		if (result == DecodeResult.NEED_DATA) {
			return false;
		}

		// NOT_OK propagates through readable() as a read failure, which leads to reconnect().
		if (result == DecodeResult.NOT_OK) {
			throw new DecodeException("Message decoder returned NOT_OK.");
		}

		try {
			DecodeResult decodeResult = decode();
			if (decodeResult == DecodeResult.OK) {
				return true;
			} else if (decodeResult == DecodeResult.NEED_DATA) {
				return false;
			} else if (decodeResult == DecodeResult.NOT_OK) {
				throw new DecodeException("Message decoder returned NOT_OK.");
			} else {
				throw new IllegalStateException(
						"Unexpected decode result (see your decode()): "
								+ decodeResult);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	private DecodeResult decodable() {
		// The body length is the last four bytes of the 13-byte header, at offset 9. Example: 20
		// bytes available with a length of 10 leave 7 after the header, so the result is
		// NEED_DATA.
		if (ioBuffer.remaining() < MIN_PACKET_SIZE) {
			return DecodeResult.NEED_DATA;
		} else {
			// bodyLength 位于当前包头的最后 4 个字节
			ioBuffer.position(ioBuffer.position() + MIN_PACKET_SIZE - 4);
			byte[] leg = new byte[4];
			ioBuffer.get(leg);
			int length = ByteConvert.byteArrayToInt(leg);
			if (length > MAX_BODY_SIZE) {
				return DecodeResult.NOT_OK;
			} else if (ioBuffer.remaining() < length) {
				return DecodeResult.NEED_DATA;
			} else {
				return DecodeResult.OK;
			}
		}
	}

	private DecodeResult decode() {
		ByteBuffer enBuffer = ByteBuffer.allocate(MAX_PACKET_SIZE);
		// 解出 version
		enBuffer.put(ioBuffer.get());
		// 解出 token
		enBuffer.putLong(ioBuffer.getLong());
		byte[] leg = new byte[4];
		ioBuffer.get(leg);
		enBuffer.put(leg);
		// 解出 bodyLength
		int length = ByteConvert.byteArrayToInt(leg);
		if (length > 0) {
			byte[] body = new byte[length];
			ioBuffer.get(body);
			enBuffer.put(body);
		}
		((Buffer) enBuffer).flip();

		// 解码成完整的数据包
		byte[] srcBytes = new byte[enBuffer.limit()];
		System.arraycopy(enBuffer.array(), 0, srcBytes, 0, enBuffer.limit());

		// A frame that PacketDigest cannot decode fails the stream. An unknown command or an
		// unparsable body is still consumed and skipped as OK.
		Packet packet = PacketDigest.instance().decode(srcBytes);
		if (packet == null) {
			LogUtil.i(" Packet is null !!!!!!!!!!!!!!!!!!! ");
			return DecodeResult.NOT_OK;
		}

		LogUtil.i(" COMMAND: " + packet.command);
		// 找具体命令解包
		MsgParser msgParser = MsgParserFactory.getFactory(packet.command);
		if (msgParser == null) {
			LogUtil.i(packet.command + " parser is null !!!!!!!!!!!!!!!!!!!");
			return DecodeResult.OK;
		}

		// 具体命令解包
		Message msg = msgParser.Parser(packet.bytes);
		if (msg == null) {
			LogUtil.i(packet.command + " msg is null !!!!!!!!!!!!!!!!!!! ");
			return DecodeResult.OK;
		}

		msg.setToKenUserId(packet.userId);
		msg.setMsgIdUserId(packet.msgIdUserId);
		msg.setMsgIdRndId(packet.msgIdRndId);

		// 具体命令处理消息
		MessageCenter.instance().handleMsg(packet.command, msg);
		return DecodeResult.OK;
	}

	/**
	 * Outgoing bytes plus their creation time for expiry. needQueue is false only for
	 * connect-confirm messages.
	 */
	private static class Entry {
		public ByteBuffer content;
		public long time;
		public boolean needQueue;

		public static Entry instance(ByteBuffer content) {
			return instance(content, true);
		}

		public static Entry instance(ByteBuffer content, boolean needQueue) {
			Entry e = new Entry();
			e.content = content;
			e.time = System.currentTimeMillis();
			e.needQueue = needQueue;
			return e;
		}
	}

	private class TcpConnectInteruptException extends Exception {

		private static final long serialVersionUID = 2637524473253642811L;
	}

	private class TcpReadInteruptException extends Exception {

		private static final long serialVersionUID = 2737524473253642862L;
	}

	private class TcpWriteInteruptException extends Exception {

		private static final long serialVersionUID = 2737524473253642863L;
	}

	private class DecodeException extends Exception {

		private static final long serialVersionUID = 2737524473213642862L;

		public DecodeException(String msg) {
			super(msg);
		}
	}
}
