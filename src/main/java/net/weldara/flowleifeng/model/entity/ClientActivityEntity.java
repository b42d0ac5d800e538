/*
 * Pairs the inherited UserId with two int fields, StartRow and PageRow, which read 0 when never
 * set.
 */
package net.weldara.flowleifeng.model.entity;

public class ClientActivityEntity extends BaseEntity {

	private int StartRow;
	private int PageRow;

	public int getStartRow() {
		return StartRow;
	}

	public void setStartRow(int startRow) {
		StartRow = startRow;
	}

	public int getPageRow() {
		return PageRow;
	}

	public void setPageRow(int pageRow) {
		PageRow = pageRow;
	}

}
