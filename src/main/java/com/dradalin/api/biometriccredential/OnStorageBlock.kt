/*
 * Runs a blocking storage block on Dispatchers.IO and returns its result.
 */
package com.dradalin.api.biometriccredential

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun <T> runOnStorage(block: () -> T): T = withContext(Dispatchers.IO) { block() }
