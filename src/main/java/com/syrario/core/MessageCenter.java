/*
 * Sends and receives the client's protocol messages through a single lazily created instance that
 * owns one long-lived NIO connection and a heartbeat thread. Outgoing messages are stamped with
 * ids, encoded by PacketDigest and followed by a four-byte size field. They then go over the long
 * connection or over one-shot short connections, chosen by message type; file uploads stream their
 * contents after the header. Replies are decoded, parsed by command and passed to a
 * CmdServerHelper on background threads. UPLOAD_FILE_MAP holds the messages waiting for an upload
 * to finish, and start() only runs once PacketDigest reports a login.
 */
package com.syrario.core;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.cytelor.abm.PtyApplication;
import com.cytelor.abm.activity.room.RoomManager;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.enumeration.EncryptTypes;
import com.cytelor.abm.exception.DonguaFileErrException;
import com.cytelor.abm.file.UploadProgress;
import com.cytelor.abm.net.BioTcpClient;
import com.cytelor.abm.net.NioShortTcpClient;
import com.cytelor.abm.net.NioTcpClient;
import com.cytelor.abm.packet.BrokenpointFile;
import com.cytelor.abm.packet.BrokenpoitMessage;
import com.cytelor.abm.packet.DefaultEncryptMessage;
import com.cytelor.abm.packet.LoginServerMessage;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.NeedBorokenpointUploadFileMessage;
import com.cytelor.abm.packet.NeedUploadFileMessage;
import com.cytelor.abm.packet.TcpShortConnMessage;
import com.cytelor.abm.packet.client.BrokenpointUploadReqMsg;
import com.cytelor.abm.packet.client.FileUploadReqMsg;
import com.cytelor.abm.packet.client.HeartReqMsg;
import com.cytelor.abm.packet.client.OfflineReqMsg;
import com.cytelor.abm.packet.client.ServerConnectReqMsg;
import com.cytelor.abm.packet.client.ServerInfoReqMsg;
import com.cytelor.abm.packet.parser.MsgParser;
import com.cytelor.abm.packet.parser.MsgParserFactory;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.share.ShareUpload;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.HttpParamUtils;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.okhttputils.OkHttpUtils;
import com.cytelor.abm.util.okhttputils.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public final class MessageCenter {
	/**
	 * Single instance, read without the lock after creation; stop() sets it back to null so that
	 * the next instance() call builds a new object with a new long connection.
	 */
	private static volatile MessageCenter messageCenter;
	private static byte[] messageCenterLock = new byte[] {};
	/**
	 * Messages whose files are still uploading, keyed by file id; the file senders put entries
	 * here and sendUploadedMsg removes them.
	 */
	public static Map<Long, Message> UPLOAD_FILE_MAP = new HashMap<Long, Message>();

	/**
	 * 文件大小的附加数据长度，需要发送的文件大小
	 */
	private final static byte[] TCP_ATTACHSIZE = { 0x00, 0x00, 0x00, 0x00 };

	/**
	 * Non-null only between start() and stop(); isStart() reports this.
	 */
	private HeartManager heartManager = null;
	private NioTcpClient nioTcpClient = new NioTcpClient();

	/**
	 * Background loop that ticks about once per second and drives heartbeats, offline-message
	 * polling, share-list sync, cookie refresh and reconnects on a missing heartbeat reply.
	 */
	class HeartManager extends Thread {

		/**
		 * Last time a heartbeat reply was seen, set from outside through setLastHeartRspTime(); a
		 * gap of 90 seconds triggers a reconnect.
		 */
		private long heartRspTime = SystemClock.elapsedRealtime();
		/**
		 * Last cookie refresh; while logged out it is left unchanged, so the 15-minute check stays
		 * true and the refresh fires at the first tick after login.
		 */
		private long cookieTime = SystemClock.elapsedRealtime();
		private boolean isRun = false;

		public HeartManager() {
			isRun = true;
		}

		public void close() {
			isRun = false;
		}

		@Override
		public void run() {
			HeartReqMsg heartReqMsg = new HeartReqMsg(AndroidUtil.getAndroidVerSion(PtyService.getContext()));
			heartReqMsg.setCommand(1);
			int count = 0;
			int syncCount = 0;
			while (isRun) {
				// count starts at 0, so a heartbeat goes out on the first tick; counts 60 and 120
				// also send one.
				if (count % 60 == 0) {
					heartReqMsg.setRoomId(RoomManager.getRoomId());
					MessageCenter.this.send(heartReqMsg);

					LogUtil.v("Heart Beat" + heartReqMsg.toString());
				}
				// With one-second sleeps this fires on the first tick and then every 180000 ticks,
				// about every 50 hours.
				if (syncCount % (1000 * 3 * 60) == 0) {
					// 定时更新分享列表
					ShareOperate.realizeListSync(PtyService.getContext());
				}
				PacketDigest.instance().isLogined();

				SystemClock.sleep(1000);
				if (SystemClock.elapsedRealtime() - cookieTime >= 1000 * 60 * 15) {
					if (PacketDigest.instance().isLogined()) {
						cookieTime = SystemClock.elapsedRealtime();
						getLoginCookie();
					}
				}
				// Reaching the timeout takes priority over offline polling, so the offline request
				// is skipped on a tick that reconnects.
				if ((SystemClock.elapsedRealtime() - heartRspTime) >= (1000 * 90)) {

					if(nioTcpClient != null){
						// 重置心跳时间，避免连续重连

						heartRspTime = SystemClock.elapsedRealtime();
						nioTcpClient.reconnectFomTimeout();
					}
				} else if (count % 120 == 0) {
					// 定时发送离线消息请求
					ShareOperate.sendOfflineMessageCmd(PtyService.getContext());
					LogUtil.v("sendOfflineMessageCmd");
					count = 1;
				}
				count++;
				syncCount++;
			}
		}
	};

	/**
	 * Double-checked locking; it relies on the field being volatile so no other thread sees a
	 * partly built instance.
	 */
	public static MessageCenter instance() {
		if (messageCenter == null) {
			synchronized (messageCenterLock) {
				if (messageCenter == null) {
					messageCenter = new MessageCenter();
				}
			}
		}
		return messageCenter;
	}

	private MessageCenter() {

	}

	/**
	 * The rounded current time in milliseconds serves as the random half of the message id.
	 */
	private int genMessageRndId() {
		return (int) System.currentTimeMillis();
	}

	/**
	 * Sends without a file; every exception, including encoding failures, is turned into -1.
	 */
	public int send(Message msg) {
		try {
			return send(msg, null, 0);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Stores msg under fileId and sends an upload request in its place; the original message goes
	 * out later through sendUploadedMsg.
	 */
	public int sendFile(Message msg, String filePath, long fileId) throws DonguaFileErrException {
		return send(msg, filePath, fileId);
	}

	/**
	 * Takes the pending message out of the map, sets the server file URL on it and sends it;
	 * returns 0 when nothing was pending for the id.
	 */
	public int sendUploadedMsg(long fileId, String url) {
		Message msg = UPLOAD_FILE_MAP.get(fileId);
		UPLOAD_FILE_MAP.remove(fileId);
		if (null != msg) {
			if (msg instanceof NeedUploadFileMessage) {
				((NeedUploadFileMessage) msg).setServerFileUrl(url);
			} else {
				LogUtil.e("message not implement NeedUploadFileMessage");
			}
			return send(msg);
		}
		return 0;
	}

	/**
	 * 发送多个文件
	 * 
	 * @param fileId
	 * @param urls
	 * @return
	 */
	public int sendUploadedMsg(long fileId, List<String> urls) {
		// The entry is removed even for broken-point uploads, where nothing further is sent.
		Message msg = UPLOAD_FILE_MAP.get(fileId);
		UPLOAD_FILE_MAP.remove(fileId);
		if (null != msg) {
			// A BrokenpoitMessage is only the placeholder that sendBrokenpointFile stores, so it
			// is dropped instead of sent.
			if (msg instanceof BrokenpoitMessage) {
				return 0;
			} else if (msg instanceof NeedBorokenpointUploadFileMessage) {
				((NeedBorokenpointUploadFileMessage) msg).setServerFileUrl(urls);
			} else {
				// Other message types are still sent, just without the URL list.
				LogUtil.e("message not implement NeedBorokenpointUploadFileMessage");
			}
			return send(msg);
		}
		return 0;
	}

	/**
	 * 发送消息
	 * 
	 * @param msg
	 * @param filePath
	 * @param fileId
	 * @return
	 * @throws DonguaFileErrException
	 */
	private int send(Message msg, String filePath, long fileId) throws DonguaFileErrException {
		// When a file path is given, the message is parked and replaced by a command-107 upload
		// request carrying the lowercased extension, e.g. "a/b/photo.JPG" gives ".jpg" and a path
		// with no dot gives "".
		Message fileReq = msg;
		if (!StringUtils.isEmpty(filePath)) {
			// 如果有文件
			UPLOAD_FILE_MAP.put(fileId, msg);
			String fileExt = filePath.lastIndexOf(".") >= 0 ? filePath.substring(filePath.lastIndexOf(".")) : "";
			fileReq = new FileUploadReqMsg(fileId, (byte) 2, fileExt.toLowerCase());
			fileReq.setCommand(107);
			LogUtil.v(String.valueOf(107) + " sendMsg : " + fileReq.toString() + filePath);
		}

		// The user id and random id are set before serialising because encode() also takes both
		// values.
		fileReq.setMsgIdUserId(PacketDigest.instance().getUserId());
		fileReq.setMsgIdRndId(genMessageRndId());
		byte[] content = fileReq.toByteArray();

		EncryptTypes encryptType = EncryptTypes.DES;
		// Messages marked DefaultEncryptMessage use the DEFAULT_DES type; all others use DES.
		if (fileReq instanceof DefaultEncryptMessage) {
			encryptType = EncryptTypes.DEFAULT_DES;
		}
		byte[] bytes = PacketDigest.instance().encode(encryptType.getValue(), (short) fileReq.getCommand(), fileReq.getMsgIdUserId(), fileReq.getMsgIdRndId(), content);
		if (null == bytes || bytes.length == 0) {
			return -1;
		}
		// Adds the four-byte size field; for plain sends it stays zero.
		bytes = ByteUtil.add(bytes, TCP_ATTACHSIZE);

		// The type checks test fileReq, so when a file path was given they test the upload
		// request, not the caller's message.
		if (fileReq instanceof LoginServerMessage) {
			// 登入请求
			String[] hosts = randomizeInPlace();
			return tcpShortConnSend(bytes, hosts, 9667);
		} else if (fileReq instanceof TcpShortConnMessage) {
			// 短连接请求

			if (StringUtils.isEmpty(filePath)) {
				// Short requests without a file go to the server of the current long connection on
				// port 9668, and the reply is processed through handleMsg.
				return tcpShortConnSend(bytes, new String[] { NioTcpClient.getCurrentServerIp() }, 9668);
			} else {
				File file = new File(filePath);
				if (file.exists()) {
					File[] files = { file };
					return tcpShortConnSend(bytes, fileId, files, 0, new String[] { NioTcpClient.getCurrentServerIp() },
							9668, null);
				} else {
					// A path that names no existing file is reported as an exception rather than
					// an error code.
					throw new DonguaFileErrException();
				}
			}
		} else if (fileReq instanceof ServerConnectReqMsg) {
			// 验证服务器
			nioTcpClient.sendConnectConfirmMsg(bytes);
		} else {
			// The long-connection send returns 0 immediately; replies come back asynchronously
			// through the connection.
			boolean isNeedRspMsg = true;
			if (msg instanceof OfflineReqMsg) {
				isNeedRspMsg = false;
			}
			nioTcpClient.send(bytes, isNeedRspMsg);
		}
		return 0;
	}

	/**
	 * 发送断点续传文件
	 * 
	 * @param command
	 * @param fileId
	 * @param firstTime
	 * @param retryIndex
	 * @param filePaths
	 * @param fieldTypes
	 * @param controller
	 * @return
	 * @throws DonguaFileErrException
	 */
	public int sendBrokenpointFile(int command, long fileId, long firstTime, int retryIndex, String[] filePaths,
			byte[] fieldTypes, UploadController controller) throws DonguaFileErrException {
		// Both arrays must be non-null, non-empty and the same length, since fieldTypes[i] is the
		// type of filePaths[i].
		if (null == filePaths || null == fieldTypes || filePaths.length < 1 || filePaths.length != fieldTypes.length) {
			throw new DonguaFileErrException();
		}

		// Placeholder stored under the file id so the streaming sender can read its command for
		// progress reporting and so sendUploadedMsg knows to skip it.
		BrokenpoitMessage brokenpoitMessage = new BrokenpoitMessage();
		brokenpoitMessage.setCommand(command);
		UPLOAD_FILE_MAP.put(fileId, brokenpoitMessage);

		List<BrokenpointFile> brokenpointFiles = new ArrayList<BrokenpointFile>();
		File[] files = new File[filePaths.length];
		for (int i = 0; i < filePaths.length; i++) {
			String filePath = filePaths[i];
			File file = new File(filePath);
			files[i] = file;
			if (file.exists()) {
				String fileExt = filePath.lastIndexOf(".") >= 0 ? filePath.substring(filePath.lastIndexOf(".")) : "";
				BrokenpointFile brokenpointFile = new BrokenpointFile();
				brokenpointFile.setFileExt(fileExt.toLowerCase());
				// The size is cast to int, like all the byte counts in the upload path.
				brokenpointFile.setFileSize((int) file.length());
				brokenpointFile.setFileType(fieldTypes[i]);
				brokenpointFiles.add(brokenpointFile);
			} else {
				throw new DonguaFileErrException();
			}
		}

		BrokenpointUploadReqMsg msg = new BrokenpointUploadReqMsg();
		msg.setCommand(111);
		msg.setMsgIdUserId(PacketDigest.instance().getUserId());
		msg.setMsgIdRndId(genMessageRndId());
		msg.setFileId(fileId);
		msg.setFileNum(filePaths.length);
		// firstTime and retryIndex tell the server which earlier attempt is being resumed and from
		// which byte offset across all files together.
		msg.setFirstTime(firstTime);
		msg.setRetryIndex(retryIndex);
		msg.setFileList(brokenpointFiles);

		byte[] content = msg.toByteArray();
		// The header is encoded as PLAIN, unlike regular messages.
		byte[] bytes = PacketDigest.instance().encode(EncryptTypes.PLAIN.getValue(), (short) msg.getCommand(),
				msg.getMsgIdUserId(), msg.getMsgIdRndId(), content);

		if (null != bytes && bytes.length != 0) {
			bytes = ByteUtil.add(bytes, TCP_ATTACHSIZE);
			// Broken-point uploads use port 9669 on the current long-connection server, and the
			// sender skips the first retryIndex bytes.
			return tcpShortConnSend(bytes, fileId, files, retryIndex, new String[] { NioTcpClient.getCurrentServerIp() },
					9669, controller);
		} else {
			return -1;
		}
	}

	/**
	 * Starts the heartbeat thread once; calls while logged out or already started do nothing.
	 */
	public void start() {
		LogUtil.v("center start");
		if (!PacketDigest.instance().isLogined()) {
			// 未登录不能启动服务
			return;
		}
		if (heartManager == null) {
			heartManager = new HeartManager();
			heartManager.start();
		}
	}

	/**
	 * Tears everything down and drops the singleton, so later calls to instance() start from a new
	 * object with an empty upload map.
	 */
	public void stop() {
		LogUtil.v("center stop");
		if (null != heartManager) {
			heartManager.close();
			heartManager = null;
		}
		if (null != nioTcpClient) {
			nioTcpClient.close();
		}
		ShareUpload.stop();
		UPLOAD_FILE_MAP.clear();
		messageCenter = null;
	}

	/**
	 * 判断连接是否已经开启
	 * 
	 * @return
	 */
	public static boolean isStart() {
		if (messageCenter != null) {
			if (messageCenter.heartManager != null) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 开启链接
	 */
	public void longConnect(String ip) {
		// 默认地址为空时使用传入的ip
		String defaultIp = "";
		// Opens the long connection; the server is first confirmed with longConnectComfirm and
		// then marked ready through longConnectSuccess.
		nioTcpClient.connnect(StringUtils.isNotEmpty(defaultIp) ? defaultIp : ip);
	}

	/**
	 * 请求长连接分配IP
	 * 
	 * @return
	 */
	public int getLongConnectIp() {
		// Command 17 asks which server to use for the long connection.
		ServerInfoReqMsg serverInfoReqMsg = new ServerInfoReqMsg();
		serverInfoReqMsg.setCommand(17);
		return send(serverInfoReqMsg);
	}

	/**
	 * 连接长连接成功后，与长连接服务器的确认协议
	 * 
	 * @return
	 */
	public int longConnectComfirm() {
		// Command 19 is sent through sendConnectConfirmMsg instead of the normal long-connection
		// queue.
		ServerConnectReqMsg msg = new ServerConnectReqMsg();
		msg.setCommand(19);
		return send(msg);
	}

	/**
	 * 长连接回调操作
	 */
	public void longConnectSuccess() {
		// Marks the connection usable and starts the heartbeat thread once the server has
		// confirmed it.
		nioTcpClient.connectSuccess();
		start();
	}

	/**
	 * 将服务器ip按照随机的数列表
	 * 
	 * @return
	 */
	private String[] randomizeInPlace() {
		// Shuffles a copy, leaving Consts.SERVER_LOGIN_IP in its original order.
		String[] array = new String[Consts.SERVER_LOGIN_IP.length];
		System.arraycopy(Consts.SERVER_LOGIN_IP, 0, array, 0, Consts.SERVER_LOGIN_IP.length);

		Date date = new Date();
		// The seed is the current second (0–59), so calls in the same second of any minute give
		// the same order.
		Random random = new Random(date.getSeconds());
		for (int i = 0, count = array.length; i < count; i++) {
			// 在 [i, count - 1] 中随机选取交换位置
			int rand = (int) ((count - i) * random.nextDouble()) + i;
			String tmp = array[i];
			array[i] = array[rand];
			array[rand] = tmp;
		}
		return array;
	}

	/**
	 * TCP短连接
	 * 
	 * @param bytes
	 * @param hosts
	 * @param port
	 * @return
	 */
	private int tcpShortConnSend(byte[] bytes, String[] hosts, int port) {
		// Blocking short connection: connect to the first reachable host, send, read one reply and
		// close.
		BioTcpClient bioTcpClient = new BioTcpClient();
		for (int i = 0; i < hosts.length; i++) {
			try {
				bioTcpClient.connect(hosts[i], port);
				break;
			} catch (Exception e) {
				LogUtil.e("tcpShortConnSend connect " + e.getMessage());
				bioTcpClient.close();
			}
			// After the last host fails, -2 is returned before any data is sent.
			if (i + 1 == hosts.length) {
				return -2;
			}
		}

		try {
			bioTcpClient.send(bytes);
		} catch (Exception e) {
			LogUtil.e("tcpShortConnSend send " + e.getMessage());
			bioTcpClient.close();
			return -2;
		}
		byte[] rspBytes = null;
		try {

			rspBytes = bioTcpClient.receive();
		} catch (Exception e) {
			LogUtil.e("tcpShortConnSend receive " + e.getMessage());
			return -2;
		} finally {
			bioTcpClient.close();
		}
		// The reply is handed to handleMsg, which parses it on another thread, so 0 here only
		// means the exchange completed.
		if (null != rspBytes && rspBytes.length > 0) {
			LogUtil.v("BIO收到消息：" + Arrays.toString(rspBytes));
			handleMsg(rspBytes);
		}
		return 0;
	}

	/**
	 * TCP短连接带附件
	 * 
	 * @param bytes
	 * @param files
	 * @param hosts
	 * @param port
	 * @param controller
	 * @return
	 */
	private int tcpShortConnSend(byte[] bytes, long fileId, File[] files, int retryIndex, String[] hosts, int port,
			UploadController controller) {
		// Streaming short connection: connects to the first reachable host, sends the header and
		// then, if there are files, their bytes in 4096-byte chunks.
		NioShortTcpClient nioShortClient = new NioShortTcpClient(fileId);
		for (int i = 0; i < hosts.length; i++) {
			int result = nioShortClient.connect(hosts[i], port);
			if (0 == result) {
				break;
			} else {
				nioShortClient.close();
			}

			if (i + 1 == hosts.length) {
				return -2;
			}
		}

		if (null == files || files.length <= 0) {
			try {
				int result = nioShortClient.send(bytes);
				if (0 != result) {
					throw new Exception("SHORT SEND ERR");
				}
			} catch (Exception e) {
				LogUtil.e("tcpShortConnSend send " + e.getMessage());
				nioShortClient.close();
				return -2;
			}
		} else {
			int totalSize = 0;
			for (File currentFile : files) {
				totalSize += currentFile.length();
			}
			// UPLOAD_FILE_MAP must already hold an entry for fileId, since its command starts the
			// progress tracking.
			UploadProgress.initUploadProgress(UPLOAD_FILE_MAP.get(fileId).getCommand(), fileId, totalSize);
			LogUtil.v("tcpShortConnSend upload file datas " + totalSize);

			// The size field becomes the number of bytes still to send: files of 5000 and 3000
			// bytes with retryIndex 6000 give 8000-6000=2000.
			byte[] sizeBytes = ByteConvert.intToByteArray(totalSize - retryIndex);
			ByteUtil.copyArray(bytes, bytes.length - TCP_ATTACHSIZE.length, sizeBytes);

			try {
				int result = nioShortClient.send(bytes);
				if (0 != result) {
					throw new Exception("SHORT SEND ERR");
				}

				int currentSize = 0, readSize = 0;
				byte[] fileContent = new byte[4096];
				int skip = 0;

				/**
				 * 计算断点续传需要跳过多少字节以及跳过的文件下标
				 */
				int index = 0;
				// Finds the file that holds byte retryIndex and the offset inside it: for
				// 5000+3000 and 6000, file 0 ends at 5000, so index=1 and skip=6000-5000=1000.
				for (int i = 0; i < files.length; i++) {
					File currentFile = files[i];
					currentSize += currentFile.length();
					if (retryIndex < currentSize) {
						skip = retryIndex - (currentSize - (int) currentFile.length());
						break;
					}
					index++;
				}

				// If retryIndex falls exactly on a file boundary, skip stays 0 and the loop below
				// sends that file from its start.
				if (skip > 0) {
					/**
					 * 有断点，比较特殊先把断点的上传完
					 */
					RandomAccessFile file = new RandomAccessFile(files[index], "r");
					try {
					file.seek(skip);
					int stopSize = 0;
					// Sends from the resume offset to the end of this file, checking for
					// cancellation before each chunk.
					while ((stopSize = file.read(fileContent, 0, fileContent.length)) != -1) {
						if (null != controller && controller.isStop()) {
							// 中断上传
							nioShortClient.close();
							return -3;
						}
						LogUtil.v(" send readSize  = " + stopSize);
						// A full buffer is sent as is; a shorter last read is copied into an array
						// of the exact size so no stale bytes go out.
						if (stopSize == fileContent.length) {
							result = nioShortClient.send(fileContent);
							if (0 != result) {
								throw new Exception("SHORT SEND ERR");
							}
						} else {
							byte[] b = new byte[stopSize];
							ByteUtil.copyArray(b, 0, fileContent, 0, stopSize);
							result = nioShortClient.send(b);

							if (0 != result) {
								throw new Exception("SHORT SEND ERR");
							}
						}
						// The 100 ms pause between chunks limits throughput to about 40 KB per
						// second.
						Thread.sleep(100);
					}
					} finally {
						file.close();
					}
					// Moves past the partly sent file so the loop below starts with the next one.
					index++;
				}
				for (int i = index; i < files.length; i++) {
					// Cancellation through the controller closes the connection and returns -3,
					// both between files and between chunks.
					if (null != controller && controller.isStop()) {
						// 中断上传
						nioShortClient.close();
						return -3;
					}
					FileInputStream in = null;
					try {
						in = new FileInputStream(files[i]);
						while ((readSize = in.read(fileContent, 0, fileContent.length)) != -1) {
							if (null != controller && controller.isStop()) {
								// 中断上传
								nioShortClient.close();
								return -3;
							}

							LogUtil.v(" send readSize  = " + readSize);
							if (readSize == fileContent.length) {
								result = nioShortClient.send(fileContent);
								if (0 != result) {
									throw new Exception("SHORT SEND ERR");
								}
							} else {
								byte[] b = new byte[readSize];
								ByteUtil.copyArray(b, 0, fileContent, 0, readSize);
								result = nioShortClient.send(b);

								if (0 != result) {
									throw new Exception("SHORT SEND ERR");
								}
							}
							Thread.sleep(100);
						}
					} finally {
						if (null != in) {
							try {
								in.close();
							} catch (Exception e) {
								LogUtil.e("tcpShortConnSend close is " + e.getMessage());
							}
						}
					}
				}
			} catch (Exception e) {
				LogUtil.e("tcpShortConnSend send " + e.getMessage());
				nioShortClient.close();
				// Any read or send failure closes the connection and returns -2.
				return -2;
			}
		}

		return 0;
	}

	/**
	 * 处理消息
	 * 
	 * @param data
	 */
	public void handleMsg(final byte[] data) {
		// Decodes and dispatches off the caller's thread; null or empty input is ignored.
		if (null == data || data.length == 0) {
			return;
		}
		new Thread() {
			public void run() {
				Packet packet = PacketDigest.instance().decode(data);
				// 解包有问题
				if (null == packet) {
					LogUtil.v(" Packet is null !!!!!!!!!!!!!!!!!!! ");
					return;
				}
				LogUtil.v(" COMMAND: " + String.valueOf(packet.command));

				try {

					MsgParser parser = MsgParserFactory.getFactory(packet.command);
					// Commands that have no parser are dropped.
					if (parser == null) {
						// 不继续执行相关命令中心逻辑
						LogUtil.v(String.valueOf(packet.command) + " parser is null !!!!!!!!!!!!!!!!!!!");
						return;
					} else {
						Message msg = parser.Parser(packet.bytes);
						if (msg == null) {
							LogUtil.v(String.valueOf(packet.command) + " msg is null !!!!!!!!!!!!!!!!!!! ");
							return;
						} else {
							// 将外层的User ID传递至下一层
							msg.setToKenUserId(packet.userId);
							msg.setMsgIdUserId(packet.msgIdUserId);
							msg.setMsgIdRndId(packet.msgIdRndId);
						}
						handleMsg(packet.command, msg);
					}
				} catch (Exception e) {
					
					LogUtil.v("handleMsg发生错误"+e.getMessage()); 
				}

			}
		}.start();
	}

	/**
	 * 处理消息(调用各个helper)
	 */
	public void handleMsg(final short command, final Message msg) {
		// Each message gets its own thread, so helpers may run concurrently and complete in any
		// order.
		new Thread() {
			@Override
			public void run() {
				try {
					CmdServerHelper abmServerHelper = CmdServerHelper.getInstance(PtyService.getContext(), command, msg);
					LogUtil.v("command:"+String.valueOf(command)+"  "+"helper:"+abmServerHelper);
					if (abmServerHelper != null) {
						abmServerHelper.receive();
					}
				} catch (Exception e) {
					LogUtil.v("handleMsg发生错误"+e.getMessage()); 
				}
			};
		}.start();
	}

	/**
	 * Resets the 90-second reply timeout in HeartManager; does nothing before start().
	 */
	public void setLastHeartRspTime() {
		if (heartManager != null) {
			heartManager.heartRspTime = SystemClock.elapsedRealtime();
		}
	}

	/**
	 * @return void 返回类型
	 * @Title: sendHeart
	 * @Description: 发送心跳
	 */
	public void sendHeart() {
		// Sends one heartbeat outside the HeartManager schedule, only while logged in.
		if (!PacketDigest.instance().isLogined()) {
			// 未登录不能启动服务
			return;
		} else {
			HeartReqMsg heartReqMsg = new HeartReqMsg(AndroidUtil.getAndroidVerSion(PtyService.getContext()));
			heartReqMsg.setCommand(1);
			heartReqMsg.setRoomId(RoomManager.getRoomId());
			send(heartReqMsg);
		}
	}
	
	
	private void getLoginCookie() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// Type 0 sends the stored password as the token; other types send the third-party user id
		// and the type itself.
		if (Config.ThirdLogin.getType(PtyApplication.getContext()) == 0) {

			map.put("appID", PacketDigest.instance().getUserId());
			map.put("token", Config.Login.getPassword(PtyApplication.getContext()));
			map.put("type", 0);
		} else {

			map.put("appID", PacketDigest.instance().getUserId());
			map.put("token", Config.ThirdLogin.getCUserId(PtyApplication.getContext()));
			map.put("type", Config.ThirdLogin.getType(PtyApplication.getContext()));
		}

		String json = HttpParamUtils.paramFormat(map);

		OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
				.url(Consts.cookieUrl + "CheckLoginForApp").content(json).build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						e.toString();
					}

					@Override
					public void onResponse(String response) {
						if (response.length() == 0) {
							return;
						}
						// The first and last characters of the response are removed before it is
						// parsed as a JSON object with a "Detail" array.
						String result = response.substring(1, response.length() - 1);
						try {
							JSONObject object = new JSONObject(result);
							JSONArray array = object.getJSONArray("Detail");
							if (array.getJSONObject(0).has("Success")) {
								array.getJSONObject(0).getInt("Success");
							}
						} catch (JSONException e) {
						}
					}
				});
	}

}
