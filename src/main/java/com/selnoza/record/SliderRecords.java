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
		public String[] partialString;
		
		public String getComponentName() {
			if (partialString == null) {
				partialString = url.split("/");
			}
			String component = null;
			if (partialString.length > 2) {
				component = partialString[2];
			}
			return component;
		}
		
		public String getItemId() {
			if (partialString == null) {
				partialString = url.split("/");
			}
			String itemId = null;
			// The item id is the fifth part ("34"), else the fourth ("12").
			if (partialString.length > 4) {
				itemId = partialString[4];
			} else if (partialString.length > 3) {
				itemId = partialString[3];
			}
			return itemId;
		}
		
		public String getCategoryId() {
			if (partialString == null) {
				partialString = url.split("/");
			}
			String categoryId = null;
			if (partialString.length > 3) {
				categoryId = partialString[3];
			}
			return categoryId;
		}
	}

	public Entry entry[];
	public Badge badge;
}
