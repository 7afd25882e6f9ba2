/*
 * Shows four right-of-way boxes (stop, yield, traffic light, user stop) for either a TrafficNode
 * or a CrossingSignal. setNode or setSign chooses the target and decides through setSelected2
 * which boxes are offered. A click then goes through applyMode, which sets the boxes like a radio
 * group, writes matching flags to the node and its linked node, updates crossing lights, and then
 * tidies signal groups, controllers and AI flags across the context. Each setter clears the other
 * target, so at most one of node and signNode is set.
 */
package se.nornevan.software.trafficbuilder.trafficlight.panel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.controlled.screens.LevelCompiler;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.scenery.SignalController;
import se.nornevan.software.trafficbuilder.scenery.SignalGroup;
import se.nornevan.software.trafficbuilder.roadtype.Intersection;
import se.nornevan.software.trafficbuilder.actors.CrossingSignal;
import se.nornevan.software.trafficbuilder.actors.Pedestrian;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class RightOfWayPanel extends ListPanel {
    private TrafficNode node;
    private CrossingSignal signNode;
    private final GameContext context;

    /**
     * applyMode selects at most one of these four boxes at a time.
     */
    private final IconTextButton trafficLightBox;

    private final IconTextButton yieldBox;

    private final IconTextButton stopBox;

    private final IconTextButton userStopBox;

    public RightOfWayPanel(final GameContext theContext) {
        setWidth(150);

        context = theContext;

        // Modes: 0 none, 1 stop, 2 traffic light, 3 yield, 4 user stop.
        trafficLightBox = ListPanel.createCheckButton(Theme.getInstance().trafficLightIcon, null, false, false);
        trafficLightBox.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicking a box whose isSelected() is true clears every mode (0). Otherwise it applies
                // that box's own mode. The other three boxes work the same way.
                if (trafficLightBox.isSelected()) {
                    applyMode(0);
                } else {
                    applyMode(2);
                }
            }
        });

        yieldBox = ListPanel.createCheckButton(Theme.getInstance().yieldIcon, null, false, false);
        yieldBox.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (yieldBox.isSelected()) {
                    applyMode(0);
                } else {
                    applyMode(3);
                }
            }
        });

        stopBox = ListPanel.createCheckButton(Theme.getInstance().stopIcon, null, false, false);
        stopBox.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (stopBox.isSelected()) {
                    applyMode(0);
                } else {
                    applyMode(1);
                }
            }
        });

        userStopBox = ListPanel.createCheckButton(Theme.getInstance().stopIcon, Strings.get("np_userStop"), false, false);
        userStopBox.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (userStopBox.isSelected()) {
                    applyMode(0);
                } else {
                    applyMode(4);
                }
            }
        });

        // With the panel 150 wide, (int) 150 / 3 gives 50 for each of the three icon boxes sharing
        // one row; the labelled user-stop box takes the full width on its own row.
        trafficLightBox.setWidth((int) getWidth() / 3);
        yieldBox.setWidth((int) getWidth() / 3);
        stopBox.setWidth((int) getWidth() / 3);
        userStopBox.setWidth(getWidth());

        addTitledRow(Strings.get("np_priority"), new Actor[0]);
        addRow(new Actor[] { stopBox, yieldBox, trafficLightBox});
        addRow(new Actor[] { userStopBox });

        updateLayout();
    }

    /**
     * For example, clicking an unselected yieldBox runs applyMode(3): only yield is selected,
     * greenFlag becomes true, stopping, unstoppable and signal become false, and the node leaves
     * the signal node collection. Mode 0 clears every box and every flag.
     */
    private void applyMode(int theMode) {
        // Radio group.
        trafficLightBox.setSelected(theMode == 2);
        yieldBox.setSelected(theMode == 3);
        stopBox.setSelected(theMode == 1);
        userStopBox.setSelected(theMode == 4);

        if (node != null) {
            node.setGreenFlag(theMode == 3);
            node.setStopping(theMode == 1);
            node.setUnstoppable(theMode == 4);
            node.setSignalEnabled(theMode == 2);

            // The context's signal node collection is kept in step with the signal flag that was
            // just written.
            if (node.isSignalEnabled()) {
                context.getSignalNodes().add(node);
            } else {
                context.getSignalNodes().remove(node);
            }
            // The linked node gets the same four flags, then priorities are recomputed from its
            // links.
            final TrafficNode otherNode = node.getLinkedNode();

            if (otherNode != null) {
                otherNode.setGreenFlag(theMode == 3);
                otherNode.setStopping(theMode == 1);
                otherNode.setUnstoppable(theMode == 4);
                otherNode.setSignalEnabled(theMode == 2);

                // Apply global changes.
                for (int i = 0; i < otherNode.getLinkCount(); i++) {
                    // For each link of the linked node, every intersection on that link node's
                    // segment is given its priority pair again, with the segment that
                    // CurveBuilder.isPrioritized favours passed first.
                    final Road segment = otherNode.getLink(i).getNode().getSegment();

                    for (int ii = 0; ii < segment.getIntersections().size(); ii++) {
                        final Intersection q = (Intersection) segment.getIntersections().get(ii);
                        final Road otherSegment = q.getOther(segment);

                        if (CurveBuilder.isPrioritized(context, segment, otherSegment)) {
                            q.setPriority(segment, otherSegment);
                        } else {
                            q.setPriority(otherSegment, segment);
                        }
                    }
                }
            }
        }
        // Cross walks.
        if (signNode != null) {
            // Leaving traffic-light mode deactivates the paired signal before the sign's light is
            // switched off.
            if (theMode != 2 && signNode.getPairedSignal() != null) {
                signNode.getPairedSignal().setActive(false);
            }
            signNode.setLightEnabled(theMode == 2);
            signNode.update(context);

            // Also set the opposite sign link.
            for (int i = 0; i < signNode.getNode().getLinkedNode().getLinkCount(); i++) {
                // Walks the links of the sign node's linked node; each Pedestrian segment whose
                // crossing signal is this sign gets its crossing light set to match the sign.
                final TrafficNode otherNode = signNode.getNode().getLinkedNode().getLink(i).getNode();

                if (otherNode.getSegment() instanceof Pedestrian) {
                    if (otherNode.getSegment().getCrossingSignal() == signNode) {
                        otherNode.getSegment().setCrossingLight(signNode.isLightEnabled());
                    }
                }
            }
        }
        // Update signal groups and controllers.
        for (int i = 0; i < context.getElements().size(); i++) {
            // Runs after every mode change, whether a node, a sign or neither is set, pruning
            // lights and phases in all signal groups and controllers before the AI flags are
            // reset.
            final Element element = (Element) context.getElements().get(i);

            if (element instanceof SignalGroup) {
                final SignalGroup group = (SignalGroup) element;

                group.removeDeadLights();
            } else if (element instanceof SignalController) {
                final SignalController c = (SignalController) element;
                c.pruneAllPhases();
            }
        }

        LevelCompiler.resetAiFlags(context);
    }

    @Override
    public void onResize(float theWidth, float theHeight, float theDuration) {
        slideFromLeft(theWidth, theHeight, theDuration);
    }

    /**
     * setSelected2 follows the segment's features and the game mode, with userStopBox offered only
     * in TRAFFIC_CONTROLLER mode, while setSelected mirrors the node's stored flags.
     */
    public void setNode(TrafficNode theNode) {
        this.node = theNode;
        this.signNode = null;

        final Road segment = theNode.getSegment();

        stopBox.setSelected2(segment.hasArrows());
        yieldBox.setSelected2(segment.hasSignals());
        trafficLightBox.setSelected2(segment.hasBlocks());
        userStopBox.setSelected2(context.getMapSettings().getGameMode() == ControllerMode.TRAFFIC_CONTROLLER);

        stopBox.setSelected(node.isStopping());
        yieldBox.setSelected(node.isGreen());
        trafficLightBox.setSelected(node.isSignalEnabled());
        userStopBox.setSelected(node.isUnstoppable());
    }

    /**
     * Only trafficLightBox gets setSelected2(true), and its selection mirrors isLightEnabled, so a
     * click toggles the sign's light through applyMode 2 or 0.
     */
    public void setSign(CrossingSignal theSign) {
        this.node = null;
        this.signNode = theSign;

        stopBox.setSelected2(false);
        yieldBox.setSelected2(false);
        trafficLightBox.setSelected2(true);
        userStopBox.setSelected2(false);

        stopBox.setSelected(false);
        yieldBox.setSelected(false);
        trafficLightBox.setSelected(signNode.isLightEnabled());
        userStopBox.setSelected(false);
    }
}
