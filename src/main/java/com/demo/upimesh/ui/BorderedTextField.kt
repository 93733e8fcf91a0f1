/*
 * Draws a single-line, bordered input row using the theme colours and type from PPColor and
 * PPType. The caller owns the text: the field reports edits through onValueChange and shows
 * whatever value it is given back. An optional icon and prefix label sit before the input, and a
 * placeholder shows beneath it while the value is empty.
 */
package com.demo.upimesh.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.demo.upimesh.theme.PPColor
import com.demo.upimesh.theme.PPType

// Bordered text field: a row with an optional leading icon and label,
// followed by the input that shows a placeholder when empty.
@Composable
fun BorderedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    height: Dp = 46.dp,
    leadingIcon: ImageVector? = null,
    leadingText: String? = null,
    isPassword: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    textStyle: TextStyle = PPType.inputText
) {
    // The caller's modifier comes first, and background and border are applied before padding, so
    // the 11dp inset keeps content inside the border.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .background(PPColor.surface)
            .border(1.dp, PPColor.divider)
            .padding(horizontal = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(9.dp)
    ) {
        // The icon has a null contentDescription, so accessibility services skip it; with both
        // icon and label set, the row holds three children 9dp apart.
        if (leadingIcon != null) {
            Icon(
                imageVector = leadingIcon,
                contentDescription = null,
                modifier = Modifier.size(17.dp),
                tint = PPColor.accent700
            )
        }
        // The label uses the input's textStyle but the muted colour, so it matches the typed text
        // in size.
        if (leadingText != null) {
            Text(
                text = leadingText,
                color = PPColor.text55,
                style = textStyle
            )
        }
        // weight(1f) gives the input all the width left after the icon and label.
        Box(modifier = Modifier.weight(1f)) {
            // The placeholder shares the Box's top-left corner with the field, so it appears where
            // typed text will. It disappears once the caller passes back a non-empty value.
            if (value.isEmpty()) {
                Text(
                    text = placeholder,
                    color = PPColor.text55,
                    style = textStyle
                )
            }
            // The field is placed after the placeholder, so it draws on top. Its colour is
            // replaced with PPColor.text to set typed text apart from the muted placeholder.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = textStyle.copy(color = PPColor.text),
                singleLine = true,
                keyboardOptions = keyboardOptions,
                visualTransformation = if (isPassword) {
                    // The masking changes only what is displayed; onValueChange still receives the
                    // plain text.
                    PasswordVisualTransformation()
                } else {
                    VisualTransformation.None
                },
                cursorBrush = SolidColor(PPColor.accent)
            )
        }
    }
}
