/*
 * Edits how a TrafficNode splits its flow among target entries (PathState). A toggle switches
 * custom flow on or off, a row of numbered buttons picks an entry, and a weight stepper sets the
 * selected entry's scale. Buttons and targets are kept at matching indexes, so adding or removing
 * redraws the row and reselects an entry. The summary shows the total weight and the selected
 * entry's share of it, and each row after the toggle is hidden while custom flow is off. An
 * optional FlowEditorListener hears selections and toggle changes.
 */
package se.nornevan.software.trafficbuilder.trafficlight.panel;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import java.util.ArrayList;
import java.util.List;

import se.a.a.a.ReusableArrayList;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.model.PathState;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.ui.widget.ListEntry;
import se.nornevan.software.trafficbuilder.widgets2.RangeUnit;
import se.nornevan.software.trafficbuilder.widgets2.StepperControl;

public class FlowEditor extends ListPanel {
    private TrafficNode model;
    private FlowEditorListener listener;

    /**
     * Entry the stepper and delete button act on; setModel sets it before any of them can fire.
     */
    private PathState selected;

    /**
     * Reused buffer that layoutItems fills and hands to the FlowRow as an Actor array.
     */
    private final ReusableArrayList<Actor> actorArray = new ReusableArrayList<Actor>(){
        @Override
        protected Actor[] createArray(int size) {
            return newArray(size);
        }

        protected Actor[] newArray(int size) {
            return new Actor[size];
        }
    };

    /**
     * Padding cells for the button row; layoutItems needs at most three.
     */
    private final Actor spacers[] = {new com.badlogic.gdx.scenes.scene2d.ui.Image(), new com.badlogic.gdx.scenes.scene2d.ui.Image(), new com.badlogic.gdx.scenes.scene2d.ui.Image()};

    /**
     * One button per target, in the same order as model.getTargetNodes().
     */
    private final List<IconTextButton> itemButtons = new ArrayList<IconTextButton>();
    /**
     * Every row added after the toggle; setControlsEnabled shows or hides all of them together.
     */
    private final List<ListEntry> controls = new ArrayList<ListEntry>();

    /**
     * Maps the clicked button's index to the target at that same index.
     */
    private final ClickListener itemClickListener = new ClickListener(){
        @Override
        public void clicked(InputEvent actor, float x, float y) {
            for(int i=0; i<itemButtons.size(); i++) {
                if(itemButtons.get(i) == actor.getListenerActor()) {
                    selectItem(model.getTargetNodes().get(i));
                    break;
                }
            }
        }
    };

    private IconTextButton sensorToggle;
    private IconTextButton addButton;
    private IconTextButton deleteButton;
    private StepperControl weightSlider;
    private com.badlogic.gdx.scenes.scene2d.ui.Label totalLabel;

    private FlowRow itemTable;
    private FlowRow summaryTable;

