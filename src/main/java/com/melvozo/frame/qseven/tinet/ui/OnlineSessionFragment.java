/*
 * Extends the SDK's chat screen: it replaces the function list the SDK supplies and registers a
 * status logger each time the fragment resumes.
 */
package com.melvozo.frame.qseven.tinet.ui;

import com.tinet.oskit.TOSClientKit;
import com.tinet.oskit.fragment.SessionFragment;
import com.tinet.oskit.model.Function;

import java.util.ArrayList;
import java.util.List;

public final class OnlineSessionFragment extends SessionFragment {

    @Override
    public void funcList(List<Function> list) {
        // A non-null list is cleared and refilled in place, so the caller's own list ends up
        // holding these five entries in this order; a null list gets a new one.
        List<Function> arrayList = list == null ? new ArrayList<>() : list;
        arrayList.clear();
        arrayList.add(new Function(1, 100));
        arrayList.add(new Function(1, 101));
        arrayList.add(new Function(1, 102));
        arrayList.add(new Function(1, 104));
        arrayList.add(new Function(1, 103));
        super.funcList(arrayList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same singleton listener is set again on every resume.
        TOSClientKit.setOnlineStatusListener(OnlineStatusLogger.INSTANCE);
    }
}
