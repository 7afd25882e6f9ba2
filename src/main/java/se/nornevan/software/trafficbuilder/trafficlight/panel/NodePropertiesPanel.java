/*
 * Lets the user view and change the right-of-way and lamp settings of one TrafficNode, and select
 * or merge it through a NodeListener. The constructor builds every button and selection group
 * once; setNode then fills buttonRow with only the controls that apply, reading the segment's
 * features, the game mode and the node's stored flags into them. Click and selection listeners
 * write straight back to the node last passed to setNode, so setNode must run before any control
 * is used. The DragController contentPanel is shared by both selection groups, placed on resize
 * and cleared before layout.
 */
package se.nornevan.software.trafficbuilder.trafficlight.panel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.a.a.a.ReusableArrayList;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.CycleState;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.lists.SelectionModel;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class NodePropertiesPanel extends ListPanel {
    /** Displayed traffic node */
    private TrafficNode node;
    /**
     * Optional; select and merge clicks are ignored while it is null.
     */
    private NodeListener listener;
    /**
     * This list is reused across setNode calls. createArray yields Actor[], so getCachedArray can go
     * straight to replaceItems.
     */
    private final ReusableArrayList<Actor> visibleItems = new ReusableArrayList<Actor>() {
        @Override
        protected Actor[] createArray(int theSize) {
            return typedArray(theSize);
        }

        protected Actor[] typedArray(int theSize) {
            return new Actor[theSize];
        }
    };
    private final com.badlogic.gdx.scenes.scene2d.utils.ClickListener clickHandler = new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            event.getListenerActor();
        }
    };
    private DragController contentPanel;
    private final GameContext context;
    private final IdentifiedItem trafficLightsOption;
    private final IdentifiedItem yieldOption;
    private final IdentifiedItem stopOption;
    private final IdentifiedItem userStopOption;
    private final IconTextButton priorityCheck;
    private final SelectionGroup<IdentifiedItem> priorityOptions;
    private final IconTextButton lampCheck;
    private final SelectionGroup<IdentifiedItem> lampOptions;
    private final IconTextButton trafficLightCheck;
    private final IconTextButton stopCheck;
    private final IconTextButton yieldCheck;
    private final IconTextButton mergeCheck;
    private final FlowRow buttonRow;

    public NodePropertiesPanel(final GameContext theContext) {
        setWidth(200);
        contentPanel = new DragController(this);
        context = theContext;

        // Reports the node that is current at click time, not the one present at construction.
        final Actor selectButton = addButton();
        selectButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) listener.onSelect(node);
            }
        });

        // Priority option ids: 1 yield, 2 stop, 3 traffic light, 4 user stop.
        trafficLightsOption = new IdentifiedItem(3, Theme.getInstance().trafficLightIcon, null);
        yieldOption = new IdentifiedItem(1, Theme.getInstance().yieldIcon, null);
        stopOption = new IdentifiedItem(2, Theme.getInstance().stopIcon, null);
        userStopOption = new IdentifiedItem(4, Theme.getInstance().stopIcon, Strings.get("np_userStop"));
        priorityCheck = createCheckButton(Theme.getInstance().emptyIcon, Strings.get("np_priority"), true, false);

        priorityOptions = new SelectionGroup<IdentifiedItem>(priorityCheck, 160);
        priorityOptions.setImage(contentPanel);
        // This order sets the order of items in the group. Every item is first sized 46 by 46,
        // then the labelled user-stop item is widened to 150 by 60.
        final IdentifiedItem[] sources = new IdentifiedItem[] { stopOption, yieldOption, trafficLightsOption, userStopOption};

        for (int i = 0; i < sources.length; i++) {
            sources[i].setSize(46, 46);
        }
        userStopOption.setSize(150, 60);

        priorityOptions.setModel(new SelectionModel(sources, -1));
        priorityOptions.onClick().setActive(true);
        // Non-exclusive, so several priority ids can be selected together; firstSelected picks the
        // icon shown on priorityCheck.
        priorityOptions.onClick().setExclusive(false);
        priorityOptions.setSelectListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelected(IdentifiedItem theItem, boolean isSelected) {
                if (priorityOptions.onClick().firstSelected() != null) {
                    priorityCheck.setIcon(((IdentifiedItem) priorityOptions.onClick().firstSelected()).getIcon());
                } else {
                    priorityCheck.setIcon(Theme.getInstance().emptyIcon);
                }

                // All four flags are rewritten from the whole selection, not just theItem: with
                // ids 2 and 1 selected, stopping and greenFlag both become true and signal and
                // unstoppable become false.
                node.setStopping(priorityOptions.onClick().isSelectedId(2));
                node.setGreenFlag(priorityOptions.onClick().isSelectedId(1));
                node.setSignalEnabled(priorityOptions.onClick().isSelectedId(3));
                node.setUnstoppable(priorityOptions.onClick().isSelectedId(4));
            }
        });

        lampCheck = createCheckButton(Theme.getInstance().emptyIcon, Strings.get("np_lamp"), true, false);

        lampOptions = new SelectionGroup<IdentifiedItem>(lampCheck, 300);
        lampOptions.setImage(contentPanel);
        IdentifiedItem[] otherSources = new IdentifiedItem[] {
           new IdentifiedItem(0, Theme.getInstance().firstLampIcon, null),
           new IdentifiedItem(1, Theme.getInstance().secondLampIcon, null),
           new IdentifiedItem(2, Theme.getInstance().thirdLampIcon, null)
        };

        for (int i = 0; i < otherSources.length; i++) {
            otherSources[i].setSize(46, 46);
        }

        lampOptions.setModel(new SelectionModel(otherSources, -1));
        lampOptions.onClick().setActive(true);
        lampOptions.onClick().setExclusive(false);
        lampOptions.setSelectListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelected(IdentifiedItem theItem, boolean isSelected) {
                // A selected lamp id of 0, 1 or 2 becomes the CycleState index and its icon is
                // shown. Deselecting stores 3, which is none of those ids, and shows the empty
                // icon. The cast needs the node to be a CycleState, which setNode checks before it
                // adds this group.
                if (isSelected) {
                    ((CycleState) node).setIndex(theItem.getId());
                    lampCheck.setIcon(((IdentifiedItem) lampOptions.onClick().firstSelected()).getIcon());
                } else {
                    ((CycleState) node).setIndex(3);
                    lampCheck.setIcon(Theme.getInstance().emptyIcon);
                }
            }
        });

        trafficLightCheck = createCheckButton(Theme.getInstance().trafficLightIcon, Strings.get("np_trafficlight"), true, false);
        trafficLightCheck.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each click flips the button's own selection and copies the new state to one node
                // flag; the stop and yield toggles below do the same for stopping and greenFlag.
                trafficLightCheck.setSelected(!trafficLightCheck.isSelected());

                node.setSignalEnabled(trafficLightCheck.isSelected());
            }
        });
        stopCheck = createCheckButton(Theme.getInstance().stopIcon, Strings.get("np_stop"), true, false);
        stopCheck.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                stopCheck.setSelected(!stopCheck.isSelected());

                node.setStopping(stopCheck.isSelected());
            }
        });
        yieldCheck = createCheckButton(Theme.getInstance().yieldIcon, Strings.get("np_yield"), true, false);
        yieldCheck.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                yieldCheck.setSelected(!yieldCheck.isSelected());

                node.setGreenFlag(yieldCheck.isSelected());
            }
        });

        // Unlike the three toggles, this click changes no selection and only reports the node to
        // the listener.
        mergeCheck = createCheckButton(Theme.getInstance().mergeIcon, Strings.get("Merge nodes"), true, false);

        mergeCheck.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
               if (listener != null) listener.onMerge(node);
            }
        });

        // The select button sits in the title row; buttonRow starts empty until setNode fills it.
        addTitledRow(Strings.get("np_title"), new Actor[] { selectButton });

        buttonRow = addFlowRow();

        updateLayout();
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();

        // Detaches the drag controller before the panel lays out again.
        contentPanel.setTarget(null);
    }

    @Override
    public void onResize(float theWidth, float theHeight, float theDuration) {
        slideFromLeft(theWidth, theHeight, theDuration);

        contentPanel.placeAt(theWidth, theHeight, theDuration);
    }

    /**
     * Needs a non-null node with a segment. nOptions counts how many of arrows, signals and blocks
     * the segment has, and that count picks the controls: 0 adds no priority control, 1 adds a
     * single toggle, and 2 or 3 add the priority group.
     */
    public void setNode(TrafficNode theNode) {
        this.node = theNode;
        visibleItems.clear();

        final Road segment = theNode.getSegment();
        int nOptions = 0;

        if (segment.hasArrows()) nOptions++;
        if (segment.hasSignals()) nOptions++;
        if (segment.hasBlocks()) nOptions++;

        if (nOptions == 1) {
            // With one feature, arrows map to the stop toggle, signals to the yield toggle and
            // blocks to the traffic-light toggle, each preset from the node's matching flag.
            if (segment.hasArrows()) {
                stopCheck.setSelected(node.isStopping());
                visibleItems.add(stopCheck);
            } else if (segment.hasSignals()) {
                yieldCheck.setSelected(node.isGreen());
                visibleItems.add(yieldCheck);
            } else {
                trafficLightCheck.setSelected(node.isSignalEnabled());
                visibleItems.add(trafficLightCheck);
            }
        } else if (nOptions > 0) {
            // Each option gets setSelected2 true only when the segment has its feature, while
            // userStopOption depends on TRAFFIC_CONTROLLER mode instead; for example, a segment
            // with arrows and blocks offers stop and traffic light.
            stopOption.setSelected2(segment.hasArrows());
            yieldOption.setSelected2(segment.hasSignals());
            trafficLightsOption.setSelected2(segment.hasBlocks());
            userStopOption.setSelected2(context.getMapSettings().getGameMode() == ControllerMode.TRAFFIC_CONTROLLER);

            priorityOptions.onClick().setSelectedId(2, node.isStopping());
            priorityOptions.onClick().setSelectedId(1, node.isGreen());
            priorityOptions.onClick().setSelectedId(3, node.isSignalEnabled());
            // A stored unstoppable flag is selected only together with userStopOption.isSelected2().
            priorityOptions.onClick().setSelectedId(4, node.isUnstoppable() && userStopOption.isSelected2());
            // Picks the icon the same way the selection listener does, so the summary button
            // matches the restored state.
            if (priorityOptions.onClick().firstSelected() != null) {
                priorityCheck.setIcon(((IdentifiedItem) priorityOptions.onClick().firstSelected()).getIcon());
            } else {
                priorityCheck.setIcon(Theme.getInstance().emptyIcon);
            }
            visibleItems.add(priorityOptions);
        }
        if (theNode instanceof CycleState) {
            // The group is non-exclusive, so it is cleared first to leave only the new node's
            // index selected.
            lampOptions.onClick().clearSelection();
            lampOptions.onClick().setSelectedId(((CycleState) theNode).getIndex(), true);
            if (lampOptions.onClick().firstSelected() != null) {
               lampCheck.setIcon(((IdentifiedItem) lampOptions.onClick().firstSelected()).getIcon());
            } else {
               lampCheck.setIcon(Theme.getInstance().emptyIcon);
            }

            visibleItems.add(lampOptions);
        }

        // Read on each setNode, so changing the setting takes effect the next time a node is
        // shown.
        if (TrafficSettings.showMergeNodes) {
            visibleItems.add(mergeCheck);
        }

        buttonRow.replaceItems(visibleItems.getCachedArray());
    }

    public void setListener(NodeListener theListener) {
        listener = theListener;
    }

    /**
     * Abstract with no-op defaults, so a subclass overrides only the callbacks it needs.
     */
    public static abstract class NodeListener {
        public void onSelect(TrafficNode theNode) {
            // Default does nothing.
        }

        public void onMerge(TrafficNode theNode) {
            // Default does nothing.
        }
    }
}
