// Stand-in for GreenDroid's greendroid.widget.QuickActionGrid, built from the app's callers.
package greendroid.widget;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

/** Shows the actions as a grid of icons with their labels beneath, three to a row. */
public class QuickActionGrid extends QuickActionWidget {

	public QuickActionGrid(Context context) {
		super(context);
	}

	@Override
	protected View createContentView(List<QuickAction> actions) {
		GridLayout grid = new GridLayout(getContext());
		grid.setColumnCount(3);
		int padding = (int) (8 * getContext().getResources().getDisplayMetrics().density);
		grid.setPadding(padding, padding, padding, padding);
		for (int i = 0; i < actions.size(); i++) {
			final int position = i;
			TextView item = new TextView(getContext());
			item.setText(actions.get(i).title);
			item.setTextColor(Color.BLACK);
			item.setGravity(Gravity.CENTER);
			item.setPadding(padding, padding, padding, padding);
			item.setCompoundDrawablesWithIntrinsicBounds(null, actions.get(i).drawable, null, null);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onQuickActionClicked(position);
				}
			});
			GridLayout.LayoutParams params = new GridLayout.LayoutParams(
					GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
			params.width = 0;
			grid.addView(item, params);
		}
		return grid;
	}
}
