/*
 * Builds the general map settings list: a traffic-direction picker, a set of random-event toggles,
 * a background picker and a slider. All three selection groups share one DragController as
 * highlighter. Traffic direction, background and slider edits are written into the current
 * TrafficSettings target only after setTarget has been called. Event toggles instead change the
 * static TrafficSettings.buttons array directly and need no target. setTarget copies the target's
 * values and every button's visibility into the controls, and only a traffic-direction change
 * notifies the registered ChangeListener.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.ItemWidget;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.lists.SelectionModel;
import se.nornevan.software.trafficbuilder.scenery.Hatching;
import se.nornevan.software.trafficbuilder.spinners.ValueSlider;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.widgets2.RangeUnit;

/**
 * General map settings
 */
public class GeneralSettingsPanel extends ListPanel {

    /**
     * One drag controller is shared as highlighter by all three selection groups. It is placed
     * again on each resize and has its frame cleared before each layout.
     */
    private final DragController inputHandler;

    private final IconTextButton trafficDirBox;
    private final SelectionGroup<IdentifiedItem> trafficModeList;

    private final IconTextButton randomEventsBox;
    private final SelectionGroup<IdentifiedItem> eventList;

    private final SelectionGroup<ItemWidget> backgroundSelector;

    private final ValueSlider rainSlider;

    private GeneralSettingsPanel.ChangeListener listener;

    private TrafficSettings target;

