package se.dravanor.app.ui

import kotlinx.serialization.Serializable

/** Begärandekropp med valt favoritlag. */
@Serializable
internal data class FavouriteTeamBody(val favouriteTeamId: String)
