/*
 * Edits the per-vehicle-type spawners of a TrafficNode route. For each vehicle type, a row holds
 * an icon, a value label and a speed slider inside a selection stripe. setRoute turns off the
 * route's spawners and fetches one cached row set per road type. Each row is highlighted when a
 * linked road allows that vehicle type, then bound to the matching lane spawner. Slider moves then
 * write the speed straight to that spawner. A header button and an edit-flow button pass the
 * current route to the JunctionListener.
 */
package se.nornevan.software.trafficbuilder.trafficlight.panel;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.HashMap;
import java.util.Map;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.SpawnTimer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.AutoWidthButton;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.widget.StyledButton;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.lists.ItemWidget;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.ui.widget.ShaderImage;
import se.nornevan.software.trafficbuilder.spinners.ValueSlider;
import se.nornevan.software.trafficbuilder.widgets2.SpeedUnit;

public class JunctionPanel extends ListPanel {

    private TrafficNode route;
    private JunctionListener listener;

    /**
     * Row sets are built once per RoadType and reused. Routes whose roads share a type share the
     * same row objects, and each setRoute call rebinds and rehighlights them.
     */
    private final Map<RoadType, MovementRow[]> movementCache = new HashMap<RoadType, MovementRow[]>();
    private DragController helper;
    private final AutoWidthButton editFlowButton;
    private final FlowRow lanesView;

