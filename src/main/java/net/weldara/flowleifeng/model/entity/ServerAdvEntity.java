package net.weldara.flowleifeng.model.entity;

import java.util.List;

/**
 * One page of banners: Records holds this page only, and TotalCount counts all of them.
 */
public class ServerAdvEntity {

	private long TotalCount;
	private List<Record> Records;

	public long getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(long totalCount) {
		TotalCount = totalCount;
	}

	public List<Record> getRecords() {
		return Records;
	}

	public void setRecords(List<Record> records) {
		Records = records;
	}

}
