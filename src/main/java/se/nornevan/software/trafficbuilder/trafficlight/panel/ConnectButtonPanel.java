/*
 * Shows a single connect button in an editor panel for any Element and forwards its clicks to one
 * ConnectListener. A DragController is kept in step with the panel's resizes and is detached from
 * its group before each layout. setElement adds nothing beyond the base class.
 */
package se.nornevan.software.trafficbuilder.trafficlight.panel;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;

public class ConnectButtonPanel extends EditorPanel<Element> {

    private IconTextButton connectButton;
    private DragController dragController;
    private ConnectButtonPanel.ConnectListener listener;

    @Override
    protected void buildContent() {

        // Created here rather than in a constructor, so onResize and beforeLayout depend on
        // buildContent having run first.
        dragController = new DragController( this );

        connectButton = createButton( Theme.getInstance().connectIcon, Strings.get( "sp_connect" ), true, false );
        connectButton.addListener( new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // Clicks with no listener set are ignored.
                if ( listener != null ) {
                    listener.onConnect();
                }
            }
        } );
        connectButton.setPosition( (getWidth() - connectButton.getWidth()) / 2f, 0 );
        addActor( connectButton );

        addDefaultSpacer();
        addCenteredRow( connectButton );
        addDefaultSpacer();
    }

    @Override
    public void setElement( Element element ) {
        // Only hands the element to the base class; nothing in this panel depends on the element's
        // values.
        super.setElement( element );
    }

    @Override
    public void onResize( float width, float height, float scale ) {
        super.onResize( width, height, scale );
        // Repositions the drag controller for the new size and scale after the base class resizes.
        dragController.placeAt( width, height, scale );
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();
        // Detaches the drag controller from any group before layout.
        dragController.setGroup( null );
    }

    public void setListener( ConnectButtonPanel.ConnectListener listener ) {
        this.listener = listener;
    }

    public IconTextButton getConnectButton() {
        return connectButton;
    }

    public interface ConnectListener {
        public void onConnect();
    }
}
