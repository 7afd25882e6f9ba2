package se.nornevan.software.trafficbuilder.overlay;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.gamemode.geometry.shapes.GeometryMath;
import se.nornevan.software.trafficbuilder.geometry2.Point;
import se.nornevan.software.trafficbuilder.geometry2.RoadGroup;
import se.nornevan.software.trafficbuilder.geometry2.Shape;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Reusable utilities for creating and rendering road-related primitives, polygons and strips of polygons.
 */

public class RoadRenderer {

  /**
   * Shared scratch vector. Every method here reuses it, so each result is copied into a local
   * before the next call writes to it again, and these methods cannot run on more than one thread
   * at a time.
   */
  private static final Vector2 tmp = new Vector2();

  /**
   * Overwritten on every drawRoadSegment call and drawn straight away, so no caller keeps a
   * reference to it.
   */
  private static final float[] scratchVertices = createQuadBuffer();

  private static final float[] vertexRow = new float[5];
  /**
   * Holds four vertices of 5 floats each (20 in all). drawOffsetVertices and drawStrip both fill
   * it, so input with more than four vertices throws ArrayIndexOutOfBoundsException.
   */
  static private final float[] vertexBuffer = new float[5 * 4];

  /**
   * Creates a buffer that holds one quad.
   */
  public static float[] createQuadBuffer() {
    // 5 floats per vertex in the order setVertex writes them (x, y, color, u, v), times 4
    // vertices.
    return new float[5 * 4];
  }

  /**
   * Creates a buffer that can hold the four points of a strip.
   */
  public static float[] createStripBuffer() {
    // 3 floats per point in the order the private setVertex writes them (x, y, v), times 4 points.
    // buildStrip and drawStrip expect this layout.
    return new float[3 * 4];
  }


  /**
   * Draw a straight part of a road between two points. May be rotated and width (height) is fixed.
   */
  /** The grid's name for {@link #drawRoadSegment(Batch, float, float, float, float, float, TextureRegion)}. */
  public static void createQuadBuffer(Batch b, float x1, float y1, float x2, float y2, float d, TextureRegion region) {
    drawRoadSegment(b, x1, y1, x2, y2, d, region);
  }

  public static void drawRoadSegment(Batch b, float x1, float y1, float x2, float y2, float d, TextureRegion region) {
    drawRoadSegment(b, x1, y1, x2, y2, d, region, false);
  }

  /**
   * Draw a straight part of a road between two points. May be rotated and width (height) is fixed.
   */
  public static void drawRoadSegment(Batch b, float x1, float y1, float x2, float y2, float d, TextureRegion region, boolean stretch) {
    // Dispatch to pre-calculated buffer version
    drawVertices(b, buildSegmentVertices(b.getColor(), x1, y1, x2, y2, d, region, scratchVertices, stretch), region);
  }

  /**
   * Builds a vertex buffer for all points in a straight segment of a road.
   *
   * @return the buffer if it was large enough to hold the result
   */
  public static float[] buildSegmentVertices(Color color, float x1, float y1, float x2, float y2, float d, TextureRegion region, float[] buffer) {
    return buildSegmentVertices(color, x1, y1, x2, y2, d, region, buffer, false);
  }

