/*
 * Adapter that shows shopping-cart entries, each row giving name, id, unit price, count and
 * subtotal plus a product image. Images already in the cache are shown at once. For the rest a
 * loading drawable is shown and the ImageView is recorded in a map under its cache path, so the
 * callback can swap in the bitmap once ImageUtil delivers it. Views are looked up fresh for every
 * row rather than through a holder.
 */
package com.norvalor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalor.util.ImageUtil;
import com.norvalor.util.MCResource;
import com.norvalor.vo.ShopCart;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCartAdapter extends BaseAdapter{
	private Context context;
	List<ShopCart> list;
	
	/**
	 * The view fields hold only the most recently built row's children; each getView call
	 * overwrites them.
	 */
	private ImageView shopcar_item_prodImage_img;//图片
	
	private TextView shopcar_item_prodName_text;//商品名称
	private TextView shopcar_item_prodId_text;//商品编号
	private TextView shopcar_item_prodPrice_text;//商品单价
	
	private TextView shopcar_item_prodCount_text;//数量
	
	private EditText shopcar_item_prodCount_edit;//数量
	
	private TextView shopcar_item_subtotal_text;//小计
	
	private TextView shopcar_item_delete_text;//删除
	
	/**
	 * Keys are cache paths from getView, and an entry is added only when a row's image was not yet
	 * loaded; a later row with the same path replaces the earlier view.
	 */
	private Map<String, ImageView> map = new HashMap<String, ImageView>();//存放哪个图片用于存放到异步加载图片中
	private MCResource res;
	
	public ShopCartAdapter(Context context,List<ShopCart> list) {
		this.context = context;
		this.list = list;
		res = MCResource.getInstance(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row; convertView is ignored, so no row view is recycled.
		View view = View.inflate(context, res.getLayoutId("shopping_car_listitem1"), null);
		
		shopcar_item_prodImage_img = (ImageView)view.findViewById(res.getViewId("shopcar_item_prodImage_img"));//图片
		shopcar_item_prodName_text = (TextView) view.findViewById(res.getViewId("shopcar_item_prodName_text"));//商品名称
		shopcar_item_prodId_text = (TextView) view.findViewById(res.getViewId("shopcar_item_prodId_text"));//商品编号
		shopcar_item_prodPrice_text = (TextView) view.findViewById(res.getViewId("shopcar_item_prodPrice_text"));//单价
		shopcar_item_prodCount_text = (TextView) view.findViewById(res.getViewId("shopcar_item_prodCount_text"));//数量
		// The count edit field and the delete link are found but not bound to data or listeners
		// here.
		shopcar_item_prodCount_edit = (EditText) view.findViewById(res.getViewId("shopcar_item_prodCount_edit"));//数量
		shopcar_item_subtotal_text = (TextView) view.findViewById(res.getViewId("shopcar_item_subtotal_text"));//小计
		shopcar_item_delete_text = (TextView) view.findViewById(res.getViewId("shopcar_item_delete_text"));//删除
		
		ShopCart shopCar = list.get(position);
		shopcar_item_prodName_text.setText(shopCar.getName());
		shopcar_item_prodId_text.setText(shopCar.getId());
		shopcar_item_prodPrice_text.setText(shopCar.getPrice());
		shopcar_item_prodCount_text.setText(shopCar.getProdNum());
		shopcar_item_subtotal_text.setText(shopCar.getSubtotal());

		String imageUrl = shopCar.getPic();
		String imagePath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(imageUrl));
		//加载图片
		Bitmap bitmap = ImageUtil.loadImage(imagePath, imageUrl, callback);
		
		if(bitmap == null){//先显示默认图片
			shopcar_item_prodImage_img.setImageResource(res.getDrawableId("product_loading"));
			map.put(imagePath, shopcar_item_prodImage_img);
		}else{
			shopcar_item_prodImage_img.setImageBitmap(bitmap);
		}

		return view;
	}
	
	
	private ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback() {
		
		@Override
		public void loadImage(Bitmap bitmap, String msg) {
			// Looks the view up by the received string among the stored cache paths; no match
			// means no row waited on this image.
			ImageView iv = map.get(msg);
			if(iv != null){
				iv.setImageBitmap(bitmap);
				
			}		
			
		}
	};



}
