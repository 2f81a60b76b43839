/*
 * Shows only the banner gallery: it reuses the home_activity layout but fetches the "home"
 * resource URL through HomeTestParser, so the callback receives a ready List of HomeGallery items
 * instead of raw JSON text.
 */
package com.norvalor.activity;

import android.view.View;
import android.widget.Gallery;

import com.norvalor.adapter.HomeGalleryAdapter;
import com.norvalor.parser.HomeTestParser;
import com.norvalor.util.MCResource;
import com.norvalor.vo.HomeGallery;
import com.norvalor.vo.RequestVo;

import java.util.List;

public class HomeTestActivity extends BaseActivity {

	private Gallery gallery;
	private MCResource res;
	private List<HomeGallery> galleryList;

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void findViewById() {
		// res must already be set by loadViewLayout before this lookup.
		gallery = (Gallery) findViewById(res.getViewId("gallery"));
	}

	@Override
	protected void loadViewLayout() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("home_activity"));
	}

	@Override
	protected void processLogic() {
		RequestVo vo = new RequestVo();
		vo.context = context;
		vo.requestUrl = res.getStringId("home");
		vo.jsonParser = new HomeTestParser();
		super.getDataFromServer(vo, dataCallBack);
	}

	@Override
	protected void setListener() {

	}

	private DataCallback<List<HomeGallery>> dataCallBack = new DataCallback<List<HomeGallery>>() {
		@Override
		public void processData(List<HomeGallery> paramObject, boolean paramBoolean) {
			// A null result is skipped, leaving the gallery without an adapter; otherwise the list
			// is kept in galleryList and handed to a new HomeGalleryAdapter.
			if (paramObject != null) {
				galleryList = paramObject;
				HomeGalleryAdapter adapter = new HomeGalleryAdapter(context, galleryList, gallery);
				gallery.setAdapter(adapter);
			}
		};

	};

	@Override
	protected void onClickEvent(View paramView) {
		
	}

}
