/*
 * The first-run panel, where the user picks a language and enters a username before confirming
 * with the OK button. Language choices and username entries go to an optional WelcomeListener. The
 * username is typed in a text-input view opened through ErrorReporter's view, and the result is
 * copied into the field. On resize the panel centres itself and keeps its language selector panel
 * in place.
 */
package se.nornevan.software.trafficbuilder.screens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.CaptionedBar;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.ui.widget.selector.ItemPicker;
import se.nornevan.software.trafficbuilder.ui.widget.selector.SelectorPanel;

public class WelcomeMenu extends ListPanel {

    private WelcomeListener listener;
    private final IconTextButton okButton;
    private final SelectorPanel selectorPanel = new SelectorPanel(this);
    private final Strings.Language[] languages;
    private final ItemPicker<Strings.Language> languageList;
    private final HoverHintButton usernameField;

    public WelcomeMenu() {
        super();

        // Unlike the dialogs, this button is created with its final text and the welcome icon, and
        // its last flag is true.
        okButton = addIconTextButton(Theme.getInstance().welcomeIcon, Strings.get("mm_welcomeOk"), true, true);
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if ( listener != null ) {
                    listener.onOk();
                }
            }
        });

        languages = Strings.getLanguages();
        // The picker is set up the same way as in SettingsMenu: a 290×50 list of all languages
        // whose drop-down uses this panel's SelectorPanel.
        languageList = new ItemPicker<>(50);
        languageList.setSize(290, 50);
        languageList.setOptions(languages);
        languageList.setSelectorPanel(selectorPanel);
        languageList.setSelectListener(new ItemPicker.ItemSelectListener<Strings.Language>() {
            @Override
            public void onItemSelected(Strings.Language value) {
                if ( listener != null ) {
                    listener.onLanguage(value);
                }
            }
        });

        usernameField = new HoverHintButton("NA");
        usernameField.setSize(290, 50);
        usernameField.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The input view is titled with the username prompt and pre-filled with the
                // field's current text.
                ErrorReporter.getInstance().getView().showTextInput(new Input.TextInputListener() {

                    @Override
                    public void input(String result) {
                        // The field shows the new name before the listener is told.
                        usernameField.setText(result);
                        listener.onUsername(result);
                    }

                    @Override
                    public void canceled() {
                    }
                }, Strings.get("set_username"), usernameField.getText(), "", 0b10111111);
            }
        });

        addLabeledRow(Strings.get("mm_welcome"));
        addSeparator();
        // Each caption bar created by addTextEntry goes through positionBar before the next row is
        // added.
        positionBar(addTextEntry(Strings.get("mm_welcomeMsg"), Theme.getInstance().labelSmall));

        addSpacer(10);
        // The language and username captions use the tiny label style, and each sits directly
        // above its control.
        positionBar(addTextEntry(Strings.decorate(Strings.get("set_language")), Theme.getInstance().labelTiny));
        addRow(languageList);

        addSpacer(10);
        positionBar(addTextEntry(Strings.decorate(Strings.get("set_username")), Theme.getInstance().labelTiny));
        addRow(usernameField);

        addSeparator();
        addRow(okButton);

        finishLayout();
    }

    private void positionBar(CaptionedBar bar) {
        GameUtils.absoluteX(bar.getLabel());
    }


    @Override
    public void onResize(float w, float h, float scale) {
        super.onResize(w, h, scale);
        // The selector panel is updated after centring so it follows the panel's new position.
        centerIn(w, h, scale);

        selectorPanel.updatePosition(w, h, scale);
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();

        // Detaches any open language drop-down before the layout is rebuilt.
        selectorPanel.detachPanel(null);
    }

    public void setLanguage(Strings.Language language) {
        languageList.selectValue(language);
    }

    public HoverHintButton getUsernameField() {
        // Returns the field itself, so callers can change it directly as well as through
        // setUsername.
        return usernameField;
    }

    public void setUsername(String username) {
        // Changes only the shown text; unlike a typed entry, it doesn't call onUsername.
        usernameField.setText(username);
    }

    public void setListener(WelcomeListener listener) {
        this.listener = listener;
    }

    /**
     * Listener interface
     */
    public interface WelcomeListener {

        void onOk();

        void onUsername(String value);

        void onLanguage(Strings.Language value);

    }

}
