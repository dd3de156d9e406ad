/*
 * Template for roadmap matching: the final match method logs, rejects a null roadmap or audit, and
 * then calls doMatch, which each subclass supplies.
 */
package obnenix.apis.common.match;

import org.apache.log4j.Logger;
import org.springframework.util.Assert;

import obnenix.apis.common.Audit;
import obnenix.apis.common.Tree;

public abstract class AbstractRoadmapMatcher implements RoadmapMatcher {

	protected Logger logger = Logger.getLogger(getClass());

	@Override
	public final void match(Tree roadmap, Audit audit) {
		if (logger.isDebugEnabled()) {
			logger.debug("start: match process using " + this.getClass().getName());
			logger.debug("using roadmap [" + roadmap + "]");
			logger.debug("using audit [" + audit + "]");
		}

		// The asserts run after the debug logging, so null arguments still show up in the log
		// before the IllegalArgumentException.
		Assert.notNull(roadmap, "roadmap must not be null");
		Assert.notNull(audit, "audit must not be null");

		doMatch(roadmap, audit);

		if (logger.isDebugEnabled()) {
			logger.debug("end: match process using " + this.getClass().getName());
			logger.debug("used roadmap [" + roadmap + "]");
			logger.debug("used audit [" + audit + "]");
		}
	}

	protected abstract void doMatch(Tree roadmap, Audit audit);

}
