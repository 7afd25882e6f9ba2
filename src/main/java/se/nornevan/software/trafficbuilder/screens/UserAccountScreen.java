/*
 * Panel for one account, with a toggle to use it, a name field, a button to connect a password,
 * and a delete button. showUser stores the account and user that onUse later passes on, so it must
 * run before the toggle is clicked. Editing the name opens a platform text input; on confirm, the
 * new name goes into the field and is reported through onNameChanged. Delete is disabled while the
 * account is the current or the active one.
 */
package se.nornevan.software.trafficbuilder.screens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountEntry;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LabeledButton;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class UserAccountScreen extends ListPanel {

  /**
   * Created at field initialization, so the constructor can size the field and attach its
   * listener.
   */
  private final HoverHintButton nameField = new HoverHintButton("NA");
  private final IconTextButton useButton;
  private final LabeledButton passwordButton;
  private UserAccountListener listener;
  private final LabeledButton deleteButton;

  private AccountEntry account;
  private User user;

  public UserAccountScreen() {
    nameField.setSize(290f, 50f);
    nameField.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        ErrorReporter.getInstance().getView().showTextInput(new Input.TextInputListener() {
          @Override
          public void input(String input) {
            // Runs only on confirm; canceling leaves the shown name unchanged.
            nameField.setText(input);
            if (listener != null)
              listener.onNameChanged(input);
          }

          @Override
          public void canceled() {
          }
        }, Strings.get("set_username"), nameField.getText(), "", 191);
      }
    });

    useButton = createIconButton(Theme.getInstance().iconCheck,
                                 Strings.get("set_use_acc"), true, false);
    useButton.setWidth(getWidth());
    useButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // The first click on an unselected toggle selects it, disables delete because the account
        // is now in use, and reports onUse. With no listener set, this branch is skipped and no
        // callback is made.
        if (!useButton.isSelected() && listener != null) {
          useButton.setSelected(true);
          deleteButton.setEnabled(false);
          listener.onUse(account, user);
        } else {
          // Selection is set again here, so a click never leaves the toggle unselected.
          useButton.setSelected(true);
        }
      }
    });

    passwordButton = new LabeledButton(Theme.getInstance().iconPassword,
                                       Strings.get("set_connect_psw"));
    passwordButton.setSize(getWidth() - 10f, 50f);
    passwordButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (listener != null)
          listener.onConnect();
      }
    });

    deleteButton = new LabeledButton(Theme.getInstance().iconDelete,
                                     Strings.get("mm_delete"));
    deleteButton.setSize(getWidth() - 10f, 50f);
    deleteButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (listener != null)
          listener.onDelete();
      }
    });

    addLabeledRow(Strings.get("set_account"));
    addCenteredRow(useButton);
    addDefaultSpacer();
    addRow(nameField);
    addDefaultSpacer();
    // The password and delete buttons share one row.
    addRow(passwordButton, deleteButton);
    addDefaultSpacer();

    updateLayout();
  }

  @Override
  public void onResize(float width, float height, float centerY) {
    super.onResize(width, height, centerY);

    centerIn(width, height, centerY);
  }

  public void showUser(AccountEntry account, User user, AccountEntry active,
                       AccountEntry current) {
    this.user = user;
    this.account = account;

    // user must not be null.
    nameField.setText(user.getName());
    // The toggle starts selected only when this account is the active one.
    useButton.setSelected(account.getAccountId() == active.getAccountId());

    nameField.refresh();

    // For example, with account id 3, current id 3 and active id 5, the account is in use and
    // delete is disabled.
    boolean inUse =
        account.getAccountId() == current.getAccountId() ||
        account.getAccountId() == active.getAccountId();
    deleteButton.setEnabled(!inUse);
  }

  public void setListener(UserAccountListener listener) {
    this.listener = listener;
  }

  public static abstract class UserAccountListener {
    public void onDelete() {
    }

    public void onNameChanged(String input) {
    }

    public void onUse(AccountEntry account, User user) {
    }

    public void onConnect() {
    }
  }

  /**
   * Returns the same field instance that the panel lays out.
   */
  public HoverHintButton getNameField() {
    return nameField;
  }
}