  /**
   * Builds a vertex buffer for all points in a straight segment of a road.
   *
   * @return the buffer if it was large enough to hold the result
   */
  public static float[] buildSegmentVertices(Color color, float x1, float y1, float x2, float y2, float d, TextureRegion region, float[] buffer, boolean stretch) {
    // delta
    final float dx = x2 - x1;
    final float dy = y2 - y1;

    // half the width, divided by the length of the segment
    final float scale = (float) (1 / Math.sqrt(dx * dx + dy * dy)) * (d / 2);

    // (deltay, -deltax) is perpendicular to the segment, with length d/2. For dx=3, dy=4, d=10:
    // the length is 5 and the scale is 1, so the side offset is (4, -3), of length 5.
    final float deltax = dx * scale;
    final float deltay = dy * scale;

    // Read once and written to all four vertices.
    final float ppcol = color.toFloatBits();

    final float v1 = region.getV2();
    final float vEnd;

    // v grows with the segment's length over region.getRegionHeight(). A length of 200 with getRegionHeight() of 50 gives four
    // times v1.
    if (stretch) {
      vEnd = v1 * (GeometryMath.dist(x1, y1, x2, y2) / region.getRegionHeight());
    } else {
      vEnd = v1;
    }

    // Both start vertices come first, then the end vertices in the opposite side order, so the
    // four go around the quad instead of crossing it.
    setVertex(buffer, 0, x1 + deltay, y1 - deltax, ppcol, region.getU(), region.getV());
    setVertex(buffer, 1, x1 - deltay, y1 + deltax, ppcol, region.getU2(), region.getV());
    setVertex(buffer, 2, x2 - deltay, y2 + deltax, ppcol, region.getU2(), vEnd);
    setVertex(buffer, 3, x2 + deltay, y2 - deltax, ppcol, region.getU(), vEnd);

    // The same array is returned. It is not checked, so one shorter than 20 floats throws.
    return buffer;
  }

  /**
   * Builds a vertex buffer for the four points of the quad.
   */
  public static float[] buildQuadVertices(Color color, float x1, float y1, float x2, float y2, float x3, float y3, TextureRegion region, float[] buffer) {
    final float ppcol = color.toFloatBits();

    // Vertices 0 and 1 share (x1, y1), so the quad collapses to a triangle with its apex there.
    setVertex(buffer, 0, x1, y1, ppcol, region.getU(), region.getV());
    setVertex(buffer, 1, x1, y1, ppcol, region.getU2(), region.getV());
    setVertex(buffer, 2, x2, y2, ppcol, region.getU2(), region.getV2());
    setVertex(buffer, 3, x3, y3, ppcol, region.getU(), region.getV2());

    return buffer;
  }

  /**
   * Builds a strip of four points between p1 and p2, with the end directions taken from the neighbouring points.
   *
   * @return the v coordinate at the end of the strip
   */
  public static float buildCornerStrip(Color color, Vector2 p1, Vector2 p2, Vector2 n1, Vector2 nn1,
                                       int roadWidth, TextureRegion region, float v, float[] buff, float startOffset, float endOffset, float scale) {
    // Line to expand to along previous road
    final float startAngle = tmp.set(p1.x, p1.y + startOffset).
            sub(n1.x, n1.y + startOffset).
            angleRad();

    // Line to expand to along next road
    final float endAngle = tmp.set(nn1.x, nn1.y + endOffset).
            sub(p2.x, p2.y + endOffset).
            angleRad();

    // With stretch off, each end direction is pulled halfway toward the segment's own direction.
    return buildStrip(color, p1, p2, startAngle, endAngle, roadWidth, region, v, buff, startOffset, endOffset, scale, false);
  }

  /**
   * Builds a strip of four points between p1 and p2, with the start direction taken from the neighbouring point
   * and the supplied end direction.
   *
   * @return the v coordinate at the end of the strip
   */
  public static float buildStripWithEndAngle(Color color, Vector2 p1, Vector2 p2, Vector2 n1, float n2,
                                             int roadWidth, TextureRegion region, float v, float[] buff, float startOffset, float endOffset, float scale) {
    // Line to expand to along previous road
    final float startAngle = tmp.set(p1.x, p1.y + startOffset).
            sub(n1.x, n1.y + startOffset).
            angleRad();

    // The same offset is added to both y values, so it cancels out of the direction.
    return buildStrip(color, p1, p2, startAngle, n2, roadWidth, region, v, buff, startOffset, endOffset, scale, false);
  }

