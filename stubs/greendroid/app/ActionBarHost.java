// Part of the GreenDroid stand-in: the action bar frame shared by GDActivity and GDMapActivity.
package greendroid.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

/**
 * On first need, sets the activity's content to an ActionBar above a FrameLayout, and routes bar
 * clicks: home starts the application's home activity, items go to the activity's handler.
 */
class ActionBarHost implements ActionBar.OnActionBarListener {

	interface Handler {
		boolean onHandleActionBarItemClick(ActionBarItem item, int position);
	}

	private final Activity activity;
	private ActionBar actionBar;
	private FrameLayout contentView;

	ActionBarHost(Activity activity) {
		this.activity = activity;
	}

	ActionBar getActionBar() {
		ensureLayout();
		return actionBar;
	}

	FrameLayout getContentView() {
		ensureLayout();
		return contentView;
	}

	private void ensureLayout() {
		if (actionBar != null)
			return;
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		actionBar = new ActionBar(activity);
		actionBar.setTitle(activity.getTitle());
		actionBar.setOnActionBarListener(this);
		root.addView(actionBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		contentView = new FrameLayout(activity);
		root.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		activity.setContentView(root);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		if (position == HOME_ITEM) {
			Class<?> home = ((GDApplication) activity.getApplication()).getHomeActivityClass();
			if (home != null && !home.equals(activity.getClass())) {
				Intent intent = new Intent(activity, home);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
		} else {
			((Handler) activity).onHandleActionBarItemClick(actionBar.getItem(position), position);
		}
	}
}
