/*
 * Applies a computed GlobalBadgeData to a mixed list of view items, setting a badge only on the
 * items that implement BadgeContainer.
 */
package com.selnoza.util;

import java.util.List;

public class BadgeUtils {
	public interface BadgeContainer {
		String getBadgeId();
		void setBadge(String badge);
	}

	/**
	 * Gives every BadgeContainer in items the badge of its id; other elements are skipped.
	 */
	public static void setBadge(List<?> items, GlobalBadgeData data) {
		for (Object item : items) {
			if (item instanceof BadgeContainer) {
				BadgeContainer container = (BadgeContainer) item;
				// The badge passed is null when the id has nothing new or has no badge data.
				container.setBadge(data.getBadge(container.getBadgeId()));
			}
		}
	}
}
