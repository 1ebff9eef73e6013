/*
 * Loads slider entries through a SliderRequest into a SlideAnimateView and makes each slide open
 * the screen its entry names. reload remembers the view and starts the request on a thread, with
 * this object as the callback. setData stops and empties the view, adds one content item per entry
 * with a ComponentStarter as its action, restarts the view and notifies the optional listener. A
 * failure only prints the stack trace.
 */
package com.selnoza.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.component.AlbumActivity;
import com.selnoza.component.AlbumContainerActivity;
import com.selnoza.component.BoardActivity;
import com.selnoza.component.BoardContainerActivity;
import com.selnoza.component.CatalogActivity;
import com.selnoza.component.CatalogContainerActivity;
import com.selnoza.component.DPCatalogActivity;
import com.selnoza.component.GuestBookActivity;
import com.selnoza.component.LinkActivity;
import com.selnoza.component.YoutubeActivity;
import com.selnoza.record.SliderRecords;
import com.selnoza.request.Requestable;
import com.selnoza.request.SliderRequest;

/**
 * SlideAnimateView에 일반적인 Slider정보를 불러오는 SliderReloader. 
 *
 */
public class NormalSlideAnimateViewReloader extends SlideAnimateViewReloader implements Requestable{
	private TLNavigator navigator;
	private SlideAnimateView view;
	
	/**
	 * Tag passed to the request and checked in setData to recognise its reply.
	 */
	private static final int TAG_RELOAD = 0;
	private boolean isAppzone;
	private OnDataLoadedListener listener;
	
	/**
	 * NormalSlideAnimateViewReloader 생성자
	 * 
	 * @param context
	 */
	public NormalSlideAnimateViewReloader(Context context) {
		super(context);
		
		navigator = TLNavigator.getInstance();
		
		// Read once here; it decides which catalog screen ComponentStarter opens.
		isAppzone = context.getResources().getBoolean(R.bool.appzone);
	}
	
	/* (non-Javadoc)
	 * @see com.selnoza.widget.SlideAnimateViewReloader#reload(com.selnoza.widget.SlideAnimateView)
	 */
	@Override
	public void reload(SlideAnimateView view) {
		// setData draws into this view, so reload must run before any reply arrives.
		this.view = view;
		
		SliderRequest request = new SliderRequest(getContext());
		request.runThread(this, TAG_RELOAD);
	}

	/* (non-Javadoc)
	 * @see com.selnoza.request.Requestable#setException(int, java.lang.Exception)
	 */
	@Override
	public void setException(final int tag, final Exception e) {
		e.printStackTrace();
	}
	
	public interface OnDataLoadedListener {
		public void onDataLoaded(SliderRecords data);
	}

	/* (non-Javadoc)
	 * @see com.selnoza.request.Requestable#setData(int, java.lang.Object)
	 */
	@Override
	public void setData(final int tag, final Object data) {
		// The view is stopped and cleared before the tag is checked, so a reply with any other tag
		// leaves it empty and stopped.
		view.stop();
		
		view.clearContent();
		
		if (tag == TAG_RELOAD) {
			SliderRecords sr = (SliderRecords) data;
			
			for (SliderRecords.Entry entry : sr.entry) {
				view.addContent(entry.content, new ComponentStarter(entry));
			}
			
			view.start();
			
			if (listener != null)
				listener.onDataLoaded(sr);
		}
	}
	
	public void setOnDataLoadedListener(OnDataLoadedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 각각의 Entry 아이템에 붙는 ComponentStarter. Entry의 componentName을 참조해 실행시켜야할 Intent를
	 * 실행시킨다.  
	 *
	 */
	public class ComponentStarter implements Runnable {
		
		private SliderRecords.Entry entry;
		
		public ComponentStarter(SliderRecords.Entry entry) {
			this.entry = entry;
		}
		
		@Override
		public void run() {
			// Outer is an optional container activity and inner is the screen for the entry. An
			// unmatched or null component name leaves both null, so nothing is started.
			Class<?> outerCls = null;
			Class<?> innerCls = null;
			
			// check if component type is youtube
			if(TextUtils.equals(entry.getComponentName(), "youtube")) {
				innerCls = YoutubeActivity.class;
			} 
			
			// check if component type is board
			else if(TextUtils.equals(entry.getComponentName(), "board")) {
				outerCls = BoardContainerActivity.class;
				innerCls = BoardActivity.class;
			} 
			
			// check if component type is catalog
			else if(TextUtils.equals(entry.getComponentName(), "catalog")) {
				outerCls = CatalogContainerActivity.class;
				
				// Catalog entries open DPCatalogActivity when the appzone resource flag is true,
				// otherwise CatalogActivity.
				if(isAppzone)
					innerCls = DPCatalogActivity.class;
				else
					innerCls = CatalogActivity.class;
			} 
			
			// check if component type is album
			else if(TextUtils.equals(entry.getComponentName(), "album")) {
				outerCls = AlbumContainerActivity.class;
				innerCls = AlbumActivity.class;
			} 
			
			// check if component type is guestbook
			else if(TextUtils.equals(entry.getComponentName(), "guestbook")) {
				innerCls = GuestBookActivity.class;
			} 
			
			else if(TextUtils.equals(entry.getComponentName(), "link")) {
				innerCls = LinkActivity.class;
			}
			
			Intent outerIntent = null;
			Intent innerIntent = null;
			
			if(outerCls != null) {
				outerIntent = new Intent(getContext(), outerCls);
				outerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			}
			
			if(innerCls != null) {
				innerIntent = new Intent(getContext(), innerCls);
				innerIntent.putExtra("TLActivity.extra_item_id", entry.getItemId());
				innerIntent.putExtra("TLActivity.extra_category_id", entry.getCategoryId());
				innerIntent.putExtra("TLActivity.extra_move_to_item", true);
			}
			
			// The container starts first, with no animation, and then the inner screen. For a
			// board entry, BoardContainerActivity opens, then BoardActivity with the entry's item
			// and category ids and move-to-item set to true.
			if(outerIntent != null) {
				getContext().startActivity(outerIntent);
			}
			
			if(innerIntent != null) {
				getContext().startActivity(innerIntent);
			}
		}
		
	}

}
