/*
 * Selects the sport matching the deep link's host, if any.
 */
package se.dravanor.app.ui

import android.net.Uri
import se.dravanor.app.core.Sport
import se.dravanor.app.core.SportStore

internal fun nanoRootDeepLink(deepLink: Uri?) {
    Sport.fromHost(deepLink?.host)?.let { SportStore.select(it) }
}
