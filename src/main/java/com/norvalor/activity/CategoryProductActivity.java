/*
 * Lists the products of the category named by the "categoryId" and "categoryName" extras, loading
 * them from the server one page at a time. processLogic requests the current page and sets
 * loading. The callback appends that page's items to list, stores the page count, and installs or
 * refreshes the adapter. A scroll listener calls nextPage when the last row is visible, and
 * nextPage moves page forward and requests again. Tapping a row opens ProductActivity for that
 * product.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalor.util.AsyncImageLoader;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.CollectionProductBean;
import com.norvalor.vo.RequestVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryProductActivity extends BaseActivity {

    protected static final int SHOW_LISTVIEW = 111;
    private MCResource res;

    @Override
    protected void onClickEvent(View view) {
        // setListener routes the back button here, through the base class click listener.
        if (view.getId() == res.getViewId("back")) {
            finish();
        }
    }

    class ViewHolder {
        TextView name;
        TextView catname;
        TextView price;
        TextView buynum;
        ImageView iv;
    }

    private class MyAdapter extends BaseAdapter {
        /**
         * Each adapter owns its own loader, so images are requested through this single instance
         * for the life of the adapter.
         */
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
            // Only the name and price views are cached in the holder. The image view is looked up
            // again on every call.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(),
                        res.getLayoutId("goods_list_items"), null);
                holder.name = (TextView) convertView.findViewById(res.getViewId("goods_name"));
                holder.price = (TextView) convertView.findViewById(res.getViewId("goods_price"));
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CollectionProductBean bean = list.get(position);
            ImageView imageView = (ImageView) convertView.findViewById(res.getViewId("goodsIconIv"));
            // Tags the image view with the URL it should show. The callback then finds the view by
            // that tag, so a row recycled for another product is not handed the wrong image.
            imageView.setTag(getResources().getString(res.getStringId("app_host")) + bean.getGoodsImg());
            imageLoader.loadDrawable(getResources().getString(res.getStringId("app_host")) + bean.getGoodsImg(), new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    // If the row was reused before the download finished, its tag now holds
                    // another URL and no view matches. For example, row 0 tagged ".../a.jpg" may
                    // be reused for row 12 as ".../b.jpg". The failed set is then caught below and
                    // the image is dropped.
                    ImageView imageViewByTag = (ImageView) lv.findViewWithTag(imageUrl);
                    try {
                        imageViewByTag.setImageDrawable(imageDrawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.name.setText(bean.getGoodsName());
            holder.price.setText(bean.getShopPrice());
            return convertView;
        }
    }
    @Override
    protected void findViewById() {
        // Must exist before the first response arrives, because the callback appends to it without
        // a null check.
        list = new ArrayList<CollectionProductBean>();
        mBtnBack = (Button) findViewById(res.getViewId("back"));
        lv = (ListView) findViewById(res.getViewId("categoryList"));
        mViewTitle = (TextView)findViewById(res.getViewId("shopcar_title_text"));
        // Needs categoryName, which loadViewLayout reads from the intent.
        mViewTitle.setText(categoryName);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            int lastItem;
            int mtotalItemCount;
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // One past the index of the last visible row. For example, with first 5, visible 5
                // and total 10, lastItem is 10, which equals the total, so the end of the list is
                // on screen.
                lastItem = firstVisibleItem + visibleItemCount;
                mtotalItemCount = totalItemCount;
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The end is checked only when scrolling settles or a fling starts, not on every
                // scroll frame. nextPage decides whether a request is actually made.
                if (lastItem == mtotalItemCount && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
                    nextPage();
                }
            }
        });
        mViewCarNum = (TextView) findViewById(res.getViewId("car_num"));
        if (Car.getInstance().getSize() > 0) {
            mViewCarNum.setVisibility(View.VISIBLE);
            mViewCarNum.setText(Car.getInstance().getSize() + "");
        }
    }

    /**
     * The page the next request will ask for. It starts at 1, so the first processLogic call
     * fetches page 1.
     */
    private int page = 1;

    private void nextPage() {
        // page rises only with a request. With sumpage 3, pages 2 and 3 are fetched, then later
        // scrolls, or scrolls while a request is outstanding, request nothing.
        if (!loading && page < pageno) {
            page++;
            processLogic();
        }
    }

    @Override
    protected void loadViewLayout() {
        res = MCResource.getInstance(this);
        setContentView(res.getLayoutId("group_buy"));
        categoryId = getIntent().getStringExtra("categoryId");
        categoryName = getIntent().getStringExtra("categoryName");
        SysApplication.getInstance().addActivity(this);
    }

    ArrayList<CollectionProductBean> list;
    /**
     * Holds the server's page count. While it is 0, before any response, nextPage requests
     * nothing, because 1 < 0 is false.
     */
    private int pageno = 0;
    /**
     * Set when a request is sent and cleared when its callback runs. It keeps nextPage from
     * sending overlapping requests.
     */
    private boolean loading = false;
    private String categoryId;
    private String categoryName;

    @Override
    protected void processLogic() {
        RequestVo vo = new RequestVo();
        vo.type = 0;
        vo.context = context;
        // The URL is passed as a string resource id, not as resolved text.
        vo.requestUrl = res.getStringId("category_list");
        // For example, page 2 of category "7" gives "&page=2&json=1&id=7".
        vo.params = "&page=" + page + "&json=1&id=" + categoryId;
        loading = true;
        super.getDataFromServer(vo, callback);
    }

    private DataCallback<String> callback = new DataCallback<String>() {
        @Override
        public void processData(String returnObj, boolean isSuccess) {
            // Cleared before parsing, so a response that fails to parse still lets later scrolls
            // request more pages.
            loading = false;
            try {
                JSONObject json = new JSONObject(returnObj);
                JSONArray array = json.getJSONArray("pagelist");
                // The page count is refreshed on every response, so nextPage always compares
                // against the latest value.
                pageno = Integer.parseInt(json.getString("sumpage"));
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        CollectionProductBean gBean = new CollectionProductBean();
                        JSONObject jo = array.getJSONObject(i);
                        gBean.setGoodsId(jo.getString("goods_id"));
                        gBean.setGoodsName(jo.getString("goods_name"));
                        gBean.setMarketPrice(jo.getString("market_price"));
                        gBean.setShopPrice(jo.getString("shop_price"));
                        gBean.setUrl(jo.getString("url"));
                        gBean.setType(jo.getString("type"));
                        gBean.setGoodsBrief(jo.getString("goods_brief"));
                        gBean.setGoodsThumb(jo.getString("goods_thumb"));
                        gBean.setGoodsImg(jo.getString("goods_img"));
                        // Appends the page's items, so the list grows across pages instead of
                        // being replaced.
                        list.add(gBean);
                    }
                } else {
                    // An empty page only shows a toast; the adapter is still refreshed below over
                    // the items already loaded.
                    Toast.makeText(CategoryProductActivity.this, getResources().getString(res.getStringId("zanwushuju")), Toast.LENGTH_SHORT).show();
                }
                closeProgressDialog();
                // The first response installs the adapter; later responses refresh it over the
                // whole accumulated list, keeping the scroll position.
                if (lv.getAdapter() == null) {
                    lv.setAdapter(new MyAdapter());
                } else {
                    ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
                }
            } catch (JSONException e) {
                // Items added before the failing entry stay in list and appear at the next
                // refresh. The progress dialog and adapter are left untouched for this response.
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void setListener() {
        // The back button click goes to onClickEvent above.
        mBtnBack.setOnClickListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CategoryProductActivity.this, ProductActivity.class);
                // "produtId" is the exact key used here, so the receiving screen must read the
                // same spelling.
                intent.putExtra("produtId", list.get(position).getGoodsId());
                startActivity(intent);
            }
        });
    }

    private Button mBtnBack;
    private TextView mViewTitle;
    private ListView lv;
    private TextView mViewCarNum;
}
