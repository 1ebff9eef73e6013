/*
 * Builds plain Buttons with a drawable background and a label. The resource-id overload resolves
 * the string and then delegates to the String overload.
 */
package com.selnoza.util;

import android.content.Context;
import android.widget.Button;

/**
 * Tab indicator buttons: a background drawable and a label.
 */
public class ButtonFactory {
	public static Button newButton(Context context, int backgroundRes, int textRes) {
		return newButton(context, backgroundRes, context.getString(textRes));
	}

	public static Button newButton(Context context, int backgroundRes, String text) {
		Button button = new Button(context);
		button.setBackgroundResource(backgroundRes);
		button.setText(text);
		return button;
	}
}
