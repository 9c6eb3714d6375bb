/*
 * Builds a home screen that cycles four banner images every two seconds and offers two buttons.
 * One opens MineActivity; the other opens a media picker whose first chosen file goes to
 * CropActivity under the extra "pics". lazyInit wires the buttons, creates the animator and starts
 * it at once, and later visibility changes start or pause it through a task posted on the banner
 * view. The firstStart flag keeps setUserVisibleHint from restarting the cycle before that first
 * start has run, and onDestroyView cancels the animator and empties the view cache.
 */
package com.melvozo.frame.qseven.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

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

public final class HomeFragment extends AdAwareActivity {
    private ObjectAnimator alphaAnimator;
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
    /**
     * Cleared by the first posted start; until then setUserVisibleHint does nothing.
     */
    private boolean firstStart = true;

    /**
     * View ids mapped to views found in the current view; emptied in onDestroyView so a new view
     * is looked up again.
     */
    private HashMap viewCache;

    /**
     * Index into imgList of the banner on screen, from 0 to 3.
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
                AnkoInternals.internalStartActivity(requireActivity(), MineActivity.class, new Pair[0]);
            }
        });
        ((QMUIAlphaImageButton) findCachedView(ResourceIds.pickButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                pickerLauncher.launch(new MediaPickerParameter());
            }
        });
        // Local to lazyInit; only the repeat listener below keeps using it.
        final ArrayList<Integer> imgList = new ArrayList<Integer>();
        imgList.add(R.mipmap.home_banner1);
        imgList.add(R.mipmap.home_banner2);
        imgList.add(R.mipmap.home_banner3);
        imgList.add(R.mipmap.home_banner4);
        ((ImageView) findCachedView(ResourceIds.homeImg)).setImageResource(imgList.get(0));
        // Alpha stays at 1; the animator only serves as a 2-second timer that switches the banner on each repeat.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat((ImageView) findCachedView(ResourceIds.homeImg), "alpha", 1.0f, 1.0f);
        alphaAnimator = ofFloat;
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Advances and wraps after the fourth image: 3 becomes 4, and 4 % 4 == 0 resets it
                // to 0.
                currentIndex++;
                if (currentIndex % 4 == 0) {
                    currentIndex = 0;
                }
                ((ImageView) findCachedView(ResourceIds.homeImg)).setImageResource(imgList.get(currentIndex));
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
        // -1 is ValueAnimator.INFINITE and 2 is REVERSE; with alpha held at 1, either direction
        // looks the same.
        objectAnimator2.setRepeatCount(-1);
        ObjectAnimator objectAnimator3 = alphaAnimator;
        objectAnimator3.setRepeatMode(2);
        // Starts the cycle right away rather than waiting for a visibility callback.
        onVisibilityChanged(true);
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        super.onVisibilityChanged(visible);
        ((ImageView) findCachedView(ResourceIds.homeImg)).post(new Runnable() {
            @Override
            public final void run() {
                // The task runs later from the banner view's queue, so a show and a hide in quick
                // succession take effect in call order.
                if (visible) {
                    alphaAnimator.start();
                    firstStart = false;
                    return;
                }
                // Hiding pauses, keeping the animator for the next start.
                alphaAnimator.pause();
            }
        });
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view if any. Otherwise it searches the current view and caches what it
     * finds, and it returns null when there is no view yet or no match.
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
        // Registered on attach, before lazyInit's click handler can launch it.
        ActivityResultLauncher<MediaPickerParameter> registerForActivityResult = registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
            @Override
            public final void onActivityResult(MediaPickerResult it) {
                // Only a completed pick opens the crop screen, with the first path under "pics".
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
        // Only after the first posted start; each later visible hint restarts the cycle from its
        // beginning.
        if (isVisibleToUser && !this.firstStart) {
            onVisibilityChanged(true);
        }
    }
}
