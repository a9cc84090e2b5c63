/*
 * Robolectric tests drive the one-to-one chat against the Backend rule, whose state() seeds users
 * and is read back for delivered messages and stored files, and whose server() pushes messages and
 * files to the logged-in app. Each test starts from the two users added in users(), logs in
 * through AppDriver, and reaches each next screen by following the activity the previous one
 * started. The app's answers come asynchronously, so assertions poll with AppDriver.waitFor and a
 * timeout instead of checking at once. List rows are read as text through Chats, and emptyTheAlbum
 * clears Pictures after every test.
 */
package com.cytelor.abm.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.ChatActivity;
import com.cytelor.abm.data.provider.MsgDataProvider;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.share.Pictures;
import com.cytelor.abm.util.ShareOperate;
import com.syrario.core.PacketDigest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.Setup;

/** One-to-one chat: text both ways, the conversation list, offline messages, picture, voice and short video. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * A fresh Backend per test, so users, messages and files never leak between tests.
	 */
	@Rule
	public Backend backend = new Backend();

	/**
	 * Ids returned by addUser; messages(me, other) and sendChat address users by these ids, not by
	 * phone number.
	 */
	private int me, other;

	@Before
	public void users() {
		// The logged-in user; every test logs in with this phone and password.
		me = backend.state().addUser("13800000001", "secret1", "张三");
		// The chat partner that openChat opens; a test that needs a third user adds it itself.
		other = backend.state().addUser("13800000002", "secret2", "李四");
	}

	@After
	public void emptyTheAlbum() {
		// Runs after each test so a picture saved to the album by one test is not seen by the
		// next.
		Pictures.clear();
	}

	/** Logs in and opens the chat with the other user as the app's screens do (ShareOperate). */
	private ChatActivity openChat() {
		// Login returns the tab screen, which serves as the context that starts the chat.
		Activity tab = AppDriver.login("13800000001", "secret1");
		// The byte argument is passed exactly as the app's own screens pass it for a one-to-one
		// chat.
		ShareOperate.jumpChatActivity(tab, other, (byte) 1);
		// follow returns the activity that tab just started; the cast fails the test if it is not
		// the chat.
		return (ChatActivity) AppDriver.follow(tab);
	}

	private static ListView list(Activity chat) {
		// The chat's message list; every row assertion below reads it through Chats.
		return (ListView) chat.findViewById(R.id.list);
	}

	@Test
	public void textTypedInTheChatReachesTheServer() {
		ChatActivity chat = openChat();

		((EditText) chat.findViewById(R.id.etxtContent)).setText("你好");
		// A null view is enough because the handler reads the text from the input field.
		chat.onSendClick(null);

		// Waits until the server holds at least one message; the next line then checks it is
		// exactly the typed text and nothing more.
		assertTrue(AppDriver.waitFor(() -> backend.state().messages(me, other).size() > 0, 5000));
		assertEquals(Arrays.asList("你好"), backend.state().messages(me, other));
		// The sent text also appears as the one row of the open chat.
		assertEquals(Arrays.asList("你好"), Chats.rows(list(chat), R.id.chat_item_cnt));
	}

	@Test
	public void aMessageFromTheOtherUserShowsInTheOpenChat() {
		ChatActivity chat = openChat();

		// The server pushes the message as if the other user had sent it.
		backend.server().sendChat(other, me, "在吗");

		assertTrue(AppDriver.waitFor(() -> Chats.rows(list(chat), R.id.chat_item_cnt).contains("在吗"), 5000));
		// Zero unread: a message from the partner of the open chat counts as read on arrival.
		assertEquals(0, new MsgDataProvider(chat).newCount());
	}

	@Test
	public void aMessageFromSomeoneElseStaysOutOfTheOpenChatAndCountsAsUnread() {
		// Added before login so the third user exists when the message arrives.
		int third = backend.state().addUser("13800000003", "secret3", "王五");
		ChatActivity chat = openChat();

		backend.server().sendChat(third, me, "打扰了");

		// The message from the third user raises the unread count to 1 while the open chat's list
		// stays empty.
		assertTrue(AppDriver.waitFor(() -> new MsgDataProvider(chat).newCount() == 1, 5000));
		assertEquals(Arrays.asList(), Chats.rows(list(chat), R.id.chat_item_cnt));
	}

	@Test
	public void aMessageToSomeoneWhoBlockedMeIsMarkedAndNotDelivered() {
		// Sets up the partner as blocking the logged-in user, so the server must refuse the
		// message.
		Setup.block(backend.state(), other, me);
		ChatActivity chat = openChat();

		((EditText) chat.findViewById(R.id.etxtContent)).setText("你好");
		chat.onSendClick(null);

		// The refusal is shown on the message's own row: its chat_isblack view becomes visible.
		assertTrue(AppDriver.waitFor(() -> Chats.lastRow(list(chat)).findViewById(R.id.chat_isblack).getVisibility() == View.VISIBLE, 5000));
		// Nothing is stored on the server for the pair.
		assertEquals(Arrays.asList(), backend.state().messages(me, other));
	}

	@Test
	public void messagesWhileElsewhereShowInTheConversationListWithTheirCount() {
		// Only the tab screen is open, so both messages arrive with no chat showing.
		Activity tab = AppDriver.login("13800000001", "secret1");
		backend.server().sendChat(other, me, "第一条");
		// each reply is handled on a thread of its own: the second comes a moment later
		assertTrue(AppDriver.waitFor(() -> new MsgDataProvider(tab).newCount() == 1, 5000));
		// Sent only after the first is counted, so the two arrive in this order.
		backend.server().sendChat(other, me, "第二条");

		Activity conversations = Chats.conversations(tab);
		ListView list = (ListView) conversations.findViewById(R.id.a_listMsg);
		// The one conversation row shows 2 unread, and its content line shows only the latest
		// text.
		assertTrue(AppDriver.waitFor(() -> Chats.rows(list, R.id.txtNewMsg).equals(Arrays.asList("2")), 5000));
		assertEquals(Arrays.asList("第二条"), Chats.rows(list, R.id.txtContent));

		// Clicking the first row opens that conversation's chat.
		list.performItemClick(null, 0, 0);
		ChatActivity chat = (ChatActivity) AppDriver.follow(conversations);
		// The chat lists both messages oldest first, and opening it clears the unread count to 0.
		assertEquals(Arrays.asList("第一条", "第二条"), Chats.rows(list(chat), R.id.chat_item_cnt));
		assertEquals(0, new MsgDataProvider(chat).newCount());
	}

	@Test
	public void messagesSentWhileTheAppWasAwayArriveAfterLogin() {
		// Sent before the app logs in, so the server has to hold it until login.
		backend.server().sendChat(other, me, "离线消息");

		Activity conversations = Chats.conversations(AppDriver.login("13800000001", "secret1"));

		ListView list = (ListView) conversations.findViewById(R.id.a_listMsg);
		// Ten seconds, longer than elsewhere, to allow for the login plus the offline fetch.
		assertTrue(AppDriver.waitFor(() -> Chats.rows(list, R.id.txtContent).equals(Arrays.asList("离线消息")), 10000));
		assertEquals(Arrays.asList("1"), Chats.rows(list, R.id.txtNewMsg));
	}

	@Test
	public void offlineMessagesMoreThanOneReplyHoldsAllArrive() {
		// One buffer reused for all three messages; new String copies it each time, so each
		// message is its own text.
		char[] text = new char[10000];
		for (int i = 0; i < 3; i++) {
			// Message i is 10000 copies of the i-th character, so the three texts differ.
			Arrays.fill(text, "一二三".charAt(i));
			backend.server().sendChat(other, me, new String(text)); // 30000 bytes each: one a reply
		}

		Activity conversations = Chats.conversations(AppDriver.login("13800000001", "secret1"));

		ListView list = (ListView) conversations.findViewById(R.id.a_listMsg);
		// All three must arrive, giving an unread count of 3 on the single conversation row.
		assertTrue(AppDriver.waitFor(() -> Chats.rows(list, R.id.txtNewMsg).equals(Arrays.asList("3")), 10000));
	}

	@Test
	public void aPicturePickedFromTheAlbumIsUploadedAndSentAsItsUrl() throws Exception {
		ChatActivity chat = openChat();
		// Granted before clicking so the picture flow is not stopped by a permission request.
		shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		// A 40 x 30 red PNG written to the app's files dir stands as the picture chosen in the
		// album.
		File picture = new File(chat.getFilesDir(), "album.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// Starts the album screen for a result instead of showing it.
		chat.onPictureClick(null);
		// the album lists the device's media store: it answers with the picture chosen there
		ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
		// The chat receives the album's answer directly, with the written file's path in the
		// extra.
		shadowOf(chat).receiveResult(album.intent, 102, new Intent().putExtra("picture_url", picture.getPath()));

		// Upload comes before the send, so the wait is longer than for text.
		assertTrue(AppDriver.waitFor(() -> backend.state().messages(me, other).size() > 0, 10000));
		String url = backend.state().messages(me, other).get(0);
		assertTrue(url, url.startsWith("https://www.sitethree.example/"));
		// The file name is the URL's last path segment; a non-empty stored file proves the upload
		// happened.
		assertTrue(backend.state().file(url.substring(url.lastIndexOf('/') + 1)).length > 0);
	}

	@Test
	public void aPictureFromTheOtherUserOpensWithItsFiltersAndIsSavedToTheAlbum() {
		ChatActivity chat = openChat();
		// A message of type 2 whose content is the URL of a PNG put on the server.
		backend.server().sendChat(other, me, (byte) 2, 0, backend.server().putFile("p1.png", Pictures.png()));
		// Waits until the adapter holds more than the header rows, that is at least one message
		// row.
		assertTrue(AppDriver.waitFor(() -> list(chat).getAdapter().getCount() > list(chat).getHeaderViewsCount(), 5000));

		// The adapter count includes the headers, so count - 1 is the newest message row.
		int row = list(chat).getAdapter().getCount() - 1;
		list(chat).performItemClick(null, row, row);
		Activity viewer = AppDriver.follow(chat);
		View shown = ((ViewGroup) viewer.findViewById(R.id.imgContainer)).getChildAt(0);
		// The centre pixel must reach this opaque colour before the filter is tried, so the later
		// check has a baseline.
		assertTrue(AppDriver.waitFor(() -> centre(shown) == 0xFF3366CC, 10000));
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.filter_container).getVisibility());
		((GridView) viewer.findViewById(R.id.filter_list)).performItemClick(null, 16, 16); // 秋色
		// Any filter that changes the centre pixel passes; the exact result colour is not checked.
		assertTrue(AppDriver.waitFor(() -> centre(shown) != 0xFF3366CC, 10000));

		View save = viewer.findViewById(R.id.btnSave);
		assertEquals(View.VISIBLE, save.getVisibility());
		// Registers Pictures as the media store provider so the save has somewhere to write.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		save.performClick();
		assertTrue(AppDriver.waitFor(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The newest broadcast is the media scan of the saved file.
		List<Intent> sent = shadowOf(AppDriver.app()).getBroadcastIntents();
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		// The scanned path decodes to a 40-pixel-wide bitmap.
		assertEquals(40, BitmapFactory.decodeFile(scan.getData().getPath()).getWidth());
	}

	/** The colour the picture viewer shows at its picture's middle (it draws it centred in 5000 px). */
	private static int centre(View shown) {
		// A 1 x 1 bitmap samples a single pixel of the view.
		Bitmap dot = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dot);
		// Shifting the canvas by -2500 on both axes puts the view's point (2500, 2500), the middle
		// of 5000 px, at pixel (0, 0).
		canvas.translate(-2500, -2500);
		shown.draw(canvas);
		// The sampled colour as a packed ARGB int, compared with 0xFF3366CC by the caller.
		return dot.getPixel(0, 0);
	}

	@Test
	public void aShortVideoOpensTheCameraAndAnEmptyRecordingIsTooShort() {
		ChatActivity chat = openChat();
		shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

		// Opening the recorder shows the short-video panel with exactly one child in its
		// container.
		chat.onShootClick(null);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layoutVideoShort).getVisibility());
		assertEquals(1, ((ViewGroup) chat.findViewById(R.id.layoutVideoContainer)).getChildCount());
		// the camera and recorder are a device that records nothing
		chat.findViewById(R.id.imgbtnStartRecord).performClick();
		chat.findViewById(R.id.imgbtnStopRecord).performClick();

		// With nothing recorded the app shows the too-short toast, closes the panel and sends
		// nothing.
		assertTrue(AppDriver.waitFor(() -> "录制时间太短".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(View.GONE, chat.findViewById(R.id.layoutVideoShort).getVisibility());
		assertEquals(Arrays.asList(), backend.state().messages(me, other));
	}

	@Test
	public void aVoiceHeldForASecondIsUploadedAndSentWithItsLength() throws Exception {
		ChatActivity chat = openChat();
		shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		View button = chat.findViewById(R.id.btnPressRecord);

		// Pressing the button starts a recording into a file path the recorder was handed.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// the microphone: what it hears goes to the file the recorder was given
		FileOutputStream out = new FileOutputStream(shadowOf(PacketDigest.mRecorder).getOutputPath());
		out.write(new byte[3000]);
		out.close();
		// The condition is never true, so the call just lets 1500 ms pass; its result is ignored.
		AppDriver.waitFor(() -> false, 1500);
		// The up event's time is 1500, matching the hold.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 0, 0, 0));

		assertTrue(AppDriver.waitFor(() -> backend.state().messages(me, other).size() > 0, 10000));
		String url = backend.state().messages(me, other).get(0);
		// The whole 3000-byte file is uploaded.
		assertEquals(3000, backend.state().file(url.substring(url.lastIndexOf('/') + 1)).length);
		// The row shows a one-second length for a 1500 ms hold.
		assertEquals(Arrays.asList("1\""), Chats.rows(list(chat), R.id.chat_item_record_time));
	}

	@Test
	public void aVoiceFromTheOtherUserIsFetchedAndShowsItsLength() {
		ChatActivity chat = openChat();
		// putFile stores the bytes and returns the URL the message carries.
		String url = backend.server().putFile("v1.flv", new byte[2000]);

		// A type-3 message whose second value is its length in seconds.
		backend.server().sendChat(other, me, (byte) 3, 2, url);

		// The voice is downloaded into the cache file kept for that URL; all 2000 bytes must be
		// there.
		assertTrue(AppDriver.waitFor(() -> FileManager2.getCacheRecordFile(url).length() == 2000, 10000));
		// The row shows the length the message carried, 2 seconds.
		assertTrue(AppDriver.waitFor(() -> Chats.rows(list(chat), R.id.chat_item_record_time).equals(Arrays.asList("2\"")), 5000));
	}

	@Test
	public void aFaceFromThePanelIsSentAsItsCodeAndShownAsItsPicture() {
		ChatActivity chat = openChat();

		// Opens the face panel; its first page is a GridView.
		chat.onFaceClick(null);
		GridView page = (GridView) ((ViewGroup) chat.findViewById(R.id.scrollLayout)).getChildAt(0);
		// Clicks the face in cell 1, passing the view the adapter makes for it.
		page.performItemClick(page.getAdapter().getView(1, null, page), 1, 1);
		chat.onSendClick(null);

		assertTrue(AppDriver.waitFor(() -> backend.state().messages(me, other).size() > 0, 5000));
		// The text sent is the face's code with a leading space.
		assertEquals(Arrays.asList(" [/aixin]"), backend.state().messages(me, other));
		Spanned text = (Spanned) ((TextView) Chats.lastRow(list(chat)).findViewById(R.id.chat_item_cnt)).getText();
		ImageSpan[] faces = text.getSpans(0, text.length(), ImageSpan.class);
		// The row's text has exactly one ImageSpan, whose source is the code without that space.
		assertEquals(1, faces.length);
		assertEquals("[/aixin]", faces[0].getSource());
	}
}
