// Stand-in for Anko (anko-commons, not served by any registry): only the members this app calls;
// the reified Context.startActivity<T>(pairs) extension (Kotlin, since Java has no reified generics).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)
