/*
 * Draws a block building from its four inherited footprint corners. refresh turns those corners
 * into three vertex arrays: a roof lifted by the height from getAngle, and two walls joining the
 * roof to the footprint. drawFront and drawBody2 then fill those arrays with the theme's surface
 * region. The roof takes the option's base color, while setPool derives one brightened shade per
 * wall. drawTop only handles the shadow, and drawOverlay hands off to the inherited render.
 */
package se.nornevan.software.trafficbuilder.scenery;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.options.TintedOption;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class BuildingBlock2 extends ShadowedQuad {

  /**
   * Its base color tints the roof, and its shaded color is the source for both wall colors.
   */
  private TintedOption mColor         = new TintedOption( 2, ColorUtils.fromBytes(92, 121, 77, 255) );

  /**
   * Wall colors stay at the blank default Color until setPool fills them.
   */
  private com.badlogic.gdx.graphics.Color       mSide1Color     = new com.badlogic.gdx.graphics.Color();
  private com.badlogic.gdx.graphics.Color       mSide2Color     = new com.badlogic.gdx.graphics.Color();

  private final float[] mVertsRoof    = RoadRenderer.newVertexArray();
  private final float[] mVertsWall1   = RoadRenderer.newVertexArray();
  private final float[] mVertsWall2   = RoadRenderer.newVertexArray();


  public BuildingBlock2(Scene _parent) {
    super(_parent);

    setRenderMask( 6 );

    setRect(0, 0, 9, 50);

  }

  @Override
  public void drawTop(RenderContext _context) {
    // The shadow is refreshed on every call but cast only during the shadow pass.
    refreshShadow( _context );
    if ( _context.isShadowPass() ) {
      castShadow(_context, true);
    }
  }

  @Override
  public void drawOverlay(RenderContext _context) {
    render(_context);
  }

  @Override
  protected void drawBody2( RenderContext _context ) {

    _context.setColor( mSide1Color );
    RoadRenderer.fillQuadVerts( _context.getBatch(), 0, 0, mVertsWall1, Theme.getInstance().surfaceRegion );

    _context.setColor( mSide2Color );
    RoadRenderer.fillQuadVerts( _context.getBatch(), 0, 0, mVertsWall2, Theme.getInstance().surfaceRegion );

  }

  @Override
  protected void drawFront( RenderContext _context ) {
    _context.setColor( mColor.getBaseColor() );
    RoadRenderer.fillQuadVerts( _context.getBatch(), 0, 0, mVertsRoof, Theme.getInstance().surfaceRegion );
  }

  @Override
  protected boolean hasShadow() {
    return true;
  }

  @Override
  protected void refresh() {
    super.refresh();

    // The height is the constant from getAngle, so a corner at (3, 10) gives a roof vertex at (3,
    // 5.5).
    float buildingHeight = getAngle();
    com.badlogic.gdx.graphics.g2d.TextureRegion surfaceRegion = Theme.getInstance().surfaceRegion;
    com.badlogic.gdx.graphics.Color tint = com.badlogic.gdx.graphics.Color.WHITE;

    RoadRenderer.fillQuadCorners(tint, surfaceRegion, mVertsRoof,
            mCorner1.x, mCorner1.y - buildingHeight, mCorner2.x, mCorner2.y - buildingHeight, mCorner3.x, mCorner3.y - buildingHeight, mCorner4.x, mCorner4.y - buildingHeight);

    // Sides: start from the corner with the largest y
    Segment highPoint = mCorner4;
    // Only a strictly larger y replaces the pick, so ties keep the earlier one: with corners 3 and
    // 4 both highest, mCorner4 is used.
    if ( mCorner3.y > highPoint.y ) highPoint = mCorner3;
    if ( mCorner2.y > highPoint.y ) highPoint = mCorner2;
    if ( mCorner1.y > highPoint.y ) highPoint = mCorner1;

    // Each wall runs from the chosen corner to one of its two neighbours, with its lower edge at
    // footprint level and its upper edge shifted by the height.
    Segment neighbour1 = getNeighbor(highPoint, -1);
    Segment neighbour2 = getNeighbor(highPoint, 1);

    RoadRenderer.fillQuadCorners(tint, surfaceRegion, mVertsWall1,
            highPoint.x, highPoint.y, neighbour1.x, neighbour1.y, neighbour1.x, neighbour1.y - buildingHeight, highPoint.x, highPoint.y - buildingHeight);
    RoadRenderer.fillQuadCorners(tint, surfaceRegion, mVertsWall2,
            highPoint.x, highPoint.y, neighbour2.x, neighbour2.y, neighbour2.x, neighbour2.y - buildingHeight, highPoint.x, highPoint.y - buildingHeight);
  }

  @Override
  protected void setPool(TickState _state) {
    super.setPool(_state);

    // Both wall colors start from the same shaded color and differ only by the inherited per-side
    // shadow amounts.
    ColorUtils.brightenInto(mColor.getShadedColor(), mSide1Shadow, mSide1Color);
    ColorUtils.brightenInto(mColor.getShadedColor(), mSide2Shadow, mSide2Color);
  }

  @Override
  public float getAngle() {
    return 4.5f;
  }
}
