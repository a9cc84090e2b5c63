/*
 * Blocking TCP client. connect opens a socket with a 5-second timeout. send writes and flushes a
 * byte array. receive reads until the peer ends the stream and returns every byte collected. The
 * streams are taken from the socket on first use and cached until close clears them, so connect
 * must come before send or receive. close ignores IO errors.
 */
package com.cytelor.abm.net;

import com.cytelor.abm.util.ByteUtil;
import com.cytelor.abm.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * 功能:TCP BIO客户端
 */
public class BioTcpClient {
	private Socket socket = null;
	private OutputStream os = null;
	private InputStream is = null;

	public void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
		os = null;
		is = null;
	}

	public void connect(String ip, int port) throws Exception {
		LogUtil.i("BioTCP Ip " + ip);
		socket = new Socket();
		SocketAddress socketAddress = new InetSocketAddress(ip, port);
		// Throws if the connection is not made within 5000 ms.
		socket.connect(socketAddress, 5000);
	}

	public void send(byte[] data) throws Exception {
		LogUtil.i("BioTCP send");
		if(os==null){
			os = socket.getOutputStream();
		}
		os.write(data);
		os.flush();
	}

	public byte[] receive() throws Exception {
		LogUtil.i("BioTCP receive");
		if(is==null){
			is = socket.getInputStream();
		}
		int num = 0;
		byte[] readData = new byte[1024];
		int len = readData.length;
		ByteBuffer byteBuffer = ByteBuffer.allocate(2048);// 得到一个数据缓存
		// read blocks until data arrives and returns -1 only at end of stream, so receive returns
		// only after the server closes its side.
		while((num=is.read(readData,0,len)) != -1){
			if (byteBuffer.remaining() < num) {
				// Growth example: capacity 2048 with 100 bytes left and num 1024 gives a new
				// capacity of 2*2048+1024 = 5120. The old contents are flipped and copied in
				// first.
				ByteBuffer bigger = ByteBuffer.allocate(byteBuffer.capacity() * 2 + num);
				byteBuffer.flip();
				bigger.put(byteBuffer);
				byteBuffer = bigger;
			}
			byteBuffer.put(readData,0,num);
		}
		byteBuffer.flip();// 封包完毕
		byte[] data = new byte[byteBuffer.limit()];//实际数据buff
		// Copies only up to limit, so the result has exactly the bytes received.
		ByteUtil.copyArray(data, 0, byteBuffer.array(), 0, byteBuffer.limit());
		return data;
	}

}
