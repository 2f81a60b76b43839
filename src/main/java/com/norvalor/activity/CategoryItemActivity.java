/*
 * Shows one level of a category tree, built from the JSON array passed in the "sonJson" intent
 * extra rather than from a server call. loadViewLayout must run before findViewById, because it
 * sets res, which every layout, view and string lookup uses. findViewById parses the array into
 * list and attaches MyAdapter and the row listener. Tapping a row opens CategoryProductActivity
 * for that category. Tapping a row's image opens a new instance of this activity for the
 * subcategory text stored in that category, so the tree is walked one level per screen.
 */
package com.norvalor.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalor.util.BitmapManager;
import com.norvalor.util.MCResource;
import com.norvalor.util.SysApplication;
import com.norvalor.vo.Car;
import com.norvalor.vo.Category;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemActivity extends com.norvalor.activity.BaseActivity {
    /**
     * Resolves layout, view and string ids by name. It stays null until loadViewLayout runs.
     */
    private MCResource res;
    ListView categoryList;
    /**
     * Shared by the adapter and both click handlers, which all index it by list position, so its
     * order must match the rows on screen.
     */
    private ArrayList<Category> list;
    /**
     * Passes the tapped category's id and name as "categoryId" and "categoryName", the two extras
     * CategoryProductActivity reads in its loadViewLayout.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(CategoryItemActivity.this, CategoryProductActivity.class);
            intent.putExtra("categoryId", list.get(position).getId());
            intent.putExtra("categoryName", list.get(position).getName());
            startActivity(intent);
        }
    };

    @Override
    protected void onClickEvent(View view) {
    }

    /**
     * Caches a row's two child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView name;
        ImageView iv;
    }

    /**
     * Reads the enclosing list directly instead of keeping its own copy, so the list must be
     * filled before the adapter is attached.
     */
    private class MyAdapter extends BaseAdapter {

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
            // The position doubles as the id, so ids only stay stable while list keeps its order.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its views are cached only when the ListView has no
            // recycled row to offer.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(),
                        res.getLayoutId("category_item"), null);
                holder.iv = (ImageView) convertView.findViewById(res.getViewId("item_describe"));
                holder.name = (TextView) convertView.findViewById(res.getViewId("textContent"));
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // Bound on every call so recycled rows open the subcategories of their current position
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares the stored cat_id text with the text of an empty JSON array. Any
                    // other text, including the text of a non-empty array, is passed unparsed to
                    // the next screen as its "sonJson".
                    if (!"[]".equals(list.get(position).getSonStr())) {
                        Intent intent = new Intent(CategoryItemActivity.this,CategoryItemActivity.class);
                        intent.putExtra("sonJson",list.get(position).getSonStr());
                        startActivity(intent);
                    } else {
                        // With no subcategories, the screen stays put and only shows a short
                        // toast.
                        Toast.makeText(CategoryItemActivity.this,getResources().getString(res.getStringId("zanwuzifenlei")), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            Category category = list.get(position);
            holder.name.setText(category.getName());
            Log.i("wyq",  "item=" +category.getPic());
            BitmapManager.getInstance().loadBitmap(getApplicationContext().getResources().getString(res.getStringId("app_host")) + category.getPic(),holder.iv);
            return convertView;
        }
    }
    @Override
    protected void findViewById() {
        mBtnBack = (Button)findViewById(res.getViewId("back"));
        mViewCarNum = (TextView)findViewById(res.getViewId("car_num"));
        // The cart badge is shown only for a non-empty cart. Otherwise its visibility is left as
        // the layout sets it.
        if (Car.getInstance().getSize() > 0) {
            mViewCarNum.setVisibility(View.VISIBLE);
            mViewCarNum.setText(Car.getInstance().getSize() + "");
        }
        mBtnBack.setOnClickListener(backClickListener);
        // Starts from an empty list, so a parse failure further down leaves no rows at all.
        list = new ArrayList<Category>();
        categoryList = (ListView)findViewById(res.getViewId("categoryList"));
        String jsonStr = getIntent().getStringExtra("sonJson");
        try {
            JSONArray array = new JSONArray(jsonStr);
            // An empty array still reaches setAdapter, which gives an empty list that can still be
            // clicked.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    Category bean = new Category();
                    JSONObject ro = array.getJSONObject(i);
                    bean.setId(ro.getString("id"));
                    bean.setName(ro.getString("name"));
                    // cat_id carries the nested subcategory data and is kept as text, so it is not
                    // parsed until a deeper screen opens.
                    String catRO = ro.getString("cat_id");
                    bean.setSonStr(catRO);
                    bean.setPic(ro.getString("logo"));
                    list.add(bean);
                }
            }
            // Reached only if every entry parsed. A JSONException on any entry skips both the
            // adapter and the row listener.
            categoryList.setAdapter(new MyAdapter());
            categoryList.setOnItemClickListener(itemClickListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadViewLayout() {
        res = MCResource.getInstance(this);
        setContentView(res.getLayoutId("category_activity"));
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {

    }
    /**
     * The back button just closes this screen, returning to the parent level of the tree.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    private Button mBtnBack;
    private TextView mViewCarNum;
}
