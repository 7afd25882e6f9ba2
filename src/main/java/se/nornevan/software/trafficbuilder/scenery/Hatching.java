/*
 * Fills a road region with a hatched texture chosen by bar count, tinted through a palette signal.
 * Picking the default color also marks the region as water. A flag decides whether the hatch draws
 * in the body pass under the asphalt or in the top pass over it, and setUnderAsphalt keeps the
 * render mask in step with that flag. Color, bar color, bar count and the flag are saved under
 * short keys, restored through the same setters, and copied from another Hatching on attach.
 */
package se.nornevan.software.trafficbuilder.scenery;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class Hatching extends RoadRegion {

  /**
   * Starts as the entry with id 0 in COLORS; COLORS is static, so it exists before this instance
   * field is set.
   */
  private HatchColor mColor = ColorOption.findById(COLORS, 0) ;
  private com.badlogic.gdx.graphics.g2d.TextureRegion mHashTexture= Theme.getInstance().hashOneBarRegion;

  private int mBars = 0;
  private RenderContext.ColorSignal mHashBarColor = RenderContext.DEFAULT_SIGNAL;

  private boolean mUnderAsphalt = true;

  public Hatching( Scene _parent ) {
    super( _parent );

    // With zero bars the region starts open and keeps the one-bar texture set above.
    setBars( mBars );

    setUnderAsphalt(true);
  }

  @Override
  public RenderContext.ColorSignal getBlendMode() {
    return mHashBarColor;
  }

  public void setHashBarColor( RenderContext.ColorSignal _color ) {
    mHashBarColor = _color;
  }

  @Override
  public void drawTop(RenderContext _context) {
    // drawTop and drawBody test the same flag in opposite ways, so each draws only when the other
    // does not.
    if ( !mUnderAsphalt ) {
      drawBody3(_context);
    }
  }

  @Override
  public void drawBody(RenderContext _context ) {
    if ( mUnderAsphalt ) {
      drawBody3(_context);
    }
  }

  @Override
  protected com.badlogic.gdx.graphics.g2d.TextureRegion getFillTexture() {
    return mHashTexture;
  }

  public int centerOnCorners() {
    return mBars;
  }

  public void setBars( int _bars ) {
    // Any nonzero count closes the region; counts other than 1 to 3, including 0, leave the
    // previous texture in place.
    setClosedRegion( _bars != 0 );

    mBars = _bars;
    switch ( mBars ) {
      case 0 : break;
      case 1 : mHashTexture = Theme.getInstance().hashOneBarRegion; break;
      case 2 : mHashTexture = Theme.getInstance().hashTwoBarsRegion; break;
      case 3 : mHashTexture = Theme.getInstance().hashThreeBarsRegion; break;
    }
  }


  @Override
  public RenderContext.ColorSignal getRenderMode() {
    // A null color falls back to the first entry, id 2, before its signal is returned.
    if ( mColor == null ) mColor = COLORS[0];
    return mColor.paletteColor;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////
  // Serialization
  ////////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public void saveState( PropertyMap _attrs ) {
    super.saveState(_attrs);

    _attrs.putLogged( "m", mColor.getId() );
    _attrs.putLogged( "hc", mHashBarColor.getId() );
    _attrs.putLogged( "b",  mBars );
    _attrs.putLogged( "s", mUnderAsphalt );
  }

  @Override
  public void loadState( IdMap<Integer> _idMap, PropertyMap _attrs ) {
    super.loadState( _idMap, _attrs );

    // Each stored value defaults to the current one, and color goes through setColor so the water
    // flag follows the loaded id.
    setColor( ColorOption.findById(COLORS, _attrs.getInt("m", mColor.getId())));
    mHashBarColor = ColorOption.findById(RenderContext.SIGNALS, _attrs.getInt("hc", mHashBarColor.getId()));
    setBars( _attrs.getInt("b", mBars) );

    setUnderAsphalt( _attrs.getBoolean("s", mUnderAsphalt));

    // Bounds are recomputed last, after setBars has decided whether the region is closed.
    updateBounds();
  }

  public static class HatchColor extends ColorOption {

    private final RenderContext.ColorSignal paletteColor;

    private HatchColor( RenderContext.ColorSignal _palteColor, int _id ) {
      super(_palteColor.getColor(), _id);

      paletteColor = _palteColor;
    }
  }

  /**
   * setColor switches water on exactly when this id, 4, is chosen.
   */
  private static final HatchColor DEFAULT_COLOR = new HatchColor( RenderContext.FILL_SIGNAL_4, 4 );

  public static final HatchColor[] COLORS = new HatchColor[] {
          new HatchColor( RenderContext.FILL_SIGNAL_2, 2 ),
          new HatchColor( RenderContext.FILL_SIGNAL_0, 0 ),
          new HatchColor( RenderContext.FILL_SIGNAL_5, 5 ),
          new HatchColor( RenderContext.FILL_SIGNAL_7, 7 ),
          new HatchColor( RenderContext.FILL_SIGNAL_1, 1 ),
          new HatchColor( RenderContext.FILL_SIGNAL_8, 8 ),
          new HatchColor( RenderContext.FILL_SIGNAL_6, 6 ),
          new HatchColor( RenderContext.FILL_SIGNAL_3, 3 ),
// Water
          DEFAULT_COLOR,
  };

  /**
   * Lists the two signals offered for the hatch bar color.
   */
  public static final RenderContext.ColorSignal[] HASH_BAR_COLORS = new RenderContext.ColorSignal[] {
          RenderContext.DEFAULT_SIGNAL,
          RenderContext.ALT_SIGNAL,
  };


  public void setColor(HatchColor _color) {
    mColor = _color;
    setWater( mColor.getId() == DEFAULT_COLOR.getId());
  }

  public void rebuildVerts() {
    // Resets the color to the water entry, which also turns the water flag on.
    setColor( DEFAULT_COLOR );
  }

  public HatchColor getColor() {
    return mColor;
  }

  public void setUnderAsphalt(boolean _underAsphalt) {
    mUnderAsphalt = _underAsphalt;
    // Under the asphalt uses render mask 1; above it uses mask 2.
    setRenderMask(mUnderAsphalt ? 1 : 2);
  }

  public boolean isUnderAsphalt() {
    return mUnderAsphalt;
  }

  @Override
  public void attach(Element _target) {
    super.attach(_target);

    // Values are copied only from another Hatching, and bars go through setBars so closedness and
    // texture follow.
    if ( _target instanceof Hatching )  {
      Hatching other = (Hatching)_target;
      setColor( other.getColor() );
      setHashBarColor( other.getBlendMode() );

      setBars( other.centerOnCorners() );
      setUnderAsphalt( other.isUnderAsphalt() );
    }
  }

}
