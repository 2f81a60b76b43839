/*
 * Checks the JSON parsers, the home banner screen, the two product-row adapters and the payment
 * XML builder and reader, partly against literal JSON and partly against the stub server. The
 * parser tests show both the values mapped into beans and what each parser returns for an error
 * answer or a missing key. The adapter test relies on a picture cache shared between adapters, and
 * the XML test captures standard output and the log to see what the reader printed.
 */
package com.norvalor;

import static com.norvalor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalor.activity.HomeTestActivity;
import com.norvalor.adapter.ProductListAdapter;
import com.norvalor.adapter.ShopCartAdapter;
import com.norvalor.help.Xmlpar;
import com.norvalor.info.Upomp_Pay_Info;
import com.norvalor.info.XmlDefinition;
import com.norvalor.parser.CategoryParser;
import com.norvalor.parser.HomeTestParser;
import com.norvalor.parser.HomeTwoParser;
import com.norvalor.parser.LimitParser;
import com.norvalor.parser.ProductListParser;
import com.norvalor.parser.ShopCartParser;
import com.norvalor.util.MCResource;
import com.norvalor.util.NetUtil;
import com.norvalor.vo.Category;
import com.norvalor.vo.HomeGallery;
import com.norvalor.vo.MiaoshaBean;
import com.norvalor.vo.Product;
import com.norvalor.vo.RequestVo;
import com.norvalor.vo.ShopCart;
import com.norvalor.vo.ShopCartAddup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The parsers, HomeTestActivity, the two product-row adapters and the payment XML calls. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
	private static final String HOST = "http://127.0.0.1:";

	@BeforeClass
	public static void server() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void homeTestActivityShowsTheHomeBanners() throws Exception {
		// setupActivity runs the full lifecycle, and the banner gallery fills once the server
		// answer arrives.
		HomeTestActivity activity = Robolectric.setupActivity(HomeTestActivity.class);
		Gallery gallery = activity.findViewById(MCResource.getInstance(activity).getViewId("gallery"));
		waitFor(() -> gallery.getAdapter() != null);
		// The stub answers with three banners.
		assertEquals(3, gallery.getAdapter().getCount());
	}

	@Test
	public void parsersReadTheirAnswers() throws Exception {
		// Banner fields come straight from the JSON keys title and pic.
		List<HomeGallery> banners = new HomeTestParser()
				.parseJSON("{\"response\":\"ok\",\"home_banner\":[{\"title\":\"t\",\"pic\":\"a.png\"}]}");
		assertEquals("a.png", banners.get(0).pic);
		// HomeTwoParser reads the same home_banner key; here only the title is given.
		assertEquals("t", new HomeTwoParser().parseJSON("{\"response\":\"ok\",\"home_banner\":[{\"title\":\"t\"}]}").get(0).title);

		Map<String, Object> category = new CategoryParser()
				.parseJSON("{\"response\":\"ok\",\"version\":\"3\",\"category\":[{\"id\":\"1\",\"name\":\"服装\",\"logo\":\"c.png\",\"cat_id\":[]}]}");
		assertEquals("3", category.get("version"));
		Category clothes = ((List<Category>) category.get("category")).get(0);
		// cat_id is kept as raw text in sonStr, so an empty array reads "[]".
		assertEquals("服装 c.png []", clothes.name + " " + clothes.pic + " " + clothes.sonStr);

		RequestVo vo = new RequestVo();
		vo.context = RuntimeEnvironment.getApplication();
		// The request address is given as a string resource id; NetUtil.get returns the stub's
		// answer text directly.
		vo.requestUrl = MCResource.getInstance(vo.context).getStringId("miaosha");
		MiaoshaBean offer = new LimitParser().parseJSON(NetUtil.get(vo)).get(0);
		assertEquals("105 碎花连衣裙 199.00 299.00 images/goods105.png", offer.getId() + " " + offer.getName() + " "
				+ offer.getPrice() + " " + offer.getMostPrice() + " " + offer.getImageUrl());
		// The stub's offer is running now: its begin time lies before the current millisecond
		// clock and its end time after it.
		assertTrue(Long.valueOf(offer.getBeginTime()) < System.currentTimeMillis()
				&& Long.valueOf(offer.getEndTime()) > System.currentTimeMillis());

		Product p = new ProductListParser().parseJSON("{\"productlist\":[{\"goods_id\":\"7\",\"goods_sn\":\"S7\",\"goods_name\":\"耳机\","
				+ "\"market_price\":\"20\",\"shop_price\":\"12.5\",\"goods_desc\":\"d\",\"listimg\":\"e.png\"}]}").get(0);
		assertEquals("7 S7 耳机 20 12.5 d e.png", p.id + " " + p.goodSN + " " + p.name + " " + p.marketprice + " " + p.price + " " + p.goodDesc + " " + p.pic);

		Map<String, Object> cart = new ShopCartParser().parseJSON("{\"response\":\"ok\",\"productlist\":[{\"id\":\"7\",\"prodNum\":\"2\"}],"
				+ "\"cart_prom\":{\"off\":5},\"cart_addup\":{\"total_count\":\"2\",\"total_price\":\"25.0\"}}");
		assertEquals("2", ((List<ShopCart>) cart.get("productlist")).get(0).getProdNum());
		// cart_prom is not mapped into a bean; its object is kept as its JSON text.
		assertEquals("{\"off\":5}", cart.get("cart_prom"));
		assertEquals("25.0", ((ShopCartAddup) cart.get("cart_addup")).getTotal_price());
	}

	@Test
	public void parsersRejectErrorAnswersAndMissingKeys() throws Exception {
		HomeTestParser home = new HomeTestParser();
		// checkResponse returns null for no text and for a response other than ok, and each parser
		// then returns null.
		assertNull(home.checkResponse(null));
		assertNull(home.checkResponse("{\"response\":\"error\"}"));
		assertNull(home.parseJSON("{\"response\":\"error\",\"home_banner\":[]}"));
		assertNull(new HomeTwoParser().parseJSON("{\"response\":\"error\"}"));
		assertNull(new CategoryParser().parseJSON("{\"response\":\"error\"}"));
		assertNull(new ShopCartParser().parseJSON("{\"response\":\"error\"}"));
		// a category list that can't be read leaves a null entry beside the version
		Map<String, Object> category = new CategoryParser().parseJSON("{\"response\":\"ok\",\"version\":\"3\",\"category\":\"bad\"}");
		assertEquals("3", category.get("version"));
		assertTrue(category.containsKey("category") && category.get("category") == null);
		// Missing keys throw JSONException instead of returning null: an empty object lacks
		// response, and an ok answer lacks home_banner.
		for (String missing : new String[] { "{}", "{\"response\":\"ok\"}" }) {
			try {
				new HomeTwoParser().parseJSON(missing);
				fail("no exception for " + missing);
			} catch (JSONException expected) {
			}
		}
		try {
			// ProductListParser needs no response key, as the earlier call shows, but throws when
			// productlist is absent.
			new ProductListParser().parseJSON("{\"response\":\"ok\"}");
			fail("no exception without productlist");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void productAndCartRowsShowTheirGoodsAndPictures() throws Exception {
		String host = RuntimeEnvironment.getApplication().getString(MCResource.getInstance(RuntimeEnvironment.getApplication()).getStringId("app_host"));
		// A new picture address on each run, so the image cache cannot already hold it when the
		// first row loads.
		String pic = host + "images/row" + System.nanoTime() + ".png";
		MCResource res = MCResource.getInstance(RuntimeEnvironment.getApplication());

		List<Product> products = new ProductListParser().parseJSON("{\"productlist\":[{\"goods_id\":\"7\",\"goods_name\":\"耳机\",\"shop_price\":\"12.5\",\"listimg\":\"" + pic + "\"}]}");
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		View row = new ProductListAdapter(products, list, RuntimeEnvironment.getApplication()).getView(0, null, list);
		list.addHeaderView(row);
		assertEquals("耳机", ((TextView) row.findViewById(res.getViewId("textClothesName"))).getText().toString());
		assertEquals("12.5", ((TextView) row.findViewById(res.getViewId("textClothesPrice"))).getText().toString());
		ImageView icon = row.findViewById(res.getViewId("goodsIconIv"));
		// Waits for the picture to load into the product row's icon.
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);

		Map<String, Object> cart = new ShopCartParser().parseJSON("{\"response\":\"ok\",\"productlist\":[{\"id\":\"7\",\"name\":\"耳机\",\"price\":\"12.5\","
				+ "\"prodNum\":\"2\",\"subtotal\":\"25.0\",\"pic\":\"" + pic + "\"}],\"cart_prom\":\"\",\"cart_addup\":{}}");
		// The cart list is taken from the productlist entry of the parsed map.
		ShopCartAdapter adapter = new ShopCartAdapter(RuntimeEnvironment.getApplication(), (List<ShopCart>) cart.get("productlist"));
		View cartRow = adapter.getView(0, null, null);
		assertEquals("2", ((TextView) cartRow.findViewById(res.getViewId("shopcar_item_prodCount_text"))).getText().toString());
		assertEquals("25.0", ((TextView) cartRow.findViewById(res.getViewId("shopcar_item_subtotal_text"))).getText().toString());
		// the picture was cached by the first row, so the cart row shows it at once
		assertTrue(((ImageView) cartRow.findViewById(res.getViewId("shopcar_item_prodImage_img"))).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void paymentXmlIsBuiltAndReadBack() throws Exception {
		// Static order fields are set first; every XML built below reads them.
		Upomp_Pay_Info.merchantId = "898000000000001";
		Upomp_Pay_Info.merchantOrderId = "2026000001";
		Upomp_Pay_Info.merchantOrderTime = "20261215080000";
		// type[1] becomes the transType element of the type 4 message.
		Upomp_Pay_Info.type[1] = "31";
		for (int type : new int[] { 3, 4, 6, 7, 8 }) {
			assertTrue(XmlDefinition.ReturnXml("SIGN", type).contains("<merchantOrderId>2026000001</merchantOrderId>"));
		}
		assertTrue(XmlDefinition.ReturnXml("SIGN", 4).contains("<transType>31</transType>"));
		// Types 6 and 8 build the same text, and type 5 builds nothing.
		assertEquals(XmlDefinition.ReturnXml("S", 6), XmlDefinition.ReturnXml("S", 8));
		assertNull(XmlDefinition.ReturnXml("SIGN", 5));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// XMLparser prints to standard output, so System.out is swapped for a buffer and restored
		// in finally even if parsing fails.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			new Xmlpar().XMLparser(new ByteArrayInputStream(XmlDefinition.ReturnXml("SIGN", 3).getBytes("UTF-8")));
		} finally {
			System.setOut(out);
		}
		String value = printed.toString("UTF-8");
		assertTrue(value, value.contains("898000000000001") && value.contains("2026000001") && value.contains("20261215080000"));
		// each log line carries the value just read
		StringBuilder logged = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Mymessage")) {
			// Underscores and dashes are stripped before comparing, leaving just the values in the
			// order read.
			logged.append(item.msg.replace("_", "").replace("-", "")).append(' ');
		}
		// The tag Mymessage gets exactly three entries: merchant id, order id and order time.
		assertEquals("898000000000001 2026000001 20261215080000 ", logged.toString());
	}
}
