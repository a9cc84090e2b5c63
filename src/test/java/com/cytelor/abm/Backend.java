package com.cytelor.abm;

import com.cytelor.abm.data.DatabaseHelper;
import com.syrario.core.MessageCenter;
import com.syrario.core.PacketDigest;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;
import stubserver.StubState;

/**
 * Test rule: the backend stand-in (stubs/server) on its usual ports for one test, and the app's
 * connection and login state cleared after it (they are process-wide singletons).
 */
public class Backend extends ExternalResource {

	private StubServer server;

	@Override
	protected void before() throws Throwable {
		server = StubServer.start();
	}

	@Override
	protected void after() {
		try {
			MessageCenter.instance().stop();
			PacketDigest.instance().clearAuth();
		} finally {
			server.stop();
			DatabaseHelper.clear();
		}
	}

	public StubState state() {
		return server.state();
	}

	public StubServer server() {
		return server;
	}
}
