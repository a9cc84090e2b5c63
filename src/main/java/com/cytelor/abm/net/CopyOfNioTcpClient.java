/*
 * Non-blocking TCP client that keeps one long connection. connnect opens a SocketChannel and
 * Selector, then starts a thread running select, which dispatches connect, read and write
 * readiness. Outgoing data goes through send. While disconnected, entries sent with multiTime are
 * queued in msgQueue, and connectSuccess flushes them. Writes are serialized by the sending flag:
 * extra buffers wait in dataQueue, and the selector is given one buffer at a time as its key
 * attachment. Incoming bytes collect in ioBuffer, are cut into frames by a length field, and each
 * frame is parsed and passed to MessageCenter. Connection state, channel, selector and retry count
 * are static, so all instances share them.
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
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * TCP NIO客户端
 */
public class CopyOfNioTcpClient {
	private boolean sending = false;
	private synchronized void sending(boolean s){sending = s;}
	private synchronized boolean isSending(){return sending;}
	/**
	 * Checks and sets in one synchronized step, so only one caller at a time takes the write path.
	 */
	private synchronized boolean trySending(){if(sending){return false;} sending = true; return true;}
	private static String currentServerIp = null;
	public static String getCurrentServerIp(){return currentServerIp;}

	/**
	 * Static, so it is shared by every instance together with connecting and connectTimes.
	 */
	private static boolean connected = false;

	private boolean isConnected() {
		return connected;
	}

	private void hasConnected() {
		connected = true;
	}

	private void hasDisconnected() {
		connected = false;
	}

	private static int connectTimes = 0;

	private void connectTimesReset() {
		connectTimes = 0;
	}

	private void connectTimesCount() {
		connectTimes++;
	};

	/**
	 * With CONNECT_TIMES_MAX 5, counts 0 to 4 allow another attempt. After the fifth counted
	 * attempt reconnect falls through to the full close, until connectSuccess or close resets the
	 * count.
	 */
	private boolean canAutoConnect() {

		return connectTimes < CONNECT_TIMES_MAX;
	}

	private static boolean connecting = false;

	private boolean isConnecting() {
		return connecting;
	}

	private void startConnecting() {
		connecting = true;
	}

	private void stopConnecting() {// 停止重连
		connecting = false;
	}

	/**
	 * Queued entries older than five minutes are dropped when msgQueue is flushed.
	 */
	private static final long ENTRY_EXPIRED_TIME = 5 * 60 * 1000 ;// ms
	/**
	 * The header is 13 bytes: 1 version byte, an 8-byte user id and a 4-byte body length, as read
	 * in decode.
	 */
	private static final int MIN_PACKET_SIZE = 13;
	private static final int MAX_PACKET_SIZE = 1024*10;//10k
	private static final int MAX_BODY_SIZE = MAX_PACKET_SIZE - MIN_PACKET_SIZE;
	private static final int INIT_BUFFER_SIZE = 1024;//1k
	/**
	 * After compact, a buffer of 20 KB or more that holds under 1 KB of data is swapped for a
	 * fresh 1 KB buffer.
	 */
	private static final int MAXCOMPACT_SIZE = 1024*20;//20k 超过20kcompact,缩减一下
	private static final int CONNECT_TIMES_MAX = 5;// 重连次数

	private static List<Entry> msgQueue = Collections.synchronizedList(new LinkedList<Entry>());
	private static SocketChannel channel;
	private static Selector selector;
	
	/**
	 * Holds buffers that wait while another write is in flight.
	 */
	private Queue<ByteBuffer> dataQueue = new ConcurrentLinkedQueue<ByteBuffer>();

	private void clearQueue() {
		msgQueue.clear();
	}

	/**
	 * Resets retries, clears connecting and marks the link up before draining msgQueue in FIFO
	 * order. The loop stops early if a failed write disconnects.
	 */
	public void connectSuccess() {
		connectTimesReset();
		stopConnecting();
		hasConnected();
		ShareOperate.sendOfflineMessageCmd(PtyService.getContext());
		while (!msgQueue.isEmpty() && isConnected()) {
			Entry en = msgQueue.remove(0);
			// For example, an entry queued at time T and flushed at T plus 6 minutes is skipped.
			if (en.time < System.currentTimeMillis() - ENTRY_EXPIRED_TIME) {
				continue;
			}
			sendWrite(en);
		}
	}

	public void close() {
		stopConnecting();
		connectTimesReset();
		// Unlike close(false), this also clears the retry count and empties msgQueue.
		close(true);
	}

