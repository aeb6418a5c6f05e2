/*
 * Shows a search box above a list that holds the OCR text passed in the intent, and filters that
 * list as the user types. initView restyles the SearchView's built-in icons and input, clears its
 * plate background through reflection and connects query changes to the adapter's filter. initData
 * then adds the intent's string to the list the adapter already wraps. hideKeyboard and dp2px are
 * static helpers that other classes can call too.
 */
package com.dradaza.ocrscanner.main.scanner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.main.scanner.viewpagetransfer.SearchListAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {
    SearchView searchview;
    ListView listview;
    SearchListAdapter<String> adapter;
    List<String> list = new ArrayList<>();
    private SearchView.SearchAutoComplete edit;
    Intent intent;
    public static Context context;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search);
        initView();
        initData();
    }

    private void initView() {
        searchview = (SearchView) findViewById(R.id.searchview);
        // The search view's magnifier icon is reused as a back button, which hides the keyboard
        // before finishing the activity.
        ImageView backButton = (ImageView) searchview.findViewById(R.id.search_mag_icon);
        backButton.setImageResource(R.drawable.back_icon);
        backButton.setPadding(0, dp2px(this,16),0,dp2px(this,16));
        backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_tab_background_selector));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                finish();
            }
        });
        ImageView closeButton = (ImageView) searchview.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.input_close_icon);
        closeButton.setPadding(0, dp2px(this,18),0,dp2px(this,18));

        if(searchview != null){
            try { //--拿到字节码
                Class<?> argClass = searchview.getClass();
                //--指定某个私有属性,mSearchPlate是搜索框父布局的名字
                Field ownField = argClass.getDeclaredField("mSearchPlate");
                //--暴力反射,只有暴力反射才能拿到私有属性
                ownField.setAccessible(true);
                // Reads the private mSearchPlate field of the support SearchView. If the field is
                // missing or can't be accessed, the exception is printed and the default
                // background stays.
                View mView = (View) ownField.get(searchview);
                //--设置背景
                mView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        SearchView.SearchAutoComplete search_src_text = (SearchView.SearchAutoComplete) searchview.findViewById(R.id.search_src_text);
        search_src_text.setTextSize(16);
        //搜索结果显示的ListView
        listview = (ListView) findViewById(R.id.listview);
        // The adapter is given the same list object that initData fills afterwards.
        adapter = new SearchListAdapter<String>(this, list);
        listview.setAdapter(adapter);
        listview.setTextFilterEnabled(true);


        // 设置该SearchView默认是否自动缩小为图标
        searchview.setIconifiedByDefault(false);
        // 设置该SearchView内默认显示的提示文本
        searchview.setQueryHint("Search");
        //获取焦点
        searchview.setIconified(false);
        searchview.setIconifiedByDefault(false);

        // 为该SearchView组件设置事件监听器
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // 当点击搜索按钮时触发该方法
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            // 当搜索内容改变时触发该方法
            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query passes null to the filter instead of an empty string.
                if (!TextUtils.isEmpty(newText)) {
                    adapter.getFilter().filter(newText);
                } else {
                    adapter.getFilter().filter(null);
                }
                // Returning true marks the text change as handled by this listener.
                return true;
            }
        });
    }

    private void initData() {
        Intent intent = this.getIntent();
        String ocrText = intent.getStringExtra("ocrtext");
        // Adds exactly one entry, the ocrtext extra; if the intent has no such extra,
        // getStringExtra returns null and a null entry is added.
        list.add(ocrText);
    }

    public static void hideKeyboard(View v) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
            // Hiding is skipped when the input method manager reports no active input, and any
            // failure is only printed.
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 18 dp at density 1.75 is
        // 31.5, plus 0.5 gives 32.0, so the result is 32 px instead of the truncated 31.
        return (int) (dpValue * scale + 0.5f);
    }
}
