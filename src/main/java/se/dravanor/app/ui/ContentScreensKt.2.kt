package se.dravanor.app.ui

import android.media.MediaPlayer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import se.dravanor.app.core.Api
import se.dravanor.app.core.Auth
import se.dravanor.app.core.DailyResponse
import se.dravanor.app.core.SportStore

@Composable
fun DailyScreen() {
    val c = Nano.colors
    val scope = rememberCoroutineScope()
    val product = SportStore.active.productName
    val load = rememberLoad("daily") {
        val body = Api.raw("GET", "/api/daily", mapOf("team" to Auth.teamSlug))
        Api.json.decodeFromJsonElement(DailyResponse.serializer(), Api.camelKeys(Api.json.parseToJsonElement(body)))
    }
    // Held here rather than in DailyContent so the dispose hook below can release whichever player
    // DailyContent created.
    val player = remember { mutableStateOf<MediaPlayer?>(null) }
    val playing = remember { mutableStateOf(false) }
    val preparing = remember { mutableStateOf(false) }
    val audioError = remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, so it is set up once; leaving the screen releases the MediaPlayer's native
    // resources.
    DisposableEffect(Unit) {
        onDispose { player.value?.release() }
    }
    DetailScaffold("$product Daily") {
        DailyContent(load, product, c, scope, preparing, playing, player, audioError)
    }
}
