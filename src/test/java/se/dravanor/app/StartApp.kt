package se.dravanor.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: runs the app as its users do, against the backend stand-in, and writes what the first
 * screens show to target/start (PNG and text per screen). Not part of the normal test run:
 * `mvn -q test -Dtest=StartApp [-Dnano.link=https://fotboll.sport.example/lag/ifk-goteborg]`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class StartApp {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val backend = Backend().start()
        System.setProperty("nano.backend", backend.url)
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        System.getProperty("nano.link")?.takeIf { it.isNotEmpty() }?.let { intent.action = Intent.ACTION_VIEW; intent.data = Uri.parse(it) }
        val out = File("target/start").apply { mkdirs() }
        ActivityScenario.launch<MainActivity>(intent).use { app ->
            fun shot(name: String) {
                settle(rule)
                // Robolectric's clock too, so the window's own frame (layout and draw) runs.
                runCatching { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
                rule.waitForIdle()
                app.onActivity { a ->
                    val view = a.window.decorView
                    val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    view.draw(Canvas(bmp))
                    File(out, "$name.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
                }
                File(out, "$name.txt").writeText(screenTexts(rule).joinToString("\n"))
                println("start: wrote target/start/$name.png and .txt")
            }
            shot("1-start")
            // First run: pick the sport, as a user does.
            if (runCatching { rule.onNodeWithText("Välj sport").assertExists() }.isSuccess) {
                rule.onNodeWithText("Nano Fotboll").performClick()
                shot("2-shell")
            }
            listOf("Nyheter", "Matcher", "Lyssna").forEachIndexed { i, tab ->
                runCatching { rule.onNodeWithContentDescription(tab).performClick() }.onSuccess { shot("${i + 3}-${tab.lowercase()}") }
            }
        }
        backend.stop()
    }
}

/** Lets the screens load: compose idle plus a little wall time for the stand-in's replies. */
internal fun settle(rule: ComposeTestRule, ms: Long = 1500) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        rule.mainClock.advanceTimeBy(100)
        rule.waitForIdle()
        Thread.sleep(50)
    }
}

/** Every text on screen, in every window (sheets and dialogs included), in drawing order. */
internal fun screenTexts(rule: ComposeTestRule): List<String> {
    fun walk(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + n.children.flatMap(::walk)
    return rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap(::walk)
}
