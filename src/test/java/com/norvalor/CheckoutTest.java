/*
 * Drives the shop app's bottom bar, cart, address form, checkout and order list through
 * Robolectric. Each test starts activities with start, finds their views by resource name through
 * res, then checks the views, toasts, dialogs and the next intent each click starts. Every test
 * reads and writes the static cart in Car, so emptyCart clears it first. The checkout tests need a
 * user the shop server knows, which logIn registers there. The server is started once for the
 * class and keeps its users and orders across tests, so tests rely on a fresh user rather than a
 * fresh server.
 */
package com.norvalor;

import static com.norvalor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalor.activity.AccountActivity;
import com.norvalor.activity.AddressListActivity;
import com.norvalor.activity.CategoryActivity;
import com.norvalor.activity.HomeActivity;
import com.norvalor.activity.LoginActivity;
import com.norvalor.activity.MoreActivity;
import com.norvalor.activity.MyAddressActivity;
import com.norvalor.activity.MyOrderActivity;
import com.norvalor.activity.NextAddressActivity;
import com.norvalor.activity.ShopCartActivity;
import com.norvalor.app.FramworkApplication;
import com.norvalor.util.Constant;
import com.norvalor.util.MCResource;
import com.norvalor.vo.Car;
import com.norvalor.vo.CarItem;
import com.norvalor.vo.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
	/**
	 * The Robolectric application, cast so tests can set or replace its logged-in user with
	 * setUser.
	 */
	private FramworkApplication app;
	/**
	 * Resolves view, string and drawable ids from their names; fetched again for each test's
	 * application.
	 */
	private MCResource res;

	@BeforeClass
	public static void server() throws Exception {
		// Orders and addresses in the checkout tests go to this server; ensureRunning keeps one
		// already listening on the port instead of failing.
		TestSupport.startServer();
	}

	/**
	 * Runs before every test so that no test sees items or a total left in Car's static fields by
	 * another; Constant.defaultIndex is put back to 1 alike.
	 */
	@Before
	public void emptyCart() {
		Car.list.clear();
		Car.totalSize = 0;
		Constant.defaultIndex = 1;
		app = (FramworkApplication) RuntimeEnvironment.getApplication();
		res = MCResource.getInstance(app);
	}

	/**
	 * setup() takes the activity through create, start and resume and makes it visible, so its
	 * views are laid out and its click listeners set before the test touches them.
	 */
	private <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private <T extends View> T view(Activity a, String id) {
		return a.findViewById(res.getViewId(id));
	}

	private String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	private String string(String name) {
		return app.getString(res.getStringId(name));
	}

	/**
	 * Returns the intent the click started, or null if it started none; getNextStartedActivity
	 * takes the intent off the shadow's queue, so a later call sees only later starts.
	 */
	private Intent clicked(Activity a, String id) {
		view(a, id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Compares only the target class of the intent, not its extras or flags.
	 */
	private static void assertOpens(Class<?> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	/**
	 * Gives the app a user whose id the server knows; the server refuses an order whose user_id it
	 * does not know, so a bare new User does not do here.
	 */
	private void logIn() throws Exception {
		app.setUser(TestSupport.newUser());
	}

	/**
	 * Builds the intent that MyAddressActivity's save sends, with the same extra keys the save
	 * test reads back, so the checkout screen can be tested without filling in the form.
	 */
	private Intent checkout() {
		Intent intent = new Intent(app, NextAddressActivity.class);
		intent.putExtra("username", "张三");
		intent.putExtra("addr", "北京路1号");
		intent.putExtra("phone", "13900000000");
		intent.putExtra("tel", "");
		intent.putExtra("addr_id", "0");
		intent.putExtra("payway", "支付宝支付");
		return intent;
	}

	@Test
	public void bottomBarOpensEachTabHighlightsItAndShowsTheCartSize() throws Exception {
		// One entry with a count of 3, so the badge counts quantities: car_num reads "3" for a
		// single cart entry.
		Car.getInstance().add(new CarItem(3, "蓝牙耳机", "12.50", "202", "images/goods202.png"));
		MoreActivity more = start(MoreActivity.class, null);
		assertEquals(View.VISIBLE, view(more, "car_num").getVisibility());
		assertEquals("3", text(more, "car_num"));
		assertOpens(HomeActivity.class, clicked(more, "imgHome"));
		assertOpens(CategoryActivity.class, clicked(more, "imgClassify"));
		// With no user set, the account tab sends to login with flag 1; once setUser gives the app
		// any user, the same tab opens the account screen.
		Intent login = clicked(more, "imgSearch");
		assertOpens(LoginActivity.class, login);
		assertEquals(1, login.getIntExtra("flag", 0));
		app.setUser(new User());
		assertOpens(AccountActivity.class, clicked(more, "imgSearch"));
		// The more tab starts MoreActivity again even from MoreActivity itself.
		assertOpens(MoreActivity.class, clicked(more, "imgMore"));
		Intent cart = clicked(more, "imgShoppingCar");
		assertOpens(ShopCartActivity.class, cart);
		// The cart screen, started from the intent the tab sent, marks its own tab with the
		// drawable wz32, checked through the resource the background was created from.
		ImageView tab = view(start(ShopCartActivity.class, cart), "imgShoppingCar");
		assertEquals(res.getDrawableId("wz32"), shadowOf(tab.getBackground()).getCreatedFromResId());
	}

	@Test
	public void backKeyAsksAndOkFinishesEveryActivity() {
		MoreActivity first = start(MoreActivity.class, null);
		ShopCartActivity second = start(ShopCartActivity.class, null);
		// Negative runs first, so the check at the top of the second pass proves cancelling
		// finished neither activity; the positive pass must then finish both, the one that got the
		// key and the one started before it.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			assertFalse(first.isFinishing() || second.isFinishing());
			// A full back press, down then up, as the system delivers it.
			second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(button).performClick();
			// Idling the main looper runs whatever the button's click posted before the next pass
			// checks the activities.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(first.isFinishing() && second.isFinishing());
	}

	@Test
	public void cartListsItsItemsWithCountAndTotal() throws Exception {
		Car.getInstance().add(new CarItem(3, "蓝牙耳机", "12.50", "202", "images/goods202.png"));
		ShopCartActivity cart = start(ShopCartActivity.class, null);
		ListView list = view(cart, "shopcar_product_list");
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.INVISIBLE, view(cart, "shopcar_default_img").getVisibility());
		// The count line is the two strings around the total quantity, 3 here.
		assertEquals(string("gongyou") + 3 + string("jianshangpin"), text(cart, "p_count"));
		// The total is 3 × 12.50 = 37.5, joined as Java prints a double, so the screen must show
		// "37.5", not "37.50".
		assertEquals(string("zongji") + 37.5, text(cart, "money"));
		// Rows may appear only after the main looper runs; the list holds one more child than the
		// cart has entries, so 2 for this single entry.
		waitFor(() -> list.getChildCount() == 2);
		View row = list.getChildAt(0);
		assertEquals("蓝牙耳机", ((TextView) row.findViewById(res.getViewId("item_title"))).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(res.getViewId("item_count"))).getText().toString());
		// The price is shown after a currency sign and a space, as the item's price string was
		// given.
		assertEquals("￥ 12.50", ((TextView) row.findViewById(res.getViewId("item_price"))).getText().toString());
		// The thumbnail comes from the server's images/ path, so the test waits for a drawable
		// rather than checking at once.
		waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(res.getViewId("image_iv"))).getDrawable() != null);
		assertEquals(View.GONE, row.findViewById(res.getViewId("image_del")).getVisibility());
		// Clicking edit_del makes each row's delete control, GONE until now, visible once the list
		// is redrawn.
		view(cart, "edit_del").performClick();
		waitFor(() -> list.getChildCount() == 2
				&& list.getChildAt(0).findViewById(res.getViewId("image_del")).getVisibility() == View.VISIBLE);
		// loadMore on the cart leads on to the address form.
		assertOpens(MyAddressActivity.class, clicked(cart, "loadMore"));
	}

	@Test
	public void deletingDownToAnEmptyCart() throws Exception {
		Car.getInstance().add(new CarItem(3, "蓝牙耳机", "12.50", "202", "images/goods202.png"));
		// Two entries, 3 + 2 items, give three list children; deleting the first leaves the badge
		// at 2 and the total at 2 × 99.00 = 198.0.
		Car.getInstance().add(new CarItem(2, "男士针织衫", "99.00", "104", "images/goods104.png"));
		ShopCartActivity cart = start(ShopCartActivity.class, null);
		ListView list = view(cart, "shopcar_product_list");
		view(cart, "edit_del").performClick();
		waitFor(() -> list.getChildCount() == 3);
		// the delete control is laid out whole inside the row, at its end
		View del = list.getChildAt(0).findViewById(res.getViewId("image_del"));
		int[] at = new int[2];
		del.getLocationInWindow(at);
		// Its left edge in the window plus its width must not pass the list's right edge, so a
		// control pushed past the row's end fails here.
		assertTrue(del.getWidth() > 0 && at[0] + del.getWidth() <= list.getWidth());
		// After the delete the remaining entry moves up to row 0.
		del.performClick();
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("2", text(cart, "car_num"));
		assertEquals(string("gongyou") + 2 + string("jianshangpin"), text(cart, "p_count"));
		assertEquals(string("zongji") + 198.0, text(cart, "money"));
		assertEquals("男士针织衫", ((TextView) list.getChildAt(0).findViewById(res.getViewId("item_title"))).getText().toString());
		// The last delete empties Car.list at once, with no wait, and the screen switches to its
		// empty state: badge gone, list invisible, picture and both texts visible.
		list.getChildAt(0).findViewById(res.getViewId("image_del")).performClick();
		assertTrue(Car.list.isEmpty());
		assertEquals(View.GONE, view(cart, "car_num").getVisibility());
		assertEquals(View.INVISIBLE, list.getVisibility());
		assertEquals(View.VISIBLE, view(cart, "shopcar_default_img").getVisibility());
		assertEquals(View.VISIBLE, view(cart, "shopcar_null_text").getVisibility());
		assertEquals(View.VISIBLE, view(cart, "shopcar_toBuy_text").getVisibility());
		// The to-buy text of the empty cart leads back to the home screen.
		assertOpens(HomeActivity.class, clicked(cart, "shopcar_toBuy_text"));
	}

	@Test
	public void addressChecksEachFieldInTurn() {
		MyAddressActivity address = start(MyAddressActivity.class, null);
		// Each save checks the fields in order and toasts only for the first one still empty:
		// consignee, then address, then the phone fields.
		view(address, "save_button").performClick();
		assertEquals(string("shouhuorenbunengweikong"), ShadowToast.getTextOfLatestToast());
		((EditText) view(address, "address_name_edit")).setText("张三");
		view(address, "save_button").performClick();
		assertEquals(string("xiangxidizhibunengweikong"), ShadowToast.getTextOfLatestToast());
		((EditText) view(address, "addr_edit")).setText("北京路1号");
		view(address, "save_button").performClick();
		assertEquals(string("shoujidianhuabitianyixiang"), ShadowToast.getTextOfLatestToast());
		// With a field still failing nothing is started, so the fields are checked before the
		// login check the next test sees.
		assertNull(shadowOf(address).getNextStartedActivity());
	}

	@Test
	public void addressSaveOpensTheCheckoutWithItsFields() throws Exception {
		MyAddressActivity address = start(MyAddressActivity.class, null);
		Spinner payway = view(address, "pay_way");
		// The pay-way spinner offers two entries; the second is the one the checkout test later
		// shows.
		assertEquals(2, payway.getAdapter().getCount());
		assertEquals("支付宝支付", payway.getAdapter().getItem(1));
		((EditText) view(address, "address_name_edit")).setText("张三");
		((EditText) view(address, "addr_edit")).setText("北京路1号");
		((EditText) view(address, "tel_edit")).setText("010-1234567");
		// With all fields filled but no user, both save and the address-list control lead to login
		// instead.
		assertOpens(LoginActivity.class, clicked(address, "save_button"));
		assertOpens(LoginActivity.class, clicked(address, "myaddress"));
		logIn();
		payway.setSelection(1);
		Intent next = clicked(address, "save_button");
		assertOpens(NextAddressActivity.class, next);
		// Any dialog shown while saving has been dismissed by the time the next screen's intent is
		// there.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("张三", next.getStringExtra("username"));
		assertEquals("北京路1号", next.getStringExtra("addr"));
		// phone_edit was left empty, so the phone extra is "" and tel alone passed the phone
		// check.
		assertEquals("", next.getStringExtra("phone"));
		assertEquals("010-1234567", next.getStringExtra("tel"));
		assertEquals("0", next.getStringExtra("addr_id"));
		assertEquals("支付宝支付", next.getStringExtra("payway"));
		assertOpens(AddressListActivity.class, clicked(address, "myaddress"));
		// back leads to the cart and also finishes the form.
		assertOpens(ShopCartActivity.class, clicked(address, "back"));
		assertTrue(address.isFinishing());
	}

	@Test
	public void nextAddressShowsTheCheckoutAndSubmitsTheOrder() throws Exception {
		// Logged in first, because the order submitted below is rejected for a user the server
		// does not know.
		logIn();
		Car.getInstance().add(new CarItem(3, "蓝牙耳机", "12.50", "202", "images/goods202.png"));
		// The checkout screen shows the fields from the intent and the cart's own count and total,
		// 3 and 37.5.
		NextAddressActivity next = start(NextAddressActivity.class, checkout());
		assertEquals("张三", text(next, "username"));
		assertEquals("北京路1号", text(next, "address"));
		assertEquals("13900000000", text(next, "phone"));
		assertEquals("支付宝支付", text(next, "pay_way"));
		assertEquals(string("gongyou") + 3 + string("jianshangpin"), text(next, "p_count"));
		assertEquals(string("zongji") + 37.5, text(next, "money"));
		view(next, "submit").performClick();
		// Waits for the success toast because the submit completes only after the server answers;
		// only then are the cart and its total expected empty and the order list started.
		waitFor(() -> string("caozuochenggong").equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Car.list.isEmpty());
		assertEquals(0, Car.totalSize);
		assertOpens(MyOrderActivity.class, shadowOf(next).getNextStartedActivity());
	}

	@Test
	public void anOrderPlacedFromTheCartIsListedInMyOrders() throws Exception {
		// Without a user, the order list sends straight to login as it starts.
		assertOpens(LoginActivity.class, shadowOf(start(MyOrderActivity.class, null)).getNextStartedActivity());
		logIn();
		Car.getInstance().add(new CarItem(3, "蓝牙耳机", "12.50", "202", "images/goods202.png"));
		ShopCartActivity cart = start(ShopCartActivity.class, null);
		// Each screen is started from the intent the previous one sent, so the extras really pass
		// from cart to form to checkout.
		MyAddressActivity address = start(MyAddressActivity.class, clicked(cart, "loadMore"));
		((EditText) view(address, "address_name_edit")).setText("张三");
		((EditText) view(address, "addr_edit")).setText("北京路1号");
		((EditText) view(address, "phone_edit")).setText("13900000000");
		// Only phone_edit is filled here, where the save test used only tel_edit, so either phone
		// field alone passes the check.
		NextAddressActivity next = start(NextAddressActivity.class, clicked(address, "save_button"));
		view(next, "submit").performClick();
		// peek leaves the intent queued, so getNextStartedActivity below still returns it.
		waitFor(() -> shadowOf(next).peekNextStartedActivity() != null);
		assertTrue(Car.list.isEmpty());
		MyOrderActivity orders = start(MyOrderActivity.class, shadowOf(next).getNextStartedActivity());
		assertEquals(string("wodedingdan"), text(orders, "shopcar_title_text"));
		ListView list = view(orders, "location_list");
		// The user is new, so its order list holds only this one order even though the server
		// keeps orders from earlier tests.
		waitFor(() -> list.getChildCount() == 1);
		assertTrue(((TextView) list.getChildAt(0).findViewById(res.getViewId("item_text"))).getText().length() > 0);
		// The server prices the order itself as price times quantity in BigDecimal, so the amount
		// keeps two decimals, 37.50, where the cart showed 37.5.
		assertEquals("37.50", ((TextView) list.getChildAt(0).findViewById(res.getViewId("item_details"))).getText().toString());
	}
}
