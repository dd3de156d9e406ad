package obnenix.apis.common.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.commons.lang.StringUtils;

/**
 * A class that parses and stores a list of name value definitions.
 */
public class NameValueDefinitions {

    /**
     * A LinkedHashMap keeps parse order. The first definition and the earliest name for a value
     * depend on that order.
     */
    private Map nameValueMap = new LinkedHashMap();
    private String token = ",";

	public String getFirstDefinition(){
		String result = null;
		try {
			// Returns the value, not the name, of the first entry. An empty map gives null.
			result = (String)((Map.Entry)nameValueMap.entrySet().iterator().next()).getValue();
		}
		catch(NoSuchElementException e){};
		return result;
	}

    /**
     * Parses a list of <code>definitions</code> into a map of name value pairs.
     *
     * @param definitions a list of string name value definition pairs.
     */
    public void setNameValuePairs(List definitions) {
        String element = null;
        String[] nameValuePair = null;
        Iterator iter = definitions.iterator();

        while (iter.hasNext()) {
            element = (String)iter.next();
            // StringUtils.split treats token as a set of separator characters and drops empty
            // parts. Each element needs at least two parts, and any beyond the second are ignored.
            // For example, "A , Apple" becomes "A" mapped to "Apple". A repeated name overwrites
            // the earlier value. setToken must be called before this method to take effect.
            nameValuePair = StringUtils.split(element, token);
            nameValuePair[0] = StringUtils.trim(nameValuePair[0]);
            nameValuePair[1] = StringUtils.trim(nameValuePair[1]);
            nameValueMap.put(nameValuePair[0], nameValuePair[1]);
        }
    }

    public String lookupValue(String name) {
        return (String)nameValueMap.get(name);
    }

    public String lookupName(String value) {
        String name = null;
        // A value that is not in the map skips the scan and returns null.
        if (nameValueMap.containsValue(value)) {
            Iterator iter = nameValueMap.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();

                if (StringUtils.equals(value, (String)entry.getValue())) {
                    name = (String)entry.getKey();
                    break;
                }
            }
        }
        return name;
    }

    @Override
    public String toString() {
        return "using token [" + token + "] with nameValueMap [" + getNameValueMap() + "]";
    }

    /**
     * @return the nameValueMap
     */
    public Map getNameValueMap() {
        // This returns the live map, so changes made by a caller affect lookups.
        return nameValueMap;
    }

    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }

}
