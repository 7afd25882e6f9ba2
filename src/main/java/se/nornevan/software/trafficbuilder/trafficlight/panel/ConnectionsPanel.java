/*
 * Shows how many connections a SignalGroup has and keeps its lights active while it is edited.
 * setElement stores the group and calls refreshCount. refreshCount fills the label from
 * Body2.countOf over the group's lights, refreshes the game context and enables the signal of
 * every light. setSignalGroup is the same entry point under another name.
 */
package se.nornevan.software.trafficbuilder.trafficlight.panel;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.scenery.SignalGroup;
import se.nornevan.software.trafficbuilder.geometry.Body2;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Shows the number of connections of a signal group.
 */
public class ConnectionsPanel extends EditorPanel<SignalGroup> {

    private final GameContext context;
    private SignalGroup signalGroup;

    private com.badlogic.gdx.scenes.scene2d.ui.Label countLabel;

    public ConnectionsPanel( GameContext context ) {
        super( true, false );
        this.context = context;
    }

    @Override
    protected void buildContent() {

        // Starts empty; refreshCount fills in the text once a group is set.
        countLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label( "", Theme.getInstance().labelSmall );
        countLabel.setWidth( getWidth() );
        countLabel.setAlignment( 1 );

        addDefaultSpacer();
        addCenteredRow( countLabel );
        addDefaultSpacer();
    }

    @Override
    public void setElement( SignalGroup element ) {
        super.setElement( element );

        // Stores the group here as well, because refreshCount reads this field.
        this.signalGroup = element;
        refreshCount();
    }

    /** The delete tool's name for setElement. */
    public void setSignalGroup( SignalGroup group ) {
        // Delegates straight to setElement, so both entry points store the group and refresh the
        // count.
        setElement(group);
    }

    /**
     * Requires a group set through setElement or setSignalGroup first. Every entry of the group's
     * light list must be a TrafficNode, or the cast below throws.
     */
    public void refreshCount() {

        // The localized "lcp_conns" pattern is filled, in the app locale, with the value
        // Body2.countOf returns for the lights.
        countLabel.setText( String.format( Strings.getLocale(), Strings.get( "lcp_conns" ), Body2.countOf( signalGroup.getLights() ) ) );
        // The context is refreshed before the signals are enabled below.
        context.refresh();

        for ( int i = 0; i < signalGroup.getLights().size(); i++ ) {
            ((TrafficNode) signalGroup.getLights().get( i )).getSignal().setEnabled( true );
        }
    }
}
