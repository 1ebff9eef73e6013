// Stand-in for GreenDroid's greendroid.widget.QuickAction, built from the app's callers.
package greendroid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** An icon and a label offered by a QuickActionWidget. */
public class QuickAction {

	final Drawable drawable;
	final CharSequence title;

	public QuickAction(Context context, Drawable drawable, int titleId) {
		this.drawable = drawable;
		this.title = context.getText(titleId);
	}
}