  /**
   * Builds a strip of four points between p1 and p2, with the supplied start direction and the end direction
   * taken from the neighbouring point.
   *
   * @return the v coordinate at the end of the strip
   */
  public static float buildTaperedStrip(Color color, Vector2 p1, Vector2 p2, float n1, Vector2 nn1,
                                        int roadWidth, TextureRegion region, float v, float[] buff, float startOffset, float endOffset, float scale) {
    // Line to expand to along next road
    final float endAngle = tmp.set(nn1.x, nn1.y + endOffset).
            sub(p2.x, p2.y + endOffset).
            angleRad();

    return buildStrip(color, p1, p2, n1, endAngle, roadWidth, region, v, buff, startOffset, endOffset, scale, false);
  }

  /**
   * Builds a strip of four points between p1 and p2, using the supplied directions at both ends.
   *
   * @param stretch   use the end directions as they are instead of biasing them towards the segment
   * @return the v coordinate at the end of the strip
   */
  public static float buildStrip(Color color, Vector2 p1, Vector2 p2, float n1, float n2,
                                 int roadWidth,
                                 TextureRegion region,
                                 float v,
                                 float[] buff,
                                 float nStartOffset,
                                 float nEndOffset,
                                 float scale,
                                 boolean stretch) {
    // Integer division: a width of 7 gives 3 on each side.
    final int b = (roadWidth) / 2;
    // The v span grows with length / scale / region.getRegionHeight(). A length of 100, scale 2 and getRegionHeight() of 25
    // give 2 * region.getV2(). A scale of 0 makes it infinite.
    final float rs = region.getV2() * (GeometryMath.dist(p1.x, p1.y, p2.x, p2.y) / scale / region.getRegionHeight());

    // Direction of the segment from p1 to p2
    final float pl = tmp.set(p2).sub(p1).angleRad();
    final float h1, h2;
    // Half the gap between the end direction and the segment direction. For n1 = 1.0 and pl = 0.6
    // this gives 0.2. With stretch on, it is always 0.
    h1 = stretch ? 0.0f : (n1 - pl) / 2.0f;
    h2 = stretch ? 0.0f : (n2 - pl) / 2.0f;

    GeometryMath.setDirection(n1, h1, tmp);
    // Vertex 0 is on the minus side and 1 on the plus side, while the end uses 2 plus and 3 minus.
    // drawStrip picks u by these indices, so the order must not change.
    setVertex(buff, 0, p1.x - b * tmp.x, p1.y - b * tmp.y + nStartOffset, region.getV() + v);
    setVertex(buff, 1, p1.x + b * tmp.x, p1.y + b * tmp.y + nStartOffset, region.getV() + v);

    GeometryMath.setDirection(n2, h2, tmp);
    setVertex(buff, 2, p2.x + b * tmp.x, p2.y + b * tmp.y + nEndOffset, region.getV() + rs + v);
    setVertex(buff, 3, p2.x - b * tmp.x, p2.y - b * tmp.y + nEndOffset, region.getV() + rs + v);

    // Passing this result as the next call's v continues the texture across consecutive strips.
    return v + rs;
  }

  /**
   * Draws the vertex buffer using the texture referred to by the region.
   */
  public static void drawVertices(Batch b, float[] verts, TextureRegion region) {
    // Every float of verts is submitted, so the array length decides how many vertices are drawn.
    b.draw(region.getTexture(), verts, 0, verts.length);
  }

  public static void drawOffsetVertices(Batch b, float dx, float dy, float[] verts, TextureRegion region) {
    drawOffsetVertices(b, dx, dy, verts, region, false);
  }

