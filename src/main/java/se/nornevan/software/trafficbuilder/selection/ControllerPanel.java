/*
 * Shows the controller cards for one game mode at a time. The constructor builds a ModeGroup for
 * the simulator groups and one for the world groups from MapManager, and places the
 * traffic-controller group in a single FlowRow. setMode swaps the group in that row, sizes it to
 * the panel and restarts its timed reveal. Each reveal step shows one more card. createIconButton
 * cuts preview regions from a sprite sheet for the shown group's cards. Card clicks go through one
 * shared cardListener. That listener passes a click on to the panel listener only if the
 * controller is unlocked or the internet is available.
 */
package se.nornevan.software.trafficbuilder.selection;

import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.maps.MapManager;
import se.nornevan.software.trafficbuilder.controlled.maps.MapSnapshot;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;

/**
 * Panel containing between 0 and N controller cards.
 */
public class ControllerPanel extends ListPanel
{
  private final Map<ControllerMode, ModeGroup> groups;
  private ModeGroup selected;
  private ControllerPanelListener listener;
  private final FlowRow root;
  /**
   * Shared by every card in both groups, so the lock check lives in one place.
   */
  private final ControllerCard.CardListener cardListener = new ControllerCard.CardListener()
  {
    @Override
    public void onSelect( MapSnapshot controller )
    {
      if( listener != null )
      {
        // A locked controller passes only while ApiService reports internet available. Otherwise
        // the click is dropped and the panel listener is not called.
        if( !controller.isLocked() || ApiService.getInstance().isInternetAvailable() )
        {
          listener.onSelect(controller);
        }
      }
    }
  };

  public ControllerPanel()
  {
    setIndicatorVisible(false);

    groups = new HashMap<ControllerMode, ModeGroup>();
    // Only these two modes are in the map. setMode with any other mode gets null from it, and
    // refreshSelection then throws NullPointerException.
    groups.put(ControllerMode.SIMULATOR, new ModeGroup(MapManager.getInstance().getSimulatorGroups()));
    groups.put(ControllerMode.TRAFFIC_CONTROLLER, new ModeGroup(MapManager.getInstance().getWorldGroups()));

    selected = groups.get(ControllerMode.TRAFFIC_CONTROLLER);

    root = addRow(selected);
    updateLayout();
  }

  @Override
  public void onResize( float w, float h, float scale )
  {
    super.onResize(w, h, scale);

    setSize(w, h);

    refreshSelection();
  }

  private void refreshSelection()
  {
    selected.setSize(getWidth(), getHeight());
    // The group is sized to the whole panel first, so its layoutChildren centres the cards within
    // the panel's current size.
    root.replaceItems(selected);
  }

  public void setMode( ControllerMode mode )
  {
    selected = groups.get(mode);

    refreshSelection();

    // Runs after the swap, so the newly shown group starts with every card hidden and reveals them
    // again from the first.
    selected.reset();
  }

  public void setListener( ControllerPanelListener listener )
  {
    this.listener = listener;
  }

  public void createIconButton( Texture pixmap )
  {
    pixmap.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

    // Only the group shown now is updated. Cards of the other group keep whatever preview they
    // had.
    for( int i=0; i<selected.cards.length; i++ )
    {
      if( selected.cards[i].getController().isLocked() )
      {
        // The locked image is shown enabled only while the internet is available, the same rule
        // the click gate uses.
        selected.cards[i].setPreview(Theme.getInstance().lockedPreview, ApiService.getInstance().isInternetAvailable());
      }
      else
      {
        // The sheet holds 128-unit cells, two per row, each inset by 1 to give 126 by 126. The
        // cell depends on the card index, even for locked cards. For i = 3 the region starts at
        // (129, 129), and for i = 4 at (1, 257).
        com.badlogic.gdx.graphics.g2d.TextureRegion region = Theme.createRegion(pixmap, (i%2)*128+1, (i/2)*128+1, 126, 126);
        selected.cards[i].setPreview(region, true);
      }
    }
  }

  public static abstract class ControllerPanelListener
  {
    public void onSelect( MapSnapshot controller )
    {
    }
  }

  private class ModeGroup extends LayoutGroup
  {
    private final ControllerCard[] cards;
    /**
     * Seconds gathered since the last card was revealed.
     */
    private float elapsed = 0;
    /**
     * Both the number of cards shown so far and the index of the next card to reveal.
     */
    private int shownCount = 0;

    public ModeGroup( List<MapSnapshot> controllers )
    {
      setLayoutEnabled(false);

      cards = new ControllerCard[controllers.size()];

      for( int i=0; i<cards.length; i++ )
      {
        cards[i] = new ControllerCard();
        cards[i].setController(controllers.get(i));
        cards[i].setListener(cardListener);

        addActor(cards[i]);
      }

      invalidateLayout();
    }

    @Override
    public void layoutChildren()
    {
      super.layoutChildren();

      if(cards!= null )
      {
        // Every card uses the first card's size, so the list must hold at least one controller. An
        // empty one fails on cards[0].
        int cardWidth = (int)cards[0].getWidth();
        int cardHeight = (int)cards[0].getHeight();

        // two cards per row, every row centred on its own
        int numberOfRows = (int)Math.ceil((float)cards.length/2f);
        // Centres the block of rows with 10-unit gaps. For 3 cards of height 200 there are 2 rows,
        // 410 units in total, so a 600-high group gives a top margin of (600 - 410)/2 = 95.
        int topMargin = (int)(getHeight() - ((numberOfRows*cardHeight) + ((numberOfRows - 1) * 10)))/2;

        for( int row=0; row<numberOfRows; row++ )
        {
          int idxMin = row*2;
          int idxMax = Math.min((row+1)*2, cards.length);

          // Each row is centred on its own cards. At width 400 with 160-wide cards, a full row
          // starts at (400 - 330)/2 = 35, and a lone last card at (400 - 160)/2 = 120.
          int leftMargin = (int)(getWidth() - (((idxMax-idxMin)*cardWidth) + (((idxMax-idxMin) - 1)*10)))/2;

          for( int q=0; q<(idxMax-idxMin); q++ )
          {
            cards[idxMin+q].setPosition(leftMargin + (cardWidth+10)*q, topMargin + (cardHeight+10)*row);
          }
        }
      }
    }

    public void reset()
    {
      for( int i=0; i<cards.length; i++ )
      {
        cards[i].setVisible(false);
      }

      // Set right at the 0.06 threshold, so the first act with any positive delta goes over it and
      // reveals the first card at once.
      elapsed = 3*0.02f;
      shownCount = 0;
    }

    @Override
    public void act( float delta )
    {
      super.act(delta);

      // reveal at most one card per frame
      if( shownCount < cards.length )
      {
        elapsed = elapsed + delta;

        if( elapsed > 3*0.02f )
        {
          cards[shownCount].setVisible(true);
          cards[shownCount].showIndicator();

          shownCount++;

          // Subtracting rather than zeroing keeps the extra time. After reset, a 0.016 frame gives
          // 0.076, reveals card 0 and leaves 0.016.
          elapsed = elapsed - 3*0.02f;
        }
      }
    }
  }

}
