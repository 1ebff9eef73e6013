// Stand-in for GreenDroid's greendroid.widget.ActionBarItem, built from the app's callers.
package greendroid.widget;

import java.util.Locale;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One button of the ActionBar. It shows the app's drawable "gd_action_bar_<name>" when it exists,
 * otherwise the name as a word.
 */
public class ActionBarItem {

	public enum Type {
		Compose, Edit, Export, List, Locate, Refresh, TakePhoto, Upload
	}

	private int itemId;
	private Drawable drawable;
	protected final FrameLayout itemView;
	private final ImageView imageView;
	private final TextView textView;

	ActionBarItem(Context context, String name) {
		itemView = new FrameLayout(context);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		itemView.setPadding(padding, 0, padding, 0);
		itemView.setMinimumWidth(ActionBar.height(context));
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		itemView.addView(imageView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		textView = new TextView(context);
		textView.setText(name);
		textView.setTextColor(Color.WHITE);
		itemView.addView(textView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		String resName = "gd_action_bar_" + name.replaceAll("(.)([A-Z])", "$1_$2").toLowerCase(Locale.US);
		int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
		setDrawable(resId == 0 ? null : context.getResources().getDrawable(resId));
	}

	public int getItemId() {
		return itemId;
	}

	void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public View getItemView() {
		return itemView;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
		imageView.setImageDrawable(drawable);
		setFaceVisible(true);
	}

	/** Shows the icon (or the word when there is none), or hides both. */
	void setFaceVisible(boolean visible) {
		imageView.setVisibility(visible && drawable != null ? View.VISIBLE : View.GONE);
		textView.setVisibility(visible && drawable == null ? View.VISIBLE : View.GONE);
	}

	/** Called by the ActionBar before its listener hears of the click. */
	void onItemClicked() {
	}
}
