/*
 * Renders a settings card with one clickable row that toggles a translation option. The checked
 * state is kept locally, and each change is reported to the caller through a callback. Light and
 * dark previews show the card enabled.
 */
package ch.brivetro.disco.presentation.settings.components

import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import ch.brivetro.theme.DiscoTheme

@Composable
fun MiscSection(
    isTranslateEnabled: Boolean,
    onTranslateEnable: (isEnabled: Boolean) -> Unit
) {
    // The parameter seeds the local state only on first composition, because remember has no key;
    // after that, only the row click changes it.
    val (isEnabled, setEnable) = remember { mutableStateOf(isTranslateEnabled) }
    // Keyed on isEnabled so the lambda is rebuilt after each toggle and always negates the current
    // value; for example, with isEnabled true, a click sets false locally and passes false to
    // onTranslateEnable.
    val onCheckChange = remember(onTranslateEnable, setEnable, isEnabled) {{
        setEnable(!isEnabled)
        onTranslateEnable(!isEnabled)
    }}
    CardSection(title = "Miscellaneous") {
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onCheckChange),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The whole row handles clicks, so the checkbox itself has no callback
            Checkbox(
                checked = isEnabled,
                onCheckedChange = null,
                colors = CheckboxDefaults.colors(
                    checkedColor = MaterialTheme.colorScheme.primary,
                    checkmarkColor = MaterialTheme.colorScheme.background
                )
            )
            Text(
                text = "Inject Google Translate",
                modifier = Modifier.padding(start = 8.dp),
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}

@Composable
@Preview
private fun MiscSection_Preview() {
    DiscoTheme {
        MiscSection(true) {}
    }
}

/**
 * Same as the light preview, but rendered with night mode on.
 */
@Composable
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
private fun MiscSection_PreviewDark() {
    DiscoTheme {
        MiscSection(true) {}
    }
}
