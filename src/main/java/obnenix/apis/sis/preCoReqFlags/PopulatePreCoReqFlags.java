/*
 * Runnable that asks a RoadmapService to populate one Roadmap with PreCoReq flags and then marks
 * itself complete. Another thread can poll isComplete to learn that the work has ended, whether or
 * not it succeeded.
 */
package obnenix.apis.sis.preCoReqFlags;

import org.apache.log4j.Logger;

import obnenix.DefaultDCPService;
import obnenix.apis.common.Roadmap;
import obnenix.roadmap.RoadmapService;

public class PopulatePreCoReqFlags implements Runnable {
	private static final Logger logger = Logger.getLogger(DefaultDCPService.class);
	/**
	 * Volatile so that other threads calling isComplete see the write made by the thread running
	 * run.
	 */
	private volatile boolean complete = false;
    private RoadmapService roadmapService;
    private Roadmap roadmap;

    public PopulatePreCoReqFlags(RoadmapService roadmapService, Roadmap roadmap) {
        this.roadmapService = roadmapService;
        this.roadmap = roadmap;
    }
	public void run() {
		if (logger.isDebugEnabled()) {
            logger.debug("Populating the following roadmap with PreCoReqFlags: " + roadmap);
        }

        // The size check and the service call are both inside the try. Any exception, such as a
        // NullPointerException from a null root, is printed and does not stop the flag below from
        // being set.
        try {
            if(roadmap.getRoot().getCourseDescendants().size() > 0)
                roadmapService.populateRoadMapWithPreCoReqFlags(roadmap);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Populatin the roadmap with PreCoReqFlags complete.");
        }

        setComplete(true);
		
	}
	public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

}
