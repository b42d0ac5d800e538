/*
 * Pairs a long TotalCount with a list of DBBuyRecord entries; nothing here ties the count to the
 * list's size.
 */
package net.weldara.flowleifeng.model.entity;

import java.util.List;

public class ServerBuyRecordEntity {

	private long TotalCount;
	private List<DBBuyRecord> Records;

	public long getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(long totalCount) {
		TotalCount = totalCount;
	}

	public List<DBBuyRecord> getRecords() {
		return Records;
	}

	public void setRecords(List<DBBuyRecord> records) {
		Records = records;
	}

}
