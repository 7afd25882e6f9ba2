/*
 * Builds a ListPanel entry from an orange bar as wide as the list and 40 high, with a caption at
 * its left and actors packed against its right edge. All of these live in an internal FlowRow
 * added straight to the list rather than its content group. The entry's height is the bar's, and
 * setOffset moves the whole row. setItems swaps the right-hand actors and records their total
 * width, and updateLabelLayout then narrows the caption to the space left.
 */
package se.nornevan.software.trafficbuilder.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;

/**
 * Hosts a label, and one or several actors on a single row.
 */
public class LabeledEntry extends ListEntry {
    private Actor[] items;
    private float itemsWidth = 0;
    /**
     * Field initialisers run after super(list), so list is already set here.
     */
    private final FlowRow itemRow = new FlowRow( list, true );
    private final Actor background;
    private final ScalableLabel label;

    LabeledEntry(ListPanel list, String text) {
        super(list);

        com.badlogic.gdx.scenes.scene2d.ui.Image image = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().textureRegion15);
        image.setColor( Theme.colorOrange );
        // Width is taken once from the list at construction.
        image.setSize( list.getWidth(), 40 );
        // addItem raises the row's height to 40 from this bar.
        itemRow.addItem(image);
        background = image;

        this.label = new ScalableLabel( text, Theme.getInstance().buttonStyleSmall );
        // Caption sits 5 units from the left, vertically centred on the bar.
        this.label.setPosition( 5, background.getY() + (background.getHeight() - label.getHeight()) / 2 );
        // Touches pass through the caption to listeners added with addBackgroundListener.
        this.label.setTouchable( com.badlogic.gdx.scenes.scene2d.Touchable.disabled );
        itemRow.addItem( label );

        setLabel( text );
    }

    public void addBackgroundListener(com.badlogic.gdx.scenes.scene2d.EventListener listener) {
        background.addListener(listener);
    }

    @Override
    public float getHeight() {
        // The bar alone sets the height, even if an item is taller.
        return background.getHeight();
    }

    @Override
    public void setOffset(float value) {
        itemRow.setOffset( value );
    }

    public void setLabel(String text) {
        GameUtils.applyDefaultFlags( this.label );
        this.label.setText( text );
        updateLabelLayout();
    }

    /**
     * Earlier items are removed first. Actors are packed against the right edge, with the last one
     * rightmost. With list.getWidth() 300 and actors of 60 and 40, the 40 goes at 260 and the 60 at 200,
     * so itemsWidth is 100.
     */
    public void setItems(Actor... actors) {
        if( this.items != null ) {
            for( int i = 0; i < items.length; i++ ) {
                itemRow.removeItem( items[i] );
            }
        }
        float width = 0;
        for( int i = actors.length-1; i >= 0; i-- ) {
            Actor actor = actors[i];
            width += actor.getWidth();
            // Each actor is vertically centred on the bar.
            actor.setPosition( list.getWidth() - width,
                    background.getY() + (background.getHeight() - actor.getHeight()) / 2 );
            itemRow.addItem( actor );
        }
        this.items = actors;
        this.itemsWidth = width;

        updateLabelLayout();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible( visible );

        itemRow.setVisible( visible );
    }

    private void updateLabelLayout() {
        // Example: list width 300 and itemsWidth 100 leave 300 - 10 - 100 = 190 for the caption.
        this.label.setWidth( list.getWidth() - 10 - itemsWidth);
        this.label.setMaxWidth( label.getWidth() );
    }
}
