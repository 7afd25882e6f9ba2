/*
 * Holds the in-game button bar: seven icon buttons are built once, each forwarding its click to
 * one MenuListener method, and updateButtons decides which of them appear in the single row and in
 * what order. setState and setup lead to the same rebuild, so callers may use any of the three.
 * The row is filled from one reusable list that is cleared and refilled on each call, and getters
 * hand out the button instances so callers can reach them directly.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import se.a.a.a.ReusableArrayList;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.PressableButton;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

/** In-game menu bar; which buttons it shows depends on the game mode.  */
public class MainMenu2 extends ListPanel
{
  /**
   * createArray is overridden because Java cannot create an array of a type parameter; it supplies
   * a real IconTextButton[] of the requested size, so the list's cached array has the button type
   * that replaceItems is given.
   */
  private final ReusableArrayList<IconTextButton> visibleButtons = new ReusableArrayList<IconTextButton>()
  {
    @Override protected IconTextButton[] createArray(int size) { return createButtonArray(size); }
    protected IconTextButton[] createButtonArray(int size)  { return new IconTextButton[size]; }
  };

  private final IconTextButton menuButton;
  private final IconTextButton buildButton;
  private final IconTextButton trafficLightButton;
  private final IconTextButton stopButton;
  private final IconTextButton infoButton;
  private final IconTextButton trafficScaleButton;
  private final IconTextButton priorityButton;
  private final FlowRow buttonRow;

  /**
   * Null until setListener is called; every click handler checks it and ignores the click while it
   * is null.
   */
  private MenuListener listener;

  /**
   * Unlike a class with empty defaults, each implementation must supply all seven callbacks, one
   * per button.
   */
  public static interface MenuListener
  {
    void onMenu();
    void onBuild();
    void onTrafficLight();
    void onStop();
    void onInfo();
    void onTrafficScale();
    void onPriority();
  }

  public MainMenu2()
  {
    setWidth(80);

    menuButton = createButton(Theme.getInstance().menuIcon, Strings.get("im_menu"), true, false);

    menuButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener()
    {
      @Override
      public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y)
      {
        if( listener != null )
        {
          listener.onMenu();
        }
      }
    });


    buildButton = createButton(Theme.getInstance().buildIcon, Strings.get("im_build"), true, false);
    buildButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener()
    {
      @Override
      public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y)
      {
        if( listener != null )
        {
          listener.onBuild();
        }
      }
    });


    trafficLightButton = createButton(Theme.getInstance().trafficLightIcon, Strings.get("np_trafficlight"), true, false);
    trafficLightButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener()
    {
      @Override
      public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y)
      {
        if(listener != null)
        {
          listener.onTrafficLight();
        }
      }
    });


    stopButton = createButton(Theme.getInstance().stopIcon, Strings.get("np_stop"), true, false);
    stopButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener()
    {
      @Override
      public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y)
      {
        if(listener != null)
        {
          listener.onStop();
        }
      }
    });

    infoButton = createButton(Theme.getInstance().infoIcon, Strings.get("mop_info"), true, false);
    infoButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener()
    {
      @Override
      public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y)
      {
        if(listener != null)
        {
          listener.onInfo();
        }
      }
    });

    trafficScaleButton = createButton(Theme.getInstance().trafficScaleIcon, Strings.get("gm_trafficscale"), true, false);
    trafficScaleButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener()
    {
      @Override
      public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y)
      {
        if(listener != null)
        {
          listener.onTrafficScale();
        }
      }
    });
    priorityButton = createButton(Theme.getInstance().priorityIcon, Strings.get("np_priority"), true, false);
    priorityButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener()
    {
      @Override
      public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y)
      {
        if(listener != null)
        {
          listener.onPriority();
        }
      }
    });

    // Only menu and build appear until updateButtons first runs and replaces the row's items.
    buttonRow = addRow(menuButton, buildButton);
    updateLayout();
  }

  /**
   * The row always gets info, stop, traffic light and menu, in that order; priority and traffic
   * scale go before them and build goes after, each only when its flag is true. For example
   * buildVisible=false, scaleVisible=true and priority=true give priority, traffic scale, info,
   * stop, traffic light, menu: six buttons.
   */
  public void updateButtons(boolean buildVisible, boolean scaleVisible, boolean priority)
  {
    // Clearing first is needed because the same list is reused; without it, buttons from the
    // previous call would stay in the row.
    visibleButtons.clear();

    if(priority)
    {
      visibleButtons.add(priorityButton);
    }
    if(scaleVisible)
    {
      visibleButtons.add(trafficScaleButton);
    }

    visibleButtons.add(infoButton);
    visibleButtons.add(stopButton);
    visibleButtons.add(trafficLightButton);
    visibleButtons.add(menuButton);
    if(buildVisible)
    {
      visibleButtons.add(buildButton);
    }
    // The whole row is replaced at once, so a button left out here is no longer shown, even if an
    // earlier call added it.
    buttonRow.replaceItems(visibleButtons.getCachedArray());
  }

  /** Same as {@link #updateButtons}. */
  public void setState(boolean buildVisible, boolean scaleVisible, boolean priority)
  {
    updateButtons(buildVisible, scaleVisible, priority);
  }

  /** Same as {@link #updateButtons}: the build button shows for a level played from the editor. */
  public void setup(boolean buildVisible, boolean scaleVisible, boolean priority)
  {
    updateButtons(buildVisible, scaleVisible, priority);
  }

  public void setListener(MenuListener listener)
  {
    this.listener = listener;
  }

  /**
   * Returns the same instance that updateButtons adds, whether or not it is currently in the row.
   */
  public IconTextButton getTrafficScaleButton()
  {
    return trafficScaleButton;
  }

  /**
   * Typed as PressableButton, which IconTextButton must extend for this to compile; the caller
   * gets the row's button itself.
   */
  public PressableButton getStopButton()
  {
    return stopButton;
  }

  public PressableButton getTrafficLightButton()
  {
    return trafficLightButton;
  }

  public PressableButton getInfoButton()
  {
    return infoButton;
  }

  public PressableButton getPriorityButton()
  {
    return priorityButton;
  }
}
