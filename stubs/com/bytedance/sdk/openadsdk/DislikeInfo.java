// Stand-in for the Pangle ad SDK (not served by any registry): only the members this app calls; the reasons an ad offers for "not interested".
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface DislikeInfo {
    List<FilterWord> getFilterWords();

    PersonalizationPrompt getPersonalizationPrompt();
}
