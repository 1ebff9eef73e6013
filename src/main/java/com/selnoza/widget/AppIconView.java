/*
 * A compound view, inflated from a layout, that shows an app's icon and name and carries the app
 * id and request secret for whoever handles a click. The icon loads from a URL, with the
 * configured app icon as the default drawable. Clicks on the inner main child are forwarded to the
 * registered listener, with this whole view as the source.
 */
package com.selnoza.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.configuration.MobitleConfiguration;

public class AppIconView extends LinearLayout implements View.OnClickListener {
	private TLAsyncImageView iconView;
	private MobitleConfiguration configuration;
	private String appId;
	private String iconURL;
	private String name;
	private String requestSecret;
	private TextView textView;
	private OnClickListener listener;

	public AppIconView(Context context, String appId, String iconURL, String name, String requestSecret) {
		super(context);
		init(context, appId, iconURL, name, requestSecret);
	}

	private void init(Context context, String appId, String iconURL, String name, String requestSecret) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.app_icon_view, this, true);
		configuration = MobitleConfiguration.getInstance();
		this.appId = appId;
		this.iconURL = iconURL;
		this.name = name;
		this.requestSecret = requestSecret;
		iconView = (TLAsyncImageView) findViewById(R.id.app_icon);
		textView = (TextView) findViewById(R.id.app_text);

		// Sets the placeholder before setIconUrl starts the load.
		iconView.setDefaultImageDrawable(configuration.getAppIcon(context));
		setIconUrl(iconURL);
		setText(name);
	}

	/**
	 * The handler is attached to the inner app_icon_main child rather than to this layout, so only
	 * taps there are reported, and this view becomes that child's click handler.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
		findViewById(R.id.app_icon_main).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Passes this view rather than the tapped child, so the listener can call getAppId and
			// getRequestSecret.
			listener.onClick(this);
		}
	}
	
	public String getAppId() {
		return appId;
	}
	
	public String getRequestSecret() {
		return requestSecret;
	}

	public void setText(String text) {
		textView.setText(text);
	}
	
	public void setIconUrl(String url) {
		iconView.setUrl(url);
	}
}
