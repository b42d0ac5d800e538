/*
 * Wraps the banner list in a single Records field.
 */
package net.weldara.flowleifeng.model.entity;

import java.util.List;

/**
 * The banners to show.
 */
public class ServerAdvEntity {

	private List<Record> Records;

	public List<Record> getRecords() {
		return Records;
	}

}
