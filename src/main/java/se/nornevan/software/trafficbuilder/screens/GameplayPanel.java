/*
 * Builds the gameplay settings panel: two on/off toggles, two pickers of traffic light phases, a
 * speed unit picker and an autosave stepper, each writing its value straight into the shared
 * TrafficSettings singleton when the user changes it. beforeLayout runs the other way, copying the
 * stored settings back into every control so the panel shows current values each time it is laid
 * out. One DragController is shared as highlighter by all three selection groups and is placed
 * again on resize. A single optional UnitChangeListener hears only unit changes.
 */
package se.nornevan.software.trafficbuilder.screens;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.trafficlight.LightRow;
import se.nornevan.software.trafficbuilder.ui.trafficlight.LightSignal;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.lists.SelectionModel;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.widgets2.IntUnit;
import se.nornevan.software.trafficbuilder.widgets2.StepperControl;

/**
 * Gameplay preferences panel.
 */
public class GameplayPanel extends ListPanel {

    /** Listener notified when the selected unit has changed */
    public interface UnitChangeListener {
        /**
         * Called after the unit setting has been stored and the unit button relabelled.
         */
        void onChanged();
    }

    /**
     * Shared by the three selection groups as their highlighter; beforeLayout clears its drag
     * target and onResize places it.
     */
    private final DragController selectionHandler = new DragController(this);

    private UnitChangeListener listener;

    /**
     * A field initializer runs after super(true) and before the constructor body, so this toggle
     * is already added to the panel when the body attaches its listener.
     */
    private final IconTextButton lightZoneToggle = this.addIconToggle(Theme.getInstance().toggleIcon, Strings.get("set_light_zone"), true, false);
    private final IconTextButton allRedToggle;
    private final IconTextButton phaseButtonA;
    private final SelectionGroup<LightRow> phaseGroupA;

    private final IconTextButton phaseButtonB;
    private final SelectionGroup<LightRow> phaseGroupB;

    private final IconTextButton unitButton;
    private final SelectionGroup<IdentifiedItem> unitGroup;

    private final StepperControl autosaveSlider;

