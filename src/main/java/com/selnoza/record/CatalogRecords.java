/*
 * Groups catalog items under category strings, so each entry holds one category name and its array
 * of items.
 */
package com.selnoza.record;

public class CatalogRecords {
	public Entry entry[];

	public class Entry {
		public class Items {
			public Integer id;
			public String title;
			public String description;
			public String pub_date;
			public String price;
			public String imageURL;
			public String squareURL;
			public String thumbnailURL;
			public Integer catalog_category_id;
		}

		public String category;
		public Items items[];
	}
}
