/*
 * Edits the ordered phase list of a SignalController. A row of numbered buttons, one per phase
 * plus an add button, picks the selected phase, and the steppers, toggles and delete button below
 * read from and write straight into that phase. Button i stands for the phase at index i, so each
 * add, remove or reorder updates both lists and then calls layoutConnections and selectConnection
 * to redraw the row and reload the controls. Selecting a phase also puts its lanes' signals into
 * the GameContext selection and notifies the optional ConnectionEditorListener.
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
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.geometry.Body2;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.scenery.SignalController;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.widgets2.LcpUnit;
import se.nornevan.software.trafficbuilder.widgets2.IntUnit;
import se.nornevan.software.trafficbuilder.widgets2.StepperControl;

public class ConnectionEditor extends ElementEditor<SignalController> {
    private IconTextButton addButton;
    private StepperControl unitSlider;
    private StepperControl delaySlider;
    private StepperControl positionSlider;
    private com.badlogic.gdx.scenes.scene2d.ui.Label summaryLabel;
    private FlowRow connectionTable;
    private IconTextButton sensorToggle, enableToggle;
    private Actor deleteButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Label subtitleLabel;

    /**
     * Separate from the base class listener; it is set through the ConnectionEditorListener
     * overload of setListener and may be null, so each use is guarded.
     */
    private ConnectionEditorListener listener3;

    /**
     * Phase the controls are bound to. The slider, toggle and delete handlers write into it, so
     * setElement must set it before any of them fire.
     */
    private SignalController.Phase selectedConnection;

    /**
     * Padding cells for the button row; three is the most layoutConnections ever needs. The same
     * instances are reused on each layout.
     */
    private final Actor[] spacers = {new com.badlogic.gdx.scenes.scene2d.ui.Image(), new com.badlogic.gdx.scenes.scene2d.ui.Image(), new com.badlogic.gdx.scenes.scene2d.ui.Image()};
    /**
     * Reused buffer that layoutConnections fills and hands to the FlowRow as an Actor array;
     * createArray supplies the typed array.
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
     * One button per phase, in the same order as element.getPhases(); the click listener and
     * selectConnection both rely on the indexes matching.
     */
    private List<IconTextButton> connectionButtons = new ArrayList<IconTextButton>();
    /**
     * Shared by every phase button: finds the clicked button's index and selects the phase at that
     * index, so the third button selects getPhases().get(2).
     */
    private final ClickListener connectionClickListener = new ClickListener(){
        @Override
        public void clicked(InputEvent actor, float x, float y) {
            for(int i=0; i<connectionButtons.size(); i++) {
                if(connectionButtons.get(i) == actor.getListenerActor()) {
                    selectConnection(element.getPhases().get(i));
                    break;
                }
            }
        }
    };

    private final GameContext config;

    /**
     * buildContent runs inside the super constructor, before config is assigned and before this
     * class's field initializers run, so it may only touch fields it assigns itself.
     */
    public ConnectionEditor(GameContext config) {
        // Titled but not editable, so the base header gets only the edit button, with no copy or
        // remove.
        super(true, false);
        this.config = config;

        // The base edit button ends up here and is forwarded to listener3 as onElementChanged;
        // copy and remove are not offered by this editor.
        setListener(new ElementEditorListener(){

            @Override
            public void onSelect(Element target) {
                if(listener3 != null) listener3.onElementChanged(element);
            }

            @Override
            public void onRemove(Element target) {}

            @Override
            public void onCopy(Element target) {}
        });
    }

    @Override
    protected void buildContent() {
        addButton = new IconTextButton("+", null);
        addButton.setSize(50, 50);
        addButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                addConnection();
            }
        });

        deleteButton = new IconTextButton(Theme.getInstance().deleteIcon, Strings.toUpper(Strings.get("mm_delete")));
        // getWidth() is already 200 from the base constructor, so this button is 100 wide and the
        // steppers below get 200 - 80 - 10 = 110.
        deleteButton.setSize(getWidth() / 2, 84);
        deleteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                removeConnection(selectedConnection);
            }
        });

        unitSlider = new StepperControl(40, 40, (int) getWidth() - 80 - 10, new LcpUnit(1, Strings.get("lcp_unit")));
        unitSlider.setChangeListener(new StepperControl.ChangeListener(){
            @Override
            public void valueChanged(float newValue) {
                selectedConnection.setTime(newValue);
            }
        });

        delaySlider = new StepperControl(40, 40, (int) getWidth() - 80 - 10, new LcpUnit(0, Strings.get("lcp_delay")));
        delaySlider.setChangeListener(new StepperControl.ChangeListener(){
            @Override
            public void valueChanged(float newValue) {
                selectedConnection.setDelay(newValue);
            }
        });

        summaryLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("NA", Theme.getInstance().labelSmall);
        summaryLabel.setWidth(getWidth());
        summaryLabel.setAlignment(1);

        sensorToggle = new IconTextButton(Theme.getInstance().toggleIcon, Strings.get("lcp_sensor"));
        sensorToggle.setSize(getWidth() / 2, 84);
        sensorToggle.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                // Flips its own selected state first, then copies that state into the phase, so
                // the button and the model stay in step.
                sensorToggle.setSelected(!sensorToggle.isSelected());
                selectedConnection.setActive(sensorToggle.isSelected());
            }
        });

        enableToggle = new IconTextButton(Theme.getInstance().toggleIcon, Strings.get("mop_enable"));
        enableToggle.setSize(getWidth(), 70);
        enableToggle.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent actor, float x, float y) {
                enableToggle.setSelected(!enableToggle.isSelected());
                element.setEnabled(enableToggle.isSelected());
            }
        });

        subtitleLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(Strings.toLabel(Strings.get("lcp_subtitle")), Theme.getInstance().labelSmall);
        GameUtils.applyDefaultFlags(subtitleLabel);
        subtitleLabel.setWrap(true);
        subtitleLabel.setWidth(getWidth() - 10);
        subtitleLabel.layout();
        subtitleLabel.setHeight(subtitleLabel.getPrefHeight() + 10);

        // IntUnit starts at 1 with step 1; getMax is overridden to read the live button count, so
        // the range follows the phase list without rebuilding the stepper.
        positionSlider = new StepperControl(40, 40, (int) getWidth() - 80 - 10, new IntUnit(1, 1, 1, Strings.get("ssp_position")){
            @Override
            public float getMax() {
                return connectionButtons.size();
            }
        });
        positionSlider.setChangeListener(new StepperControl.ChangeListener(){
            @Override
            public void valueChanged(float newValue) {
                // Stepper values are 1-based. Example: phases [A,B,C] with C selected and the
                // stepper moved to 1 give selectedIndex 0 and oldIndex 2; C is removed and
                // reinserted at 0, giving [C,A,B].
                int selectedIndex = Math.round(newValue) - 1;
                int oldIndex = element.getPhases().indexOf(selectedConnection);
                // Skips a move to the same place and a selected phase that is no longer in the
                // list.
                if(selectedIndex != oldIndex && oldIndex != -1) {
                    element.getPhases().remove(oldIndex);
                    element.getPhases().add(selectedIndex, selectedConnection);

                    // Buttons are labelled by position, so reselecting moves the highlight to the
                    // new index and resyncs the steppers.
                    selectConnection(selectedConnection);
                }
            }
        });

        addRow(enableToggle);
        addDefaultSpacer();

        // The row is kept so layoutConnections can later replace its contents with the phase
        // buttons.
        connectionTable = addRow(addButton);
        addDefaultSpacer();

        addSeparator();
        addDefaultSpacer();

        addCenteredRow(subtitleLabel);
        addCenteredRow(summaryLabel);
        addDefaultSpacer();
        addCenteredRow(delaySlider);
        addDefaultSpacer();
        addCenteredRow(unitSlider);
        addDefaultSpacer();
        addCenteredRow(positionSlider);
        addRow(deleteButton, sensorToggle);
        addDefaultSpacer();
    }

    @Override
    public void setElement(SignalController element) {
        // Base call first, so element and the name row are set before the phase list is read.
        super.setElement(element);

        enableToggle.setSelected(element.isEnabled());

        if(element.getPhases().isEmpty()) {
            // Always need one
            element.getPhases().add(new SignalController.Phase());
        }

        // Old buttons are dropped and one numbered button is made per phase, restoring the index
        // match the click listener needs.
        connectionButtons.clear();
        for(int i=0; i<element.getPhases().size(); i++) {
            createConnectionButton();
        }

        layoutConnections();
        // The first phase always exists here because of the empty check above.
        selectConnection(element.getPhases().get(0));
    }

    private void layoutConnections() {
        actorArray.clear();

        for(int i=0; i<connectionButtons.size(); i++) {
            actorArray.add(connectionButtons.get(i));
        }

        actorArray.add(addButton);

        // Pads buttons plus the add button to a multiple of four: 5 phases plus add is 6, so (4 -
        // 2) % 4 = 2 spacers; 7 gives 1; 8 gives (4 - 0) % 4 = 0.
        int fill = (4 - actorArray.size() % 4) % 4;
        for(int i=0; i<fill; i++) {
            actorArray.add(spacers[i]);
        }

        connectionTable.replaceItems(actorArray.getCachedArray());
    }

    private void selectConnection(SignalController.Phase conn) {
        // Stored first because updateSummary and the change handlers read selectedConnection.
        selectedConnection = conn;

        if(listener3 != null) {
            listener3.onConnectionSelected(selectedConnection);
        }

        for(int i=0; i<connectionButtons.size(); i++) {
            // Highlights only the button whose index holds conn, compared by reference.
            connectionButtons.get(i).setSelected(selectedConnection == element.getPhases().get(i));
        }

        unitSlider.setPosition(conn.getTime());
        delaySlider.setPosition(conn.getDelay());
        sensorToggle.setSelected(conn.isActive());
        updateSummary();

        // indexOf is 0-based and the stepper 1-based, hence the + 1.
        positionSlider.setPosition(element.getPhases().indexOf(conn) + 1);
    }

    /**
     * Shows the Body2.countOf result for the selected phase's lanes and makes that phase's
     * signals the selection.
     */
    public void updateSummary() {
        summaryLabel.setText(String.format(Strings.getLocale(), Strings.get("lcp_conns"), Body2.countOf(selectedConnection.getLanes())));

        // Clears the whole GameContext selection, then selects the signal of each lane in this
        // phase; a phase with no lanes leaves nothing selected.
        config.clearSelection();
        for(int i=0; i<selectedConnection.getLanes().size(); i++) {
            selectedConnection.getLanes().get(i).getSignal().setSelected(true);
        }
    }

    /**
     * Appends a new phase at the end, adds its button, redraws the row and selects it.
     */
    private void addConnection() {
        SignalController.Phase conn = new SignalController.Phase();
        element.getPhases().add(conn);
        createConnectionButton();
        layoutConnections();
        selectConnection(conn);
    }

    private void removeConnection(SignalController.Phase target) {
        element.getPhases().remove(target);

        // If the only phase was removed, a new one takes its place and the single existing button
        // now stands for it.
        if(element.getPhases().isEmpty()) {
            target = new SignalController.Phase();
            element.getPhases().add(target);
            selectConnection(target);
        } else {
            // Buttons carry position numbers, not phase identity, so dropping the last one keeps
            // the labels 1..n matching the shorter list.
            connectionButtons.remove(connectionButtons.size() - 1);
            selectConnection(element.getPhases().get(0));
        }

        layoutConnections();
    }

    private IconTextButton createConnectionButton() {
        // Label is the next 1-based position, e.g. "3" when two buttons exist.
        IconTextButton button = new IconTextButton(String.valueOf(connectionButtons.size() + 1), null);
        button.setSize(50, 50);
        connectionButtons.add(button);
        button.addListener(connectionClickListener);
        return button;
    }

    public void setListener(ConnectionEditorListener listener) {
        this.listener3 = listener;
    }

    /**
     * Both callbacks default to doing nothing, so subclasses override only what they need.
     */
    public static abstract class ConnectionEditorListener {
        public void onElementChanged(SignalController element) {}
        public void onConnectionSelected(SignalController.Phase signal) {}
    }
}