    public JunctionPanel() {

        // Set before anything else is built, because the button and every MovementRow take their
        // sizes from this width. For example, the edit-flow button becomes 190 wide.
        setWidth( 200f );

        helper = new DragController( this );

        // The header button reports the current route through onSelect. Before any setRoute call,
        // that route is null.
        Actor button = addButton();
        button.addListener( new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float v, float v2) {
                if ( listener != null ) {
                    listener.onSelect( route );
                }
            }
        } );

        // Passes the current route to onEditFlow. Clicks with no listener set are ignored.
        editFlowButton = new AutoWidthButton( Strings.get( "sp_editFlow" ), Theme.getInstance().labelSmall );
        editFlowButton.setThreshold( 50f );
        editFlowButton.setSize( getWidth() - 10, 50 );
        editFlowButton.addListener( new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float v, float v2) {
                if ( listener != null ) {
                    listener.onEditFlow( route );
                }
            }
        } );

        // Rows are added in display order: title, spacer, the lanes row filled by setRoute,
        // separator, then the edit-flow button.
        addLabeledRow( Strings.get( "sp_title" ), new Actor[]{} );
        addDefaultSpacer();
        lanesView = addRow();
        addDefaultSpacer();
        addSeparator();
        addDefaultSpacer();
        addCenteredRow( editFlowButton );
        addDefaultSpacer();

        // Lays out the rows once, now that all of them are added.
        updateLayout();
    }

    @Override
    public void onResize( float width, float height, float scale ) {
        // Resizes the panel, then places the drag controller for the new size and scale.
        resizePanel( width, height, scale );
        helper.placeAt( width, height, scale );
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();

        // Detaches the shared drag controller from any group before layout. Every MovementRow's
        // list uses this same controller.
        helper.setGroup( null );
    }

    /**
     * Requires a non-null route. The route's lane spawners array must have at least as many
     * entries as the rows for its road type, since row i is bound to spawner i.
     */
    public void setRoute( TrafficNode route ) {

        this.route = route;
        // The route's spawners are turned off before the rows are bound to them.
        this.route.setSpawnersEnabled( false );
        SpawnTimer[] items = route.getLaneSpawners();

        MovementRow[] rows = getMovements( route.getSegment() );
        for ( int i = 0; i < rows.length; i++ ) {

            boolean checked = false;
            // A row is highlighted when any next link leads to a road that allows its vehicle
            // type. The search stops at the first match.
            for ( int q = 0; q < route.getNextCount(); q++ ) {
                if ( route.getNextLink( q ).getTarget().getSegment().allows( rows[i].getMovement() ) ) {
                    checked = true;
                    break;
                }
            }

            // check backwards traffic
            if ( checked == false && route.getSegment().getType().isOneWay() == false ) {
                for ( int q = 0; q < route.getPrevCount(); q++ ) {
                    if ( route.getPrevLink( q ).getTarget().getSegment().allows( rows[i].getMovement() ) ) {
                        checked = true;
                        break;
                    }
                }
            }

            rows[i].setHighlighted( checked );
            // Highlighting is set first, then the row's slider and label are loaded from spawner
            // i.
            rows[i].bind( items[i] );
        }

        // The lanes view gets the cached array itself, so it shows the rows just rebound.
        lanesView.setItems( rows );
    }

    private MovementRow[] getMovements( Road road ) {

        // The cache is keyed by road type, not by road, so the first road of a type decides the
        // vehicle list for all roads of that type.
        RoadType type = road.getType();
        MovementRow[] items = movementCache.get( type );

        if ( items != null ) return items;

        VehicleType[] types = road.getVehicleTypes();
        // A trailing SERVICE_VEHICLES entry gets no row. With four vehicle types ending in
        // SERVICE_VEHICLES, three rows are built from the first three; with four other types, four
        // rows are built.
        items = new MovementRow[ types[ types.length - 1 ] == VehicleType.SERVICE_VEHICLES ? types.length - 1 : types.length ];

        for ( int i = 0; i < items.length; i++ ) {
            VehicleType vehicleType = types[i];
            items[i] = new MovementRow( vehicleType );
        }

        movementCache.put( type, items );
        return items;
    }

    public void setListener( JunctionListener listener ) {
        this.listener = listener;
    }

    public interface JunctionListener {
        public void onSelect( TrafficNode element );
        public void onEditFlow( TrafficNode element );
    }

    /**
     * One vehicle type's row. It is laid out by hand to the panel's width, and its slider edits
     * the speed of whichever spawner is bound.
     */
    private class MovementRow extends LayoutGroup {

        private SpawnTimer spawner;

        private final ShaderImage icon;
        private final StyledButton stripe;
        private final ValueSlider slider;
        private final ScalableLabel countLabel;
        private final ScalableLabel unitLabel;

        private final SelectionGroup<ItemWidget> sourceList;
        /**
         * The slider and the value label use the same converter, so both show a speed in the same
         * unit.
         */
        private final SpeedUnit converter = new SpeedUnit();

        private final VehicleType movement;

        public MovementRow( VehicleType movement ) {

            setLayoutEnabled( false );
            this.movement = movement;

            icon = new ShaderImage( movement.getIcon() );
            addActor( icon );

            stripe = new StyledButton( "" );
            // The slider sits inside the selection list's content, not directly in the row.
            slider = new ValueSlider( 330, converter );
            slider.setListener( new ValueSlider.ValueListener() {
                @Override
                public void onChanged(float value) {
                    // Moves made before bind has run are not written anywhere.
                    if ( spawner != null ) {
                        spawner.setSpeed( value );
                        refreshValue( value );
                    }
                }
            } );

            countLabel = new ScalableLabel( "0", Theme.getInstance().labelTiny );
            countLabel.setAlignment( 1 );
            // Neither label takes touches, so they never intercept input meant for the controls
            // around them.
            countLabel.setTouchable( com.badlogic.gdx.scenes.scene2d.Touchable.disabled );
            addActor( countLabel );

            unitLabel = new ScalableLabel( Strings.get( "sp_unit" ), Theme.getInstance().labelMedium );
            unitLabel.setAlignment( 1 );
            unitLabel.setTouchable( com.badlogic.gdx.scenes.scene2d.Touchable.disabled );
            addActor( unitLabel );


            // With a panel width of 200, the labels start right after the icon, at x = 10 + icon
            // width. Their width is 200 - x - 5, so the value label (y 11) and the unit label (y
            // 32) share one column.
            icon.setX( 10 );
            countLabel.setPosition( icon.getX() + icon.getWidth(), 11 );
            countLabel.setWidth( JunctionPanel.this.getWidth() - countLabel.getX() - 5 );
            countLabel.setMaxWidth( countLabel.getWidth() );

            unitLabel.setPosition( countLabel.getX(), 32 );
            unitLabel.setWidth( countLabel.getWidth() );
            unitLabel.setMaxWidth( unitLabel.getWidth() );

            stripe.setPosition( 0, 0 );
            // The stripe is 10 narrower than the panel and 50 high. The row itself is as wide as
            // the panel and as high as the stripe.
            stripe.setSize( JunctionPanel.this.getWidth() - 10, 50 );
            this.setSize( JunctionPanel.this.getWidth(), stripe.getHeight() );

            // Centers the icon vertically in the 50-high row.
            icon.setY( (getHeight() - icon.getHeight()) / 2f );

            // The stripe is the button that opens this list, and the panel's shared drag
            // controller is attached to it.
            sourceList = new SelectionGroup<ItemWidget>( stripe, 300 );
            sourceList.setDragController( helper );
            sourceList.setPosition( 5, 0 );
            addActor( sourceList );

            slider.setPosition( 5, 5 );
            sourceList.getContent().addActor( slider );
            // The content is the slider's size plus 10 each way, giving a 5-unit margin around the
            // slider placed at (5, 5).
            sourceList.getContent().setSize( slider.getWidth() + 10, slider.getHeight() + 10 );

            // Layout is disabled on this group, so children keep the positions set above.
            invalidateLayout();
        }

        public void bind( SpawnTimer spawner ) {
            this.spawner = spawner;
            // Loads the spawner's current speed into the slider and the label, without writing
            // anything back.
            refreshValue( spawner.getSpeed() );
        }

        private void refreshValue( float value ) {

            // Called both from bind and from the slider listener, so the slider and the label
            // always show the same value.
            slider.setValue( value );
            countLabel.setText( String.format( Strings.getLocale(), "", converter.convert( value ) ) );
        }

        public void setHighlighted( boolean flag ) {
            // Gray, with the stripe disabled, marks a vehicle type that no linked road allows;
            // white, with it enabled, marks one that a linked road allows.
            icon.setColor( flag ? com.badlogic.gdx.graphics.Color.WHITE : com.badlogic.gdx.graphics.Color.GRAY );
            countLabel.setColor( flag ? com.badlogic.gdx.graphics.Color.WHITE : com.badlogic.gdx.graphics.Color.GRAY );
            unitLabel.setColor( flag ? com.badlogic.gdx.graphics.Color.WHITE : com.badlogic.gdx.graphics.Color.GRAY );

            stripe.setEnabled( flag );
        }

        public VehicleType getMovement() {
            return movement;
        }
    }
}
