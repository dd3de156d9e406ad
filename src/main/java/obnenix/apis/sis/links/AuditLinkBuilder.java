package obnenix.apis.sis.links;

import java.util.Map;

public interface AuditLinkBuilder {
    
    /**
     * Key names for entries in the map given to buildLink.
     */
    public static final String JOBID_KEY = "jobid";
    public static final String USERNAME_KEY = "username";
    public static final String AUDIT_STUNO_KEY = "stuno";
    public static final String DPROG_KEY = "dprog";
    public static final String CATLYT_KEY = "catlyt";

    /**
     * Fills in the link template with the passed in object map.
     *
     * @param objMap map containing information to be used to fill in link template
     * @return completed link
     */
    public String buildLink(Map objMap);
    
}
