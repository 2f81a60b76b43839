/*
 * Reads the seeded category tree from the local database one level at a time, by parent id.
 */
package com.norvalor.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.norvalor.vo.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * 从本地数据库读取分类
 */
public class CategoryDao {
	private ProdCarDBHelper helper;

	public CategoryDao(Context context) {
		helper = ProdCarDBHelper.getInstance(context);
	}

	/** 上级编号为parentId的分类 */
	public List<Category> getCategorys(String parentId) {
		List<Category> list = new ArrayList<Category>();
		Cursor cursor = helper.getReadableDatabase().query("category", new String[] { "cid", "name", "isleafnode" },
				"parent_id = ?", new String[] { parentId }, null, null, "cid");
		while (cursor.moveToNext()) {
			Category category = new Category();
			category.id = cursor.getString(0);
			category.name = cursor.getString(1);
			category.isleafnode = cursor.getInt(2) == 1;
			list.add(category);
		}
		cursor.close();
		return list;
	}
}
