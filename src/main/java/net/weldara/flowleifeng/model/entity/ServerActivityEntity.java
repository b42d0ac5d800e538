/*
 * Pairs a long TotalCount with one list of ActivityRecord entries. The count is stored separately,
 * so it can differ from the list's size.
 */
package net.weldara.flowleifeng.model.entity;

import java.util.List;

public class ServerActivityEntity {

	private long TotalCount;
	private List<ActivityRecord> Records;

	public long getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(long totalCount) {
		TotalCount = totalCount;
	}

	public List<ActivityRecord> getRecords() {
		return Records;
	}

	public void setRecords(List<ActivityRecord> records) {
		Records = records;
	}

}
