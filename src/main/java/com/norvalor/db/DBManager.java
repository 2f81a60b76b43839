/*
 * Stores recently viewed goods in the "recently" table of the shared ProdCarDBHelper database.
 * insertGoods appends a row, getLocalSearch reads the rows back newest first, getGoodsNum counts
 * them and deleteAll clears the table. One instance is kept and rebuilt whenever ProdCarDBHelper
 * hands out a different helper.
 */
package com.norvalor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvalor.db.dao.ProdCarDBHelper;
import com.norvalor.vo.IndexGoodsBean;

import java.util.ArrayList;

/**
 * 最近浏览的商品
 */
public class DBManager {
	private static DBManager instance;
	private ProdCarDBHelper helper;

	private DBManager(Context context) {
		helper = ProdCarDBHelper.getInstance(context);
	}

	public static synchronized DBManager getInstance(Context context) {
		// Comparing helpers keeps this manager tied to the current database helper rather than one
		// made for an earlier application context.
		if (instance == null || instance.helper != ProdCarDBHelper.getInstance(context)) {
			instance = new DBManager(context);
		}
		return instance;
	}

	public int getGoodsNum() {
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM recently", null);
		// COUNT(*) always yields exactly one row, so moveToFirst needs no check; an empty table
		// gives 0.
		cursor.moveToFirst();
		int num = cursor.getInt(0);
		cursor.close();
		return num;
	}

	public void deleteAll() {
		helper.getWritableDatabase().delete("recently", null, null);
	}

	public void insertGoods(IndexGoodsBean goods) {
		ContentValues values = new ContentValues();
		values.put("goods_id", goods.getGoodsId());
		values.put("goods_name", goods.getGoodsName());
		values.put("goods_price", goods.getGoodsPrice());
		values.put("goods_img", goods.getGoodsImage());
		helper.getWritableDatabase().insert("recently", null, values);
	}

	/** 最近浏览的商品，最新的在前 */
	public ArrayList<IndexGoodsBean> getLocalSearch() {
		ArrayList<IndexGoodsBean> list = new ArrayList<IndexGoodsBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("recently", new String[] { "goods_id", "goods_name", "goods_price", "goods_img" },
				null, null, null, null, "_id DESC");
		while (cursor.moveToNext()) {
			IndexGoodsBean goods = new IndexGoodsBean();
			goods.setGoodsId(cursor.getString(0));
			goods.setGoodsName(cursor.getString(1));
			goods.setGoodsPrice(cursor.getString(2));
			goods.setGoodsImage(cursor.getString(3));
			list.add(goods);
		}
		cursor.close();
		return list;
	}
}
