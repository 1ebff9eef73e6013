/*
 * Binds one home-grid icon into a recycled view and relays clicks and badge changes for it.
 * makeView records the bound holder in vE and stamps it with this item's id. setBadge later checks
 * that stamp to decide whether the holder still shows this item before drawing, and it always
 * stores the value so the next bind shows it. Clicks on the bound view come back to this item,
 * which forwards them, with itself, to its OnClickListener.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.util.BadgeUtils;
import com.selnoza.widget.TLAsyncImageView;
import com.selnoza.widget.TLBadgeView;

/**
 * One icon of the home grid: a background tile, the component icon, its title and a badge. The
 * "fill" icon type puts the title under the tile, "wrap" inside it.
 */
public class GridIconItem extends TLItem implements BadgeUtils.BadgeContainer, View.OnClickListener {

	public interface OnClickListener {
		void onClick(GridIconItem item, View view);
	}

	public class GridIconViewElement implements ViewElement {
		public TLAsyncImageView background;
		public TLAsyncImageView icon;
		public TextView title;
		public TextView textBottom;
		public TLBadgeView badgeView;
		public String currentId;
	};

	/**
	 * The componentsOrder id, used as the navigation key and the badge id.
	 */
	public String id;
	private String iconBgUrl;
	private String iconUrl;
	private String title;
	private int iconBgAlpha;
	private String badge;
	private OnClickListener listener;
	/**
	 * Remembers the last bound holder so setBadge can update a visible icon at once.
	 */
	private GridIconViewElement vE;

	public GridIconItem(Context context, String id, String iconBgUrl, String iconUrl, String title, int iconBgAlpha) {
		super(context);
		this.id = id;
		this.iconBgUrl = iconBgUrl;
		this.iconUrl = iconUrl;
		this.title = title;
		this.iconBgAlpha = iconBgAlpha;
	}

	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, the click is dropped.
		if (listener != null) {
			listener.onClick(this, v);
		}
	}

	@Override
	public String getBadgeId() {
		return id;
	}

	@Override
	public void setBadge(String badge) {
		// A recycled holder may now carry another item's id; in that case only the stored badge
		// changes, and the next makeView draws it.
		if (vE != null && TextUtils.equals(vE.currentId, id)) {
			showBadge(badge);
		}
		this.badge = badge;
	}

	private void showBadge(String badge) {
		vE.badgeView.setText(badge, true);
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_grid_icon;
	}

	@Override
	public ViewElement getViewElement(int position, View view) {
		GridIconViewElement element = new GridIconViewElement();
		element.background = (TLAsyncImageView) view.findViewById(R.id.background);
		element.icon = (TLAsyncImageView) view.findViewById(R.id.image);
		element.title = (TextView) view.findViewById(R.id.title);
		element.textBottom = (TextView) view.findViewById(R.id.text_bottom);
		// The badge view is built against the background tile, not the icon.
		element.badgeView = new TLBadgeView(getContext(), element.background);

		element.title.setTextColor(Theme.menuText);
		element.textBottom.setTextColor(Theme.menuText);
		// Read when the holder is made: "fill" shows textBottom and hides title, and any other
		// type does the reverse.
		boolean fill = MobitleConfiguration.getInstance().getIconType(getContext()).equals("fill");
		element.title.setVisibility(fill ? View.GONE : View.VISIBLE);
		element.textBottom.setVisibility(fill ? View.VISIBLE : View.GONE);
		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement _element) {
		vE = (GridIconViewElement) _element;
		// Stamped on every bind, so setBadge can tell whether this holder still belongs to this
		// item.
		vE.currentId = id;

		// Defaults are reset before the URLs on every bind, because a recycled holder may still
		// carry another icon's images; an empty or null background URL leaves the default tile.
		vE.background.setDefaultImageResource(R.drawable.gridicon_bg);
		vE.background.setAlpha(iconBgAlpha);
		if (!TextUtils.isEmpty(iconBgUrl)) {
			vE.background.setUrl(iconBgUrl);
		}
		// Without an icon URL the built-in icon of the component is shown.
		vE.icon.setDefaultImageResource(Theme.getIconResource(id));
		if (!TextUtils.isEmpty(iconUrl)) {
			vE.icon.setUrl(iconUrl);
		}
		vE.title.setText(title);
		// Both title views get the text; the visibility set in getViewElement decides which one
		// shows.
		vE.textBottom.setText(title);
		// Redraws the stored badge, so a value set while the icon was off screen appears now.
		showBadge(badge);

		// The item itself is the view's listener, so onClick can hand this item to listener.
		convertView.setOnClickListener(this);
		return convertView;
	}
}
