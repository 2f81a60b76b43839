package com.norvalor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a product row's child views for ProductListAdapter, which stores it as the row's tag.
 */
class HolderView {
	public ImageView goodsIconIv;
	public TextView textClothesName ;
	public TextView textClothesPrice ;
	public TextView textMarketPrice ;
	public TextView textProductComment ;		//评论条数
}
