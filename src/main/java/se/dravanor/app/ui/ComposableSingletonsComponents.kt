package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope

internal object ComposableSingletonsComponents {
    /**
     * Always six placeholder rows, whatever the real feed length.
     */
    val skeletonFeedLambda: @Composable () -> Unit = {
        repeat(6) { SkeletonFeedRow() }
    }

    /**
     * A shimmering fill marks an image still loading. The error slot below uses the same fill
     * without shimmer, so a failed image stays a static placeholder.
     */
    val loadingLambda: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        Box(Modifier.fillMaxSize().background(Nano.colors.fill).shimmer())
    }

    val errorLambda: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
        Box(Modifier.fillMaxSize().background(Nano.colors.fill))
    }

    val closeIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Stäng",
            tint = Nano.colors.textSecondary,
        )
    }

    val backIconLambda: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Tillbaka",
            tint = Nano.colors.textPrimary,
        )
    }
}
