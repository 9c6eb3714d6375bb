/*
 * Describes one selectable resource tile: a small icon id, an optional large-image id, a name, a
 * color, a placement box (x, y, width, height) and a bottom offset. The nested Companion builds
 * the fixed lists the program offers: a color palette, lettered cards, plain color swatches,
 * frames with their boxes, wallpapers and background images. Most loaders find their drawables by
 * formatting a numbered name and resolving it among the app's mipmap resources at run time, while
 * the frame list uses compiled R ids. The geometry setters return this, so a model can be built
 * and configured in one expression.
 */
package com.melvozo.frame.qseven.entity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.melvozo.frame.qseven.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ResModel {
    /**
     * Single shared instance; loadBgImages is an instance method and is reached through it, while
     * the other loaders are static members of the nested class.
     */
    public static final Companion Companion = new Companion();
    /**
     * Bottom offset, written by setBy or setBottomPy; none of the shown loaders sets it, so it
     * stays 0 for their entries.
     */
    private int by;
    private int color;
    private int height;
    /**
     * Icon and bigIcon are fixed at construction; the loaders pass 0 for bigIcon when a tile has
     * no large image, and 0 is also what getIdentifier gives for an unknown name.
     */
    private final int icon;
    private final int bigIcon;
    private String name;
    private int width;
    private int x;
    private int y;

    public ResModel(int icon, int bigIcon) {
        this.icon = icon;
        this.bigIcon = bigIcon;
        // Name starts as an empty string, and both setName and the five-argument setSize throw on
        // null, so name never holds null.
        this.name = "";
    }

    public final int getBigIcon() {
        return this.bigIcon;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final String getName() {
        return this.name;
    }

    public final int getBy() {
        return this.by;
    }

    public final int getColor() {
        return this.color;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final void setBy(int i) {
        this.by = i;
    }

    public final void setColor(int i) {
        this.color = i;
    }

    public final void setHeight(int i) {
        this.height = i;
    }

    public final void setName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.name = str;
    }

    public final void setWidth(int i) {
        this.width = i;
    }

    public final void setX(int i) {
        this.x = i;
    }

    public final void setY(int i) {
        this.y = i;
    }

    /**
     * Same effect as setBy but returns this, so it can be chained after the constructor or
     * setSize.
     */
    public final ResModel setBottomPy(int i) {
        this.by = i;
        return this;
    }

    /**
     * Stores px, py into x, y and sx, sy into width, height in one call and returns this for
     * chaining; the name is left unchanged.
     */
    public final ResModel setSize(int px, int py, int sx, int sy) {
        this.x = px;
        this.y = py;
        this.width = sx;
        this.height = sy;
        return this;
    }

    public final ResModel setSize(int px, int py, int sx, int sy, String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.x = px;
        this.y = py;
        this.width = sx;
        this.height = sy;
        this.name = name;
        return this;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds a new 17-entry list on every call, in the order added below.
         */
        public static ArrayList<Integer> getColorData() {
            ArrayList<Integer> colors = new ArrayList<>();
            // Entry 0 is the int 0, which as an ARGB color is fully transparent; it comes before
            // the parsed hex colors.
            colors.add(Integer.valueOf(0));
            colors.add(Integer.valueOf(Color.parseColor("#E02020")));
            colors.add(Integer.valueOf(Color.parseColor("#FA6400")));
            colors.add(Integer.valueOf(Color.parseColor("#F7B500")));
            colors.add(Integer.valueOf(Color.parseColor("#6DD400")));
            colors.add(Integer.valueOf(Color.parseColor("#44D7B6")));
            colors.add(Integer.valueOf(Color.parseColor("#A9696C")));
            colors.add(Integer.valueOf(Color.parseColor("#FC9392")));
            colors.add(Integer.valueOf(Color.parseColor("#73A5A0")));
            colors.add(Integer.valueOf(Color.parseColor("#73A5A0")));
            colors.add(Integer.valueOf(Color.parseColor("#08703B")));
            colors.add(Integer.valueOf(Color.parseColor("#798277")));
            colors.add(Integer.valueOf(Color.parseColor("#B37FEB")));
            colors.add(Integer.valueOf(Color.parseColor("#69C0FF")));
            colors.add(Integer.valueOf(Color.parseColor("#08979C")));
            colors.add(Integer.valueOf(Color.parseColor("#389E0D")));
            colors.add(Integer.valueOf(Color.parseColor("#C87B55")));
            return colors;
        }

        /**
         * Builds 26 cards in which index i pairs the i-th letter, the i-th color and the drawable
         * icon_card_NN; for example i = 3 gives name D, the fourth color string and icon_card_03.
         */
        public static ArrayList<ResModel> loadCardData(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            ArrayList<ResModel> datas = new ArrayList<>();
            List nameList = CollectionsKt.listOf((Object[]) new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"});
            List colorList = CollectionsKt.listOf((Object[]) new String[]{"#ffffff", "#F1F1F1", "#F6F1EE", "#F4EFE9", "#FBF7F1", "#F5EDE0", "#F3E4C3", "#F7EABE", "#E8E1CF", "#D7D6D2", "#A8A8AA", "#D9D3C7", "#D3BD9A", "#956A48", "#BE2D28", "#626053", "#9B0A09", "#34466C", "#475C3B", "#572325", "#23241E", "#10110C", "#94A497", "#5A6770", "#554544", "#7A6668"});
            Resources resources = context.getResources();
            // The bound 25 matches the 26 entries in each list; if either list is shortened
            // without lowering the bound, get(i) throws IndexOutOfBoundsException.
            for (int i = 0; i <= 25; i++) {
                String str = String.format("icon_card_%02d", i);
                // getIdentifier returns 0 when no mipmap has that name, so a missing drawable
                // yields icon 0 rather than an exception.
                int icon = resources.getIdentifier(str, "mipmap", context.getPackageName());
                ResModel data = new ResModel(icon, 0);
                data.setName((String) nameList.get(i));
                data.setColor(Color.parseColor((String) colorList.get(i)));
                datas.add(data);
            }
            return datas;
        }

        /**
         * Builds 25 unnamed swatches with no large image; i = 7 resolves icon_color07 and takes
         * the eighth color string.
         */
        public static ArrayList<ResModel> loadColor(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            List colorList = CollectionsKt.listOf((Object[]) new String[]{"#9B9B9B", "#F2F2F2", "#757982", "#EB5F48", "#E9AA45", "#F5E751", "#5FB56E", "#5B8FDB", "#5A44EE", "#8422F5", "#62C6A9", "#C1E790", "#927B57", "#F8DBD7", "#FAE3B7", "#FEF9B7", "#E0FDE7", "#C5DCFB", "#C9C1FA", "#D9BDFA", "#C9C1FA", "#D9BDFA", "#E0FDF8", "#E1FDC0", "#B8B4AB"});
            ArrayList<ResModel> data = new ArrayList<>();
            Resources resources = context.getResources();
            // The bound 24 matches the 25 strings in colorList; index i picks both the drawable
            // number and the color.
            for (int i = 0; i <= 24; i++) {
                String str = String.format("icon_color%02d", i);
                int icon = resources.getIdentifier(str, "mipmap", context.getPackageName());
                ResModel resModel = new ResModel(icon, 0);
                resModel.setColor(Color.parseColor((String) colorList.get(i)));
                data.add(resModel);
            }
            return data;
        }

        /**
         * Each frame pairs a small icon with a large image, and setSize records a box and a label
         * F1 to F15 in list order; for example F2 stores x 21, y 21, width 204 and height 330.
         */
        public static ArrayList<ResModel> loadFrame() {
            ArrayList<ResModel> items = new ArrayList<>();
            items.add(new ResModel(R.mipmap.icon_frame0, R.mipmap.icon_frame_b0).setSize(50, 50, 224, 224, "F1"));
            items.add(new ResModel(R.mipmap.icon_frame1, R.mipmap.icon_frame_b1).setSize(21, 21, 204, 330, "F2"));
            items.add(new ResModel(R.mipmap.icon_frame2, R.mipmap.icon_frame_b2).setSize(21, 23, 204, 332, "F3"));
            items.add(new ResModel(R.mipmap.icon_frame3, R.mipmap.icon_frame_b3).setSize(30, 39, 249, 294, "F4"));
            items.add(new ResModel(R.mipmap.icon_frame4, R.mipmap.icon_frame_b4).setSize(26, 26, 203, 299, "F5"));
            items.add(new ResModel(R.mipmap.icon_frame5, R.mipmap.icon_frame_b5).setSize(32, 32, 205, 302, "F6"));
            items.add(new ResModel(R.mipmap.icon_frame6, R.mipmap.icon_frame_b6).setSize(22, 22, 360, 271, "F7"));
            items.add(new ResModel(R.mipmap.icon_frame7, R.mipmap.icon_frame_b7).setSize(44, 44, 200, 287, "F8"));
            items.add(new ResModel(R.mipmap.icon_frame8, R.mipmap.icon_frame_b8).setSize(30, 26, 246, 296, "F9"));
            items.add(new ResModel(R.mipmap.icon_frame9, R.mipmap.icon_frame_b9).setSize(47, 47, 248, 248, "F10"));
            items.add(new ResModel(R.mipmap.icon_frame15, R.mipmap.icon_frame_b15).setSize(23, 23, 263, 188, "F11"));
            items.add(new ResModel(R.mipmap.icon_frame16, R.mipmap.icon_frame_b16).setSize(28, 28, 232, 232, "F12"));
            items.add(new ResModel(R.mipmap.icon_frame17, R.mipmap.icon_frame_b17).setSize(30, 30, 273, 204, "F13"));
            items.add(new ResModel(R.mipmap.icon_frame18, R.mipmap.icon_frame_b18).setSize(30, 30, 240, 198, "F14"));
            items.add(new ResModel(R.mipmap.icon_frame19, R.mipmap.icon_frame_b19).setSize(19, 20, 169, 251, "F15"));
            return items;
        }

        /**
         * Returns 13 entries: position 0 is the album tile, with bigIcon 0.
         */
        public static ArrayList<ResModel> loadWpData(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            ArrayList<ResModel> data = new ArrayList<>();
            data.add(new ResModel(R.mipmap.icon_album, 0));
            Resources resources = context.getResources();
            // The entries bjda01 to bjda12 follow, each using the same resolved id for both icon
            // and bigIcon.
            for (int i = 1; i <= 12; i++) {
                String str = String.format("bjda%02d", i);
                int icon = resources.getIdentifier(str, "mipmap", context.getPackageName());
                data.add(new ResModel(icon, icon));
            }
            return data;
        }

        /**
         * Returns 17 pairs; for i = 5 the small icon is icon_bg_img5 and the large image is
         * icon_bg_img_b5.
         */
        public final ArrayList<ResModel> loadBgImages(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            ArrayList<ResModel> data = new ArrayList<>();
            Resources resources = context.getResources();
            for (int i = 0; i <= 16; i++) {
                // %d adds no zero padding here, unlike the %02d names the other loaders use.
                String str = String.format("icon_bg_img%d", i);
                int smallIcon = resources.getIdentifier(str, "mipmap", context.getPackageName());
                String str2 = String.format("icon_bg_img_b%d", i);
                int icon = resources.getIdentifier(str2, "mipmap", context.getPackageName());
                data.add(new ResModel(smallIcon, icon));
            }
            return data;
        }
    }
}
