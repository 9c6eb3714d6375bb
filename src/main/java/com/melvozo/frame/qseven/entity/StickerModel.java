/*
 * Builds the sticker list by resolving numbered mipmap names at run time, with one StickerModel
 * per name, appended in loop order.
 */
package com.melvozo.frame.qseven.entity;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/** 贴纸数据实体类 */
public class StickerModel {

    /**
     * Drawable resource id; 0 when getIdentifier finds no mipmap with the formatted name.
     */
    public int resId;

    /** 通过RES文件名加载资源 */
    public static List<StickerModel> getStickData(Context context) {
        Resources resources = context.getResources();
        List<StickerModel> models = new ArrayList<>();
        // First batch: tzhmda25 to tzhmda38, 14 entries; the later loops append 9, 10 and 7 more,
        // 40 entries in total.
        for (int i = 25; i <= 38; i++) {

            StickerModel model = new StickerModel();
            // %02d pads to two digits, so in the later loops i = 1 resolves a name ending in 01.
            String nameStr = String.format("tzhmda%02d", i);
            int resId = resources.getIdentifier(nameStr, "mipmap", context.getPackageName());
            model.resId = resId;
            models.add(model);
        }
        for (int i = 14; i <= 22; i++) {

            StickerModel model = new StickerModel();
            String nameStr = String.format("tzssda%02d", i);
            int resId = resources.getIdentifier(nameStr, "mipmap", context.getPackageName());
            model.resId = resId;
            models.add(model);
        }
        for (int i = 1; i <= 10; i++) {

            StickerModel model = new StickerModel();
            String nameStr = String.format("tzzxda%02d", i);
            int resId = resources.getIdentifier(nameStr, "mipmap", context.getPackageName());
            model.resId = resId;
            models.add(model);
        }
        for (int i = 1; i <= 7; i++) {

            StickerModel model = new StickerModel();
            String nameStr = String.format("tzzxda%02d", i);
            int resId = resources.getIdentifier(nameStr, "mipmap", context.getPackageName());
            model.resId = resId;
            models.add(model);
        }

        return models;
    }
}
