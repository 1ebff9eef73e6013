// Stand-in for GreenDroid's greendroid.app.GDActivity, built from the app's callers.
package greendroid.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

/**
 * An Activity with an ActionBar above its content. The accessor is getActionBar_2() because
 * Activity.getActionBar() returns android.app.ActionBar.
 */
public class GDActivity extends Activity implements ActionBarHost.Handler {

	private final ActionBarHost host = new ActionBarHost(this);

	public ActionBar getActionBar_2() {
		return host.getActionBar();
	}

	public FrameLayout getContentView() {
		return host.getContentView();
	}

	public void setActionBarContentView(int resId) {
		LayoutInflater.from(this).inflate(resId, getContentView());
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		getActionBar_2().setTitle(title);
	}

	public ActionBarItem addActionBarItem(ActionBarItem.Type type) {
		return addActionBarItem(type, View.NO_ID);
	}

	public ActionBarItem addActionBarItem(ActionBarItem.Type type, int itemId) {
		return getActionBar_2().addItem(type, itemId);
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		return false;
	}
}
