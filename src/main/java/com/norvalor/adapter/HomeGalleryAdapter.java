/*
 * Adapter that turns a list of HomeGallery entries into full-size ImageViews for a Gallery, one
 * per entry. Each image URL is built from the app_host string resource plus the entry's pic path
 * and loaded through AsyncImageLoader; the callback then finds the matching view in the gallery by
 * that URL tag.
 */
package com.norvalor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.norvalor.util.AsyncImageLoader;
import com.norvalor.util.MCResource;
import com.norvalor.vo.HomeGallery;

import java.util.List;

/***
 * 主要功能：收到图片列表的数据后就把数据显示列表中，填充到图片上。
 * 
 *
 */
public class HomeGalleryAdapter extends BaseAdapter{

	private Context context;
	private List<HomeGallery> galleryList;
	private Gallery gallery;
	private MCResource res;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	public HomeGalleryAdapter(Context context, List<HomeGallery> arrayList,
			Gallery gallery) {
		this.context = context;
		this.galleryList = arrayList;
		this.gallery = gallery;
		res = MCResource.getInstance(context);
	}

	@Override
	public int getCount() {
		return galleryList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the HomeGallery entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
		} else
			imageView = (ImageView) convertView;
		// 异步加载图片
		String imageUrl = galleryList.get(position).pic;
		// The tag must equal the URL passed to loadDrawable below, since the callback searches the
		// gallery for the string it receives.
		imageView.setTag(context.getResources().getString(res.getStringId("app_host")) + imageUrl);

		

		imageLoader.loadDrawable(context.getResources().getString(res.getStringId("app_host")) + imageUrl,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) gallery
								.findViewWithTag(imageUrl);
						// If no view in the gallery still carries that URL, findViewWithTag
						// returns null and the resulting exception is caught and printed.
						try {
							imageViewByTag.setImageDrawable(imageDrawable);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		return imageView;
	}

}
