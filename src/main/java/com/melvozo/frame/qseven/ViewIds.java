package com.melvozo.frame.qseven;

/**
 * Names of R.id entries, as the screens read them (an UPPER_CASE name stands for its lower-case
 * id).
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int FL_FIRST = R.id.fl_first;
    public static final int FL_PICTURE = R.id.fl_picture;
    public static final int FL_SECOND = R.id.fl_second;
    public static final int MAGIC_IMAGE = R.id.magic_image;
    public static final int RG_ADJUST = R.id.rg_adjust;
    public static final int TOP_BAR = R.id.top_bar;
    public static final int TV_ADJUST = R.id.tv_adjust;
    public static final int TWO_LINE_SEEK_BAR = R.id.two_line_seek_bar;
    public static final int adContainer = R.id.adContainer;
    public static final int adContainerExtra = R.id.adContainerExtra;
    public static final int adLeft = R.id.adLeft;
    public static final int adRight = R.id.adRight;
    public static final int blur = R.id.blur;
    public static final int btnAddText = R.id.btnAddText;
    public static final int btn_graffiti = R.id.btn_graffiti;
    public static final int closeStickerButton = R.id.closeStickerButton;
    public static final int colorList = R.id.colorList;
    public static final int colorPicker = R.id.colorPicker;
    public static final int color_list = R.id.color_list;
    public static final int color_picker = R.id.color_picker;
    public static final int container_first = R.id.container_first;
    public static final int container_second = R.id.container_second;
    public static final int cropImage = R.id.cropImage;
    public static final int cropRatioGroup = R.id.cropRatioGroup;
    public static final int detailView = R.id.detailView;
    public static final int firstContainer = R.id.firstContainer;
    public static final int flAdFirst = R.id.flAdFirst;
    public static final int flAdSecond = R.id.flAdSecond;
    public static final int flPicture = R.id.flPicture;
    public static final int flSticker = R.id.flSticker;
    public static final int fl_container = R.id.fl_container;
    public static final int fl_container1 = R.id.fl_container1;
    public static final int fl_container2 = R.id.fl_container2;
    public static final int fl_container_bottom = R.id.fl_container_bottom;
    public static final int fl_picture = R.id.fl_picture;
    public static final int fl_primary = R.id.fl_primary;
    public static final int fl_secondary = R.id.fl_secondary;
    public static final int fl_vignette = R.id.fl_vignette;
    public static final int graffiti = R.id.graffiti;
    public static final int image = R.id.image;
    public static final int imageOriginal = R.id.imageOriginal;
    public static final int iv_picture = R.id.iv_picture;
    public static final int iv_vignette = R.id.iv_vignette;
    public static final int listView = R.id.listView;
    public static final int llTxt = R.id.llTxt;
    public static final int magicImage = R.id.magicImage;
    public static final int mosaic = R.id.mosaic;
    public static final int pictureView = R.id.pictureView;
    public static final int qib_clear = R.id.qib_clear;
    public static final int qib_flip_horizontal = R.id.qib_flip_horizontal;
    public static final int qib_flip_vertical = R.id.qib_flip_vertical;
    public static final int qib_reset = R.id.qib_reset;
    public static final int qib_rotate = R.id.qib_rotate;
    public static final int qib_undo = R.id.qib_undo;
    public static final int radioGroup = R.id.radioGroup;
    public static final int recyclerFilter = R.id.recyclerFilter;
    public static final int recyclerSticker = R.id.recyclerSticker;
    public static final int recyclerStickerType = R.id.recyclerStickerType;
    public static final int recyclerTypeface = R.id.recyclerTypeface;
    public static final int recycler_light = R.id.recycler_light;
    public static final int rg_graffiti = R.id.rg_graffiti;
    public static final int saveButton = R.id.saveButton;
    public static final int sbAlpha = R.id.sbAlpha;
    public static final int sbSize = R.id.sbSize;
    public static final int sb_light = R.id.sb_light;
    public static final int sb_size = R.id.sb_size;
    public static final int secondContainer = R.id.secondContainer;
    public static final int shareButton = R.id.shareButton;
    public static final int special_effects = R.id.special_effects;
    public static final int sticker = R.id.sticker;
    public static final int topBar = R.id.topBar;
    public static final int top_bar = R.id.top_bar;
    public static final int tvAlpha = R.id.tvAlpha;
    public static final int tv_light = R.id.tv_light;
    public static final int tv_size = R.id.tv_size;

    // ---- Frame and square-canvas hubs and their editors ----
    public static final int fl_picture_bottom = R.id.fl_picture_bottom;
    public static final int fl_picture_top = R.id.fl_picture_top;
    public static final int fl_save_picture = R.id.fl_save_picture;
    public static final int frame = R.id.frame;
    public static final int image_original = R.id.image_original;
    public static final int image_update = R.id.image_update;
    public static final int iv_bg = R.id.iv_bg;
    public static final int qib_compare = R.id.qib_compare;
    public static final int qib_redo = R.id.qib_redo;
    public static final int recycler_frame = R.id.recycler_frame;
    public static final int v_mask = R.id.v_mask;
    public static final int btnBackground = R.id.btnBackground;
    public static final int firstFrame = R.id.firstFrame;
    public static final int flContainer = R.id.flContainer;
    public static final int flFirst = R.id.flFirst;
    public static final int flSecond = R.id.flSecond;
    public static final int imageUpdate = R.id.imageUpdate;
    public static final int ivBg = R.id.ivBg;
    public static final int ivFrame = R.id.ivFrame;
    public static final int ivPicture = R.id.ivPicture;
    public static final int maskShape = R.id.maskShape;
    public static final int qibCompare = R.id.qibCompare;
    public static final int qibRedo = R.id.qibRedo;
    public static final int qibUndo = R.id.qibUndo;
    public static final int recyclerMaskShape = R.id.recyclerMaskShape;
    public static final int recyclerSpace = R.id.recyclerSpace;
    public static final int secondFrame = R.id.secondFrame;
    public static final int seekBar = R.id.seekBar;
    public static final int tvPosition = R.id.tvPosition;
    public static final int vMask = R.id.vMask;
}
