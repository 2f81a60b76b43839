/*
 * Detects a shake through the accelerometer, vibrates, and two seconds later asks the server for a
 * product, then opens ProductActivity with the returned goods id. The sensor listener is
 * registered in onResume and removed in onStop. The listener queues a SENSOR_SHAKE message on
 * handler, and handleMessage calls getGood, whose reply goes to callback. While a shake message is
 * queued, further strong readings are ignored.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.RequestVo;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeActivity extends BaseActivity {
	protected static final String TAG = "ShakeActivity";
	/**
	 * What value is both queued by the sensor listener and checked with hasMessages, so it marks
	 * one pending shake.
	 */
	protected static final int SENSOR_SHAKE = 10;
	private MCResource res;
	private SensorManager sensorManager;
	private Vibrator vibrator;
	private Button mBtnBack;
	private TextView mViewCarNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both services are fetched after super.onCreate. onResume runs after onCreate, so the
		// listener finds them already set.
		sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
	}

	@Override
	protected void onClickEvent(View paramView) {
		if (paramView.getId() == res.getViewId("back")) {
			finish();
		}
	}

	@Override
	protected void findViewById() {
		mBtnBack = (Button) findViewById(res.getViewId("back"));
		mViewCarNum = (TextView) findViewById(res.getViewId("car_num"));
		if (Car.getInstance().getSize() > 0) {
			mViewCarNum.setVisibility(View.VISIBLE);
			mViewCarNum.setText(Car.getInstance().getSize() + "");
		}
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("shake"));
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		mBtnBack.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {// 取消监听器
			// Unregistering here pairs with the registration in onResume, so the sensor stops
			// reporting once the screen is no longer visible.
			sensorManager.unregisterListener(sensorEventListener);
		}

	}

	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// 传感器信息改变时执行该方法
			float[] values = event.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正
			// Accelerometer values are in m/s², and gravity alone gives about 9.8 on one axis, so
			// only a sharp movement passes. Example: x = -20.3 gives an absolute value of 20.3,
			// which is over 19 and triggers.
			int shakeThreshold = 19;// 摇动判定阈值
			if ((Math.abs(x) > shakeThreshold || Math.abs(y) > shakeThreshold
					|| Math.abs(z) > shakeThreshold)
					&& !handler.hasMessages(SENSOR_SHAKE)) {
				// Vibrates for 500 ms as soon as the shake is detected, before the delayed
				// request.
				vibrator.vibrate(500);
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				// Readings over the threshold while a message is still queued are ignored, so one
				// shake that spans several readings sends one request, 2000 ms later.
				handler.sendMessageDelayed(msg, 2000);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, so getGood
	 * runs on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:
				getGood();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends the product_shake request with fixed params; the reply goes to callback.
	 */
	private void getGood() {
		RequestVo vo = new RequestVo();
		vo.type = 0;
		vo.requestUrl = res.getStringId("product_shake");
		vo.context = this.context;
		vo.params = "?act=yaoyiyao";
		super.getDataFromServer(vo, callback);
	}

	BaseActivity.DataCallback callback = new BaseActivity.DataCallback<String>() {
		@Override
		public void processData(String returnObj, boolean b) {
			try {
				JSONObject json = new JSONObject(returnObj);
				// The reply must be a JSON object with goods_id. Otherwise the JSONException is
				// caught and no product screen opens.
				String goodsId = json.getString("goods_id");
				Intent intent = new Intent(ShakeActivity.this,
						ProductActivity.class);
				intent.putExtra("produtId", goodsId);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
}
