/*
 * Custom dislike dialog for a banner ad, built on the SDK's abstract dislike dialog. The
 * constructor flattens the ad's filter words so that nested second-level options become plain
 * entries. onCreate fills the layout's list with one centered black TextView per entry through the
 * inner adapter. Tapping an entry dismisses the dialog and passes the chosen word to the callback
 * from setCallback, which AdManager uses to clear the banner container.
 */
package com.melvozo.frame.qseven.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.melvozo.frame.qseven.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {

    /**
     * The word passed in can be null when the adapter lookup in onFilterItemClicked throws.
     */
    public interface FilterCallback {
        void onFilterSelected(FilterWord filterWord);
    }

    private FilterCallback callback;
    final DislikeInfo dislikeInfo;
    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        // Flattened once here; the adapter and item clicks work on this list, not on the nested
        // original.
        this.filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * Depth-first: a word with second options is replaced by its flattened options, and other
     * words are kept in order. For example, [A, B{B1, B2}, C] becomes [A, B1, B2, C], with B
     * itself dropped. A null list gives an empty list.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> words) {
        List<FilterWord> result = new ArrayList<>();
        if (words != null) {
            for (FilterWord word : words) {
                if (word.hasSecondOptions()) {
                    result.addAll(flattenFilterWords(word.getOptions()));
                } else {
                    result.add(word);
                }
            }
        }
        return result;
    }

    class FilterAdapter extends BaseAdapter {
        public int getCount() {
            // The count is the size of the flattened list, so each leaf option gets one row.
            return filterWords == null ? 0 : filterWords.size();
        }

        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new TextView for every row without reusing convertView, with 40 px padding on
         * each side.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord item = (FilterWord)this.getItem(position);
            TextView tv = new TextView(getContext());
            tv.setPadding(40, 40, 40, 40);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            tv.setText(item.getName());
            return tv;
        }
    }

    @Override
    public int getLayoutId() {
        // The layout has to contain lv_dislike_custom, which onCreate looks up and the SDK is told
        // about below.
        return R.layout.login_dialog_dislike;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Tells the SDK which list view in the layout serves as its dislike list.
        return new int[]{ R.id.lv_dislike_custom };
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    private void onFilterItemClicked(AdapterView<?> adapterView, View view, int position, long id) {
        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closed.
        this.dismiss();
        if (this.callback != null) {
            FilterWord item = null;
            // A failed lookup is swallowed, and the callback receives null.
            try { item = (FilterWord)adapterView.getAdapter().getItem(position); } catch (Throwable t) {}
            this.callback.onFilterSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id matches getTTDislikeListViewIds, so the SDK and this adapter work on the same
        // list.
        TTDislikeListView listView = (TTDislikeListView)this.findViewById(R.id.lv_dislike_custom);
        FilterAdapter filterAdapter = new FilterAdapter();
        listView.setAdapter(filterAdapter);
        listView.setOnItemClickListener((adapterview, view, i, l) -> {
            DislikeDialog.this.onFilterItemClicked(adapterview, view, i, l);
        });
    }
}
