package se.dravanor.app.ui

import kotlinx.serialization.Serializable

/** Begärandekropp med valt favoritlag. */
@Serializable
private data class FavouriteTeamBody(val favouriteTeamId: String)
