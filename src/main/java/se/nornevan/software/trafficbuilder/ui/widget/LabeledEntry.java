package se.nornevan.software.trafficbuilder.ui.widget;

import com.badlogic.gdx.f.a.b_2;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;

/**
 * Hosts a label, and one or several actors on a single row.
 */
public class LabeledEntry extends ListEntry {
    private b_2[] items;
    private float itemsWidth = 0;
    /**
     * Field initializers run after super(list), so list is already set. true keeps this row out of
     * the list's content group.
     */
    private final FlowRow itemRow = new FlowRow( list, true );
    private final b_2 background;
    private final ScalableLabel label;

    LabeledEntry(ListPanel list, String text) {
        super(list);

        com.badlogic.gdx.f.a.a.b image = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().textureRegion15);
        image.a( Theme.colorOrange );
        // The 40 given here is also this entry's height.
        image.c( list.k(), 40 );
        itemRow.addItem(image);
        background = image;

        this.label = new ScalableLabel( text, Theme.getInstance().buttonStyleSmall );
        this.label.a( 5, background.j() + (background.l() - label.l()) / 2 );
        this.label.a( com.badlogic.gdx.f.a.i.disabled );
        itemRow.addItem( label );

        setLabel( text );
    }

    public void addBackgroundListener(com.badlogic.gdx.f.a.d listener) {
        background.a(listener);
    }

    @Override
    public float getHeight() {
        return background.l();
    }

    @Override
    public void setOffset(float value) {
        itemRow.setOffset( value );
    }

    public void setLabel(String text) {
        GameUtils.applyDefaultFlags( this.label );
        this.label.a( text );
        updateLabelLayout();
    }

    /**
     * Earlier items are removed first. Actors are packed against the right edge, with the last one
     * rightmost. With list.k() 300 and actors of 60 and 40, the 40 goes at 260 and the 60 at 200,
     * so itemsWidth is 100.
     */
    public void setItems(b_2... actors) {
        if( this.items != null ) {
            for( int i = 0; i < items.length; i++ ) {
                itemRow.removeItem( items[i] );
            }
        }
        float width = 0;
        for( int i = actors.length-1; i >= 0; i-- ) {
            b_2 actor = actors[i];
            width += actor.k();
            actor.a( list.k() - width,
                    background.j() + (background.l() - actor.l()) / 2 );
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
        // The label gets the space left of the items. In the example above, that is 300 - 10 - 100
        // = 190.
        this.label.d( list.k() - 10 - itemsWidth);
        this.label.setMaxWidth( label.k() );
    }
}
