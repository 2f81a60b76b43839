/*
 * Adapter that fills a category list with icon, tag and name rows, showing at most seven entries.
 * Rows are recycled through a ViewHolder stored in each view's tag. Icons come from
 * ImageUtil.loadImage, and when one arrives later the callback finds its ImageView in the list by
 * the cache path set as that view's tag.
 */
package com.norvalor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalor.util.ImageUtil;
import com.norvalor.util.MCResource;
import com.norvalor.vo.Category;

import java.util.List;

/**
 *  分类页
 *
 */
public class CategoryAdapter extends BaseAdapter{
	
	private Context context;					// 运行上下文
	private List<Category> categorys ;					// 分类集合
	private ListView categoryList;						// 分类列表
	private MCResource res;
	
	/**
	 * Caches a row's child views so recycled rows skip repeated findViewById lookups.
	 */
	private static class ViewHolder {
		public ImageView imgIcon;
		public TextView item_describe;
		public TextView textContent;
	}
	
	@Override
	public int getCount() {
		// At most seven rows are shown, and never more than the list holds.
		return  Math.min(7, categorys.size());
	}
	
	/**
	 * categoryListV is kept only so the image callback can search it for views by tag.
	 */
	public CategoryAdapter(Context context,List<Category> categories,ListView categoryListV){
		this.context = context;
		this.categorys= categories;
		categoryList = categoryListV;
		res = MCResource.getInstance(context);
		
	}
	
	@Override
	public Object getItem(int position) {
		return categorys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// 判断隐藏元组是否存在
		if (convertView != null) {
			// 获取隐藏元组
			view = convertView;
			// 获取存储器
			holder = (ViewHolder) view.getTag();
		} else {
			view  = View.inflate(context, res.getLayoutId("category_item"), null);
			holder = new ViewHolder();
			holder.imgIcon = (ImageView) view.findViewById(res.getViewId("imgIcon"));
			holder.item_describe = (TextView) view.findViewById(res.getViewId("item_describe"));
			holder.textContent = (TextView) view.findViewById(res.getViewId("textContent"));
			view.setTag(holder);
		}
		
		// 获取分类信息
		holder.item_describe.setText(categorys.get(position).tag);
		holder.textContent.setText(categorys.get(position).name);
		String iconUrl = categorys.get(position).pic;
		String imagePath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(iconUrl));
			// Tagging the view with its cache path lets the callback find it; a recycled row gets
			// the new path, so a late image for its old item no longer matches.
			holder.imgIcon.setTag(imagePath);
		
			Bitmap  bitmap = ImageUtil.loadImage(imagePath, iconUrl, callback);
			
			// When no bitmap is returned, the view keeps whatever image it showed before.
			if (bitmap != null)
					holder.imgIcon.setImageBitmap(bitmap);
				
		return view;
	}

	 private ImageUtil.ImageCallback callback=new ImageUtil.ImageCallback() {
		 
		@Override
		public void loadImage(Bitmap bitmap, String msg) {
			// findViewWithTag returns null when no visible row carries this path any more.
			ImageView iv = (ImageView) categoryList.findViewWithTag(msg);
			if(iv != null){
				iv.setImageBitmap(bitmap);
				
			}			
		}
		
	};

}
