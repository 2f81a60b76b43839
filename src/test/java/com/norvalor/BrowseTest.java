/*
 * Robolectric tests that drive the app's browsing screens (home, categories, search, shake,
 * product, recently viewed, promotions) against a stub server started once for the class. Shared
 * helpers look up view and string ids by resource name through MCResource, start a screen with at
 * most one extra, wait for its list to fill, and read the intent the screen starts next.
 * Asynchronous results are awaited with waitFor, or by idling the main looper where timing
 * matters. Each test begins with the static cart emptied, because Car keeps its state across tests
 * in the same process.
 */
package com.norvalor;

import static com.norvalor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalor.activity.*;
import com.norvalor.app.FramworkApplication;
import com.norvalor.db.DBManager;
import com.norvalor.util.ImageUtil;
import com.norvalor.util.MCResource;
import com.norvalor.util.ThreadPoolManager;
import com.norvalor.vo.Car;
import com.norvalor.vo.IndexGoodsBean;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	@BeforeClass
	public static void server() throws Exception {
		// Started before any test, since every screen below requests its data from this stub.
		TestSupport.startServer();
	}

	@Before
	public void emptyCart() {
		// Car.list and Car.totalSize are static, so without this reset the two items added in
		// productDetailsCartAndCollect could carry into a later test run in the same process.
		Car.list.clear();
		Car.totalSize = 0;
	}

	static MCResource res() {
		return MCResource.getInstance(RuntimeEnvironment.getApplication());
	}

	static String str(String name) {
		return RuntimeEnvironment.getApplication().getString(res().getStringId(name));
	}

	/**
	 * Works on an activity or on a row view; the cast to T happens at the caller's assignment, so
	 * a wrong view type fails there with a ClassCastException.
	 */
	static <T extends View> T view(Object in, String name) {
		int id = res().getViewId(name);
		return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
	}

	static String text(Object in, String name) {
		return ((TextView) view(in, name)).getText().toString();
	}

	static <T extends Activity> T start(Class<T> c, String key, Object value) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		// An Integer is put as an int extra; any other value with a non-null key is cast to
		// String. A null key adds no extra at all.
		if (value instanceof Integer) i.putExtra(key, (Integer) value);
		else if (key != null) i.putExtra(key, (String) value);
		// setup() takes the activity through create, start and resume, so its onCreate requests
		// are already under way on return.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The list of a screen once the stub's answer has filled it with n rows. */
	static ListView list(Activity a, int n) throws Exception {
		ListView lv = view(a, "categoryList");
		// Waits for exactly n rows, so a list still holding the previous page does not satisfy the
		// wait.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
		return lv;
	}

	static View row(ListView lv, int i) {
		// Builds a fresh row with no convertView, so a row can be read even when it is not laid
		// out on screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	static Intent next(Activity a, Class<?> c) {
		// getNextStartedActivity removes the intent it returns, so each call checks a different
		// start; if nothing was started, the dereference throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Clicks row i and returns the product id that ProductActivity is opened with. */
	static String clickProduct(Activity a, ListView lv, int i) {
		// Passes no view and uses i as both position and id.
		lv.performItemClick(null, i, i);
		return next(a, ProductActivity.class).getStringExtra("produtId");
	}

	static void scrollToEnd(ListView lv) {
		// The listener is private in AbsListView, so it is read by reflection and called directly.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		int n = lv.getAdapter().getCount();
		// Reports rows 0 to n of n as visible, so first plus visible equals the total, then an
		// idle state; in the paging tests below this is what loads the next page.
		l.onScroll(lv, 0, n, n);
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void homeActions() {
		HomeActivity home = start(HomeActivity.class, null, null);
		EditText key = view(home, "editSearchInfo");
		// Whitespace only counts as no keyword: a toast is shown and nothing is started.
		key.setText("  ");
		view(home, "ok").performClick();
		assertEquals(str("qingshuruguanjianzi"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		key.setText("衬衫");
		view(home, "ok").performClick();
		assertEquals("衬衫", next(home, SearchActivity.class).getStringExtra("key"));
		view(home, "shake").performClick();
		next(home, ShakeActivity.class);
		view(home, "tel_phone").performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
		GridView tiles = view(home, "location_list");
		for (int i = 0; i < 6; i++) {
			tiles.performItemClick(null, i, i);
			// Tiles are numbered from 1 in the extra, e.g. tile 0 opens position 1 and tile 5
			// opens position 6.
			assertEquals(i + 1, next(home, IndexCategoryActivity.class).getIntExtra("position", 0));
		}
	}

	@Test
	public void homeSectionsByPosition() throws Exception {
		// Position 5 gives the zuixintuijian title and position 1 gives xinpinshangjia; position 6
		// leaves the title empty.
		IndexCategoryActivity a = start(IndexCategoryActivity.class, "position", 5);
		assertEquals(str("zuixintuijian"), text(a, "shopcar_title_text"));
		ListView lv = list(a, 3);
		assertEquals("男士运动外套", text(row(lv, 0), "goods_name"));
		assertEquals("105", clickProduct(a, lv, 1));
		a = start(IndexCategoryActivity.class, "position", 1);
		assertEquals(str("xinpinshangjia"), text(a, "shopcar_title_text"));
		assertEquals("纯棉男士衬衫", text(row(list(a, 3), 0), "goods_name"));
		assertEquals("", text(start(IndexCategoryActivity.class, "position", 6), "shopcar_title_text"));
	}

	@Test
	public void categoriesAndSubcategories() throws Exception {
		CategoryActivity a = start(CategoryActivity.class, null, null);
		ListView lv = list(a, 3);
		View clothes = row(lv, 0);
		assertEquals("服装", text(clothes, "textContent"));
		ImageView icon = view(clothes, "item_describe");
		waitFor(() -> icon.getDrawable() != null);
		// Clicking the row body opens the product list for category "1"; clicking the icon opens
		// the subcategory screen instead.
		assertEquals("1", clickProductList(a, lv, 0));
		icon.performClick();
		Intent sub = next(a, CategoryItemActivity.class);
		// The third category has no children, so its icon shows the zanwuzifenlei toast and starts
		// nothing.
		view(row(lv, 2), "item_describe").performClick();
		assertEquals(str("zanwuzifenlei"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// The captured intent drives the next level, so each level is built from what its parent
		// actually sent.
		CategoryItemActivity item = Robolectric.buildActivity(CategoryItemActivity.class, sub).setup().get();
		lv = list(item, 2);
		assertEquals("12", clickProductList(item, lv, 1));
		view(row(lv, 1), "item_describe").performClick();
		// Subcategory "12" leads to a third level with the single row 连衣裙, whose icon again has no
		// children.
		item = Robolectric.buildActivity(CategoryItemActivity.class, next(item, CategoryItemActivity.class)).setup().get();
		lv = list(item, 1);
		assertEquals("连衣裙", text(row(lv, 0), "textContent"));
		view(row(lv, 0), "item_describe").performClick();
		assertEquals(str("zanwuzifenlei"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(item).getNextStartedActivity());
	}

	static String clickProductList(Activity a, ListView lv, int i) {
		lv.performItemClick(null, i, i);
		return next(a, CategoryProductActivity.class).getStringExtra("categoryId");
	}

	@Test
	public void categoryProductsPageUntilSumpage() throws Exception {
		Intent i = new Intent().putExtra("categoryId", "1").putExtra("categoryName", "服装");
		CategoryProductActivity a = Robolectric.buildActivity(CategoryProductActivity.class, i).setup().get();
		assertEquals("服装", text(a, "shopcar_title_text"));
		ListView lv = list(a, 3);
		// the list keeps its scroll position when the next page arrives
		lv.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		int top = lv.getChildAt(0).getTop();
		scrollToEnd(lv);
		// The second page is appended: 3 rows become 6.
		lv = list(a, 6);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top < 0 && lv.getChildAt(0).getTop() == top);
		// Each request shows a dialog, so the dialog count stands for the number of requests made.
		int requests = ShadowDialog.getShownDialogs().size();
		scrollToEnd(lv);
		shadowOf(Looper.getMainLooper()).idle();
		// With every page loaded, another scroll to the end sends no request.
		assertEquals(requests, ShadowDialog.getShownDialogs().size());
		assertEquals("女士风衣", text(row(lv, 5), "goods_name"));
		assertEquals("106", clickProduct(a, lv, 5));
	}

	@Test
	public void localCategoryTree() {
		Intent i = new Intent().putExtra("name", "服装").putExtra("cid", "1").putExtra("isleafnode", false);
		CategoryChildActivity a = Robolectric.buildActivity(CategoryChildActivity.class, i).setup().get();
		// The tree is built on the spot without waiting, so its rows can be read right after
		// setup.
		assertEquals("服装", text(a, "categoryTitle"));
		ListView lv = view(a, "categoryList");
		assertEquals("女装", ((TextView) row(lv, 1)).getText().toString());
		lv.performItemClick(null, 0, 0);
		// Row 0 starts nothing, while row 1 (女装) opens another level with cid "12".
		assertNull(shadowOf(a).getNextStartedActivity());
		lv.performItemClick(null, 1, 1);
		assertEquals("12", next(a, CategoryChildActivity.class).getStringExtra("cid"));
	}

	@Test
	public void searchPagesAndToastsWithoutResult() throws Exception {
		SearchActivity a = start(SearchActivity.class, "key", "男士");
		ListView lv = list(a, 3);
		scrollToEnd(lv);
		// The second search page adds one row: 3 become 4.
		lv = list(a, 4);
		assertEquals("104", clickProduct(a, lv, 3));
		a = start(SearchActivity.class, "key", "无此商品");
		// A key with no results shows the zanwushuju toast and no list.
		waitFor(() -> str("zanwushuju").equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shakeVibratesThenOpensAProduct() throws Exception {
		ShakeActivity a = start(ShakeActivity.class, null, null);
		ShadowSensorManager sensors = shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE));
		Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 9.8f, 19 }).build());
		// The first reading does not count as a shake; the second, with 25 on the y axis, starts
		// the vibration.
		assertFalse(shadowOf(vibrator).isVibrating());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 25, 9.8f }).build());
		assertTrue(shadowOf(vibrator).isVibrating());
		// the same shake's next reading sends no second request
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 25, 9.8f }).build());
		// No product opens within 1900 ms; after 100 ms more, exactly one dialog shows, so the
		// request follows the shake by about two seconds and the repeated reading adds none.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(a).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertTrue(next(a, ProductActivity.class).getStringExtra("produtId").matches("\\d+"));
	}

	static ProductActivity product(String id) throws Exception {
		ProductActivity a = start(ProductActivity.class, "produtId", id);
		// The price text is empty until the product request has filled the screen.
		waitFor(() -> text(a, "price").length() > 0);
		return a;
	}

	@Test
	public void productDetailsCartAndCollect() throws Exception {
		ProductActivity a = product("101");
		assertEquals("商品名称:纯棉男士衬衫", text(a, "textProductName"));
		assertEquals("129.00", text(a, "price"));
		assertEquals("199.00", text(a, "market_price"));
		// The discount is price over market price: 129 / 199 = 0.648, shown rounded as 6.5折.
		assertEquals("6.5折", text(a, "zhekou"));
		assertEquals("100%纯棉面料，透气舒适。", text(a, "product_details"));
		ImageView picture = view(a, "productGallery");
		waitFor(() -> picture.getDrawable() != null);
		// Opening a product records it as the first entry of the local recently viewed table.
		assertEquals("101", DBManager.getInstance(a).getLocalSearch().get(0).getGoodsId());

		view(a, "textPutIntoShopcar").performClick();
		view(a, "textPutIntoShopcar").performClick();
		assertEquals("2", text(a, "car_num"));
		assertEquals(View.VISIBLE, view(a, "car_num").getVisibility());
		// Adding the same product twice keeps one cart entry with a count of 2 rather than two
		// entries.
		assertEquals(2, Car.list.get(0).getNum());

		view(a, "shoucan").performClick();
		// Collecting without a user opens the login screen first; once a user is set, the first
		// collect adds the product and the second reports it is already collected.
		next(a, LoginActivity.class);
		((FramworkApplication) a.getApplication()).setUser(TestSupport.newUser());
		view(a, "shoucan").performClick();
		waitFor(() -> "该商品已经成功地加入了您的收藏夹".equals(ShadowToast.getTextOfLatestToast()));
		view(a, "shoucan").performClick();
		waitFor(() -> "该商品已经存在于您的收藏夹中".equals(ShadowToast.getTextOfLatestToast()));

		// a product the server doesn't know shows nothing and puts nothing in the cart
		ProductActivity unknown = start(ProductActivity.class, "produtId", "999");
		// The loading dialog closes even though product 999 returns nothing, and its cart button
		// then adds nothing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		view(unknown, "textPutIntoShopcar").performClick();
		assertEquals(1, Car.list.size());
	}

	@Test
	public void recentlyViewedIsEmptiedPastFive() throws Exception {
		RecentlyActivity r = start(RecentlyActivity.class, null, null);
		assertEquals(str("zanwushuju"), ShadowToast.getTextOfLatestToast());
		DBManager db = DBManager.getInstance(r);
		for (int i = 0; i < 4; i++) {
			db.insertGoods(new IndexGoodsBean());
		}
		product("202");
		product("301");
		// Four blank rows plus products 202 and 301 make six; viewing 104 then leaves only one
		// row, so the table is emptied past five and keeps just the newest product.
		assertEquals(6, db.getGoodsNum());
		product("104");
		assertEquals(1, db.getGoodsNum());

		// with the pool's five threads held, the picture waits: it is not fetched on the UI thread
		String url = str("app_host") + db.getLocalSearch().get(0).getGoodsImage();
		// The cached file is named by the md5 of the image URL; deleting it forces a new fetch.
		new java.io.File(ImageUtil.getCacheImgPath() + ImageUtil.md5(url)).delete();
		CountDownLatch busy = new CountDownLatch(5), hold = new CountDownLatch(1);
		for (int i = 0; i < 5; i++) {
			ThreadPoolManager.getInstance().addTask(() -> {
				busy.countDown();
				try { hold.await(); } catch (InterruptedException e) { }
			});
		}
		// Waits until all five tasks are running, so the picture fetch can only queue behind them.
		busy.await();
		r = start(RecentlyActivity.class, null, null);
		ListView lv = view(r, "categoryList");
		ImageView icon = view(lv.getChildAt(0), "goodsIconIv");
		android.graphics.Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
		// Released before the assertion, so a failing assert does not leave the pool's threads
		// blocked for later tests.
		hold.countDown();
		assertNull(shown);
		waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap() != null);
		assertEquals("男士针织衫", text(row(lv, 0), "goods_name"));
		assertEquals("104", clickProduct(r, lv, 0));
	}

	@Test
	public void promotionsAndLimitedTimeOffers() throws Exception {
		GroupBuyActivity g = start(GroupBuyActivity.class, null, null);
		ListView lv = list(g, 2);
		assertEquals("耳机促销", text(row(lv, 1), "textClothesName"));
		// The price is shown with the ￥ sign, a space and two decimals.
		assertEquals("￥ 12.50", text(row(lv, 1), "textClothesPrice"));
		assertEquals("202", clickProduct(g, lv, 1));

		LimitTimeActivity l = start(LimitTimeActivity.class, null, null);
		lv = list(l, 3);
		View running = row(lv, 0);
		assertEquals("碎花连衣裙", text(running, "textClothesName"));
		assertEquals("6.7" + str("zhe"), text(running, "textProductCommentNum"));
		assertEquals(str("lijiqianggou"), text(running, "begin_img"));
		// A running offer shows its discount and the lijiqianggou label with no countdown.
		assertEquals("", text(running, "hour_tv"));
		View coming = row(lv, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// starts in 3 hours: the countdown shows 2:59:xx left
		assertEquals("2" + str("xiaoshi") + " 59" + str("fen"), text(coming, "hour_tv") + " " + text(coming, "minut_tv"));
		assertTrue(text(coming, "second_tv").endsWith(str("miao")));
		assertEquals(str("jijiangkaishi"), text(coming, "begin_img"));
		// An ended offer shows the yijingjieshu label.
		assertEquals(str("yijingjieshu"), text(row(lv, 2), "begin_img"));
		assertEquals("201", clickProduct(l, lv, 1));
	}

	@Test
	public void noNetworkShowsTheNetErrorDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the screen shows an alert whose message is net_error instead of
		// sending its request.
		shadowOf(cm).setActiveNetworkInfo(null);
		start(GroupBuyActivity.class, null, null);
		waitFor(() -> str("net_error").equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}
}
