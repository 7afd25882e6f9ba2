/*
 * Draws one account row, 50 high, over a faint background. The row shows the account key as a name
 * label, an optional caption above the name for the device account, and an optional delete icon on
 * the right that acts as the edit control. A transparent image covering the whole row reports
 * onSelect, and the icon reports onEdit. Both callbacks pass the account last given to setAccount,
 * and nothing is reported while no listener is set. While the row is pressed, its background
 * brightens from whiteFaint15 to whiteFaint25.
 */
package se.nornevan.software.trafficbuilder.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountEntry;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.PressableButton;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;

/**
 * Account item
 */
public class AccountItem extends PressableButton {

  /**
   * Sets both the row height and the side of the square edit button.
   */
  private final static float ITEM_HEIGHT = 50f;
  private final ScalableLabel nameLabel;
  private final IconTextButton editButton;
  private final Actor selectButton;
  private final ScalableLabel deviceLabel;

  /**
   * Null until setAccount is called, so a click before that passes null to the listener.
   */
  private AccountEntry account;
  private final Actor background =
      new Image(
          Theme.getInstance().whiteRegion);

  private AccountItemListener listener;

  public AccountItem(float width, boolean current, boolean enableEdit) {
    // Same colour as showReleased, so the row starts in its released look.
    background.setColor(Theme.whiteFaint15);

    // Added first, so it is drawn behind every other child.
    this.addActor(background);

    // current only decides whether the caption exists; layoutChildren branches on deviceLabel
    // being null.
    if (current) {
      deviceLabel = new ScalableLabel("NA", Theme.getInstance().labelTiny);
      GameUtils.applyDefaultFlags(deviceLabel);
      deviceLabel.setText("("+ Strings.get("set_deviceAcc")+")");
      addActor(deviceLabel);
    } else {
      deviceLabel = null;
    }

    nameLabel = new ScalableLabel("NA", Theme.getInstance().labelSmall);
    GameUtils.applyDefaultFlags(nameLabel);
    addActor(nameLabel);


    // transparent actor covering the whole item, catches clicks for selection
    selectButton = new Image();
    selectButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (listener != null)
          listener.onSelect(account);
      }
    });
    // Added after the labels so it sits above them and catches clicks over them; the edit button
    // is added later still, so it takes clicks before this image does.
    addActor(selectButton);

    if (enableEdit) {
      editButton =
          new IconTextButton(Theme.getInstance().iconDelete, null);
      editButton.setSize(ITEM_HEIGHT, ITEM_HEIGHT);
      editButton.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          if (listener != null)
            listener.onEdit(account);
        }
      });
      addActor(editButton);
    } else {
      editButton = null;
    }

    invalidateLayout();
    // The row is 10 narrower than the given width; for example, 400 gives 390 by 50.
    setSize(width - 10f, ITEM_HEIGHT);

  }


  @Override
  public void layoutChildren() {
    super.layoutChildren();

    // These two children follow the row's current size on every layout.
    selectButton.setSize(getWidth(), getHeight());
    background.setSize(getWidth(), getHeight());

    if (deviceLabel == null) {
      // With no caption, the name is centred vertically and then raised 5. For example, a height
      // of 50 and a label height of 20 give y = 5 + 15 = 20.
      nameLabel.setPosition(5f, 5f + ((getHeight() - nameLabel.getHeight()) / 2f));
    } else {
      // With a caption, the name is centred and lowered 2, and the caption sits 5 above it. For
      // example, 15 - 2 = 13 for the name and 13 + 20 + 5 = 38 for the caption.
      nameLabel.setPosition(5f, ((getHeight() - nameLabel.getHeight()) / 2f) - 2f);
      deviceLabel.setPosition(nameLabel.getX(), nameLabel.getY() + nameLabel.getHeight() + 5f);
    }

    if (editButton == null) {
      nameLabel.setWidth(getWidth() - nameLabel.getX() - 5f);
    } else {
      // The edit button sits flush right, and the name ends at the button's left edge. For
      // example, width 390 and a 50-wide button put the button at x 340 and make the name 340 - 5
      // = 335 wide.
      editButton.setPosition(getWidth() - editButton.getWidth(), 0f);
      nameLabel.setWidth(editButton.getX() - nameLabel.getX());
    }

    if (deviceLabel != null)
      deviceLabel.setWidth(nameLabel.getWidth());

    // Recomputed on every layout, so the label's maximum width always matches the width just
    // assigned.
    nameLabel.setMaxWidth(nameLabel.getWidth());
  }

  @Override
  protected void showPressed() {
    background.setColor(Theme.whiteFaint25);
  }

  @Override
  protected void showReleased() {
    background.setColor(Theme.whiteFaint15);
  }

  public void setAccount(AccountEntry account) {
    this.account = account;
    // account must not be null; its key becomes the displayed name.
    nameLabel.setText(account.getKey());
  }

  public void setListener(AccountItemListener listener) {
    this.listener = listener;
  }

  /**
   * Both callbacks are empty defaults, so a subclass overrides only the ones it needs.
   */
  public abstract static class AccountItemListener {
    public void onSelect(AccountEntry account) {

    }

    public void onEdit(AccountEntry account) {

    }
  }

}
