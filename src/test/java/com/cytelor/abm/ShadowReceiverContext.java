package com.cytelor.abm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host difference: Android hands a registered receiver the context it was registered through
 * (ContextImpl.getOuterContext(): the activity or service) as onReceive's context; Robolectric
 * hands the sender's ContextImpl. The app's BaseActivity casts it to Activity on EXIT_TO_DESKTOP,
 * which logout sends. Robolectric gives each activity its own ContextImpl (whose outer context is
 * the activity) only with the system property robolectric.createActivityContexts, which the pom
 * sets for the tests; robolectric.properties names both shadows here for every test.
 * <p>
 * Such a context would also make its own AudioManager, whose volumes Robolectric keeps apart (a
 * ring volume of 0 there); on a device they are the system's, the same in every context (the bells
 * and the sutra player play only when the ring volume is not 0): so every context other than the
 * application's hands out the application's AudioManager.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowReceiverContext extends ShadowContextImpl {

	private static final Map<BroadcastReceiver, Context> registered = new WeakHashMap<BroadcastReceiver, Context>();

	@RealObject
	private Context realContext;

	@Implementation
	protected Object getSystemService(String name) {
		if (Context.AUDIO_SERVICE.equals(name)) {
			Context base = RuntimeEnvironment.getApplication().getBaseContext();
			if (realContext != base) {
				return base.getSystemService(name);
			}
		}
		return super.getSystemService(name);
	}

	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		remember(receiver);
		return super.registerReceiver(receiver, filter);
	}

	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
		remember(receiver);
		return super.registerReceiver(receiver, filter, flags);
	}

	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler) {
		remember(receiver);
		return super.registerReceiver(receiver, filter, permission, handler);
	}

	@Implementation
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler,
			int flags) {
		remember(receiver);
		return super.registerReceiver(receiver, filter, permission, handler, flags);
	}

	private void remember(BroadcastReceiver receiver) {
		if (receiver != null) {
			registered.put(receiver, (Context) ReflectionHelpers.callInstanceMethod(realContext, "getOuterContext"));
		}
	}

	/** Delivers with the context the receiver was registered through. */
	@Implements(BroadcastReceiver.class)
	public static class Receiver extends ShadowBroadcastReceiver {

		@RealObject
		private BroadcastReceiver realReceiver;

		@Override
		public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
			Context own = registered.get(realReceiver);
			super.onReceive(own != null ? own : context, intent, abort);
		}
	}
}
