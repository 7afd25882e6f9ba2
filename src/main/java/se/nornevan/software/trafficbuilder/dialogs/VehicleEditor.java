/*
 * Edits one TrafficSettings object: four colour lists, the accident, park and fleet levels, and
 * the taxi and emergency volumes. loadVehicle stores the object and copies its values into the
 * controls. From then on the three level groups and the two sliders write each change straight
 * back. The four colour groups are written back only when saveLanes is called, which rebuilds each
 * id list from the current selection. loadVehicle must run before any level is chosen, because the
 * level listeners use the stored settings without a null check.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import java.util.List;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.maps2.TrafficSettings;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.ItemWidget;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.lists.SelectionModel;
import se.nornevan.software.trafficbuilder.spinners.ValueSlider;
import se.nornevan.software.trafficbuilder.widgets2.PercentUnit;

public class VehicleEditor extends ListPanel {

// ------------------------------ FIELDS ------------------------------

    private TrafficSettings vehicle;
    /**
     * A single controller serves as highlighter for all seven groups; the panel places it on
     * resize and clears its frame before layout.
     */
    private final DragController clickHandler = new DragController(this);

    private final IconTextButton lanesIcon1;
    private final SelectionGroup<ItemWidget> lanesGroup1;
    private final IconTextButton lanesIcon2;
    private final SelectionGroup<ItemWidget> lanesGroup2;
    private final IconTextButton lanesIcon3;
    private final SelectionGroup<ItemWidget> lanesGroup3;
    private final IconTextButton lanesIcon4;
    private final SelectionGroup<ItemWidget> lanesGroup4;

    private final IconTextButton logicIcon;
    private final SelectionGroup<IdentifiedItem> logicGroup;
    private final IconTextButton signalsIcon;
    private final SelectionGroup<IdentifiedItem> signalsGroup;
    private final IconTextButton priorityIcon;
    private final SelectionGroup<IdentifiedItem> priorityGroup;

    private final ValueSlider taxiSlider;
    private final ValueSlider emergencySlider;


