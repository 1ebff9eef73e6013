/*
 * Builds a clickable icon-and-label button from a configuration key. The key passed as url is
 * looked up among the configuration's components, and a match supplies the icon URL and title. The
 * key "more" uses the built-in label and the theme's small icon instead.
 */
package com.selnoza.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;

public class TLBlackIconButton extends LinearLayout {
	private TLAsyncImageView iconView;
	private TextView textView;
	private String url;
	private String tabLabel;
	private MobitleConfiguration configuration;
	
	public TLBlackIconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Built from a layout, the button has no key, so icon and text stay as the layout defines
		// them until they are set.
		init(context, null);
	}
	
	public TLBlackIconButton(Context context) {
		super(context);
		init(context, null);
	}
	
	public TLBlackIconButton(Context context, String url) {
		super(context);
		init(context, url);
	}
	
	private void init(Context context, String url) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.black_icon_button, TLBlackIconButton.this, true);
		
		configuration = MobitleConfiguration.getInstance();
		iconView = (TLAsyncImageView) findViewById(R.id.black_icon_icon);
		textView = (TextView) findViewById(R.id.black_icon_text);
		this.url = url;
		
		setBackgroundResource(R.drawable.black_icon_background);		
		setClickable(true);
		
		if (url != null) {
			MobitleConfiguration.Components.Component c = (MobitleConfiguration.Components.Component) TLUtility.getValueOf(configuration.components, url);
			// Without a matching component there is no icon URL and the key itself becomes the
			// label: a key "news" with no entry shows "news".
			String iconUrl = (c == null) ? null : c.iconUrl;
			String text;
			if (url.equals("more")) {
				text = getContext().getString(R.string.more);
				setIconResource(Theme.getSmallIconResource(url));
			} else {
				text = (c == null) ? url : c.title;
			}
			
			setText(text);
			setIconUrl(iconUrl);
			// The children are made non-clickable so a tap on them is handled by the button
			// itself.
			iconView.setClickable(false);
			textView.setClickable(false);
		}		
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setIconColorFilter(int color, PorterDuff.Mode mode) {
		iconView.setColorFilter(color, mode);
	}
	
	public void setIconResource(int resid) {
		iconView.setVisibility(View.VISIBLE);
		iconView.setDefaultImageResource(resid);
	}
	
	public void setIconUrl(String url) {
		iconView.setVisibility(View.VISIBLE);
		iconView.setUrl(url);
	}
	
	public void setText(int resid) {
		setText(getContext().getString(resid));
	}
	
	public void setText(String str) {
		// Null or empty text removes the label from the layout instead of showing an empty line.
		if (!TextUtils.isEmpty(str)) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(str);
		} else {
			textView.setVisibility(View.GONE);
		}
	}
}