  /**
   * Draws the vertex buffer, offset by dx and dy and in the batch's color, using the texture referred to by the region.
   *
   * @param stretch add the region's u and v to the texture coordinates
   */
  public static void drawOffsetVertices(Batch b, float dx, float dy, float[] verts, TextureRegion region, boolean stretch) {
    // The batch's current color replaces whatever color verts holds.
    final float ppcol = b.getPackedColor();

    // Trailing floats that do not fill a whole 5-float vertex are ignored.
    for (int i = 0; i < verts.length / 5; i++) {
      final int o = 5 * i;
      vertexBuffer[o + 0] = verts[o + 0] + dx;
      vertexBuffer[o + 1] = verts[o + 1] + dy;
      vertexBuffer[o + 2] = ppcol;
      if (stretch) {
        vertexBuffer[o + 3] = verts[o + 3] + region.getU();
        vertexBuffer[o + 4] = verts[o + 4] + region.getV();
      } else {
        vertexBuffer[o + 3] = verts[o + 3];
        vertexBuffer[o + 4] = verts[o + 4];
      }
    }

    // All 20 floats are always submitted, whatever the length of verts.
    b.draw(region.getTexture(), vertexBuffer, 0, vertexBuffer.length);
  }

  /**
   * Draws the strip of polygons formed by the provided vertices and texture.
   */
  public static void drawStrip(Batch b, float[] verts, TextureRegion region) {
    drawStrip(b, 0, 0, verts, region);
  }

  /**
   * Draws the strip of polygons formed by the provided vertices and texture.
   * Each point holds x, y and v; u is taken from the left or right edge of the region.
   *
   * @param dx    an offset (on x axis) to draw the strip at
   * @param dy    an offset (on y axis) to draw the strip at
   */
  public static void drawStrip(Batch b, float dx, float dy, float[] verts, TextureRegion region) {
    final float ppcol = b.getPackedColor();

    // One point at a time
    for (int i = 0; i < verts.length / 3; i++) {
      final int o = i * 3;
      final int d = i * 5;
      vertexBuffer[d + 0] = verts[o + 0] + dx;
      vertexBuffer[d + 1] = verts[o + 1] + dy;
      vertexBuffer[d + 2] = ppcol;
      // Vertices 1 and 2 take region.getU2() and vertices 0 and 3 take region.getU(). This matches the
      // side order buildStrip writes.
      vertexBuffer[d + 3] = i == 1 || i == 2 ? region.getU2() : region.getU();
      vertexBuffer[d + 4] = verts[o + 2];
    }

    b.draw(region.getTexture(), vertexBuffer, 0, vertexBuffer.length);
  }

  /**
   * i is a vertex index, not a float offset; vertex i fills floats i*5 to i*5+4.
   */
  public static void setVertex(float[] buf, int i, float x, float y, float color, float u, float v) {
    buf[i * 5 + 0] = x;
    buf[i * 5 + 1] = y;
    buf[i * 5 + 2] = color;
    buf[i * 5 + 3] = u;
    buf[i * 5 + 4] = v;
  }

  /**
   * Same idea as above, for the 3-float strip layout: vertex i fills floats i*3 to i*3+2.
   */
  private static void setVertex(float[] buf, int i, float x, float y, float v) {
    buf[i * 3 + 0] = x;
    buf[i * 3 + 1] = y;
    buf[i * 3 + 2] = v;
  }

  /**
   * Draws a text label with the small label style at the supplied coordinates.
   */
  public static void drawText(Batch b, float x, float y, String text) {
    // A new label is built on every call.
    drawText(b, x, y, text, new Label("", Theme.getInstance().labelSmall));
  }

