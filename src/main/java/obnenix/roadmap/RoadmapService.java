package obnenix.roadmap;

import obnenix.apis.common.Roadmap;

/**
 * Catalog facts shown on a roadmap.
 */
public interface RoadmapService {

	/**
	 * Flags each roadmap course that the catalog gives pre- or co-requisites.
	 */
	void populateRoadMapWithPreCoReqFlags(Roadmap roadmap);
}
