/*
 * Draws a 60 dp top bar in the theme's secondary colour, with an optional back icon on the left
 * and share and close icons on the right. It keeps no state: each icon's click only reports its
 * ToolbarButton value to onButtonPressed, and the caller decides what happens. Whether back shows
 * depends only on canGoBack.
 */
package ch.brivetro.disco.presentation.main

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import ch.brivetro.disco.R
import ch.brivetro.theme.DiscoTheme

@Composable
fun ExternalToolbar(
    canGoBack: Boolean,
    onButtonPressed: (ToolbarButton) -> Unit
) {

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.secondary)
            .height(60.dp)
    ) {
        // When canGoBack is false the back icon is not composed at all, so no Back event can be
        // sent.
        if (canGoBack) {
            // The back drawable is rotated 180 degrees before drawing; padding comes before
            // clickable, so the 20 by 22 dp margin is not part of the tap area.
            Icon(
                painterResource(id = R.drawable.ic_back), contentDescription = "Back",
                modifier = Modifier
                    .padding(20.dp, 22.dp)
                    .then(Modifier.clickable { onButtonPressed(ToolbarButton.Back) })
                    .then(Modifier.rotate(180f))
                    .align(Alignment.CenterStart),
                tint = MaterialTheme.colorScheme.onSecondary
            )
        }

        // Share is placed before Close, so Close sits at the right edge of the bar.
        Row(
            modifier = Modifier.align(Alignment.CenterEnd),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {


            Icon(
                painterResource(id = androidx.appcompat.R.drawable.abc_ic_menu_share_mtrl_alpha),
                contentDescription = "Share",
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .then(Modifier.clickable { onButtonPressed(ToolbarButton.Share) }),
                tint = MaterialTheme.colorScheme.onSecondary
            )

            Icon(
                painterResource(id = ch.brivetro.overlays.R.drawable.ic_close),
                contentDescription = "Close",
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .then(Modifier.clickable { onButtonPressed(ToolbarButton.Close) }),
                tint = MaterialTheme.colorScheme.onSecondary
            )
        }

    }
}

/**
 * This light preview passes canGoBack true, so it shows all three icons.
 */
@Preview(
    name = "ExternalToolbar",
    group = "active push",
    showBackground = true,
)
@Composable
private fun PushSection_Preview() {
    DiscoTheme {
        ExternalToolbar(true, {})
    }
}

@Preview(
    name = "ExternalToolbar",
    group = "active push",
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_YES
)
@Composable
private fun PushSection_PreviewDark() {
    DiscoTheme(true) {
        // With canGoBack false, this preview shows only the share and close icons, on the dark
        // theme.
        ExternalToolbar(false, {})
    }
}
