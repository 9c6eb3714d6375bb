package com.melvozo.frame.qseven.fragment;

import com.melvozo.frame.qseven.entity.PictureItem;

/**
 * Told by a TypeFragment page which picture was tapped.
 */
public interface SelectionListener {
    void onPictureSelected(PictureItem picture);
}