// --------------------------- CONSTRUCTORS ---------------------------

    public VehicleEditor() {

        // Every colour group offers the same options, one widget per ColorOption in this array's
        // order.
        ColorOption[] colorOptions = TrafficSettings.colorOptions;

        lanesIcon1 = addIconButton(Theme.getInstance().bottomCarTypesIcon, Strings.getString("bp_color"), true, false);
        // The braces that follow only scope the items array to this group; the same pattern
        // repeats for each group below.
        lanesGroup1 = new SelectionGroup<ItemWidget>(lanesIcon1, 220); {
            ItemWidget[] items = new ItemWidget[colorOptions.length];
            for (int i = 0; i < items.length; i++) {
                items[i] = new ItemWidget(colorOptions[i]);
                items[i].setSize(46, 46);

            }

            // The initial selection is given as the id of the first colour option.
            lanesGroup1.setModel(new SelectionModel(items, colorOptions[0].getId()));
            lanesGroup1.onClick().setActive(false);
            lanesGroup1.onClick().setExclusive(true);
            lanesGroup1.setHighlighter(clickHandler);
        }

        lanesIcon2 = addIconButton(Theme.getInstance().topCarTypesIcon, Strings.getString("bp_color"), true, false);
        lanesGroup2 = new SelectionGroup<ItemWidget>(lanesIcon2, 220); {
            ItemWidget[] items = new ItemWidget[colorOptions.length];
            for (int i = 0; i < items.length; i++) {
                items[i] = new ItemWidget(colorOptions[i]);
                items[i].setSize(46, 46);
            }

            lanesGroup2.setModel(new SelectionModel(items, colorOptions[0].getId()));
            lanesGroup2.onClick().setActive(false);
            lanesGroup2.onClick().setExclusive(true);
            lanesGroup2.setHighlighter(clickHandler);
        }

        lanesIcon3 = addIconButton(Theme.getInstance().topNorthTypesIcon, Strings.getString("bp_color"), true, false);
        lanesGroup3 = new SelectionGroup<ItemWidget>(lanesIcon3, 220); {
            ItemWidget[] items = new ItemWidget[colorOptions.length];
            for (int i = 0; i < items.length; i++) {
                items[i] = new ItemWidget(colorOptions[i]);
                items[i].setSize(46, 46);

            }

            lanesGroup3.setModel(new SelectionModel(items, colorOptions[0].getId()));
            lanesGroup3.onClick().setActive(false);
            lanesGroup3.onClick().setExclusive(true);
            lanesGroup3.setHighlighter(clickHandler);
        }

        lanesIcon4 = addIconButton(Theme.getInstance().topAllTypesIcon, Strings.getString("bp_color"), true, false);
        lanesGroup4 = new SelectionGroup<ItemWidget>(lanesIcon4, 220); {
            ItemWidget[] items = new ItemWidget[colorOptions.length];
            for (int i = 0; i < items.length; i++) {
                items[i] = new ItemWidget(colorOptions[i]);
                items[i].setSize(46, 46);
            }

            lanesGroup4.setModel(new SelectionModel(items, colorOptions[0].getId()));
            lanesGroup4.onClick().setActive(false);
            lanesGroup4.onClick().setExclusive(true);
            lanesGroup4.setHighlighter(clickHandler);
        }

        logicIcon = addIconButton(Theme.getInstance().accidentSettingIcon, Strings.getString("bp_color"), true, false);
        logicGroup = new SelectionGroup<IdentifiedItem>(logicIcon, 220); {
            IdentifiedItem[] items = new IdentifiedItem[4];

            // Display order and ids differ here: the second icon carries id 2 and the third id 1,
            // so picking the second icon sets an accident count of 2.
            items[0] = new IdentifiedItem(0, new Image(Theme.getInstance().accidentLevel0Icon), null);
            items[1] = new IdentifiedItem(2, new Image(Theme.getInstance().accidentLevel2Icon), null);
            items[2] = new IdentifiedItem(1, new Image(Theme.getInstance().accidentLevel1Icon), null);
            items[3] = new IdentifiedItem(3, new Image(Theme.getInstance().accidentLevel3Icon), null);

            for (int i = 0; i < items.length; i++) {
                items[i].setSize(46, 46);
            }

            logicGroup.setModel(new SelectionModel(items, 0));
            logicGroup.onClick().setActive(true);
            logicGroup.onClick().setExclusive(true);
            logicGroup.setHighlighter(clickHandler);
            logicGroup.setImage(new SelectionGroup.SelectionListener<IdentifiedItem>() {
                @Override
                public void onSelectionChanged(IdentifiedItem item, boolean fromClick) {
                    // Writes the item's id, not its position, into the settings being edited.
                    vehicle.setAccidentCount(item.getId());
                }
            });
        }

        signalsIcon = addIconButton(Theme.getInstance().parkSettingIcon, Strings.getString("bp_color"), true, false);
        signalsGroup = new SelectionGroup<IdentifiedItem>(signalsIcon, 300); {

            // Here the ids match the positions, 0 to 4.
            IdentifiedItem[] items = new IdentifiedItem[5];

            items[0] = new IdentifiedItem(0, new Image(Theme.getInstance().parkLevel0Icon), null);
            items[1] = new IdentifiedItem(1, new Image(Theme.getInstance().parkLevel1Icon), null);
            items[2] = new IdentifiedItem(2, new Image(Theme.getInstance().parkLevel2Icon), null);
            items[3] = new IdentifiedItem(3, new Image(Theme.getInstance().parkLevel3Icon), null);
            items[4] = new IdentifiedItem(4, new Image(Theme.getInstance().parkLevel4Icon), null);

            for (int i = 0; i < items.length; i++) {
                items[i].setSize(46, 46);
            }

            signalsGroup.setModel(new SelectionModel(items, 0));
            signalsGroup.onClick().setActive(true);
            signalsGroup.onClick().setExclusive(true);
            signalsGroup.setHighlighter(clickHandler);
            signalsGroup.setImage(new SelectionGroup.SelectionListener<IdentifiedItem>() {
                @Override
                public void onSelectionChanged(IdentifiedItem item, boolean fromClick) {
                    vehicle.setParkCount(item.getId());
                }
            });
        }

        priorityIcon = addIconButton(Theme.getInstance().fleetSettingIcon, Strings.getString("bp_color"), true, false);
        priorityGroup = new SelectionGroup<IdentifiedItem>(priorityIcon, 300); {
            IdentifiedItem[] items = new IdentifiedItem[4];

            // Ids run 1, 2, 0, 3 in display order; the model below is given 1, which as an id,
            // like the colour groups' argument, is the first icon.
            items[0] = new IdentifiedItem(1, new Image(Theme.getInstance().fleetLevel1Icon), null);
            items[1] = new IdentifiedItem(2, new Image(Theme.getInstance().fleetLevel2Icon), null);
            items[2] = new IdentifiedItem(0, new Image(Theme.getInstance().fleetLevel0Icon), null);
            items[3] = new IdentifiedItem(3, new Image(Theme.getInstance().fleetLevel3Icon), null);

            for (int i = 0; i < items.length; i++) {
                // Fleet items are 56 wide, against 46 for every other item.
                items[i].setSize(56, 46);
            }

            priorityGroup.setModel(new SelectionModel(items, 1));
            priorityGroup.onClick().setActive(true);
            priorityGroup.onClick().setExclusive(true);
            priorityGroup.setHighlighter(clickHandler);
            priorityGroup.setImage(new SelectionGroup.SelectionListener<IdentifiedItem>() {
                @Override
                public void onSelectionChanged(IdentifiedItem item, boolean fromClick) {
                    vehicle.setFleetCount(item.getId());
                }
            });
        }

        // The width is read from the panel as it stands during construction, before updateLayout
        // has run.
        taxiSlider = new ValueSlider((int)getWidth() - 10, new PercentUnit(0, 1.0f, 0.05f));
        taxiSlider.setListener(new ValueSlider.ValueListener() {
            @Override
            public void onChanged(float value) {
                // Changes are ignored until loadVehicle has stored a settings object; after that
                // every change is written back at once.
                if (vehicle != null) {
                    vehicle.setTrafficVolume(value);
                }
            }
        });

        taxiSlider.setLabel(Strings.getString("taxi"));

        emergencySlider = new ValueSlider((int)getWidth() - 10, new PercentUnit(0, 1.0f, 0.05f));
        emergencySlider.setListener(new ValueSlider.ValueListener() {
            @Override
            public void onChanged(float value) {
                if (vehicle != null) {
                    vehicle.setEmergencyVolume(value);
                }
            }
        });

        emergencySlider.setLabel(Strings.getString("emergencyvehicle"));

        // Rows run: title, two rows of two colour groups, the three level groups, then a spacer
        // before each slider and one after the last. updateLayout runs once after all of them.
        addLabeledRow(Strings.getString("im_vehicle"));
        addRow(lanesGroup1, lanesGroup2);
        addRow(lanesGroup3, lanesGroup4);
        addRow(logicGroup, signalsGroup, priorityGroup);
        addDefaultSpacer();
        addCenteredRow(taxiSlider);
        addDefaultSpacer();
        addCenteredRow(emergencySlider);
        addDefaultSpacer();

        updateLayout();
    }

