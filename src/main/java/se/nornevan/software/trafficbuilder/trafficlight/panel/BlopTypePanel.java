/*
 * Lets the user pick the icon type of a CrossingSign and start connecting it to nodes.
 * buildContent creates a selectable list of every decal type in the ObjectCatalog. It also adds a
 * row with a connect button and a connected-count label. Picking a list item writes that type id
 * into the edited element and shows its icon on the list's button. setElement loads a sign into
 * the panel, selecting its current icon and showing how many nodes it is connected to. Connect
 * clicks are passed on to the one ConnectListener set through setListener.
 */
package se.nornevan.software.trafficbuilder.trafficlight.panel;

import se.nornevan.software.trafficbuilder.ObjectCatalog;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.scenery.CrossingSign;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.lists.SelectionModel;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/**
 * Panel for selecting the type of sign to display.
 */
public class BlopTypePanel extends EditorPanel<CrossingSign> {

    /**
     * Handed to each sign passed to setElement before its values are read.
     */
    private final GameContext context;
    private BlopTypePanel.ConnectRow connectRow;
    private IconTextButton typeButton;
    private SelectionGroup<IdentifiedItem> typeList;
    private DragController dragController;
    private BlopTypePanel.ConnectListener listener;

    public BlopTypePanel( GameContext context ) {
        super( false, false );
        this.context = context;
    }

    @Override
    protected void buildContent() {

        // The list below shares this drag controller; onResize repositions it and beforeLayout
        // detaches it from any group.
        dragController = new DragController( this );

        connectRow = new BlopTypePanel.ConnectRow();
        typeButton = ListPanel.createButton( Theme.getInstance().signTypeIcon, Strings.get( "blop_type" ), true, false );

        // The list opens from typeButton, whose icon is kept equal to the icon of the selected
        // type.
        typeList = new SelectionGroup<IdentifiedItem>( typeButton, 200 );
        typeList.setDragController( dragController );

        // populate
        CrossingSign.IconType[] types = ObjectCatalog.getInstance().decals;
        // One item per catalog decal type, in catalog order, so list positions match the catalog
        // array.
        IdentifiedItem[] items = new IdentifiedItem[ types.length ];

        for ( int i = 0; i < items.length; i++ ) {
            items[i] = new IdentifiedItem( types[i].getId(), types[i].getIcon(), null );
            items[i].setSize( 46, 46 );
        }

        // The model is built from the filled array, so every catalog type is selectable from the
        // start.
        typeList.setModel( new SelectionModel( items, 0 ) );
        typeList.getModel().setExclusive( true );
        typeList.getModel().setAlwaysSelected( true );
        typeList.setSelectionListener( new SelectionGroup.SelectionListener<IdentifiedItem>() {
            @Override
            public void onSelected(IdentifiedItem item, boolean changed) {

                // Writes to the sign last given to setElement, so a selection arriving before any
                // setElement call has no sign to update.
                element.setType( item.getId() );
                typeButton.setIcon( item.getIcon() );
            }
        } );

        addCenteredRow( typeList );
        addCenteredRow( connectRow );
        addDefaultSpacer();
    }

    @Override
    public void setElement( CrossingSign element ) {

        // The base class stores the sign first, so element already refers to it if the selection
        // made below reaches the listener.
        super.setElement( element );
        element.setContext( context );

        setConnectedCount( element.getConnectedNodes().size() );
        // Selects by the sign's icon id, then reads the selected item back, so the button shows
        // the icon the model actually holds.
        typeList.getModel().select( element.getIconId(), true );
        typeButton.setIcon( ((IdentifiedItem) typeList.getModel().getSelected()).getIcon() );
    }

    @Override
    public void onResize( float width, float height, float scale ) {
        super.onResize( width, height, scale );
        // Keeps the drag controller placed for the new panel size and scale.
        dragController.placeAt( width, height, scale );
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();
        // Clears the drag controller's group each time before layout runs.
        dragController.setGroup( null );
    }

    public void setListener( BlopTypePanel.ConnectListener listener ) {
        this.listener = listener;
    }

    public IconTextButton getConnectButton() {
        return connectRow.connectButton;
    }

    /**
     * The localized "rcp_connected" pattern is filled with the count using the app locale.
     * setElement calls this with the size of the sign's connected-node list.
     */
    public void setConnectedCount( int count ) {
        connectRow.countLabel.setText( String.format( Strings.getLocale(), Strings.get( "rcp_connected" ), count ) );
    }

    public interface ConnectListener {
        public void onConnect();
    }

    /**
     * Lays out its children by hand: the connect button at the bottom, centered, and the count
     * label right above it. Its width is taken once from the panel when the row is built.
     */
    private class ConnectRow extends LayoutGroup {

        private final IconTextButton connectButton;
        private final ScalableLabel countLabel;

        public ConnectRow() {

            setLayoutEnabled( false );
            setWidth( BlopTypePanel.this.getWidth() - 10 );

            connectButton = ListPanel.createButton( Theme.getInstance().connectIcon, Strings.get( "sp_connect" ), true, false );
            connectButton.addListener( new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                @Override
                public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                    // Clicks with no listener set are ignored.
                    if ( listener != null ) {
                        listener.onConnect();
                    }
                }
            } );
            // Centers the button horizontally: a 100-wide button in a 190-wide row sits at x = 45.
            connectButton.setPosition( (getWidth() - connectButton.getWidth()) / 2f, 0 );
            addActor( connectButton );

            countLabel = new ScalableLabel( " ", Theme.getInstance().labelSmall );
            countLabel.setWidth( getWidth() );
            countLabel.setAlignment( 1 );
            countLabel.setMaxWidth( countLabel.getWidth() );
            // Places the label 5 units above the button. With a 40-high button and a 20-high
            // label, the label sits at y = 45 and the row height set below becomes 65.
            countLabel.setPosition( 0, connectButton.getHeight() + 5 );
            addActor( countLabel );

            setHeight( countLabel.getY() + countLabel.getHeight() );
        }
    }
}
