// Stand-in for the sign-in SDK's badge kinds (the SDK itself can't be had here).
package com.dradalin.ui.core.badge

enum class ClerkBadgeType { Primary, Secondary, Positive, Negative, Warning }