    public GeneralSettingsPanel() {
        // Drag controller
        inputHandler = new DragController(this);

        // traffic mode list
        trafficDirBox = createIconTextButton(Theme.getInstance().trafficDirIcon, Strings.get("im_traffic_dir"), true, false);
        trafficDirBox.setWidth(getWidth());
        // The group is headed by trafficDirBox, whose text is replaced with the first selected
        // item's label whenever the selection changes.
        trafficModeList = new SelectionGroup<IdentifiedItem>(trafficDirBox, 300);
        trafficModeList.setHighlighter(inputHandler);
        // id 0 is right-hand traffic, id 1 left-hand traffic
        IdentifiedItem[] items = new IdentifiedItem[] {
                new IdentifiedItem(1,
                        Theme.getInstance().leftHandTrafficIcon, null),
                new IdentifiedItem(0,
                        Theme.getInstance().rightHandTrafficIcon, null)
        };

        // Every direction icon is forced to 46 by 46, the same size as the event icons below.
        for (int i = 0; i < items.length; i++) items[i].setSize(46, 46);

        trafficModeList.setModel(new SelectionModel(items, 0));
        trafficModeList.onClick().setActive(true);
        trafficModeList.onClick().setExclusive(true);

        trafficModeList.setSelectionListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelectionChanged(IdentifiedItem selected, boolean newState) {
                if (target != null) {
                    // Derives right-hand traffic from the changed item and its new state. Id 0
                    // selected gives true and id 0 deselected gives false. Id 1 selected gives
                    // false and id 1 deselected gives true.
                    target.setRightHandTraffic((selected.getId() == 0) == newState);
                    // Relies on firstSelected returning an item here, because its label is read
                    // without a check.
                    trafficDirBox.setText(trafficModeList.onClick().firstSelected().getLabel());

                    // The listener is told only after the target has been updated, and only for
                    // direction changes.
                    if (listener != null) {
                        listener.onChange();
                    }
                }
            }
        });

        // Random events
        randomEventsBox = createIconTextButton(Theme.getInstance().randomEventsIcon,
                Strings.get("im_random_events"), true, false);
        randomEventsBox.setWidth(getWidth());
        eventList = new SelectionGroup<IdentifiedItem>(randomEventsBox, 200);
        eventList.setHighlighter(inputHandler);

        TrafficSettings.ToolbarButton[] buttons = TrafficSettings.buttons;
        // One IdentifiedItem is built per toolbar button, with the button's index as the item id
        // so the selection listener can map an item back to its button.
        IdentifiedItem[] universeButtons = new IdentifiedItem[buttons.length];

        for (int i = 0; i < universeButtons.length; i++) {
            TrafficSettings.ToolbarButton button = buttons[i];
            universeButtons[i] = new IdentifiedItem(button.getIndex(), button.getTexture(), null);
            universeButtons[i].setSize(46, 46);
        }

        eventList.setModel(new SelectionModel(universeButtons, -1));
        eventList.onClick().setActive(false);
        eventList.onClick().setExclusive(false);

        eventList.setSelectionListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelectionChanged(IdentifiedItem item, boolean selected) {
                // Looks the button up by id rather than by array position, so any index order
                // works; an unknown id leaves everything unchanged. This path runs even without a
                // target, since it changes the shared static buttons.
                TrafficSettings.ToolbarButton button = GameUtils.findInArrayById(TrafficSettings.buttons, item.getId());
                if (button != null) button.setVisible(selected);
            }
        });

        // background image
        backgroundSelector = ListPanel.createSelectionGroup(Strings.get("im_background"), 200, inputHandler,
                Hatching.COLORS, (int) getWidth());
        backgroundSelector.setSelectionListener(new SelectionGroup.SelectionListener<ItemWidget>() {
            @Override
            public void onSelectionChanged(ItemWidget item, boolean selected) {
                if (target != null) {
                    // Item data is cast to HatchColor and stored with setVehicleSet. setTarget
                    // reads the same value back with getVehicleSet to select the matching item.
                    Hatching.HatchColor color = (Hatching.HatchColor) item.getData();
                    target.setVehicleSet(color);
                }
            }
        });

        // rain default
        rainSlider = new ValueSlider((int) (getWidth() - 10), new RangeUnit(0, 2f, 0.01f, Strings.get("im_rainProb")) {
            @Override
            public String format(float value) {
                return "";
            }
        });
        rainSlider.setListener(new ValueSlider.ValueListener() {
            @Override
            public void onChanged(float value) {
                // Stores the raw float without rounding, and setTarget reads it back through
                // getReplaySpeed.
                if (target != null) target.setReplaySpeed(value);
            }
        });

        // Panel layout
        addLabeledRow(Strings.get("im_general"));
        addCenteredRow(trafficModeList);
        addCenteredRow(eventList);
        addCenteredRow(backgroundSelector);
        addDefaultSpacer();
        addCenteredRow(rainSlider);
        addDefaultSpacer();
        updateLayout();
    }

    @Override
    public void onResize(float width, float height, float margin) {
        centerIn(width, height, margin);
        // The shared drag controller is placed with the same size and margin used to centre the
        // panel.
        inputHandler.placeAt(width, height, margin);
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();
        // Clears the drag controller's frame after the base class has prepared the layout.
        inputHandler.setFrame(null);
    }

    /**
     * target is dereferenced at once with no null check, so a non-null value is required here.
     */
    public void setTarget(TrafficSettings target) {
        this.target = target;

        // traffic direction
        trafficModeList.onClick().setSelectedId(0, target.isRightHandTraffic());
        // Both ids are set explicitly from one boolean. Right-hand traffic selects id 0 and clears
        // id 1, and left-hand traffic does the reverse.
        trafficModeList.onClick().setSelectedId(1, !target.isRightHandTraffic());
        trafficDirBox.setText(trafficModeList.onClick().firstSelected().getLabel());

        // background setting
        backgroundSelector.onClick().setSelectedId(target.getVehicleSet(), true);

        // Random event buttons
        for (TrafficSettings.ToolbarButton button : TrafficSettings.buttons) {
            // Each item's selection mirrors its static button's current visibility, keyed by the
            // same index used when the items were built.
            eventList.onClick().setSelectedId(button.getIndex(), button.isVisible());
        }

        // rain chance
        rainSlider.setValue(target.getReplaySpeed());
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null stops
     * notifications.
     */
    public void setListener(GeneralSettingsPanel.ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Callback invoked after a traffic-direction change has been written to the target.
     */
    public interface ChangeListener {
        void onChange();
    }

}
