// Stand-in for the magicshow library (not served by any registry): only the members this app calls; camera callback.
package com.zero.magicshow.common.iface;

public interface InitFilterListener {
    /** The preview runs and filters can be set. */
    void onInitFilter();
}
