/*
 * Adapter that renders products as list rows with image, name and price, reusing rows through a
 * HolderView stored in each row's tag. Product images are keyed by a cache path built from
 * ImageUtil's cache directory and the md5 of the image URL. That path is also set as the ImageView
 * tag, so the shared callback can find the right row in productListLV once a download finishes.
 */
package com.norvalor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalor.util.ImageUtil;
import com.norvalor.util.MCResource;
import com.norvalor.vo.Product;

import java.util.List;

/**
 *  封装从主页读取出来的一些值
 *
 */
public class ProductListAdapter extends BaseAdapter {
		private List<Product> productList;   //商品集合
		private ListView productListLV;			//主页商品列表
		private Context context;
		private MCResource res;

		public ProductListAdapter(List<Product> productList, ListView productListLV,Context context) {
			this.productList = productList;
			this.productListLV = productListLV;
			this.context = context;
			res = MCResource.getInstance(context);
		}

		@Override
		public int getCount() {
			return productList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the Product itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			if (convertView != null) {
				holderView = (HolderView) convertView.getTag();
			} else {
				LayoutInflater inflate = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflate.inflate(res.getLayoutId("product_list_items"), null);
				holderView = new HolderView();
				// The holder is tagged before its fields are filled; since it is the same object,
				// later recycles still see every field.
				convertView.setTag(holderView);

				holderView.goodsIconIv = (ImageView) convertView
						.findViewById(res.getViewId("goodsIconIv"));
				holderView.textClothesName = (TextView) convertView
						.findViewById(res.getViewId("textClothesName"));
				holderView.textClothesPrice = (TextView) convertView
						.findViewById(res.getViewId("textClothesPrice"));
				holderView.textMarketPrice = (TextView) convertView
						.findViewById(res.getViewId("textMarketPrice"));
				holderView.textProductComment = (TextView) convertView
						.findViewById(res.getViewId("textProductComment"));
			}

			// textMarketPrice and textProductComment are looked up but not filled here.
			holderView.textClothesName.setText(productList.get(position).name);
			holderView.textClothesPrice.setText(productList.get(position).price);
	
			// 加载图像
			String imageUrl = productList.get(position).pic;
			String imagePath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(imageUrl));

				// A recycled row takes the new path as its tag, so a late image for the row's old
				// product no longer finds it.
				holderView.goodsIconIv.setTag(imagePath);
				
				// A cached bitmap is shown at once; otherwise the row is cleared and the image
				// arrives through the callback.
				Bitmap bitmap = ImageUtil.loadImage(imagePath, imageUrl, callback);
				holderView.goodsIconIv.setImageBitmap(bitmap);
				
			return convertView;
		}
		
			
		ImageUtil.ImageCallback callback=new ImageUtil.ImageCallback() {
			 
			@Override
			public void loadImage(Bitmap bitmap, String msg) {
			// Only views still tagged with this path and attached to the list are updated;
			// otherwise the image is dropped.
			ImageView imgView = (ImageView) productListLV.findViewWithTag(msg);
				if(imgView != null){
					imgView.setImageBitmap(bitmap);
				}
			}
			
		};
}
