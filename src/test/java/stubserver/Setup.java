package stubserver;

/**
 * For tests only: what the users did on the server before a test (friends, a blacklist, the class
 * or the company picked in the profile), set as the server's own handlers would, a master's
 * account, a member's live, and the profile fields the server stored, read; all under the state's
 * lock.
 */
public final class Setup {

	private Setup() {
	}

	/** Makes two users friends, as an accepted request would. */
	public static void befriend(StubState state, int a, int b) {
		synchronized (state) {
			state.makeFriends(a, b);
		}
	}

	/** Puts a user on another's blacklist, as that user's own blacklisting would. */
	public static void block(StubState state, int owner, int other) {
		synchronized (state) {
			StubState.of(state.blacklists, owner).put(other, state.seq());
		}
	}

	/** Takes a user off another's blacklist, as that user's unblocking on another device would. */
	public static void unblock(StubState state, int owner, int other) {
		synchronized (state) {
			StubState.of(state.blacklists, owner).remove(other);
		}
	}

	/** Puts a user in a class (the category a user picks in the profile; 1627 lists them). */
	public static void setClass(StubState state, int userId, int classId) {
		synchronized (state) {
			state.user(userId).categoryId = classId;
		}
	}

	/** Makes a user a master (the user type the backend gives a master's account). */
	public static void master(StubState state, int userId) {
		synchronized (state) {
			state.user(userId).userType = StubState.MASTER;
		}
	}

	/** Sets a user's company (the profile's school field). */
	public static void setCompany(StubState state, int userId, String company) {
		synchronized (state) {
			state.user(userId).school = company;
		}
	}

	/**
	 * A member's approved live that has begun and is not pushed yet, with the push address that
	 * publishing (AddCompanyLiveForApp) gives; returns that address.
	 */
	public static String live(StubState state, String memberUid, String title) {
		synchronized (state) {
			long now = System.currentTimeMillis();
			return state.addCourse(Integer.parseInt(memberUid), title, now - 60000L, now + 3600000L).pushUrl;
		}
	}

	/** A profile field of a user as the server stored it: school, signature, sex, haunt, privacy, version. */
	public static Object stored(StubState state, int userId, String field) {
		synchronized (state) {
			StubState.User u = state.user(userId);
			switch (field) {
			case "school":
				return u.school;
			case "signature":
				return u.signature;
			case "sex":
				return u.sex;
			case "haunt":
				return u.haunt;
			case "privacy":
				return u.privacy;
			case "version":
				return u.version;
			default:
				throw new IllegalArgumentException(field);
			}
		}
	}
}
