/*
 * Holds a Title, a Content string and a list of FeedbackInnerEntity messages. Each message has its
 * own content, entry time, creator type and creation time.
 */
package net.weldara.flowleifeng.model.entity;

import java.util.List;

public class ServerFeedbackEntity {

	private List<FeedbackInnerEntity> Opinions;
	private String Title;
	private String Content;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public List<FeedbackInnerEntity> getOpinions() {
		return Opinions;
	}

	public void setOpinions(List<FeedbackInnerEntity> opinions) {
		Opinions = opinions;
	}

	/**
	 * FeedbackInnerEntity is a non-static inner class, so each instance needs an enclosing
	 * ServerFeedbackEntity to be created with new.
	 */
	public class FeedbackInnerEntity {
		private String Content;
		private long EntryTime;

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		/**
		 * 0管理者,1用户本地创建,2用户网络创建
		 * 
		 **/
		private int CreatorType;
		/**
		 * CreateTime and EntryTime are two separate longs; both read 0 until set, and neither is
		 * filled from the other.
		 */
		private long CreateTime;

		public int getCreatorType() {
			return CreatorType;
		}

		public void setCreatorType(int creatorType) {
			CreatorType = creatorType;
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
	}

}