    public GameplayPanel() {
        super(true);

        // -- monitors the state of the light signal zone
        lightZoneToggle.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // The click flips the selection by hand and then stores the new state, so after
                // each click the setting equals what the toggle shows.
                lightZoneToggle.setSelected(!lightZoneToggle.isSelected());
                TrafficSettings.getInstance().setLightZone(lightZoneToggle.isSelected());
            }
        });
        lightZoneToggle.setWidth(getWidth() / 2);

        // -- monitors the state of the all red mode
        allRedToggle = this.addIconToggle(Theme.getInstance().toggleIcon, Strings.get("set_all_red"), true, false);
        allRedToggle.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                allRedToggle.setSelected(!allRedToggle.isSelected());
                TrafficSettings.getInstance().setAllRed(allRedToggle.isSelected());
            }
        });
        allRedToggle.setWidth(getWidth() / 2);

        // -- SelectionGroup and phase map for phase A
        phaseButtonA = this.addIconToggle(Theme.getInstance().phaseIconA, Strings.get("set_edit_phases"), true, false);
        phaseButtonA.setWidth(getWidth() / 2);
        phaseGroupA = new SelectionGroup<LightRow>(phaseButtonA, getWidth());
        phaseGroupA.setHighlighter(selectionHandler);

        // Each row's first argument is its id, which the listener stores as phase A and
        // beforeLayout uses to reselect the row.
        LightRow[] array1 = {
                new LightRow(0, new LightSignal(1, 0, 0), new LightSignal(0, 0, 1)),
                new LightRow(1, new LightSignal(1, 0, 0), new LightSignal(0, 1, 0), new LightSignal(0, 0, 1)),
                new LightRow(2, new LightSignal(1, 0, 0), new LightSignal(1, 1, 0), new LightSignal(0, 0, 1)),
                new LightRow(5, new LightSignal(1, 0, 0), new LightSignal(2, 0, 0), new LightSignal(0, 0, 1))
        };
        for (int i = 0; i < array1.length; i++) {
            array1[i].setSize(150, 60);
        }

        phaseGroupA.setModel(new SelectionModel(array1, -1));
        phaseGroupA.onClick().setActive(true);
        // Clicks in both phase groups are marked exclusive; the unit group does not set this.
        phaseGroupA.onClick().setExclusive(true);
        phaseGroupA.addSelectionListener(new SelectionGroup.SelectionListener<LightRow>() {
            @Override
            public void onSelectionChanged(LightRow light, boolean selected) {
                // Stores the id of the row named in the callback without checking the selected
                // flag, so a callback for a deselected row also writes its id.
                TrafficSettings.getInstance().setPhaseA(light.getId());
            }
        });

        // -- SelectionGroup and phase map for phase B
        phaseButtonB = this.addIconToggle(Theme.getInstance().phaseIconB, Strings.get("set_edit_phases"), true, false);
        phaseButtonB.setWidth(getWidth() / 2);
        phaseGroupB = new SelectionGroup<LightRow>(phaseButtonB, getWidth());
        phaseGroupB.setHighlighter(selectionHandler);

        LightRow[] array2 = {
                new LightRow(1, new LightSignal(0, 0, 1), new LightSignal(0, 1, 0), new LightSignal(1, 0, 0)),
                new LightRow(2, new LightSignal(0, 0, 1), new LightSignal(1, 1, 0), new LightSignal(1, 0, 0)),
                new LightRow(6, new LightSignal(0, 0, 1), new LightSignal(0, 0, 2), new LightSignal(1, 0, 0)),
                new LightRow(4, new LightSignal(0, 0, 1), new LightSignal(0, 1, 1), new LightSignal(0, 1, 0), new LightSignal(1, 0, 0)),
                new LightRow(3, new LightSignal(0, 0, 1), new LightSignal(0, 0, 2), new LightSignal(0, 1, 0), new LightSignal(1, 0, 0))
        };
        for (int i = 0; i < array2.length; i++) {
            array2[i].setSize(215, 60);
        }

        phaseGroupB.setModel(new SelectionModel(array2, -1));
        phaseGroupB.onClick().setActive(true);
        phaseGroupB.onClick().setExclusive(true);
        phaseGroupB.addSelectionListener(new SelectionGroup.SelectionListener<LightRow>() {
            @Override
            public void onSelectionChanged(LightRow light, boolean selected) {
                TrafficSettings.getInstance().setPhaseB(light.getId());
            }
        });

        // -- unit selection
        unitButton = this.addTextToggle("", Strings.get("set_unit"), true, false);
        unitButton.setStyle(Theme.getInstance().labelTiny);
        unitButton.setWidth(getWidth() / 2);
        unitGroup = new SelectionGroup<IdentifiedItem>(unitButton, 180);
        unitGroup.setHighlighter(selectionHandler);

        IdentifiedItem[] array5 = {
                new IdentifiedItem(0, Theme.getInstance().labelTiny, Strings.get("aa_kmh"), null),
                new IdentifiedItem(1, Theme.getInstance().labelTiny, Strings.get("aa_mph"), null)
        };
        for (int i = 0; i < array5.length; i++) {
            array5[i].setSize(46, 46);
        }

        unitGroup.setModel(new SelectionModel(array5, 50));
        unitGroup.onClick().setActive(true);
        unitGroup.addSelectionListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelectionChanged(IdentifiedItem unit, boolean selected) {
                // Item id 0 means metric: picking the id 1 item stores setMetricUnit(false), and
                // beforeLayout maps that back to id 1.
                TrafficSettings.getInstance().setMetricUnit(unit.getId() == 0);

                // -- update the button text to what the user last selected
                unitButton.setText(((IdentifiedItem) unitGroup.onClick().firstSelected()).getLabel());

                // -- notify changes
                if (listener != null) {
                    // Notified only for unit changes, and skipped while no listener has been set.
                    listener.onChanged();
                }
            }
        });

        // -- the autosave setting
        autosaveSlider = new StepperControl(50, 50, (int) getWidth()-100 -10, new IntUnit(0, 30, 1, Strings.get("set_autosave")) {
            @Override
            public String format(float value) {
                // Any value that rounds to zero or less shows the disabled text, otherwise the
                // rounded number goes into the unit format string; for example 0.4 shows the
                // disabled text and 12.6 shows 13 in the format.
                int val = Math.round(value);
                if (val <= 0) {
                    return Strings.get("set_autosave_disabled");
                } else {
                    return String.format(Strings.get("set_autosave_unit"), val);
                }
            }
        });
        autosaveSlider.setChangeListener(new StepperControl.ChangeListener() {
            @Override
            public void valueChanged(float value) {
                // Rounds the same way as format, so the stored autosave value matches the number
                // on the label.
                int val = Math.round(value);
                TrafficSettings.getInstance().setAutosave(val);
            }
        });

        // Rows are added in display order: a heading with no actors, the two toggles side by side,
        // both phase groups, the unit group, then the autosave stepper between spacers;
        // updateLayout comes last so it sees every row.
        this.addLabeledRow(Strings.get("set_gameplay"), new com.badlogic.gdx.scenes.scene2d.Actor[0]);
        this.addRow(lightZoneToggle, allRedToggle);
        this.addRow(phaseGroupA, phaseGroupB);
        this.addRow(unitGroup);
        this.addDefaultSpacer();
        this.addRow(autosaveSlider);
        this.addDefaultSpacer();
        this.updateLayout();
    }

    @Override
    public void onResize(float width, float height, float minWidth) {
        super.onResize(width, height, minWidth);
        // Centres the panel in the new space after the superclass has handled the resize, then
        // places the shared drag controller for the same size.
        centerIn(width, height, minWidth);
        selectionHandler.placeAt(width, height, minWidth);
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();

        // Drops any drag target left from an earlier interaction before the controls are
        // refreshed.
        selectionHandler.setDragTarget(null);

        lightZoneToggle.setSelected(TrafficSettings.getInstance().isLightZone());
        allRedToggle.setSelected(TrafficSettings.getInstance().isAllRed());

        phaseGroupB.onClick().setSelectedId(TrafficSettings.getInstance().getPhaseB(), true);
        phaseGroupA.onClick().setSelectedId(TrafficSettings.getInstance().getPhaseA(), true);

        // -- show the select unit
        unitGroup.onClick().setSelectedId(!TrafficSettings.getInstance().isMetricUnit() ? 1 : 0, true);
        // Keeps the button text in step with the stored unit each time the panel is laid out.
        unitButton.setText(((IdentifiedItem) unitGroup.onClick().firstSelected()).getLabel());

        // The stored value is the rounded integer written by the change listener.
        autosaveSlider.setPosition(TrafficSettings.getInstance().getAutosave());
    }

    public void setListener(UnitChangeListener listener) {
        // Replaces any earlier listener; passing null stops the unit notifications.
        this.listener = listener;
    }
}
