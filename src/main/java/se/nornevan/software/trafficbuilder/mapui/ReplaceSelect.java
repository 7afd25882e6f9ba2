/*
 * A dialog that lets the user pick one LocalMap from an ItemPicker and confirm it as the
 * replacement, or go back. setMaps loads the options and preselects the first one. Picking an item
 * updates the held selection, and the replace button passes that selection to the
 * ReplaceSelectListener. A SelectorPanel built for this dialog is given to the picker; it is
 * detached on pick and on hide and repositioned on resize.
 */
package se.nornevan.software.trafficbuilder.mapui;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import java.util.List;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.ui.widget.selector.ItemPicker;
import se.nornevan.software.trafficbuilder.ui.widget.selector.SelectorPanel;

public class ReplaceSelect extends ListPanel {

    /**
     * Stays null until setMaps or a pick; onReplace receives whatever value it holds, even null.
     */
    private LocalMap selected;

    private ReplaceSelectListener listener;

    private final SelectorPanel focusTracker;

    private final IconTextButton replaceButton;
    private final IconTextButton backButton;

	private final ItemPicker<LocalMap> mapList;

    public ReplaceSelect() {
        super();

        // Fixed width; the 290-wide picker fits inside it.
        this.setWidth( 300 );

	    this.focusTracker = new SelectorPanel( this );

	    this.replaceButton = this.createButton(Theme.getInstance().confirmIcon, Strings.get( "qReplaceSelectY" ), true, false );
	    this.replaceButton.addListener( new ClickListener() {
		    @Override
		    public void clicked(final InputEvent event, final float x, final float y) {
			    if ((listener != null))
				    listener.onReplace( selected );
		    }
	    } );

	    this.backButton = this.createButton(Theme.getInstance().backIcon, Strings.get( "mm_back" ), true, false );
	    this.backButton.addListener( new ClickListener() {
		    @Override
		    public void clicked(final InputEvent event, final float x, final float y) {
			    if ((listener != null))
				    listener.onBack();
		    }
	    } );

	    this.mapList = new ItemPicker<LocalMap>( 50 ) {
		    @Override
		    public String labelFor(LocalMap map) {
			    // For example, a null map shows "NA", a name of "  " shows the localised no-name
			    // text, and any other name shows as it is.
			    if( map == null )
				    return "NA";
			    else if( map.getName() == null || map.getName().trim().length() == 0 )
				    return Strings.get( "mm_noname" );
			    else
				    return map.getName();
		    }
	    };

	    this.mapList.setSize( 290, 50 );
	    this.mapList.setSelectorPanel( this.focusTracker );
	    this.mapList.setSelectListener( new ItemPicker.ItemSelectListener<LocalMap>() {
		    @Override
		    public void onItemSelected(final LocalMap item) {
			    // Detaches the selector panel as soon as an item is chosen.
			    focusTracker.detachPanel( null );

			    selected = item;
		    }
	    } );

	    this.addLabeledRow( Strings.get("qReplaceT") );
	    this.addDefaultSpacer();
	    this.addTextEntry( Strings.get("qReplaceSelect"),Theme.getInstance().labelSmall );
	    this.addDefaultSpacer();
	    this.addRow( this.mapList );
		this.addDefaultSpacer();
		this.addRow( this.backButton, this.replaceButton );

	    this.updateLayout();
    }

    @Override
    public void onResize(final float width, final float height, final float txOffset) {
        // Centres the dialog, e.g. a 1280-wide screen puts its x at (1280 - 300) / 2 = 490;
        // super.onResize is not called.
        this.setPosition( (width - this.getWidth()) / 2, (height - this.getHeight()) / 2 );

        this.focusTracker.updatePosition( width, height, txOffset );
    }

	@Override
	public void onHide() {
		super.onHide();

		// Detaches the selector panel so that none stays attached after the dialog is hidden.
		this.focusTracker.detachPanel( null );
	}

	public void setMaps(final List<LocalMap> maps) {

        // maps must hold at least one entry, since get(0) throws on an empty list; preselecting
        // lets Replace work without a pick.
        this.selected = maps.get( 0 );

        // Passes the picker an array built from the list, in the list's order.
        this.mapList.setOptions( maps.toArray( new LocalMap[maps.size()] ) );
    }

    public void setListener(final ReplaceSelectListener l) {
        this.listener = l;
    }

    /**
     * Both callbacks are no-ops by default, so a subclass overrides only the one it needs.
     */
    public static abstract class ReplaceSelectListener {
        public void onBack() {
        }

        public void onReplace(final LocalMap replaceWith) {
        }
    }
}
