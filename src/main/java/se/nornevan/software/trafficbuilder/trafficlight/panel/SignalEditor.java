/*
 * Builds a side panel that edits one Road model. The constructor creates the toggles, selectors,
 * sliders and pickers once and wires each listener to write into whatever model is current when it
 * fires. setModel later copies the model's values into those widgets and picks which of them
 * appear in the row. Most listeners check the model's type with instanceof before casting, so one
 * panel serves roads that may also be lanes, rail segments, crossing signals or signal-state
 * holders. After a write, listeners call updateState and one of the refresh helpers
 * (updateArrowState, refreshSelectors, updateMarkings, refreshTurnSelectors) so button icons and
 * texts follow the model, and the title button reports back through the ChangeListener given to
 * setListener.
 */
package se.nornevan.software.trafficbuilder.trafficlight.panel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import se.a.a.a.ReusableArrayList;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.actors.CrossingSignal;
import se.nornevan.software.trafficbuilder.model.DisplayFlags;
import se.nornevan.software.trafficbuilder.model.IndexListener;
import se.nornevan.software.trafficbuilder.model.NodeFlags;
import se.nornevan.software.trafficbuilder.model.NodeHolder;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.SignalStateHolder;
import se.nornevan.software.trafficbuilder.model.SpeedLevel;
import se.nornevan.software.trafficbuilder.trains.RailSegment;
import se.nornevan.software.trafficbuilder.vehicle2.Lane;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.sidepanel.PanelFactory;
import se.nornevan.software.trafficbuilder.lights.picker.ColorPicker;
import se.nornevan.software.trafficbuilder.lights.picker.SignalPicker;
import se.nornevan.software.trafficbuilder.lights.picker.SignalSelector;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.ItemWidget;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.lists.SelectionModel;
import se.nornevan.software.trafficbuilder.spinners.ValueSlider;
import se.nornevan.software.trafficbuilder.widgets2.PercentUnit;

/**
 * Layout comes from inherited helpers such as addButton, createIconButton, addRow, addLabeledRow
 * and slideFromLeft.
 */
public class SignalEditor extends ListPanel {

    /**
     * The road being edited, null until setModel runs. Listeners read this field when they fire
     * instead of capturing a model, so switching models needs no re-wiring. Some of them, such as
     * the wires listeners, call model.updateState without a null check, so setModel is expected to
     * run before the panel is used.
     */
    private Road model;

    /**
     * Receives the current model when the title button is clicked; it may stay null, which the
     * click handler checks.
     */
    private ChangeListener listener;

    /**
     * createArray is overridden so that arrays made by this list have runtime type Actor[] rather
     * than Object[]. getCachedArray() is passed to buttonGroup.replaceItems.
     */
    private final ReusableArrayList<Actor> actors = new ReusableArrayList() {
        @Override
        protected Object[] createArray(int length) {
            // Java array covariance lets an Actor[] be returned where Object[] is declared, so the
            // list stores into it as usual while the array keeps its Actor element type. The list
            // is cleared and refilled on each setModel call rather than reallocated.
            return newArray(length);
        }

        protected Actor[] newArray(int length) {
            return new Actor[length];
        }
    };

    /**
     * Shared highlighter for all ten selection widgets and handed to every PanelFactory row; its
     * frame is reset before each layout and it is repositioned on resize.
     */
    private DragController dragHelper;

    private final IconTextButton visibleToggle;
    private final IconTextButton blockToggle;
    private final IconTextButton trafficLightToggle;
    private final IconTextButton kmhButton;
    /**
     * On each SelectionGroup, onClick() is used for selecting items by id and onPress() as a
     * container that extra sliders and icons are added into.
     */
    private final SelectionGroup<IdentifiedItem> kmhSelector;
    private final IconTextButton mphButton;
    private final SelectionGroup<IdentifiedItem> mphSelector;
    private final IconTextButton arrowsButton;
    private final SelectionGroup<IdentifiedItem> arrowsSelector;
    private final ValueSlider positionSlider;
    /**
     * Pair of toggles inside the arrows popup; clicking one deselects the other and writes PRIMARY
     * or SECONDARY as the lane's outer type.
     */
    private final ItemWidget directionIconA;
    private final ItemWidget directionIconB;
    private final IconTextButton markingsButton;
    private final SelectionGroup<IdentifiedItem> markingsSelector;
    private final ValueSlider markingsSlider;
    /**
     * Same pair for the markings popup, writing the lane's inner type instead.
     */
    private final se.nornevan.software.trafficbuilder.lists.ItemWidget markingsIconA;
    private final ItemWidget markingsIconB;
    private final ColorPicker leftTurnSelector;
    private final SignalPicker rightTurnSelector;
    private final SignalSelector pedestrianSelector;
    private final IconTextButton crosswalkButton;
    private final SelectionGroup<IdentifiedItem> crosswalkSelector;
    private final IconTextButton wiresButton;
    private final SelectionGroup<IdentifiedItem> wiresSelector;
    private final IconTextButton secondWiresButton;
    private final SelectionGroup<IdentifiedItem> secondWiresSelector;
    /**
     * Row whose items setModel replaces with the actors suited to the current model.
     */
    private final FlowRow buttonGroup;

