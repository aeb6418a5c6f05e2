/*
 * Shows a list of items by their toString text, filters them by substring and highlights each
 * match of the current keyword. The first filter run snapshots the unfiltered list into
 * mOriginalValues, and every later run filters that snapshot. publishResults swaps the result into
 * mObjects together with the keyword that getView highlights. performFiltering runs on the
 * Filter's worker thread and publishResults on the UI thread, and mLock guards the snapshot
 * copies.
 */
package com.dradaza.ocrscanner.main.scanner.viewpagetransfer;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dradaza.ocrscanner.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchListAdapter<T> extends BaseAdapter implements Filterable {

    private LayoutInflater miInflater;
    private List<T> mObjects;
    private final Object mLock = new Object();
    private String keyWord = "";
    private Context context;
    private ArrayList<T> mOriginalValues;

    public SearchListAdapter(Context context, List<T> objects) {
        this.context = context;
        this.mObjects = objects;
        miInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (mObjects == null || mObjects.size() == 0) ? 0 : mObjects.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated only when there is no convertView, and its
        // TextView is kept in the tag.
        if (convertView == null) {
            convertView = miInflater.inflate(R.layout.item_search_list, parent, false);
            holder = new ViewHolder();
            holder.txtv = (TextView) convertView.findViewById(R.id.search_list_txtv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String str = mObjects.get(position).toString();

        if (!keyWord.equals("")) {
            // The keyword is escaped before compiling so that characters such as a dot match
            // literally instead of acting as regex operators.
            String escapedKeyWord = escapeExprSpecialWord(keyWord);

            Matcher matcher = Pattern.compile(escapedKeyWord).matcher(str);

            SpannableString spannableString = new SpannableString(str);

            // Each non-overlapping occurrence gets its own background span, so a keyword that
            // appears twice is highlighted twice.
            while (matcher.find()) {
                if (str.contains(matcher.group())) {
                    BackgroundColorSpan background = new BackgroundColorSpan(Color.parseColor("#FFC400"));
                    spannableString.setSpan(background, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            holder.txtv.setText(spannableString);
        }else{
            SpannableString spannableString = new SpannableString(str);
            BackgroundColorSpan background = new BackgroundColorSpan(Color.parseColor("#FFC400"));
            spannableString.setSpan(background, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // With no keyword, the row shows the plain toString text.
            holder.txtv.setText(mObjects.get(position).toString());
        }


        return convertView;
    }

    class ViewHolder {
        TextView txtv;
    }

    /**
     * 过滤出相应数据<br/>
     * 过滤的字符串加颜色<br/>
     */
    Filter filter = new Filter() {

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The filtered list replaces mObjects, and its keyword is taken with it on this thread.
            // No results invalidates the list instead of refreshing it.
            mObjects = (List<T>) results.values;
            // A null constraint is stored as an empty keyword, which turns highlighting off.
            keyWord = constraint == null ? "" : constraint.toString();
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // The snapshot is taken only once, so changes to the constructor's list after the
            // first filter are not seen by later filters.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<T>(mObjects);
                }
            }

            // An empty constraint restores a copy of the whole snapshot.
            if (constraint == null || constraint.length() == 0) {
                ArrayList<T> list;
                synchronized (mLock) {
                    list = new ArrayList<T>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();

            } else {

                String prefixString = constraint.toString();
                ArrayList<T> values;
                synchronized (mLock) {
                    values = new ArrayList<T>(mOriginalValues);
                }
                final int count = values.size();
                ArrayList<T> newValues = new ArrayList<T>();

                for (int i = 0; i < count; i++) {
                    final Object item = values.get(i);
                    // Matching is case-sensitive and can occur anywhere in the text: with apple,
                    // pineapple and Apple, the constraint apple keeps the first two.
                    if (item.toString().contains(prefixString)) {
                        newValues.add(values.get(i));
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    public static String escapeExprSpecialWord(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // Null or empty input is returned as given. The backslash comes first in this array;
            // if it came later, it would also double the backslashes just added for the other
            // characters. For example, a.b becomes a\.b.
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (keyword.contains(key)) {
                    keyword = keyword.replace(key, "\\" + key);
                }
            }
        }
        return keyword;
    }
}
