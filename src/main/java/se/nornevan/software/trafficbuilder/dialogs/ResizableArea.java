package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class ResizableArea extends ListPanel
{
  private final com.badlogic.gdx.f.a.a.b area;

  public ResizableArea()
  {
    f(false);
    area = new com.badlogic.gdx.f.a.a.b();
    b(area);
  }

  @Override
  public void onResize(float width, float height, float scale)
  {
    super.onResize(width, height, scale);

    // The area is positioned after c(width, height), so it reads k() and l() as they are after
    // that call.
    c(width, height);
    area.a(0, 0);
    area.c(k(), l());
  }
}
