/*
 * Lets the user build a two-lamp signal state by choosing one top option (ids 0–2) and one bottom
 * option (ids 3–5) from six DualColorItems. The select listener keeps one item per row selected,
 * merges the new choice with the remembered state selected2 through combineStates, reports the
 * packed value 0–8 to the SelectionListener and refreshes the DualColorButton. setSelection goes
 * the other way, splitting a packed state with firstAxis and secondAxis to select the matching
 * pair of items. firstAxis and secondAxis invert combineStates for every packed value from 0 to 8.
 */
package se.nornevan.software.trafficbuilder.lights.picker;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.lists.SelectionModel;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class SignalSelector extends SelectionGroup<IdentifiedItem> {

    /**
     * Fixed tint of the middle segment in drawItem.
     */
    private final static Color ACTIVE_TINT   = new Color( 1f, 1f, 1f, 0.65f );
    /**
     * Faint white (alpha 0.2), used as the lamp color of the "off" items 2 and 5, so those items
     * still show a lamp and its shadow.
     */
    private final static Color INACTIVE_TINT = new Color( 1f, 1f, 1f, 0.2f );


    /**
     * Receives the packed state (0–8) after each user choice.
     */
    public interface SelectionListener {
        void onSelect(int state);
    }
    private SelectionListener listener;
    /**
     * Last packed state. It starts at 0, which decodes to items 0 and 3, and it supplies the
     * unchanged half when only one row is clicked.
     */
    private int selected2;
    /**
     * The closed-state button that shows both lamps of selected2.
     */
    private final DualColorButton colorButtons;

    /** Same as {@link #showPressed}. */
    public static SignalSelector create() {
        return showPressed();
    }

    /**
     * Builds a new selector on each call, around a fresh button labelled with the localized
     * "bp_color" string.
     */
    public static SignalSelector showPressed() {
        final DualColorButton cb = new DualColorButton( Strings.get("bp_color") );
        ListPanel.applyFlags(cb, false);
        return new SignalSelector( cb );
    }


    private SignalSelector(DualColorButton colorButtons) {
        super( colorButtons, 160 );

        this.colorButtons = colorButtons;

        // Items 0–2 light only the left lamp and items 3–5 only the right one; Color.CLEAR on the
        // other side suppresses that lamp and its shadow.
        final IdentifiedItem[] items = {
                new DualColorItem( RenderContext.PRIMARY.getColor(), Color.CLEAR, 0 ),
                new DualColorItem( RenderContext.SECONDARY.getColor(), Color.CLEAR, 1 ),
                new DualColorItem( INACTIVE_TINT, Color.CLEAR, 2 ),

                new DualColorItem( Color.CLEAR, RenderContext.PRIMARY.getColor(), 3 ),
                new DualColorItem( Color.CLEAR, RenderContext.SECONDARY.getColor(), 4 ),
                new DualColorItem( Color.CLEAR, INACTIVE_TINT, 5 ),
        };
        for( int i = 0; i < items.length; i++ )
            items[i].setSize( 46, 46 );

        // Starts with no item selected; setSelection marks the pair for a given state.
        setModel( new SelectionModel<>( items, -1 ) );
        onClick().setActive( false );
        onClick().setExclusive( true );

        setSelectListener( new SelectionGroup.SelectListener<IdentifiedItem>() {
            @Override
            public void onSelect(IdentifiedItem item, boolean selected) {
                // A click that would deselect an item is undone by reselecting it, so the user
                // cannot leave a row empty.
                if( !selected )
                    onClick().setSelectedId( item.getId(), true );
                else if( listener != null ) {
                    // Reached only when a listener is set; without one, selected2 and the button
                    // stay as they were. For a top-row click, the other two top items are cleared
                    // explicitly and the bottom half is taken over from selected2.
                    if( item.getId() == 0 || item.getId() == 1 || item.getId() == 2 ) {
                        onClick().setSelectedId( 0, item.getId() == 0 );
                        onClick().setSelectedId( 1, item.getId() == 1 );
                        onClick().setSelectedId( 2, item.getId() == 2 );
                        // Example: with selected2 = 6 (top 1, bottom 5), a click on item 0 gives
                        // combineStates(0, 5) = 4.
                        selected2 = combineStates( item.getId(), secondAxis( selected2 ) );
                        listener.onSelect( selected2 );
                    } else {
                        onClick().setSelectedId( 3, item.getId() == 3 );
                        onClick().setSelectedId( 4, item.getId() == 4 );
                        onClick().setSelectedId( 5, item.getId() == 5 );
                        // Example: with selected2 = 0, a click on item 4 gives
                        // combineStates(firstAxis(0) = 0, 4) = 2.
                        selected2 = combineStates( firstAxis( selected2 ), item.getId() );
                        listener.onSelect( selected2 );
                    }

                    showReleased();
                }
            }
        });
    }


    /**
     * Selects the two items encoded in state without calling the listener. Example: state 7 →
     * firstAxis 2 and secondAxis 4. Values outside 0–8 fall to the default branches and select
     * items 2 and 5.
     */
    public void setSelection(int state) {
        selected2 = state;

        // Cleared first, so that only the new pair of items stays selected and the previous pair
        // is not left alongside it.
        onClick().clearSelection();
        onClick().setSelectedId( firstAxis(  state ), true  );
        onClick().setSelectedId( secondAxis( state ), true );

        showReleased();
    }


    /**
     * Decodes selected2 into the button's two lamp colors.
     */
    @Override
    public void showReleased() {
        colorButtons.setColors( selected2 );
    }


    /**
     * Until this is set, user clicks change neither selected2 nor the button; see the select
     * listener.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }



    /**
     * List entry that draws a fixed pair of lamp colors; its id is the row option it stands for.
     */
    public static class DualColorItem extends IdentifiedItem {

        private final Color topColor;
        private final Color bottomColor;

        public DualColorItem( Color top, Color bottom, int id ) {
            super( id, Theme.getInstance().buttonBackground, null );
            topColor = top;
            bottomColor = bottom;
        }

        @Override
        public void draw( Batch batch, float parentAlpha ) {
            super.draw( batch, parentAlpha );
            drawItem( getX(), getY(), batch, topColor, bottomColor, frame );
        }
    }


    /**
     * Closed-state button; both lamps stay white until setColors is first called.
     */
    public static class DualColorButton extends IconTextButton {

        private Color topColor    = Color.WHITE;
        private Color bottomColor = Color.WHITE;

        public DualColorButton(String text) {
            super( Theme.getInstance().buttonBackground, text );
        }

        /**
         * Each half of the packed state is decoded on its own by colorFor, e.g. 6 → SECONDARY on
         * top and CLEAR below. An "off" half therefore shows no lamp here, unlike the faint lamp
         * on items 2 and 5.
         */
        public void setColors(int combined) {
            topColor    = colorFor( true, combined );
            bottomColor = colorFor( false, combined );
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw( batch, parentAlpha );
            drawItem( getX(), getY(), batch, topColor, bottomColor, frame );
        }
    }


    /**
     * Decodes one half of a packed state. Top follows firstAxis (0 → PRIMARY, 1 → SECONDARY, 2 →
     * Color.CLEAR) and bottom follows secondAxis (3 → PRIMARY, 4 → SECONDARY, 5 → Color.CLEAR), so these
     * tables must change together with combineStates.
     */
    private static Color colorFor(boolean top, int combined) {
        if( top ) {
            switch( combined ) {
                case 0: case 2: case 4: return RenderContext.PRIMARY.getColor();
                case 1: case 3: return RenderContext.SECONDARY.getColor();
                case 6: return RenderContext.SECONDARY.getColor();
                default: return Color.CLEAR;
            }
        } else {
            switch( combined ) {
                case 0: case 3:    return RenderContext.PRIMARY.getColor();
                case 1: case 2: return RenderContext.SECONDARY.getColor();
                case 5:         return RenderContext.PRIMARY.getColor();
                case 7:             return RenderContext.SECONDARY.getColor();
                default:         return Color.CLEAR;
            }
        }
    }


    /**
     * Draws the top lamp 8 px left of centre, the segment at centre and the bottom lamp 8 px
     * right, each centred in frame. Shadows come first in SHADOW_COLOR at (+2, +2), then the
     * colored pass. Example: w = 46 and a 14 px side-lamp region give (46 − 14) / 2 = 16, so the
     * top lamp sits at baseX + 8.
     */
    private static void drawItem(float x, float y, Batch batch, Color top, Color bottom, Actor frame) {
        final float baseX = x + frame.getX();
        final float baseY = y + frame.getY();
        final float w = frame.getWidth();
        final float h = frame.getHeight();

        batch.setColor( IconTextButton.SHADOW_COLOR );

        // The lamp shadow is skipped when top.a is not positive, and likewise for bottom below.
        if( top.a > 0 )
            batch.draw( Theme.getInstance().signalSideLamp, ( w - Theme.getInstance().signalSideLamp.getRegionWidth() ) / 2f + baseX - 8 + 2,
                    ( h - Theme.getInstance().signalSideLamp.getRegionHeight() ) / 2f + baseY + 2 );
        // The segment shadow is drawn whatever the lamp colors are.
        batch.draw( Theme.getInstance().signalSegment, ( w - Theme.getInstance().signalSegment.getRegionWidth() ) / 2f + baseX + 2,
                ( h - Theme.getInstance().signalSegment.getRegionHeight() ) / 2f + baseY + 2 );
        if( bottom.a > 0 )
            batch.draw( Theme.getInstance().signalSideLamp, ( w - Theme.getInstance().signalSideLamp.getRegionWidth() ) / 2f + baseX + 8 + 2,
                    ( h - Theme.getInstance().signalSideLamp.getRegionHeight() ) / 2f + baseY + 2 );

        batch.setColor( top );
        batch.draw( Theme.getInstance().signalSideLamp, ( w - Theme.getInstance().signalSideLamp.getRegionWidth() ) / 2f + baseX - 8,
                ( h - Theme.getInstance().signalSideLamp.getRegionHeight() ) / 2f + baseY );
        // The segment is always tinted ACTIVE_TINT, whatever the state.
        batch.setColor( ACTIVE_TINT );
        batch.draw( Theme.getInstance().signalSegment, ( w - Theme.getInstance().signalSegment.getRegionWidth() ) / 2f + baseX,
                ( h - Theme.getInstance().signalSegment.getRegionHeight() ) / 2f + baseY );
        batch.setColor( bottom );
        batch.draw( Theme.getInstance().signalSideLamp, baseX + ( w - Theme.getInstance().signalSideLamp.getRegionWidth() ) / 2f + 8,
                baseY + ( h - Theme.getInstance().signalSideLamp.getRegionHeight() ) / 2f );
    }


    // Combines a top state (0-2) and a bottom state (3-5) into one signal state.
    private static int combineStates(int first, int second) {
        // Outer cases are the top choice and inner cases the bottom choice. Any unmatched top
        // value is treated as 2 and any unmatched bottom value as 5. Example: (1, 3) → 3 and (2,
        // 4) → 7.
        switch( first ) {
            case 0:
                switch( second ) {
                    case 3: return 0;
                    case 4: return 2;
                    default: return 4;
                }
            case 1:
                switch( second ) {
                    case 3: return 3;
                    case 4: return 1;
                    default: return 6;
                }
            default:
                switch( second ) {
                    case 3: return 5;
                    case 4: return 7;
                    default: return 8;
                }
        }
    }


    /**
     * Recovers the top item id (0–2) from a packed state; any value it does not list, including
     * those above 8, maps to 2.
     */
    private static int firstAxis(int combined) {
        switch( combined ) {
            case 0: case 2: case 4: return 0;
            case 1: case 3:         return 1;
            case 6:                 return 1;
            default:                return 2;
        }
    }


    /**
     * Recovers the bottom item id (3–5) from a packed state, e.g. 7 → 4; 4, 6, 8 and any unlisted
     * value → 5.
     */
    private static int secondAxis(int combined) {
        switch( combined ) {
            case 0: case 3: return 3;
            case 1: case 2: return 4;
            case 5:         return 3;
            case 7:         return 4;
            default:         return 5;
        }
    }
}
