package stubserver;

/**
 * Billing, for tests only: the server stand-in answers unpaid (no membership, no coins, an empty
 * gift box); a test that needs the paid side sets it here.
 */
public final class Billing {

	private Billing() {
	}

	/** Makes a member account paid until the given time. */
	public static void setPaid(StubState state, String memberIdOrName, long untilMillis) {
		synchronized (state) {
			StubState.Member m = state.member(memberIdOrName);
			if (m != null) {
				m.paidUntil = untilMillis;
			}
		}
	}

	/** Sets a user's coin balance. */
	public static void setCoins(StubState state, int userId, int coins) {
		synchronized (state) {
			StubState.User u = state.user(userId);
			if (u != null) {
				u.coin = coins;
			}
		}
	}

	/** Puts gifts into a user's gift box. */
	public static void addToGiftBox(StubState state, int userId, int giftId, int amount) {
		synchronized (state) {
			StubState.User u = state.user(userId);
			if (u != null && state.gifts.containsKey(giftId)) {
				Integer had = u.giftBox.get(giftId);
				u.giftBox.put(giftId, (had == null ? 0 : had) + amount);
			}
		}
	}
}
