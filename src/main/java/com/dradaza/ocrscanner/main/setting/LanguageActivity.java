/*
 * Shows a fixed list of language names in a ListView. onCreate binds the views, sets the title and
 * attaches langAdapter, which reads its rows directly from LANGS. The toolbar icon and the back
 * key both close the screen with a slide-out animation. Rows get no click handling here.
 */
package com.dradaza.ocrscanner.main.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.common.StatusBarUtil;

public class LanguageActivity extends AppCompatActivity {
    @Bind(R.id.lang_listView)
    ListView langListView;
    @Bind(R.id.toolbar_text)
    TextView mToolbarText;

    /**
     * Sixteen entries; a row's position is its index in this array, so reordering the array
     * reorders the list.
     */
    private static final String[] LANGS = new String[]{
            "English", "Hindi", "Deutsch", "español",
            "한국어", "日本语", "Bahasa indonesia", "繁體中文",
            "简体中文", "lingua italiana", "Assamese", "Français",
            "Русский язык", "ไทย", "Türk dili", "other"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this);
        mToolbarText.setText(getString(R.string.multi_lang));
        // langAdapter is a field initialiser, so it already exists when onCreate runs.
        langListView.setAdapter(langAdapter);
    }

    private BaseAdapter langAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return LANGS.length;
        }

        // Every position gets null, so row content comes only from LANGS in getView.
        @Override
        public Object getItem(int position) {
            return null;
        }

        // The id is just the position, so the fourth row has id 3.
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row and caches its TextView in a ViewHolder tag only when ListView
            // supplies no view to recycle; otherwise it reuses the cached holder and skips
            // findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getBaseContext())
                        .inflate(R.layout.lang_layout, null);
                viewHolder.langText = (TextView) convertView.findViewById(R.id.lang_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The text is set on every call, recycled or not, so a reused row never keeps another
            // position's name.
            viewHolder.langText.setText(LANGS[position]);
            return convertView;
        }

        class ViewHolder {
            TextView langText;
        }
    };

    @OnClick(R.id.toolbar_icon)
    public void turnBack() {
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
