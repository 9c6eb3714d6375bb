// Stand-in for the magicshow library (not served by any registry): only the members this app calls; the filter table.
package com.zero.magicshow.common.utils;

import com.zero.magicshow.core.filter.utils.MagicFilterType;
import static com.zero.magicshow.core.filter.utils.MagicFilterType.*;

public final class Constants {
    /** The one ordered filter table shared by the filter screens; entry 0 is no filter. */
    public static final MagicFilterType[] FILTER_TYPES = {NONE, FAIRYTALE, SUNRISE, SUNSET, WHITECAT, BLACKCAT,
            HEALTHY, ROMANCE, SAKURA, WARM, ANTIQUE, NOSTALGIA, CALM, LATTE, COOL, EMERALD, INKWELL};

    private Constants() {
    }
}
