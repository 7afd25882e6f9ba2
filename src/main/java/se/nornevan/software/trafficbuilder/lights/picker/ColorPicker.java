/*
 * Offers a drop-down choice among the signal states in SignalStateHolder.STATES, each shown as a
 * lamp glyph between two segments. The constructor fills a SelectionModel with one ColorItem per
 * state and preselects the first one. When the group calls showReleased, the selected id is looked
 * up in RenderContext.SIGNALS and its color is handed to the ColorButton, which repaints its own
 * glyph with it. The items and the button both paint through the shared drawItem, so a list entry
 * and the closed button look the same.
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
import se.nornevan.software.trafficbuilder.model.SignalStateHolder;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.GameUtils;

public class ColorPicker extends SelectionGroup<IdentifiedItem> {

    /**
     * White at 0.65 alpha; tints both segments in the unshifted pass of drawItem.
     */
    private final static Color HIGHLIGHT = new Color( 1f, 1f, 1f, 0.65f );

    /**
     * The closed-state button; showReleased writes the chosen state's color into it.
     */
    private final ColorButton button;

    /** Same as {@link #showPressed}. */
    public static ColorPicker create() {
        return showPressed();
    }

    /**
     * Builds a new picker on each call, around a fresh button labelled with the localized
     * "bp_color" string.
     */
    public static ColorPicker showPressed() {
        final ColorButton cb = new ColorButton( Strings.get("bp_color") );
        ListPanel.applyFlags( cb, false );
        return new ColorPicker( cb );
    }


    /**
     * Item ids come from each state's getId, so the model's ids are the same values later passed
     * to colorOf. STATES needs at least one entry because index 0 supplies the initial selection.
     */
    private ColorPicker(ColorButton colorButtons) {
        super( colorButtons, 160 );

        this.button = colorButtons;

        final IdentifiedItem[] items = new IdentifiedItem[ SignalStateHolder.STATES.length ];
        for( int i = 0; i < SignalStateHolder.STATES.length; i++ ) {
            items[i] = new ColorItem( SignalStateHolder.STATES[i] );
            items[i].setSize( 46, 46 );
        }

        setModel( new SelectionModel<>( items, SignalStateHolder.STATES[0].getId() ) );
        onClick().setActive( true );
        onClick().setExclusive( true );
    }


    /**
     * Reads the group's current selection; until this first runs, the button keeps Color.WHITE.
     */
    @Override
    public void showReleased() {
        button.setColor( onClick().getSelectedId() );
    }


    /**
     * List entry for one signal state: the themed button background first, then the glyph lit with
     * that signal's color.
     */
    public static class ColorItem extends IdentifiedItem {

        private final RenderContext.ColorSignal icon4;

        public ColorItem(RenderContext.ColorSignal icon) {
            super( icon.getId(), Theme.getInstance().buttonBackground, null );
            this.icon4 = icon;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw( batch, parentAlpha );
            drawItem( getX(), getY(), batch, icon4.getColor(), frame );
        }
    }


    public static class ColorButton extends IconTextButton {

        private Color color = Color.WHITE;

        public ColorButton(String text) {
            super( Theme.getInstance().buttonBackground, text );
        }

        /**
         * Takes a state id, not a color; colorOf resolves it against RenderContext.SIGNALS, so the
         * id has to be present there to yield a color.
         */
        public void setColor(int color) {
            this.color = colorOf( color );
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw( batch, parentAlpha );
            drawItem( getX(), getY(), batch, color, frame );
        }
    }


    /**
     * Draws the glyph centred in frame: the left segment 8 px left of centre, the lamp at centre
     * and the right segment 8 px right. Each part is drawn first in SHADOW_COLOR shifted by (+2,
     * +2), then again unshifted on top. Example: a 46 px wide frame and a 20 px segment region
     * give (46 − 20) / 2 = 13, so the left segment lands at baseX + 5 and its shadow at baseX + 7.
     */
    private static void drawItem(float x, float y, Batch batch, Color bottom, Actor frame) {
        // x and y are the actor's position, and the frame's own offset inside the actor is added
        // so the glyph centres on the frame rather than on the whole actor.
        final float baseX = x + frame.getX();
        final float baseY = y + frame.getY();
        final float w = frame.getWidth();
        final float h = frame.getHeight();

        batch.setColor( IconTextButton.SHADOW_COLOR );

        batch.draw( Theme.getInstance().signalSegment, baseX + (float) (double)( w - Theme.getInstance().signalSegment.getRegionWidth() ) / 2 - 8 + 2,
                baseY + (float) (double)( h - Theme.getInstance().signalSegment.getRegionHeight() ) / 2 + 2 );

        // The lamp shadow is skipped when bottom.a is not positive.
        if( bottom.a > 0 )
            batch.draw( Theme.getInstance().signalLamp, baseX + (float) (double)( w - Theme.getInstance().signalLamp.getRegionWidth() ) / 2 + 2,
                    baseY + (float) (double)( h - Theme.getInstance().signalLamp.getRegionHeight() ) / 2 + 2 );

        batch.draw( Theme.getInstance().signalSegment, baseX + (float) (double)( w - Theme.getInstance().signalSegment.getRegionWidth() ) / 2 + 8 + 2,
                baseY + (float) (double)( h - Theme.getInstance().signalSegment.getRegionHeight() ) / 2 + 2 );

        // The segments get the fixed highlight tint, so only the lamp changes with the chosen
        // state.
        batch.setColor( HIGHLIGHT );
        batch.draw( Theme.getInstance().signalSegment, baseX + (float) (double)( w - Theme.getInstance().signalSegment.getRegionWidth() ) / 2 - 8,
                baseY + (float) (double)( h - Theme.getInstance().signalSegment.getRegionHeight() ) / 2 );

        // The lamp takes the state's color; a zero-alpha color leaves the lamp invisible, matching
        // its skipped shadow above.
        batch.setColor( bottom );
        batch.draw( Theme.getInstance().signalLamp, baseX + (float) (double)( w - Theme.getInstance().signalLamp.getRegionWidth() ) / 2,
                baseY + (float) (double)( h - Theme.getInstance().signalLamp.getRegionHeight() ) / 2 );

        batch.setColor( HIGHLIGHT );
        batch.draw( Theme.getInstance().signalSegment, baseX + (float) (double)( w - Theme.getInstance().signalSegment.getRegionWidth() ) / 2 + 8,
                baseY + (float) (double)( h - Theme.getInstance().signalSegment.getRegionHeight() ) / 2 );
    }


    private static Color colorOf(int color) {
        return GameUtils.findInArrayById( RenderContext.SIGNALS, color ).getColor();
    }
}
