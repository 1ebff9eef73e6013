/*
 * Describes one notice: its number, text, button labels, link, and a sticky flag.
 */
package com.selnoza.record;

public class IssueRecords {
	public String issue_no;
	public String title;
	public String message;
	public String ok_button;
	public String cancel_button;
	public String link;
	public Boolean sticky;
}
