package se.nornevan.software.trafficbuilder.scenery;

import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.ui.tools.Selector;

/**
 * Editor handle that borrows render level and selection rules from its target element.
 */
public abstract class Wrapper extends Segment {
  @Override
  public int getRenderLevel() {
    return getTarget().getRenderLevel();
  }

  @Override
  public boolean acceptsSelection(Selector.Selection selection) {
    return getTarget().acceptsSelection(selection);
  }

  @Override
  public boolean isSelectable() {
    // Always selectable, regardless of the target's own flag.
    return true;
  }

  /** Dragged with the map's input handler, as the handle of its element. */
  @Override
  public boolean isMoveable() {
    return true;
  }

  public abstract Element getTarget();

  /** Moves the handle; callers follow with onMoved where the move must be passed on. */
  public void setPosition(float x, float y) {
    set(x, y);
  }

  public void setPosition(com.badlogic.gdx.math.Vector2 position) {
    set(position);
  }
}
