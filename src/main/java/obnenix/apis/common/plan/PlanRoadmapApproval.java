/*
 * Serializable holder that pairs an approval record with a roadmap's name, id and default flag for
 * one approval or review entry; callers fill each field through its setter and read it back, while
 * isApproved derives a yes or no answer from the approval's status code.
 */
package obnenix.apis.common.plan;

import java.io.Serializable;

import obnenix.apis.common.Approval;

/**
 * A structure for gathering plan, roadmap, and approval information for the Approval/Review page.
 */
public class PlanRoadmapApproval implements Serializable {

    private static final long serialVersionUID = 3672623789941364160L;

    private Approval approval;
    private String roadmapName;
    private Long roadmapId;
    /**
     * Primitive flag, so it reads false until setDefaultRoadmap is called.
     */
    private boolean defaultRoadmap;


    public Approval getApproval() {
        return this.approval;
    }

    public void setApproval(Approval approval) {
        this.approval = approval;
    }

    public String getRoadmapName() {
        return this.roadmapName;
    }

    public void setRoadmapName(String roadmapName) {
        this.roadmapName = roadmapName;
    }

    public Long getRoadmapId() {
        return roadmapId;
    }

    public void setRoadmapId(Long roadmapId) {
        this.roadmapId = roadmapId;
    }

    /**
     * Returns false when no approval is set; otherwise true only when the status is exactly "A",
     * compared case-sensitively, so "a" counts as not approved.
     */
    public Boolean isApproved() {
        Boolean approved = new Boolean(false);

        if (approval != null) {
            if (approval.getApprovalStatus().equals("A"))
                approved = new Boolean(true);
        }
        return approved;
    }

    public boolean isDefaultRoadmap() {
        return this.defaultRoadmap;
    }

    public void setDefaultRoadmap(boolean defaultRoadmap) {
        this.defaultRoadmap = defaultRoadmap;
    }

}