	/**
	 * reconnect passes false so pending messages survive a reconnect. Partial inbound bytes and
	 * dataQueue are always discarded.
	 */
	private void close(boolean clearAll) {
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
		initCacheBuffer();
		if(clearAll){
			clearQueue();
		}
		dataQueue.clear();
		// Releases the write flag so the next connection can send.
		sending(false);
	}
	
	public void send(byte[] data, boolean multiTime) {
		ByteBuffer b = ByteBuffer.allocate(data.length);
		b.put(data);
		b.flip();
		Entry en = Entry.instance(b);
		send(en, multiTime);
	}
	
	/**
	 * Connect-confirm messages bypass the queues. Their Entry has needQueue false, so sendWrite
	 * writes them only while a channel exists and the client is connecting but not yet connected.
	 */
	public void sendConnectConfirmMsg(byte[] data){
		ByteBuffer b = ByteBuffer.allocate(data.length);
		b.put(data);
		b.flip();
		Entry en = Entry.instance(b,false);
		sendWrite(en);
	}
	
	/**
	 * While disconnected, one-shot messages (multiTime false) are dropped, but they still start a
	 * reconnect.
	 */
	private void send(Entry en, boolean multiTime) {
		if (isConnected()) {
			sendWrite(en);
		} else {
			if (multiTime) {
				msgQueue.add(en);
			}
			if (!isConnecting()) {
				reconnect();
			}
		}
	}

	private static class Entry {
		public ByteBuffer content;
		public long time;
		public boolean needQueue;

		public static Entry instance(ByteBuffer b) {
			return instance(b, true);
		}

		public static Entry instance(ByteBuffer b, boolean needQueue) {
			Entry en = new Entry();
			en.content = b;
			en.time = System.currentTimeMillis();
			en.needQueue = needQueue;
			return en;
		}
	}

	private void sendWrite(Entry en) {
		if(en == null || en.content == null || !en.content.hasRemaining()){
			return;
		}
		if (en.needQueue) {
			if (!isConnected()) {
				return;
			}
		} else {
			// This is the handshake window: channel and selector are open, connecting is set and
			// connected is not.
			if (!(channel != null && selector != null && !isConnected() && isConnecting())) {
				return;
			}
		}
		try {
			send(en.content, false);
		} catch (Exception e) {
			LogUtil.e("NioTcpClient:send err." + e.getMessage());
			if (en.needQueue) {
				// Put back at the head so message order is kept after reconnecting.
				msgQueue.add(0, en);
			} else {
				// Clears connecting so that the reconnect call below is not blocked by its own
				// connecting guard.
				stopConnecting();
			}
			reconnect();
		}
	}

	private void send(ByteBuffer b, boolean forQueue) throws Exception {
		// forQueue true means the caller already holds the sending flag. Otherwise, if another
		// write is active, b waits in dataQueue. The flag is then tried once more in case the
		// writer released it in between.
		if (!forQueue && !trySending()) {
			LogUtil.e("NioTcpClient add " + sending+" hashCode:"+b.hashCode()+"  Thread:"+Thread.currentThread().getId());
			dataQueue.add(b);
			if(!dataQueue.isEmpty() && trySending()){
				// 触发最后一包是否发送完毕判断
				ByteBuffer sendBuf = dataQueue.poll();
				LogUtil.e("NioTcpClient.......................error send");
				if (sendBuf == null) {
					sending(false);
				} else {
					send(sendBuf,true);
				}
			}
		} else {
			// No bytes are written here. b is attached to the key, OP_WRITE is enabled, and wakeup
			// makes the thread blocked in select(2000) see the new interest at once; writable does
			// the write. An empty buffer moves on to the next queued one or releases the flag.
			sending(true);
			int sendBytes = 0;
			LogUtil.e("NioTcpClient sendBytes:" + sendBytes);
			if (b.hasRemaining()) {
				LogUtil.e("NioTcpClient-send-hasRemaining::"+b.remaining());
				SelectionKey sk = channel.keyFor(selector);
				sk.attach(b);
				sk.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
				selector.wakeup();
			} else if (!dataQueue.isEmpty()) {
				ByteBuffer sendBuf = dataQueue.poll();
				LogUtil.e("NioTcpClient queue send size:" + dataQueue.size()+" hashCode:"+sendBuf.hashCode()+" Thread:"+Thread.currentThread().getId());
				send(sendBuf, true);
			} else {
				sending(false);
			}
		}
	}

