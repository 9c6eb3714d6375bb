/*
 * Builds a screen that cycles four banner images every two seconds while it is visible and offers
 * two buttons. One opens MineActivity; the other opens a media picker whose first chosen file is
 * passed to CropActivity under the extra "pics". The picker launcher is registered in onAttach and
 * used by the click handler set up in lazyInit, which also creates the animator. Visibility
 * callbacks start or pause that animator, and onDestroyView cancels it and empties the view cache
 * that findCachedView fills with lookups in the current view.
 */
package com.melvozo.frame.qseven.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.ResourceIds;
import com.melvozo.frame.qseven.activity.CropActivity;
import com.melvozo.frame.qseven.core.AdAwareActivity;
import com.melvozo.frame.qseven.loginAndVip.ui.MineActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class ChangeWallpaperFragment extends AdAwareActivity {
    /**
     * Created in lazyInit and null before then, which the null checks in onDestroyView and
     * setUserVisibleHint rely on.
     */
    private ObjectAnimator alphaAnimator;
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
    /**
     * Maps view ids to views already found in the current view; emptied in onDestroyView so a
     * recreated view is looked up afresh.
     */
    private HashMap viewCache;

    private final ArrayList<Integer> bannerIds = new ArrayList<Integer>();
    /**
     * Index into bannerIds of the image on screen, kept between 0 and 3.
     */
    private int currentIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void lazyInit() {
        ((QMUIAlphaImageButton) findCachedView(ResourceIds.mineButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Opens MineActivity with no extras.
                AnkoInternals.internalStartActivity(requireActivity(), MineActivity.class, new Pair[0]);
            }
        });
        ((QMUIAlphaImageButton) findCachedView(ResourceIds.pickButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The result arrives in the callback registered in onAttach.
                pickerLauncher.launch(new MediaPickerParameter());
            }
        });
        TextView nameView = (TextView) findCachedView(ResourceIds.tvName);
        nameView.setText("更换卡纸");
        TextView descView = (TextView) findCachedView(ResourceIds.tvDesc);
        descView.setText("多彩卡纸，精彩无限");
        bannerIds.add(R.mipmap.tab2_banner1);
        bannerIds.add(R.mipmap.tab2_banner2);
        bannerIds.add(R.mipmap.tab2_banner3);
        bannerIds.add(R.mipmap.tab2_banner4);
        ((ImageView) findCachedView(ResourceIds.homeImg)).setImageResource(bannerIds.get(0));
        // Alpha stays at 1; the animator only serves as a 2-second timer that switches the banner on each repeat.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat((ImageView) findCachedView(ResourceIds.homeImg), "alpha", 1.0f, 1.0f);
        alphaAnimator = ofFloat;
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Steps to the next banner and wraps after the fourth: 0, 1, 2, 3, then 4 becomes
                // 0.
                currentIndex++;
                if (currentIndex % 4 == 0) {
                    currentIndex = 0;
                }
                ((ImageView) findCachedView(ResourceIds.homeImg)).setImageResource(bannerIds.get(currentIndex));
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }


            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        ObjectAnimator objectAnimator = alphaAnimator;
        objectAnimator.setDuration(2000L);
        ObjectAnimator objectAnimator2 = alphaAnimator;
        // -1 is ValueAnimator.INFINITE, so the timer never ends by itself; mode 2 is REVERSE,
        // which only flips direction between the two equal values.
        objectAnimator2.setRepeatCount(-1);
        ObjectAnimator objectAnimator3 = alphaAnimator;
        objectAnimator3.setRepeatMode(2);
    }


    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Each call to start restarts the cycle, so the next banner switch is a full two seconds
        // away.
        if (visible) {
            alphaAnimator.start();
        } else {
            // Hiding pauses rather than cancels, so the animator is kept, and showing again calls
            // start.
            alphaAnimator.pause();
            ((ImageView) findCachedView(ResourceIds.homeImg)).clearAnimation();
        }
    }


    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns a cached view when present. Otherwise it searches the current view and caches the
     * result, and it returns null when there is no view yet or the id isn't found.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<Integer, View>();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            View findViewById = view2.findViewById(id);
            this.viewCache.put(id, findViewById);
            return findViewById;
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach so the launcher exists before lazyInit's click handler can use it.
        ActivityResultLauncher<MediaPickerParameter> registerForActivityResult = registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
            @Override
            public final void onActivityResult(MediaPickerResult it) {
                // Only a completed pick opens the crop screen; the first chosen path goes in as
                // "pics".
                if (it.isPicker()) {
                    AnkoInternals.internalStartActivity(requireActivity(), CropActivity.class, new Pair[]{TuplesKt.to("pics", it.getFirstPath())});
                }
            }
        });
        this.pickerLauncher = registerForActivityResult;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner cycle ends with the view it changes.
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        clearViewCache();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every visible hint after lazyInit has created the animator calls start on it.
        if (isVisibleToUser && alphaAnimator != null) {
            onVisibilityChanged(true);
        }
    }
}
