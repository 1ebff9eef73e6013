/*
 * Three-tab poll browser that sorts PollItem objects by status into in-progress, waiting and done
 * PollListView lists. The constructor inflates the layout, sets up the tab host, adds one tab per
 * list with a button as its indicator, and tints the tab bar and each tab with the theme's
 * navigation bar color. addItem sends each item to its list. clear, notifyDataSetChanged and both
 * setEmptyView overloads act on all three lists at once, so callers clear, add items and then
 * notify.
 */
package com.selnoza.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.selnoza.R;
import com.selnoza.adapter.item.PollItem;
import com.selnoza.configuration.Theme;
import com.selnoza.util.ButtonFactory;

public class PollListTabHost extends RelativeLayout {
	private final static String TAB_TAG_WAITING 	 = "PollListTabHost.waiting";
	private final static String TAB_TAG_INPROGRESS = "PollListTabHost.inprogress";
	private final static String TAB_TAG_DONE 	 = "PollListTabHost.done";
	
	private TLTabHost tabHost;
	private TabWidget tabWidget;
	private PollListView waitingList;
	private PollListView inProgressList;
	private PollListView doneList;
	
	private Button inProgressTab;
	private Button waitingTab;
	private Button doneTab;
	
	
	public PollListTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.poll_list_tabhost, this, true);
		
		inProgressList = (PollListView) findViewById(R.id.poll_tabhost_inprogress);
		waitingList = (PollListView) findViewById(R.id.poll_tabhost_waiting);
		doneList = (PollListView) findViewById(R.id.poll_tabhost_done);
		
		tabHost = (TLTabHost) findViewById(R.id.tabHost);
		// A TabHost found through findViewById needs setup before addTab.
		tabHost.setup();
		
		TabHost.TabSpec spec;
		
		// Tabs are added in the order in-progress, waiting, done, matching the left-rounded, rect
		// and right-rounded backgrounds from first to last.
		spec = tabHost.newTabSpec(TAB_TAG_INPROGRESS);
		inProgressTab = ButtonFactory.newButton(context, R.drawable.left_round_tab, R.string.poll_item_in_progress);
		spec.setIndicator(inProgressTab);
		inProgressTab.setTextColor(Color.WHITE);
		spec.setContent(R.id.poll_tabhost_inprogress);
		tabHost.addTab(spec);
		
		spec = tabHost.newTabSpec(TAB_TAG_WAITING);
		waitingTab = ButtonFactory.newButton(context, R.drawable.rect_tab, R.string.poll_item_waiting);
		spec.setIndicator(waitingTab);
		waitingTab.setTextColor(Color.WHITE);
		spec.setContent(R.id.poll_tabhost_waiting);
		tabHost.addTab(spec);
		
		spec = tabHost.newTabSpec(TAB_TAG_DONE);
		doneTab = ButtonFactory.newButton(context, R.drawable.right_round_tab, R.string.poll_item_done);
		spec.setIndicator(doneTab);
		doneTab.setTextColor(Color.WHITE);
		spec.setContent(R.id.poll_tabhost_done);
		tabHost.addTab(spec);
		
		// set tabwidget background color
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// MULTIPLY multiplies each background's colors by the theme tint, keeping the drawables'
		// shading while shifting their color.
		tabWidget.getBackground().setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.MULTIPLY);
		
		inProgressTab.getBackground().setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.MULTIPLY);
		waitingTab.getBackground().setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.MULTIPLY);
		doneTab.getBackground().setColorFilter(Theme.navigationBarTint, PorterDuff.Mode.MULTIPLY);
	}
	
	public void setEmptyView() {
		inProgressList.setEmptyView();
		waitingList.setEmptyView();
		doneList.setEmptyView();
	}
	
	public void setEmptyView(View view) {
		// The same view instance is handed to all three lists.
		inProgressList.setEmptyView(view);
		waitingList.setEmptyView(view);
		doneList.setEmptyView(view);
	}
	
	public void addItem(PollItem item){
		// A null status throws NullPointerException from the switch, and a status outside the
		// three cases adds nothing.
		switch (item.status) {
		case WAITING:
			waitingList.addItem(item);
			break;
		
		case INPROGRESS:
			inProgressList.addItem(item);
			break;
			
		case DONE:
			doneList.addItem(item);
			break;
		}
	}
	
	public void clear() {
		waitingList.clear();
		inProgressList.clear();
		doneList.clear();
	}
	
	public void notifyDataSetChanged(){
		waitingList.notifyDataSetChanged();
		inProgressList.notifyDataSetChanged();
		doneList.notifyDataSetChanged();
	}
}
