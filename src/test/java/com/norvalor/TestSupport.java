/*
 * Gives the tests a running shop server, a way to wait for background work whose results are
 * posted to the main looper, and a fresh user registered and then logged in at that server through
 * the app's own NetUtil.
 */
package com.norvalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvalor.util.MCResource;
import com.norvalor.util.NetUtil;
import com.norvalor.vo.RequestVo;
import com.norvalor.vo.User;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** Shared by the tests: the stub server, waiting for background work to reach the main looper, a new user. */
public final class TestSupport {
	private TestSupport() {
	}

	public static void startServer() throws Exception {
		ShopServer.ensureRunning();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Robolectric's main looper runs posted work only when told, so each pass idles it
			// before testing the condition.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		// One last check after the deadline, so a condition that turned true late still passes and
		// a false one fails with this message.
		assertTrue("timed out waiting", condition.getAsBoolean());
	}

	/** A new user registered and logged in at the stub, as the app would get it. */
	public static User newUser() throws Exception {
		// nanoTime makes the name unique, so registering against a server that kept earlier users
		// never hits a duplicate name.
		String name = "u" + System.nanoTime();
		HashMap<String, String> form = new HashMap<>();
		form.put("act", "act_register");
		form.put("username", name);
		form.put("password", "pw");
		form.put("confirm_password", "pw");
		form.put("email", "e@x.cn");
		// extend_field5 is filled because the server's register refuses an empty email or
		// extend_field5.
		form.put("extend_field5", "1");
		RequestVo vo = new RequestVo();
		vo.context = RuntimeEnvironment.getApplication();
		// requestUrl holds a string resource id, not the address itself.
		vo.requestUrl = MCResource.getInstance(vo.context).getStringId("register");
		vo.type = 1;
		vo.requestDataMap = form;
		assertEquals("注册成功", NetUtil.post(vo));
		// The same form, minus act, serves for the login call at userlogin; its JSON reply gives
		// the user_id the returned user is built from.
		form.remove("act");
		vo.requestUrl = MCResource.getInstance(vo.context).getStringId("userlogin");
		User user = new User();
		user.setUserId(new JSONObject(NetUtil.post(vo)).getString("user_id"));
		return user;
	}
}
