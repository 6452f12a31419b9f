// Stand-in for the sign-in SDK's paged list answer (the SDK itself can't be had here).
package com.dradalin.api.network

/** One page of a list and the total count of the whole list. */
data class ClerkPaginatedResponse<T>(val data: List<T>, val totalCount: Int)

/** Cuts the page that starts at [offset] with at most [limit] items out of [all]. */
internal fun <T> pageOf(all: List<T>, limit: Int, offset: Int) =
    ClerkPaginatedResponse(all.drop(offset.coerceAtLeast(0)).take(limit.coerceAtLeast(0)), all.size)
