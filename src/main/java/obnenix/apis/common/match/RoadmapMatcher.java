package obnenix.apis.common.match;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Tree;

/**
 * Contract for matching a roadmap Tree against an Audit.
 */
public interface RoadmapMatcher {
	
	/**
	 * Matches a roadmap to the input Audit
	 * @param inputRoadmap
	 * @param inputAudit
	 */
	public void match(Tree inputRoadmap, Audit inputAudit);
	
}
