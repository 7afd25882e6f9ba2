package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.expandable.ItemGroup;

public class TitleBar extends ItemGroup
{
  private final GroupItem titleLabel = createItem(null);
  private final Label nameLabel;

  public TitleBar()
  {
    super(false);

    addActor(titleLabel);
    nameLabel = new Label("NA", Theme.getInstance().labelSmall);
    nameLabel.setPosition(10, 10);
    nameLabel.setWidth(300);
    titleLabel.addActor(nameLabel);

    // This size reads nameLabel.getWidth() after setWidth(300), so configure the label before this line.
    titleLabel.setSize(nameLabel.getWidth()+20, 10);

    setChildren(titleLabel);
    invalidateLayout();
  }

  @Override
  public void onResize(float width, float height, float scale)
  {
    // keep the bar at the right edge
    setPosition(width - getWidth(), 0);
  }
}
