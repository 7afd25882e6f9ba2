/*
 * A scrollable settings panel built from ListPanel rows. The audio, "only supported" and tutorial
 * toggles write straight to SoundManager or TrafficSettings. The UI scale, language, left-handed,
 * accounts, gameplay, notifications and command controls report through SettingsListener instead,
 * and the ad consent button opens the consent view. The toggle states are read back from the
 * singletons in beforeLayout. On resize the panel re-centres and moves the stepper to the stored
 * UI scale.
 */
package se.nornevan.software.trafficbuilder.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.sound.SoundManager;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LabeledButton;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.ui.widget.selector.ItemPicker;
import se.nornevan.software.trafficbuilder.ui.widget.selector.SelectorPanel;
import se.nornevan.software.trafficbuilder.widgets2.PercentUnit;
import se.nornevan.software.trafficbuilder.widgets2.StepperControl;

public class SettingsMenu extends ListPanel {

    private SettingsListener listener;
    private final SelectorPanel selectorPanel = new SelectorPanel(this);
    private final DragController dragController = new DragController(this);

    /**
     * getMax and getMin ask TrafficSettings on every call, so the stepper's limits follow the
     * current settings and not fixed numbers in this object.
     */
    private final PercentUnit uiScaleRange = new PercentUnit(0.1f, 5f, 0.1f, Strings.get("set_uisize")) {
        @Override
        public float getMax() {
            return TrafficSettings.getInstance().getMaxUiScale();
        }

        @Override
        public float getMin() {
            return TrafficSettings.getInstance().getMinUiScale();
        }
    };
    /**
     * Because it is built in a field initializer, the stepper exists before the constructor
     * attaches its change listener.
     */
    private final StepperControl uiScaleStepper= new StepperControl(50, 50, 190, uiScaleRange);
    private final Strings.Language[] languages;
    private final ItemPicker<Strings.Language> languageList;
    private final IconTextButton leftHandedToggle;
    private final IconTextButton soundToggle;
    private final IconTextButton musicToggle;
    private final LabeledButton accountsButton;
    private final LabeledButton gameplayButton;
    private final LabeledButton notificationsButton;
    private final LabeledButton adConsentButton;
    private final LabeledButton commandButton;
    private final IconTextButton onlySupportedToggle;
    private final IconTextButton tutorialsToggle;
    private final IconTextButton resetTutorialsToggle;
    private final FlowRow leftHandedGroup;
    private final FlowRow languageGroup;
    private final FlowRow accountsGroup;

