package se.nornevan.software.trafficbuilder.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A flexible row implementation that can accommodate an arbitrary number of items of arbitrary sizes.
 */
public class FlowRow extends ListEntry {
    private Actor[] items;
    private final com.badlogic.gdx.scenes.scene2d.Group rowTable = new com.badlogic.gdx.scenes.scene2d.Group();
    private int rowHeight = 0;

    /**
     * LabeledEntry passes true; all other rows go into the list's content group.
     */
    FlowRow( ListPanel list, boolean disableAutoAdd ) {
        super( list );
        // Added directly to the list, or to its content group.
        if( disableAutoAdd ) {
            list.addActor( rowTable );
        } else {
            list.addContent( rowTable );
        }
    }

    FlowRow( ListPanel list ) {
       this( list, false );
    }

    /**
     * Wraps actors greedily into sub-rows as wide as list.getWidth(). rowHeight is not reset here, so a
     * second call stacks below the first; replaceItems resets it.
     */
    public void setItems(Actor... actors) {
        int rowStart = 0;
        float rowWidth = 0;
        float maxRowHeight = 0;
        for( int i = 0; i < actors.length; i++ ) {
            // If the first actor alone is wider, this wraps with an empty range, which lays out
            // nothing, and that actor starts the next sub-row.
            if( actors[i].getWidth() + rowWidth > list.getWidth() ) {
                layoutRow( actors, rowStart, i - 1 );
                rowHeight += maxRowHeight;
                rowStart = i;
                rowWidth = 0;
                maxRowHeight = 0;
            }
            maxRowHeight = Math.max( maxRowHeight, actors[i].getHeight() );
            rowWidth += actors[i].getWidth();
        }
        if( rowWidth > 0 ) {
            layoutRow( actors, rowStart, actors.length-1 );
            rowHeight += maxRowHeight;
        }

        this.items = actors;
    }

    /**
     * Exclusively sets the given actors as the new contents of the row,
     * removing any previously added ones.
     *
     * @param actors the actors to set as content
     */
    public void replaceItems(Actor... actors ) {
        // Reset so the new items start at the top rather than below the old ones.
        rowHeight = 0;
        if( items != null ) {
            for( int i = 0; i < items.length; i++ ) {
                if( !rowTable.removeActor( items[i] ) ) {
                    System.out.println("Failure to remove " + items[i].getClass().getSimpleName());
                }
            }
        }
        rowTable.clear();

        setItems(actors);
        // Let the list relayout
        list.relayout();
    }

    private void layoutRow( Actor[] actors, int startIndex, int endIndex ) {
        int count = endIndex - startIndex + 1;
        for( int i = 0; i < count; i++ ) {
            Actor actor = actors[i+startIndex];
            // Each actor gets an equal slot and is centred in it. With list.getWidth() 300 and three
            // actors of getWidth() 60, they land at 20, 120 and 220.
            float width = list.getWidth() / count;
            actor.setPosition( i*width + (width - actor.getWidth()) / 2, rowHeight );
            rowTable.addActor( actor );
        }
    }

    public void addItem( Actor actor ) {
        rowTable.addActor( actor );
        // The actor keeps its own position; rowHeight grows to the largest getY() + getHeight() among added
        // actors.
        rowHeight = (int) Math.max( rowHeight, actor.getY() + actor.getHeight() );
    }

    public void removeItem( Actor actor ) {
        rowTable.removeActor( actor );
    }

    @Override
    public float getHeight() {
        // rowHeight is applied here, so relayout always reads the current value.
        rowTable.setHeight( rowHeight );
        return rowTable.getHeight();
    }

    @Override
    public void setOffset(float value) {
        rowTable.setY( value );
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible( visible );

        rowTable.setVisible( visible );
    }
}
