/*
 * Builds a horizontal bottom tab bar whose tabs are icon-and-text cells that launch an activity
 * when tapped. newTabSpec only creates a tab; the tab appears once it is passed to addTab. A tap
 * does something only after setContent has given the tab an Intent.
 */
package com.selnoza.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoza.R;

public class TLButtonTabbar extends LinearLayout {

	private LayoutInflater inflater;
	private LayoutParams tabSpecParams;

	public TLButtonTabbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TLButtonTabbar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		setOrientation(HORIZONTAL);

		setBackgroundResource(R.drawable.tabbar);
		// One weighted params object serves every tab. Fill width with weight 1.0 shares the bar
		// equally, so four tabs each take a quarter of its width.
		tabSpecParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
	}

	public void addTab(TLButtonTabSpec tabSpec) {
		addView(tabSpec, tabSpecParams);
	}

	public TLButtonTabSpec newTabSpec(String tabLabel) {
		return new TLButtonTabSpec(getContext(), tabLabel);
	}

	/**
	 * Inner class, so each tab holds a reference to the bar instance that created it.
	 */
	public class TLButtonTabSpec extends LinearLayout implements OnClickListener {
		private ImageView iconView;
		private TextView textView;
		private Intent intent;
		private String tabLabel;

		public TLButtonTabSpec(Context context, String tabLabel) {
			super(context);
			this.tabLabel = tabLabel;
			
			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.button_tabspec, TLButtonTabSpec.this, true);

			iconView = (ImageView) findViewById(R.id.button_tabspec_icon);
			textView = (TextView) findViewById(R.id.button_tabspec_text);

			setBackgroundResource(R.drawable.bottom_item_background);
			setOnClickListener(this);
		}
		
		public void setIconResource(int resId) {
			setIconDrawable(getContext().getResources().getDrawable(resId));
		}

		public void setIconDrawable(Drawable icon) {
			if (icon != null) {
				// Every icon is tinted white over its own colours. A null drawable hides the icon
				// slot instead.
				icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageDrawable(icon);
			} else {
				iconView.setVisibility(View.GONE);
			}
		}

		public void setText(int resid) {
			setText(getContext().getString(resid));
		}

		public void setText(String str) {
			// Null or empty text hides the label rather than showing an empty line.
			if (!TextUtils.isEmpty(str)) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(str);
			} else {
				textView.setVisibility(View.GONE);
			}
		}
		
		public String getTabLabel() {
			return tabLabel;
		}

		public void setContent(Intent intent) {
			this.intent = intent;
		}

		@Override
		public void onClick(View v) {
			// Until setContent gives an intent, a tap does nothing.
			if (intent != null) {
				getContext().startActivity(intent);
			}
		}
	}
}
