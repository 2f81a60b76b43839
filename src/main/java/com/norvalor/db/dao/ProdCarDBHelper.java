/*
 * Owns the app's single SQLite database file at version 1. It has a cart table mapping product id
 * to count, the recently viewed table used by DBManager, and a category table read by CategoryDao.
 * The schema is created and the categories seeded only when the file is first created. getInstance
 * hands out one helper per application context.
 */
package com.norvalor.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用的数据库：购物车商品(prodcar)、最近浏览(recently)、本地分类(category)
 */
public class ProdCarDBHelper extends SQLiteOpenHelper {
	private static ProdCarDBHelper instance;
	private Context context;

	/** 本地分类：编号、名称、上级编号、是否最底层 */
	private static final Object[][] CATEGORYS = {
			{ "1", "服装", "0", 0 }, { "2", "数码", "0", 0 }, { "3", "食品", "0", 1 },
			{ "11", "男装", "1", 1 }, { "12", "女装", "1", 0 }, { "121", "连衣裙", "12", 1 },
			{ "21", "手机", "2", 1 }, { "22", "电脑", "2", 1 } };

	private ProdCarDBHelper(Context context) {
		super(context.getApplicationContext(), "norvalor.db", null, 1);
		this.context = context.getApplicationContext();
	}

	public static synchronized ProdCarDBHelper getInstance(Context context) {
		// A helper bound to another application context is replaced, so all callers share one open
		// database.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ProdCarDBHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE prodcar (proid TEXT PRIMARY KEY, num TEXT)");
		db.execSQL("CREATE TABLE recently (_id INTEGER PRIMARY KEY AUTOINCREMENT, goods_id TEXT, goods_name TEXT, goods_price TEXT, goods_img TEXT)");
		db.execSQL("CREATE TABLE category (cid TEXT PRIMARY KEY, name TEXT, parent_id TEXT, isleafnode INTEGER)");
		// Each row binds its four values in order; e.g. cid "121" has parent "12", which has
		// parent "1", and only rows whose last value is 1 are marked as leaves.
		for (Object[] row : CATEGORYS) {
			db.execSQL("INSERT INTO category (cid, name, parent_id, isleafnode) VALUES (?, ?, ?, ?)", row);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 购物车中的商品：商品编号到件数 */
	public Map<String, String> getAll() {
		// A LinkedHashMap keeps the rows in cursor order; counts are returned as the stored text,
		// not as numbers.
		Map<String, String> map = new LinkedHashMap<String, String>();
		Cursor cursor = getReadableDatabase().query("prodcar", new String[] { "proid", "num" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			map.put(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();
		return map;
	}
}
