/*
 * Builds a vertical list of controls for the game-mode part of a TrafficSettings object and writes
 * each edit straight back into it. The constructor creates a mode stepper, a score stepper and two
 * time sliders. Each control has a listener that does nothing until setTarget has supplied a
 * target. setTarget pushes the target's current values into the controls and then calls
 * updateControllerRows. That method shows the score row and the play-time row, each with its
 * trailing spacer, only when the mode is TRAFFIC_CONTROLLER, and every change of the mode stepper
 * reruns the check.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.spinners.ValueSlider;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.ui.widget.SpacerEntry;
import se.nornevan.software.trafficbuilder.widgets2.EnumUnit;
import se.nornevan.software.trafficbuilder.widgets2.IntUnit;
import se.nornevan.software.trafficbuilder.widgets2.StepperControl;
import se.nornevan.software.trafficbuilder.widgets2.TimeOfDayUnit;

/**
 * Game mode settings
 */
public class GameModePanel extends ListPanel {

    /**
     * Settings object being edited. It is null until setTarget is called, and every listener
     * checks it, so edits made before then are dropped.
     */
    private TrafficSettings target;

    private final StepperControl typeSlider;

    private final StepperControl scoreSlider;
    private final ValueSlider startTimeField;
    private final ValueSlider playTimeField;

    private final FlowRow scoreRow;
    private final SpacerEntry scoreSpacer;

    private final FlowRow startTimeRow;
    private final SpacerEntry startTimeSpacer;

    public GameModePanel() {
        // --- Game mode
        typeSlider = new StepperControl(50, 50, 190, new EnumUnit());
        typeSlider.setChangeListener(new StepperControl.ChangeListener() {
            @Override
            public void valueChanged(float value) {
                if (target != null) {
                    // Rounds the stepper's float to an int mode id before storing it, so 1.4
                    // becomes id 1. Row visibility is then refreshed because the controller-only
                    // rows depend on the new mode.
                    target.setGameModeId(Math.round(value));
                    updateControllerRows();
                }
            }
        });

        typeSlider.setNote(Strings.get("gm_selectgamemode"));

        // target score
        scoreSlider = new StepperControl(50, 50, 190, new IntUnit(1, Integer.MAX_VALUE, 1));
        scoreSlider.setChangeListener(new StepperControl.ChangeListener() {
            @Override
            public void valueChanged(float value) {
                if (target != null) {
                    // The rounded score is stored through setTimeOfDay, and setTarget reads it
                    // back through getTimeOfDay, so these two calls must stay paired.
                    target.setTimeOfDay(Math.round(value));
                }
            }
        });

        scoreSlider.setNote(Strings.get("gm_targetscore"));

        // --- Traffic controller settings
        startTimeField = new ValueSlider((int) getWidth() - 10, new TimeOfDayUnit());
        startTimeField.setListener(new ValueSlider.ValueListener() {
            @Override
            public void onChanged(float value) {
                // The slider value is rounded and widened to long before it is stored, so 3600.6
                // stores 3601.
                if (target != null) target.setStartTime((long) Math.round(value));
            }
        });

        startTimeField.setLabel(Strings.get("gm_starttime"));

        playTimeField = new ValueSlider((int) getWidth() - 10, new TimeOfDayUnit());
        playTimeField.setListener(new ValueSlider.ValueListener() {
            @Override
            public void onChanged(float value) {
                if (target != null) target.setPlayTime((long) Math.round(value));
            }
        });

        playTimeField.setLabel(Strings.get("gm_playtime"));

        // --- Panel layout ---
        addLabeledRow(Strings.get("gm_selectgamemode"));
        addDefaultSpacer();
        addCenteredRow(typeSlider);
        addDefaultSpacer();

        // Row and spacer references are kept so updateControllerRows can toggle them together.
        scoreRow = addCenteredRow(scoreSlider);
        scoreSpacer = addDefaultSpacer();

        addCenteredRow(startTimeField);
        addDefaultSpacer();

        // The field named startTimeRow holds the row containing playTimeField. The row added just
        // above for startTimeField is not stored and stays visible in every mode.
        startTimeRow = addCenteredRow(playTimeField);
        startTimeSpacer = addDefaultSpacer();

        updateLayout();
    }

    @Override
    public void onResize(float width, float height, float margin) {
        // The base class handles the resize first, and then the panel is centred in the new size.
        super.onResize(width, height, margin);
        centerIn(width, height, margin);
    }

    private void updateControllerRows() {
        // Does nothing when no target is set. Otherwise each of the four widgets is visible
        // exactly when the target's mode is TRAFFIC_CONTROLLER, and any other mode hides them all.
        if (target != null) {
            final ControllerMode mode = target.getGameMode();

            scoreRow.setVisible(mode == ControllerMode.TRAFFIC_CONTROLLER);
            scoreSpacer.setVisible(mode == ControllerMode.TRAFFIC_CONTROLLER);

            startTimeRow.setVisible(mode == ControllerMode.TRAFFIC_CONTROLLER);
            startTimeSpacer.setVisible(mode == ControllerMode.TRAFFIC_CONTROLLER);
        }
    }

    public void setTarget(TrafficSettings target) {
        this.target = target;

        if (this.target != null) {
            // game mode
            typeSlider.setPosition(this.target.getGameMode().getTypeId());

            // traffic controller
            scoreSlider.setPosition(Math.round(this.target.getTimeOfDay()));
            // Start and play times are rounded before they are handed to the sliders.
            startTimeField.setValue(Math.round(this.target.getStartTime()));
            playTimeField.setValue(Math.round(this.target.getPlayTime()));

            // Visibility is refreshed explicitly so the rows match the new target's mode.
            updateControllerRows();
        }
    }

}
