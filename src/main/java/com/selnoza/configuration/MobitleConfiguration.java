/*
 * Holds the app's configuration as a lazily created, process-wide singleton. It turns a
 * MobitleConfigurationRecords object into fields that callers can use directly: a parsed app type,
 * colour ints, a grid size, a reordered component list, per-component settings and child-app
 * entries. setRecords fills the instance from those records; until it runs, isLoaded is false and
 * most fields are null or zero. The Context-taking getters choose between loaded values and
 * bundled resources, using the showcase and appzone boolean resources. Components builds one
 * nested object for each component present in the records. Each of these starts from the shared
 * Component base, which turns fractional alphas into 0–255 integers, and every colour is produced
 * by TLUtility.getColor with an alpha argument.
 */
package com.selnoza.configuration;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.selnoza.R;
import com.selnoza.TLUtility;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Callers read and write the public fields directly. Nothing here locks after getInstance returns,
 * so setRecords and any readers share this one mutable object without synchronization.
 */
public class MobitleConfiguration {
	public static final String TAG = "NORTHWIND";
	/**
	 * Declared volatile so that a thread which sees a non-null reference in the unlocked first
	 * check of getInstance also sees the fully constructed object.
	 */
	private volatile static MobitleConfiguration configuration;
	
	/**
	 * Uses double-checked locking. The first null test skips the class lock once the instance
	 * exists. The second test, inside the lock, stops two threads that both saw null from each
	 * creating an instance. The object returned is empty until setRecords has run.
	 */
	public static MobitleConfiguration getInstance() {
		if(configuration == null) {
			synchronized (MobitleConfiguration.class) {
				if(configuration == null) {
					configuration = new MobitleConfiguration();
				}
			}
		}
		
		return configuration;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain the shared instance.
	 */
	private MobitleConfiguration(){
		
	}
	
	public enum AppType {
		NORMAL,
		FRANCHISE;
		
		/**
		 * Maps a numeric code to an AppType. 1 gives FRANCHISE, while null, 0 and any other value,
		 * such as 2 or -1, fall back to NORMAL, so an unexpected code never raises an error.
		 */
		public static AppType getAppType(Integer code) {
			AppType appType;
			
			// Checked before the switch because switching on a null Integer would unbox it and
			// throw a NullPointerException.
			if (code == null) {
				appType = NORMAL;
			} else {
				switch(code) {
				case 0:
					appType = NORMAL;
					break;
				case 1:
					appType = FRANCHISE;
					break;
				default:
					appType = NORMAL;
					break;
				}
			}
			
			return appType;
		}
	}
	
	/**
	 * The records object most recently passed to setRecords, kept next to the fields derived from
	 * it.
	 */
	public MobitleConfigurationRecords records;
	
	public String rootController;
	public AppType type;
	public String icon48;
	public String icon36;
	public String icon72;
	public String homeImageURL;
	public String commentFeedURL;
	public String commentPostURL;
	public String likeFeedURL;
	public String likePostURL;
	public CommentTheme commentTheme;
	public String[] componentsOrder;
	public Components components;
	/**
	 * grid_x and grid_y stay null unless theme.grid_xy holds exactly two comma-separated integers;
	 * see setRecords.
	 */
	public Integer grid_x;
	public Integer grid_y;
	public String getTokenURL;
	public String requestSecret;
	public String appId;
	public String splash640;
	public String splash480;
	public String bundleDisplayName;
	public int homeBgColor;
	/**
	 * Set to true by setRecords after the component and child data have been built; false on a
	 * fresh instance.
	 */
	public boolean isLoaded;
	/**
	 * Replaced only when the records list at least one child. An empty or null list leaves the
	 * previous value in place, which is null on a fresh instance.
	 */
	public ChildApps[] childs;
	public String phoneNumber;
	public String email;
	public boolean useEmail;
	public boolean usePhoneNumber;
	
	// appzone 전용 변수
	private String iconType; // fill or wrap
	
	/**
	 * Copies and converts everything from records into this instance. A null argument returns
	 * without touching any field. Each call overwrites the derived fields, but childs, grid_x and
	 * grid_y keep their earlier values when the new records do not supply them.
	 */
	public void setRecords(Context context, MobitleConfigurationRecords records) {
		if (records != null) {
			this.records = records;
		
			// Goes through getAppType so that a missing or unknown numeric type becomes NORMAL.
			this.type = AppType.getAppType(records.type);
			this.icon48 = records.icon48;
			this.icon36 = records.icon36;
			this.icon72 = records.icon72;
			this.commentFeedURL = records.commentFeedURL;
			this.commentPostURL = records.commentPostURL;
			this.likeFeedURL = records.likeFeedURL;
			this.likePostURL = records.likePostURL;
			
			this.iconType = records.icon_type;
			// A null or empty icon_type becomes "fill", which is the value getIconType returns in
			// appzone builds.
			this.iconType = TextUtils.isEmpty(this.iconType) ? "fill" : this.iconType;
			
			
			// A new CommentTheme is built on every call. records.theme must be non-null, because
			// every colour below reads from it. Note the mapping: usernameTextColor takes
			// theme.cellTextColor, cellTextColor takes cellTextColor2, and
			// moreButtonBackgroundColor reuses navigationBarTintColor. All of them use alpha 255
			// except selectionColor.
			this.commentTheme = new CommentTheme();
			this.commentTheme.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
			this.commentTheme.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
			this.commentTheme.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
			this.commentTheme.moreButtonBackgroundColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
			this.commentTheme.usernameTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
			this.commentTheme.cellTextColor = TLUtility.getColor(records.theme.cellTextColor2, 255);
			this.commentTheme.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, 255);
			this.commentTheme.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, 255);
			
			// Same tint source as the navigation bar, but with alpha argument 127 instead of 255;
			// the component classes below repeat this pattern for their selectionColor.
			this.commentTheme.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			
			// grid_xy is split on commas and used only when it gives exactly two parts: "3,4"
			// yields grid_x 3 and grid_y 4, while "3" or "3,4,5" leaves both fields unchanged.
			// Each part goes through the Integer(String) constructor. A non-numeric part, or one
			// with spaces such as "3, 4", therefore throws NumberFormatException and ends
			// setRecords partway through.
			if (records.theme.grid_xy != null) {
				String[] strings = records.theme.grid_xy.split(",");
			
				if (strings.length == 2) {
					this.grid_x = new Integer(strings[0]);
					this.grid_y = new Integer(strings[1]);
				}
			}
			
			this.getTokenURL = records.getTokenURL;
			this.requestSecret = records.requestSecret;
			this.homeImageURL = records.homeImageURL;
			this.appId = records.app_id;
			this.splash480 = records.splash480;
			this.splash640 = records.splash640;
			this.bundleDisplayName = records.bundleDisplayName;
			
			// When there is no "guestbook" entry, "account" entries are dropped. The new array is
			// one slot shorter if an exact "account" is present, and the loop copies every other
			// name in order, so ["home","account","map"] becomes ["home","map"]. When "guestbook"
			// is present, the records array is used as it is, including any "account" entry.
			// records.componentsOrder must be non-null, since Arrays.asList receives it directly.
			List<String> componentsOrderList = Arrays.asList(records.componentsOrder);
			if (componentsOrderList.contains("guestbook") == false) {
				int arrayLength;
				
				if (componentsOrderList.contains("account") == true) {
					arrayLength = componentsOrderList.size() -1;
				} else {
					arrayLength = componentsOrderList.size();
				}
				
				this.componentsOrder = new String[arrayLength];
				
				int i = 0;
				for (String s : componentsOrderList) {
					if (s.equalsIgnoreCase("account") == false) {
						this.componentsOrder[i] = s;
						i++;
					}
				}
			} else {
				// This assigns the same array object, so the reordering loop below also rewrites
				// records.componentsOrder in place.
				this.componentsOrder = records.componentsOrder;
			}
			
			// Moves "push" and then "readme" to the end and keeps the relative order of the other
			// names; remove drops only the first match. For example,
			// ["push","home","readme","map"] becomes ["home","map","push","readme"]. Because
			// readme is moved second, it ends up last whenever both are present.
			List<String> list = new ArrayList<String>(Arrays.asList(componentsOrder));
			if (list.contains("push") == true) {
				list.remove("push");
				list.add("push");
			}
			if (list.contains("readme") == true) {
				list.remove("readme");
				list.add("readme");
			}
			
			// Each move is a remove followed by an add, so the list keeps the length of
			// componentsOrder and writing back by index replaces every slot.
			for (int i = 0; i < list.size(); i++) {
				componentsOrder[i] = list.get(i);
			}
			this.rootController = records.rootController;
			// Components reads records.components without a check, so records.components must be
			// non-null by this point.
			this.components = new Components(records);
			// Each ChildAppRecords entry becomes one ChildApps. A null element in the array would
			// throw when the ChildApps constructor reads its fields.
			if (records.childs != null && records.childs.length != 0) {
				this.childs = new ChildApps[records.childs.length];
				for (int i = 0; i < records.childs.length; i++) {
					this.childs[i] = new ChildApps(records.childs[i]);
				}
			}
			
			// Set once the component and child data are built; the contact fields assigned after
			// this do not affect it.
			this.isLoaded = true;
			
			this.phoneNumber = records.tel;
			this.email = records.email;
			// use_info_email and use_info_tel are treated as nullable Booleans. Null reads as
			// false, which avoids a NullPointerException on unboxing.
			this.useEmail = records.use_info_email == null ? false : records.use_info_email;
			this.usePhoneNumber = records.use_info_tel == null ? false : records.use_info_tel;
		}
	}
	
	/**
	 * In showcase builds, the icon comes from the bytes that TLUtility.readFromFile returns for
	 * "app_icon", decoded into a BitmapDrawable; if no bytes come back, default_image is used.
	 * Other builds use the bundled icon drawable. The cast requires the stored object to be a byte
	 * array; any other type throws ClassCastException.
	 */
	public Drawable getAppIcon(Context context) {
		Drawable appIcon;
		
		if (context.getResources().getBoolean(R.bool.showcase) == true) {
			byte[] byteData = (byte[]) TLUtility.readFromFile(context, "app_icon");
			
			if (byteData != null) {
				appIcon = new BitmapDrawable(new ByteArrayInputStream(byteData));
			} else {
				appIcon = context.getResources().getDrawable(R.drawable.default_image);
			}
		} else {
			appIcon = context.getResources().getDrawable(R.drawable.icon);
		}
		
		return appIcon;
	}
	
	/**
	 * Showcase builds return the loaded bundleDisplayName, which is null before setRecords. Other
	 * builds ignore the loaded value and return the app_name string resource.
	 */
	public String getBundleDisplayName(Context context) {
		return context.getResources().getBoolean(R.bool.showcase) == true ? this.bundleDisplayName : context.getString(R.string.app_name);
	}
	
	/**
	 * Same split as getBundleDisplayName: showcase builds return the loaded appId, and every other
	 * build returns the app_id string resource.
	 */
	public String getAppId(Context context) {
		return context.getResources().getBoolean(R.bool.showcase) == true ? this.appId : context.getString(R.string.app_id);
	}
	
	/**
	 * When the loaded value is null or empty, falls back to the request_secret string resource and
	 * stores it in the field, so later calls skip the lookup. A later setRecords call replaces the
	 * stored value with records.requestSecret, even when that value is empty.
	 */
	public String getRequestSecret(Context context) {
		if (TextUtils.isEmpty(this.requestSecret) == true) {
			this.requestSecret = context.getString(R.string.request_secret);
		}
		
		return this.requestSecret;
	}
	
	/**
	 * Branches the opposite way from getAppIcon. Showcase builds use bundled splash drawables,
	 * choosing appzone_splash when the appzone flag is also set, while other builds read the bytes
	 * stored under "app_splash". There is no default drawable on that path, so this returns null
	 * when nothing is stored, and callers must handle null.
	 */
	public Drawable getAppSplash(Context context) {
		Drawable appSplash;
		
		if (context.getResources().getBoolean(R.bool.showcase) == true) {
			if (context.getResources().getBoolean(R.bool.appzone) == true) {
				appSplash = context.getResources().getDrawable(R.drawable.appzone_splash);
			} else {
				appSplash = context.getResources().getDrawable(R.drawable.splash);
			}
		} else {
			byte[] byteData = (byte[]) TLUtility.readFromFile(context, "app_splash");
			
			if (byteData != null) {
				appSplash = new BitmapDrawable(new ByteArrayInputStream(byteData));
			} else {
				appSplash = null;
			}
		}
		
		return appSplash; 
	}
	
	/**
	 * Appzone builds return the loaded iconType: "fill" unless the records gave another value, or
	 * null if setRecords has never run. Every other build gets "wrap".
	 */
	public String getIconType(Context context) {
		boolean appzone = context.getResources().getBoolean(R.bool.appzone);
		
		return appzone == true ? this.iconType : "wrap";
	}
	
	/**
	 * Reads the appzone boolean resource on each call; nothing is cached in this object.
	 */
	public boolean isAppzone(Context context) {
		return context.getResources().getBoolean(R.bool.appzone);
	}
	
	/**
	 * Appzone builds use the top-level homeImageURL. Other builds read the home component's
	 * backgroundUrl, which needs setRecords to have run with a home component; a null components
	 * or components.home throws NullPointerException.
	 */
	public String getHomeImageURL(Context context) {
		boolean appzone = context.getResources().getBoolean(R.bool.appzone);
		
		String homeImageUrl;
		
		if (appzone == true) {
			homeImageUrl = this.homeImageURL;
		} else {
			homeImageUrl = this.components.home.backgroundUrl;
		}
		
		return homeImageUrl;
	}
	
	/**
	 * The provider of this build (AppInfo.getProvider).
	 */
	public String getProviderName(Context context) {
		// Looked up through AppInfoFactory on every call rather than taken from the loaded
		// records.
		return AppInfoFactory.getAppInfo(context).getProvider();
	}
	
	/**
	 * Groups the per-component settings. Each field stays null unless its record exists, so
	 * callers must check for null before use. Most nested classes are inner classes and can only
	 * be created with an enclosing Components instance, as the constructor does; CatalogComponent
	 * and Component are static.
	 */
	public static class Components {
		public LinkComponent link;
		public TwitterComponent twitter;
		public CouponComponent coupon;
		public InfoComponent info;
		public MapComponent map;	
		public AccountComponent account;
		public AlbumComponent album;
		public BoardComponent board;
		public HomeComponent home;
		public CatalogComponent catalog;
		public ReadmeComponent readme;
		public ReservationComponent reservation;
		public GuestBookComponent guestbook;
		public MoreComponent more;
		public YoutubeComponent youtube;
		public RssComponent rss;
		public PushComponent push;
		public PunchComponent punch;
		public PollComponent poll;
		public InquiryComponent inquiry;
		
		/**
		 * Builds one object for each non-null entry in records.components. Each constructor
		 * receives the whole records object so it can combine its own component record with the
		 * shared theme. The info record produces two objects, info and readme, so readme exists
		 * exactly when info does. Whenever any component is built, records.theme must also be
		 * non-null.
		 */
		public Components(MobitleConfigurationRecords records) {
			if (records.components.link != null) {
				this.link = new LinkComponent(records);
			}
			
			if (records.components.album != null) {
				this.album = new AlbumComponent(records);
			}
			
			if (records.components.map != null) {
				this.map = new MapComponent(records);
			}
			
			if (records.components.account != null) {
				this.account = new AccountComponent(records);
			}
			
			if (records.components.catalog != null) {
				this.catalog = new CatalogComponent(records);
			}
			
			if (records.components.info != null) {
				this.info = new InfoComponent(records);
				this.readme = new ReadmeComponent(records);
			}
			
			if (records.components.board != null) {
				this.board = new BoardComponent(records);
			}
			
			if (records.components.home != null) {
				this.home = new HomeComponent(records);
			}
			
			if (records.components.reservation != null) {
				this.reservation = new ReservationComponent(records);
			}
			
			if (records.components.guestbook != null) {
				this.guestbook = new GuestBookComponent(records);
			}
			
			if (records.components.more != null) {
				this.more = new MoreComponent(records);
			}
			
			if (records.components.coupon != null) {
				this.coupon = new CouponComponent(records);
			}
			
			if (records.components.twitter != null) {
				this.twitter = new TwitterComponent(records);
			}
			
			if (records.components.youtube != null) {
				this.youtube = new YoutubeComponent(records);
			}
			
			if (records.components.rss != null) {
				this.rss = new RssComponent(records);
			}
			
			if (records.components.push != null) {
				this.push = new PushComponent(records);
			}
			
			if (records.components.punch != null) {
				this.punch = new PunchComponent(records);
			}
			
			if (records.components.poll != null) {
				this.poll = new PollComponent(records);
			}
			
			if (records.components.inquiry != null) {
				this.inquiry = new InquiryComponent(records);
			}
		}
		
		/**
		 * Copies only the common fields: title, icon background, background URL, the icon2 image
		 * as iconUrl, and the theme's navigation bar tint.
		 */
		public class InquiryComponent extends Component {

			public InquiryComponent(MobitleConfigurationRecords records) {
				super(records.components.inquiry);
				
				this.title = records.components.inquiry.title;
				this.iconBg = records.components.inquiry.icon_bg;
				this.backgroundUrl = records.components.inquiry.backgroundURL;
				this.iconUrl = records.components.inquiry.icon2;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
			}

		}
		
		/**
		 * Same common fields as InquiryComponent, read from the push record instead.
		 */
		public class PushComponent extends Component {

			public PushComponent(MobitleConfigurationRecords records) {
				super(records.components.push);
				
				this.title = records.components.push.title;
				this.iconBg = records.components.push.icon_bg;
				this.backgroundUrl = records.components.push.backgroundURL;
				this.iconUrl = records.components.push.icon2;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
			}
			
		}
		
		/**
		 * Adds the images, description and post URL of the punch record to the common fields; the
		 * count is kept private and read through getFullPunchCount.
		 */
		public class PunchComponent extends Component {
			public String mainImageURL;
			public String description;
			public String postURL;
			public String imageURL;
			public String emptyImageURL;
			/**
			 * Stored as 0 when the record has no count. The build-specific default is applied only
			 * when it is read through getFullPunchCount.
			 */
			private Integer fullPunchCount;
			
			public PunchComponent(MobitleConfigurationRecords records) {
				super(records.components.punch);
				
				this.title = records.components.punch.title;
				this.iconBg = records.components.punch.icon_bg;
				this.backgroundUrl = records.components.punch.backgroundURL;
				this.iconUrl = records.components.punch.icon2;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.mainImageURL = records.components.punch.mainImageURL;
				this.description = records.components.punch.description;
				this.postURL = records.components.punch.postURL;
				this.imageURL = records.components.punch.imageURL;
				this.emptyImageURL = records.components.punch.emptyImageURL;
				this.fullPunchCount = records.components.punch.fullPunchCount == null ? 0 : records.components.punch.fullPunchCount;
			}
			
			/**
			 * Appzone builds return the stored count unchanged, 0 included; other builds turn 0
			 * into 10. So a stored 0 gives 0 under appzone and 10 otherwise, while a stored 8
			 * gives 8 in both.
			 */
			public int getFullPunchCount(Context context) {
				return context.getResources().getBoolean(R.bool.appzone) == true ? this.fullPunchCount : this.fullPunchCount == 0 ? 10 : this.fullPunchCount;
			}
		}
		
		/**
		 * List settings for a feed. Colours come from the shared theme, but both cell backgrounds
		 * take their alpha from this component's own backgroundAlpha times 255, truncated: 0.5
		 * gives 127 and 1.0 gives 255.
		 */
		public class RssComponent extends Component {
			public String feedUrl;
			public int mainBackgroundColor;
			public int cellTextColor;
			public int cellTextColor2;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int cellSeparatorColor;
			public int selectionColor;
			
			
			public RssComponent(MobitleConfigurationRecords records) {
				super(records.components.rss);
				
				this.iconUrl = records.components.rss.icon2;
				this.iconBg = records.components.rss.icon_bg;
				this.title = records.components.rss.title;
				this.feedUrl = records.components.rss.feedURL;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.rss.backgroundURL;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int) (records.components.rss.backgroundAlpha*255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int) (records.components.rss.backgroundAlpha*255));
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
		}
		
		/**
		 * Same colour set as RssComponent, plus contentTextColor from the theme and the record's
		 * comment flag.
		 */
		public class YoutubeComponent extends Component {
			public String feedUrl, bottomFeedUrl;
			public int mainBackgroundColor;
			public int cellTextColor;
			public int cellTextColor2;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int cellSeparatorColor;
			public int contentTextColor;
			public int selectionColor;
			public boolean comment;
			
			public YoutubeComponent(MobitleConfigurationRecords records) {
				super(records.components.youtube);
				
				this.iconUrl = records.components.youtube.icon2;
				this.iconBg = records.components.youtube.icon_bg;
				this.title = records.components.youtube.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.youtube.backgroundURL;
				this.comment = records.components.youtube.comment;
				this.feedUrl = records.components.youtube.feedURL;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int) (records.components.youtube.backgroundAlpha*255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int) (records.components.youtube.backgroundAlpha*255));
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.contentTextColor = TLUtility.getColor(records.theme.contentTextColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
			
		}
		
		/**
		 * bubbleBackgroundColor uses alpha argument 178 while the bubble text uses 255, and
		 * selectionColor uses 127. There are no cell colours and no background-alpha scaling here.
		 */
		public class TwitterComponent extends Component {
			public String twitterId;
			public String feedURL;
			public String mentionFeedURL;
			public int mainBackgroundColor;
			public int bubbleBackgroundColor;
			public int bubbleTextColor;
			public int selectionColor;
			
			public TwitterComponent(MobitleConfigurationRecords records) {
				super(records.components.twitter);
				
				this.iconUrl = records.components.twitter.icon2;
				this.iconBg = records.components.twitter.icon_bg;
				this.title = records.components.twitter.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.twitter.backgroundURL;
				this.twitterId = records.components.twitter.twitter_id;
				this.feedURL = records.components.twitter.feedURL;
				this.mentionFeedURL = records.components.twitter.mentionFeedURL;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.bubbleBackgroundColor = TLUtility.getColor(records.theme.bubbleBackgroundColor, 178);
				this.bubbleTextColor = TLUtility.getColor(records.theme.bubbleTextColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
		}
		
		/**
		 * Same colour set as RssComponent, with its own feed URL and this component's own
		 * backgroundAlpha for the two cell backgrounds.
		 */
		public class CouponComponent extends Component {
			public String feedUrl;
			public int mainBackgroundColor;
			public int cellTextColor;
			public int cellTextColor2;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int cellSeparatorColor;
			public int selectionColor;
			
			public CouponComponent(MobitleConfigurationRecords records) {
				super(records.components.coupon);
				
				this.iconUrl = records.components.coupon.icon2;
				this.iconBg = records.components.coupon.icon_bg;
				this.title = records.components.coupon.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.coupon.backgroundURL;
				this.feedUrl = records.components.coupon.feedURL;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int) (records.components.coupon.backgroundAlpha*255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int) (records.components.coupon.backgroundAlpha*255));
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
		}
		
		/**
		 * Built from the info record rather than a readme record, so it shares info's name and
		 * alpha values through the base constructor. The title is fixed to "READ ME" and only
		 * iconBg is copied, which leaves iconUrl and backgroundUrl null.
		 */
		public class ReadmeComponent extends Component {

			public ReadmeComponent(MobitleConfigurationRecords records) {
				super(records.components.info);
				
				this.title = "READ ME";
				this.iconBg = records.components.info.icon_bg;
			}
			
		}
		
		/**
		 * Like RssComponent's colours, but with a single cellTextColor and no feed URL; the cell
		 * background alphas come from the more record's backgroundAlpha.
		 */
		public class MoreComponent extends Component {
			public int mainBackgroundColor;
			public int cellTextColor;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int cellSeparatorColor;
			public int selectionColor;
			
			public MoreComponent(MobitleConfigurationRecords records) {
				super(records.components.more);
				
				this.iconUrl = records.components.more.icon2;
				this.title = records.components.more.title;
				this.iconBg = records.components.more.icon_bg;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.more.backgroundURL;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int) (records.components.more.backgroundAlpha*255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int) (records.components.more.backgroundAlpha*255));
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
			
		}
		
		/**
		 * Combines two text colours with the bubble colours used by TwitterComponent (alpha
		 * argument 178), plus the feed, bottom feed and post URLs. The cell background colours are
		 * not set by this constructor.
		 */
		public class GuestBookComponent extends Component {
			public String feedUrl;
			public String bottomFeedUrl;
			public String postUrl;
			public int mainBackgroundColor;
			public int bubbleBackgroundColor;
			public int bubbleTextColor;
			public int cellTextColor;
			public int cellTextColor2;
			public int selectionColor;
			public boolean comment;
			
			public GuestBookComponent(MobitleConfigurationRecords records) {
				super(records.components.guestbook);
				
				this.comment = records.components.guestbook.comment;
				this.iconBg = records.components.guestbook.icon_bg;
				this.iconUrl = records.components.guestbook.icon2;
				this.title = records.components.guestbook.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.guestbook.backgroundURL;
				this.feedUrl = records.components.guestbook.feedURL;
				this.comment = records.components.guestbook.comment;
				this.bottomFeedUrl = records.components.guestbook.bottomFeedURL;
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);
				this.postUrl = records.components.guestbook.postURL;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.bubbleBackgroundColor = TLUtility.getColor(records.theme.bubbleBackgroundColor, 178);
				this.bubbleTextColor = TLUtility.getColor(records.theme.bubbleTextColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
		}
		
		/**
		 * Carries only the common icon, title and tint fields plus postUrl; backgroundUrl stays
		 * null.
		 */
		public class ReservationComponent extends Component {
			public String postUrl;
			
			public ReservationComponent(MobitleConfigurationRecords records) {
				super(records.components.reservation);
				
				this.iconUrl = records.components.reservation.icon2;
				this.iconBg = records.components.reservation.icon_bg;
				this.title = records.components.reservation.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.postUrl = records.components.reservation.postURL;
			}
		}
		
		/**
		 * The menu background is the only colour here whose alpha comes from the theme rather than
		 * the component record: theme.menuBackgroundColorAlpha times 255, truncated, so 0.5 gives
		 * 127. Its backgroundUrl is what getHomeImageURL returns in non-appzone builds.
		 */
		public class HomeComponent extends Component {
			public String feedUrl;
			public int mainBackgroundColor;
			public int menuBackgroundColor;
			public int menuBorderColor;
			public int menuTextColor;
			public int slideBackgroundColor;
			public int slideTextColor;
			public int selectionColor;
			
			public HomeComponent(MobitleConfigurationRecords records) {
				super(records.components.home);
				
				this.iconUrl = records.components.home.icon2;
				this.iconBg = records.components.home.icon_bg;
				this.title = records.components.home.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.home.backgroundURL;
				this.feedUrl = records.components.home.feedURL;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.menuBackgroundColor = TLUtility.getColor(records.theme.menuBackgroundColor, (int) (records.theme.menuBackgroundColorAlpha*255));
				this.menuBorderColor = TLUtility.getColor(records.theme.menuBorderColor, 255);
				this.menuTextColor = TLUtility.getColor(records.theme.menuTextColor, 255);
				this.slideBackgroundColor = TLUtility.getColor(records.theme.slideBackgroundColor, 255);
				this.slideTextColor = TLUtility.getColor(records.theme.slideTextColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
		}
		
		/**
		 * Holds only the common icon, title and tint fields and a main background colour; there is
		 * no background URL or feed.
		 */
		public class AccountComponent extends Component {
			public int mainBackgroundColor;

			public AccountComponent(MobitleConfigurationRecords records) {
				super(records.components.account);
				
				this.iconUrl = records.components.account.icon2;
				this.iconBg = records.components.account.icon_bg;
				this.title = records.components.account.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
			}
		}
		
		public class MapComponent extends Component {
			/**
			 * Coordinates in millionths of a degree. Both stay 0 unless latlng parses as exactly
			 * two numbers.
			 */
			public int latitudeE6;
			public int longitudeE6;
			public String feedUrl;
			public String address;
		
			public MapComponent(MobitleConfigurationRecords records) {
				super(records.components.map);
			
				this.iconUrl = records.components.map.icon2;
				this.iconBg = records.components.map.icon_bg;
				this.title = records.components.map.title;
				this.address = records.components.map.address;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
			
				// latlng has the form "lat,lng". Each part is parsed as a float, multiplied by
				// 10^6 and truncated toward zero, so "37.5,127.25" gives 37500000 and 127250000. A
				// string that does not split into exactly two parts leaves both values at 0, and a
				// non-numeric part throws NumberFormatException. A float keeps about seven
				// significant digits, so the last micro-degree digits can differ from the text.
				if (records.components.map.latlng != null) {
					String[] strings = records.components.map.latlng.split(",");
				
					if (strings.length == 2) {
						this.latitudeE6 = (int) (Float.parseFloat(strings[0]) * Math.pow(10, 6));
						this.longitudeE6 = (int) (Float.parseFloat(strings[1]) * Math.pow(10, 6));
					}
				}
			
				this.feedUrl = records.components.map.feedURL;
			}
		}
		
		/**
		 * Same shape as RssComponent but with a single cellTextColor; the cell background alphas
		 * come from the link record's backgroundAlpha.
		 */
		public class LinkComponent extends Component {
			public String feedUrl;
			public int mainBackgroundColor;
			public int cellTextColor;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int cellSeparatorColor;
			public int selectionColor;
			
			public LinkComponent(MobitleConfigurationRecords records) {
				super(records.components.link);
				
				this.iconUrl = records.components.link.icon2;
				this.iconBg = records.components.link.icon_bg;
				this.title = records.components.link.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.link.backgroundURL;
				this.feedUrl = records.components.link.feedURL;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int) (records.components.link.backgroundAlpha*255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int) (records.components.link.backgroundAlpha*255));
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
		}
		
		public class InfoComponent extends Component {
			public String copyright;
			public String pubDate;
			public String description;
			public int mainBackgroundColor;
			public int contentTextColor;
			public int contentTextColor2;
			public int contentBorderColor;
			public int contentBackgroundColor;
			
			public InfoComponent(MobitleConfigurationRecords records) {
				super(records.components.info);
				this.iconUrl = records.components.info.icon2;
				this.iconBg = records.components.info.icon_bg;
				this.title = records.components.info.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.copyright = records.copyright;
				this.pubDate = records.pubDate;
				this.description = records.description;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.contentTextColor = TLUtility.getColor(records.theme.contentTextColor, 255);
				this.contentTextColor2 = TLUtility.getColor(records.theme.contentTextColor2, 255);
				this.contentBorderColor = TLUtility.getColor(records.theme.contentBorderColor, 255);
				this.contentBackgroundColor = TLUtility.getColor(records.theme.contentBackgroundColor, 255);
			}
		}
		
		/**
		 * Static, so it and its Category can be created without a Components instance. Category
		 * implements Serializable, so a single entry can be written with Java serialization.
		 */
		public static class CatalogComponent extends Component {
			public String feedUrl;
			public int mainBackgroundColor;
			public int cellTextColor;
			public int cellTextColor2;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int sectionedTextColor;
			public int sectionedBackgroundColor;
			public int cellSeparatorColor;
			public int contentBackgroundColor;
			public int contentTextColor;
			public int contentTextColor2;
			public int contentTextColor3;
			public int contentBorderColor;
			public int selectionColor;
			public ArrayList<Category> category;
			
			public CatalogComponent(MobitleConfigurationRecords records) {
				super(records.components.catalog);
				this.iconUrl = records.components.catalog.icon2;
				this.iconBg = records.components.catalog.icon_bg;
				this.title = records.components.catalog.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.catalog.backgroundURL;
				this.feedUrl = records.components.catalog.feedURL;
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int) (records.components.catalog.backgroundAlpha*255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int) (records.components.catalog.backgroundAlpha*255));
				this.sectionedTextColor = TLUtility.getColor(records.theme.sectionedTextColor, 255);
				this.sectionedBackgroundColor = TLUtility.getColor(records.theme.sectionedBackgroundColor, 255);
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.contentBackgroundColor = TLUtility.getColor(records.theme.contentBackgroundColor, 255);
				this.contentTextColor = TLUtility.getColor(records.theme.contentTextColor, 255);
				this.contentTextColor2 = TLUtility.getColor(records.theme.contentTextColor2, 255);
				this.contentTextColor3 = TLUtility.getColor(records.theme.contentTextColor3, 255);
				this.contentBorderColor = TLUtility.getColor(records.theme.contentBorderColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
				
				// category is assigned on every construction and is empty when the record has
				// none, so it is never null after the constructor runs.
				category = new ArrayList<CatalogComponent.Category>();
				if (records.components.catalog.category != null) {
					for (MobitleConfigurationRecords.MobitleComponentsRecords.CatalogComponent.Category record : records.components.catalog.category) {
						// The local variable named category shadows the field, which is why the
						// list has to be reached through this.category.
						Category category = new Category();
						category.categoryId = record.category_id;
						category.feedUrl = record.feedURL;
						category.bottomFeedUrl = record.bottomFeedURL;
						category.topFeedUrl = record.topFeedURL;
						category.title = record.title;
						category.imageUrl = record.imageURL;
						category.modified = record.modified;
						this.category.add(category);
					}
				}
			}
			
			public static class Category implements Serializable{
				/**
				 * Fixed so that serialized Category data stays readable while the class remains
				 * compatible.
				 */
				private static final long serialVersionUID = 1L;
				public Integer categoryId;
				public String feedUrl;
				public String bottomFeedUrl;
				public String topFeedUrl;
				public String title;
				public String imageUrl;
				public String modified;
			}
		}
		
		/**
		 * Each record category is copied field by field into a nested Category.
		 * records.components.board.category is read without a null check, so the board record must
		 * carry a category array, which may be empty.
		 */
		public class BoardComponent extends Component {
			public Category[] category;
			public int mainBackgroundColor;
			public int cellTextColor;
			public int cellTextColor2;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int cellSeparatorColor;
			public int selectionColor;
			public boolean comment;
			
			public BoardComponent(MobitleConfigurationRecords records) {
				super(records.components.board);
				this.iconUrl = records.components.board.icon2;
				this.iconBg = records.components.board.icon_bg;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.board.backgroundURL;
				this.title = records.components.board.title;
				this.comment = records.components.board.comment;
				this.category = new Category[records.components.board.category.length];
				
				for (int i = 0; i < this.category.length; i++) {
					this.category[i] = new Category();
					this.category[i].bottomFeedUrl = records.components.board.category[i].bottomFeedURL;
					this.category[i].feedUrl = records.components.board.category[i].feedURL;
					this.category[i].imageURL = records.components.board.category[i].imageURL;
					this.category[i].title = records.components.board.category[i].title;
					this.category[i].categoryId = records.components.board.category[i].category_id;
					this.category[i].modified = records.components.board.category[i].modified;
				}
				
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int) (records.components.board.backgroundAlpha*255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int) (records.components.board.backgroundAlpha*255));
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
			
			/**
			 * An inner class, so instances are created only through a BoardComponent, as the
			 * constructor does.
			 */
			public class Category {
				public int categoryId;
				public String feedUrl;
				public String bottomFeedUrl;
				public String title;
				public String imageURL;
				public String modified;
			}
		}
		
		/**
		 * Holds the poll URLs and one Category per record category. As with BoardComponent, the
		 * record's category array must be non-null.
		 */
		public class PollComponent extends Component {
			public String answerPostURL, choiceFeedURL, pollAuthURL;
			public Category[] category;
			
			public PollComponent(MobitleConfigurationRecords records) {
				super(records.components.poll);
				
				this.iconUrl = records.components.poll.icon2;
				this.iconBg = records.components.poll.icon_bg;
				this.backgroundUrl = records.components.poll.backgroundURL;
				this.title = records.components.poll.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.answerPostURL = records.components.poll.answerPostURL;
				this.choiceFeedURL = records.components.poll.choiceFeedURL;
				this.pollAuthURL = records.components.poll.pollAuthURL;
				this.category = new Category[records.components.poll.category.length];
				
				for (int i = 0; i < this.category.length; i++) {
					this.category[i] = new Category();
					this.category[i].category_id = records.components.poll.category[i].category_id;
					this.category[i].imageURL = records.components.poll.category[i].imageURL;
					this.category[i].feedURL = records.components.poll.category[i].feedURL;
					this.category[i].title = records.components.poll.category[i].title;
				}
			}
			
			public class Category {
				public int category_id;
				public String imageURL;
				public String feedURL;
				public String title;
			}
		}
		
		public class AlbumComponent extends Component {
			public Category[] category;
			public int mainBackgroundColor;
			public int cellTextColor;
			public int cellTextColor2;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int cellSeparatorColor;
			public int selectionColor;
			public boolean comment;
			
			public AlbumComponent (MobitleConfigurationRecords records) {
				super(records.components.album);
				
				this.iconUrl = records.components.album.icon2;
				this.iconBg = records.components.album.icon_bg;
				this.title = records.components.album.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.album.backgroundURL;
				this.comment = records.components.album.comment;
				
				// A missing category array becomes an empty one, so the loop below runs zero times
				// and category is never null after construction.
				if (records.components.album.category == null) {
					this.category = new Category[0];
				} else {
					this.category = new Category[records.components.album.category.length];
				}
				
				this.comment = records.components.album.comment;
				
				for (int i = 0; i < this.category.length; i++) {
					this.category[i] = new Category();
					this.category[i].imageURL = records.components.album.category[i].imageURL;
					this.category[i].feedUrl = records.components.album.category[i].feedURL;
					this.category[i].title = records.components.album.category[i].title;
					this.category[i].modified = records.components.album.category[i].modified;
				}
				
				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int) (records.components.album.backgroundAlpha*255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int) (records.components.album.backgroundAlpha*255));
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
			
			public class Category {
				public String feedUrl;
				public String imageURL;
				public String modified;
				public String title;
			}
		}
		
		/**
		 * Common base for every component. Each subclass passes its own component record, and this
		 * constructor fills only name and the two alpha values; the subclasses set everything
		 * else.
		 */
		public static class Component {
			public String name;
			public String iconUrl;
			public String iconBg;
			public String title;
			public int navigationBarTintColor;
			public String backgroundUrl;
			public int backgroundAlpha;
			public int iconBgAlpha;
			
			public Component(MobitleConfigurationRecords.MobitleComponentsRecords.Component component) {
				// Fractional alphas become 0–255 integers: null counts as 0, 0.5 gives 127
				// (truncated from 127.5), and 1.0 gives 255. The record passed in must itself be
				// non-null.
				this.backgroundAlpha = (int) ((component.backgroundAlpha == null? 0 : component.backgroundAlpha) * 255);
				this.iconBgAlpha = (int) ((component.icon_bg_alpha == null ? 0 : component.icon_bg_alpha) * 255);
				
				this.name = component.name;
			}
		}
	}
	
	/**
	 * A direct copy of one child app record. lat and lng are Integer fields, so they can hold
	 * null. As an inner class it needs a MobitleConfiguration instance, which setRecords provides.
	 */
	public class ChildApps {
		public String title;
		public String appId;
		public String icon72;
		public Integer lat;
		public Integer lng;
		
		public String requestSecret;
		
		public ChildApps(MobitleConfigurationRecords.ChildAppRecords records) {
			this.appId = records.app_id;
			this.icon72 = records.icon72;
			this.title = records.title;
			this.requestSecret = records.requestSecret;
			
			this.lat = records.lat;
			this.lng = records.lng;
		}
	}
	
	/**
	 * A colour set assembled in setRecords from the theme. Several field names do not match the
	 * theme keys they come from, so check the mapping in setRecords before changing one.
	 */
	public class CommentTheme {
		public int navigationBarTintColor;
		public int cellSeparatorColor;
		public int mainBackgroundColor;
		public int cellTextColor;
		public int moreButtonBackgroundColor;
		public int usernameTextColor;
		public int selectionColor;
		public int cellBackgroundColor;
		public int cellBackgroundColor2;
	}
}
