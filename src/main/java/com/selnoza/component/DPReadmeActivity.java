/*
 * Shows the readme screen and fills the app and provider names into the template text of
 * contents3. It also applies the theme's text color to every plain text view in the content area,
 * leaving TextLinkButton views as they are. The powered-by button opens the app info URL in a
 * browser, and onAppInfoClick opens InfoActivity.
 */
package com.selnoza.component;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.AppInfo;
import com.selnoza.configuration.AppInfoFactory;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.drawable.RoundBorderDrawable;
import com.selnoza.widget.TextLinkButton;

public class DPReadmeActivity extends TLActivity {
	
	private AppInfo									appInfo;
	private MobitleConfiguration.Components.ReadmeComponent	component;
	private MobitleConfiguration								configuration;
	private boolean									isAppzone;
	private TextView								contents3View;
	private View									contentsArea;
	private Button									poweredByButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.dp_readme_layout);
		
		appInfo = AppInfoFactory.getAppInfo(this);
		configuration = MobitleConfiguration.getInstance();
		
		component = configuration.components.readme;
		
		setTitle(component.title);
		
		contentsArea = findViewById(R.id.contents_area);
		poweredByButton = (Button)findViewById(R.id.powered_by_button);
		contents3View = (TextView)findViewById(R.id.contents3);
		
		contentsArea.setBackgroundDrawable(new RoundBorderDrawable());
		poweredByButton.setTextColor(Theme.contentText2);
		poweredByButton.setText(appInfo.getPoweredByString());
		
		String contents3 = contents3View.getText().toString();
		// String.replace is literal, not a regex, and replaces every occurrence of each
		// placeholder.
		contents3 = contents3.replace("$$app_name$$", configuration.getBundleDisplayName(this));
		contents3 = contents3.replace("$$provider_name$$", configuration.getProviderName(this));
		
		contents3View.setText(contents3);
		
		setViewGroupTextColor(contentsArea,Theme.contentText2);
	}
	
	/**
	 * Walks the view tree depth-first: a ViewGroup only recurses into its children, and only leaf
	 * TextViews are recolored. Button subclasses TextView, so buttons inside the area are
	 * recolored too, unless they are TextLinkButton.
	 */
	private void setViewGroupTextColor(View contents, int color) {
		if(contents instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)contents;
			int count = group.getChildCount();
			for(int i = 0; i < count; i++) {
				setViewGroupTextColor(group.getChildAt(i),color);
			}
		} else {
			if(contents instanceof TextLinkButton) {
				// link buttons keep their own color
			} else {
				if(contents instanceof TextView) {
					TextView textView = (TextView)contents;
					textView.setTextColor(color);
				}
			}
		}
	}
	
	/**
	 * The public signature with a View parameter is the shape a layout's android:onClick handler
	 * needs.
	 */
	public void onPoweredByClicked(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(appInfo.getInfoUrl())));
	}
	
	public void onAppInfoClick(View v) {
		startActivity(new Intent(this,InfoActivity.class));
	}
	
}
