/*
 * Holds the view id constants that the activities pass to findViewCached. Most are int literals,
 * and the last two blocks copy the generated R.id fields instead. A literal named in the form
 * idXXXXXXXX equals that hex value: id7f080183 is 0x7f080183, which is 0x7f080000 + 0x183 =
 * 2131230720 + 387 = 2131231107.
 */
package com.melvozo.frame.qseven;

/**
 * View ids; those without a known layout name are named after their hex value.
 */
public final class ResourceIds {
    /**
     * Each literal initializer makes a compile-time constant, so javac copies the value into every
     * class that reads it. After changing one, recompile those readers or they keep using the old
     * number.
     */
    public static final int id7f080183 = 2131231107;
    public static final int id7f0802c6 = 2131231430;
    public static final int id7f080184 = 2131231108;
    public static final int id7f0802c7 = 2131231431;
    public static final int id7f080185 = 2131231109;
    public static final int id7f0802c8 = 2131231432;
    public static final int id7f080188 = 2131231112;
    public static final int id7f0802cf = 2131231439;
    /**
     * CropActivity casts the view with this id to CropImageView to load, crop and fix the aspect
     * ratio. The cast throws ClassCastException if the layout gives this id to some other kind of
     * view.
     */
    public static final int imageViewCrop = 2131231120;
    public static final int id7f0802d0 = 2131231440;
    public static final int id7f0801cb = 2131231179;
    public static final int id7f0802d1 = 2131231441;
    public static final int id7f0801cd = 2131231181;
    public static final int id7f0802d2 = 2131231442;
    public static final int id7f0801dc = 2131231196;
    public static final int id7f0802d3 = 2131231443;
    /**
     * lineCenter, lineLeft and lineRight are the markers that CropActivity.onClick toggles so that
     * only the one under the chosen ratio stays visible: center for 1:1, right for 4:3 and left
     * for 3:4.
     */
    public static final int lineCenter = 2131231200;
    public static final int id7f0802d4 = 2131231444;
    public static final int lineLeft = 2131231201;
    public static final int id7f0802d7 = 2131231447;
    public static final int lineRight = 2131231202;
    public static final int id7f0802db = 2131231451;
    /**
     * The three layoutRatio ids are clickable rows whose click listener is CropActivity itself.
     * Its onClick tells them apart by comparing the clicked view with the cached view for each id.
     */
    public static final int layoutRatio1x1 = 2131231206;
    public static final int id7f0802dc = 2131231452;
    public static final int id7f0801e8 = 2131231208;
    public static final int id7f0802e6 = 2131231462;
    public static final int layoutRatio3x4 = 2131231209;
    public static final int id7f0802e7 = 2131231463;
    public static final int layoutRatio4x3 = 2131231211;
    public static final int id7f0802e8 = 2131231464;
    public static final int id7f0801f3 = 2131231219;
    public static final int id7f0802ec = 2131231468;
    public static final int id7f0801f6 = 2131231222;
    public static final int id7f0802f1 = 2131231473;
    public static final int id7f08024d = 2131231309;
    public static final int id7f0802f2 = 2131231474;
    public static final int id7f08024e = 2131231310;
    public static final int id7f0802f3 = 2131231475;
    public static final int id7f08024f = 2131231311;
    public static final int id7f0802f4 = 2131231476;
    public static final int id7f080259 = 2131231321;
    public static final int id7f080307 = 2131231495;
    public static final int id7f080268 = 2131231336;
    public static final int id7f08033a = 2131231546;
    public static final int id7f08026a = 2131231338;
    /**
     * Both AboutUsActivity and CropActivity read the QMUITopBarLayout with this id, to set a title
     * and add the back button and any other buttons.
     */
    public static final int topBar = 2131231615;
    public static final int id7f08026b = 2131231339;
    public static final int id7f08039c = 2131231644;
    public static final int id7f08026c = 2131231340;
    public static final int id7f0803ba = 2131231674;
    public static final int id7f080272 = 2131231346;
    /**
     * AboutUsActivity writes its fixed version text into the TextView with this id.
     */
    public static final int tvAppVersion = 2131231679;
    /**
     * CropActivity passes the FrameLayout with this id to showBannerAd as the container for the
     * banner.
     */
    public static final int frameLayout = 2131230819;
    public static final int id7f08027c = 2131231356;
    /**
     * The tvRatio ids are the labels that CropActivity.onClick recolors: the selected ratio's
     * label turns #171717 and the other two turn #949494.
     */
    public static final int tvRatio1x1 = 2131231682;
    public static final int id7f08006e = 2131230830;
    public static final int id7f08027e = 2131231358;
    public static final int id7f0803ca = 2131231690;
    public static final int id7f08006f = 2131230831;
    public static final int id7f08028c = 2131231372;
    public static final int tvRatio3x4 = 2131231697;
    public static final int id7f080071 = 2131230833;
    public static final int id7f08028d = 2131231373;
    public static final int id7f0803d3 = 2131231699;
    public static final int id7f080096 = 2131230870;
    public static final int id7f08028e = 2131231374;
    public static final int id7f0803d6 = 2131231702;
    public static final int id7f0800a6 = 2131230886;
    public static final int id7f080293 = 2131231379;
    public static final int tvRatio4x3 = 2131231708;
    public static final int id7f0800b2 = 2131230898;
    public static final int id7f080294 = 2131231380;
    public static final int id7f0803de = 2131231710;
    public static final int id7f0800b3 = 2131230899;
    public static final int id7f080295 = 2131231381;
    public static final int id7f0803e1 = 2131231713;
    public static final int id7f0800b4 = 2131230900;
    public static final int id7f080296 = 2131231382;
    public static final int id7f0803e6 = 2131231718;
    public static final int id7f0800bd = 2131230909;
    public static final int id7f080297 = 2131231383;
    public static final int id7f0803f1 = 2131231729;
    public static final int id7f0800be = 2131230910;
    public static final int id7f080298 = 2131231384;
    public static final int id7f08040d = 2131231757;
    public static final int id7f0800c9 = 2131230921;
    public static final int id7f080299 = 2131231385;
    public static final int id7f080410 = 2131231760;
    public static final int id7f0800dd = 2131230941;
    public static final int id7f08029a = 2131231386;
    public static final int id7f080415 = 2131231765;
    public static final int id7f080138 = 2131231032;
    public static final int id7f08029b = 2131231387;
    public static final int id7f080416 = 2131231766;
    public static final int id7f080139 = 2131231033;
    public static final int id7f08029c = 2131231388;
    public static final int id7f080417 = 2131231767;
    public static final int id7f08013a = 2131231034;
    public static final int id7f08029d = 2131231389;
    public static final int id7f080418 = 2131231768;
    public static final int id7f08013b = 2131231035;
    public static final int id7f0802b9 = 2131231417;
    public static final int id7f08041a = 2131231770;
    public static final int id7f08013c = 2131231036;
    public static final int id7f0802ba = 2131231418;
    public static final int id7f08041b = 2131231771;
    public static final int id7f080151 = 2131231057;
    public static final int id7f0802bb = 2131231419;
    public static final int id7f080422 = 2131231778;
    public static final int id7f080152 = 2131231058;
    public static final int id7f0802bf = 2131231423;
    public static final int id7f080153 = 2131231059;
    public static final int id7f0802c0 = 2131231424;
    public static final int id7f080160 = 2131231072;
    public static final int id7f0802c1 = 2131231425;
    public static final int id7f08017c = 2131231100;
    public static final int id7f0802c2 = 2131231426;
    public static final int id7f080180 = 2131231104;
    public static final int id7f0802c3 = 2131231427;
    public static final int id7f080181 = 2131231105;
    public static final int id7f0802c4 = 2131231428;
    public static final int id7f080182 = 2131231106;
    public static final int id7f0802c5 = 2131231429;
    /**
     * Read by the home screen and its pages; no literal value of these is known, so they name R.id.
     */
    public static final int pager = R.id.pager;
    /**
     * Because these copy the R.id fields, they follow the id table of each build, whereas the
     * literals above keep whatever value they were written with.
     */
    public static final int indicatorLayout = R.id.indicatorLayout;
    public static final int bannerContainer = R.id.bannerContainer;
    public static final int mineButton = R.id.mineButton;
    public static final int pickButton = R.id.pickButton;
    public static final int homeImg = R.id.homeImg;
    public static final int tvName = R.id.tvName;
    public static final int tvDesc = R.id.tvDesc;
    public static final int btnMine = R.id.btnMine;
    public static final int btnPick = R.id.btnPick;
    public static final int bgView = R.id.bgView;
    /** FilterActivity's views (layout activity_ps_filter). */
    public static final int backButton = R.id.backButton;
    public static final int confirmButton = R.id.confirmButton;
    public static final int magicImage = R.id.magicImage;
    public static final int recyclerFilter = R.id.recyclerFilter;
}
