/*
 * Adapts appShellGo to a plain (Destination) -> Unit callback, binding the tab-root flag,
 * navigation controller and selected-tab state at construction.
 */
package se.dravanor.app.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import se.dravanor.app.core.Destination

internal class DestinationNavigator(
    private val onTabRoot: Boolean,
    private val nav: NavHostController,
    private val tab: MutableState<Destination>,
) : (Destination) -> Unit {
    override fun invoke(it: Destination) =
        appShellGo(onTabRoot, nav, tab, it)
}