    /**
     * Builds every widget up front. The row created here holds only the visible and block toggles
     * until setModel replaces its items. The context is captured for the traffic-light toggle's
     * handleUpdate call.
     */
    public SignalEditor(final GameContext context) {
        // Set first because the two wire buttons later take half of this width.
        setWidth(200);

        // Created before any selector so that each one can receive it as highlighter.
        dragHelper = new DragController(this);

        // title
        Actor titleButton = addButton();
        titleButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The model is passed as it stands, which is still null if setModel has not run
                // yet.
                if(listener != null) {
                    listener.onChanged(model);
                }
            }
        });

        visibleToggle = createIconButton(Theme.getInstance().visibleIcon,
                Strings.get("ssp_visible"),
                true, false);
        visibleToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The button's selection is flipped by hand and then copied into the model, so the
                // button and setOpen2 stay in step; setModel fills the toggle from isOpen2.
                visibleToggle.setSelected(!visibleToggle.isSelected());
                model.setOpen2(visibleToggle.isSelected());
            }
        });

        blockToggle = createIconButton(Theme.getInstance().blockIcon,
                Strings.get("ssp_block"),
                true, false);
        blockToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                blockToggle.setSelected(!blockToggle.isSelected());
                // The toggle state goes to setPassable, while setModel fills the toggle from
                // isBlockEnabled.
                model.setPassable(blockToggle.isSelected());
            }
        });

        trafficLightToggle = createIconButton(Theme.getInstance().trafficLightIcon,
                Strings.get("np_trafficlight"),
                true, false);
        trafficLightToggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The toggle flips for any model, but the model is written only when it is a
                // CrossingSignal, and handleUpdate with the captured context follows setTurning.
                trafficLightToggle.setSelected(! trafficLightToggle.isSelected());
                if(model instanceof CrossingSignal) {
                    model.setTurning(trafficLightToggle.isSelected());
                    model.handleUpdate(context);
                }
            }
        });

        kmhButton = createIconButton(Theme.getInstance().defaultIcon, Strings.get("aa_kmh"),
                true, false);
        kmhSelector = new SelectionGroup<>(kmhButton, 160);
        kmhSelector.setHighlighter(dragHelper);

        // One item per standard level. Each item's id is the level's id, so the listener can find
        // the level again with findInArrayById, and its label is the level's speed.
        IdentifiedItem[] kmhItems = new IdentifiedItem[SpeedLevel.standardLevels.length];
        for(int i = 0; i < SpeedLevel.standardLevels.length; i++) {
            kmhItems[i] = new IdentifiedItem(SpeedLevel.standardLevels[i].getId(),
                    String.valueOf(SpeedLevel.standardLevels[i].getSpeed()), null);
            kmhItems[i].setSize(40, 40);
        }
        kmhSelector.setModel(new SelectionModel(kmhItems, 50));
        kmhSelector.onClick().setActive(true);
        kmhSelector.setSelectListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelectionChanged(IdentifiedItem item, boolean enabled) {
                // The chosen level's scaled spacing goes to onIndex. refreshSelectors then copies
                // the selected items' labels onto the km/h and mph buttons.
                if(model instanceof IndexListener) {
                    ((IndexListener)model).onIndex(GameUtils.findInArrayById(SpeedLevel.standardLevels, item.getId()).getScaledSpacing());
                    model.updateState(false);
                    refreshSelectors();
                }
            }
        });

        mphButton = createIconButton(Theme.getInstance().defaultIcon, Strings.get("aa_mph"),
                true, false);
        mphSelector = new SelectionGroup<>(mphButton, 160);
        mphSelector.setHighlighter(dragHelper);

        IdentifiedItem[] mphItems = new IdentifiedItem[SpeedLevel.extendedLevels.length];
        for(int i = 0; i < SpeedLevel.extendedLevels.length; i++) {
            mphItems[i] = new IdentifiedItem(SpeedLevel.extendedLevels[i].getId(),
                    String.valueOf(SpeedLevel.extendedLevels[i].getSpacing()), null);
            mphItems[i].setSize(40, 40);
        }
        mphSelector.setModel(new SelectionModel(mphItems, 50));
        mphSelector.onClick().setActive(true);
        mphSelector.setSelectListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelectionChanged(IdentifiedItem item, boolean enabled) {
                // Mirrors the km/h listener, but looks the id up among the extended levels.
                if(model instanceof IndexListener) {
                    ((IndexListener)model).onIndex(GameUtils.findInArrayById(SpeedLevel.extendedLevels, item.getId()).getScaledSpacing());
                    model.updateState(false);
                    refreshSelectors();
                }
            }
        });

        arrowsButton = createIconButton(Theme.getInstance().defaultIcon, Strings.get("ssp_arrows"),
                true, false);
        arrowsSelector = new SelectionGroup<>(arrowsButton, 180);
        arrowsSelector.setHighlighter(dragHelper);
        // Ids, not array positions, tie items to flags: 0 default, 4 active, 5 locked, 1, 2 and 3
        // the left, right and straight arrows, and 7, 8 and 6 their blocked versions. Both this
        // listener and updateArrowState look items up by these ids.
        IdentifiedItem[] arrowItems = new IdentifiedItem[] {
                new IdentifiedItem(0, Theme.getInstance().arrowsDefault, null),
                new IdentifiedItem(4, Theme.getInstance().arrowsActive, null),
                new IdentifiedItem(5, Theme.getInstance().arrowsLocked,null),
                new IdentifiedItem(1, Theme.getInstance().leftArrow, null),
                new IdentifiedItem(2, Theme.getInstance().rightArrow, null),
                new IdentifiedItem(3, Theme.getInstance().straightArrow, null),
                new IdentifiedItem(7, Theme.getInstance().blockedLeft, null),
                new IdentifiedItem(8, Theme.getInstance().blockedRight, null),
                new IdentifiedItem(6, Theme.getInstance().blockedStraight, null),
        };
        for(int i = 0; i < arrowItems.length; i++) {
            arrowItems[i].setSize(46, 46);
        }
        arrowsSelector.setModel(new SelectionModel(arrowItems, 0));
        // Exclusive mode is off, so several items can be selected at once, and the listener below
        // decides which combinations are kept.
        arrowsSelector.onClick().setActive(false);
        arrowsSelector.onClick().setExclusive(false);
        arrowsSelector.setSelectListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelectionChanged(IdentifiedItem item, boolean enabled) {
                // Default arrows
                if(enabled) {
                    // Choosing id 0, 4 or 5 clears the whole selection and keeps just that item,
                    // so each of these three stands alone.
                    if (item.getId() == 0) {
                        arrowsSelector.onClick().clearSelection();
                        arrowsSelector.onClick().selectOnly(0);
                    }
                    // Active arrows
                    else if (item.getId() == 4) {
                        arrowsSelector.onClick().clearSelection();
                        arrowsSelector.onClick().selectOnly(4);
                    }
                    // Locked arrows
                    else if (item.getId() == 5) {
                        arrowsSelector.onClick().clearSelection();
                        arrowsSelector.onClick().selectOnly(5);
                    }
                    // Normal arrows
                    else if (item.getId() == 1 || item.getId() == 2 || item.getId() == 3) {
                        // A plain direction deselects the three single-state items and every
                        // blocked direction, while other plain directions stay. Example: with 1
                        // selected, clicking 2 leaves 1 and 2 selected and 7, 8 and 6 off.
                        arrowsSelector.onClick().setSelectedId(0, false);
                        arrowsSelector.onClick().setSelectedId(4, false);
                        arrowsSelector.onClick().setSelectedId(5, false);

                        arrowsSelector.onClick().setSelectedId(8, false);
                        arrowsSelector.onClick().setSelectedId(7, false);
                        arrowsSelector.onClick().setSelectedId(6, false);
                    }
                    // Blocked arrows
                    else if (item.getId() == 7 || item.getId() == 8 || item.getId() == 6) {
                        // Mirror case: a blocked direction drops the single-state items and all
                        // plain directions, keeping other blocked ones.
                        arrowsSelector.onClick().setSelectedId(0, false);
                        arrowsSelector.onClick().setSelectedId(4, false);
                        arrowsSelector.onClick().setSelectedId(5, false);

                        arrowsSelector.onClick().setSelectedId(2, false);
                        arrowsSelector.onClick().setSelectedId(1, false);
                        arrowsSelector.onClick().setSelectedId(3, false);
                    }
                }
                // Runs on deselection too (enabled false), rereading whatever is still selected.
                // Each flag is rebuilt from item states: enabled from 1 or 7, hovered2 from 2 or
                // 8, selected from 3 or 6, and highlighted when any of 7, 8 or 6 is on. Example:
                // items 7 and 8 give enabled, hovered2 and highlighted true and selected false.
                if (model instanceof NodeFlags) {
                    NodeFlags nodeFlags = (NodeFlags)model;

                    nodeFlags.setVisible2(((IdentifiedItem) arrowsSelector.onClick().findItem(0)).isSelected());
                    nodeFlags.setEnabled(((IdentifiedItem) arrowsSelector.onClick().findItem(1)).isSelected() || ((IdentifiedItem) arrowsSelector.onClick().findItem(7)).isSelected());
                    nodeFlags.setHovered2(((IdentifiedItem) arrowsSelector.onClick().findItem(2)).isSelected() || ((IdentifiedItem) arrowsSelector.onClick().findItem(8)).isSelected());
                    nodeFlags.setSelected(((IdentifiedItem) arrowsSelector.onClick().findItem(3)).isSelected() || ((IdentifiedItem) arrowsSelector.onClick().findItem(6)).isSelected());
                    nodeFlags.setActive(((IdentifiedItem) arrowsSelector.onClick().findItem(4)).isSelected());
                    nodeFlags.setLocked(((IdentifiedItem) arrowsSelector.onClick().findItem(5)).isSelected());
                    nodeFlags.setHighlighted(((IdentifiedItem) arrowsSelector.onClick().findItem(7)).isSelected() || ((IdentifiedItem) arrowsSelector.onClick().findItem(8)).isSelected() || ((IdentifiedItem) arrowsSelector.onClick().findItem(6)).isSelected());

                }
                // updateState(false) runs whether or not the model is NodeFlags. updateArrowState
                // then derives the selection and the button icon again from the flags just
                // written.
                SignalEditor.this.model.updateState(false);
                updateArrowState();
            }
        });

        // Arrow position
        positionSlider = new ValueSlider((int) arrowsSelector.onPress().getWidth() - 10, new PercentUnit(0, 1, 0.01f, Strings.get("ssp_position")));
        // Stacked under the popup's current content: its y is the old popup height, and the next
        // lines add it and grow the popup by its height plus a 5 margin. Its width is the popup
        // width minus 10 at x 5, leaving 5 on each side.
        positionSlider.setPosition(5, arrowsSelector.onPress().getHeight());
        arrowsSelector.onPress().addActor(positionSlider);
        arrowsSelector.onPress().setHeight(positionSlider.getY() + positionSlider.getHeight() + 5);
        positionSlider.setListener(new ValueSlider.ValueListener() {
            @Override
            public void onChanged(float v) {
                // The slider value goes to setArrowScale unchanged, and setModel sets the slider
                // straight from getArrowScale, so both use the same scale.
                if (model instanceof Lane) {
                    ((Lane)model).setArrowScale(v);
                    model.updateState(false);
                }
            }
        });

        // Show mode A
        directionIconA = new ItemWidget(RenderContext.PRIMARY);
        directionIconA.setSize(46, 46);
        // Icon A sits just left of the popup's centre (x = width/2 - 46) and B just right of it (x
        // = width/2), on a new row at the old popup height. For a 180-wide popup, A spans 44 to 90
        // and B 90 to 136.
        directionIconA.setPosition(arrowsSelector.onPress().getWidth() / 2 - directionIconA.getWidth(), arrowsSelector.onPress().getHeight());
        arrowsSelector.onPress().addActor(directionIconA);
        arrowsSelector.onPress().setHeight(directionIconA.getY() + directionIconA.getHeight() + 5);
        directionIconA.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The other icon is deselected first, so one of the pair looks selected; the outer
                // type is written only for Lane models.
                directionIconB.setSelected(false);
                directionIconA.setSelected(true);
                if (model instanceof Lane) {
                    ((Lane)model).setOuterType(RenderContext.PRIMARY);
                }
            }
        });

        // Show mode B
        directionIconB = new ItemWidget(RenderContext.SECONDARY);
        directionIconB.setSize(46, 46);
        // Takes A's y rather than the popup height, because the height was already raised past A's
        // row; B leaves the height as it is.
        directionIconB.setPosition(arrowsSelector.onPress().getWidth() / 2, directionIconA.getY());
        arrowsSelector.onPress().addActor(directionIconB);
        directionIconB.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                directionIconB.setSelected(true);
                directionIconA.setSelected(false);
                if (model instanceof Lane) {
                    ((Lane)model).setOuterType(RenderContext.SECONDARY);
                }
            }
        });

        markingsButton = createIconButton(Theme.getInstance().defaultIcon, Strings.get("ssp_markings"),
                true, false);
        markingsSelector = new SelectionGroup<>(markingsButton, 180);
        markingsSelector.setHighlighter(dragHelper);
        // Ids match the values getIconType returns. updateMarkings gives ids 1 to 6 their own
        // icons and shows the default icon for the rest, including 7 and 8, and id 6 asks for
        // text.
        IdentifiedItem[] markingItems = new IdentifiedItem[] {
                new IdentifiedItem(1, Theme.getInstance().markingsSolid, null),
                new IdentifiedItem(3, Theme.getInstance().markingsDashed, null),
                new IdentifiedItem(2, Theme.getInstance().markingsDouble, null),
                new IdentifiedItem(4, Theme.getInstance().markingsSolidDashed, null),
                new IdentifiedItem(5, Theme.getInstance().markingsDashedSolid, null),
                new IdentifiedItem(7, Theme.getInstance().markingsNoPass, null),
                new IdentifiedItem(8, Theme.getInstance().markingsNoPassAlt, null),
                new IdentifiedItem(6, Theme.getInstance().markingsBroken, null),
        };
        for(int i = 0; i < markingItems.length; i++) {
            markingItems[i].setSize(46, 46);
        }
        markingsSelector.setModel(new SelectionModel(markingItems, -1));
        markingsSelector.onClick().setActive(true);
        markingsSelector.onClick().setExclusive(false);
        markingsSelector.setSelectListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelectionChanged(final IdentifiedItem item, boolean enabled) {
                if (model instanceof Lane) {
                    final Lane lane = (Lane)model;
                    // Id 6 keeps its item selected and opens a text prompt titled from
                    // ssp_markings and prefilled with the lane's icon name. Input stores the text
                    // under id 6, while cancel clears the selection and resets the lane icon to 0.
                    if (item.getId() == 6) {
                        markingsSelector.onClick().setSelectedId(item.getId(), true);
                        // The text comes through this callback rather than through the click, so
                        // input and canceled each refresh the markings button themselves.
                        ErrorReporter.getInstance().getView().showTextInput(new com.badlogic.gdx.Input.TextInputListener() {
                            @Override
                            public void input(String s) {
                                lane.setLaneIcon(item.getId(), s);
                                lane.updateState(false);
                                updateMarkings();
                            }

                            @Override
                            public void canceled() {
                                markingsSelector.onClick().clearSelection();
                                lane.setLaneIcon(0, (String) null);
                                updateMarkings();
                            }
                        }, Strings.get("ssp_markings"),
                                lane.getIconName(), "", 64);
                    } else {
                        // For the other ids, selecting writes that id with no name and deselecting
                        // writes 0, so turning one of them off clears the lane's marking.
                        if (enabled) {
                            lane.setLaneIcon(item.getId(), (String) null);
                        } else {
                            lane.setLaneIcon(0, (String) null);
                        }
                    }
                    model.updateState(false);
                    updateMarkings();
                }
            }
        });

        // Markings position
        markingsSlider = new ValueSlider((int) markingsSelector.onPress().getWidth() - 10, new PercentUnit(0, 1, 0.01f, Strings.get("ssp_position")));
        markingsSlider.setPosition(5, markingsSelector.onPress().getHeight());
        markingsSelector.onPress().addActor(markingsSlider);
        markingsSelector.onPress().setHeight(markingsSlider.getY() + markingsSlider.getHeight() + 5);
        markingsSlider.setListener(new ValueSlider.ValueListener() {
            @Override
            public void onChanged(float v) {
                if (model instanceof Lane) {
                    ((Lane)model).setIconScale(v * model.getLength());
                    model.updateState(false);
                }
            }
        });

        // Show mode A
        markingsIconA = new ItemWidget(RenderContext.PRIMARY);
        markingsIconA.setSize(46, 46);
        // Same two-column placement as the direction icons, on a new row below markingsSlider.
        markingsIconA.setPosition(markingsSelector.onPress().getWidth() / 2 - markingsIconA.getWidth(), markingsSelector.onPress().getHeight());
        markingsSelector.onPress().addActor(markingsIconA);
        markingsSelector.onPress().setHeight(markingsIconA.getY() + markingsIconA.getHeight() + 5);
        markingsIconA.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Writes the inner type, where the arrows popup's pair writes the outer type.
                markingsIconB.setSelected(false);
                markingsIconA.setSelected(true);
                if (model instanceof Lane) {
                    ((Lane)model).setInnerType(RenderContext.PRIMARY);
                }
            }
        });

        // Show mode B
        markingsIconB = new ItemWidget(RenderContext.SECONDARY);
        markingsIconB.setSize(46, 46);
        markingsIconB.setPosition(markingsSelector.onPress().getWidth() / 2, markingsIconA.getY());
        markingsSelector.onPress().addActor(markingsIconB);
        markingsIconB.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                markingsIconB.setSelected(true);
                markingsIconA.setSelected(false);
                if (model instanceof Lane) {
                    ((Lane)model).setInnerType(RenderContext.SECONDARY);
                }
            }
        });

        leftTurnSelector = ColorPicker.showPressed();
        leftTurnSelector.setHighlighter(dragHelper);
        leftTurnSelector.setSelectListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelectionChanged(IdentifiedItem item, boolean enabled) {
                // Item ids are matched against RenderContext.VALUES by findById. This picker
                // writes setNextState and the right one below writes setState; both then call
                // refreshTurnSelectors whatever the model's type.
                if(model instanceof SignalStateHolder) {
                    ((SignalStateHolder)model).setNextState(ColorOption.findById(RenderContext.VALUES, item.getId()));
                }
                refreshTurnSelectors();
            }
        });

        rightTurnSelector = SignalPicker.showPressed();
        rightTurnSelector.setHighlighter(dragHelper);
        rightTurnSelector.setSelectListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelectionChanged(IdentifiedItem item, boolean enabled) {
                if(model instanceof SignalStateHolder) {
                    ((SignalStateHolder)model).setState(ColorOption.findById(RenderContext.VALUES, item.getId()));
                }
                refreshTurnSelectors();
            }
        });

        pedestrianSelector = SignalSelector.showPressed();
        pedestrianSelector.setHighlighter(dragHelper);
        pedestrianSelector.setListener(new SignalSelector.SelectionListener() {
            @Override
            public void onSelect(int selected) {
                // The pedestrian selector passes an index that setStateIndex stores directly, and
                // unlike the two pickers it does not call refreshTurnSelectors.
                if(model instanceof SignalStateHolder) {
                    ((SignalStateHolder)model).setStateIndex(selected);
                }
            }
        });

        crosswalkButton = createIconButton(Theme.getInstance().defaultIcon,
                Strings.get("ssp_crosswalk"),
                true, false);
        crosswalkSelector = new SelectionGroup<>(crosswalkButton, 300);
        crosswalkSelector.setHighlighter(dragHelper);
        // Items carry Image actors rather than icons, and the listener copies the selected item's
        // image onto crosswalkButton. Ids 0 to 4 are the variant numbers given to setVariant, and
        // setModel selects the model's variant by the same id.
        IdentifiedItem[] crosswalkItems = new IdentifiedItem[] {
                new IdentifiedItem(0, new Image(Theme.getInstance().crosswalkVariant0), null),
                new IdentifiedItem(1, new Image(Theme.getInstance().crosswalkVariant1), null),
                new IdentifiedItem(2, new Image(Theme.getInstance().crosswalkVariant2), null),
                new IdentifiedItem(3, new Image(Theme.getInstance().crosswalkVariant3), null),
                new IdentifiedItem(4, new Image(Theme.getInstance().crosswalkVariant4), null),
        };
        for(int i = 0; i < crosswalkItems.length; i++) {
            crosswalkItems[i].setSize(46, 46);
        }
        crosswalkSelector.setModel(new SelectionModel(crosswalkItems, 2));
        crosswalkSelector.onClick().setActive(true);
        crosswalkSelector.onClick().setExclusive(true);
        crosswalkSelector.setSelectListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelectionChanged(IdentifiedItem item, boolean enabled) {
                if(model instanceof CrossingSignal) {
                    ((CrossingSignal)model).setVariant(item.getId());
                    crosswalkButton.setImage(((IdentifiedItem) crosswalkSelector.onClick().firstSelected()).getImage());
                }
            }
        });

        wiresButton = createIconButton(Theme.getInstance().defaultIcon, Strings.get("ssp_wires"),
                true, true);
        // Half the panel width, which is 100 given the setWidth(200) at the start.
        wiresButton.setWidth(getWidth() / 2f);
        wiresSelector = new SelectionGroup<>(wiresButton, 300);
        // Id 1 stands for isOverridden true and id 0 for false, both in the listener and in
        // setModel.
        IdentifiedItem[] wireItems = new IdentifiedItem[] {
                new IdentifiedItem(1, Theme.getInstance().wiresOn, null),
                new IdentifiedItem(0, Theme.getInstance().wiresOff, null),
        };
        for(int i = 0; i < wireItems.length; i++) {
            wireItems[i].setSize(46, 46);
        }
        wiresSelector.setModel(new SelectionModel(wireItems, 1));
        wiresSelector.onClick().setActive(true);
        wiresSelector.onClick().setExclusive(true);
        wiresSelector.setHighlighter(dragHelper);
        wiresSelector.setSelectListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelectionChanged(IdentifiedItem item, boolean enabled) {
                // setOverridden is called only on rail segments, but the icon copy and
                // updateState(true) run for any model; this listener and the next pass true to
                // updateState where most others pass false.
                if(model instanceof RailSegment) {
                    ((RailSegment)model).setOverridden(item.getId() == 1);
                }
                wiresButton.setIcon(item.getIcon());
                model.updateState(true);
            }
        });

        secondWiresButton = createIconButton(Theme.getInstance().defaultIcon, Strings.get("ssp_wires"),
                true, true);
        secondWiresButton.setWidth(getWidth() / 2f);
        secondWiresSelector = new SelectionGroup<>(secondWiresButton, 300);
        // Ids 1, 2 and 3 are lane modes given to setLaneMode, and setModel selects the item whose
        // id equals getLaneMode.
        IdentifiedItem[] secondWireItems = new IdentifiedItem[] {
                new IdentifiedItem(1, Theme.getInstance().wiresOn, null),
                new IdentifiedItem(2, Theme.getInstance().wiresMixed, null),
                new IdentifiedItem(3, Theme.getInstance().wiresOff, null),
        };
        for(int i = 0; i < secondWireItems.length; i++) {
            secondWireItems[i].setSize(46, 46);
        }
        secondWiresSelector.setModel(new SelectionModel(secondWireItems, 1));
        secondWiresSelector.onClick().setActive(true);
        secondWiresSelector.onClick().setExclusive(true);
        secondWiresSelector.setHighlighter(dragHelper);
        secondWiresSelector.setSelectListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelectionChanged(IdentifiedItem item, boolean enabled) {
                // Writes the mode only for Lane models, then copies the item's icon onto the
                // button and calls updateState(true).
                if(model instanceof Lane) {
                    ((Lane)model).setLaneMode(item.getId());
                }
                secondWiresButton.setIcon(item.getIcon());
                model.updateState(true);
            }
        });

        // Title row
        addLabeledRow(Strings.get("ssp_title"), new Actor[]{titleButton});
        // The returned row is kept as buttonGroup because setModel swaps its items; the visible
        // and block toggles are just its starting contents.
        buttonGroup = addRow(new Actor[]{visibleToggle, blockToggle});

        updateLayout();
    }

    @Override
    public void beforeLayout() {
        // ListPanel's own pre-layout step runs first, then the drag helper's frame is cleared with
        // null.
        super.beforeLayout();
        dragHelper.setFrame(null);
    }

    @Override
    public void onResize(float width, float height, float scale) {
        // Slides the panel in from the left for the new size, then moves dragHelper using the same
        // width, height and scale.
        slideFromLeft(width, height, scale);
        dragHelper.placeAt(width, height, scale);
    }

    /**
     * Rebuilds the arrows selection and button icon from the model's flags, checking three cases
     * in order. isVisible2 wins and selects item 0 alone; otherwise active or locked selects 4
     * and/or 5; otherwise the direction flags pick plain items 1 to 3, or their blocked versions
     * when highlighted. Models that are not NodeFlags are left alone.
     */
    private void updateArrowState() {
        if (model instanceof NodeFlags) {
            NodeFlags nodeFlags = (NodeFlags)model;
            if (nodeFlags.isVisible2()) {
                arrowsButton.setIcon(Theme.getInstance().arrowsDefault);
                arrowsSelector.onClick().setSelectedId(0, true);
                arrowsSelector.onClick().setSelectedId(1, false);
                arrowsSelector.onClick().setSelectedId(2, false);
                arrowsSelector.onClick().setSelectedId(3, false);
                arrowsSelector.onClick().setSelectedId(4, false);
                arrowsSelector.onClick().setSelectedId(5, false);

                arrowsSelector.onClick().setSelectedId(7, false);
                arrowsSelector.onClick().setSelectedId(8, false);
                arrowsSelector.onClick().setSelectedId(6, false);
            } else if(nodeFlags.isActive() || nodeFlags.isLocked()) {
                // When both flags are set, items 4 and 5 are both selected but the active icon is
                // shown.
                arrowsButton.setIcon(nodeFlags.isActive() ? Theme.getInstance().arrowsActive :
                        Theme.getInstance().arrowsLocked);
                arrowsSelector.onClick().setSelectedId(0, false);
                arrowsSelector.onClick().setSelectedId(1, false);
                arrowsSelector.onClick().setSelectedId(2, false);
                arrowsSelector.onClick().setSelectedId(3, false);
                arrowsSelector.onClick().setSelectedId(4, nodeFlags.isActive());
                arrowsSelector.onClick().setSelectedId(5, nodeFlags.isLocked());

                arrowsSelector.onClick().setSelectedId(7, false);
                arrowsSelector.onClick().setSelectedId(8, false);
                arrowsSelector.onClick().setSelectedId(6, false);
            } else {
                arrowsSelector.onClick().setSelectedId(0, false);
                // Highlighted moves each direction from its plain item to its blocked twin.
                // Example: enabled and selected with highlighted true select 7 and 6 and leave 1
                // and 3 off.
                arrowsSelector.onClick().setSelectedId(1, nodeFlags.isEnabled() && ! nodeFlags.isHighlighted());
                arrowsSelector.onClick().setSelectedId(2, nodeFlags.isHovered2() && ! nodeFlags.isHighlighted());
                arrowsSelector.onClick().setSelectedId(3, nodeFlags.isSelected() && ! nodeFlags.isHighlighted());
                arrowsSelector.onClick().setSelectedId(4, false);
                arrowsSelector.onClick().setSelectedId(5, false);

                arrowsSelector.onClick().setSelectedId(7, nodeFlags.isEnabled() && nodeFlags.isHighlighted());
                arrowsSelector.onClick().setSelectedId(8, nodeFlags.isHovered2() && nodeFlags.isHighlighted());
                arrowsSelector.onClick().setSelectedId(6, nodeFlags.isSelected() && nodeFlags.isHighlighted());

                // The icon combines left (enabled), right (hovered2) and straight (selected) and
                // ignores highlighted. All three give arrowsLeftRightStraight and none give
                // arrowsEmpty; for example, enabled false, hovered2 true and selected true give
                // arrowsRightStraight.
                if (nodeFlags.isEnabled()) {
                    if (nodeFlags.isHovered2()) {
                        if (nodeFlags.isSelected()) {
                            arrowsButton.setIcon(Theme.getInstance().arrowsLeftRightStraight);
                        } else {
                            arrowsButton.setIcon(Theme.getInstance().arrowsLeftRight);
                        }
                    } else {
                        if (nodeFlags.isSelected()) {
                            arrowsButton.setIcon(Theme.getInstance().arrowsLeftStraight);
                        } else {
                            arrowsButton.setIcon(Theme.getInstance().leftArrow);
                        }
                    }
                } else {
                    if (nodeFlags.isHovered2()) {
                        if (nodeFlags.isSelected()) {
                            arrowsButton.setIcon(Theme.getInstance().arrowsRightStraight);
                        } else {
                            arrowsButton.setIcon(Theme.getInstance().rightArrow);
                        }
                    } else if (nodeFlags.isSelected()) {
                        arrowsButton.setIcon(Theme.getInstance().straightArrow);
                    } else {
                        arrowsButton.setIcon(Theme.getInstance().arrowsEmpty);
                    }
                }
            }
        }
    }

    /**
     * Copies the first selected speed item's label onto its button; when firstSelected returns
     * null the button keeps its text.
     */
    private void refreshSelectors() {
        IdentifiedItem kmh = (IdentifiedItem) kmhSelector.onClick().firstSelected();
        if(null != kmh) {
            kmhButton.setText(kmh.getText());
        }
        IdentifiedItem mph = (IdentifiedItem) mphSelector.onClick().firstSelected();
        if(null != mph) {
            mphButton.setText(mph.getText());
        }
    }

    /**
     * Sets the markings button icon from the lane's icon type. Type 0, set after a cancel or a
     * deselect, falls to the default icon along with 7, 8 and any other value; models that are not
     * lanes are left alone.
     */
    private void updateMarkings() {
        if (model instanceof Lane) {
            switch (((Lane)model).getIconType()) {
                case 6:
                    markingsButton.setIcon(Theme.getInstance().markingsBroken);
                    break;
                case 1:
                    markingsButton.setIcon(Theme.getInstance().markingsSolid);
                    break;
                case 3:
                    markingsButton.setIcon(Theme.getInstance().markingsDashed);
                    break;
                case 2:
                    markingsButton.setIcon(Theme.getInstance().markingsDouble);
                    break;
                case 4:
                    markingsButton.setIcon(Theme.getInstance().markingsSolidDashed);
                    break;
                case 5:
                    markingsButton.setIcon(Theme.getInstance().markingsDashedSolid);
                    break;
                default:
                    markingsButton.setIcon(Theme.getInstance().defaultIcon);
            }
        }
    }

    /**
     * Calls showReleased on each colour picker only when it has a selected item, and on the
     * pedestrian selector unconditionally.
     */
    private void refreshTurnSelectors() {
        if(null != leftTurnSelector.onClick().firstSelected()) {
            leftTurnSelector.showReleased();
        }
        if(null != rightTurnSelector.onClick().firstSelected()) {
            rightTurnSelector.showReleased();
        }
        pedestrianSelector.showReleased();
    }

    /**
     * Replaces any earlier listener; passing null turns the title callback off.
     */
    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the model's properties into the widgets, rebuilds the row from scratch by the model's
     * types and flags, then refreshes the derived icons and texts. It calls getCapacityLimit on
     * the model at once, so a non-null model is required.
     */
    public void setModel(Road model) {
        this.model = model;

        // Set properties
        kmhSelector.onClick().selectOnly(SpeedLevel.findStandardLevel(this.model.getCapacityLimit()).getId());
        // Both speed selectors are synced from the same capacity limit, matched once against the
        // standard levels and once against the extended ones, though the row shows just one of
        // them.
        mphSelector.onClick().selectOnly(SpeedLevel.findExtendedLevel(this.model.getCapacityLimit()).getId());
        visibleToggle.setSelected(this.model.isOpen2());
        blockToggle.setSelected(this.model.isBlockEnabled());
        if(this.model instanceof CrossingSignal) {
            trafficLightToggle.setSelected(((CrossingSignal)model).isTurning());
        }

        if(this.model instanceof Lane) {
            // Dividing the stored icon scale by the lane length gives back the slider's fraction,
            // the inverse of the markings slider listener.
            markingsSelector.onClick().setSelectedId(((Lane)this.model).getIconType(), true);
            markingsSlider.setValue(((Lane)this.model).getIconScale() / this.model.getLength());
            positionSlider.setValue(((Lane)this.model).getArrowScale());
        }
        if(this.model instanceof SignalStateHolder) {
            // Preselects the picker items by the ids of the next and current states, which their
            // listeners map back through RenderContext.VALUES.
            leftTurnSelector.onClick().setSelectedId(((SignalStateHolder)this.model).getNextState().getId(), true);
            rightTurnSelector.onClick().setSelectedId(((SignalStateHolder)this.model).getState().getId(), true);
            pedestrianSelector.setSelection(((SignalStateHolder)this.model).getStateIndex());
        }

        // Set contents
        actors.clear();
        // The list is cleared just above and refilled in a fixed order, which becomes the order of
        // the row; the visible toggle comes first for every model.
        actors.add(visibleToggle);
        if(this.model instanceof NodeFlags) {
            actors.add(arrowsSelector);
        }
        if(this.model instanceof DisplayFlags) {
            // The lane-change, restriction, colour and sign rows come from PanelFactory and
            // receive the shared dragHelper like the selectors.
            actors.add(PanelFactory.getInstance().showLaneChange(dragHelper, (DisplayFlags)this.model));
        }
        // The restriction row appears only when the model reports more than one lane type.
        if(this.model.getLaneTypes().length > 1) {
            actors.add(PanelFactory.getInstance().showRestrict(dragHelper, this.model));
        }
        // IndexListener models get exactly one speed selector, chosen by the metric setting.
        if((this.model instanceof IndexListener) &&
                TrafficSettings.getInstance().isMetric()) {
            actors.add(kmhSelector);
        }
        if((this.model instanceof IndexListener) &&
                ! TrafficSettings.getInstance().isMetric()) {
            actors.add(mphSelector);
        }
        // blockToggle is added only for merge models, and crosswalkSelector further needs the
        // model to be a CrossingSignal.
        if(this.model.isMerge()) {
            actors.add(blockToggle);
        }
        if(this.model instanceof CrossingSignal) {
            actors.add(trafficLightToggle);
        }
        if(this.model instanceof Lane) {
            actors.add(markingsSelector);
        }
        if(this.model instanceof SignalStateHolder) {
            actors.add(leftTurnSelector);
        }
        if(this.model instanceof SignalStateHolder) {
            actors.add(rightTurnSelector);
        }
        if(this.model instanceof SignalStateHolder) {
            actors.add(pedestrianSelector);
        }
        if(this.model instanceof NodeHolder) {
            actors.add(PanelFactory.getInstance().showColor(dragHelper, (NodeHolder)this.model));
        }
        if ((this.model instanceof CrossingSignal) && this.model.isMerge()) {
            actors.add(crosswalkSelector);
        }
        if (this.model instanceof RailSegment) {
            actors.add(wiresSelector);
            // Overridden selects item 1 and not overridden item 0, and the button then copies the
            // selected item's icon.
            int type = ((RailSegment)this.model).isOverridden() ? 1 : 0;
            wiresSelector.onClick().setSelectedId(type, true);
            wiresButton.setIcon(((IdentifiedItem) wiresSelector.onClick().firstSelected()).getIcon());
        }
        if (this.model instanceof Lane) {
            actors.add(secondWiresSelector);
            // The lane mode selects the matching item by id, and its icon is copied onto the
            // second wires button.
            secondWiresSelector.onClick().setSelectedId(((Lane)this.model).getLaneMode(), true);
            secondWiresButton.setIcon(((IdentifiedItem) secondWiresSelector.onClick().firstSelected()).getIcon());

            // One icon of each pair is selected when the type is PRIMARY or SECONDARY; any other
            // value leaves both off.
            markingsIconA.setSelected(((Lane)this.model).getInnerType() == RenderContext.PRIMARY);
            markingsIconB.setSelected(((Lane)this.model).getInnerType() == RenderContext.SECONDARY);
            directionIconA.setSelected(((Lane)this.model).getOuterType() == RenderContext.PRIMARY);
            directionIconB.setSelected(((Lane)this.model).getOuterType() == RenderContext.SECONDARY);

            actors.add(PanelFactory.getInstance().showSign(dragHelper, (Lane)this.model));
        }
        // getCachedArray supplies the Actor[] the row receives, which the createArray override
        // makes possible.
        buttonGroup.replaceItems(actors.getCachedArray());

        // Force update
        updateArrowState();
        // These refreshes run after the selections set above and after replaceItems, so the button
        // icons and texts match the new model.
        refreshSelectors();
        updateMarkings();
        refreshTurnSelectors();

        if(this.model instanceof CrossingSignal) {
            // The crosswalk variant is selected after the row is built, and the button image is
            // copied from the selected item as in the crosswalk listener.
            crosswalkSelector.onClick().setSelectedId(((CrossingSignal)this.model).getVariant(), true);
            crosswalkButton.setImage(((IdentifiedItem) crosswalkSelector.onClick().firstSelected()).getImage());
        }
    }

    /**
     * Abstract with an empty default body, so a caller overrides onChanged only when it wants the
     * title-click callback.
     */
    public static abstract class ChangeListener {
        public void onChanged(Road model) { }
    }
}
