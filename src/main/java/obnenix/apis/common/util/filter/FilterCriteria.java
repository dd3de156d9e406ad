package obnenix.apis.common.util.filter;

/**
 * An oject filtering gate, applied with all the FilterCriteria are passed in a FilterCollection.
 */
public interface FilterCriteria {

    /**
     * This method defines if this criteria can pass for any given object.
     * @param object An object.
     * @return boolean return true if this object passes the criteria, false otherwise.
     */
    public boolean passes(Object object);

}
