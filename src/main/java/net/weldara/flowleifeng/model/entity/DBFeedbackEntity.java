package net.weldara.flowleifeng.model.entity;

import net.sylatec.android.afinal.annotation.sqlite.Id;

/**
 * One stored feedback message. type 0 is the user's own, 1 the service's; isUpload and isWatch are
 * stored as 0/1, which the where-clauses test.
 */
public class DBFeedbackEntity {
	@Id
	private int _id;
	private String Content;
	private long CreateTime;
	private long EntryTime;
	private int type;
	/**
	 * These two flags have setters but no getters, so set them before the row is stored.
	 */
	private boolean isUpload;
	private boolean isWatch;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public long getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(long createTime) {
		CreateTime = createTime;
	}

	public long getEntryTime() {
		return EntryTime;
	}

	public void setEntryTime(long entryTime) {
		EntryTime = entryTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	public void setWatch(boolean isWatch) {
		this.isWatch = isWatch;
	}

}
