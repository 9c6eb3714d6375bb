/*
 * Home screen that cycles a background view through four colors and offers two buttons: one opens
 * MineActivity, and the other launches a media picker whose first chosen path is passed to
 * CropActivity. onAttach registers the picker launcher, and lazyInit wires the buttons and builds
 * an endlessly repeating animator whose repeat callback repaints the background;
 * onVisibilityChanged starts or pauses that animator. Views are looked up through findCachedView,
 * which memoizes results per id until onDestroyView clears them. The static accessors read and
 * write fields for the anonymous listeners and throw if the launcher or animator is read before it
 * is set.
 */
package com.melvozo.frame.qseven.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.ResourceIds;
import com.melvozo.frame.qseven.activity.CropActivity;
import com.melvozo.frame.qseven.core.AdAwareActivity;
import com.melvozo.frame.qseven.loginAndVip.ui.MineActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class HomeFragment2 extends AdAwareActivity {
    /**
     * Map from view id to the View found for it; created on the first lookup and emptied in
     * onDestroyView.
     */
    private HashMap viewCache;
    private ObjectAnimator alphaAnimator;
    /**
     * Counts animator repeats; the reset in onAnimationRepeat keeps it within 0..3 between
     * repeats.
     */
    private int colorIndex;
    /**
     * Set in onAttach and read by the pick button through getPickerLauncher.
     */
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test;
    }

    @Override
    protected void lazyInit() {

        ((QMUIAlphaImageButton) findCachedView(ResourceIds.btnMine)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View it) {
                Fragment fragment = HomeFragment2.this;
                // An empty array, so no extras are passed to MineActivity.
                Pair[] pairArr = new Pair[0];
                FragmentActivity activityRequireActivity = fragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activityRequireActivity, "requireActivity()");
                AnkoInternals.internalStartActivity(activityRequireActivity, MineActivity.class, pairArr);
            }
        });
        ((QMUIAlphaImageButton) findCachedView(ResourceIds.btnPick)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View it) {
                // The picker's result arrives in the callback registered in onAttach.
                HomeFragment2.getPickerLauncher(HomeFragment2.this).launch(new MediaPickerParameter());
            }
        });
        // Animating alpha from 1 to 1 leaves the view fully opaque, so the animator serves only as
        // a timer whose repeats drive the color changes.
        alphaAnimator = ObjectAnimator.ofFloat(findCachedView(ResourceIds.bgView), "alpha", 1.0f, 1.0f);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationCancel(Animator animation) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animation) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationRepeat(Animator animation) {
                HomeFragment2 homeFragment2 = HomeFragment2.this;
                HomeFragment2.setColorIndex(homeFragment2, HomeFragment2.getColorIndex(homeFragment2) + 1);
                // Example: from 3 the increment gives 4, 4 % 4 == 0 resets the index to 0 and
                // paints #889286; the next repeats give 1, 2 and 3 with the other three colors.
                if (HomeFragment2.getColorIndex(HomeFragment2.this) % 4 == 0) {
                    HomeFragment2.setColorIndex(HomeFragment2.this, 0);
                    HomeFragment2.this.findCachedView(ResourceIds.bgView).setBackgroundColor(Color.parseColor("#889286"));
                } else if (HomeFragment2.getColorIndex(HomeFragment2.this) % 4 == 1) {
                    HomeFragment2.this.findCachedView(ResourceIds.bgView).setBackgroundColor(Color.parseColor("#C87B55"));
                } else if (HomeFragment2.getColorIndex(HomeFragment2.this) % 4 == 2) {
                    HomeFragment2.this.findCachedView(ResourceIds.bgView).setBackgroundColor(Color.parseColor("#BDA5A6"));
                } else {
                    HomeFragment2.this.findCachedView(ResourceIds.bgView).setBackgroundColor(Color.parseColor("#525252"));
                }
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationStart(Animator animation) {
            }
        });
        ObjectAnimator objectAnimator = this.alphaAnimator;
        if (objectAnimator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alphaAnim");
        }
        // Each pass lasts 3000 ms, so a repeat, and with it a color change, comes every 3 seconds.
        objectAnimator.setDuration(3000L);
        ObjectAnimator objectAnimator2 = this.alphaAnimator;
        if (objectAnimator2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alphaAnim");
        }
        // -1 is ValueAnimator.INFINITE, so the cycle runs until it is paused or cancelled.
        objectAnimator2.setRepeatCount(-1);
        ObjectAnimator objectAnimator3 = this.alphaAnimator;
        if (objectAnimator3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alphaAnim");
        }
        // 2 is ValueAnimator.REVERSE; because start and end values are equal, the direction makes
        // no visible difference.
        objectAnimator3.setRepeatMode(2);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Posting to bgView runs the toggle on the UI thread after pending layout; it needs
        // lazyInit to have created the animator, because getAlphaAnim throws otherwise.
        findCachedView(ResourceIds.bgView).post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                if (visible) {
                    HomeFragment2.getAlphaAnim(HomeFragment2.this).start();
                } else {
                    // Pausing leaves colorIndex unchanged, so once the animator runs again the
                    // color sequence continues from where it stopped.
                    HomeFragment2.getAlphaAnim(HomeFragment2.this).pause();
                }
            }
        });
    }

    /**
     * Called from onDestroyView so that View objects from a destroyed hierarchy are not returned
     * after the view is recreated.
     */
    public void clearViewCache() {
        HashMap map = this.viewCache;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Returns the cached view for id i, or else looks it up in the current root view and caches
     * it; returns null without caching when there is no root view yet.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view2 = (View) this.viewCache.get(Integer.valueOf(i));
        if (view2 != null) {
            return view2;
        }
        View view3 = getView();
        if (view3 == null) {
            return null;
        }
        View viewFindViewById = view3.findViewById(i);
        // A null findViewById result is stored too, but the lookup above treats null as a miss, so
        // an absent id is searched again on each call.
        this.viewCache.put(Integer.valueOf(i), viewFindViewById);
        return viewFindViewById;
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // onAttach runs before the fragment is created, which satisfies
        // registerForActivityResult's requirement; results whose isPicker is false are ignored.
        pickerLauncher = registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
            @Override // androidx.activity.result.ActivityResultCallback
            public final void onActivityResult(MediaPickerResult result) {
                if (result.isPicker()) {
                    Fragment fragment = HomeFragment2.this;
                    // Only the first selected path is forwarded, under the extra key pics.
                    Pair[] pairArr = {TuplesKt.to("pics", result.getFirstPath())};
                    FragmentActivity activityRequireActivity = fragment.requireActivity();
                    Intrinsics.checkNotNullExpressionValue(activityRequireActivity, "requireActivity()");
                    AnkoInternals.internalStartActivity(activityRequireActivity, CropActivity.class, pairArr);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The colour cycle ends with the view it paints.
        if (this.alphaAnimator != null) {
            this.alphaAnimator.cancel();
        }
        // Clearing after the cancel means later lookups search the next view hierarchy instead of
        // returning views from the destroyed one.
        clearViewCache();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A false hint is not forwarded, so it does not pause the animator here. A true hint
        // before lazyInit has created the animator and the view is not forwarded either.
        if (isVisibleToUser && this.alphaAnimator != null) {
            onVisibilityChanged(true);
        }
    }

    /**
     * Throws UninitializedPropertyAccessException until lazyInit assigns the animator.
     */
    public static final ObjectAnimator getAlphaAnim(HomeFragment2 $this) {
        ObjectAnimator objectAnimator = $this.alphaAnimator;
        if (objectAnimator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alphaAnim");
        }
        return objectAnimator;
    }

    /**
     * The getColorIndex and setColorIndex accessors let the animator listener read and write
     * colorIndex.
     */
    public static final int getColorIndex(HomeFragment2 $this) {
        return $this.colorIndex;
    }

    /**
     * Throws UninitializedPropertyAccessException until onAttach has registered the launcher.
     */
    public static final ActivityResultLauncher getPickerLauncher(HomeFragment2 $this) {
        ActivityResultLauncher<MediaPickerParameter> cVar = $this.pickerLauncher;
        if (cVar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pickerMedia");
        }
        return cVar;
    }

    public static final void setColorIndex(HomeFragment2 $this, int i) {
        $this.colorIndex = i;
    }
}
