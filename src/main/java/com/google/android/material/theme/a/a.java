/*
 * Builds a context that carries an overlay theme read from a view's attributes. c asks b for the
 * resource id in b_3's single attribute, resolved through attrs, defStyleAttr and defStyleRes. If
 * that id is 0, or the context is already a d whose c() returns the same id, c returns the context
 * unchanged. Otherwise c wraps the context in a new d with that id and applies the theme that a
 * finds on top of it.
 */
package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import f.a.o.d;

import h.d.a.a.b;

public class a {
    /**
     * Order matters because a reads by index: the android theme at index 0 and the fallback at
     * index 1.
     */
    private static final int[] a = new int[]{16842752 /*android.R.attr.theme*/, b.V};

    private static final int[] b_3 = new int[]{b.G};

    private static int a(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, a);
        int themeId = ta.getResourceId(0, 0);
        final int fallbackStyle = ta.getResourceId(1, 0);
        ta.recycle();
        // Example: a theme of 0 and a fallback of X give X; if both are 0 the result is 0, and c
        // then applies nothing on top.
        return themeId == 0 ? fallbackStyle : themeId;
    }

    private static int b(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        final TypedArray ta = context.obtainStyledAttributes(attrs, b_3, defStyleAttr,
                defStyleRes);
        final int overlayThemeId = ta.getResourceId(0, 0);
        ta.recycle();
        return overlayThemeId;
    }

    public static Context c(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        final int overlayThemeId = b(context, attrs, defStyleAttr, defStyleRes);
        // This is false only when the context is already a d holding this exact overlay id, which
        // stops repeated calls from nesting the same overlay.
        final boolean useOverlay =
                !(context instanceof d) || ((d) context).c() != overlayThemeId;

        if (overlayThemeId == 0 || !useOverlay) {
            return context;
        } else {
            final Context wrappedContext = new d(context, overlayThemeId);
            final int themeId = a(context, attrs);

            if (themeId != 0) {
                // Passing force=true lets values from the view's own theme replace those the
                // overlay set.
                wrappedContext.getTheme().applyStyle(themeId, true);
            }
            return wrappedContext;
        }
    }
}
