/*
 * Shows up to twelve map cards in a vertically scrolling area, or a centred placeholder row in
 * their place. setMaps fills a fixed pool of MapEntryCard slots, stacks them one after another in
 * the scroll area's group and then restores a scroll fraction. Thumbnails arrive later through
 * setThumbnail, setThumbnailByName or a single texture cut into a grid. Card clicks pass through
 * one shared slot listener to whatever MapListListener is set at that moment, and sizeChanged
 * keeps the scroll area and placeholder fitted to the panel.
 */
package se.nornevan.software.trafficbuilder.mapui;

import com.badlogic.gdx.graphics.Texture;

import java.util.List;

import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.IndicatorRow;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class MapList extends ListPanel {

	private final ScrollArea scrollArea;

    private final FlowRow root;

    private final IndicatorRow placeholder;

    private MapListListener listener;

    /**
     * Field initializers run only after super() returns, so this is still false during the
     * ListPanel constructor; a sizeChanged call in that window takes the else branch, and the flag
     * stays true from then on.
     */
    private boolean toggle = true;

    /**
     * Shared by every card; it reads listener on each event, so setListener may be called at any
     * time, and events that come before it are dropped.
     */
    private final MapEntryCard.Listener slotListener = new MapEntryCard.Listener() {
        @Override
        public void onEditEntry(final MapEntryCard slot, final MapInfo entry) {
            if(listener != null)
                listener.onCardClicked(slot, entry);
        }

        @Override
        public void onOpenEntry(final MapInfo entry) {
            if(listener != null)
                listener.onEntryClicked(entry);
        }
    };

    /**
     * A fixed pool that each setMaps call reuses; its length caps how many maps show and matches
     * the twelve cells createIconButton cuts.
     */
    private final MapEntryCard slots[] = new MapEntryCard[12];

	public MapList() {
        super();

		for (int i = 0, size = slots.length; i < size; i++) {
			this.slots[i] = new MapEntryCard();
            this.slots[i].setListener( this.slotListener );
		}

		this.scrollArea = new ScrollArea();
		// Initial size only; sizeChanged replaces it with the panel's own size.
		this.scrollArea.setSize( 1f, 20f );

        this.root = this.addRow( this.scrollArea );

        this.placeholder = new IndicatorRow();

        this.updateLayout();

        this.invalidateLayout();
    }

    @Override
    public void sizeChanged() {
        super.sizeChanged();

        /* Contents are not resized on the call from ListPanel's constructor, before they exist */
        if(this.toggle) {

            this.setIndicatorPosition( this.getWidth(), this.getHeight() );

            this.scrollArea.setSize( this.getWidth(), this.getHeight() );
            this.root.replaceItems( this.scrollArea );

            // Centres the placeholder, e.g. a 420x600 panel with a 200x40 placeholder puts it at
            // (110, 280).
            this.placeholder.setPosition( (this.getWidth() - this.placeholder.getWidth()) / 2, (this.getHeight() - this.placeholder.getHeight()) / 2 );
        }
        else
            this.toggle = true;
    }

    public void setListener(MapListListener listener) {
        this.listener = listener;
    }

	/**
	 * maps must be non-null; entries past the twelfth are ignored, and unused slots get a null
	 * entry and stay out of the group. Cards sit 5 in from the side and 5 apart, so three 80-high
	 * cards land at y 5, 90 and 175, and the content height becomes 260.
	 */
	public void setMaps(final List<? extends MapInfo> maps, final float yPosition) {
        this.hidePlaceholder();

		// Clears the cards from the previous call so that only the slots filled below remain.
		this.scrollArea.group.clear();

		final int count = Math.min( maps.size(), this.slots.length );

		int y = 5;

		for (int i = 0, size = this.slots.length; i < size; i++) {
			if(i < count) {
				this.slots[i].setEntry( maps.get( i ) );

				this.slots[i].setWidth( this.scrollArea.getWidth() - 10 );
				this.slots[i].setPosition( 5, y );

				this.scrollArea.group.addActor( this.slots[i] );

                y += this.slots[i].getHeight() + 5;
			}
			else
				this.slots[i].setEntry( (MapInfo)null );
		}

		// The content height y sets how far the pane can scroll; sizeChanged then lays the pane
		// out again, so the fraction set below applies to the new height.
		this.scrollArea.group.setSize( this.getWidth(), y );
		this.scrollArea.sizeChanged();

		this.setScrollPosition( yPosition );
    }

	/**
	 * Returns the vertical scroll as a fraction from 0 to 1, the same scale setMaps and
	 * setScrollPosition take, so a caller can save it before reloading and pass it back.
	 */
	public float getScrollPosition2() {
		return this.scrollArea.scrollPane.getScrollPercentY();
	}

	public void setScrollPosition(final float pos) {
		this.scrollArea.scrollPane.setScrollPercentY( pos );
		// Moves the visible position to the new value at once, rather than letting the pane
		// animate toward it.
		this.scrollArea.scrollPane.updateVisualScroll();
	}

	/**
	 * Removes the cards from view; the slots keep their entries, so thumbnail lookups can still
	 * match them.
	 */
	public void showPlaceholder() {
		this.scrollArea.group.clear();
		this.addActor( this.placeholder );
    }

    public void hidePlaceholder() {
        this.removeActor( this.placeholder );
    }

	public void setThumbnail(final MapInfo map, final Texture region) {
		for (int i = 0, size = this.slots.length; i < size; i++) {
			// Matches by identity, not equals, and updates only the first matching slot.
			if( this.slots[i].getEntry() == map ) {
				this.slots[i].setPreview( region );
				break;
			}
		}
    }

	public void setThumbnailByName(final String mapThumbnailFilename, final Texture thumbnail) {
		for (int i = 0, size = this.slots.length; i < size; i++) {
			// Skips empty slots and updates only the first slot whose thumbnail path equals the
			// given name.
			if( ( this.slots[i].getEntry() != null ) && this.slots[i].getEntry().getThumbnailPath().equals( mapThumbnailFilename ) ) {
				this.slots[i].setPreview( thumbnail );
				break;
			}
		}
	}

	public void createIconButton(Texture thumbnail) {
		/* Each slot's preview is a 126px cell of a 4-column grid with 128px spacing */
		for (int i = 0, size = this.slots.length; i < size; i++) {
			com.badlogic.gdx.graphics.g2d.TextureRegion region = Theme.createRegion( thumbnail, 1 + ( 128 * ( i % 4 ) ), 1 + ( 128 * (i / 4) ), 126, 126 );
			this.slots[i].setPreviewRegion( region );
		}
    }

    /** Cuts each slot's preview from one page thumbnail, as createIconButton. */
    public void setPageThumbnail(Texture thumbnail) {
        createIconButton(thumbnail);
    }

    public int getSlotCount() {
        return this.slots.length;
    }

    /**
     * The default methods route onCardClicked to onSlotMapChanged and onEntryClicked to
     * onMapSelected, so an implementation needs only the two abstract methods.
     */
    public static interface MapListListener {

        /**
         * @param slot The slot in the grid
         * @param entry The MapEntry reflected by the slot
         */
        default void onCardClicked(MapEntryCard slot, MapInfo entry) { onSlotMapChanged(slot, entry); }

		default void onEntryClicked(MapInfo map) { onMapSelected(map); }

        /**
         * A card was clicked whose map can be opened.
         */
        void onSlotMapChanged(MapEntryCard slot, MapInfo entry);

        /**
         * A card was clicked whose map was saved by a newer game version.
         */
        void onMapSelected(MapInfo map);
	}

	private class ScrollArea extends LayoutGroup {

		private final com.badlogic.gdx.scenes.scene2d.Group group;
		private final com.badlogic.gdx.scenes.scene2d.ui.ScrollPane scrollPane;

		public ScrollArea() {
			super();

			// The scroll pane is placed by sizeChanged, not by this group's layout.
			this.setLayoutEnabled( false );

			this.group = new com.badlogic.gdx.scenes.scene2d.Group();
			this.scrollPane = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane( this.group );
			// Horizontal scrolling is off and vertical scrolling is on; cards are sized to the
			// area's width, so only the height overflows.
			this.scrollPane.setScrollingDisabled(true, false);
			this.scrollPane.setFillParent( false );

			this.addActor( this.scrollPane );

			this.invalidateLayout();
		}

		@Override
		public void sizeChanged() {
			super.sizeChanged();

			this.scrollPane.setSize( getWidth(), getHeight() );

			// Lays the pane out at once, so its scroll bounds match the new size before setMaps
			// sets a scroll fraction.
			this.scrollPane.layout();
		}
    }
}
