/*
 * Plain data holder for an app's configuration, made of public fields grouped into nested records
 * for child apps, components and theme. It has no parsing logic; callers fill the fields and read
 * them directly. Boxed types such as Integer, Float and Boolean can be null when a value is
 * missing, while primitive fields default to false or 0. The inner classes are non-static, so
 * creating one needs an enclosing instance. isError is the only method.
 */
package com.selnoza.configuration;

import android.text.TextUtils;

public class MobitleConfigurationRecords {
    public String app_id;

    public String getTokenURL;

    public String bundleDisplayName;


    /**
     * One icon URL per size, named by the pixel size in the suffix.
     */
    public String icon36,icon48,icon57,icon72,icon114;

    public String splash320,splash480,splash640,homeImageURL;

    public String description;
    public String tel;
    public String email;
    public String copyright;

    public Integer type;

    public String commentFeedURL;
    public String commentPostURL;

    public String likeFeedURL;
    public String likePostURL;

    public String pubDate;


    /**
     * error messages
     */
    public String error;

    public String icon_type;
    public String rootController;
    /**
     * Each entry is a non-static ChildAppRecords, so it needs an enclosing
     * MobitleConfigurationRecords instance to exist.
     */
    public ChildAppRecords[] childs;

    /**
     * Boolean rather than boolean, so null (no value) can be told apart from an explicit false.
     */
    public Boolean use_info_tel;
    public Boolean use_info_email;

    public String requestSecret;
    
    
    
    /**
     * Only holds the ordering as given; nothing in this class checks it against the component
     * fields below.
     */
    public String[] componentsOrder;

    public MobitleThemeRecords theme;
    public MobitleComponentsRecords components;

    public class ChildAppRecords {
        public String app_id;
        public String title;
        public String icon72;
        /**
         * Coordinates are whole Integers here and may be null.
         */
        public Integer lat;
        public Integer lng;
        public String requestSecret;
    }

    public class MobitleComponentsRecords {
        /**
         * Fields shared by every component kind that extends it: feed, title, background and icon
         * settings.
         */
        public class Component {
            public String name;
            public String feedURL;
            public String title;

            public String backgroundURL;
            public String backgroundURL2;
            public Float backgroundAlpha;

            public String icon1;
            public String icon2;
            public String icon_bg;
            public Float icon_bg_alpha;

            public String headerImageURL;
        }

        public class BoardComponent extends Component {
            public boolean comment;
            public Category[] category;

            /**
             * Each nested Category is its own type, so board, album, poll and catalog categories
             * are not interchangeable.
             */
            public class Category {
                public String title;
                public String imageURL;
                public String modified;
                public String feedURL;
                public String bottomFeedURL;
                public int category_id;
            }
        }

        public class AlbumComponent extends Component {
            public boolean comment;
            public Category[] category;
            public class Category {
                public String title;
                public String imageURL;
                public String modified;
                public String feedURL;
            }
        }

        public class CommentComponent {
        }

        public class InquiryComponent extends Component {
        }

        public class PushComponent extends Component {

        }

        /**
         * feedURL here hides Component.feedURL. Through a Component reference the inherited field
         * is read, which is a separate value.
         */
        public class MapComponent extends Component {
            public String feedURL;
            public String latlng;
            public String address;
        }

        /**
         * feedURL here also hides Component.feedURL. mentionFeedURL and twitter_id exist only on
         * this type.
         */
        public class TwitterComponent extends Component {
            public String feedURL;
            public String mentionFeedURL;
            public String twitter_id;
        }

        /**
         * Inherits BoardComponent's categories and feed fields. Its comment field hides
         * BoardComponent.comment, so the two flags are separate values.
         */
        public class YoutubeComponent extends BoardComponent {
            public boolean comment;
        }

        public class PollComponent extends Component {
            public String pollAuthURL;
            public String choiceFeedURL;
            public String answerPostURL;
            public Category[] category;

            public class Category {
                public String title;
                public String feedURL;
                public String imageURL;
                public int category_id;
            }
        }

        public class PunchComponent extends Component {
            public String postURL;
            public String imageURL;
            public String emptyImageURL;
            public String mainImageURL;
            public String description;
            public Integer fullPunchCount;
        }

        public class ReservationComponent extends Component{
            public String postURL;
        }

        /**
         * Adds paging and comment settings to the postURL inherited from ReservationComponent.
         */
        public class GuestBookComponent extends ReservationComponent{
            public String bottomFeedURL;
            public boolean comment;
        }

        public class CatalogComponent extends Component {
            public Category[] category;
            public class Category {
                public String title;
                public String feedURL;
                public String imageURL;
                public String topFeedURL;
                public String bottomFeedURL;
                public String modified;
                public int category_id;
            }
        }

        /**
         * One field per component kind. Any field is null when that component is not present.
         */
        public Component link;
        public MapComponent map;
        public PunchComponent punch;
        public PushComponent push;
        public GuestBookComponent guestbook;
        public Component coupon;
        public Component info;
        public Component home;
        public Component account;
        public CatalogComponent catalog;
        public Component more;
        public Component rss;
        public ReservationComponent reservation;
        public InquiryComponent inquiry;
        public AlbumComponent album;
        public PollComponent poll;
        public BoardComponent board;
        public YoutubeComponent youtube;
        public TwitterComponent twitter;
    }

    /**
     * Colours are boxed Integers and alphas are boxed Floats, so each may be null when no value
     * was given.
     */
    public class MobitleThemeRecords {
        public String statusBarStyle;

        public String navigationImageURL;
        public Integer navigationBarTintColor;
        public Integer toolbarTintColor;

        public Integer slideBackgroundColor;
        public Float slideBackgroundColorAlpha;
        public Integer slideTextColor;

        public Integer menuBackgroundColor;
        public Float menuBackgroundColorAlpha;
        public Integer menuBorderColor;
        public Integer menuTextColor;


        public Integer bubbleTextColor;
        public Integer bubbleBackgroundColor;

        public Integer cellTextColor;
        public Integer cellTextColor2;
        public Integer cellBackgroundColor;
        public Integer cellBackgroundColor2;
        public Integer cellSeparatorColor;

        public Integer contentTextColor;
        public Integer contentTextColor2;
        public Integer contentTextColor3;
        public Integer contentBorderColor;
        public Integer contentBackgroundColor;

        public Integer sectionedBackgroundColor;
        public Integer sectionedTextColor;

        public Integer mainBackgroundColor;
        public Integer homeBgColor;
        public String grid_xy;
    }

    /**
     * True only when error holds at least one character; null and "" both count as no error.
     */
    public boolean isError() {
        return !TextUtils.isEmpty(error);
    }

}
