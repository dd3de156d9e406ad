package obnenix.apis.common;

import java.io.Serializable;

/**
 * A display status of a node, such as "plannedComplete", with its tool tip text.
 */
public class Status implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String toolTipText;

	public Status(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getToolTipText() {
		return toolTipText;
	}

	public void setToolTipText(String toolTipText) {
		this.toolTipText = toolTipText;
	}

	@Override
	public String toString() {
		return toolTipText == null ? name : name + " (" + toolTipText + ")";
	}
}
