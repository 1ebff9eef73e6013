// Stand-in for GreenDroid's greendroid.widget.ActionBar, built from the app's callers.
package greendroid.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar with a home button (Normal type only), a title and the added items.
 */
public class ActionBar extends LinearLayout {

	/**
	 * This stub has only the Normal and Empty types; GreenDroid's ActionBar also has a Dashboard
	 * type.
	 */
	public enum Type {
		Normal, Empty
	}

	public interface OnActionBarListener {
		int HOME_ITEM = -1;

		void onActionBarItemClicked(int position);
	}

	private final ActionBarItem home;
	private final TextView titleView;
	private final List<ActionBarItem> items = new ArrayList<ActionBarItem>();
	private OnActionBarListener listener;

	public ActionBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setMinimumHeight(height(context));
		// Callers tint the background with a colour filter, so it must not be null.
		setBackgroundDrawable(new ColorDrawable(0xFF333333));

		home = new ActionBarItem(context, "Home");
		home.getItemView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onActionBarItemClicked(OnActionBarListener.HOME_ITEM);
			}
		});
		addView(home.getItemView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		titleView.setPadding(padding, 0, padding, 0);
		addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	static int height(Context context) {
		return (int) (45 * context.getResources().getDisplayMetrics().density);
	}

	public void setType(Type type) {
		home.getItemView().setVisibility(type == Type.Normal ? VISIBLE : GONE);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setOnActionBarListener(OnActionBarListener listener) {
		this.listener = listener;
	}

	/** Appends an item of the given type; Refresh gives a LoaderActionBarItem. */
	public ActionBarItem addItem(ActionBarItem.Type type, int itemId) {
		final ActionBarItem item = type == ActionBarItem.Type.Refresh
				? new LoaderActionBarItem(getContext(), type.name())
				: new ActionBarItem(getContext(), type.name());
		item.setItemId(itemId);
		item.getItemView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				item.onItemClicked();
				if (listener != null)
					listener.onActionBarItemClicked(items.indexOf(item));
			}
		});
		items.add(item);
		addView(item.getItemView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		return item;
	}

	public ActionBarItem getItem(int position) {
		return items.get(position);
	}
}
