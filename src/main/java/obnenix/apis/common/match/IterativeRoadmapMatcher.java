/*
 * Composite matcher that runs each configured RoadmapMatcher in list order against the same
 * roadmap and audit, so each one sees the changes made by those before it.
 */
package obnenix.apis.common.match;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.Assert;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Tree;

public class IterativeRoadmapMatcher extends AbstractRoadmapMatcher {
	
	private List<RoadmapMatcher> roadmapMatchers = new ArrayList<RoadmapMatcher>();

	@Override
	protected void doMatch(Tree roadmap, Audit audit) {
		// An empty list fails here with an IllegalArgumentException rather than silently matching
		// nothing.
		Assert.notEmpty(this.roadmapMatchers, "configure at least one RoadmapMatcher for the IterativeRoadmapMatcher" +
			" - none are currently configured");
		
		for (RoadmapMatcher m : this.roadmapMatchers) {
			if (logger.isDebugEnabled())
				logger.debug("iterating RoadmapMatchers...about to invoke " + m.getClass().getName());
			
			// Each delegate goes through its own match, so its null checks and logging apply too.
			m.match(roadmap, audit);
			
			if (logger.isDebugEnabled())
				logger.debug("iterating RoadmapMatchers...finished invoking " + m.getClass().getName());
		}
	}
	
	public void setRoadmapMatchers(List<RoadmapMatcher> roadmapMatchers) {
		this.roadmapMatchers = roadmapMatchers;
	}

}
