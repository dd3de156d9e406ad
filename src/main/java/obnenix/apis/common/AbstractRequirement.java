package obnenix.apis.common;

/**
 * The values that requirements and subrequirements share: the most hours they may need, and
 * their "or", "or description" and "optional" settings ("true"/"false" strings).
 */
public abstract class AbstractRequirement extends Folder {

	private static final long serialVersionUID = 1L;

	private float maxHours;
	private String or;
	private String orDescription;
	private String optional;

	/**
	 * Keeps the hours within 0 and maxHours.
	 */
	public void enforceHourBounds() {
		if (getHours() < 0) {
			setHours(0);
		} else if (getHours() > maxHours) {
			setHours(maxHours);
		}
	}

	public float getMaxHours() {
		return maxHours;
	}

	public void setMaxHours(float maxHours) {
		this.maxHours = maxHours;
	}

	public String getOr() {
		return or;
	}

	public void setOr(String or) {
		this.or = or;
	}

	public String getOrDescription() {
		return orDescription;
	}

	public void setOrDescription(String orDescription) {
		this.orDescription = orDescription;
	}

	public String getOptional() {
		return optional;
	}

	public void setOptional(String optional) {
		this.optional = optional;
	}
}
