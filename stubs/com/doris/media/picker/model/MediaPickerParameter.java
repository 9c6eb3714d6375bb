// Stand-in for the doris media picker (not served by any registry): only the members this app calls;
// what to pick (images by default), how many, pre-selection and the request code echoed back.
package com.doris.media.picker.model;

import java.util.ArrayList;

public class MediaPickerParameter {
    public String mimeType = "image/*";
    public int min = 1;
    public int max = 1;
    public int requestCode;
    public boolean statusDark;
    public int pageColor;
    public ArrayList<MediaModel> pickerData = new ArrayList<>();

    public MediaPickerParameter image() {
        mimeType = "image/*";
        return this;
    }

    public MediaPickerParameter min(int min) {
        this.min = min;
        return this;
    }

    public MediaPickerParameter max(int max) {
        this.max = max;
        return this;
    }

    public MediaPickerParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MediaPickerParameter pickerData(ArrayList<MediaModel> data) {
        pickerData = data != null ? data : new ArrayList<>();
        return this;
    }

    /** Theme of the library's own gallery page; the system picker used here ignores it. */
    public MediaPickerParameter statusThemeDark() {
        statusDark = true;
        return this;
    }

    /** Theme of the library's own gallery page; the system picker used here ignores it. */
    public MediaPickerParameter pageColor(int color) {
        pageColor = color;
        return this;
    }
}
