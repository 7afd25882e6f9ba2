package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.f.a.a.c;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.expandable.ItemGroup;

public class TitleBar extends ItemGroup
{
  private final GroupItem titleLabel = createItem(null);
  private final c nameLabel;

  public TitleBar()
  {
    super(false);

    d(titleLabel);
    nameLabel = new c("NA", Theme.getInstance().labelSmall);
    nameLabel.a(10, 10);
    nameLabel.d(300);
    titleLabel.b(nameLabel);

    // This size reads nameLabel.k() after d(300), so configure the label before this line.
    titleLabel.c(nameLabel.k()+20, 10);

    setChildren(titleLabel);
    invalidate();
  }

  @Override
  public void onResize(float width, float height, float scale)
  {
    // keep the bar at the right edge
    a(width - k(), 0);
  }
}
