package com.dradalin.ui.organizationprofile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dradalin.ui.organizationprofile.root.OrganizationProfileRootView
import com.dradalin.ui.theme.ClerkMaterialTheme

/** Root organization profile preview. */
@Composable
private fun OrganizationProfileRootPreview() {
  // The Box takes its background from ClerkMaterialTheme.colors, so it is built inside the theme.
  ClerkMaterialTheme {
    Box(
      modifier = Modifier.fillMaxWidth().background(ClerkMaterialTheme.colors.background),
      contentAlignment = Alignment.TopStart,
    ) {
      val organization = previewOrganizationProfileOrganization()
      val membership = previewOrganizationProfileMembership()
      // The three empty lambdas make the view's callbacks do nothing in the preview.
      OrganizationProfileRootView(
        organization,
        membership,
        {},
        {},
        {},
      )
    }
  }
}
