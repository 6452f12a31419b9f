/*
 * Runs NanoPod playback as a media session service: onCreate builds one ExoPlayer set up for
 * spoken media and wraps it in a session, which is handed to every controller that asks.
 */
package se.dravanor.app.ui

import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

/** Plays NanoPod episodes in the background: one ExoPlayer behind a media session that [NanoPlayer] controls. */
class NanoPlaybackService : MediaSessionService() {
    private var session: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        val attrs = AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_SPEECH).setUsage(C.USAGE_MEDIA).build()
        // Passing true lets ExoPlayer manage audio focus, and noisy handling pauses playback when
        // the audio output is disconnected.
        val player = ExoPlayer.Builder(this).setAudioAttributes(attrs, true).setHandleAudioBecomingNoisy(true).build()
        session = MediaSession.Builder(this, player).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = session

    override fun onDestroy() {
        // The player is released before the session that wraps it, and nulling session makes
        // onGetSession return null afterwards.
        session?.run { player.release(); release() }
        session = null
        super.onDestroy()
    }
}
