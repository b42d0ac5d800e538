/*
 * Has the same shape as ClientActivityEntity: the inherited UserId plus StartRow and PageRow ints
 * that read 0 until set.
 */
package net.weldara.flowleifeng.model.entity;

public class ClientNotifyEntity extends BaseEntity {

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