// -------------------------- OVERRIDE METHODS --------------------------

    @Override
    public void beforeLayout() {
        super.beforeLayout();
        // Runs after the base preparation and drops the shared handler's frame before each layout
        // pass.
        clickHandler.setFrame(null);
    }

// -------------------------- PUBLIC METHODS --------------------------

    @Override
    public void onResize(float width, float height, float top) {
        // Centres the panel with centerIn in place of the base onResize, then places the click
        // handler with the same arguments.
        centerIn(width, height, top);
        clickHandler.placeAt(width, height, top);
    }

    /**
     * Each colour group goes to a fixed list: group 1 to bottom car types, 2 to top car types, 3
     * to top north types, 4 to top all types. loadVehicle reads the same lists in the same
     * pairing.
     */
    public void saveLanes(TrafficSettings traffic) {
        collectSelected(lanesGroup1.onClick(), traffic.getBottomCarTypes());
        collectSelected(lanesGroup2.onClick(), traffic.getTopCarTypes());
        collectSelected(lanesGroup3.onClick(), traffic.getTopNorthTypes());
        collectSelected(lanesGroup4.onClick(), traffic.getTopAllTypes());
    }

    private void collectSelected(SelectionModel<ItemWidget> model, List<Integer> collector) {
        // Cleared first, so saving twice does not repeat ids; the list the getter returns is
        // filled in place.
        collector.clear();
        boolean[] flags = model.getSelectionFlags();
        // Flags and items share index order, so each true flag maps to that item's id: flags
        // false, true, true over ids 4, 7, 9 give [7, 9]. No selection leaves the list empty.
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                collector.add(model.getItems()[i].getId());
            }
        }
    }

    public void loadVehicle(TrafficSettings traffic) {
        // Stored before any control changes, so any write-back the sliders or level listeners make
        // during loading lands on this object.
        this.vehicle = traffic;
        applySelected(lanesGroup1.onClick(), traffic.getBottomCarTypes());
        applySelected(lanesGroup2.onClick(), traffic.getTopCarTypes());
        applySelected(lanesGroup3.onClick(), traffic.getTopNorthTypes());
        applySelected(lanesGroup4.onClick(), traffic.getTopAllTypes());
        // The stored volumes go to the sliders unchanged.
        taxiSlider.setValue(traffic.getTrafficVolume());
        emergencySlider.setValue(traffic.getEmergencyVolume());

        // Level groups are set by id, not position, so a stored accident count of 2 selects the
        // second icon.
        logicGroup.onClick().setSelectedId(traffic.getAccidentCount(), true);
        signalsGroup.onClick().setSelectedId(traffic.getParkCount(), true);
        priorityGroup.onClick().setSelectedId(traffic.getFleetCount(), true);
    }

    private void applySelected(SelectionModel<ItemWidget> model, List<Integer> values) {
        // Starts from no selection, so picks left from other settings do not remain.
        model.clearSelection();
        for (int i = 0; i < values.size(); i++) {
            int id = values.get(i);
            // Each stored id is selected in list order.
            model.setSelectedId(id, true);
        }
        // Called after every stored id is applied, including when the list is empty, so it acts on
        // the final selection.
        model.ensureSelection();
    }
}
