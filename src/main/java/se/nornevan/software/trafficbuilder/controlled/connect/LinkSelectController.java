/*
 * Edit mode that links one selected node to other elements of the same class. begin takes the
 * first selected element, unwrapping a Wrapper to its target. The connect button switches between
 * NORMAL and LINKED through setMode. In LINKED, a tap on an element of exactly the same class
 * within 40 units connects it to the node, and LINKED also declines every touch. Other taps, and
 * all input in NORMAL, go to EditTool. The state constants are shared with the junction and lane
 * controllers.
 */
package se.nornevan.software.trafficbuilder.controlled.connect;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.dialogs.MapScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Node;
import se.nornevan.software.trafficbuilder.scenery.Wrapper;
import se.nornevan.software.trafficbuilder.trafficlight.panel.ConnectButtonPanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.ElementEditor;

public class LinkSelectController extends EditTool {
    /**
     * Package-level state values, also used by the junction and lane select controllers.
     */
    static final int NORMAL = 0;
    static final int LINKED = 1;

    private Node effect;

    private ConnectButtonPanel effectHandle;

    private int mode = NORMAL;

    private final ConnectButtonPanel.ConnectListener modeListener = new ConnectButtonPanel.ConnectListener() {
        @Override
        public void onConnect() {
            if (mode == LINKED) {
                setMode(NORMAL);
            } else {
                setMode(LINKED);
            }
        }
    };

    public LinkSelectController(MapScreen screen, GameContext context) {
        super(screen, context);
    }

    @Override
    public void begin(Object target) {
        super.begin(target);

        if (effectHandle == null) {
            effectHandle = screen.getStage().getPanel(ConnectButtonPanel.class);
        }

        // Only the first selected element is used, even when several are selected. With none,
        // effect is null and no connect listener is attached.
        if (context.getSelectedElements().size() >= 1) {
            if (context.getSelectedElements().get(0) instanceof Wrapper) {
                // A Wrapper is unwrapped so that the link is made on the node it holds.
                effect = (Node) ((Wrapper) context.getSelectedElements().get(0)).getTarget();
            } else {
                effect = (Node) context.getSelectedElements().get(0);
            }

            effectHandle.setListener(modeListener);
        } else {
            effect = null;
        }

        setMode(NORMAL);
    }

    @Override
    public void onExit() {
        super.onExit();

        effectHandle.setListener((ConnectButtonPanel.ConnectListener) null);

        effectHandle.setListener((ElementEditor.ElementEditorListener) null);

        if (mode != NORMAL) setMode(NORMAL);
    }

    @Override
    public boolean onTapped(float x, float y) {
        if (mode != LINKED) return super.onTapped(x, y);

        final Element mode = pickNearest(screen.getProjection().toWorldX(x, y), screen.getProjection().toWorldY(x, y), context.getElements(), 40);

        // Only elements of the same kind can be linked
        if (mode != null && mode.getClass() == effect.getClass()) {
            // getClass equality also refuses a subclass of the node's class. Each matching tap
            // calls connect; nothing in this method unlinks.
            effect.connect((Node) mode);

            return true;
        } else {
            return super.onTapped(x, y);
        }
    }

    @Override
    public boolean takesTouch(InputEvent event, float x, float y, int pointer, int button) {
        if (mode != LINKED) return super.takesTouch(event, x, y, pointer, button);

        return false;
    }

    private void setMode(int mode) {
        this.mode = mode;

        if (this.mode != LINKED) {
            effectHandle.getConnectButton().setSelected(false);
            screen.getMapGroup().getSelection().setStartIndex(-5);
        } else {
            effectHandle.getConnectButton().setSelected(true);
            // In linked mode the selection's start index comes from the node's priority, not from
            // a fixed value.
            screen.getMapGroup().getSelection().setStartIndex(effect.getPriority());
        }
    }
}
