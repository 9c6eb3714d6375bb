// Stand-in for the Pangle ad SDK (not served by any registry): only the members this app calls; a factory of ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