  /**
   * Draws a text label using a supplied label widget.
   */
  public static void drawText(Batch b, float x, float y, String text, Label label) {
    // Any exception is printed and swallowed, so a failing label does not stop the rest of the
    // frame.
    try {
      label.setText(text);
      label.setPosition(x, y);
      label.setColor(b.getColor());
      label.draw(b, 1f);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Fills the buffer with the four vertices of a quad, containing vertex position, color
   * and texture (u and v) coordinates.
   */
  public static float[] buildColoredQuad(Color color, TextureRegion region, float[] buff, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4) {

    // A null color falls back to Color.WHITE.
    if (color == null)
      color = Color.WHITE;

    final float col = color.toFloatBits();

    setVertex(buff, 0, x1, y1, col, u1, v1);
    setVertex(buff, 1, x2, y2, col, u2, v2);
    setVertex(buff, 2, x3, y3, col, u3, v3);
    setVertex(buff, 3, x4, y4, col, u4, v4);

    return buff;
  }

  /**
   * Fills the buffer with the four vertices of a quad, containing vertex position, color
   * and texture (u and v) coordinates, with the texture mapped to the corners of the region.
   */
  public static float[] buildRegionQuad(Color color, TextureRegion region, float[] buff, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {

    if (color == null)
      color = Color.WHITE;

    final float col = color.toFloatBits();

    setVertex(buff, 0, x1, y1, col, region.getU(), region.getV());
    setVertex(buff, 1, x2, y2, col, region.getU2(), region.getV());
    setVertex(buff, 2, x3, y3, col, region.getU2(), region.getV2());
    setVertex(buff, 3, x4, y4, col, region.getU(), region.getV2());

    return buff;
  }

  /**
   * Sets the second and third vertex of a quad, mapped to the right edge of the region.
   */
  public static float[] buildRightEdge(Color color, TextureRegion region, float[] buff, float x1, float y1, float x2, float y2) {

    if (color == null)
      color = Color.WHITE;

    final float col = color.toFloatBits();

    // Only vertices 1 and 2 are written; 0 and 3 keep whatever the buffer held. Pair this with
    // buildLeftEdge to fill a whole quad.
    setVertex(buff, 1, x1, y1, col, region.getU2(), region.getV());
    setVertex(buff, 2, x2, y2, col, region.getU2(), region.getV2());

    return buff;
  }

  /**
   * Sets the first and fourth vertex of a quad, mapped to the left edge of the region.
   */
  public static float[] buildLeftEdge(Color color, TextureRegion region, float[] buff, float x1, float y1, float x2, float y2) {

    if (color == null)
      color = Color.WHITE;

    final float col = color.toFloatBits();

    setVertex(buff, 0, x1, y1, col, region.getU(), region.getV());
    setVertex(buff, 3, x2, y2, col, region.getU(), region.getV2());

    return buff;
  }

  /**
   * Draws all shapes in a road group.
   */
  public static void drawRoadGroup(Batch b, RoadGroup road, float strokeWidth) {
    // Nested groups recurse through drawShape.
    for (Shape shape : road.getShapes()) {
      drawShape(b, shape, strokeWidth);
    }
  }

  /**
   * Given a shape and a stroke-width, draw the outline of the shape, one road segment per edge, with the
   * stroke-width as the width of each segment.
   */
  public static void drawShape(Batch b, Shape shape, float strokeWidth) {
    if (shape instanceof RoadGroup) {
      drawRoadGroup(b, (RoadGroup) shape, strokeWidth);
    } else {
      final Point points[] = shape.getPoints();

      if (points != null) {
        // The modulo joins the last point back to the first, closing the outline. An empty array
        // draws nothing. A single point joins itself, which gives zero length.
        for (int i = 0, j; i < points.length; i++) {

          final Point p1 = points[i];
          final Point p2 = points[(j = i + 1) % points.length];

          // Each edge goes through the shared scratchVertices and is drawn before the next edge
          // overwrites it.
          RoadRenderer.drawRoadSegment(b,
                  p1.getX(), p1.getY(),
                  p2.getX(), p2.getY(),
                  strokeWidth,
                  Theme.getInstance().textureRegion15);
        }
      }
    }
  }

  /**
   * The map view's name for {@link #drawShape}: the outline of a hitbox.
   */
  public static void drawRoadSegment(Batch b, Shape shape, float strokeWidth) {
    drawShape(b, shape, strokeWidth);
  }

  /**
   * Draws a line from 'to' towards 'from', with a width that stays the same on screen.
   *
   * @param canvasContext the game's canvas context
   */
  public static void drawArrow(RenderContext canvasContext, Vector2 from, Vector2 to) {
    // The context is begun here and not ended in this method.
    canvasContext.begin();
    canvasContext.setBlendMode(RenderContext.BLEND_MODE);

    tmp.set(from).sub(to);

    // Dividing by the scale keeps the width on screen fixed: a scale of 2 gives 2.5 world units.
    canvasContext.getBatch().draw(Theme.getInstance().textureRegion15, to.x, to.y, 0, 0, tmp.len(), 5f / canvasContext.getScale(), 1, 1, tmp.angle());
  }

  /*
   * The names the scenery and the road nodes call these methods by.
   */

  /** A buffer for one quad, as createQuadBuffer. */
  public static float[] createVertices() {
    return createQuadBuffer();
  }

  /** Builds the buffer of a segment d wide, as buildSegmentVertices. */
  public static float[] createQuadBuffer(Color color, float x1, float y1, float x2, float y2, float d, TextureRegion region, float[] buffer) {
    return buildSegmentVertices(color, x1, y1, x2, y2, d, region, buffer);
  }

  /** Draws a vertex buffer, as drawVertices. */
  public static void drawQuad(Batch b, float[] verts, TextureRegion region) {
    drawVertices(b, verts, region);
  }

  /** Builds a triangle buffer, as buildQuadVertices. */
  public static float[] fillTriangle(Color color, float x1, float y1, float x2, float y2, float x3, float y3, TextureRegion region, float[] buffer) {
    return buildQuadVertices(color, x1, y1, x2, y2, x3, y3, region, buffer);
  }

  public static float[] newVertexArray() {
    return createQuadBuffer();
  }

  /** Draws a sprite's quad buffer offset by dx and dy, as drawOffsetVertices. */
  public static void drawSprite(Batch b, float dx, float dy, float[] verts, TextureRegion region) {
    drawOffsetVertices(b, dx, dy, verts, region);
  }

  /** Draws a quad buffer offset by dx and dy, as drawOffsetVertices. */
  public static void drawQuad(Batch b, float dx, float dy, float[] verts, TextureRegion region) {
    drawOffsetVertices(b, dx, dy, verts, region);
  }

  public static void drawQuad(Batch b, float dx, float dy, float[] verts, TextureRegion region, boolean stretch) {
    drawOffsetVertices(b, dx, dy, verts, region, stretch);
  }

  public static void fillQuad(Batch b, float dx, float dy, float[] verts, TextureRegion region) {
    drawOffsetVertices(b, dx, dy, verts, region);
  }

  public static void fillQuadVerts(Batch b, float dx, float dy, float[] verts, TextureRegion region) {
    drawOffsetVertices(b, dx, dy, verts, region);
  }

  public static void fillVerts(Batch b, float dx, float dy, float[] verts, TextureRegion region) {
    drawOffsetVertices(b, dx, dy, verts, region);
  }

  public static void drawBuffer(Batch b, float dx, float dy, float[] verts, TextureRegion region) {
    drawOffsetVertices(b, dx, dy, verts, region);
  }

  /** Fills a quad buffer with the corners mapped to the corners of the region, as buildRegionQuad. */
  public static float[] fillQuad(Color color, TextureRegion region, float[] buff, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
    return buildRegionQuad(color, region, buff, x1, y1, x2, y2, x3, y3, x4, y4);
  }

  public static float[] fillQuadVerts(Color color, TextureRegion region, float[] buff, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
    return buildRegionQuad(color, region, buff, x1, y1, x2, y2, x3, y3, x4, y4);
  }

  public static float[] fillQuadCorners(Color color, TextureRegion region, float[] buff, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
    return buildRegionQuad(color, region, buff, x1, y1, x2, y2, x3, y3, x4, y4);
  }

  public static float[] buildQuad(Color color, TextureRegion region, float[] buff, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
    return buildRegionQuad(color, region, buff, x1, y1, x2, y2, x3, y3, x4, y4);
  }

  public static float[] setQuadVertices(Color color, TextureRegion region, float[] buff, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
    return buildRegionQuad(color, region, buff, x1, y1, x2, y2, x3, y3, x4, y4);
  }

  public static void createQuadBuffer(Batch b, float dx, float dy, float[] verts, TextureRegion region) {
    drawOffsetVertices(b, dx, dy, verts, region);
  }

  public static void drawVertices(Batch b, float dx, float dy, float[] verts, TextureRegion region) {
    drawOffsetVertices(b, dx, dy, verts, region);
  }

  /** Sets the start edge (vertices 0 and 3) of a wire quad, as buildLeftEdge. */
  public static float[] createQuadBuffer(Color color, TextureRegion region, float[] buff, float x1, float y1, float x2, float y2) {
    return buildLeftEdge(color, region, buff, x1, y1, x2, y2);
  }

  /** Sets the end edge (vertices 1 and 2) of a wire quad, as buildRightEdge. */
  public static float[] createStripBuffer(Color color, TextureRegion region, float[] buff, float x1, float y1, float x2, float y2) {
    return buildRightEdge(color, region, buff, x1, y1, x2, y2);
  }

  public static float[] fillQuad(Color color, TextureRegion region, float[] buff, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4) {
    return buildColoredQuad(color, region, buff, x1, y1, x2, y2, x3, y3, x4, y4, u1, v1, u2, v2, u3, v3, u4, v4);
  }

  /** Fills a quad buffer with the given texture coordinates, as buildColoredQuad. */
  public static float[] drawQuad(Color color, TextureRegion region, float[] buff, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4) {
    return buildColoredQuad(color, region, buff, x1, y1, x2, y2, x3, y3, x4, y4, u1, v1, u2, v2, u3, v3, u4, v4);
  }

  /** Fills a quad buffer with a straight piece of width d from (x1, y1) to (x2, y2), as buildSegmentVertices. */
  public static float[] buildLine(Color color, float x1, float y1, float x2, float y2, float d, TextureRegion region, float[] buffer) {
    return buildSegmentVertices(color, x1, y1, x2, y2, d, region, buffer);
  }

  public static float[] updateLineQuad(Color color, float x1, float y1, float x2, float y2, float d, TextureRegion region, float[] buffer) {
    return buildSegmentVertices(color, x1, y1, x2, y2, d, region, buffer);
  }

  public static float[] fillStrip(Color color, float x1, float y1, float x2, float y2, float d, TextureRegion region, float[] buffer) {
    return buildSegmentVertices(color, x1, y1, x2, y2, d, region, buffer);
  }

  /** Builds a strip whose end directions come from the neighbouring points, as buildCornerStrip. */
  public static float buildCurve(Color color, Vector2 p1, Vector2 p2, Vector2 n1, Vector2 nn1,
                                 int roadWidth, TextureRegion region, float v, float[] buff, float startOffset, float endOffset, float scale) {
    return buildCornerStrip(color, p1, p2, n1, nn1, roadWidth, region, v, buff, startOffset, endOffset, scale);
  }

  /** Builds a strip with a given end direction, as buildStripWithEndAngle. */
  public static float buildCurve(Color color, Vector2 p1, Vector2 p2, Vector2 n1, float n2,
                                 int roadWidth, TextureRegion region, float v, float[] buff, float startOffset, float endOffset, float scale) {
    return buildStripWithEndAngle(color, p1, p2, n1, n2, roadWidth, region, v, buff, startOffset, endOffset, scale);
  }

  /** Builds a strip with a given start direction, as buildTaperedStrip. */
  public static float buildCurve(Color color, Vector2 p1, Vector2 p2, float n1, Vector2 nn1,
                                 int roadWidth, TextureRegion region, float v, float[] buff, float startOffset, float endOffset, float scale) {
    return buildTaperedStrip(color, p1, p2, n1, nn1, roadWidth, region, v, buff, startOffset, endOffset, scale);
  }

  /** Draws the line from a signal to a node it controls, as drawArrow. */
  public static void drawConnection(RenderContext canvasContext, Vector2 from, Vector2 to) {
    drawArrow(canvasContext, from, to);
  }

}
