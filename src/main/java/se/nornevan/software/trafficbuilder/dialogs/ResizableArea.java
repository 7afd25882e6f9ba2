package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class ResizableArea extends ListPanel
{
  private final com.badlogic.gdx.scenes.scene2d.ui.Image area;

  public ResizableArea()
  {
    setLayoutEnabled(false);
    area = new com.badlogic.gdx.scenes.scene2d.ui.Image();
    addActor(area);
  }

  @Override
  public void onResize(float width, float height, float scale)
  {
    super.onResize(width, height, scale);

    // The area is positioned after setSize(width, height), so it reads getWidth() and getHeight() as they are after
    // that call.
    setSize(width, height);
    area.setPosition(0, 0);
    area.setSize(getWidth(), getHeight());
  }
}
