// Stand-in for the sign-in SDK's spacing scale (the SDK itself can't be had here).
package com.dradalin.ui.core.dimens

import androidx.compose.ui.unit.dp

val dp0 = 0.dp
val dp1 = 1.dp
val dp2 = 2.dp
val dp3 = 3.dp
val dp4 = 4.dp
val dp6 = 6.dp
val dp8 = 8.dp
val dp10 = 10.dp
val dp12 = 12.dp
val dp16 = 16.dp
val dp18 = 18.dp
val dp20 = 20.dp
val dp24 = 24.dp
val dp32 = 32.dp
val dp36 = 36.dp
val dp48 = 48.dp
val dp64 = 64.dp
val dp96 = 96.dp