	public void connnect(String serverIp) {
		LogUtil.i("connnect:"+(serverIp==null?"null":serverIp));
		currentServerIp = serverIp;
		connnect();
	}

	/**
	 * Synchronized, so concurrent failures start at most one attempt. Each call that passes the
	 * guard counts one attempt and closes the channel while keeping msgQueue. Once the limit is
	 * reached it calls the full close.
	 */
	private synchronized void reconnect() {
		if (isConnecting()) {// 已经连接中
			return;
		}
		LogUtil.i("reconnect");
		if (canAutoConnect()) {
			startConnecting();
			close(false);
			connectTimesCount();
			if (MessageCenter.instance().getLongConnectIp() != 0) { // 使用长连接
				stopConnecting();
				reconnect();
			}
		} else {// 达到重连次数
			close();
		}

	}
	public void reconnectFomTimeout() {
		// Clears a connecting flag left by an attempt that never completed, so the guard in
		// reconnect does not block the retry.
		if (isConnecting() && !isConnected()) {// 已经连接中但是未连接成功
			stopConnecting();
		}
		reconnect();
	}

	/**
	 * 连接当前服务器IP,IP为空时转入重连
	 */
	private void connnect() {
		// An empty IP still goes through reconnect, which counts one attempt.
		if (StringUtils.isEmpty(currentServerIp)) {
			stopConnecting();
			reconnect();
			return;
		}
		try {
			channel = SocketChannel.open();
			// In non-blocking mode connect returns at once; completion shows up as OP_CONNECT in
			// select.
			channel.configureBlocking(false);
			SocketAddress sa = new InetSocketAddress(currentServerIp, 9997);
			channel.connect(sa);
			selector = Selector.open();
			channel.register(selector, SelectionKey.OP_CONNECT);
		} catch (Exception e) {
			LogUtil.e("NIO,init err:" + e.getMessage());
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
			// Runs while connected or connecting, and ends once close clears both flags. The
			// 2-second select timeout makes the loop recheck them at least that often.
			while (isConnected() || isConnecting()) {// connecting
				if (selector == null) {
					return;
				}
				// Detects a channel that dropped while the client still counts itself connected.
				if(isConnected() && !channel.isConnected()){
					throw new TcpReadInteruptException();
				}
				if (selector.select(2000) > 0) {
					Set<SelectionKey> selectedKeys = selector.selectedKeys();
					Iterator<SelectionKey> it = selectedKeys.iterator();
					while (it.hasNext()) {
						SelectionKey sk = it.next();
						// The key is removed from the selected set so it is not handled again in
						// the next round.
						it.remove();
						// Only one readiness is handled per key per round. A key that is both
						// readable and writable reads first and writes in a later round, since
						// OP_WRITE stays set.
						if (sk.isConnectable()) {
							connectable(sk);
						} else if (sk.isReadable()) {
							readable(sk);
						} else if (sk.isWritable()) {
							writable(sk);
						}
					}
				}
			}
		} catch (TcpConnectInteruptException e) {
			// A connect failure clears connecting so that reconnect can start a new attempt.
			LogUtil.e("NIO,select err(connect)," + e.getMessage());
			stopConnecting();
			reconnect();
		} catch (TcpReadInteruptException e) {
			LogUtil.e("NIO,select err(read)," + e.getMessage());
			// connecting is cleared only when stuck mid-handshake; from the connected state it is
			// already false.
			if (isConnecting() && !isConnected()) {
				stopConnecting();
			}
			reconnect();
		} catch (TcpWriteInteruptException e) {
			LogUtil.e("NIO,select err(write)," + e.getMessage());
			if (isConnecting() && !isConnected()) {
				stopConnecting();
			}
			reconnect();
		} catch (Exception e) {
			LogUtil.e("NIO,select err," + e.getMessage());
			// During a connect attempt, other errors are left to the reconnect path; otherwise the
			// client closes fully.
			if (!isConnecting()) {
				close();
			}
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

	/**
	 * Errors are wrapped in TcpConnectInteruptException, which makes select retry.
	 */
	private void connectable(SelectionKey sk) throws TcpConnectInteruptException {
		try {
			SocketChannel channel = (SocketChannel) sk.channel();
			channel.configureBlocking(false);
			// Registering again on the same selector replaces the interest set with OP_READ, which
			// drops OP_CONNECT.
			channel.register(selector, SelectionKey.OP_READ);
			channel.finishConnect();
			// 连接OK通知上层
			MessageCenter.instance().longConnectComfirm();
		} catch (Exception e) {
			LogUtil.e("NIO,connectable err," + e.getMessage());
			throw new TcpConnectInteruptException();
		}
	}

	private void readable(SelectionKey sk) throws TcpReadInteruptException {
		try {
			// At most 7680 bytes per event. When the buffer fills, read returns 0 and the rest
			// stays in the socket for the next readable round.
			ByteBuffer receiveByteBuf = ByteBuffer.allocate(7680);
			SocketChannel channel = (SocketChannel) sk.channel();
			int readBytes = 0;
			int ret;
			try {
				while ((ret = channel.read(receiveByteBuf)) > 0) {
					readBytes += ret;
				}
			} finally {
				receiveByteBuf.flip();// 封包完毕
			}
			// No bytes and -1 means the peer closed, which is treated as a lost connection. Bytes
			// read before a -1 are still decoded, and the close is seen in the next round.
			if (readBytes == 0 && ret == -1) {
				LogUtil.e("NIO,readable err, readBytes=" + readBytes + ",ret=" + ret);
				throw new TcpReadInteruptException();
			}

			decode(receiveByteBuf);
		} catch (Exception e) {
			LogUtil.e("NIO,readable err," + e.getMessage());
			throw new TcpReadInteruptException();
		}

	}



	private void writable(SelectionKey sk) throws TcpWriteInteruptException {
		try {
			// OP_WRITE is cleared first so the selector does not keep reporting a writable socket
			// with nothing to send.
			sk.interestOps(sk.interestOps() & (~SelectionKey.OP_WRITE));
			if(sk.attachment()!=null){
				ByteBuffer b = (ByteBuffer)sk.attachment();
				LogUtil.e("NioTcpClient-writable position:"+b.position()+" limit:"+b.limit()+" capacity:"+b.capacity());
				SocketChannel writeChannel = (SocketChannel) sk.channel();
				writeChannel.write(b);
				// For a 5000-byte buffer with 3000 written, 2000 remain. OP_WRITE is set again and
				// b stays attached.
				if (b.hasRemaining()) {
					LogUtil.e("NioTcpClient-writable-hasRemaining:"+b.remaining());
					sk.interestOps(sk.interestOps() | SelectionKey.OP_WRITE);
				} else if (!dataQueue.isEmpty()) {
					ByteBuffer sendBuf = dataQueue.poll();
					LogUtil.e("NioTcpClient queue writable size:" + dataQueue.size()+" hashCode:"+sendBuf.hashCode()+" Thread:"+Thread.currentThread().getId());
					// The next waiting buffer is chained while the sending flag is still held.
					send(sendBuf, true);
				} else {
					sending(false);
				}
			}
		} catch (Exception e) {
			LogUtil.e("NIO,writable err," + e.getMessage());
			throw new TcpWriteInteruptException();
		}
	}

	
	/**
	 * Keeps bytes across reads so that a frame split over two reads is joined.
	 */
	private IoBuffer ioBuffer = initIoBuffer();
	
	private IoBuffer initIoBuffer(){
		return IoBuffer.allocate(INIT_BUFFER_SIZE).setAutoExpand(true);
	}
	
	private void initCacheBuffer(){
		ioBuffer = initIoBuffer();
	}
	
	/**
	 * Appends the new bytes, flips for reading and decodes while whole frames remain. compact then
	 * moves a trailing partial frame to the front for the next read.
	 */
	private void decode(ByteBuffer receiveByteBuf) throws Exception {
		ioBuffer.put(receiveByteBuf);
		ioBuffer.flip();
		do {
			int oldPos = ioBuffer.position();
			boolean decoded = doDecode();
			if (decoded) {
				// Guards against an endless loop when a decode reports success without consuming
				// bytes.
				if (ioBuffer.position() == oldPos) {
					throw new IllegalStateException(
							"doDecode() can't return true when buffer is not consumed.");
				}

				if (!ioBuffer.hasRemaining()) {
					break;
				}
			} else {
				break;
			}
		} while (true);
		ioBuffer.compact();
		// After compact, position is the number of leftover bytes. For example, 300 leftover bytes
		// in a 24 KB buffer are copied into a fresh 1 KB buffer.
		if(ioBuffer.capacity()>=MAXCOMPACT_SIZE){
			if(ioBuffer.position()<INIT_BUFFER_SIZE){
				ioBuffer.flip();
				IoBuffer oldIoBuffer = ioBuffer;
				ioBuffer = initIoBuffer();
				ioBuffer.put(oldIoBuffer);
				LogUtil.i("compact buffer............");
			}
		}
	}

	/**
	 * decodable moves the position while peeking, so position and limit are restored before decode
	 * reads from the frame start. NEED_DATA returns false and leaves the bytes. NOT_OK throws, and
	 * readable turns that into a read interrupt and a reconnect.
	 */
	private boolean doDecode() throws Exception {
		int limit = ioBuffer.limit();
		int pos = ioBuffer.position();
		DecodeResult result;
		try {
			result = decodable();
		} finally {
			ioBuffer.position(pos);
			ioBuffer.limit(limit);
		}
		if (result == DecodeResult.NEED_DATA) {
			return false;
		} else if (result == DecodeResult.NOT_OK) {
			throw new DecodeException("Message decoder returned NOT_OK.");
		}
		try {
			result = decode();
			
			if (result == DecodeResult.OK) {
				return true;
			} else if (result == DecodeResult.NEED_DATA) {
				return false;
			} else if (result == DecodeResult.NOT_OK) {
				throw new DecodeException("Message decoder returned NOT_OK.");
			}
			throw new IllegalStateException(
					"Unexpected decode result (see your decode()): " + result);
		} catch (Exception e) {
			throw e;
		}
	}

	private DecodeResult decodable() {
		// 13 bytes is the minimum: 1 version byte, 8 bytes of id and 4 bytes of length.
		if (ioBuffer.remaining() < MIN_PACKET_SIZE)
			return DecodeResult.NEED_DATA;
		// 包体长度位于当前包头偏移9处
		ioBuffer.position(ioBuffer.position() + 9);
		byte[] bodyLengthBytes = new byte[4];
		ioBuffer.get(bodyLengthBytes);
		int bodyLength = ByteConvert.byteArrayToInt(bodyLengthBytes);
		// MAX_BODY_SIZE is 10240-13 = 10227, so a declared body of 11000 bytes gives NOT_OK.
		if(bodyLength>MAX_BODY_SIZE){
			return DecodeResult.NOT_OK;
		}else if(ioBuffer.remaining() < bodyLength){
			return DecodeResult.NEED_DATA;
		}else{
			return DecodeResult.OK;
		}
	}
	
	private DecodeResult decode() {
		// decodable caps the body at 10227, so header plus body (13+10227 = 10240) always fits
		// this buffer.
		ByteBuffer pkg = ByteBuffer.allocate(MAX_PACKET_SIZE);
		// version(1) 4位版本号 4位协议头长度
		pkg.put(ioBuffer.get());
		// poUserId(8) 对方(To/From)用户id
		pkg.putLong(ioBuffer.getLong());
		// bodyLength(4) 包体长度
		byte[] bodyLengthBytes = new byte[4];
		ioBuffer.get(bodyLengthBytes);
		pkg.put(bodyLengthBytes);
		int bodyLength = ByteConvert.byteArrayToInt(bodyLengthBytes);
		if (bodyLength > 0) {
			byte[] bodyByte = new byte[bodyLength];
			ioBuffer.get(bodyByte);
			pkg.put(bodyByte);
		}
		pkg.flip();// 封包完毕
		byte[] binBytes = new byte[pkg.limit()];
		System.arraycopy(pkg.array(), 0, binBytes, 0, pkg.limit());
		// A null packet, a missing parser or a null message returns NOT_OK, which ends the
		// connection through doDecode.
		Packet packet = PacketDigest.instance().decode(binBytes);
		if (packet == null) {
			LogUtil.i(" Packet is null !!!!!!!!!!!!!!!!!!! ");
			return DecodeResult.NOT_OK;
		}
		LogUtil.i(" COMMAND: "+packet.command);
		MsgParser parser = MsgParserFactory.getFactory(packet.command);
		if (parser == null) {
			LogUtil.i(packet.command + " parser is null !!!!!!!!!!!!!!!!!!!");
			return DecodeResult.NOT_OK;
		}
		Message msg = parser.Parser(packet.bytes);
		if (msg == null) {
			LogUtil.i(packet.command + " msg is null !!!!!!!!!!!!!!!!!!! ");
			return DecodeResult.NOT_OK;
		}
		// Copies the user and message ids from the packet header into the message before dispatch.
		msg.setToKenUserId(packet.userId);
		msg.setMsgIdUserId(packet.msgIdUserId);
		msg.setMsgIdRndId(packet.msgIdRndId);
		MessageCenter.instance().handleMsg(packet.command, msg);
		return DecodeResult.OK;
	}
}
