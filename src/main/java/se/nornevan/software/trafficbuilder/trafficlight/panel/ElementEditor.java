/*
 * Base side panel for editing one Element. The constructor builds a header row of action buttons
 * and a name row, then calls the subclass's buildContent and lays the panel out. setElement binds
 * the element whose type name the name row shows, and header clicks pass that element to an
 * optional ElementEditorListener.
 */
package se.nornevan.software.trafficbuilder.trafficlight.panel;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;

import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.LabeledEntry;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public abstract class ElementEditor<T extends Element> extends ListPanel {
    protected T element;
    private final LabeledEntry nameLabel;

    private ElementEditorListener listener;

    /**
     * Defaults to an untitled panel with copy and remove buttons.
     */
    public ElementEditor() {
        this(false, true);
    }

    public ElementEditor(boolean titled, boolean editable) {
        super(titled);
        // Set before buildContent, so subclasses can size their widgets from getWidth().
        setWidth(200);

        Actor edit = addButton();
        edit.addListener(new ClickListener(){
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent actor, float x, float y) {
                // The listener is optional, so each header handler checks it for null.
                if(listener != null) listener.onSelect(element);
            }
        });

        Actor cpy = null;
        Actor remove = null;

        if(editable) {
            cpy = createIconButton(Theme.getInstance().copyIcon);
            cpy.addListener(new ClickListener(){
                @Override
                public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent actor, float x, float y) {
                    if(listener != null) listener.onCopy(element);
                }
            });

            remove = createIconButton(Theme.getInstance().removeIcon);
            remove.addListener(new ClickListener(){
                @Override
                public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent actor, float x, float y) {
                    if(listener != null) listener.onRemove(element);
                }
            });
        }

        if(editable) {
            Actor spacer = new Image();
            // This 10-wide empty image pads the right end of the header row.
            spacer.setSize(10, 0);

            addLabeledRow("", cpy, remove, edit, spacer);
        } else {
            addLabeledRow("", edit);
        }

        nameLabel = addLabeledRow("NA");

        // Called from this constructor, so it runs before the subclass's constructor body and
        // field initializers.
        buildContent();
        updateLayout();
    }

    protected abstract void buildContent();

    @Override
    public void onResize(float screenWidth, float screenHeight, float deltaTime) {
        super.onResize(screenWidth, screenHeight, deltaTime);
        slideFromLeft(screenWidth, screenHeight, deltaTime);
    }

    public void setElement(T element) {
        this.element = element;
        // Newlines in the type name become spaces so it fits on the one-line name row.
        nameLabel.setLabel(element.getType().getName().replace("\n", " "));
    }

    public void setListener(ElementEditorListener listener) {
        this.listener = listener;
    }

    public interface ElementEditorListener {
        public void onSelect(Element target);
        public void onRemove(Element target);
        public void onCopy(Element target);
    }
}
