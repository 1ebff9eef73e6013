/*
 * Holds slider entries along with per-section badge strings. Each entry splits its url on "/"
 * once, caches the parts in urlParts, and reads the component, item and category from fixed
 * positions in those parts.
 */
package com.selnoza.record;

public class SliderRecords {
	public class Badge {
		public String album;
		public String guestbook;
		public String board;
		public String youtube;
		public String link;
		public String catalog;
	}
	
	public class Entry {
		public String url;
		public String content;
		/**
		 * A cache filled lazily by the getters below; once it is set, later changes to url are
		 * ignored. A null url throws NullPointerException on the first getter call.
		 */
		public String[] urlParts;
		
		/**
		 * For the url "x/y/z/w", the parts are [x, y, z, w], so the component is "z"; with fewer
		 * than three parts the result is null.
		 */
		public String getComponentName() {
			if (urlParts == null) {
				urlParts = url.split("/");
			}
			String component = null;
			if (urlParts.length > 2) {
				component = urlParts[2];
			}
			return component;
		}
		
		/**
		 * The fifth part is used when present and the fourth otherwise, so for "x/y/z/w" the item
		 * id is "w"; with three or fewer parts the result is null.
		 */
		public String getItemId() {
			if (urlParts == null) {
				urlParts = url.split("/");
			}
			String itemId = null;
			if (urlParts.length > 4) {
				itemId = urlParts[4];
			} else if (urlParts.length > 3) {
				itemId = urlParts[3];
			}
			return itemId;
		}
		
		/**
		 * For "x/y/z/w" this returns "w", the same slot that getItemId falls back to; split drops
		 * trailing empty parts, so a trailing "/" does not add a slot.
		 */
		public String getCategoryId() {
			if (urlParts == null) {
				urlParts = url.split("/");
			}
			String categoryId = null;
			if (urlParts.length > 3) {
				categoryId = urlParts[3];
			}
			return categoryId;
		}
	}

	public Entry entry[];
	public Badge badge;
}
