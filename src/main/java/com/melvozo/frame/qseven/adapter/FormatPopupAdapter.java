/*
 * Feeds a popup with one TextView row per format string; the list passed in is stored as is, not
 * copied, so the caller's later changes to it are what the popup reads.
 */
package com.melvozo.frame.qseven.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvozo.frame.qseven.R;

import java.util.ArrayList;

/**
 * The rows of the output-format popup: one file extension each.
 */
public class FormatPopupAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> formats;

    public FormatPopupAdapter(Context context, ArrayList<String> formats) {
        this.context = context;
        this.formats = formats;
    }

    @Override
    public int getCount() {
        return formats.size();
    }

    @Override
    public String getItem(int position) {
        return formats.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; otherwise item_format is inflated, and its root must be a
        // TextView or the cast fails.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_format, parent, false));
        view.setText(getItem(position));
        return view;
    }
}
