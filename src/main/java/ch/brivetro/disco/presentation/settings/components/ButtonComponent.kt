/*
 * Settings button that runs the caller's callback and then disables itself, with an optional
 * dimmed hint line beneath it. The pressed flag is remembered per call site, so it persists across
 * recompositions but resets if the component leaves composition and is composed again. The two
 * previews show it inside DiscoTheme with sample text.
 */
package ch.brivetro.disco.presentation.settings.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import ch.brivetro.theme.DiscoTheme

@Composable
fun ButtonComponent(
    text: String,
    hint: String? = null,
    color: Color = MaterialTheme.colorScheme.primary,
    onClick: () -> Unit
) {
    // The button can only be pressed once; afterwards it stays disabled
    var didPressButton by remember {
        // Starts false, so the first render is enabled.
        mutableStateOf(false)
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The callback runs before the flag is set; if onClick throws, the flag stays false and
        // the button remains enabled.
        Button(
            onClick = {
                onClick()
                didPressButton = true
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            enabled = !didPressButton,
            colors = ButtonDefaults.buttonColors(
                containerColor = color
            ),
            shape = RoundedCornerShape(16.dp)
        ) {
            // The weight makes the label take the row's remaining width, so it starts at the left
            // edge instead of being centered.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyLarge
            )
        }

        // With no hint, nothing is drawn below the button, including no padding.
        if (hint != null) {
            // The colour uses onBackground at 80% alpha, so the hint reads dimmer than normal
            // text.
            Text(
                text = hint,
                modifier = Modifier.padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 8.dp),
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.8F),
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

@Preview
@Composable
fun ButtonComponent_PreviewLight() {
    DiscoTheme {
        // The empty callback means a press in an interactive preview only disables the button.
        ButtonComponent(
            text = "Push notifications",
            hint = "This is a hint with details providing more information about what you'd do with this button."
        ) { }
    }
}

@Preview
@Composable
fun ButtonComponent_PreviewDark() {
    DiscoTheme {
        ButtonComponent(
            text = "Push notifications",
            hint = "This is a hint providing more information about what you'd do with this button."
        ) { }
    }
}
