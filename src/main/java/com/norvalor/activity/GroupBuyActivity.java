/*
 * Shows the promotion list from the "group_buy" request, titled with the "cuxiao" string.
 * processLogic sends a single request with no paging. The callback parses the reply as a JSON
 * array into list, closes the progress dialog and attaches a new MyAdapter. Rows load their images
 * asynchronously, and tapping a row opens ProductActivity with that product's goods id.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalor.parser.HomeParser;
import com.norvalor.util.AsyncImageLoader;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.GroupBuyBean;
import com.norvalor.vo.RequestVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyActivity extends BaseActivity {

    protected static final int SHOW_LISTVIEW = 111;
    private MCResource res;

    class ViewHolder {
        TextView name;
        TextView catname;
        TextView price;
        TextView buynum;
        ImageView iv;
    }

    private class MyAdapter extends BaseAdapter {
        private AsyncImageLoader imageLoader = new AsyncImageLoader();
        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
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
            ViewHolder holder = null;
            // All four text views are cached when a row is first inflated. The image view is found
            // again on each call.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(),
                        res.getLayoutId("groupbuy_list_items"), null);
                holder.name = (TextView) convertView.findViewById(res.getViewId("textClothesName"));
                holder.catname = (TextView) convertView.findViewById(res.getViewId("textProductComment"));
                holder.price = (TextView) convertView.findViewById(res.getViewId("textClothesPrice"));
                holder.buynum = (TextView) convertView.findViewById(res.getViewId("textProductCommentNum"));
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GroupBuyBean bean = list.get(position);
            ImageView imageView = (ImageView) convertView.findViewById(res.getViewId("goodsIconIv"));
            // Tags the image view with its URL so the load callback only fills a view that still
            // shows this product. If the row was recycled, the lookup finds nothing and the caught
            // exception drops the image.
            imageView.setTag(getResources().getString(res.getStringId("app_host")) + bean.getImageUrl());
            imageLoader.loadDrawable(getResources().getString(res.getStringId("app_host")) + bean.getImageUrl(), new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    ImageView imageViewByTag = (ImageView) lv.findViewWithTag(imageUrl);
                    try {
                        imageViewByTag.setImageDrawable(imageDrawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.name.setText(bean.getName());
            holder.catname.setText(bean.getCatName());
            // The price is shown with a "￥ " prefix in front of the shop_price text.
            holder.price.setText("￥ " + bean.getPrice());
            // setText is given the bean's num text as it comes from the bean.
            holder.buynum.setText(bean.getNum());
            return convertView;
        }
    }

    @Override
    protected void findViewById() {
        // The callback appends to this list, so it must exist before the response arrives.
        list = new ArrayList<GroupBuyBean>();
        lv = (ListView) findViewById(res.getViewId("categoryList"));
        mViewTitle = (TextView) findViewById(res.getViewId("shopcar_title_text"));
        mViewTitle.setText(getResources().getString(res.getStringId("cuxiao")));
        mBtnBack = (Button) findViewById(res.getViewId("back"));
        mViewCarNum = (TextView) findViewById(res.getViewId("car_num"));
        if (Car.getInstance().getSize() > 0) {
            mViewCarNum.setVisibility(View.VISIBLE);
            mViewCarNum.setText(Car.getInstance().getSize() + "");
        }
    }

    @Override
    protected void loadViewLayout() {
        res = MCResource.getInstance(this);
        setContentView(res.getLayoutId("group_buy"));
        SysApplication.getInstance().addActivity(this);
    }

    ArrayList<GroupBuyBean> list;

    @Override
    protected void processLogic() {
        RequestVo vo = new RequestVo();
        vo.type = 0;
        // Like the other screens, the URL is given as a string resource id.
        vo.requestUrl = res.getStringId("group_buy");
        vo.context = context;
        // A HomeParser is attached to the request, yet the callback below parses returnObj itself
        // as a JSON array.
        vo.jsonParser = new HomeParser();
        super.getDataFromServer(vo, callbacks);
    }

    private DataCallback<String> callbacks = new DataCallback<String>() {
        @Override
        public void processData(String returnObj, boolean isSuccess) {
            try {
                // Expects the reply to be a bare JSON array. An object or unparsable reply throws,
                // and no adapter is set.
                JSONArray array = new JSONArray(returnObj);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        GroupBuyBean gBean = new GroupBuyBean();
                        JSONObject jo = array.getJSONObject(i);
                        gBean.setName(jo.getString("act_name"));
                        gBean.setPrice(jo.getString("shop_price"));
                        // Both name and catName come from act_name, so the name view and the
                        // comment view show the same text.
                        gBean.setCatName(jo.getString("act_name"));
                        gBean.setImageUrl(jo.getString("original_img"));
                        gBean.setProductId(jo.getString("goods_id"));
                        list.add(gBean);
                    }
                }
                // closeProgressDialog runs only when the whole array parsed. A JSONException on
                // any entry skips it along with the adapter.
                closeProgressDialog();
                // A fresh adapter is attached on every response rather than a refresh of the
                // current one.
                lv.setAdapter(new MyAdapter());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void setListener() {
        mBtnBack.setOnClickListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupBuyActivity.this, ProductActivity.class);
                // Uses the same "produtId" key as the category product list, so ProductActivity
                // receives ids from both screens the same way.
                intent.putExtra("produtId", list.get(position).getProductId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onClickEvent(View v) {
        if (v.getId() == res.getViewId("back")) {
            finish();
        }
    }

    private Button mBtnBack;
    private TextView mViewTitle;
    private ListView lv;
    private TextView mViewCarNum;
}
