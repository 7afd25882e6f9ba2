package se.nornevan.software.trafficbuilder.trafficlight.panel;

import com.badlogic.gdx.f.a.b_2;

import java.util.HashMap;
import java.util.Map;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.core.road.Vehicles.VehicleType;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.core.road.traffic.VehicleSpawner;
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

    private final Map<RoadType, MovementRow[]> movementCache = new HashMap<RoadType, MovementRow[]>();
    private DragController helper;
    private final AutoWidthButton editFlowButton;
    private final FlowRow lanesView;

    public JunctionPanel() {

        d( 200f );

        helper = new DragController( this );

        b_2 button = addButton();
        button.a( new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(com.badlogic.gdx.f.a.f event, float v, float v2) {
                if ( listener != null ) {
                    listener.onSelect( route );
                }
            }
        } );

        editFlowButton = new AutoWidthButton( Strings.get( "sp_editFlow" ), Theme.getInstance().labelSmall );
        editFlowButton.setThreshold( 50f );
        editFlowButton.c( k() - 10, 50 );
        editFlowButton.a( new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(com.badlogic.gdx.f.a.f event, float v, float v2) {
                if ( listener != null ) {
                    listener.onEditFlow( route );
                }
            }
        } );

        addLabeledRow( Strings.get( "sp_title" ), new b_2[]{} );
        addDefaultSpacer();
        lanesView = addRow();
        addDefaultSpacer();
        addSeparator();
        addDefaultSpacer();
        addCenteredRow( editFlowButton );
        addDefaultSpacer();

        updateLayout();
    }

    @Override
    public void onResize( float width, float height, float scale ) {
        resizePanel( width, height, scale );
        helper.placeAt( width, height, scale );
    }

    @Override
    public void beforeLayout() {
        super.beforeLayout();

        helper.setGroup( null );
    }

    public void setRoute( TrafficNode route ) {

        this.route = route;
        this.route.setSpawnersEnabled( false );
        VehicleSpawner[] items = route.getLaneSpawners();

        MovementRow[] rows = getMovements( route.getSegment() );
        for ( int i = 0; i < rows.length; i++ ) {

            boolean checked = false;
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
            rows[i].bind( items[i] );
        }

        lanesView.setItems( rows );
    }

    private MovementRow[] getMovements( Road road ) {

        RoadType type = road.getType();
        MovementRow[] items = movementCache.get( type );

        if ( items != null ) return items;

        VehicleType[] types = road.getVehicleTypes();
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

    private class MovementRow extends LayoutGroup {

        private VehicleSpawner spawner;

        private final ShaderImage icon;
        private final StyledButton stripe;
        private final ValueSlider slider;
        private final ScalableLabel countLabel;
        private final ScalableLabel unitLabel;

        private final SelectionGroup<ItemWidget> sourceList;
        private final SpeedUnit converter = new SpeedUnit();

        private final VehicleType movement;

        public MovementRow( VehicleType movement ) {

            f( false );
            this.movement = movement;

            icon = new ShaderImage( movement.getIcon() );
            d( icon );

            stripe = new StyledButton( "" );
            slider = new ValueSlider( 330, converter );
            slider.setListener( new ValueSlider.ValueListener() {
                @Override
                public void onChanged(float value) {
                    if ( spawner != null ) {
                        spawner.setSpeed( value );
                        refreshValue( value );
                    }
                }
            } );

            countLabel = new ScalableLabel( "0", Theme.getInstance().labelTiny );
            countLabel.a( 1 );
            countLabel.a( com.badlogic.gdx.f.a.i.disabled );
            d( countLabel );

            unitLabel = new ScalableLabel( Strings.get( "sp_unit" ), Theme.getInstance().labelMedium );
            unitLabel.a( 1 );
            unitLabel.a( com.badlogic.gdx.f.a.i.disabled );
            d( unitLabel );


            icon.b( 10 );
            countLabel.a( icon.i() + icon.k(), 11 );
            countLabel.d( JunctionPanel.this.k() - countLabel.i() - 5 );
            countLabel.k( countLabel.k() );

            unitLabel.a( countLabel.i(), 32 );
            unitLabel.d( countLabel.k() );
            unitLabel.k( unitLabel.k() );

            stripe.a( 0, 0 );
            stripe.c( JunctionPanel.this.k() - 10, 50 );
            this.c( JunctionPanel.this.k(), stripe.l() );

            icon.c( (l() - icon.l()) / 2f );

            sourceList = new SelectionGroup<ItemWidget>( stripe, 300 );
            sourceList.setDragController( helper );
            sourceList.a( 5, 0 );
            d( sourceList );

            slider.a( 5, 5 );
            sourceList.getContent().b( slider );
            sourceList.getContent().c( slider.k() + 10, slider.l() + 10 );

            J();
        }

        public void bind( VehicleSpawner spawner ) {
            this.spawner = spawner;
            refreshValue( spawner.getSpeed() );
        }

        private void refreshValue( float value ) {

            slider.setValue( value );
            countLabel.a( String.format( Strings.getLocale(), "", converter.convert( value ) ) );
        }

        public void setHighlighted( boolean flag ) {
            icon.a( flag ? com.badlogic.gdx.graphics.b.c : com.badlogic.gdx.graphics.b.e );
            countLabel.a( flag ? com.badlogic.gdx.graphics.b.c : com.badlogic.gdx.graphics.b.e );
            unitLabel.a( flag ? com.badlogic.gdx.graphics.b.c : com.badlogic.gdx.graphics.b.e );

            stripe.g( flag );
        }

        public VehicleType getMovement() {
            return movement;
        }
    }
}
