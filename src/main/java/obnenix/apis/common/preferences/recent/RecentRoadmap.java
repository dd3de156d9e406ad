package obnenix.apis.common.preferences.recent;

import java.io.Serializable;

import obnenix.apis.common.Plan;

/**
 * Records that a student (the owner) looked at a roadmap with a plan; a higher id is more
 * recent.
 */
public class RecentRoadmap implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String ownerId;
	private Long roadmapId;
	private Plan plan;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public Long getRoadmapId() {
		return roadmapId;
	}

	public void setRoadmapId(Long roadmapId) {
		this.roadmapId = roadmapId;
	}

	public Plan getPlan() {
		return plan;
	}

	public void setPlan(Plan plan) {
		this.plan = plan;
	}
}
