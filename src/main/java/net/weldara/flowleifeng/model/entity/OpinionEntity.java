package net.weldara.flowleifeng.model.entity;

/**
 * One feedback message as sent to the server.
 */
public class OpinionEntity {

	private String Content;
	/**
	 * Only setters: the object is built to be sent and is not read here.
	 */
	private long CreateTime;

	public void setContent(String content) {
		Content = content;
	}

	public void setCreateTime(long createTime) {
		CreateTime = createTime;
	}

}
