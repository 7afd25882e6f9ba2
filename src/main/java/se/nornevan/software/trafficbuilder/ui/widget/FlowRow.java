package se.nornevan.software.trafficbuilder.ui.widget;

import com.badlogic.gdx.f.a.b_2;

/**
 * A flexible row implementation that can accommodate an arbitrary number of items of arbitrary sizes.
 */
public class FlowRow extends ListEntry {
    private b_2[] items;
    private final com.badlogic.gdx.f.a.e rowTable = new com.badlogic.gdx.f.a.e();
    private int rowHeight = 0;

    /**
     * LabeledEntry passes true; all other rows go into the list's content group.
     */
    FlowRow( ListPanel list, boolean disableAutoAdd ) {
        super( list );
        // Added directly to the list, or to its content group.
        if( disableAutoAdd ) {
            list.b( rowTable );
        } else {
            list.addContent( rowTable );
        }
    }

    FlowRow( ListPanel list ) {
       this( list, false );
    }

    /**
     * Wraps actors greedily into sub-rows as wide as list.k(). rowHeight is not reset here, so a
     * second call stacks below the first; replaceItems resets it.
     */
    public void setItems(b_2... actors) {
        int rowStart = 0;
        float rowWidth = 0;
        float maxRowHeight = 0;
        for( int i = 0; i < actors.length; i++ ) {
            // If the first actor alone is wider, this wraps with an empty range, which lays out
            // nothing, and that actor starts the next sub-row.
            if( actors[i].k() + rowWidth > list.k() ) {
                layoutRow( actors, rowStart, i - 1 );
                rowHeight += maxRowHeight;
                rowStart = i;
                rowWidth = 0;
                maxRowHeight = 0;
            }
            maxRowHeight = Math.max( maxRowHeight, actors[i].l() );
            rowWidth += actors[i].k();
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
    public void replaceItems(b_2... actors ) {
        // Reset so the new items start at the top rather than below the old ones.
        rowHeight = 0;
        if( items != null ) {
            for( int i = 0; i < items.length; i++ ) {
                if( !rowTable.c( items[i] ) ) {
                    System.out.println("Failure to remove " + items[i].getClass().getSimpleName());
                }
            }
        }
        rowTable.d();

        setItems(actors);
        // Let the list relayout
        list.relayout();
    }

    private void layoutRow( b_2[] actors, int startIndex, int endIndex ) {
        int count = endIndex - startIndex + 1;
        for( int i = 0; i < count; i++ ) {
            b_2 actor = actors[i+startIndex];
            // Each actor gets an equal slot and is centred in it. With list.k() 300 and three
            // actors of k() 60, they land at 20, 120 and 220.
            float width = list.k() / count;
            actor.a( i*width + (width - actor.k()) / 2, rowHeight );
            rowTable.b( actor );
        }
    }

    public void addItem( b_2 actor ) {
        rowTable.b( actor );
        // The actor keeps its own position; rowHeight grows to the largest j() + l() among added
        // actors.
        rowHeight = (int) Math.max( rowHeight, actor.j() + actor.l() );
    }

    public void removeItem( b_2 actor ) {
        rowTable.c( actor );
    }

    @Override
    public float getHeight() {
        // rowHeight is applied here, so relayout always reads the current value.
        rowTable.e( rowHeight );
        return rowTable.l();
    }

    @Override
    public void setOffset(float value) {
        rowTable.c( value );
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible( visible );

        rowTable.d_( visible );
    }
}