    public SettingsMenu() {
        super(true);

        uiScaleStepper.setChangeListener(new StepperControl.ChangeListener() {
            @Override
            public void valueChanged(float value) {
                if ( listener != null ) {
                    listener.onScale(value);
                }
            }
        });

        // The picker and the listener both use the same array that Strings.getLanguages returns.
        languages = Strings.getLanguages();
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

        leftHandedToggle = addIconTextButton(Theme.getInstance().checkIcon, Strings.get("set_lefthanded"), true, false);
        // setSize sets the height to 70, and the setWidth below then replaces the width of 90 with
        // half the panel width.
        leftHandedToggle.setSize(90, 70);
        leftHandedToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each toggle flips its own selection first and then reports the new state, so the
                // value sent is always the state after the click.
                leftHandedToggle.setSelected(!leftHandedToggle.isSelected());
                if ( listener != null ) {
                    listener.onLeftHanded(leftHandedToggle.isSelected());
                }
            }
        });
        // The width is read from the panel at construction time, so these half-width toggles don't
        // follow later width changes.
        leftHandedToggle.setWidth(getWidth() / 2f);

        soundToggle = addIconTextButton(Theme.getInstance().soundIcon, Strings.get("im_sound"), true, false);
        soundToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundToggle.setSelected(!soundToggle.isSelected());
                // Sound and music are applied straight to SoundManager and never reach
                // SettingsListener.
                SoundManager.getInstance().setSoundEnabled(soundToggle.isSelected());
            }
        });
        soundToggle.setWidth(getWidth() / 2f);

        musicToggle = addIconTextButton(Theme.getInstance().musicIcon, Strings.get("im_music"), true, false);
        musicToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                musicToggle.setSelected(!musicToggle.isSelected());
                SoundManager.getInstance().setMusicEnabled(musicToggle.isSelected());
            }
        });
        musicToggle.setWidth(getWidth() / 2f);

        accountsButton = new LabeledButton(Theme.getInstance().accountsIcon, Strings.get("set_accounts"));
        // Full-width buttons are 10 units narrower than the panel.
        accountsButton.setSize(getWidth() - 10f, 50f);
        accountsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if ( listener != null ) {
                    listener.onAccounts();
                }
            }
        });


        gameplayButton = new LabeledButton(Theme.getInstance().gameplayIcon, Strings.get("set_gameplay"));
        gameplayButton.setSize(getWidth() - 10f, 50f);
        gameplayButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if ( listener != null ) {
                    listener.onGameplay();
                }
            }
        });

        notificationsButton = new LabeledButton(Theme.getInstance().notificationsIcon, Strings.get("set_notifications"));
        notificationsButton.setSize(getWidth() - 10f, 50f);
        notificationsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if ( listener != null ) {
                    listener.onNotifications();
                }
            }
        });

        adConsentButton = new LabeledButton(Theme.getInstance().consentIcon, Strings.get("set_ad_consent"));
        adConsentButton.setSize(getWidth() - 10f, 50f);
        adConsentButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // This is the only button that shows a view itself instead of calling the
                // listener.
                ErrorReporter.getInstance().getView().showConsent();
            }
        });

        commandButton = new LabeledButton(Theme.getInstance().commandIcon, Strings.get("set_command"));
        commandButton.setSize(getWidth() - 10f, 50f);
        commandButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if ( listener != null ) {
                    listener.onCommand();
                }
            }
        });

        onlySupportedToggle = addIconTextButton(Theme.getInstance().checkIcon, Strings.get("set_only_supported"), true, false);
        onlySupportedToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onlySupportedToggle.setSelected(!onlySupportedToggle.isSelected());
                // The "only supported" and tutorial toggles write straight to TrafficSettings.
                TrafficSettings.getInstance().setOnlySupported(onlySupportedToggle.isSelected());
            }
        });
        onlySupportedToggle.setWidth(getWidth() / 2f);
        tutorialsToggle = addIconTextButton(Theme.getInstance().checkIcon, Strings.get("set_enable_tuts"), true, false);
        tutorialsToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                tutorialsToggle.setSelected(!tutorialsToggle.isSelected());
                TrafficSettings.getInstance().setTutorialsEnabled(tutorialsToggle.isSelected());
            }
        });
        tutorialsToggle.setWidth(getWidth() / 2f);

        resetTutorialsToggle = addIconTextButton(Theme.getInstance().checkIcon, Strings.get("set_reset_tuts"), true, false);
        resetTutorialsToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the first click resets tutorials. After that the toggle stays selected, and
                // further clicks do nothing until beforeLayout clears it again.
                if ( !resetTutorialsToggle.isSelected() ) {
                    TrafficSettings.getInstance().resetTutorials();
                }
                resetTutorialsToggle.setSelected(true);
            }
        });
        resetTutorialsToggle.setWidth(getWidth() / 2f);

        addLabeledRow(Strings.get("mm_settings"));

        addRow(soundToggle, musicToggle);
        // The row holds both the left-handed and the "only supported" toggles, so setLocked hides
        // them together.
        leftHandedGroup = addRow(leftHandedToggle, onlySupportedToggle);
        addRow(tutorialsToggle, resetTutorialsToggle);

        addSeparator();
        addRow(uiScaleStepper);
        addSeparator();

        languageGroup = addRow(languageList);
        addSeparator();
        // Only the accounts row is kept as a group; the gameplay, notifications, ad consent and
        // command rows stay visible when the panel is locked.
        accountsGroup = addRow(accountsButton);
        addRow(gameplayButton);
        addRow(notificationsButton);
        addRow(adConsentButton);
        addRow(commandButton);

        addSeparator();
        finishLayout();
    }


    @Override
    public void onResize(float w, float h, float scale) {
        super.onResize(w, h, scale);
        centerIn(w, h, scale);

        selectorPanel.updatePosition(w, h, scale);
        // Both helper panels are repositioned after centerIn, so they use the panel's new
        // position.
        dragController.placeAt(w, h, scale);

        // Moves the stepper to the stored scale on each resize, which keeps the control in step
        // with the setting.
        applyScale(TrafficSettings.getInstance().getUiScale());
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();
        // Detaches any open selector panel and clears the drag frame before the layout is rebuilt.
        selectorPanel.detachPanel(null);
        dragController.setFrame(null);

        // These four toggles are resynced from the singletons because other code may have changed
        // them. The left-handed toggle isn't resynced here and depends on setLeftHanded.
        soundToggle.setSelected(SoundManager.getInstance().isSoundEnabled());
        musicToggle.setSelected(SoundManager.getInstance().isMusicEnabled());
        onlySupportedToggle.setSelected(TrafficSettings.getInstance().isOnlySupported());
        tutorialsToggle.setSelected(TrafficSettings.getInstance().isTutorialsEnabled());

        // Default
        resetTutorialsToggle.setSelected(false);
    }

    public void setLocked(boolean locked) {
        // Locking hides the accounts, language and left-handed/"only supported" rows; the audio,
        // tutorial, scale and other button rows stay visible.
        accountsGroup.setVisible(!locked);
        languageGroup.setVisible(!locked);
        leftHandedGroup.setVisible(!locked);
    }

    public void setAccountsEnabled(boolean enabled) {
        accountsButton.setEnabled(enabled);
    }

    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    private void applyScale(float scale) {
        uiScaleStepper.setPosition(scale);
    }

    public void setLanguage(Strings.Language language) {
        // Changes the picker's selection.
        languageList.selectValue(language);
    }

    public void setLeftHanded(boolean leftHanded) {
        // Sets only the visual state; unlike a click, it doesn't call onLeftHanded.
        leftHandedToggle.setSelected(leftHanded);
    }

    /**
     * Being an interface, every callback must be implemented, unlike the dialogs' abstract
     * listener classes.
     */
    public interface SettingsListener {

        void onCommand();

        void onScale(float value);

        void onLanguage(Strings.Language value);

        void onLeftHanded(boolean value);

        void onAccounts();

        void onGameplay();

        void onNotifications();

    }  // end listener

}
