package se.dravanor.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import se.dravanor.app.core.ApiError
import se.dravanor.app.core.userMessage

/**
 * Laddningsmodell: kör [fetch] i viewmodellens scope och håller data, läsbart fel
 * och laddningsstatus.
 */
class Loader<T> : ViewModel() {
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

/** Laddning per nyckel: samma [Loader] så länge nyckeln är densamma; [fetch] körs en gång. */
@Composable
fun <T> rememberLoad(key: String, fetch: suspend () -> T): Loader<T> {
    val load = viewModel(key = key) { Loader<T>() }
    load.fetch = fetch
    LaunchedEffect(load) { load.start() }
    return load
}

/**
 * Visar [onLoading] före första resultatet, sedan [content] med data (kvar under omladdning),
 * felet med "Försök igen", eller [empty] när inget kom. Nekad åtkomst visar inget: anroparen avgör.
 * Dra ner för att ladda om.
 */
@Composable
fun <T> LoadBox(
    state: Loader<T>,
    onLoading: @Composable () -> Unit = { LoadingShimmer() },
    empty: @Composable () -> Unit = {},
    content: @Composable BoxScope.(T) -> Unit,
) {
    val reload = remember(state) { LoadBoxReload(state) }
    PullToRefreshBox(isRefreshing = state.refreshing, onRefresh = reload, modifier = Modifier.fillMaxSize()) {
        val data = state.data
        when {
            data != null -> content(data)
            state.loading -> onLoading()
            state.denied -> Unit
            state.error != null -> Box(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                EmptyState(Icons.Filled.CloudOff, state.error ?: "", null, "Försök igen", reload)
            }
            else -> empty()
        }
    }
}
