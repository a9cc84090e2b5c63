/*
 * Stand-in for the app's backend, which can't be had: a small server on loopback that speaks the
 * app's protocol from memory (StubState), with no canned answers.
 *
 *   9667  login server: one request per connection (login, register, password find, check
 *         update, server info), one reply, then close
 *   9997  long connection: connect 19/20, heartbeat 1/21 and every other command; chat and
 *         notices are relayed to the connected recipient or kept until it asks (105)
 *   9668  uploads (107 -> 108), 9669 broken-point uploads (111 -> 112)
 *   80/443 the web endpoints the app calls (WebHandler), HTTPS with the key the build makes
 *
 * Start on its own:  java -cp target/test-classes stubserver.StubServer [login=9667] [long=9997]
 *   [upload=9668] [brokenpoint=9669] [http=80] [https=443] [keystore=target/stub-tls.jks]
 *   [password=changeit] [ip=127.0.0.1]   (a port of 0 or less is not opened; the same settings
 *   can be given as system properties stubserver.login, ... stubserver.keystore, ...)
 * In-process:  StubServer s = StubServer.start(); ... s.state() ...; s.stop();
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class StubServer {

	public static final int LOGIN_PORT = 9667;
	public static final int LONG_PORT = 9997;
	public static final int UPLOAD_PORT = 9668;
	public static final int BROKENPOINT_PORT = 9669;
	public static final int HTTP_PORT = 80;
	public static final int HTTPS_PORT = 443;

	private final StubState state = new StubState();
	/** the chat server address handed out in replies 3, 5 and 18 */
	String chatIp = "127.0.0.1";
	/** where uploaded files are served from (scheme://host[:port]) */
	String fileBase;

	private final List<ServerSocket> listeners = new ArrayList<ServerSocket>();
	private final Set<Socket> sockets = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());
	private final ConcurrentHashMap<Integer, Set<Session>> online = new ConcurrentHashMap<Integer, Set<Session>>();
	private WebHandler web;
	private volatile boolean running = true;

	private StubServer() {
	}

	/** Starts on the default ports (HTTPS with the key named by stubserver.keystore). */
	public static StubServer start() throws IOException {
		return start(LOGIN_PORT, LONG_PORT, UPLOAD_PORT, BROKENPOINT_PORT, HTTP_PORT, HTTPS_PORT);
	}

	/** Starts on the given ports; a port of 0 or less is not opened. */
	public static StubServer start(int login, int longConn, int upload, int brokenpoint, int http, int https)
			throws IOException {
		return start(login, longConn, upload, brokenpoint, http, https,
				System.getProperty("stubserver.keystore", "target/stub-tls.jks"),
				System.getProperty("stubserver.password", "changeit"));
	}

	public static StubServer start(int login, int longConn, int upload, int brokenpoint, int http, int https,
			String keystore, String password) throws IOException {
		StubServer s = new StubServer();
		s.chatIp = System.getProperty("stubserver.ip", s.chatIp);
		try {
			s.listen(login, "login", new Acceptor() {
				public void serve(StubServer server, Socket socket) throws IOException {
					server.serveLogin(socket);
				}
			});
			s.listen(longConn, "long", new Acceptor() {
				public void serve(StubServer server, Socket socket) throws IOException {
					server.serveLong(socket);
				}
			});
			s.listen(upload, "upload", new Acceptor() {
				public void serve(StubServer server, Socket socket) throws IOException {
					server.serveUpload(socket);
				}
			});
			s.listen(brokenpoint, "brokenpoint", new Acceptor() {
				public void serve(StubServer server, Socket socket) throws IOException {
					server.serveUpload(socket);
				}
			});
			s.web = new WebHandler(s);
			s.web.start(http, https, keystore, password);
			String base = System.getProperty("stubserver.fileBase");
			if (base == null) {
				if (s.web.httpsPort() > 0) {
					base = "https://www.sitethree.example" + (s.web.httpsPort() == 443 ? "" : ":" + s.web.httpsPort());
				} else if (s.web.httpPort() > 0) {
					base = "http://127.0.0.1" + (s.web.httpPort() == 80 ? "" : ":" + s.web.httpPort());
				} else {
					base = "http://127.0.0.1";
				}
			}
			s.fileBase = base;
		} catch (IOException e) {
			s.stop();
			throw e;
		}
		log("started: " + s.listeners.size() + " ports, files at " + s.fileBase);
		return s;
	}

	public StubState state() {
		return state;
	}

	/** As if user {@code from} sent a text chat to user {@code to} (the other side of a test). */
	public void sendChat(int from, int to, String text) {
		sendChat(from, to, (byte) 1, 0, text);
	}

	/**
	 * As if user {@code from} sent a chat of a content type (2 picture, 3 voice: the content is the
	 * URL {@link #putFile} gave) to user {@code to}.
	 */
	public void sendChat(int from, int to, byte type, int playTime, String content) {
		Wire.Out body;
		synchronized (state) {
			StubState.Msg m = state.queue(from, to, 0, type, (byte) 0, playTime, content);
			state.chatLog.add(m);
			body = ChatCommands.userChat(m);
		}
		push(to, 102, body);
	}

	/** Keeps a file as an upload (107) would; returns the URL it is served at. */
	public String putFile(String name, byte[] data) {
		synchronized (state) {
			state.files.put(name, data);
		}
		return fileBase + WebHandler.FILES + name;
	}

	/** As if member {@code from} sent a text chat to group room {@code roomId} (110 to the other members). */
	public void sendRoomChat(int from, int roomId, String text) {
		List<StubState.Msg> sent = new ArrayList<StubState.Msg>();
		synchronized (state) {
			StubState.Group g = state.groups.get(roomId);
			if (g != null && g.members.contains(from)) {
				sent = ChatCommands.toRoom(state, g, from, (byte) 1, 0, text);
			}
		}
		for (StubState.Msg m : sent) {
			push(m.to, 110, ChatCommands.roomChat(m));
		}
	}

	/** As if user {@code from} asked user {@code to} to be friends (405). */
	public void requestFriend(int from, int to, String remark) {
		synchronized (state) {
			StubState.FriendRequest r = state.request(from, to);
			if (r == null) {
				r = new StubState.FriendRequest();
				r.from = from;
				r.to = to;
				state.requests.add(r);
			}
			r.seq = state.seq();
			r.remark = remark == null ? "" : remark;
			r.readed = 0;
			r.createTime = System.currentTimeMillis();
			state.follow(from, to);
		}
	}

	/** Stops every listener and connection. */
	public void stop() {
		running = false;
		for (ServerSocket l : listeners) {
			close(l);
		}
		for (Socket c : sockets) {
			close(c);
		}
		if (web != null) {
			web.stop();
		}
		online.clear();
		log("stopped");
	}

	public static void main(String[] args) throws Exception {
		int[] ports = { LOGIN_PORT, LONG_PORT, UPLOAD_PORT, BROKENPOINT_PORT, HTTP_PORT, HTTPS_PORT };
		String[] names = { "login", "long", "upload", "brokenpoint", "http", "https" };
		String keystore = System.getProperty("stubserver.keystore", "target/stub-tls.jks");
		String password = System.getProperty("stubserver.password", "changeit");
		for (int i = 0; i < names.length; i++) {
			ports[i] = Integer.getInteger("stubserver." + names[i], ports[i]);
		}
		for (String a : args) {
			int eq = a.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String k = a.substring(0, eq), v = a.substring(eq + 1);
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(k)) {
					ports[i] = Integer.parseInt(v);
				}
			}
			if ("keystore".equals(k)) {
				keystore = v;
			} else if ("password".equals(k)) {
				password = v;
			} else if ("ip".equals(k)) {
				System.setProperty("stubserver.ip", v);
			}
		}
		final StubServer s = start(ports[0], ports[1], ports[2], ports[3], ports[4], ports[5], keystore, password);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				s.stop();
			}
		});
		Thread.currentThread().join();
	}

	static void log(String s) {
		System.out.println("[stub-server] " + s);
	}

	// ---- listeners ----

	private interface Acceptor {
		void serve(StubServer server, Socket socket) throws IOException;
	}

	private void listen(int port, final String name, final Acceptor acceptor) throws IOException {
		if (port <= 0) {
			return;
		}
		final ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		for (int tries = 1;; tries++) { // a server stopped just before may still hold the port a moment
			try {
				ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
				break;
			} catch (IOException e) {
				if (tries == 20) {
					ss.close();
					throw e;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
		listeners.add(ss);
		Thread t = new Thread("stub-" + name + "-accept") {
			public void run() {
				while (running) {
					final Socket c;
					try {
						c = ss.accept();
					} catch (IOException e) {
						return;
					}
					sockets.add(c);
					Thread w = new Thread("stub-" + name + "-conn") {
						public void run() {
							try {
								acceptor.serve(StubServer.this, c);
							} catch (IOException e) {
								if (running && !(e instanceof SocketException)) {
									log(name + ": " + e);
								}
							} catch (RuntimeException e) {
								log(name + ": " + e);
								e.printStackTrace();
							} finally {
								close(c);
								sockets.remove(c);
							}
						}
					};
					w.setDaemon(true);
					w.start();
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** 9667: one request, one reply, close. */
	private void serveLogin(Socket socket) throws IOException {
		socket.setSoTimeout(30000);
		InputStream in = new BufferedInputStream(socket.getInputStream());
		Wire.Frame f = Wire.Frame.read(in);
		if (f == null) {
			return;
		}
		Call c = new Call(this, f, null);
		dispatch(c);
		OutputStream out = socket.getOutputStream();
		for (Wire.Frame r : c.replies) {
			out.write(r.toBytes());
		}
		out.flush();
		socket.shutdownOutput();
		deliver(c);
	}

	/** 9997: the long connection of one client. */
	private void serveLong(Socket socket) throws IOException {
		socket.setTcpNoDelay(true);
		Session s = new Session(socket);
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			Wire.Frame f;
			while ((f = Wire.Frame.read(in)) != null) {
				int uid = f.senderId();
				if (uid > 0 && uid != s.userId && f.command != 10) {
					bind(s, uid);
				}
				Call c = new Call(this, f, s);
				dispatch(c);
				for (Wire.Frame r : c.replies) {
					s.send(r);
				}
				deliver(c);
			}
		} finally {
			unbind(s);
		}
	}

	/** 9668 / 9669: a request frame, then the file bytes it announces; one reply, close. */
	private void serveUpload(Socket socket) throws IOException {
		socket.setSoTimeout(60000);
		InputStream in = new BufferedInputStream(socket.getInputStream());
		Wire.Frame f = Wire.Frame.read(in);
		if (f == null) {
			return;
		}
		Call c = new Call(this, f, null);
		c.fileBytes = readUpTo(in, f.trailer);
		dispatch(c);
		OutputStream out = socket.getOutputStream();
		for (Wire.Frame r : c.replies) {
			out.write(r.toBytes());
		}
		out.flush();
		deliver(c);
		// the client closes after the first full frame; give it the chance before closing here
		socket.shutdownOutput();
		try {
			while (in.read() >= 0) {
				// drain until the client closes
			}
		} catch (IOException e) {
			// closed
		}
	}

	/** Reads n bytes, or fewer if the client stops sending. */
	private static byte[] readUpTo(InputStream in, int n) {
		java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream(Math.max(0, Math.min(n, 1 << 20)));
		byte[] buf = new byte[8192];
		int left = Math.max(0, n);
		try {
			while (left > 0) {
				int r = in.read(buf, 0, Math.min(buf.length, left));
				if (r < 0) {
					break;
				}
				o.write(buf, 0, r);
				left -= r;
			}
		} catch (IOException e) {
			// keep what arrived
		}
		return o.toByteArray();
	}

	// ---- sessions ----

	/** One long connection. */
	static final class Session {
		final Socket socket;
		volatile int userId;

		Session(Socket socket) {
			this.socket = socket;
		}

		synchronized boolean send(Wire.Frame f) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(f.toBytes());
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}

	void bind(Session s, int userId) {
		unbind(s);
		s.userId = userId;
		Set<Session> set = online.get(userId);
		if (set == null) {
			set = new CopyOnWriteArraySet<Session>();
			Set<Session> had = online.putIfAbsent(userId, set);
			if (had != null) {
				set = had;
			}
		}
		set.add(s);
	}

	void unbind(Session s) {
		if (s.userId != 0) {
			Set<Session> set = online.get(s.userId);
			if (set != null) {
				set.remove(s);
			}
			s.userId = 0;
		}
	}

	boolean isOnline(int userId) {
		Set<Session> set = online.get(userId);
		return set != null && !set.isEmpty();
	}

	/** Sends the frames a call pushes to other users (token = recipient) to their connections. */
	private void deliver(Call c) {
		for (Wire.Frame f : c.pushes) {
			Set<Session> set = online.get((int) f.token);
			if (set != null) {
				for (Session s : set) {
					s.send(f);
				}
			}
		}
	}

	/** Sends a frame to a connected user now; false if the user has no connection. */
	boolean push(int userId, int command, Wire.Out body) {
		Set<Session> set = online.get(userId);
		boolean sent = false;
		if (set != null) {
			Wire.Frame f = Wire.frame(command, userId, null, body.toByteArray());
			for (Session s : set) {
				sent |= s.send(f);
			}
		}
		return sent;
	}

	// ---- dispatch ----

	/** One request being handled: what it replies and what it pushes to others. */
	static final class Call {
		final StubServer server;
		final StubState state;
		final Wire.Frame req;
		final Session session;
		/** the user the request comes from (0 if not logged in) */
		final int userId;
		final List<Wire.Frame> replies = new ArrayList<Wire.Frame>();
		final List<Wire.Frame> pushes = new ArrayList<Wire.Frame>();
		/** the file bytes that came after the request (upload ports), as many as arrived */
		byte[] fileBytes = new byte[0];

		Call(StubServer server, Wire.Frame req, Session session) {
			this.server = server;
			this.state = server.state;
			this.req = req;
			this.session = session;
			this.userId = req.senderId();
		}

		Wire.In in() {
			return req.in();
		}

		void reply(int command, Wire.Out body) {
			replies.add(Wire.frame(command, userId, req, body.toByteArray()));
		}

		void push(int to, int command, Wire.Out body) {
			pushes.add(Wire.frame(command, to, null, body.toByteArray()));
		}

		boolean online(int user) {
			return server.isOnline(user);
		}
	}

	void dispatch(Call c) throws IOException {
		boolean done;
		synchronized (state) {
			done = AccountCommands.handle(c) || SocialCommands.handle(c) || ChatCommands.handle(c)
					|| ContentCommands.handle(c);
		}
		if (!done) {
			log("unanswered command " + c.req.command + " from " + c.userId);
		}
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// closing anyway
		}
	}
}
