/*
 * Groups session entries under an ID and name, with a timestamp, limit, count and note.
 * setSessions sets count to the list size, but setCount can overwrite it later, so count may
 * differ from the list size.
 */
package com.application.zomato.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionGroup implements Serializable {

	private int groupId;
	private String groupName;
	private ArrayList<SessionData> sessions;
	private long timestamp;
	private int limit;
	private int count;
	private String note;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public ArrayList<SessionData> getSessions() {
		return sessions;
	}

	/**
	 * Stores the list itself, not a copy; a null argument throws when size is read. Adding to the
	 * list later does not update count.
	 */
	public void setSessions(ArrayList<SessionData> sessions) {
		this.sessions = sessions;
		count = this.sessions.size();
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getLimit() {
		return limit;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}
}
