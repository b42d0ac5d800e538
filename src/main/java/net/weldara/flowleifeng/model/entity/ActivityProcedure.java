package net.weldara.flowleifeng.model.entity;

/**
 * One step of an activity: its text and picture.
 */
public class ActivityProcedure {

	/**
	 * Read-only here: the class offers getters but no setters.
	 */
	private String Content;
	private String PicUrl;

	public String getContent() {
		return Content;
	}

	public String getPicUrl() {
		return PicUrl;
	}

}
