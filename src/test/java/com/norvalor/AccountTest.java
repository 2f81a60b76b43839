/*
 * Drives the login, registration, account, favourites and address screens in Robolectric against a
 * local stub server started once per class. Each test builds activities, types into their fields
 * by resource name, clicks, and then checks the toast, the next started intent or the
 * application's current user. Because server answers arrive on other threads, the helpers poll
 * with waitFor before reading intents or toasts. Registered names carry System.nanoTime, so users
 * stored on the server by earlier tests never clash with new ones.
 */
package com.norvalor;

import static com.norvalor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalor.activity.AccountActivity;
import com.norvalor.activity.AddAddressActivity;
import com.norvalor.activity.AddressListActivity;
import com.norvalor.activity.HomeActivity;
import com.norvalor.activity.LoginActivity;
import com.norvalor.activity.LonginActivity;
import com.norvalor.activity.MyAddressActivity;
import com.norvalor.activity.MyCollectionActivity;
import com.norvalor.activity.MyOrderActivity;
import com.norvalor.activity.ProductActivity;
import com.norvalor.activity.RegisterActivity;
import com.norvalor.app.FramworkApplication;
import com.norvalor.util.MCResource;
import com.norvalor.vo.Car;
import com.norvalor.vo.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Application of the current test, read for its current user after login and set directly when
	 * a test needs a user without logging in.
	 */
	private FramworkApplication app;

	@BeforeClass
	public static void server() throws Exception {
		// One server for the whole class; every test here sends its requests to it.
		TestSupport.startServer();
	}

	@Before
	public void reset() {
		// The cart is static and would otherwise carry items from an earlier test into this one.
		Car.list.clear();
		Car.totalSize = 0;
		app = (FramworkApplication) RuntimeEnvironment.getApplication();
	}

	private static MCResource res(Activity a) {
		return MCResource.getInstance(a);
	}

	/**
	 * Finds a view by its resource name, turned into an id by MCResource.
	 */
	private static <T extends android.view.View> T view(Activity a, String id) {
		return a.findViewById(res(a).getViewId(id));
	}

	private static String string(Activity a, String name) {
		return a.getString(res(a).getStringId(name));
	}

	/**
	 * Takes names and texts in pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
	 * last name.
	 */
	private static void type(Activity a, String... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((TextView) view(a, idsAndTexts[i])).setText(idsAndTexts[i + 1]);
		}
	}

	/**
	 * Polls until the activity has started something, then consumes that intent, so each call
	 * returns a given intent only once.
	 */
	private static Intent next(Activity a) throws Exception {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static String nextClass(Activity a) throws Exception {
		return next(a).getComponent().getClassName();
	}

	/**
	 * Waits rather than asserts, because toasts carrying server messages appear only after the
	 * answer comes back.
	 */
	private static void toastIs(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Registers a new user and logs in with the name and password the login screen fills in. */
	private LoginActivity registerAndLogIn(String name) throws Exception {
		// The register screen gets matching passwords and a filled email and phone, so every local
		// field check passes.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, "login_name_edit", name, "login_pwd_edit", "pw1", "login_re_pwd_edit", "pw1",
				"email_edit", name + "@x.cn", "phone_edit", "13900000000");
		view(reg, "regist_text").performClick();
		Intent toLogin = next(reg);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The intent to the login screen carries flag 1, and the login screen built from it
		// already holds the new name.
		assertEquals(1, toLogin.getIntExtra("flag", 0));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		// No typing here: the click logs in with what the login screen filled in from the
		// registration intent.
		view(login, "login_text").performClick();
		assertEquals(AccountActivity.class.getName(), nextClass(login));
		assertTrue(app.getCurrentUser() != null);
		return login;
	}

	@Test
	public void accountTabLogsInAndOpensAccount() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		view(home, "imgSearch").performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(home)).setup().get();
		type(login, "login_name_edit", "demo", "login_pwd_edit", "123456");
		view(login, "login_text").performClick();
		assertEquals(AccountActivity.class.getName(), nextClass(login));
		assertEquals(string(login, "dengluchenggong"), ShadowToast.getTextOfLatestToast());
		assertEquals("demo", app.getCurrentUser().getUsername());
	}

	@Test
	public void loginChecksAndWrongPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty password is rejected synchronously, so the toast is checked without waiting.
		type(login, "login_name_edit", "demo", "login_pwd_edit", "");
		view(login, "login_text").performClick();
		assertEquals(string(login, "yonghuminghuomimabunengweikong"), ShadowToast.getTextOfLatestToast());
		type(login, "login_pwd_edit", "wrong");
		view(login, "login_text").performClick();
		// This message is the server's own text rather than a string resource, so it has to be
		// awaited.
		toastIs("用户名或密码错误");
		assertNull(app.getCurrentUser());
		// A failed login starts nothing and leaves the login screen open.
		assertTrue(shadowOf(login).getNextStartedActivity() == null && !login.isFinishing());
	}

	@Test
	public void registrationFillsTheLoginScreen() throws Exception {
		// A fresh name on each run, so registration never hits a name already stored on the
		// server.
		String name = "r" + System.nanoTime();
		LoginActivity login = registerAndLogIn(name);
		assertEquals(name, ((TextView) view(login, "login_name_edit")).getText().toString());
		assertEquals(name, app.getCurrentUser().getUsername());
	}

	@Test
	public void registerChecksEachFieldAndTakenName() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Each row is name, password, repeat, email, phone and the expected string resource; each
		// row leaves exactly one field wrong, so the toast names that field.
		String[][] cases = {
				{ "", "p", "p", "e@x.cn", "1", "yonghumingbunengweikong" },
				{ "n", "", "p", "e@x.cn", "1", "mimabunengweikong" },
				{ "n", "p", "", "e@x.cn", "1", "chongfumimabunengweikong" },
				{ "n", "p", "q", "e@x.cn", "1", "liangcimimashurubuyizhi" },
				{ "n", "p", "p", "", "1", "dianziyoujianbunengweikong" },
				{ "n", "p", "p", "e@x.cn", "", "shoujihaomabunengweikong" } };
		for (String[] c : cases) {
			type(reg, "login_name_edit", c[0], "login_pwd_edit", c[1], "login_re_pwd_edit", c[2],
					"email_edit", c[3], "phone_edit", c[4]);
			view(reg, "regist_text").performClick();
			assertEquals(string(reg, c[5]), ShadowToast.getTextOfLatestToast());
		}
		// Only name and phone change, so the other fields keep the last case's filled values and
		// the form passes every local check, reaching the server with the taken name demo.
		type(reg, "login_name_edit", "demo", "phone_edit", "1");
		view(reg, "regist_text").performClick();
		toastIs("用户名 demo 已经存在");
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void accountShowsUserAndOpensItsRows() throws Exception {
		// Set straight on the application, so the account screen reads it without any login
		// request.
		User user = new User();
		user.setUsername("zhang");
		user.setPayPoints("50");
		user.setUserMoney("100.00");
		app.setUser(user);
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		assertEquals("zhang", ((TextView) view(account, "username")).getText().toString());
		assertEquals("50", ((TextView) view(account, "jifeng_text")).getText().toString());
		assertEquals("100.00", ((TextView) view(account, "account_money_text")).getText().toString());
		ListView rows = view(account, "location_list");
		// Row 0 opens orders and row 1 favourites; the logout button then opens the login screen.
		shadowOf(rows).performItemClick(0);
		assertEquals(MyOrderActivity.class.getName(), nextClass(account));
		shadowOf(rows).performItemClick(1);
		assertEquals(MyCollectionActivity.class.getName(), nextClass(account));
		view(account, "zhuxiao").performClick();
		assertEquals(LoginActivity.class.getName(), nextClass(account));
	}

	@Test
	public void collectedProductsArePagedAndOpen() throws Exception {
		// A newly registered user starts with no favourites, so the counts below are exactly the
		// four products added here.
		registerAndLogIn("c" + System.nanoTime());
		for (String id : new String[] { "101", "102", "103", "201" }) {
			Intent in = new Intent(app, ProductActivity.class).putExtra("produtId", id);
			ProductActivity product = Robolectric.buildActivity(ProductActivity.class, in).setup().get();
			view(product, "shoucan").performClick();
			toastIs("该商品已经成功地加入了您的收藏夹");
			// Clears the toast so the next waitFor cannot match the previous product's message.
			ShadowToast.reset();
		}
		MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		ListView list = view(mine, "location_list");
		waitFor(() -> list.getAdapter() != null);
		// The first page holds three of the four favourites.
		assertEquals(3, list.getAdapter().getCount());
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// Tells the listener that all three rows are visible out of three, the state that asks for
		// the next page once scrolling stops.
		scroll.onScroll(list, 0, 3, 3);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 4);
		// Index 3 is the fourth favourite, product 201.
		shadowOf(list).performItemClick(3);
		Intent open = next(mine);
		assertEquals(ProductActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("201", open.getStringExtra("produtId"));
	}

	@Test
	public void addedAddressIsListedAndOpens() throws Exception {
		registerAndLogIn("a" + System.nanoTime());
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		type(add, "address_name_edit", "李四", "addr_edit", "北京路1号", "phone_edit", "13700000000");
		view(add, "submit").performClick();
		Intent toList = next(add);
		assertEquals(string(add, "caozuochenggong"), ShadowToast.getTextOfLatestToast());
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, toList).setup().get();
		ListView rows = view(list, "addr_list");
		waitFor(() -> rows.getAdapter() != null);
		// The new user has exactly the one address just added.
		assertEquals(1, rows.getAdapter().getCount());
		shadowOf(rows).performItemClick(0);
		Intent edit = next(list);
		// Tapping a listed address opens the edit screen with flag 1, and that screen shows the
		// stored fields.
		assertEquals(1, edit.getIntExtra("flag", 0));
		MyAddressActivity my = Robolectric.buildActivity(MyAddressActivity.class, edit).setup().get();
		assertEquals("李四", ((TextView) view(my, "address_name_edit")).getText().toString());
		assertEquals("北京路1号", ((TextView) view(my, "addr_edit")).getText().toString());
		assertEquals("13700000000", ((TextView) view(my, "phone_edit")).getText().toString());
		view(list, "add").performClick();
		assertEquals(AddAddressActivity.class.getName(), nextClass(list));
	}

	@Test
	public void screensNeedingAUserOpenLogin() throws Exception {
		// No user is set in this test, so each of these screens sends the user to login: the list
		// screens on start, the add screen on submit.
		Activity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextClass(collection));
		Activity addresses = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextClass(addresses));
		Activity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		view(add, "submit").performClick();
		assertEquals(LoginActivity.class.getName(), nextClass(add));
	}

	@Test
	public void longinChecksFieldsAndRegisterText() throws Exception {
		LonginActivity longin = Robolectric.buildActivity(LonginActivity.class).setup().get();
		type(longin, "login_name_edit", "demo");
		view(longin, "login_in").performClick();
		assertEquals(string(longin, "yonghuminghuomimabunengweikong"), ShadowToast.getTextOfLatestToast());
		view(longin, "login_register").performClick();
		// The register text on this screen answers with the qingjianchawangluozhuangtai string.
		assertEquals(string(longin, "qingjianchawangluozhuangtai"), ShadowToast.getTextOfLatestToast());
	}
}
