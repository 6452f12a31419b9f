package se.dravanor.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import se.dravanor.app.core.ApiError
import se.dravanor.app.core.userMessage

/**
 * Laddningsmodell: kör [fetch] i viewmodellens scope och håller data, läsbart fel
 * och laddningsstatus.
 */
internal class Loader<T> : ViewModel() {
    internal var fetch: (suspend () -> T)? = null
    private var started = false

    var data: T? by mutableStateOf(null)
    var error: String? by mutableStateOf(null)
    var denied: Boolean by mutableStateOf(false)
    /**
     * Starts as true, so the first load shows as loading before any result arrives.
     */
    var loading: Boolean by mutableStateOf(true)
    /** Omladdning när data redan finns. */
    var refreshing: Boolean by mutableStateOf(false)

    /** Idempotent: laddar bara vid första anropet. */
    fun start() { if (!started) { started = true; reload() } }

    fun reload() {
        // With no fetch set, nothing is launched, but start() still counts as done.
        val f = fetch ?: return
        viewModelScope.launch {
            // With data already present, a reload shows as refreshing and the old data stays
            // visible. On failure, data is kept and only error and denied change.
            refreshing = data != null; loading = data == null
            // Avbrott ska fortplantas, inte bli ett felmeddelande.
            try { data = f(); error = null; denied = false }
            catch (e: CancellationException) { throw e }
            catch (e: Exception) { denied = (e is ApiError.Forbidden || e is ApiError.Unauthorized); error = userMessage(e) }
            finally { loading = false; refreshing = false }
        }
    }
}
