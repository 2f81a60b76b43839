/*
 * Lists Category rows in Android's built-in single-line layout, showing each category's name.
 */
package com.norvalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalor.vo.Category;

import java.util.List;

/**
 * 子分类列表，每行显示分类名称
 */
public class CategoryChildAdapter extends ArrayAdapter<Category> {

	public CategoryChildAdapter(Context context, List<Category> categorys) {
		super(context, android.R.layout.simple_list_item_1, categorys);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The built-in layout's root is a TextView, so the cast holds; the text the parent set
		// from toString is then replaced by the name.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).name);
		return view;
	}
}
