/*
 * Edits the color, size and mirroring of a SignalPole and starts connecting it. buildContent
 * builds a palette list, a size slider, a mirror toggle and a row with a connect button and a
 * connected-count label. Each control writes its value straight into the edited pole. setElement
 * loads all four values from a pole after giving it the game context. A DragController shared with
 * the palette list follows resizes and is detached from its group before each layout.
 */
package se.nornevan.software.trafficbuilder.trafficlight.panel;

import com.badlogic.gdx.scenes.scene2d.Actor;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.scenery.SignalPole;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.PaddedWrapper;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.lists.ItemWidget;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.spinners.ValueSlider;
import se.nornevan.software.trafficbuilder.widgets2.IntUnit;

public class LaneStylePanel extends EditorPanel<SignalPole> {

    private SelectionGroup<ItemWidget> colorList;
    private ValueSlider sizeSlider;
    private LaneStylePanel.ConnectRow connectRow;
    private IconTextButton mirrorButton;

    private DragController dragController;
    private LaneStylePanel.ConnectListener listener;

    /**
     * Handed to each pole passed to setElement before its values are read.
     */
    private final GameContext context;

    public LaneStylePanel( GameContext context ) {
        this.context = context;
    }

    @Override
    protected void buildContent() {

        // Created before the palette block, which takes it as a parameter.
        dragController = new DragController( this );

        // The palette block is filled from SignalPole.PALETTE, using widths derived from the panel
        // width.
        colorList = addBlock( Strings.get( "bp_color" ), (int) getWidth() - 10, dragController, SignalPole.PALETTE, (int) getWidth() / 2 );
        colorList.setSelectionListener( new SelectionGroup.SelectionListener<ItemWidget>() {
            @Override
            public void onSelected(ItemWidget item, boolean changed) {
                // Selections made with no pole set are ignored.
                if ( element != null ) {
                    element.setColor( item.getValue() );
                }
            }
        } );

        sizeSlider = new ValueSlider( (int) getWidth() - 10, new IntUnit( 1, 3, 1, Strings.get( "top_size" ) ) );
        sizeSlider.setListener( new ValueSlider.ValueListener() {
            @Override
            public void onChanged(float value) {
                // The slider reports a float; Math.round makes it an integer size, so 2.6 becomes
                // 3.
                element.setSize( Math.round( value ) );
            }
        } );

        mirrorButton = ListPanel.createButton( Theme.getInstance().mirrorIcon, Strings.get( "mop_mirror" ), false, true );
        mirrorButton.setWidth( getWidth() / 2f );
        mirrorButton.addListener( new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // The button's selected state is flipped here by hand, then copied to the pole.
                mirrorButton.setSelected( mirrorButton.isSelected() == false );
                element.setMirrored( mirrorButton.isSelected() );
                // Calls setSize with the unchanged size right after the mirror flag changes. Keep
                // this order so the size is applied with the new flag in place.
                element.setSize( element.getSize() );
            }
        } );

        connectRow = new LaneStylePanel.ConnectRow();

        // Rows are added in display order: spacer, padded size slider, palette and mirror button
        // side by side, spacer, connect row, spacer.
        addDefaultSpacer();
        addCenteredRow( new PaddedWrapper( sizeSlider, 5, 5, 5, 5 ) );
        addRowOf( new Actor[]{ colorList, mirrorButton } );
        addDefaultSpacer();
        addCenteredRow( connectRow );
        addDefaultSpacer();
    }

    @Override
    public void setElement( SignalPole element ) {

        // The base class stores the pole first, so element already refers to it if the updates
        // below reach the listeners.
        super.setElement( element );
        element.setContext( context );

        // The palette is selected by the id of the pole's color. The count, size and mirror state
        // come from the same pole.
        colorList.getModel().select( element.getColor().getId(), true );
        setConnectedCount( element.getConnections().size() );
        sizeSlider.setValue( element.getSize() );
        mirrorButton.setSelected( element.isMirrored() );
    }

    @Override
    public void onResize( float width, float height, float scale ) {

        super.onResize( width, height, scale );
        // Keeps the drag controller placed for the new size and scale.
        dragController.placeAt( width, height, scale );
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();
        // Detaches the drag controller from any group before layout.
        dragController.setGroup( null );
    }

    public void setListener( LaneStylePanel.ConnectListener listener ) {
        this.listener = listener;
    }

    public IconTextButton getConnectButton() {
        return connectRow.connectButton;
    }

    public void setConnectedCount( int count ) {
        // The localized "rcp_connected" pattern is filled, in the app locale, with the count.
        // setElement passes the size of the pole's connection list.
        connectRow.countLabel.setText( String.format( Strings.getLocale(), Strings.get( "rcp_connected" ), count ) );
    }

    public interface ConnectListener {
        public void onConnect();
    }

    /**
     * Laid out by hand like the other connect rows. Its width is the panel width minus 10, read
     * once when the row is built.
     */
    private class ConnectRow extends LayoutGroup {

        private final IconTextButton connectButton;
        private final ScalableLabel countLabel;

        public ConnectRow() {

            setLayoutEnabled( false );
            setWidth( LaneStylePanel.this.getWidth() - 10 );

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
            connectButton.setPosition( (getWidth() - connectButton.getWidth()) / 2f, 0 );
            addActor( connectButton );

            countLabel = new ScalableLabel( " ", Theme.getInstance().labelSmall );
            countLabel.setWidth( getWidth() );
            // Applies GameUtils' default flags to the label's glyph layout before alignment and
            // max width are set.
            GameUtils.applyDefaultFlags( countLabel.getGlyphLayout() );
            countLabel.setAlignment( 1 );
            countLabel.setMaxWidth( countLabel.getWidth() );
            // The label sits 5 units above the button. A 40-high button and a 20-high label give a
            // label y of 45 and a row height of 65.
            countLabel.setPosition( 0, connectButton.getHeight() + 5 );
            addActor( countLabel );

            setHeight( countLabel.getY() + countLabel.getHeight() );
        }
    }
}
