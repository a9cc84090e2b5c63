/*
 * Opens a short-lived, non-blocking TCP connection for one file id and serves it from its own
 * selector thread. connect() starts that thread and blocks until connectable() reports the result.
 * send() writes at once, or queues behind a write still in flight; writable() later finishes that
 * write and drains the queue. readable() parses two kinds of frame from a reused buffer: six-byte
 * progress frames, which are forwarded as upload progress for fileId, and frames with a 13-byte
 * header, which go to MessageCenter, after which the connection is closed.
 */
package com.cytelor.abm.net;

import com.syrario.core.MessageCenter;
import com.cytelor.abm.cmd.server.BrokenpointUploadProgressCmdReceive;
import com.cytelor.abm.cmd.server.UploadProgressCmdReceive;
import com.cytelor.abm.packet.server.BrokenpointUploadProgressRspMsg;
import com.cytelor.abm.packet.server.UploadProgressRspMsg;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.LogUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NioShortTcpClient {
	private SocketChannel channel = null;
	private Selector selector = null;
	private boolean connected;
	private boolean ready;
	private boolean sending=false;
	private Queue<ByteBuffer> queue = new ConcurrentLinkedQueue<ByteBuffer>();
	/**
	 * Aliases this, so the wait in connect() and the synchronized sending accessors share one
	 * monitor.
	 */
	private final Object lock = this;
	private long fileId;
	/**
	 * Kept across read events: compact() at the end of readable() leaves unparsed bytes at the
	 * front, and the next read appends after them.
	 */
	private final ByteBuffer readBuffer = ByteBuffer.allocate(7680);
	public NioShortTcpClient(long fileId) {
		this.fileId = fileId;
	}
	
	public void close(){
		if(selector!=null){
			try {
				selector.close();
			} catch (IOException e) {
			}
			selector = null;
		}
		if(channel!=null){
			try {
				channel.close();
			} catch (IOException e) {
			}
			channel = null;
		}
	}

	private synchronized void sending(boolean b){
		sending = b;
	}
	
	private synchronized boolean isSending(){
		return sending;
	}
	
	private int send(ByteBuffer buffer) {
		return send(buffer, false);
	}

	private int send(ByteBuffer buffer, boolean fromQ) {
		if (channel == null)
			return -1;
		// While another write is in flight, the caller's buffer is queued. Checking isSending()
		// again afterwards drains the queue if that write finished between the two checks. Calls
		// with fromQ set skip this test because they come from the code that drains the queue.
		if (isSending()&&!fromQ) {
			LogUtil.e("NioShortTcpClient add " + sending
					+ " hashCode:" + buffer.hashCode() + "  Thread:"
					+ Thread.currentThread().getId());
			queue.add(buffer);
			if (!isSending()) {
				if (!queue.isEmpty()) {
					ByteBuffer buffer1 = queue.poll();
					LogUtil.e( "NioShortTcpClient.......................error send");
					send(buffer1, true);
				}
			}
		} else {
			try {
				sending(true);
				int sendBytes = channel.write(buffer);
				LogUtil.e("NioShortTcpClient sendBytes:" + sendBytes);
				// On a partial write, the rest stays attached to the key and OP_WRITE is turned on
				// so writable() resumes it. The sending flag stays true until the queue is empty.
				if (buffer.hasRemaining()) {
					LogUtil.e("NioShortTcpClient-send-hasRemaining::"
							+ buffer.remaining());
					SelectionKey key = channel.keyFor(selector);
					key.attach(buffer);
					key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
				} else {
					// 从队列里取出下一个发送
					if (!queue.isEmpty()) {
						ByteBuffer buffer1 = queue.poll();
						LogUtil.e("NioShortTcpClient queue send size:" + queue.size()
								+ " hashCode:" + buffer1.hashCode() + " Thread:"
								+ Thread.currentThread().getId());
						send(buffer1, true);
					} else {
						sending(false);
					}
				}
			} catch (Exception e) {
				close();
				return -1;
			}
		}
		return 0;
	}
	
	public int send(byte[] data){
		ByteBuffer buffer = ByteBuffer.allocate(data.length);
		buffer.put(data);
		((Buffer) buffer).flip();
		return send(buffer);
	}
	
	public int connect(String ip,int port){
		try {
			
			channel = SocketChannel.open();
			channel.configureBlocking(false);
			channel.connect(new InetSocketAddress(ip, port));
			selector = Selector.open();
			channel.register(selector, SelectionKey.OP_CONNECT);
		} catch (Exception e) {
			close();
			return -1;
		}
		startSelect();
		synchronized (lock) {
			// The 5000 ms timeout only re-checks the flag. The wait ends only when connectable()
			// sets ready or the thread is interrupted, and connected then decides the return
			// value.
			while (!ready) {
				try {
					lock.wait(5000);
				} catch (InterruptedException e) {
					close();
					return -1;
				}
			}
		}
		if (connected)
			return 0;
		else
			return -1;
			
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
			// Any close() ends this loop, either through the null selector or through the
			// exception from selecting on a closed one.
			while (selector != null) {
				int events = selector.select(500);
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
		} catch (TcpInteruptException e) {
			close();
		} catch (Exception e) {
			close();
		}
	}
	
	class TcpInteruptException extends Exception{
		private static final long serialVersionUID = 2737524473253642865L;
	}

	private void connectable(SelectionKey key) throws TcpInteruptException {
		try {
			SocketChannel sc = (SocketChannel) key.channel();
			sc.configureBlocking(false);
			sc.register(selector, SelectionKey.OP_READ);
			sc.finishConnect();
			connected = true;
		} catch (Exception exp) {
			connected = false;
			throw new TcpInteruptException();
		} finally {
			synchronized (lock) {
				// Only the first outcome notifies the waiter. If ready was already set, returning
				// from this finally block also discards an exception thrown in the catch block.
				if (ready) {
					return;
				}
				ready = true;
				lock.notifyAll();
			}
		}
	}

	private void readable(SelectionKey key) throws TcpInteruptException {
		// Up to 7680 bytes are read per readable event. An incomplete frame left at the end is kept
		// and completed by the next read.
		try{ByteBuffer buffer = readBuffer;
		SocketChannel sc = (SocketChannel) key.channel();
		int readBytes = 0;
		int ret = 0;
		try {
			// Reads until the channel has nothing more or the buffer is full. A result of -1 with
			// no bytes read means the peer closed the stream.
			while ((ret = sc.read(buffer)) > 0) {
				readBytes += ret;
			}
		} finally {
			((Buffer) buffer).flip();
		}
		if (readBytes == 0 && ret == -1) {
			LogUtil.e("NIO Short,readable err, readBytes="
					+ readBytes + ",ret=" + ret);
			throw new TcpInteruptException();
		} else if (readBytes > 0) {
			while (buffer.hasRemaining()) {
				int start = buffer.position();
				// Fewer than six bytes cannot hold even a progress frame, so they wait for the
				// next read; the position has not moved yet at this point.
				if(buffer.remaining()<6)
					break;
				byte header1 = buffer.get();
				byte header2 = buffer.get();
				if (header1 == 0) {
					// 109: 上传进度, 113: 断点上传进度
					if (header2 == 109 || header2 == 113) {
						// A progress frame is the two header bytes plus a four-byte integer, six
						// bytes in all.
						byte[] progressBytes = new byte[4];
						buffer.get(progressBytes);
						if(header2 == 109){
							UploadProgressCmdReceive uprcr = new UploadProgressCmdReceive(
									PtyService.getContext(),
									new UploadProgressRspMsg(fileId,
											ByteConvert
													.byteArrayToInt(progressBytes)));
							uprcr.receive();
						}else{
							BrokenpointUploadProgressCmdReceive bupr = new BrokenpointUploadProgressCmdReceive(
									PtyService.getContext(),
									new BrokenpointUploadProgressRspMsg(fileId,
											ByteConvert.byteArrayToInt(progressBytes)));
							bupr.receive();
						}
						
						continue;
					}
				}
				
				// After the two bytes already read, a full frame needs 11 more header bytes (7
				// plus the 4-byte body length). On a shortfall the position goes back to the frame
				// start, so compact() keeps the whole frame.
				if (buffer.remaining() < 11) {
					((Buffer) buffer).position(start);
					break;
				}

				ByteBuffer enBuffer = ByteBuffer.allocate(13 + 1024);
				enBuffer.put(header1);
				enBuffer.put(header2);
				// 解出从command到length之前的数据
				byte[] remainvalue = new byte[7];
				buffer.get(remainvalue);
				// 放入enBuffer
				enBuffer.put(remainvalue);
				// bodyLength
				byte[] cmdLength = new byte[4];
				buffer.get(cmdLength);
				enBuffer.put(cmdLength);
				int length = ByteConvert.byteArrayToInt(cmdLength);

				// 解决无效包的问题
				if (length > 1024) {
					throw new TcpInteruptException();
				}
				// Example: a length of 20 with 15 bytes left rewinds to start and waits for more
				// data.
				if (buffer.remaining() < length) {
					((Buffer) buffer).position(start);
					break;
				}

				if (length > 0) {
					byte[] body = new byte[length];
					buffer.get(body);
					// 放入enBuffer
					enBuffer.put(body);
				}
				((Buffer) enBuffer).flip();
				// 解码成完整的数据包
				byte[] data = new byte[enBuffer.limit()];
				System.arraycopy(enBuffer.array(), 0, data, 0, enBuffer.limit());
				// 对每一个完整数据包消息处理
				MessageCenter.instance().handleMsg(data);
				// One framed message ends the connection; close() nulls selector, so the select
				// loop stops.
				close();
			}
		}
		// Moves unconsumed bytes to the front and readies the buffer for the next read.
		buffer.compact();
		}catch(Exception e){
			throw new TcpInteruptException();
		}
	}

	private void writable(SelectionKey key) throws TcpInteruptException {
		try{
			// OP_WRITE is cleared first and set again only if bytes remain, so the selector does
			// not keep reporting writability with nothing to write.
			key.interestOps(key.interestOps()& ~SelectionKey.OP_WRITE);
			if (key.attachment() != null) {
				ByteBuffer buffer = (ByteBuffer) key.attachment();
				LogUtil.e("NioShortTcpClient-writable position:"+buffer.position()+" limit:"+buffer.limit()+" capacity:"+buffer.capacity());
				SocketChannel sc = (SocketChannel) key.channel();
				sc.write(buffer);
				if (buffer.hasRemaining()) {
					LogUtil.e("NioShortTcpClient-writable-hasRemaining:"
							+ buffer.remaining());
					key.interestOps(key.interestOps()| SelectionKey.OP_WRITE);
				} else {
					// 从队列里取出下一个发送
					if (!queue.isEmpty()) {
						ByteBuffer buffer1 = queue.poll();
						LogUtil.e("NioShortTcpClient queue writable size:"
								+ queue.size() + " hashCode:"
								+ buffer1.hashCode() + " Thread:"
								+ Thread.currentThread().getId());
						send(buffer1, true);
					} else {
						sending(false);
					}
				}
			}
		}catch (Exception e) {
			throw new TcpInteruptException();
		}
	}
}
