/*
 * Wraps a Loader as a no-argument function that calls its reload.
 */
package se.dravanor.app.ui

internal class LoadBoxReload(private val receiver: Loader<*>) : () -> Unit {
  override fun invoke() = receiver.reload()
}
