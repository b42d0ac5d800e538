package net.weldara.flowleifeng.model.entity;

import net.sylatec.android.afinal.annotation.sqlite.Id;

/**
 * A notification from the server, stored as it comes; Id is the server's id (text) and _id the
 * local key. isWatch is stored as 0/1.
 */
public class DbMessageNotiEnitity {
	@Id
	private int _id;
	private String Id;
	private String Title;
	private String Content;
	private long CreateTime;
	private boolean isWatch;

	public String getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public long getCreateTime() {
		return CreateTime;
	}

	public void setWatch(boolean isWatch) {
		this.isWatch = isWatch;
	}

}
