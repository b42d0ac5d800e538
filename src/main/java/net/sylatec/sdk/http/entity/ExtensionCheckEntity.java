/*
 * Adds four String fields to the inherited MobileId; startRow and pageRow stay Strings, so nothing
 * here parses or checks them.
 */
package net.sylatec.sdk.http.entity;

public class ExtensionCheckEntity extends BaseEntity {

	private String cCode;
	private String uid;
	private String startRow;
	private String pageRow;

	/**
	 * Accessor names keep the field's spelling: getcCode, not getCCode.
	 */
	public String getcCode() {
		return cCode;
	}

	public void setcCode(String cCode) {
		this.cCode = cCode;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getStartRow() {
		return startRow;
	}

	public void setStartRow(String startRow) {
		this.startRow = startRow;
	}

	public String getPageRow() {
		return pageRow;
	}

	public void setPageRow(String pageRow) {
		this.pageRow = pageRow;
	}

}
