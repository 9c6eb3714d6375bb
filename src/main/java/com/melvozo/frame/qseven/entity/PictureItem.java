package com.melvozo.frame.qseven.entity;

import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.helper.HttpConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * One video of the photography-tips pages: its title, cover picture and address on the app's server.
 */
public class PictureItem {
    public String title;
    public int cover;
    public String url;

    public PictureItem(String title, int cover, String url) {
        this.title = title;
        this.cover = cover;
        this.url = url;
    }

    /**
     * The 50 videos in the order TypeFragment slices them: 0-9 selfies, 10-19 portraits, 20-29
     * scenery, 30-49 general tips. The addresses follow the app's base-URL setting.
     */
    public static List<PictureItem> getAll() {
        String[] topics = {"自拍技巧", "人物拍照", "风景拍摄", "拍照技巧"};
        int[] covers = {R.mipmap.cover_selfie, R.mipmap.cover_portrait, R.mipmap.cover_scenery, R.mipmap.cover_skill};
        List<PictureItem> items = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            int topic = Math.min(i / 10, 3);
            items.add(new PictureItem(topics[topic] + " " + (i - topic * 10 + 1), covers[topic],
                    HttpConfig.baseUrl + "video/" + (i + 1) + ".mp4"));
        }
        return items;
    }
}
