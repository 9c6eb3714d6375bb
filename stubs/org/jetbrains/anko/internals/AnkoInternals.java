// Stand-in for Anko (anko-commons, not served by any registry): only the members this app calls;
// starts an activity with the given pairs put into the intent as extras.
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import java.io.Serializable;
import kotlin.Pair;

public final class AnkoInternals {
    private AnkoInternals() {
    }

    public static void internalStartActivity(Context ctx, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        Intent intent = createIntent(ctx, activity, params);
        // Adds FLAG_ACTIVITY_NEW_TASK for a non-activity context, which Anko's
        // internalStartActivity does not do.
        if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static <T> Intent createIntent(Context ctx, Class<? extends T> clazz, Pair<String, ?>[] params) {
        Intent intent = new Intent(ctx, clazz);
        if (params != null) for (Pair<String, ?> p : params) putExtra(intent, p.getFirst(), p.getSecond());
        return intent;
    }

    /**
     * Typed arrays go in here as Serializable, and an unknown type throws
     * IllegalArgumentException, where Anko puts typed arrays and throws AnkoException.
     */
    private static void putExtra(Intent intent, String key, Object value) {
        if (value == null) intent.putExtra(key, (Serializable) null);
        else if (value instanceof Integer) intent.putExtra(key, (int) (Integer) value);
        else if (value instanceof Long) intent.putExtra(key, (long) (Long) value);
        else if (value instanceof Float) intent.putExtra(key, (float) (Float) value);
        else if (value instanceof Double) intent.putExtra(key, (double) (Double) value);
        else if (value instanceof Boolean) intent.putExtra(key, (boolean) (Boolean) value);
        else if (value instanceof Short) intent.putExtra(key, (short) (Short) value);
        else if (value instanceof Character) intent.putExtra(key, (char) (Character) value);
        else if (value instanceof String) intent.putExtra(key, (String) value);
        else if (value instanceof CharSequence) intent.putExtra(key, (CharSequence) value);
        else if (value instanceof Bundle) intent.putExtra(key, (Bundle) value);
        else if (value instanceof Parcelable) intent.putExtra(key, (Parcelable) value);
        else if (value instanceof Serializable) intent.putExtra(key, (Serializable) value);
        else throw new IllegalArgumentException("Intent extra " + key + " has wrong type " + value.getClass().getName());
    }
}
