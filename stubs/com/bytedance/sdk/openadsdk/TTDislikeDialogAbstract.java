// Stand-in for the Pangle ad SDK (not served by any registry): only the members this app calls; base of an app-made dislike dialog:
// it shows getLayoutId() and requires each of getTTDislikeListViewIds() to be a TTDislikeListView.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;

public abstract class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    public abstract int[] getTTDislikeListViewIds();

    public abstract ViewGroup.LayoutParams getLayoutParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setContentView(getLayoutId());
        } else {
            setContentView(LayoutInflater.from(getContext()).inflate(getLayoutId(), null), params);
        }
        int[] ids = getTTDislikeListViewIds();
        if (ids == null || ids.length == 0) {
            throw new IllegalArgumentException("getTTDislikeListViewIds() names no list view");
        }
        for (int id : ids) {
            if (!(findViewById(id) instanceof TTDislikeListView)) {
                throw new IllegalArgumentException("view " + id + " is not a TTDislikeListView");
            }
        }
    }
}
