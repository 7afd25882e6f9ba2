/*
 * Builds the pause panel: an options heading, settings, save and clone, exit and continue buttons,
 * then an optional centred title row. Each button forwards its click to the PauseMenuListener set
 * by setListener and does nothing while none is set. Save and clone fire only while their buttons
 * are not selected. Clicking save selects it. beforeLayout, setTitle and enableSaveAndClone also
 * change these states. The title row and the spacer after it stay hidden until setTitle shows
 * them.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.ui.widget.SpacerEntry;

public class PauseMenu extends ListPanel {

    private PauseMenuListener listener;

    /**
     * Created in the field initializer, which runs before the constructor body, so the body can
     * attach its listener first.
     */
    private final IconTextButton cloneButton = addIconButton(Theme.getInstance().cloneIcon, Strings.get("im_clone"), true, false);
    private final IconTextButton exitButton;
    private final IconTextButton saveButton;
    private final IconTextButton continueButton;
    private final IconTextButton settingsButton;

    private final ScalableLabel titleLabel;
    private final FlowRow topDivider;
    private final SpacerEntry bottomDivider;

    public PauseMenu() {
        cloneButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    // A selected clone button ignores clicks. Unlike save, clicking does not
                    // select it, so onClone can fire on repeated clicks.
                    if (cloneButton.isSelected() == false) {
                        listener.onClone();
                    }
                }
            }
        });

        exitButton = addIconButton(Theme.getInstance().exitIcon, Strings.get("im_exit"), true, false);
        exitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
        saveButton = addIconButton(Theme.getInstance().saveIcon, Strings.get("im_save"), true, false);
        saveButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    if (saveButton.isSelected() == false) { // After saving the button is selected to avoid further clicks
                        // The button is selected before onSave runs, so a second click is already
                        // blocked while the save is handled.
                        saveButton.setSelected(true);

                        listener.onSave();
                    }
                }
            }
        });
        continueButton = addIconButton(Theme.getInstance().continueIcon, Strings.get("im_continue"), true, false);
        continueButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });

        settingsButton = addIconButton(Theme.getInstance().settingsIcon, Strings.get("mm_settings"), true, false);
        settingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.onSettings();
                }
            }
        });

        // Holds "NA" until setTitle runs, and its row is hidden until then.
        titleLabel = new ScalableLabel("NA", Theme.getInstance().labelTiny);
        titleLabel.setWidth(getWidth());
        titleLabel.setMaxWidth(getWidth());
        titleLabel.setAlignment(1); // center

        addLabeledRow(Strings.get("im_options"));
        addRow(settingsButton);
        addRow(saveButton, cloneButton);
        addRow(exitButton, continueButton);
        addDefaultSpacer();

        // topDivider is the row holding titleLabel, and bottomDivider is the spacer after it. Both
        // are hidden in beforeLayout and shown by setTitle.
        topDivider = addCenteredRow(titleLabel);

        bottomDivider = addDefaultSpacer();

        updateLayout();
    }

    @Override
    public void onResize(float deltaWitdh, float newWidth, float newHeight) {
        centerIn(deltaWitdh, newWidth, newHeight);
    }

    @Override
    public void beforeLayout() {
        // On each run this deselects save so it accepts clicks again, and it hides the title row
        // and its spacer. If it runs after setTitle, the title is hidden again.
        super.beforeLayout();

        saveButton.setSelected(false);

        topDivider.setVisible(false);
        bottomDivider.setVisible(false);
    }

    public void setListener(PauseMenuListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        // Deselecting save and clone makes both accept clicks again.
        disableSaveAndClone();

        // title is a key looked up through Strings, not text shown as is.
        titleLabel.setText(Strings.get(title));

        topDivider.setVisible(true);
        bottomDivider.setVisible(true);
    }

    /**
     * Selects both buttons, so their handlers skip onSave and onClone. save is deselected again by
     * beforeLayout or setTitle, and clone only by setTitle.
     */
    public void enableSaveAndClone() {
        saveButton.setSelected(true);
        cloneButton.setSelected(true);
    }

    private void disableSaveAndClone() {
        saveButton.setSelected(false);
        cloneButton.setSelected(false);
    }

    public interface PauseMenuListener {
        void onExit();
        void onSave();
        void onClone();
        void onContinue();
        void onSettings();
    }
}
