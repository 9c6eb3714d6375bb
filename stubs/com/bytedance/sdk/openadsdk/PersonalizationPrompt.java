// Stand-in for the Pangle ad SDK (not served by any registry): only the members this app calls; the personalised-ads prompt of a dislike menu (the app only holds it).
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
}
