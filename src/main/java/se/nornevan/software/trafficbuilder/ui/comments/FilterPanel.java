/*
 * Builds a column of three ItemPickers and a search button that report the user's filter choices
 * to one FilterListener. The three pickers share one SelectorPanel. Each selection first calls
 * detachPanel(null) on it and then forwards the chosen item, and hiding the panel makes the same
 * call. The search button opens a text input dialog, shows the entered text as its label and
 * forwards that text. Rows are added top to bottom with spacers, and the third picker's row and
 * the search row can each be hidden along with the spacer under it.
 */
package se.nornevan.software.trafficbuilder.ui.comments;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.options.BrowseMapLoader;
import se.nornevan.software.trafficbuilder.options.DisplayName;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.LabelButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.ui.widget.SpacerEntry;
import se.nornevan.software.trafficbuilder.ui.widget.selector.ItemPicker;
import se.nornevan.software.trafficbuilder.ui.widget.selector.SelectorPanel;

public class FilterPanel extends ListPanel {
    /**
     * Built with this panel and handed to all three pickers through setSelectorPanel.
     */
    private final SelectorPanel selectorPanel = new SelectorPanel(this);
    private final ItemPicker<ControllerMode> modePicker;
    private final ItemPicker<DisplayName> roadPicker;
    private final ItemPicker<BrowseMapLoader> vehiclePicker;
    private final LabelButton searchButton;
    private final SpacerEntry vehiclesSpacer;
    private final SpacerEntry searchSpacer;
    private final FlowRow regionsRow;
    private final FlowRow roadsRow;
    private final FlowRow vehiclesRow;
    private final FlowRow searchRow;

    private FilterListener listener;

    public FilterPanel() {
        // The first picker's options are fixed here from ControllerMode.values(), and a null item
        // is labelled "NA".
        modePicker = new ItemPicker<ControllerMode>(40) {
            @Override
            public String labelFor(ControllerMode item) {
                return (item == null ? "NA" : item.getName());
            }
        };
        modePicker.setSize(290, 40);
        modePicker.setOptions(ControllerMode.values());
        modePicker.setSelectorPanel(selectorPanel);
        modePicker.setSelectListener(new ItemPicker.ItemSelectListener<ControllerMode>() {
            @Override
            public void onItemSelected(ControllerMode controllerMode) {
                selectorPanel.detachPanel(null);
                if (listener != null) listener.onRegionSelected(controllerMode);
            }
        });

        // The other two pickers get no options here; setRoads and setVehicles supply them.
        roadPicker = new ItemPicker<DisplayName>(40);
        roadPicker.setSize(290, 40);
        roadPicker.setSelectorPanel(selectorPanel);
        roadPicker.setSelectListener(new ItemPicker.ItemSelectListener<DisplayName>() {
            @Override
            public void onItemSelected(DisplayName road) {
                selectorPanel.detachPanel(null);
                if (listener != null) listener.onRoadSelected(road);
            }
        });

        vehiclePicker = new ItemPicker<BrowseMapLoader>(40);
        vehiclePicker.setSize(290, 40);
        vehiclePicker.setSelectorPanel(selectorPanel);
        vehiclePicker.setSelectListener(new ItemPicker.ItemSelectListener<BrowseMapLoader>() {
            @Override
            public void onItemSelected(BrowseMapLoader vehicle) {
                selectorPanel.detachPanel(null);
                if (listener != null) listener.onVehicleSelected(vehicle);
            }
        });

        // The button text starts empty and afterwards holds the last search entered.
        searchButton = new LabelButton("", Theme.getInstance().searchButtonStyle);
        searchButton.setSize(290, 40);
        searchButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // The dialog opens with the button's current text filled in, so a new search
                // starts from the previous one.
                ErrorReporter.getInstance().getView().showTextInput(new com.badlogic.gdx.Input.TextInputListener() {
                    @Override
                    public void input(String input) {
                        searchButton.setText(input);
                        if (listener != null) listener.onSearch(input);
                    }

                    @Override
                    public void canceled() { }
                }, Strings.get("mm_search"), searchButton.getText(), "", -1);
            }
        });

        // Only the second picker's row is centred; the others use addRow.
        addDefaultSpacer();
        regionsRow = addRow(modePicker);

        addDefaultSpacer();
        roadsRow = addCenteredRow(roadPicker);

        addDefaultSpacer();
        vehiclesRow = addRow(vehiclePicker);
        // The spacer after a row is kept so that setRegionsVisible and setSearchVisible can hide
        // it together with that row.
        vehiclesSpacer = addDefaultSpacer();

        searchRow = addRow(searchButton);
        searchSpacer = addDefaultSpacer();

        updateLayout();
        invalidateLayout();
    }

    @Override
    public void onResize(float w, float h, float g) {
        super.onResize(w, h, g);
        setIndicatorPosition(getWidth(), getHeight());
        // The shared selector panel receives the same w, h and g.
        selectorPanel.updatePosition(w, h, g);

        // Each row is given its widget again after the resize, in the same way
        // ProfileScreen.updateLayout2 handles its page row.
        regionsRow.replaceItems(modePicker);
        roadsRow.replaceItems(roadPicker);
        vehiclesRow.replaceItems(vehiclePicker);
        searchRow.replaceItems(searchButton);
    }

    @Override
    public void onHide() {
        super.onHide();

        // Clears the shared selector panel the same way a selection does.
        selectorPanel.detachPanel(null);
    }

    public void setRegionsVisible(final boolean flag) {
        // Toggles the third picker's row and the spacer below it; the spacer above that row stays.
        vehiclesRow.setVisible(flag);
        vehiclesSpacer.setVisible(flag);
    }

    public void setSearchVisible(final boolean flag) {
        searchRow.setVisible(flag);
        searchSpacer.setVisible(flag);
    }

    /**
     * Exchange all loaded vehicles for a new list.
     */
    public void setVehicles(final BrowseMapLoader[] vehicles) {
        vehiclePicker.setOptions(vehicles);
    }

    public void setRoads(final DisplayName... roads) {
        roadPicker.setOptions(roads);
    }

    public void selectRegion(final ControllerMode region) {
        modePicker.selectValue(region);
    }

    public void addVehicle(final BrowseMapLoader vehicle) {
        // Selects the given value in the third picker through selectValue; no options are set
        // here.
        vehiclePicker.selectValue(vehicle);
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /* The names the map browser uses: the loaders are the options of the third picker */

    public void setLoaders(final BrowseMapLoader[] loaders) {
        // Each of these four methods only delegates to the method above that acts on the same
        // picker or row, so both sets of names act on the same widgets.
        setVehicles(loaders);
    }

    public void setTabs(final DisplayName... tabs) {
        setRoads(tabs);
    }

    public void setLoaderListVisible(final boolean flag) {
        setRegionsVisible(flag);
    }

    public void selectLoader(final BrowseMapLoader loader) {
        addVehicle(loader);
    }


    /**
     * Every method has an empty body, so a subclass overrides only the events it needs.
     */
    public static abstract class FilterListener {
        public void onSearch(String text) { }
        public void onRegionSelected(ControllerMode region) { }
        public void onVehicleSelected(BrowseMapLoader vehicle) { }
        public void onRoadSelected(DisplayName road) { }
    }
}
