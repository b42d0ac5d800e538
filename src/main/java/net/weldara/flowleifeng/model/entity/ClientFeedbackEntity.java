/*
 * Carries a list of OpinionEntity objects with the inherited UserId; the list stays null until
 * setOpinions is called.
 */
package net.weldara.flowleifeng.model.entity;

import java.util.List;

public class ClientFeedbackEntity extends BaseEntity {

	private List<OpinionEntity> Opinions;
	public List<OpinionEntity> getOpinions() {
		return Opinions;
	}

	public void setOpinions(List<OpinionEntity> opinions) {
		Opinions = opinions;
	}

}
