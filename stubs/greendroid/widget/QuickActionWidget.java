// Stand-in for GreenDroid's greendroid.widget.QuickActionWidget, built from the app's callers.
package greendroid.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup of QuickActions shown below an anchor view. A tap on an action dismisses the popup and
 * tells the listener the action's position, in the order the actions were added.
 */
public abstract class QuickActionWidget extends PopupWindow {

	public interface OnQuickActionClickListener {
		void onQuickActionClicked(QuickActionWidget widget, int position);
	}

	private final Context context;
	private final List<QuickAction> actions = new ArrayList<QuickAction>();
	private OnQuickActionClickListener listener;

	public QuickActionWidget(Context context) {
		super(context);
		this.context = context;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFF0F0F0));
	}

	public Context getContext() {
		return context;
	}

	public void addQuickAction(QuickAction action) {
		actions.add(action);
	}

	public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		setContentView(createContentView(actions));
		// The popup always drops below the anchor, unlike GreenDroid's QuickActionWidget, which
		// can place it above the anchor when there is not room below.
		showAsDropDown(anchor);
	}

	/** Builds the view of the actions; its action views call onQuickActionClicked. */
	protected abstract View createContentView(List<QuickAction> actions);

	protected void onQuickActionClicked(int position) {
		dismiss();
		if (listener != null)
			listener.onQuickActionClicked(this, position);
	}
}
