/*
 * Frames the MapList taken from the host with two bands of buttons. The user, defined and shared
 * source buttons sit between y 0 and the list's lower edge, and the previous page, new map and
 * next page buttons sit in the 100 units past its upper edge. onResize must size and place the
 * list before it resizes the ButtonPanel, because the panel's sizeChanged reads the list's
 * position and size. Clicks go to the MapMenuListener, and shared and page clicks are dropped
 * while their enabled state is off.
 */
package se.nornevan.software.trafficbuilder.mapui;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class MapMenu extends ListPanel {

    /**
     * Owns the MapList; showing and hiding the list go through the host, not through this menu.
     */
    private final ActorContainer host;
	private final MapList mapList;
    private final ButtonPanel panel;
    private final FlowRow body;

    private MapMenuListener listener;

    /**
     * These flags gate page clicks in ButtonPanel; both start true, so paging works until
     * setPageButtonsEnabled says otherwise.
     */
    private boolean prevEnabled = true;
    private boolean nextEnabled = true;

    public MapMenu(final ActorContainer host) {
        this.setFillParent(false);

        this.host = host;

        // mapList is taken from the host before ButtonPanel is built, because ButtonPanel.sizeChanged places
        // every button from mapList's values.
        this.mapList = this.host.getPanel( MapList.class );

		this.panel = new ButtonPanel();

        this.body = this.addRow( this.panel );

		this.updateLayout();
    }

    @Override
    public void onResize(final float rootWidth, final float rootHeight, final float internalBounds) {
        super.onResize(rootWidth, rootHeight, internalBounds);

        this.setSize( rootWidth, rootHeight );

	    // The two 100 deductions leave one 100-unit band above and one below the list.
	    // ButtonPanel.sizeChanged centres its button rows in those bands. For example, getHeight() = 800 gives a
	    // list of 600.
	    this.mapList.setSize( 420, this.getHeight() - 100 - 100 );

	    /* Place in center */
	    this.mapList.setPosition( (this.getWidth() - this.mapList.getWidth()) / 2, 100 );

	    // Must come after the list is sized and placed above, since ButtonPanel.sizeChanged
	    // computes every button position from the list.
	    this.panel.setSize( this.getWidth(), this.getHeight() );

	    this.body.replaceItems( this.panel );
    }

	public void setSharedMapsEnabled(final boolean b) {
		// setSelected2 is the state the shared button's click listener checks, so false here stops
		// onSharedMaps from firing.
		this.panel.sharedMapsButton.setSelected2( b );
	}

	public void showMapList() {
		this.host.showPanel( this.mapList );
		this.panel.setVisible( true );
	}

	/**
	 * Hides the list and the buttons together; showMapList reverses both.
	 */
	public void hideMapList() {
		this.host.hidePanel( (WidgetGroup) this.mapList );
		this.panel.setVisible( false );
	}

	public void setListener(final MapMenuListener listener) {
        this.listener = listener;
    }

	public MapList getMapList() {
		return this.mapList;
	}

	/* The names the map browser uses */

	public void setSharedVisible(final boolean b) {
		setSharedMapsEnabled( b );
	}

	public void enableControls() {
		showMapList();
	}

	public void disableControls() {
		hideMapList();
	}

	public void setSourcesEnabled(final boolean user, final boolean defined, final boolean shared) {
		setCategorySelection( user, defined, shared );
	}

	/**
	 * Stores the flags that gate clicks and also shows them on the buttons through setSelected2.
	 */
	public void setPageButtonsEnabled(final boolean prev, final boolean next) {
		this.prevEnabled = prev;
		this.nextEnabled = next;

		this.panel.prevPageButton.setSelected2( this.prevEnabled );
		this.panel.nextPageButton.setSelected2( this.nextEnabled );
	}

	/**
	 * Uses setSelected, which is separate from the setSelected2 state that gates shared clicks, so
	 * this changes only the buttons' selected look.
	 */
	public void setCategorySelection(final boolean user, final boolean defined, final boolean shared) {
		this.panel.definedMapsButton.setSelected( defined );
		this.panel.userMapsButton.setSelected( user );
		this.panel.sharedMapsButton.setSelected( shared );
	}

	/**
	 * The on* click entry points forward to the *Selected and onPreviousPage hooks, while
	 * onNextPage and onNewMap are called directly. Every method is a no-op by default, so a
	 * subclass overrides only what it needs.
	 */
	public static abstract class MapMenuListener {
		public void onUserMaps() {
			onUserMapsSelected();
		}

		public void onDefinedMaps() {
			onDefinedMapsSelected();
		}

		public void onSharedMaps() {
			onSharedMapsSelected();
		}

		public void onPrevPage() {
			onPreviousPage();
		}

		public void onUserMapsSelected() {
		}

		public void onDefinedMapsSelected() {
		}

		public void onSharedMapsSelected() {
		}

		public void onPreviousPage() {
		}

		public void onNextPage() {
		}

		public void onNewMap() {
		}
	}

    private class ButtonPanel extends LayoutGroup {

	    private final IconTextButton userMapsButton;
	    private final IconTextButton definedMapsButton;
	    private final IconTextButton sharedMapsButton;
	    private final IconTextButton prevPageButton;
	    private final IconTextButton nextPageButton;
	    private final IconTextButton newMapButton;

	    public ButtonPanel() {
	        super();

	        // Buttons are placed by hand in sizeChanged.
	        this.setLayoutEnabled( false );

			this.userMapsButton = ListPanel.createButton(Theme.getInstance().mapsIcon, Strings.get( "mm_usermaps" ), true, false );
			this.userMapsButton.addListener( new ClickListener() {
				@Override
				public void clicked(final InputEvent event, final float x, final float y) {
					if (listener != null)
						listener.onUserMaps();
				}
			} );
			// Three 125-wide source buttons take 375 of the list's 420 width, so they fit across
			// it without overlap.
			this.userMapsButton.setWidth( 125 );
	        this.addActor( this.userMapsButton );

			this.definedMapsButton = ListPanel.createButton(Theme.getInstance().mapsIcon, Strings.get( "mm_definedmaps" ), true, false );
			this.definedMapsButton.addListener( new ClickListener() {
				@Override
				public void clicked(final InputEvent event, final float x, final float y) {
					if (listener != null)
						listener.onDefinedMaps();
				}
			} );
			this.definedMapsButton.setWidth( 125 );
	        this.addActor( this.definedMapsButton );

			this.sharedMapsButton = ListPanel.createButton(Theme.getInstance().mapsIcon, Strings.get( "mm_sharedmaps" ), true, false );
			this.sharedMapsButton.addListener( new ClickListener() {
				@Override
				public void clicked(final InputEvent event, final float x, final float y) {
					// Clicks on the shared button are dropped while setSharedMapsEnabled(false) is
					// in effect.
					if (listener != null && sharedMapsButton.isSelected2())
						listener.onSharedMaps();
				}
			} );
			this.sharedMapsButton.setWidth( 125 );
	        this.addActor( this.sharedMapsButton );

			this.prevPageButton = ListPanel.createButton(Theme.getInstance().backIcon, Strings.get( "mm_prevpage" ), true, false );
	        this.prevPageButton.addListener( new ClickListener() {
	            @Override
	            public void clicked(final InputEvent event, final float x, final float y) {
	                if(listener != null && prevEnabled)
	                    listener.onPrevPage();
	            }
	        } );
	        this.addActor( this.prevPageButton );

			this.nextPageButton = ListPanel.createButton(Theme.getInstance().forwardIcon, Strings.get( "mm_nextpage" ), true, false );
	        this.nextPageButton.addListener( new ClickListener() {
	            @Override
	            public void clicked(final InputEvent event, final float x, final float y) {
	                if(listener != null && nextEnabled)
	                    listener.onNextPage();
	            }
	        } );
	        this.addActor( this.nextPageButton );

			this.newMapButton = ListPanel.createButton("+", Strings.get( "mm_newmap" ), true, false );
			this.newMapButton.addListener( new ClickListener() {
				@Override
				public void clicked(final InputEvent event, final float x, final float y) {
					if(listener != null)
						listener.onNewMap();
				}
			} );
			this.addActor( this.newMapButton );

            this.invalidateLayout();
	    }

		@Override
	    public void sizeChanged() {
			super.sizeChanged();

			// After onResize, cW equals the menu width, and the list is centred on that width, so
			// the defined and new map buttons line up with the list's centre.
			final float cW = this.getWidth();

			final float sx = mapList.getX();

			// ey is the list's upper edge; with an 800-high menu it is 100 + 600 = 700.
			final float ey = mapList.getY() + mapList.getHeight();

			// Top row: vertically centred in the first 100 units. The user button starts at sx,
			// the defined button is centred on cW, and the shared button ends at sx + mapList.getWidth().
			this.userMapsButton.setPosition( sx, (100 - this.userMapsButton.getHeight()) / 2 );
			// With cW 1000 and sx 290, the user button starts at 290, the defined button at 437.5
			// and the shared button at 290 + 420 - 125 = 585.
			this.definedMapsButton.setPosition( (cW - this.definedMapsButton.getWidth()) / 2, this.userMapsButton.getY() );
			this.sharedMapsButton.setPosition( sx + mapList.getWidth() - this.sharedMapsButton.getWidth(), this.userMapsButton.getY() );

			// A 60-high button lands at y 700 + 20 = 720, centred in the 100-unit band past the
			// list.
			this.prevPageButton.setPosition( sx, ey + (100 - this.prevPageButton.getHeight()) / 2 );
			this.nextPageButton.setPosition( sx + mapList.getWidth() - this.nextPageButton.getWidth(), this.prevPageButton.getY() );

			// Centred on the menu width, level with the previous page button.
			this.newMapButton.setPosition( (cW - this.newMapButton.getWidth()) / 2, prevPageButton.getY() );
	    }
    }
}
