/*
 * Serializable bean that pairs a marker value with a replacement value and tags them with a type
 * and a catalog year. No method here applies the replacement; the class only carries the values.
 */
package obnenix.apis.common;

import java.io.Serializable;

/**
 * A marker of a tree: a value, its replacement, its type and its catalog year.
 */
public class Marker implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Long, so the id stays null until it is set.
	 */
	private Long id;
	private String markerValue;
	private String replacementValue;
	private String type;
	/**
	 * Kept as a string, with no format check.
	 */
	private String catalogYear;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMarkerValue() {
		return markerValue;
	}

	public void setMarkerValue(String markerValue) {
		this.markerValue = markerValue;
	}

	public String getReplacementValue() {
		return replacementValue;
	}

	public void setReplacementValue(String replacementValue) {
		this.replacementValue = replacementValue;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCatalogYear() {
		return catalogYear;
	}

	public void setCatalogYear(String catalogYear) {
		this.catalogYear = catalogYear;
	}
}
