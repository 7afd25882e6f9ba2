/*
 * Lays out the chain of entries from one map snapshot as a centred grid of ControllerSlots.
 * setModel, and setSnapshot through it, rebuilds the grid with populate. resetGrid hides the slots
 * so that act reveals them one by one again. updateTiles cuts previews from a four-column sheet,
 * but only for the snapshot now shown. Slot clicks reach the SelectionListener through the relay.
 */
package se.nornevan.software.trafficbuilder.selection;

import com.badlogic.gdx.graphics.Texture;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSnapshot;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;

public class ModelGridPanel extends ListPanel
{
  private SelectionListener listener;
  private final ModelGrid grid;
  private final FlowRow root;
  private MapSnapshot model;

  /**
   * One relay is shared by all slots, so a listener set later still gets clicks from slots built
   * before it.
   */
  private final ControllerSlot.SlotListener relay = new ControllerSlot.SlotListener()
  {
    @Override
    public void onSelect( MapInfo map )
    {
      if( listener != null )
      {
        listener.onSelect(map);
      }
    }
  };

  public ModelGridPanel()
  {
    setIndicatorVisible(false);
    grid = new ModelGrid();
    root = addRow(grid);
    updateLayout();
  }

  @Override
  public void onResize( float w, float h, float scale )
  {
    super.onResize(w, h, scale);

    setSize(w, h);
    grid.setSize(getWidth(), getHeight());
    root.replaceItems(grid);
  }

  public void setModel( MapSnapshot model )
  {
    this.model = model;
    this.grid.populate(model);
  }

  public void setSnapshot( MapSnapshot model )
  {
    setModel(model);
  }

  public void resetGrid()
  {
    grid.reset();
  }

  public void setListener( SelectionListener listener )
  {
    this.listener = listener;
  }

  public void updateTiles( String title, Texture texture )
  {
    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

    // A texture for any other title is ignored, and so is every texture before setModel has run.
    if( model != null && model.getTitle().equals(title) )
    {
      for( int q=0; q<grid.cards.length; q++ )
      {
        // Four 128-unit cells per row, each inset by 1 to give 126 by 126. Slot q = 5 takes (129,
        // 129) and q = 9 takes (129, 257).
        com.badlogic.gdx.graphics.g2d.TextureRegion region = Theme.createRegion(texture, (q%4)*128+1, (q/4)*128+1, 126, 126);

        grid.cards[q].setPreview(region);
      }
    }
  }

  public interface SelectionListener
  {
    void onSelect( MapInfo model );
  }

  private class ModelGrid extends LayoutGroup
  {
    private ControllerSlot[] cards;
    private float elapsed = 0;
    private int shownCount = 0;

    public ModelGrid()
    {
      setLayoutEnabled(false);

      invalidateLayout();
    }

    @Override
    public void layoutChildren()
    {
      super.layoutChildren();

      if(cards!= null )
      {
        int cardWidth = (int)cards[0].getWidth();
        int cardHeight = (int)cards[0].getHeight();

        // four per row when the panel is wide enough, otherwise (and always for nine cards) three
        int numberOfCards = cards.length;
        // Compares the space left after four cards across with four cards down. At 800 by 600 with
        // 100 by 130 slots, 400 > 80, so four fit per row.
        boolean adjustable = getWidth() - (4*cardWidth) > getHeight() - (4*cardHeight);
        int itemsPerRow = numberOfCards == 9 || !adjustable ? 3 : 4;

        int leftMargin = (int)getWidth()/2 - ((itemsPerRow*cardWidth) + (((itemsPerRow - 1) * 10)))/2;
        // The row count is the ceiling of cards over itemsPerRow: 10 cards at 4 per row give 3
        // rows. leftMargin uses the full row width, so a short last row lines up on the left with
        // the rows above.
        int topMargin = (int)getHeight()/2 - ((((numberOfCards + itemsPerRow - 1)/itemsPerRow) * cardHeight) + ((((numberOfCards + itemsPerRow - 1)/itemsPerRow - 1) * 10)))/2;

        for( int q=0; q<numberOfCards;q++ )
        {
           cards[q].setPosition(leftMargin + (cardWidth+10)*(q% itemsPerRow), topMargin + (cardHeight+10)*((q%numberOfCards)/itemsPerRow));
        }
      }
    }

    public void populate( MapSnapshot model )
    {
      // Drops the previous slots before the new chain is added.
      clear();

      this.cards = new ControllerSlot[model.getChain().length];

      for( int q=0; q<model.getChain().length; q++ )
      {
        this.cards[q] = new ControllerSlot();
        this.cards[q].setController(model.getChain()[q]);
        this.cards[q].setListener(relay);

        addActor(this.cards[q]);
      }

      // Positions the new slots at once. It reads cards[0], so the chain must not be empty.
      layoutChildren();
    }

    public void reset()
    {
      if( cards != null )
      {
        for( int q=0; q<cards.length; q++ )
        {
          cards[q].setVisible(false);
        }

        // Primed at the 0.02 threshold, so the first positive delta reveals a slot at once.
        elapsed = 0.02f;
        shownCount = 0;
      }
    }

    @Override
    public void act( float delta )
    {
      // Nothing is revealed until populate has created the cards.
      super.act(delta);

      // reveal the cards one after another
      if( cards != null && shownCount < cards.length )
      {
        elapsed = elapsed + delta;

        // Unlike ModeGroup, one long frame can reveal several slots. After reset, a 0.05 delta
        // gives 0.07, reveals three slots and leaves 0.01.
        while( elapsed > 0.02f && shownCount < cards.length )
        {
          cards[shownCount].setVisible(true);
          cards[shownCount].showIndicator();

          shownCount++;

          elapsed = elapsed - 0.02f;
        }
      }
    }
  }
}
