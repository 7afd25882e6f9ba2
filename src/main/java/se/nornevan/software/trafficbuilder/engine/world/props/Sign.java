/*
 * Models a placeable road sign as a thin textured box. configure picks theme regions, a height and
 * a footprint for the chosen type and width, then moves the four corners to the sign's position
 * and turns them to the handle angle. refresh turns those corners into roof, face and side-wall
 * quads raised by the height, and drawBody2 and drawFront draw them with tints that setPool
 * derives from the shared shadowTint option. The sign adds type, width, flip and angle to the
 * saved state and rebuilds its corners through configure on load, so a flip change must come
 * before the configure call it should affect.
 */
package se.nornevan.software.trafficbuilder.engine.world.props;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.scenery.ShadowedQuad;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class Sign extends ShadowedQuad {
   /**
    * One tint option shared by every sign: drawFront tints the roof with it and setPool derives
    * both side colours from it.
    */
   private static final ColorOption shadowTint;
   /**
    * Top of the sign above the floor, in corner units; getAngle returns it and refresh subtracts
    * it from corner y values. Pole type 17 ends with 14.
    */
   private float height;
   /**
    * Bottom edge of the face above the floor. It is 0 except for pole signs, whose face quad
    * starts this far up with the pole filling the gap below.
    */
   private float heightAboveFloor;
   /**
    * Textures the base class's shadow pass uses for the two sides; configure cross-assigns them
    * (side 1 gets textureSide2) and then replaces them per type.
    */
   private TextureRegion shadowSide1;
   private TextureRegion shadowSide2;
   /**
    * Per-side tints recomputed by setPool, kept as instances so brightenInto can write into them.
    */
   private Color side1Color = new Color();
   private Color side2Color = new Color();
   /**
    * Vertex buffers filled by refresh and drawn by drawFront and drawBody2.
    */
   private final float[] vertsRoof = RoadRenderer.createQuadBuffer();
   private final float[] vertsWall1 = RoadRenderer.createQuadBuffer();
   private final float[] vertsWall2 = RoadRenderer.createQuadBuffer();
   /**
    * Set by refresh when the handle angle is negative, the case where the back texture is built
    * into the face wall; drawBody2 then draws the pole after the face instead of before it.
    */
   private boolean poleAbove;
   /**
    * Each region starts as the whole sign sheet and is narrowed by configure; they are per
    * instance because configure flips them in place.
    */
   private final TextureRegion textureSide1 = new TextureRegion(Theme.getInstance().signSheet);
   private final TextureRegion textureSide2 = new TextureRegion(Theme.getInstance().signSheet);
   private final TextureRegion textureTop = new TextureRegion(Theme.getInstance().signSheet);
   private final TextureRegion textureBack = new TextureRegion(Theme.getInstance().signSheet);
   /**
    * Stays -1 until the constructor's configure(1, 1) runs.
    */
   private int type = -1;
   private int width = -1;
   /**
    * Changing this alone does not re-flip the regions until configure runs again, though refresh
    * reads it for the side wall position.
    */
   private boolean flip = false;
   /**
    * True only for the pole types 17 to 53.
    */
   private boolean renderPole;

   /**
    * Starts as type 1, width 1 so textures, height and corners are set before the first draw; the
    * editor can drag the sign itself and its rotation handle.
    */
   public Sign(Scene s) {
      super(s);
      this.configure(1, 1);
      this.setEditorPoints(new Segment[]{this, this.mAngleRotationVector});
      this.setRenderMask(12);
   }

   /**
    * Returns the sign type number; attach reads it to copy another sign's type.
    */
   public int centerCorners() {
      return this.type;
   }

   /**
    * Both setters keep the other value and rerun configure, so textures and corners follow at
    * once.
    */
   public void setType(int type) {
      this.configure(type, this.width);
   }

   public int getWidth() {
      return this.width;
   }

   public void setWidth(int width) {
      this.configure(this.type, width);
   }

   /**
    * Rebuilds everything that depends on type, width and flip. It resets the shadow defaults, then
    * a switch on the type picks face, top, back and side regions, the height and local corner
    * offsets; finally the corners are moved to the sign's position and turned to the handle angle.
    */
   private void configure(int type, int width) {
      // Defaults for the box-shaped types; the small and pole cases below blank side 1 and drop
      // the forced top shadow.
      this.shadowSide1 = this.textureSide2;
      this.shadowSide2 = this.textureSide1;
      this.mForcedShadowSide1 = this.flip?3:1;
      this.mForcedShadowSide2 = 2;
      this.mForcedTopShadow = true;
      this.heightAboveFloor = 0.0F;
      this.renderPole = false;
      this.type = type;
      this.width = width;
      // Footprint width used only by the pole types; 49 and 50 narrow it to 5.
      float w = 14.0F;
      int h;
      float actualWidth;
      switch(type) {
      case 1:
      case 2:
      case 3:
         // Face width in sheet pixels grows by 24 per width step plus a 3-pixel edge: width 1
         // gives 27, width 2 gives 51.
         h = 24 * this.width + 3;
         this.textureSide2.setRegion(Theme.getInstance().signSheet);
         // Regions end at x 565 and extend left by h, so wider signs reach further left on the
         // sheet; every region is 16 pixels tall except the 3-pixel top strip.
         this.textureTop.setRegion(565 - h, 435, h, 3);
         this.textureBack.setRegion(565 - h, 494, h, 16);
         // TextureRegion.flip toggles the current flip, so these calls rely on the setRegion just
         // above having reset the coordinates; back and face take !flip while the top takes flip.
         this.textureBack.flip(!this.flip, true);
         this.textureTop.flip(this.flip, true);
         switch(this.type) {
         case 1:
            this.textureSide1.setRegion(565 - h, 440, h, 16);
            break;
         case 2:
            this.textureSide1.setRegion(565 - h, 458, h, 16);
            break;
         case 3:
            this.textureSide1.setRegion(565 - h, 476, h, 16);
         }

         this.textureSide1.flip(!this.flip, true);
         this.height = 16.0F;
         // Dividing by 2/3 scales pixels by 1.5: h = 27 gives an actual width of 40.5, so the
         // corners sit at x ±20.25 with a depth of 3 (y ±1.5).
         actualWidth = (float)h / 0.6666667F;
         this.mCorner1.set(-actualWidth / 2.0F, -1.5F);
         this.mCorner2.set(actualWidth / 2.0F, -1.5F);
         this.mCorner3.set(actualWidth / 2.0F, 1.5F);
         this.mCorner4.set(-actualWidth / 2.0F, 1.5F);
         break;
      case 4:
      case 5:
         // These fixed-size panels use the blank region for the side wall.
         this.textureSide2.setRegion(Theme.getInstance().blank);
         this.textureTop.setRegion(Theme.getInstance().panelTop);
         this.textureBack.setRegion(Theme.getInstance().panelBack4);
         switch(this.type) {
         case 4:
            this.textureSide1.setRegion(566, 479, 21, 13);
            break;
         case 5:
            this.textureSide1.setRegion(566, 464, 21, 13);
         }

         this.textureSide1.flip(!this.flip, true);
         this.height = 13.0F;
         // Fixed 28-wide, 3-deep footprint whatever the width.
         this.mCorner1.set(-14.0F, -1.5F);
         this.mCorner2.set(14.0F, -1.5F);
         this.mCorner3.set(14.0F, 1.5F);
         this.mCorner4.set(-14.0F, 1.5F);
         break;
      case 6:
      case 7:
      case 8:
         // Here regions start at x 428 and grow right; width 1 gives h = 39 and an actual width of
         // 58.5.
         h = 24 * this.width + 15;
         this.textureSide2.setRegion(Theme.getInstance().signSheet);
         this.textureTop.setRegion(428, 435, h, 3);
         this.textureBack.setRegion(428, 494, h, 16);
         // Flip arguments are the reverse of types 1 to 3: back and face take flip, the top takes
         // !flip.
         this.textureBack.flip(this.flip, true);
         this.textureTop.flip(!this.flip, true);
         switch(this.type) {
         case 6:
            this.textureSide1.setRegion(428, 440, h, 16);
            break;
         case 7:
            this.textureSide1.setRegion(428, 458, h, 16);
            break;
         case 8:
            this.textureSide1.setRegion(428, 476, h, 16);
         }

         this.textureSide1.flip(this.flip, true);
         this.height = 16.0F;
         actualWidth = (float)h / 0.6666667F;
         this.mCorner1.set(-actualWidth / 2.0F, -1.5F);
         this.mCorner2.set(actualWidth / 2.0F, -1.5F);
         this.mCorner3.set(actualWidth / 2.0F, 1.5F);
         this.mCorner4.set(-actualWidth / 2.0F, 1.5F);
         break;
      case 9:
      case 10:
         this.textureSide2.setRegion(Theme.getInstance().blank);
         // Types 9 and 10 also blank the top, so the roof quad draws the blank region.
         this.textureTop.setRegion(Theme.getInstance().blank);
         this.textureBack.setRegion(Theme.getInstance().panelBack9);
         switch(this.type) {
         case 9:
            this.textureSide1.setRegion(589, 483, 21, 13);
            break;
         case 10:
            this.textureSide1.setRegion(589, 469, 21, 13);
         }

         this.textureSide1.flip(!this.flip, true);
         this.height = 13.0F;
         this.mCorner1.set(-14.0F, -1.5F);
         this.mCorner2.set(14.0F, -1.5F);
         this.mCorner3.set(14.0F, 1.5F);
         this.mCorner4.set(-14.0F, 1.5F);
         break;
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
         // Small signs: an 8 by 1 footprint, 9 high, with no flip applied to the face.
         this.textureSide2.setRegion(Theme.getInstance().blank);
         this.textureTop.setRegion(Theme.getInstance().smallTop);
         this.textureBack.setRegion(Theme.getInstance().smallBack);
         switch(this.type) {
         case 11:
            this.textureSide1.setRegion(Theme.getInstance().smallFace11);
            break;
         case 12:
            this.textureSide1.setRegion(Theme.getInstance().smallFace12);
            break;
         case 13:
            this.textureSide1.setRegion(Theme.getInstance().smallFace13);
            break;
         case 14:
            this.textureSide1.setRegion(Theme.getInstance().smallFace14);
            break;
         case 15:
            this.textureSide1.setRegion(Theme.getInstance().smallFace15);
            break;
         case 16:
            this.textureSide1.setRegion(Theme.getInstance().smallFace16);
         }

         this.height = 9.0F;
         this.mCorner1.set(-4.0F, -0.5F);
         this.mCorner2.set(4.0F, -0.5F);
         this.mCorner3.set(4.0F, 0.5F);
         this.mCorner4.set(-4.0F, 0.5F);
         // No side 1 shadow and no forced top shadow for small signs; side 2 still casts with the
         // textureSide1 region set above.
         this.shadowSide1 = Theme.getInstance().blank;
         this.mForcedTopShadow = false;
         break;
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
      case 46:
      case 47:
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 53:
         // Pole signs draw a face quad from heightAboveFloor to height plus a 1-unit pole; the
         // default is a 6-unit face on an 8-unit pole, spanning 8 to 14.
         this.textureSide2.setRegion(Theme.getInstance().blank);
         this.textureTop.setRegion(Theme.getInstance().blank);
         this.renderPole = true;
         this.height = this.heightAboveFloor = 8.0F;
         this.height += 6.0F;
         switch(type) {
         case 17:
            this.textureSide1.setRegion(Theme.getInstance().poleFace17);
            this.textureBack.setRegion(Theme.getInstance().poleBack17);
            this.shadowSide2 = Theme.getInstance().poleShadow17;
            break;
         case 18:
            this.textureSide1.setRegion(Theme.getInstance().poleFace18);
            this.textureBack.setRegion(Theme.getInstance().poleBack18);
            this.shadowSide2 = Theme.getInstance().poleShadow18;
            break;
         case 19:
            this.textureSide1.setRegion(Theme.getInstance().poleFace19);
            this.textureBack.setRegion(Theme.getInstance().poleBack19);
            this.shadowSide2 = Theme.getInstance().poleShadow19;
            break;
         case 20:
            this.textureSide1.setRegion(Theme.getInstance().poleFace20);
            this.textureBack.setRegion(Theme.getInstance().poleBack20);
            this.shadowSide2 = Theme.getInstance().poleShadow20;
            break;
         case 21:
            this.textureSide1.setRegion(Theme.getInstance().poleFace21);
            this.textureBack.setRegion(Theme.getInstance().poleBack21);
            this.shadowSide2 = Theme.getInstance().poleShadow21;
            break;
         case 22:
            this.textureSide1.setRegion(Theme.getInstance().poleFace22);
            this.textureBack.setRegion(Theme.getInstance().poleBack20);
            this.shadowSide2 = Theme.getInstance().poleShadow20;
            break;
         default:
            break;
         case 24:
            this.textureSide1.setRegion(Theme.getInstance().poleFace24);
            this.textureBack.setRegion(Theme.getInstance().poleBack20);
            this.shadowSide2 = Theme.getInstance().poleShadow20;
            break;
         case 25:
            this.textureSide1.setRegion(Theme.getInstance().poleFace25);
            this.textureBack.setRegion(Theme.getInstance().poleBack20);
            this.shadowSide2 = Theme.getInstance().poleShadow20;
            break;
         case 26:
            this.textureSide1.setRegion(Theme.getInstance().poleFace26);
            this.textureBack.setRegion(Theme.getInstance().poleBack20);
            this.shadowSide2 = Theme.getInstance().poleShadow20;
            break;
         case 28:
            this.textureSide1.setRegion(Theme.getInstance().poleFace28);
            this.textureBack.setRegion(Theme.getInstance().poleBack19);
            this.shadowSide2 = Theme.getInstance().poleShadow19;
            break;
         case 29:
            this.textureSide1.setRegion(Theme.getInstance().poleFace29);
            this.textureBack.setRegion(Theme.getInstance().poleBack29);
            this.shadowSide2 = Theme.getInstance().poleShadow29;
            break;
         case 30:
            this.textureSide1.setRegion(Theme.getInstance().poleFace30);
            this.textureBack.setRegion(Theme.getInstance().poleBack19);
            this.shadowSide2 = Theme.getInstance().poleShadow19;
            break;
         case 31:
            this.textureSide1.setRegion(Theme.getInstance().poleFace31);
            this.textureBack.setRegion(Theme.getInstance().poleBack20);
            this.shadowSide2 = Theme.getInstance().poleShadow20;
            break;
         case 32:
            this.textureSide1.setRegion(Theme.getInstance().poleFace32);
            this.textureBack.setRegion(Theme.getInstance().poleBack21);
            this.shadowSide2 = Theme.getInstance().poleShadow21;
            break;
         case 33:
            this.textureSide1.setRegion(Theme.getInstance().poleFace33);
            this.textureBack.setRegion(Theme.getInstance().poleBack19);
            this.shadowSide2 = Theme.getInstance().poleShadow19;
            break;
         case 35:
            this.textureSide1.setRegion(Theme.getInstance().poleFace35);
            this.textureBack.setRegion(Theme.getInstance().poleBack21);
            this.shadowSide2 = Theme.getInstance().poleShadow21;
            break;
         case 36:
            this.textureSide1.setRegion(Theme.getInstance().poleFace36);
            this.textureBack.setRegion(Theme.getInstance().poleBack21);
            this.shadowSide2 = Theme.getInstance().poleShadow21;
            break;
         case 37:
            this.textureSide1.setRegion(Theme.getInstance().poleFace37);
            this.textureBack.setRegion(Theme.getInstance().poleBack19);
            this.shadowSide2 = Theme.getInstance().poleShadow19;
            break;
         case 38:
            this.textureSide1.setRegion(Theme.getInstance().poleFace38);
            this.textureBack.setRegion(Theme.getInstance().poleBack38);
            this.shadowSide2 = Theme.getInstance().poleShadow38;
            // Low variants: a 3-unit pole and an 8-unit face, so height 11.
            this.height = this.heightAboveFloor = 3.0F;
            this.height += 8.0F;
            break;
         case 39:
            this.textureSide1.setRegion(Theme.getInstance().poleFace39);
            this.textureBack.setRegion(Theme.getInstance().poleBack38);
            this.shadowSide2 = Theme.getInstance().poleShadow38;
            this.height = this.heightAboveFloor = 3.0F;
            this.height += 8.0F;
            break;
         case 40:
            this.textureSide1.setRegion(Theme.getInstance().poleFace40);
            this.textureBack.setRegion(Theme.getInstance().poleBack38);
            this.shadowSide2 = Theme.getInstance().poleShadow38;
            this.height = this.heightAboveFloor = 3.0F;
            this.height += 8.0F;
            break;
         case 41:
            this.textureSide1.setRegion(Theme.getInstance().poleFace41);
            this.textureBack.setRegion(Theme.getInstance().poleBack29);
            this.shadowSide2 = Theme.getInstance().poleShadow29;
            break;
         case 42:
            this.textureSide1.setRegion(Theme.getInstance().poleFace42);
            this.textureBack.setRegion(Theme.getInstance().poleBack29);
            this.shadowSide2 = Theme.getInstance().poleShadow29;
            break;
         case 43:
            this.textureSide1.setRegion(Theme.getInstance().poleFace43);
            this.textureBack.setRegion(Theme.getInstance().poleBack21);
            this.shadowSide2 = Theme.getInstance().poleShadow21;
            break;
         case 44:
            this.textureSide1.setRegion(Theme.getInstance().poleFace44);
            this.textureBack.setRegion(Theme.getInstance().poleBack29);
            this.shadowSide2 = Theme.getInstance().poleShadow29;
            break;
         case 45:
            this.textureSide1.setRegion(Theme.getInstance().poleFace45);
            this.textureBack.setRegion(Theme.getInstance().poleBack21);
            this.shadowSide2 = Theme.getInstance().poleShadow21;
            break;
         case 46:
            this.textureSide1.setRegion(Theme.getInstance().poleFace46);
            this.textureBack.setRegion(Theme.getInstance().poleBack20);
            this.shadowSide2 = Theme.getInstance().poleShadow20;
            break;
         case 47:
            this.textureSide1.setRegion(Theme.getInstance().poleFace47);
            this.textureBack.setRegion(Theme.getInstance().poleBack38);
            this.shadowSide2 = Theme.getInstance().poleShadow38;
            this.height = this.heightAboveFloor = 3.0F;
            this.height += 8.0F;
            break;
         case 48:
            this.textureSide1.setRegion(Theme.getInstance().poleFace48);
            this.textureBack.setRegion(Theme.getInstance().poleBack38);
            this.shadowSide2 = Theme.getInstance().poleShadow38;
            this.height = this.heightAboveFloor = 3.0F;
            this.height += 8.0F;
            break;
         case 49:
            this.textureSide1.setRegion(Theme.getInstance().poleFace49);
            this.textureBack.setRegion(Theme.getInstance().poleBack38);
            // Types 49 and 50 cast their side 2 shadow with the face region itself, on a 1-unit
            // pole with a 6-unit face and a 5-wide footprint.
            this.shadowSide2 = Theme.getInstance().poleFace49;
            this.height = this.heightAboveFloor = 1.0F;
            this.height += 6.0F;
            w = 5.0F;
            break;
         case 50:
            this.textureSide1.setRegion(Theme.getInstance().poleFace50);
            this.textureBack.setRegion(Theme.getInstance().poleBack38);
            this.shadowSide2 = Theme.getInstance().poleFace49;
            this.height = this.heightAboveFloor = 1.0F;
            this.height += 6.0F;
            w = 5.0F;
            break;
         case 51:
            this.textureSide1.setRegion(Theme.getInstance().poleFace51);
            this.textureBack.setRegion(Theme.getInstance().poleBack21);
            this.shadowSide2 = Theme.getInstance().poleShadow21;
            break;
         case 52:
            this.textureSide1.setRegion(Theme.getInstance().poleFace52);
            this.textureBack.setRegion(Theme.getInstance().poleBack21);
            this.shadowSide2 = Theme.getInstance().poleShadow21;
            break;
         case 53:
            this.textureSide1.setRegion(Theme.getInstance().poleFace53);
            this.textureBack.setRegion(Theme.getInstance().poleBack19);
            this.shadowSide2 = Theme.getInstance().poleShadow19;
         }

         // Pole footprint is w wide and 1 deep: the default w = 14 gives x ±7, y ±0.5.
         this.mCorner1.set(-w / 2.0F, -0.5F);
         this.mCorner2.set(w / 2.0F, -0.5F);
         this.mCorner3.set(w / 2.0F, 0.5F);
         this.mCorner4.set(-w / 2.0F, 0.5F);
         this.shadowSide1 = Theme.getInstance().blank;
         this.mForcedTopShadow = false;
         // Only the horizontal flip follows the flag here; the face is not flipped vertically as
         // in the other types.
         this.textureSide1.flip(!this.flip, false);
      }

      // Corners were set as offsets around the origin; this moves them to the sign's position
      // before they are rotated.
      for(int i = 0; i < this.mCorners.length; ++i) {
         this.mCorners[i].translate(this.getX(), this.getY());
      }
      this.markPositionApplied();

      // The handle angle is kept in degrees; converting it and subtracting a quarter turn means a
      // handle at 90 degrees leaves the corners as set above.
      this.rotateCorners((float)Math.toRadians((double)this.mAngleRotationVector.getAngle()) - 1.5707964F);
   }

   @Override
   public void drawOverlay(RenderContext rc) {
      // Shadow textures are refreshed on each overlay pass even when shadows are off; only the
      // drawing depends on the setting.
      this.refreshShadow(rc);
      if(rc.shadowsEnabled()) {
         this.drawShadow(rc, false);
      }

   }

   @Override
   public void drawDebug(RenderContext rc) {
      // Debug drawing goes through the normal render path.
      this.render(rc);
   }

   @Override
   protected void drawBody2(RenderContext rc) {
      // Pole signs draw only the face quad and the pole; refresh still builds the side wall quad,
      // but it is not drawn for them.
      if(this.renderPole) {
         if(!this.poleAbove) {
            rc.resetColor();
            // The pole is 1 unit wide, centred on x, running from y up by the sign height
            // (getAngle returns height); drawn first here so the face covers it.
            rc.getBatch().draw(Theme.getInstance().poleRegion, this.x - 0.5F, this.y - this.getAngle(), 1.0F, this.getAngle());
         }

         rc.setColor(this.side1Color);
         RoadRenderer.drawQuad(rc.getBatch(), 0.0F, 0.0F, this.vertsWall1, this.textureSide1);
         // With the back shown, the pole is drawn over the face quad instead.
         if(this.poleAbove) {
            rc.resetColor();
            rc.getBatch().draw(Theme.getInstance().poleRegion, this.x - 0.5F, this.y - this.getAngle(), 1.0F, this.getAngle());
         }
      } else {
         // Box signs draw the face or back wall and the side wall, each with its own tint from
         // setPool; the roof is drawn separately by drawFront.
         rc.setColor(this.side1Color);
         RoadRenderer.drawQuad(rc.getBatch(), 0.0F, 0.0F, this.vertsWall1, this.textureSide1);
         rc.setColor(this.side2Color);
         RoadRenderer.drawQuad(rc.getBatch(), 0.0F, 0.0F, this.vertsWall2, this.textureSide2);
      }

   }

   @Override
   protected void drawFront(RenderContext rc) {
      // The roof uses the shared tint unchanged, while the walls use brightened versions of it.
      rc.setColor(shadowTint.getColor());
      RoadRenderer.drawQuad(rc.getBatch(), 0.0F, 0.0F, this.vertsRoof, this.textureTop);
   }

   @Override
   protected void refresh() {
      super.refresh();
      // height is the sign top from getAngle and zw is where the walls start; for type 17 each
      // wall corner runs from y - 8 to y - 14.
      float height = this.getAngle();
      float zw = this.heightAboveFloor;
      // Roof: all four corners at full height.
      RoadRenderer.buildQuad(Color.WHITE, this.textureTop, this.vertsRoof, this.mCorner1.x, this.mCorner1.y - height, this.mCorner2.x, this.mCorner2.y - height, this.mCorner3.x, this.mCorner3.y - height, this.mCorner4.x, this.mCorner4.y - height);
      float angle = this.mAngleRotationVector.getAngle();
      // Face wall along edge 3-4; a negative handle angle builds it with the back texture instead
      // of the face.
      RoadRenderer.buildQuad(Color.WHITE, angle < 0.0F?this.textureBack:this.textureSide1, this.vertsWall1, this.mCorner3.x, this.mCorner3.y - zw, this.mCorner4.x, this.mCorner4.y - zw, this.mCorner4.x, this.mCorner4.y - height, this.mCorner3.x, this.mCorner3.y - height);
      // The side wall sits on edge 1-4 when flipped and on edge 2-3 otherwise, so it moves to the
      // opposite end with the flip.
      if(this.flip) {
         RoadRenderer.buildQuad(Color.WHITE, this.textureSide2, this.vertsWall2, this.mCorner1.x, this.mCorner1.y - zw, this.mCorner4.x, this.mCorner4.y - zw, this.mCorner4.x, this.mCorner4.y - height, this.mCorner1.x, this.mCorner1.y - height);
      } else {
         RoadRenderer.buildQuad(Color.WHITE, this.textureSide2, this.vertsWall2, this.mCorner3.x, this.mCorner3.y - zw, this.mCorner2.x, this.mCorner2.y - zw, this.mCorner2.x, this.mCorner2.y - height, this.mCorner3.x, this.mCorner3.y - height);
      }

      // Stored for drawBody2, which uses it to order the pole and the face.
      this.poleAbove = angle < 0.0F;
   }

   @Override
   protected void setPool(TickState tickState) {
      super.setPool(tickState);
      // Each side tint is the shared tint adjusted by that side's shade from the base class, less
      // 0.05, written into the reused colour object.
      ColorUtils.brightenInto(shadowTint.getColor(), this.mSide1Shadow - 0.05F, this.side1Color);
      ColorUtils.brightenInto(shadowTint.getColor(), this.mSide2Shadow - 0.05F, this.side2Color);
   }

   @Override
   protected boolean hasShadow() {
      // Every sign type casts a shadow.
      return true;
   }

   @Override
   protected void loadCorner(int i, com.badlogic.gdx.math.Vector2 pos, PropertyMap node) {
   }

   @Override
   protected void saveCorner(int i, com.badlogic.gdx.math.Vector2 pos, PropertyMap node) {
   }

   @Override
   protected TextureRegion getSide1Texture() {
      // Shadow textures chosen by configure can differ from the drawn faces, for example the blank
      // region on side 1 for small and pole signs.
      return this.shadowSide1;
   }

   @Override
   protected TextureRegion getSide2Texture() {
      return this.shadowSide2;
   }

   @Override
   protected TextureRegion getTopTexture() {
      return this.textureTop;
   }

   @Override
   public float getAngle() {
      // Returns the sign's height, not a rotation; drawBody2 and refresh rely on this for the pole
      // length and the top offset.
      return this.height;
   }

   public boolean isFlip() {
      return this.flip;
   }

   /**
    * Only stores the flag; call setType, setWidth or another configure path afterwards to flip the
    * regions and the forced shadow side.
    */
   public void setFlip(boolean flip) {
      this.flip = flip;
   }

   @Override
   public void loadState(IdMap<Integer> idMap, PropertyMap node) {
      super.loadState(idMap, node);
      // Flip is read before configure below, which applies it to the regions.
      this.flip = node.getBoolean("m", this.flip);
      // The saved angle is in degrees, as saveState writes it; a missing key gives 0, and the
      // current type and width stay when st or sw is absent.
      float angle = (float)Math.toRadians((double)node.getFloat("an", 0.0F));
      // The handle stands a quarter turn on, from the new sign's corners read in super.loadState,
      // so turning it by the saved angle less that quarter turn brings it to the saved angle.
      this.mAngleRotationVector.rotateBy(angle - 1.5707964F);
      this.mAngleRotationVector.updatePosition();
      // Rebuilds regions and corners now that the loaded flip and angle are in place.
      this.configure(node.getInt("st", this.type), node.getInt("sw", this.width));
   }

   @Override
   public void saveState(PropertyMap node) {
      super.saveState(node);
      // Stored in degrees from the handle; loadState converts it back with toRadians.
      node.putLogged("an", Float.valueOf(this.mAngleRotationVector.getAngle()));
      node.putLogged("st", Integer.valueOf(this.type));
      node.putLogged("sw", Integer.valueOf(this.width));
      node.putLogged("m", Boolean.valueOf(this.flip));
   }

   @Override
   public void attach(Element source) {
      // For another sign, flip is copied first so the configure call applies it along with the
      // copied type and width; other sources only go through the base class.
      super.attach(source);
      if(source instanceof Sign) {
         Sign other = (Sign)source;
         this.setFlip(other.isFlip());
         this.configure(other.centerCorners(), other.getWidth());
      }

   }

   static {
      // White base tint for every sign.
      shadowTint = new ColorOption(Color.WHITE, 0);
   }
}
