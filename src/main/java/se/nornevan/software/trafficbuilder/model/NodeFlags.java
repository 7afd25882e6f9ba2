/*
 * Declares get and set access to seven boolean node flags, covering visibility, enabled,
 * selection, hover, active, locked and highlight.
 */
package se.nornevan.software.trafficbuilder.model;

public interface NodeFlags {
	void setVisible2(boolean v);

	boolean isVisible2();

	void setEnabled(boolean e);

	boolean isEnabled();

	void setSelected(boolean s);

	boolean isSelected();

	void setHovered2(boolean h);

	boolean isHovered2();

	void setActive(boolean a);

	boolean isActive();

	void setLocked(boolean l);

	boolean isLocked();

	void setHighlighted(boolean h);

	boolean isHighlighted();
}
