/*
 * Holds one page of status objects along with paging metadata; hasNext reports whether the meta
 * block carries a link to a further page.
 */
package com.selnoza.record;

import java.util.Date;

public class TwitterUserRecords {
	public Meta meta;

	public static class Status {
		public String profile_image_url;
		public String screen_name;
		public String content;
		public String id;
		public String agoTime;
		public Date pub_date;
	}

	public static class Meta {
		public Integer limit;
		public String next;
		public Integer offset;
		public String previous;
		public Integer total_count;
	}
	
	public TwitterUserRecords.Status objects[];
		
	public boolean hasNext() {
		// True only when next is neither null nor empty; a null meta throws NullPointerException.
		return meta.next != null && !"".equals(meta.next);
	}
}
