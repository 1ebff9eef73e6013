// Stand-in for GreenDroid's greendroid.widget.LoaderActionBarItem, built from the app's callers.
package greendroid.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * An item (the Refresh type) that swaps its icon for a spinner while loading. A click starts the
 * loading; the activity ends it with setLoading(false).
 */
public class LoaderActionBarItem extends ActionBarItem {

	private final ProgressBar progressBar;

	LoaderActionBarItem(Context context, String name) {
		super(context, name);
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.GONE);
		int size = ActionBar.height(context) * 2 / 3;
		itemView.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
	}

	public void setLoading(boolean loading) {
		setFaceVisible(!loading);
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	@Override
	void onItemClicked() {
		setLoading(true);
	}
}
