/*
 * Shows one category of PictureItem entries in a two-column grid. newInstance stores the category
 * number in the arguments and sets the listener. initViews reads the number back, loads that slice
 * of PictureItem.getAll() and passes each tapped item to the listener when one is set.
 */
package com.melvozo.frame.qseven.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.adapter.PictureGridAdapter;
import com.melvozo.frame.qseven.base.BaseFragment;
import com.melvozo.frame.qseven.entity.PictureItem;
import com.melvozo.frame.qseven.view.SpaceItemDecoration;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class TypeFragment extends BaseFragment {
    @BindView(R.id.list1)
    RecyclerView list1;
    private PictureGridAdapter adapter;
    private SelectionListener listener;
    private PictureItem selectedPicture;

    /**
     * The type goes in the arguments Bundle, but the listener is only a field. A TypeFragment
     * restored from its arguments alone therefore has no listener, and the click handler checks
     * for null.
     */
    public static TypeFragment newInstance(int type, SelectionListener listener) {
        TypeFragment fragment = new TypeFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        fragment.setArguments(b);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_type;
    }

    @Override
    protected void initViews() {
        // getInt returns 0 when the key is absent, and loadPictures treats 0 as the default slice,
        // items 20–29.
        int type = getArguments().getInt("type");

        list1.setLayoutManager(new GridLayoutManager(getContext(), 2));
        list1.addItemDecoration(new SpaceItemDecoration(2, QMUIDisplayHelper.dp2px(getContext(), 13), QMUIDisplayHelper.dp2px(getContext(), 16)));
        // The adapter is created empty, then filled with setList.
        adapter = new PictureGridAdapter(null);
        adapter.setList(loadPictures(type));
        list1.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
                // The item is also kept in selectedPicture before being passed on.
                selectedPicture = adapter.getItem(position);
                if (listener != null) {
                    listener.onPictureSelected(selectedPicture);
                }
            }
        });
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a subList view of PictureItem.getAll(), not a copy. Type 1 gives items 30–49 (20
     * entries), 2 gives 0–9, 3 gives 10–19, and any other value gives 20–29. getAll() needs at
     * least 50 items, or subList throws IndexOutOfBoundsException.
     */
    public List<PictureItem> loadPictures(int type) {
        List<PictureItem> pictures = null;
        switch(type) {
            case 1:
                pictures = PictureItem.getAll().subList(30, 50);
                break;
            case 2:
                pictures = PictureItem.getAll().subList(0, 10);
                break;
            case 3:
                pictures = PictureItem.getAll().subList(10, 20);
                break;
            default:
                pictures = PictureItem.getAll().subList(20, 30);
                break;
        }
        return pictures;
    }
}
