/*
 * Base class for the app's full-screen activities: it builds each screen through a fixed sequence
 * of subclass hooks, wires a five-tab bottom bar, runs network requests off the UI thread and asks
 * for confirmation when Back is released. onCreate runs loadViewLayout, then sets up the bottom
 * bar if isLoadBottomTab allows, then findViewById, setListener and processLogic, in that order.
 * getDataFromServer shows a progress dialog and queues a BaseTask on the shared thread pool. The
 * task posts its result to a BaseHandler, which closes the dialog and passes the data to the
 * caller's DataCallback. The selected tab is kept in the static Constant.defaultIndex, so it
 * carries over from one activity to the next.
 */
package com.norvalor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalor.app.AppManager;
import com.norvalor.app.FramworkApplication;
import com.norvalor.util.CommonUtil;
import com.norvalor.util.Constant;
import com.norvalor.util.MCResource;
import com.norvalor.util.NetUtil;
import com.norvalor.util.ThreadPoolManager;
import com.norvalor.vo.RequestVo;

import org.json.JSONException;

/**
 *  本类为基类，抽取公用的方法
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	/** 应用程序 */
	private FramworkApplication mApp = null;

	/** 主页图标 */
	private ImageView home;
	/** 分类图标 */
	private ImageView classify;
	/** 我的图标 */
	private ImageView search;
	/** 购物车图标 */
	private ImageView shopCar;
	/** 更多图标 */
	private ImageView more;

	/**
	 * Set in onCreate to the application context, not to this activity, so it outlives any single
	 * screen.
	 */
	protected Context context;
	/** 目前的下标 */
	protected int activityCase;

	/** 线程池的实例化 */
	private ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();

	/** 进度条 */
	protected ProgressDialog progressDialog;

	/** 底部TAB栏上的数量。 */
	protected TextView textShopCarNum;

	/** 资源文件 */
	private MCResource res;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Must be assigned before initView, because loadBottomTab, selectedBottomTab and the click
		// routing all look up resource ids through it.
		res = MCResource.getInstance(this);

		super.onCreate(savedInstanceState);
		// Window features must be requested before a content view is set, and the subclass sets
		// its content view in loadViewLayout, which runs later from initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = getApplicationContext();
		mApp = (FramworkApplication) getApplication();

		initView();
		// Registering with AppManager lets the Back-key dialog's finishAllActivity close this
		// screen along with the others; onDestroy removes it again.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * The order is required: the layout must be inflated before any view lookup, and the bar's
	 * views are bound before the subclass binds its own and attaches listeners.
	 */
	private void initView() {
		// 调用子类的界面加载方法
		loadViewLayout();
		// 需要底部Bar时加载并选中当前的Tab
		if (isLoadBottomTab()) {
			loadBottomTab();
			// defaultIndex is static and is updated by every tab selection, so a newly opened
			// screen highlights the tab chosen last rather than a fixed one.
			selectedBottomTab(Constant.defaultIndex);
		}

		findViewById();
		setListener();
		processLogic();
	}

	/**
	 * 底部的bar的初始化事件
	 */
	private void loadBottomTab() {

		// 设置底部tab
		home = (ImageView) findViewById(res.getViewId("imgHome"));
		classify = (ImageView) findViewById(res.getViewId("imgClassify"));
		search = (ImageView) findViewById(res.getViewId("imgSearch"));
		shopCar = (ImageView) findViewById(res.getViewId("imgShoppingCar"));
		more = (ImageView) findViewById(res.getViewId("imgMore"));
		textShopCarNum = (TextView) findViewById(res.getViewId("textShopCarNum"));

		// Each tab reports to this activity's onClick, which gives onClickBottomBarEvent the first
		// chance to handle it.
		home.setOnClickListener(this);
		classify.setOnClickListener(this);
		search.setOnClickListener(this);
		shopCar.setOnClickListener(this);
		more.setOnClickListener(this);

	}

	/**
	 * 该事件是动态加载底部Tab的背景。
	 * 参数的说明为 1：为首页的索引编号，2：为商品分类的索引编号，3：商品搜索的索引编号；4：购物车的索引编号；5：更多的索引编号。
	 * @param index
	 */
	protected void selectedBottomTab(int index) {
		// 默认的情况下
		home.setBackgroundResource(res.getDrawableId("bar_home_normal"));
		classify.setBackgroundResource(res.getDrawableId("fenlei1"));
		search.setBackgroundResource(res.getDrawableId("wodes"));
		shopCar.setBackgroundResource(res.getDrawableId("gouwu1"));
		more.setBackgroundResource(res.getDrawableId("genduo"));
		// All five icons are first reset to their normal images, then only the chosen one is
		// switched; for example index 4 highlights the cart icon and stores 4, while a value
		// outside 1 to 5 leaves every icon normal and defaultIndex unchanged.
		switch (index) {
		case 1:
			home.setBackgroundResource(res.getDrawableId("wz12"));
			Constant.defaultIndex = 1;
			break;
		case 2:
			classify.setBackgroundResource(res.getDrawableId("wz22"));
			Constant.defaultIndex = 2;
			break;
		case 3:
			search.setBackgroundResource(res.getDrawableId("wz42"));
			Constant.defaultIndex = 3;
			break;
		case 4:
			shopCar.setBackgroundResource(res.getDrawableId("wz32"));
			Constant.defaultIndex = 4;
			break;
		case 5:
			more.setBackgroundResource(res.getDrawableId("wz52"));
			Constant.defaultIndex = 5;
			break;
		}
	}

	/**
	 * 判断本页是否需要加载底部的Bar。只要在子类中复写该方法就可以。
	 */
	protected Boolean isLoadBottomTab() {
		// A subclass returns false to go without the bar; loadBottomTab and selectedBottomTab are
		// then skipped and the tab fields stay null.
		return true;
	}

	/**
	 * 抽象的加载界面
	 */
	protected abstract void loadViewLayout();

	/**
	 * 页面组件的实例化
	 */
	protected abstract void findViewById();

	/**
	 * 设置监听事件
	 */
	protected abstract void setListener();

	/**
	 * 处理事件的逻辑
	 */
	protected abstract void processLogic();

	/**
	 * 数据请求的回调方法
	 *
	 *  @param reqVo 请求参数的封装
	 *  @param callBack 回调
	 */
	protected void getDataFromServer(RequestVo reqVo, DataCallback callBack) {
		// The handler is created on the calling thread and binds to that thread's Looper, so when
		// called from the UI thread the callback also runs there.
		showProgressDialog();
		BaseHandler handler = new BaseHandler(this, callBack, reqVo);
		BaseTask taskThread = new BaseTask(this, reqVo, handler);
		threadPoolManager.addTask(taskThread);
	}

	/**
	 * DataCallback数据回调
	 */
	public interface DataCallback<T> {
		/**
		 * paramObject is the parsed object when the request has a jsonParser, otherwise the raw
		 * response string; paramBoolean is true whenever a response is delivered.
		 */
		public void processData(T paramObject, boolean paramBoolean);
	}

	class BaseHandler extends Handler {
		private Context context;
		private RequestVo reqVo;
		@SuppressWarnings("rawtypes")
		private DataCallback callBack;

		@SuppressWarnings("rawtypes")
		public BaseHandler(Context context, DataCallback callBack, RequestVo reqVo) {
			this.context = context;
			this.callBack = callBack;
			this.reqVo = reqVo;
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs before the result is checked, so the dialog closes on both success and network
			// failure.
			closeProgressDialog();
			if (msg.what == 1) {
				// 请求成功；设置了解析器时交给回调的是解析的结果
				Object data = msg.obj;
				try {
					// A parse failure is not reported as an error: the callback still receives
					// true, but with null data.
					if (reqVo.jsonParser != null) data = reqVo.jsonParser.parseJSON((String) msg.obj);
				} catch (JSONException e) {
					data = null;
				}
				callBack.processData(data, true);
			} else if (msg.what == 2) {
				// Code 2 means there was no network; the caller's callback is not invoked in this
				// case.
				CommonUtil.showInfoDialog(context, getString(res.getStringId("net_error")));
			}
		}
	}

	class BaseTask implements Runnable {
		private Context context;
		private RequestVo reqVo;
		private Handler handler;

		public BaseTask(Context context, RequestVo reqVo, Handler handler) {
			this.context = context;
			this.reqVo = reqVo;
			this.handler = handler;
		}

		@Override
		public void run() {
			// obj stays null on the no-network path, so the code-2 message carries no payload; if
			// reqVo is null, no message is sent at all.
			String obj = null;
			Message msg = new Message();
			if (reqVo != null) {
				// type为1时用POST请求，否则用GET请求
				if (reqVo.type == 1) {
					if (NetUtil.hasNetwork(context)) {
						obj = NetUtil.post(reqVo);
						msg.what = 1;
						msg.obj = obj;
						System.out.println("--------------obj-----------------------");
						System.out.println(obj);
						System.out.println("--------------end obj----------------------");
						handler.sendMessage(msg);
					} else {
						msg.what = 2;
						msg.obj = obj;
						handler.sendMessage(msg);
					}
				} else {
					if (NetUtil.hasNetwork(context)) {
						obj = NetUtil.get(reqVo);
						msg.what = 1;
						msg.obj = obj;
						System.out.println("--------------obj-----------------------");
						System.out.println(obj);
						System.out.println("--------------end obj----------------------");
						handler.sendMessage(msg);
					} else {
						msg.what = 2;
						msg.obj = obj;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	protected void showProgressDialog() {
		// A fresh dialog replaces the field on each call, so closeProgressDialog dismisses only
		// the most recently shown one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(res.getStringId("loadTitle")));
		progressDialog.setMessage(getString(res.getStringId("LoadContent")));
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Tab clicks are consumed here; every other view goes to the subclass's onClickEvent.
		if(!onClickBottomBarEvent(v))
			onClickEvent(v);
	}

	/**
	 * 页面组件的点击事件
	 * @param v
	 */
	protected abstract void onClickEvent(View v);

	/**
	 * 底部Bar的点击事件
	 * @param v
	 */
	private boolean onClickBottomBarEvent(View v) {
		// Views are matched by comparing their ids with ids resolved by name at click time;
		// anything that is not one of the five tabs clears isBar.
		boolean isBar = true;
		Intent intent = new Intent();
		if (v.getId() == res.getViewId("imgHome")) {
			// 主頁
			intent.setClass(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Log.e("TAB1", "Home");
			startActivity(intent);
			selectedBottomTab(1);
		} else if (v.getId() == res.getViewId("imgClassify")) {
			// 分類
			intent.setClass(this, CategoryActivity.class);
			Log.e("TAB2", "Classify");
			startActivity(intent);
			selectedBottomTab(2);
		} else if (v.getId() == res.getViewId("imgSearch")) {
			// 搜索
			// 如果未登录
			if(mApp.getCurrentUser()==null){
				intent.putExtra("flag", 1);
				intent.setClass(this, LoginActivity.class);
			}else{
				intent.setClass(this, AccountActivity.class);
			}
			Log.e("TAB3", "Search");
			startActivity(intent);
			selectedBottomTab(3);
		} else if (v.getId() == res.getViewId("imgShoppingCar")) {
			// 購物車
			intent.setClass(this, ShopCartActivity.class);
			Log.e("TAB4", "ShoppingCar");
			startActivity(intent);
			selectedBottomTab(4);
		} else if (v.getId() == res.getViewId("imgMore")) {
			// 更多
			intent.setClass(this, MoreActivity.class);
			Log.e("TAB5", "More");
			startActivity(intent);
			selectedBottomTab(5);
		}else{
			isBar=false;
		}
		return isBar;

	}

	/**
	 * 关闭进度条
	 */
	protected void closeProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A Back key release is always consumed and opens a confirmation dialog; confirming
		// finishes every activity registered with AppManager, and cancelling only dismisses the
		// dialog.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 确认退出
			new AlertDialog.Builder(this)
			.setMessage("确定要退出" + getResources().getString(res.getStringId("app_name")))
			.setTitle("消息提示")
			.setPositiveButton(getResources().getString(res.getStringId("queding")), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					AppManager.getAppManager().finishAllActivity();
				}
			}).setNegativeButton(getResources().getString(res.getStringId("quxiao")), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
				}
			}).create().show();
			break;
		default:
			// Keys other than Back keep the platform's default handling.
			ret = super.onKeyUp(keyCode, event);
			break;
		}
		return ret;
	}
}
