/*
 * Places a tree sprite whose kind, set by setTreeType, picks a random texture variant and a
 * jittered tint. Its size scales that texture exponentially. setSize derives width, height, pivot
 * and the two heights used to lift the crown and offset its shadow; because it reads the texture,
 * setTreeType must run before it. drawShadow paints the tinted crown turned by a random direction,
 * while drawEffects paints a per-kind shadow texture, but only in a shadow pass. Only size and
 * kind are saved, so directions, tint and texture variant are picked anew whenever a tree is
 * created or its kind is set.
 */
package se.nornevan.software.trafficbuilder.scenery;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class Tree extends Element {

  private static final long serialVersionUID = -1020007685564602488L;

  public static final com.badlogic.gdx.graphics.Color LEAF_GREEN    = new com.badlogic.gdx.graphics.Color(0.40784314f, 0.5568628f, 0.34509805f, 1f);
  public static final com.badlogic.gdx.graphics.Color PINE_GREEN    = new com.badlogic.gdx.graphics.Color(0.1254902f, 0.25490198f, 0.19607843f, 1f);
  public static final com.badlogic.gdx.graphics.Color OLIVE_GREEN   = new com.badlogic.gdx.graphics.Color(0.3019608f, 0.4627451f, 0.0f, 1f);
  public static final com.badlogic.gdx.graphics.Color TRUNK_BROWN   = ColorUtils.fromBytes(172, 125, 10, 255);

  /**
   * The tint is written in place by setTreeType's jitter, so each tree of a kind gets a slightly
   * different shade.
   */
  private final com.badlogic.gdx.graphics.Color   mColor       = new com.badlogic.gdx.graphics.Color();
  private float         mSize        = 0.5f;
  private final float   mMainDir;
  private final float   mShadowDir;
  private int           mTreeType;
  private float mOriginX;
  private float mOriginY;
  private float mWidth;
  private float mHeight;
  private float mHeightZ;
  private float mShadowHeightZ;
  private com.badlogic.gdx.graphics.g2d.TextureRegion mTexture;

  public Tree(Scene _parent) {
    super(_parent);

    // This must come first, because it picks the texture that setSize reads.
    setTreeType( 0 );

    // Both directions are random per instance and are never saved.
    mMainDir    = (float)Math.random() * 360.0f;
    mShadowDir  = 360.0f * (float)Math.random();

    setSize(mSize);

    setRenderMask( 24 );
  }

  @Override
  public void drawShadow(RenderContext _context) {
    _context .pushState();

    _context .setColor(mColor);

    // The crown is drawn centred on the position, shifted by mHeightZ in y and rotated by the main
    // direction.
    _context .getBatch().draw(
            mTexture,
            getX() - mOriginX, getY() - mOriginY - mHeightZ,
            mOriginX, mOriginY,
            mWidth, mHeight,
            1f, 1f,
            mMainDir);

    _context .popState();
  }

  @Override
  public void drawEffects(RenderContext _context) {

    if ( _context.isShadowPass() ) {
      _context .beginShadowPass();

      switch ( mTreeType ) {
        // Broadleaf and trunk share one shadow texture, shifted sideways by the shadow height
        // times the camera zoom.
        case 0 : // Broadleaf
        case 3 : { // trunk
          _context.getBatch().draw(
                  Theme.getInstance().broadleafShadow,
                  getX() - mOriginX + mShadowHeightZ * _context.getCamera().getZoom(), getY() - mOriginY,
                  mOriginX, mOriginY,
                  mWidth, mHeight,
                  1f, 1f,
                  mShadowDir);
        } break;
        case 1 : // Pine
        {
          // The pine shadow is anchored at the position itself, with its width halved and scaled
          // by zoom, and it is not rotated.
          _context.getBatch().draw(
                  Theme.getInstance().pineShadow,
                  getX(), getY() - mOriginY,
                  mOriginX, mOriginY,
                  0.5f * mWidth * _context.getCamera().getZoom(), mHeight,
                  1f, 1f,
                  0);
        } break;
        case 2 : // olive
        {
          _context.getBatch().draw(
                  Theme.getInstance().oliveShadow,
                  getX() - mOriginX + mShadowHeightZ * _context.getCamera().getZoom(), getY() - mOriginY,
                  mOriginX, mOriginY,
                  mWidth, mHeight,
                  1f, 1f,
                  mShadowDir);
        } break;

      }

      _context .endShadowPass();
    }
  }

  @Override
  public void setPlaying(boolean arg) {
  }

  @Override
  public void animate(float _dt) {
  }

    ////////////////////////////////////////////////////////////////////////////////////////////////
  // Serialization
  ////////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public void loadState( IdMap<Integer> _idMap, PropertyMap _attrs ) {
    super.loadState( _idMap, _attrs );

    setSize( _attrs.getFloat("s", mSize) );
    // A missing kind defaults to 0; setting it after size recomputes the dimensions for the newly
    // picked texture.
    setTreeType( _attrs.getInt("tt", 0) );
  }

  @Override
  public void saveState( PropertyMap _attrs ) {
    super.saveState(_attrs);

    _attrs.putLogged( "s", mSize );
    _attrs.putLogged( "tt", mTreeType );
  }

  public float getSize() {
    return mSize;
  }

  public void setSize(float _size) {
    mSize = _size;

    // Each tenth of size multiplies the scale by 1.24: the default size 0.5 gives 0.4 × 1.24^5 ≈
    // 1.17, so mHeightZ is about 11.7.
    float scale = 0.4f * (float)Math.pow( 1.24f, mSize * 10 );
    mWidth  = scale * mTexture.getRegionWidth();
    mHeight  = scale * mTexture.getRegionHeight();
    mOriginX = mWidth / 2;
    mOriginY = mHeight / 2;

    // Pines keep the crown unlifted but still offset the shadow; an unknown kind leaves both
    // heights as they were.
    switch ( mTreeType ) {
      case 0 : // broadleaf
      case 2 : // olive
      case 3 : // trunk
      {
        mHeightZ = 10 * scale;
        mShadowHeightZ = mHeightZ;
      } break;
      case 1 : // pine
      {
        mHeightZ = 0;
        mShadowHeightZ = 10 * scale;
      } break;
    }

    updateBounds();
  }

  public int getTreeType() {
    return mTreeType;
  }

  public void setTreeType( int _treeType ) {
    mTreeType = _treeType;

    // An unknown kind keeps the previous tint and texture but still records the kind.
    switch ( mTreeType ) {
      case 0 : // broadleaf
      {
        ColorUtils.jitter(LEAF_GREEN , 0.05f, mColor);
        mTexture = Theme.randomRegion(Theme.getInstance().broadleafRegion);
      } break;
      case 1 : // pine
      {
        ColorUtils.jitter(PINE_GREEN , 0.02f, mColor);
        mTexture = Theme.randomRegion(Theme.getInstance().pineRegion);
      } break;
      case 2 : // olive
      {
        ColorUtils.jitter(OLIVE_GREEN , 0.02f, mColor);
        mTexture = Theme.randomRegion(Theme.getInstance().oliveRegion);
      } break;
      case 3 : // trunk
      {
        ColorUtils.jitter(TRUNK_BROWN , 0.15f, mColor);
        mTexture = Theme.randomRegion(Theme.getInstance().broadleafRegion);
      } break;
    }
    // Size is recomputed because the new texture may have a different region size.
    setSize(getSize());
  }

  @Override
  public void updateBounds() {
    super.updateBounds();

    // The box is three times the sprite in each direction, centred on the position: a 10-wide tree
    // spans x-15 to x+15.
    mBoundingBox.setBounds( getX() - mOriginX - mWidth, getY() - mOriginY - mHeight, mWidth*3, mHeight*3 );
  }

  @Override
  public Bounds getBounds() {
    return mBoundingBox;
  }

  @Override
  public void attach(Element _target) {
    super.attach(_target);

    if ( _target instanceof Tree )  {
      Tree other = (Tree)_target;

      // This keeps the same order as loadState, so the kind set last recomputes the size for its
      // texture.
      setSize(other.getSize());
      setTreeType( other.getTreeType() );
    }
  }

}
