/*
 * Checks that profile and privacy edits made through the app's screens reach the server: company,
 * signature, gender, area, avatar, nickname, privacy and a newly bound mobile, plus what the
 * profile QR code encodes. The @Before method seeds one user and keeps its id. stored() then reads
 * a field of that user's server record through Setup.stored, so the assertions test the server's
 * copy rather than what a screen shows. Screens.profile and Screens.settings log in and walk the
 * menus, and Screens.finished waits for a screen to close after its reply. pickArea and saved hold
 * the area picker steps that two tests share.
 */
package com.cytelor.abm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.PersonalInfoActivity;
import com.cytelor.abm.activity.setting.ModifyMobileActivity;
import com.cytelor.abm.activity.setting.MySettingPerInfoActivity;
import com.cytelor.abm.activity.setting.SignatureActivity;
import com.cytelor.abm.activity.setting.UserItemModifyActivity;
import com.cytelor.abm.file.FileManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syrario.core.PacketDigest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Setup;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * Set anew by user() before each test; every server-side check is keyed by it.
	 */
	private int userId;

	@Before
	public void user() {
		userId = backend.state().addUser("13800000001", "secret1", "张三");
	}

	/**
	 * Fields are named as the server record names them, so the company edit is read from school
	 * and the area from haunt.
	 */
	private Object stored(String field) {
		return Setup.stored(backend.state(), userId, field);
	}

	@Test
	public void companyEditIsSavedOnTheServer() {
		UserItemModifyActivity edit = (UserItemModifyActivity) Screens.open(Screens.profile("13800000001", "secret1"),
				R.id.re_company);

		((EditText) edit.findViewById(R.id.xx_user_item)).setText("云中公司");
		edit.onItemBtnClick(null);

		assertTrue(Screens.finished(edit));
		// The company typed on the screen lands in the record's school field.
		assertEquals("云中公司", stored("school"));
	}

	@Test
	public void aMobileBoundFromTheOwnPageLogsInAfterALogout() {
		Activity me = AppDriver.login("13800000001", "secret1");
		PersonalInfoActivity page = (PersonalInfoActivity) Screens.open(me, R.id.myPageXx);
		page.onAccountBindClick(null);
		// The bind page's mobile status row opens the mobile change screen, which first asks
		// through a dialog.
		ModifyMobileActivity mobile = (ModifyMobileActivity) Screens.open(AppDriver.follow(page), R.id.txtMobileBindStatus);
		Screens.confirm(); // 绑定其他号码

		((EditText) mobile.findViewById(R.id.etxtMobile)).setText("13912345678");
		mobile.onGetVerifyNumberClick(null);
		assertTrue(AppDriver.waitFor(() -> backend.state().verificationCode("13912345678") != null, 10000));
		((EditText) mobile.findViewById(R.id.etxtVerifyNum)).setText(backend.state().verificationCode("13912345678"));
		mobile.onEnsureClick(null);
		// Binding is complete once the server maps the new mobile to the same user id.
		assertTrue(AppDriver.waitFor(() -> backend.state().userId("13912345678") == userId, 10000));

		Activity settings = Screens.open(me, R.id.mySettingXx);
		settings.findViewById(R.id.setting_logout).performClick();
		Screens.confirm();
		assertTrue(Screens.finished(settings));
		// The new mobile together with the unchanged password must log in to the same account.
		AppDriver.loginScreen("13912345678", "secret1");
		assertEquals(userId, PacketDigest.instance().getUserId());
	}

	@Test
	public void signatureEditIsSavedOnTheServer() {
		SignatureActivity edit = (SignatureActivity) Screens.open(Screens.profile("13800000001", "secret1"), R.id.re_sign);

		((EditText) edit.findViewById(R.id.etxtSignature)).setText("日日是好日");
		edit.onEnsureBtnClick(null);

		assertTrue(Screens.finished(edit));
		assertEquals("日日是好日", stored("signature"));
	}

	@Test
	public void genderChoiceIsSavedOnTheServer() {
		Activity gender = Screens.open(Screens.profile("13800000001", "secret1"), R.id.re_sex);

		gender.findViewById(R.id.xx_sel_female).performClick();

		assertTrue(Screens.finished(gender));
		// The cast makes the expected value a boxed Byte; a plain 2 would box to Integer and never
		// equal the stored Byte.
		assertEquals((byte) 2, stored("sex"));
	}

	@Test
	public void areaPickedFromProvinceAndCityIsSavedOnTheServer() {
		Activity provinces = Screens.open(Screens.profile("13800000001", "secret1"), R.id.re_region);
		ListView list = (ListView) provinces.findViewById(R.id.area_set_list);
		// The province list has four rows, and row 3 is picked.
		assertEquals(4, list.getAdapter().getCount());
		shadowOf(list).performItemClick(3); // 浙江
		Activity cities = AppDriver.follow(provinces);

		shadowOf((ListView) cities.findViewById(R.id.area_set_list)).performItemClick(0); // 杭州

		// saved waits for the city screen to start the profile screen again after the server
		// reply.
		assertEquals(MySettingPerInfoActivity.class, saved(cities).getClass());
		// The province and city names are stored joined without a separator.
		assertEquals("浙江杭州", stored("haunt"));
	}

	@Test
	public void avatarPickedAndCroppedIsUploadedAndSet() throws Exception {
		Activity avatar = Screens.open(Screens.profile("13800000001", "secret1"), R.id.re_avatar);
		avatar.findViewById(R.id.a_btnAvatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 选择本地图片
		ShadowActivity screen = shadowOf(avatar);
		// The pick request is taken from the activity's queue of activities started for a result,
		// and receiveResult hands it back as if the system picker had returned a content URI.
		Intent pick = screen.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// the system's picker and cropper (a device): the picked picture, then the cropped file
		screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = screen.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The app reads the crop output from FileManager.TEMPORARY_AVATAR, so the test writes
		// known bytes there before returning RESULT_OK with an empty intent.
		byte[] picture = "cropped picture".getBytes("UTF-8");
		FileOutputStream out = new FileOutputStream(new File(FileManager.TEMPORARY_AVATAR));
		out.write(picture);
		out.close();
		screen.receiveResult(crop, Activity.RESULT_OK, new Intent());

		// avatar() is empty until the upload has been stored, so a non-empty URL marks completion.
		assertTrue(AppDriver.waitFor(() -> backend.state().avatar(userId).length() > 0, 10000));
		String url = backend.state().avatar(userId);
		// The file name is everything after the last slash of the URL. For example, a URL ending
		// in /f/abc.jpg gives abc.jpg, whose bytes must equal those written above.
		assertTrue(Arrays.equals(picture, backend.state().file(url.substring(url.lastIndexOf('/') + 1))));
	}

	@Test
	public void qrCodeCarriesTheOwnProfileAddress() throws Exception {
		Activity qr = Screens.open(Screens.profile("13800000001", "secret1"), R.id.re_qrcode);

		// The bitmap is copied into ARGB pixels, one int per pixel with width times height
		// entries, so ZXing can decode it.
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.xx_qr_code)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		// The decoded text doubles as the failure message. It must end with app/u/ and the id, for
		// example app/u/1 for user 1.
		assertTrue(text, text.endsWith("app/u/" + userId));
	}

	@Test
	public void privacySwitchIsSavedOnTheServer() {
		Activity privacy = Screens.open(Screens.settings("13800000001", "secret1"), R.id.setting_privacy);
		CheckBox box = (CheckBox) privacy.findViewById(R.id.a_cbPrivacy);

		// A click toggles the box and sends the new setting.
		box.performClick();

		assertTrue(AppDriver.waitFor(() -> "设置成功".equals(Screens.toast()), 10000));
		// The server stores the inverse as a byte, 0 when checked and 1 when unchecked, while the
		// local Config.Sync keeps the box's own state.
		assertEquals(box.isChecked() ? (byte) 0 : (byte) 1, stored("privacy"));
		assertEquals(box.isChecked(), com.cytelor.abm.data.Config.Sync.getPrivacySelf(privacy));
	}

	@Test
	public void nameEditAcceptsOnlyAProperNickname() {
		final UserItemModifyActivity edit = (UserItemModifyActivity) Screens.open(Screens.profile("13800000001", "secret1"),
				R.id.re_name);
		EditText name = (EditText) edit.findViewById(R.id.xx_user_item);

		name.setText("李"); // shorter than 3 (a Chinese character counts 2)
		edit.onItemBtnClick(null);
		// This is read without waiting because the length check refuses locally and shows its
		// toast before returning.
		assertEquals(edit.getString(R.string.nickname_err), Screens.toast());
		assertFalse(edit.isFinishing());

		// Two Chinese characters count 4, which passes the minimum of 3.
		name.setText("李四");
		edit.onItemBtnClick(null);
		assertTrue(Screens.finished(edit));
		assertEquals("李四", backend.state().nickname(userId));
	}

	@Test
	public void areaPickComparesWithTheCurrentArea() {
		Setup.setCompany(backend.state(), userId, "北京"); // a company named like the area
		Activity profile = saved(pickArea(Screens.profile("13800000001", "secret1"), 0, 0)); // 北京, 北京
		assertEquals("北京", stored("haunt"));
		// The record's version is kept so that any later write to the record can be detected.
		short version = (Short) stored("version");

		Activity cities = pickArea(profile, 0, 0); // the same area again: nothing to send

		// Picking the current area again closes the city screen without a request.
		assertTrue(cities.isFinishing());
		// The condition is never true, so this only waits 500 ms, giving a stray request time to
		// reach the server before the versions are compared.
		AppDriver.waitFor(() -> false, 500);
		assertEquals(version, stored("version"));
	}

	/** Opens the area picker from the profile and picks a province and a city; returns the city screen. */
	private Activity pickArea(Activity profile, int province, int city) {
		Activity provinces = Screens.open(profile, R.id.re_region);
		shadowOf((ListView) provinces.findViewById(R.id.area_set_list)).performItemClick(province);
		// follow returns the city list that the province click started.
		Activity cities = AppDriver.follow(provinces);
		shadowOf((ListView) cities.findViewById(R.id.area_set_list)).performItemClick(city);
		return cities;
	}

	/** Waits until the city screen, its area saved, returns to the profile; returns that screen. */
	private Activity saved(Activity cities) {
		// The profile screen is started only after the server reply, so the wait polls the
		// application's next started activity before following it.
		assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 10000));
		return AppDriver.follow(cities);
	}
}