    public FlowEditor() {
        super(true);
        setWidth(200);

        sensorToggle = createLabeledIconButton(Theme.getInstance().toggleIcon, Strings.get("sp_customFlow"), true, false);
        sensorToggle.setWidth(getWidth());
        sensorToggle.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                // Flips the toggle, stores it in the model, then reads the model flag back to
                // decide whether the controls are shown.
                sensorToggle.setSelected(!sensorToggle.isSelected());
                model.setTargetsActive(sensorToggle.isSelected());
                setControlsEnabled(model.isTargetsActiveFlag());
                // This is the only place onChanged is raised; weight edits, adds and removes do
                // not call it.
                if(listener != null) listener.onChanged();
            }
        });

        addButton = new IconTextButton("+", null);
        addButton.setSize(50, 50);
        addButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                addNewItem();
            }
        });

        deleteButton = createLabeledIconButton(Theme.getInstance().deleteIcon, Strings.get("mm_delete"), true, false);
        deleteButton.setWidth(getWidth());
        deleteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                removeItem(selected);
            }
        });

        // Weights run from 0 to 999 in steps of 0.1 and are relative; the summary shows each one
        // as a share of the total.
        weightSlider = new StepperControl(40, 40, (int) getWidth() - 80 - 10, new RangeUnit(0, 999, 0.1f, Strings.get("sp_weight")));
        weightSlider.setChangeListener(new StepperControl.ChangeListener(){
            @Override
            public void valueChanged(float newValue) {
                selected.setScale(newValue);
                // Refreshes the summary so the percentage follows each weight change.
                updateTotals();
            }
        });

        com.badlogic.gdx.scenes.scene2d.ui.Label label = new com.badlogic.gdx.scenes.scene2d.ui.Label(Strings.toLabel(Strings.get("sp_currentEnd")), Theme.getInstance().labelSmall);
        GameUtils.applyDefaultFlags(label);
        label.setWrap(true);
        label.setWidth(getWidth() - 10);
        label.layout();
        label.setHeight(label.getPrefHeight() + 10);

        totalLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("NA", Theme.getInstance().labelSmall);
        totalLabel.setWrap(true);
        totalLabel.setWidth(getWidth() - 10);
        totalLabel.layout();
        totalLabel.setHeight(totalLabel.getPrefHeight() + 10);
        GameUtils.applyDefaultStyle(totalLabel.getGlyphLayout());
        totalLabel.setAlignment(1);

        // The heading and toggle stay visible; everything added to controls below is hidden when
        // custom flow is off.
        addLabeledRow(Strings.get("sp_endFlow"));
        addCenteredRow(sensorToggle);
        controls.add(addSeparator());

        itemTable = addRow(addButton);
        controls.add(itemTable);
        controls.add(addSeparator());

        controls.add(addDefaultSpacer());
        controls.add(addCenteredRow(label));
        controls.add(addCenteredRow(weightSlider));
        controls.add(addDefaultSpacer());

        // Kept so updateTotals can put the resized label back in.
        summaryTable = addCenteredRow(totalLabel);
        controls.add(summaryTable);
        controls.add(addDefaultSpacer());
        controls.add(addCenteredRow(deleteButton));

        updateLayout();
    }

    @Override
    public void onResize(float screenWidth, float screenHeight, float deltaTime) {
        super.onResize(screenWidth, screenHeight, deltaTime);
        slideFromLeft(screenWidth, screenHeight, deltaTime);
    }

    public void setModel(TrafficNode model) {
        this.model = model;
        // The toggle shows the stored flag; ensureTargetNodes runs before any getTargetNodes call,
        // and an empty list gets one entry so get(0) below has something to select.
        sensorToggle.setSelected(model.isTargetsActiveFlag());

        model.ensureTargetNodes();
        if(model.getTargetNodes().isEmpty()) {
            model.getTargetNodes().add(new PathState());
        }

        // Old buttons are dropped and one numbered button is made per target.
        itemButtons.clear();
        for(int i=0; i<model.getTargetNodes().size(); i++) {
            createItemButton();
        }

        // Shows or hides the rows to match the stored flag before the first entry is loaded.
        setControlsEnabled(model.isTargetsActiveFlag());
        layoutItems();
        selectItem(model.getTargetNodes().get(0));
    }

    private void selectItem(PathState item) {
        selected = item;
        if(listener != null) listener.onItemSelected(selected);
        for(int i=0; i<itemButtons.size(); i++) {
            // Highlights only the button whose index holds the selected entry, compared by
            // reference.
            itemButtons.get(i).setSelected(selected == model.getTargetNodes().get(i));
        }

        weightSlider.setPosition(selected.getScale());
        updateTotals();
    }

    public void setListener(FlowEditorListener listener) {
        this.listener = listener;
    }

    private void setControlsEnabled(boolean enabled) {
        for(int i=0; i<controls.size(); i++) {
            controls.get(i).setVisible(enabled);
        }
    }

    private void updateTotals() {
        List<PathState> targets = model.getTargetNodes();
        float totalCount = 0;
        if(targets != null) {
            for(int i=0; i<model.getTargetNodes().size(); i++) {
                totalCount += model.getTargetNodes().get(i).getScale();
            }
        }

        // Share as a rounded percentage: weights 1 and 3 with the second selected give a total of
        // 4 and round(3 / 4 * 100) = 75.
        int percent = Math.round((selected.getScale() / totalCount) * 100);
        totalLabel.setText(String.format(Strings.getLocale(), Strings.get("sp_totalWeight"), totalCount, selected.getScale(), percent + "%"));
        // Width is set and layout run before reading getPrefHeight, so the height fits the newly
        // wrapped text, plus 10.
        totalLabel.setWidth(getWidth() - 10);
        totalLabel.layout();
        totalLabel.setHeight(totalLabel.getPrefHeight() + 10);
        summaryTable.replaceItems(totalLabel);
    }

    private void layoutItems() {
        actorArray.clear();

        for(int i=0; i<itemButtons.size(); i++) {
            actorArray.add(itemButtons.get(i));
        }

        actorArray.add(addButton);

        // Pads buttons plus the add button to a multiple of four: 2 targets plus add is 3, so one
        // spacer; 4 gives none.
        int fill = (4 - actorArray.size() % 4) % 4;
        for(int i=0; i<fill; i++) {
            actorArray.add(spacers[i]);
        }

        itemTable.replaceItems(actorArray.getCachedArray());
    }

    /**
     * Appends an entry with PathState's default weight, adds its button, redraws the row and
     * selects it.
     */
    public void addNewItem() {
        PathState item = new PathState();
        model.getTargetNodes().add(item);

        createItemButton();
        layoutItems();
        selectItem(item);
    }

    public IconTextButton createItemButton() {
        // Label is the next 1-based position.
        IconTextButton button = new IconTextButton(String.valueOf(itemButtons.size() + 1), null);
        button.setSize(50, 50);
        itemButtons.add(button);
        button.addListener(itemClickListener);
        return button;
    }

    private void removeItem(PathState target) {
        model.getTargetNodes().remove(target);

        // Removing the only entry replaces it with a new one, which keeps the existing button.
        if(model.getTargetNodes().isEmpty()) {
            target = new PathState();
            model.getTargetNodes().add(target);
            selectItem(target);
        } else {
            // Buttons carry position numbers only, so dropping the last keeps the labels 1..n
            // matching the shorter list; the first entry is then selected.
            itemButtons.remove(itemButtons.size() - 1);
            selectItem(model.getTargetNodes().get(0));
        }

        layoutItems();
    }

    public interface FlowEditorListener {
        public void onItemSelected(PathState state);
        public void onChanged();
    }
}
