package com.cytelor.abm;

import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.util.ShareOperate;
import com.syrario.core.MessageCenter;
import com.syrario.core.PacketDigest;

import java.util.Map;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;
import stubserver.StubState;

/**
 * Test rule: the backend stand-in (stubs/server) on its usual ports for one test, the app's
 * statics as a fresh process has them before it, and the app's connection and login state cleared
 * after it (they are process-wide singletons).
 */
public class Backend extends ExternalResource {

	private StubServer server;

	@Override
	protected void before() throws Throwable {
		// what a new process on a device has, which Robolectric's kept classes do not: no recent
		// offline fetch (ShareOperate's 60 s throttle), sounds that can be played (the app's bells)
		ShareOperate.offlineMessageTime = 0L;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		server = StubServer.start();
	}

	@Override
	protected void after() {
		try {
			AppDriver.closeAll();
			MessageCenter.instance().stop();
			PacketDigest.instance().clearAuth();
			endHeartbeat();
		} finally {
			server.stop();
			endAppWork();
			DatabaseHelper.clear();
		}
	}

	/**
	 * The app's threads still at work when a test ends (a reply being stored, a sync or a
	 * follow-up fetch being sent) would go on into the next test: they set its throttles (the
	 * offline fetch's 60 s) and open the database under this test's context. On a device the
	 * process would be gone. They get up to five seconds to end; the app's idle workers, waiting
	 * for their next job, are not at work.
	 */
	private static void endAppWork() {
		long end = System.currentTimeMillis() + 5000;
		while (appAtWork() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private static boolean appAtWork() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey() != Thread.currentThread() && t.getKey().getState() != Thread.State.WAITING) {
				for (StackTraceElement f : t.getValue()) {
					if (f.getClassName().startsWith("com.cytelor.abm.") || f.getClassName().startsWith("com.syrario.")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * MessageCenter.stop() asks the heartbeat thread to end, which it does after its one-second
	 * sleep and one more round: left alone, that round runs in the next test (its offline fetch then
	 * sets ShareOperate's 60 s throttle that the next login's fetch meets). On a device the process
	 * would be gone: the sleep is cut short and the thread ends here.
	 */
	private static void endHeartbeat() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals(MessageCenter.class.getName() + "$HeartManager")) {
				t.interrupt();
				try {
					t.join(5000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	public StubState state() {
		return server.state();
	}

	public StubServer server() {
		return server;
	}
}
