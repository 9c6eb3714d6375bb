// Stand-in for the doris media picker (not served by any registry): only the members this app calls;
// the outcome of a pick: whether files were chosen, their paths, and the request code.
package com.doris.media.picker.result;

import com.doris.media.picker.model.MediaModel;
import java.util.ArrayList;

public class MediaPickerResult {
    private final boolean picker;
    private final int requestCode;
    private final ArrayList<MediaModel> data;

    public MediaPickerResult(boolean picker, int requestCode, ArrayList<MediaModel> data) {
        this.picker = picker;
        this.requestCode = requestCode;
        this.data = data != null ? data : new ArrayList<>();
    }

    public boolean isPicker() {
        return picker;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getData() {
        return data;
    }

    public String getFirstPath() {
        return data.isEmpty() ? "" : data.get(0).getPath();
    }
}
