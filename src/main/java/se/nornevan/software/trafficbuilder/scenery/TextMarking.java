/*
 * Places a rotatable, scalable text label in the scene, with a second editor handle whose rotation
 * drives the text angle. Every change to text or scale goes through updateBounds. updateBounds
 * re-lays out the label, moves the handle and sizes a square bounding box from the label's
 * preferred size. drawTop draws the label under a temporarily translated and rotated batch
 * transform, then restores the previous transform. Angle, escaped text, scales and palette id are
 * saved and loaded under short keys, and attach copies them from another TextMarking.
 */
package se.nornevan.software.trafficbuilder.scenery;

import com.badlogic.gdx.math.Matrix4;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Pointer;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class TextMarking extends Element {

  /**
   * Scratch matrices are shared by every instance to avoid allocating per draw, so drawTop must
   * finish with them before another draw uses them.
   */
  private static final Matrix4      TMP_WORLD_MATRIX = new Matrix4();
  private static final Matrix4      TMP_LOCAL_MATRIX = new Matrix4();

  public static final ColorOption[] PALETTE = new ColorOption[] {
          new ColorOption( com.badlogic.gdx.graphics.Color.WHITE, 1 ),
          new ColorOption( com.badlogic.gdx.graphics.Color.GRAY,    2 ),
          new ColorOption( ColorUtils.fromBytes(255, 216, 0, 255), 3 ),
          new ColorOption( com.badlogic.gdx.graphics.Color.RED  , 4 ),
          new ColorOption( com.badlogic.gdx.graphics.Color.BLUE, 5 ),
          new ColorOption( com.badlogic.gdx.graphics.Color.GREEN,6 ),
          new ColorOption( com.badlogic.gdx.graphics.Color.BLACK, 7 ),
  };


  private float mAngle = 0;
  private com.badlogic.gdx.scenes.scene2d.ui.Label mTextMarkingLbl;
  private String mTextMarkings;
  private float mScaleX = 1f;
  private float mScaleY = 1f;
  private ColorOption mColor = PALETTE[0];

  private final Pointer mAngleVector;

  public TextMarking(Scene _parent) {
    super(_parent);

    // The default text is the localized string for the key textname, laid out once on a fixed
    // 2-by-2 label.
    mTextMarkings = Strings.localize("textname");
    mTextMarkingLbl = new com.badlogic.gdx.scenes.scene2d.ui.Label(mTextMarkings, Theme.getInstance().buttonStyle);
    mTextMarkingLbl.setAlignment( 1 );
    mTextMarkingLbl.setSize( 2, 2 );
    mTextMarkingLbl.layout();

    // Handle turns arrive as radian deltas and are summed into the angle in degrees, so a turn of
    // PI/2 adds 90; bounds then follow.
    mAngleVector = new Pointer(this) {
      @Override
      protected void onAngleChanged(float _angleDeltaRad) {
        TextMarking.this.mAngle += Math.toDegrees(_angleDeltaRad);
        TextMarking.this.updateBounds();
      }
    };

    // The element itself and the angle handle are the two points the editor can move.
    setEditorPoints( new Segment[] { this, mAngleVector } );

    setRenderMask( 2 );
  }

  @Override
  public void drawTop(RenderContext _context) {

    _context.pushState();

    _context.setColor( mColor.getColor() );

    Matrix4 matrix = TMP_WORLD_MATRIX;
    Matrix4 tmp = TMP_LOCAL_MATRIX;
    // The label takes the batch's color after the context color is set, so the palette tint
    // reaches the text.
    mTextMarkingLbl.setColor( _context.getBatch().getColor() );
    // The current transform is saved so it can be put back once the label is drawn.
    matrix.set( _context.getBatch().getTransformMatrix() );
    tmp.set( _context.getBatch().getTransformMatrix() );
    // The offset of 1 on each axis is half the 2-unit label size; the extra 90 degrees means a
    // stored angle of 0 draws rotated by 90.
    tmp.translate(getX() - 1, getY() - 1, 0);
    tmp.rotate(0, 0, 1, mAngle + 90);
    _context.getBatch().setTransformMatrix( tmp );

    mTextMarkingLbl.draw( _context.getBatch(), 1 );

    _context.getBatch().setTransformMatrix( matrix );

    _context.popState();
  }

  @Override
  public void setPlaying(boolean arg) {
  }

  @Override
  public void animate(float _dt) {
  }

  @Override
  public void updateBounds() {
    super.updateBounds();

    mTextMarkingLbl.setText( mTextMarkings );
    mTextMarkingLbl.setFontScale( mScaleX, mScaleY);
    mTextMarkingLbl.layout();
    mAngleVector.updatePosition();

    // The box side is twice the larger preferred dimension, centred on the position: a label 3
    // wide and 1 high gives a 6-by-6 box from x-3 to x+3.
    float maxDim = 2 * Math.max(mTextMarkingLbl.getPrefWidth(), mTextMarkingLbl.getPrefHeight());

    mBoundingBox.setBounds( x - maxDim/2, y - maxDim/2, maxDim, maxDim);
  }

  @Override
  public Bounds getBounds() {
    return mBoundingBox;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////
  // Serialization
  ////////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public void loadState( IdMap<Integer> _idMap, PropertyMap _attrs ) {
    super.loadState(_idMap, _attrs);

    mAngle = _attrs.getFloat("a", mAngle);
    // The handle is turned by the loaded angle so it points where the text does.
    mAngleVector.rotateBy( (float)Math.toRadians(mAngle) );

    mTextMarkings = _attrs.getString("te", mTextMarkings);
    // Text is escaped on save, so it is unescaped here before use.
    if ( mTextMarkings != null ) {
      mTextMarkings = GameUtils.unescapeValue( mTextMarkings );
    }

    mScaleX = _attrs.getFloat("sx", mScaleX );
    mScaleY = _attrs.getFloat("sy", mScaleY );

    mColor = GameUtils.findInArrayById(PALETTE, _attrs.getInt("ic", mColor.getId() ));

    updateBounds();
  }

  @Override
  public void saveState( PropertyMap _attrs ) {
    super.saveState(_attrs);

    _attrs.putLogged("a", mAngle );
    if ( mTextMarkings != null) {
      _attrs.putLogged("te", GameUtils.escapeValue(mTextMarkings));
    }
    // Scales are written only when they differ from 1, and loading falls back to the current
    // value, which is 1 on a fresh marking.
    _attrs.putIfChanged("sx", mScaleX, 1);
    _attrs.putIfChanged("sy", mScaleY, 1);
    _attrs.putLogged("ic", mColor.getId());
  }

  @Override
  public void attach(Element _target) {
    super.attach(_target);

    if ( _target instanceof TextMarking )  {

      TextMarking other = (TextMarking)_target;

      mAngle = other.mAngle;
      // The handle is turned by the copied angle, the same way loadState aligns it.
      mAngleVector.rotateBy( (float)Math.toRadians(mAngle) );
      mTextMarkings = other.mTextMarkings;
      mScaleX = other.mScaleX;
      mScaleY = other.mScaleY;
      mColor = other.mColor;
      updateBounds();
    }
  }

  public void setTextMarkings(String _textMarkings) {
    mTextMarkings = _textMarkings;
    updateBounds();
  }

  public String getTextMarkings() {
    return mTextMarkings;
  }

  public void setScaleX(float _scaleX) {
    mScaleX = _scaleX;
    updateBounds();
  }

  public float getScaleX() {
    return mScaleX;
  }

  public void setScaleY(float _scaleY) {
    mScaleY = _scaleY;
    updateBounds();
  }

  public float getScaleY() {
    return mScaleY;
  }

  /**
   * Color plays no part in layout or bounds, so no update follows.
   */
  public void setColor(ColorOption _textColor) {
    mColor = _textColor;
  }

  public ColorOption getColor() {
    return mColor;
  }

}
