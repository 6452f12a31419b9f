/*
 * Renders SDK Compose components under Robolectric and checks them through the semantics tree. The
 * first test puts several components in one ClerkMaterialTheme column and checks a click count and
 * visible labels. The second keeps UserProfileMfaRow in a single composition and swaps its style
 * through snapshot state, comparing the menu actions each factor enables.
 */
package com.dradalin

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dradalin.api.phonenumber.PhoneNumber
import com.dradalin.ui.core.avatar.AvatarSize
import com.dradalin.ui.core.avatar.AvatarType
import com.dradalin.ui.core.avatar.AvatarView
import com.dradalin.ui.core.badge.Badge
import com.dradalin.ui.core.badge.ClerkBadgeType
import com.dradalin.ui.core.button.standard.ClerkButton
import com.dradalin.ui.theme.ClerkMaterialTheme
import com.dradalin.ui.userprofile.security.UserProfileSecurityView
import com.dradalin.ui.userprofile.security.mfa.Style
import com.dradalin.ui.userprofile.security.mfa.UserProfileMfaRow
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkComposeTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun componentsAndSecurityViewRender() {
        // The onClick lambda captures this counter. Expecting exactly 1 after one click shows the
        // handler ran once.
        var clicks = 0
        compose.setContent {
            ClerkMaterialTheme {
                Column {
                    ClerkButton(text = "Continue", onClick = { clicks++ })
                    Badge(text = "Primary", badgeType = ClerkBadgeType.Warning)
                    AvatarView(imageUrl = null, size = AvatarSize.LARGE, shape = ClerkMaterialTheme.shape, avatarType = AvatarType.USER, hasEditButton = true)
                    UserProfileSecurityView()
                }
            }
        }
        compose.onNodeWithText("Continue").performClick()
        assertEquals(1, clicks)
        compose.onNodeWithText("Primary").assertIsDisplayed()
        // This content description is present because the avatar was built with hasEditButton =
        // true.
        compose.onNodeWithContentDescription("Edit avatar").assertIsDisplayed()
        compose.onNodeWithText("Security").assertIsDisplayed()
        compose.onNodeWithText("Change password").assertIsDisplayed()
    }

    @Test
    fun mfaMenusOfferTheActionsEachFactorTakes() {
        // A delegated snapshot state: assigning style below recomposes the same row, since
        // setContent may be called only once per test.
        var style by mutableStateOf<Style>(Style.Sms(PhoneNumber("p1", "+46701234567")))
        compose.setContent { UserProfileMfaRow(style) }
        // A removable number that is not yet the default: remove and set as default, no regenerate.
        compose.onAllNodes(hasClickAction())[0].performClick()
        compose.onNodeWithText("Remove").assertIsEnabled()
        compose.onNodeWithText("Set as default").assertIsEnabled()
        compose.onNodeWithText("Regenerate").assertIsNotEnabled()
        compose.onNodeWithText("Remove").performClick()
        // Backup codes take the opposite actions to the SMS number: Remove is disabled and
        // Regenerate is enabled.
        style = Style.BackupCodes
        compose.onAllNodes(hasClickAction())[0].performClick()
        compose.onNodeWithText("Remove").assertIsNotEnabled()
        compose.onNodeWithText("Regenerate").assertIsEnabled()
    }
}
