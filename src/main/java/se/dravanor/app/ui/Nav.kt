package se.dravanor.app.ui

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.NavController
import java.net.URLEncoder

/** Delad navigation utan avhängighet till NavHost-grafen. */
val LocalNav = staticCompositionLocalOf<NavController> { error("NavController saknas") }

/** URL-kodar en sträng för navigeringsrutter; mellanslag blir %20. */
internal fun enc(s: String): String = URLEncoder.encode(s, "UTF-8").replace("+", "%20")
