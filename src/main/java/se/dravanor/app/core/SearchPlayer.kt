/*
 * Serializable record that needs only a numeric id; slug and name become null when absent.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

 @Serializable
 data class SearchPlayer(
     val id: Long,
     val slug: String?=null,
     val name:String?=null,
 )
