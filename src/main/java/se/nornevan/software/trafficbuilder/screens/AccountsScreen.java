/*
 * Shows the account list as a vertical panel. From top to bottom it holds a title, a caption with
 * a label under it, a non-editable item with a device caption for the current account, a flow row
 * of other account items, and an add button. Every item shares one internal listener that forwards
 * select and edit to the screen's AccountsListener. showAccounts fills the current item and
 * rebuilds the flow row on each call. The add button reports onAdd.
 */
package se.nornevan.software.trafficbuilder.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountEntry;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LabeledButton;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**
 * Screen that lists all current accounts
  */
public class AccountsScreen extends ListPanel {

  /**
   * Created as a field initializer, so it exists before the constructor builds the current item.
   * It reads the listener field at click time, so a listener set later still receives the events.
   */
  private final AccountItem.AccountItemListener itemListener = new AccountItem.AccountItemListener() {

    @Override
    public void onSelect(AccountEntry account) {
      if (listener != null)
        listener.onSelect(account);
    }

    @Override
    public void onEdit(AccountEntry account) {
      if (listener != null)
        listener.onEdit(account);
    }
  };

  private final ScalableLabel currentLabel;
  private final AccountItem currentAccountItem;
  private final FlowRow accountList;
  private final LabeledButton addButton;
  private AccountsListener listener;

  public AccountsScreen() {
    super(true);

    final Label currentTitle = new Label("NA", Theme.getInstance().labelTiny);
    GameUtils.applyDefaultFlags(currentTitle);
    currentTitle.setText(Strings.get("set_current_acc")+":");
    // Widths are taken from the panel width at construction time, minus 10 for margins.
    currentTitle.setWidth(getWidth()-10f);

    currentLabel = new ScalableLabel("NA", Theme.getInstance().labelTiny);
    currentLabel.setWidth(getWidth() - 10f);
    currentLabel.setMaxWidth(currentLabel.getWidth());
    GameUtils.applyDefaultFlags(currentLabel);

    // The current item gets the device caption and no edit button.
    currentAccountItem = new AccountItem(getWidth(), true, false);
    currentAccountItem.setListener(itemListener);

    addButton = new LabeledButton(Theme.getInstance().iconAdd,
                                  Strings.get("set_add_acc"));
    addButton.setSize(getWidth() - 10f, 50f);
    addButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (listener != null)
          listener.onAdd();
      }
    });

    addLabeledRow(Strings.get("set_accounts"));
    addSpacer(10f);
    addCenteredRow(currentTitle);
    addDefaultSpacer();
    addCenteredRow(currentLabel);
    addDefaultSpacer();
    addCenteredRow(currentAccountItem);
    addDefaultSpacer();
    // The returned container is what showAccounts refills on each call.
    accountList = addFlowRow();
    addDefaultSpacer();
    addCenteredRow(addButton);
    addDefaultSpacer();

    updateLayout();
  }

   @Override
  public void onResize(float width, float height, float centerY) {
    super.onResize(width, height, centerY);

    centerIn(width, height, centerY);
  }

  /**
   * Show current account and list of previous accounts.
   *
   * Optionally one of the accounts can be set non-editable.
   */
  public void showAccounts(AccountEntry current, List<AccountEntry> accounts,
                           AccountEntry trash) {
    // current must not be null, because setAccount reads its key.
    currentAccountItem.setAccount(current);

    // Fresh items are built on every call; an empty list gives an empty array, which clears the
    // row.
    AccountItem[] items = new AccountItem[accounts.size()];
    for (int i=0; i<items.length; i++) {
      // Every account whose id differs from trash's id gets an edit button; the entry with the
      // same id as trash gets none. For example, with trash id 2, the items for accounts 1 and 3
      // are editable and the item for 2 is not.
      boolean enableEdit = trash.getAccountId() != accounts.get(i).getAccountId();
      AccountItem item = new AccountItem(getWidth(), false, enableEdit);
      item.setAccount(accounts.get(i));
      item.setListener(itemListener);

      items[i] = item;
    }

    // The label under the caption shows the key of the entry passed as trash.
    currentLabel.setText(trash.getKey());
    // The previous items are replaced as a whole, not merged with the new ones.
    accountList.replaceItems(items);
  }

  public void setListener(AccountsListener listener) {
    this.listener = listener;
  }

  /**
   * All callbacks are empty defaults.
   */
  public static abstract class AccountsListener {
    public void onAdd() {
    }

    public void onEdit(AccountEntry account) {
    }

    public void onSelect(AccountEntry account) {
    }
  }

}
