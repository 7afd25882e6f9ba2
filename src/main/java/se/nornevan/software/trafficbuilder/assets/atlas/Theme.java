/*
 * Loads every image sheet, shader and font the game draws with, and hands them out as public
 * fields of one lazily built instance. getInstance runs the private constructor once: it loads
 * eight textures into regionBuffer, cuts regions, vehicle pieces and RoadType tables from them in
 * a fixed order, gives many of those objects second names, and ends with loadFonts, whose text
 * field style needs cornerLeft and cornerRight. Second names share objects, so anything done
 * through one name, such as scroll moving the water UVs, shows under all of them. setEnabled
 * switches a group of pieces and the selector; dispose frees textures and shaders and clears the
 * instance.
 */
package se.nornevan.software.trafficbuilder.assets.atlas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.world.vehicle.extras.actors.ActorGroup;
import se.nornevan.software.trafficbuilder.world.vehicle.extras.actors.Car;
import se.nornevan.software.trafficbuilder.world.vehicle.extras.actors.DualBlinker;
import se.nornevan.software.trafficbuilder.world.vehicle.extras.actors.DualPulseLight;
import se.nornevan.software.trafficbuilder.world.vehicle.extras.actors.LightSwitch;
import se.nornevan.software.trafficbuilder.world.vehicle.extras.actors.NumberDisplay;
import se.nornevan.software.trafficbuilder.world.vehicle.extras.actors.PulseLight;
import se.nornevan.software.trafficbuilder.world.vehicle.extras.actors.SignalActor;

/**
 * Almost every field is final, so each must be assigned exactly once in the private constructor; a
 * new final member with no assignment there does not compile. Fonts and label styles are plain
 * fields because loadFonts replaces them on every call. Textures and shader programs need the
 * libGDX graphics context, and getInstance has no locking, so construction, loadFonts, scroll and
 * dispose belong on the render thread.
 */
public class Theme {

    /**
     * Set by the first getInstance call and cleared by dispose, so a getInstance call after
     * dispose builds a whole new Theme and loads every sheet, shader and font again.
     */
    private static Theme instance;

    /**
     * Page texture shared by all seven fonts. loadFonts disposes the previous one before loading
     * the next, and dispose frees it and sets the field back to null, so fonts built before either
     * call must not be drawn after it.
     */
    private Texture background;

    /**
     * Emptied by dispose through disposeTexture. That loop always takes element 0 and ends only
     * because disposeTexture removes the texture it frees, so the removal there and the loop here
     * must stay together.
     */
    private List<Texture> loadedTextures = new ArrayList<Texture>();

    /**
     * Each component is a byte value over 255: 25/255 is about 0.098, 156/255 about 0.612 and
     * 164/255 about 0.643, with alpha 0.84. libGDX Color is mutable, so calling set, mul or add on
     * any of these shared constants changes it for every reader; take cpy() first when a changed
     * color is needed.
     */
    public static final Color TEAL =
            new Color(25f/255f,156f/255f,164f/255f, 0.84f);

    /**
     * The RGB of TEAL2, 20, 125 and 131 over 255 (about 0.078, 0.490 and 0.514), at the same 0.84
     * alpha TEAL uses.
     */
    public static final Color darkTeal =
            new Color(20f/255f,125f/255f,131f/255f, 0.84f);

    /**
     * TEAL's exact RGB with alpha 1, so nothing behind it shows through.
     */
    public static final Color tealOpaque =
            new Color(25f/255f,156f/255f,164f/255f, 1.0f);

    /**
     * darkTeal's RGB with alpha 1 instead of 0.84.
     */
    public static final Color TEAL2 =
            new Color(20f/255f,125f/255f,131f/255f, 1f);

    /**
     * 205, 220 and 57 over 255, about 0.804, 0.863 and 0.224, at the same 0.84 alpha as TEAL.
     */
    public static final Color LIME =
            new Color(205 / 255f, 220 / 255f, 57 / 255f, 0.84f);

    /**
     * 243, 121 and 35 over 255, about 0.953, 0.475 and 0.137, fully opaque; brightOrange is
     * derived from it.
     */
    public static final Color colorOrange =
            new Color(243/255f, 121/255f, 35/255f, 1f);

    /**
     * Computed once when the class loads, from colorOrange and a factor of 1.5 passed to
     * ColorUtils.brighten. Java rejects a forward reference in a static initializer, so
     * colorOrange must stay declared above this constant.
     */
    public static final Color brightOrange =
            ColorUtils.brighten(colorOrange, 1.5f);

    /**
     * This constant and the fromBytes ones after it pass whole numbers with a last argument of
     * 255, while the Color constructor calls around them take fractions between 0 and 1.
     */
    public static final Color colorPaleGreen =
            ColorUtils.fromBytes(214, 233, 185, 255);

    public static final Color colorOffWhite =
            ColorUtils.fromBytes(233, 229, 220, 255);

    public static final Color cream =
            ColorUtils.fromBytes(248, 244, 218, 255);

    public static final Color paleBlue =
            ColorUtils.fromBytes(163, 204, 255, 255);

    public static final Color DARK_GRAY =
            ColorUtils.fromBytes(64,64,64, 255);

    public static final Color lightGray =
            ColorUtils.fromBytes(210, 210, 210, 255);

    /**
     * Pale yellow, 1, 1 and 0.8, at alpha 0.2, so it only tints what lies beneath it.
     */
    public static final Color colorHighlight =
            new Color(1f, 1f, 0.8f, 0.2f);

    /**
     * All four components are zero, alpha included, so anything drawn in this color leaves the
     * target unchanged under normal blending.
     */
    public static final Color clearColor =
            new Color(0f,0f,0f,0f);

    /**
     * White at alpha 0.9; whiteFaint, whiteFaint15 and whiteFaint25 below are the same white at
     * 0.2, 0.15 and 0.25.
     */
    public static final Color colorFaintWhite =
            new Color(1f,1f,1f,0.9f);

    public static final Color whiteFaint =
            new Color(1f,1f,1f,0.2f);

    /**
     * Black at alpha 0.9.
     */
    public static final Color blackSoft =
            new Color(0f,0f,0f,0.9f);

    /**
     * A dark gray of 0.15 in each channel at alpha 0.85.
     */
    public static final Color charcoal =
            new Color(0.15f, 0.15f, 0.15f, 0.85f);

    /**
     * Opaque gray of 0.7 in each channel.
     */
    public static final Color gray70 =
            new Color(0.7f, 0.7f, 0.7f, 1.0f);

    public static final Color whiteFaint15 =
            new Color(1f, 1f, 1f, 0.15f);

    public static final Color whiteFaint25 =
            new Color(1f, 1f, 1f, 0.25f);

    /**
     * Rebuilt on every loadFonts call at 1.0, 0.8, 0.7, 0.6, 0.5, 0.4 and 0.2 times its scale
     * argument, in declaration order from fontHuge to fontHeading. All seven read the same .fnt
     * file and draw from the one page texture held in background.
     */
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontHuge;
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontBody;
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontMedium;
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontLabel;
    /**
     * 0.5 times the load scale; it backs labelTiny, while buttonStyle, buttonStyleSmall and
     * buttonStyleMedium use fontHuge, fontBody and fontMedium.
     */
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontButton;
    /**
     * fontCaption and fontHeading get a line-height factor of 1.4 in createFont where the other
     * five get 1.0.
     */
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontCaption;
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontHeading;

    /**
     * White label style over fontHuge. After loadFonts, fontCounter and labelHeading hold this
     * same object, so a change to its color or font shows under all three names.
     */
    public com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle buttonStyle;
    /**
     * White over fontBody; labelNormal is the same object.
     */
    public com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle buttonStyleSmall;
    /**
     * Assigned the buttonStyleMedium object in loadFonts, so it draws in fontMedium.
     */
    public com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle labelRegular;
    /**
     * labelSmall, labelTiny, labelMicro and labelNano use fontLabel, fontButton, fontCaption and
     * fontHeading, that is 0.6, 0.5, 0.4 and 0.2 times the load scale, all white.
     */
    public com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle labelSmall;
    public com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle labelTiny;
    public com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle labelMicro;
    public com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle labelNano;
    /**
     * White over fontMedium; labelRegular and labelMedium point at this object too.
     */
    public LabelStyle buttonStyleMedium;

    /**
     * Built from fontLabel in white, with cornerLeft as the cursor drawable, cornerRight as the
     * selection drawable and a null background, in the order the libGDX TextFieldStyle constructor
     * takes them.
     */
    public TextFieldStyle textFieldStyle;

    /**
     * The textFieldStyle object under a second name once loadFonts has run.
     */
    public com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle mainTable;

    /**
     * Field initializers run before the constructor body, so this shader is compiled first, from
     * the bw vertex and fragment files. A libGDX ShaderProgram that fails to compile does not
     * throw; isCompiled turns false and getLog holds the reason, which the constructor prints.
     */
    public final ShaderProgram blackAndWhiteShader = new ShaderProgram(
            Gdx.files.internal("shaders/bw.vsh"),
            Gdx.files.internal("shaders/bw.fsh")
    );

    /**
     * Compiled the same way from the transparentfix pair. dispose frees both programs, so neither
     * may be bound after it.
     */
    public final ShaderProgram transparencyFixShader = new ShaderProgram(
            Gdx.files.internal("shaders/transparentfix.vsh"),
            Gdx.files.internal("shaders/transparentfix.fsh")
    );

    /**
     * Owns the eight sheet textures, one slot per file in load order: 0 vehiclesSpecial, 1 gui, 2
     * shadow, 3 decorations, 4 repeated, 5 repeated2, 6 repeatedH, 7 water. dispose frees exactly
     * what sits in these slots, so a new sheet needs a slot of its own, and a larger array, to be
     * released.
     */
    private Texture[] regionBuffer;

    /**
     * textureRegion01 to textureRegion04 are the four vehiclesSpecial icons cut first, in the same
     * order: vehicleIcon1_471, vehicleIcon42_477, vehicleIcon83_471 and vehicleIcon124_471.
     */
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion01;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion02;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion03;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion04;
    /**
     * Each TextureRegion array field of this kind holds the very array of its source field, not a
     * copy, so replacing an element through one name replaces it under the other.
     */
    public final com.badlogic.gdx.graphics.g2d.TextureRegion[] textureRegionFrames01;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion[] textureRegionFrames02;
    /**
     * The four 48 by 18 vehiclesSpecial drawables stacked 19 pixels apart, each around a
     * vertically flipped region; the same objects as vehicleDrawable1_862 to vehicleDrawable1_919.
     */
    public final TextureRegionDrawable ninePatch01;
    public final TextureRegionDrawable ninePatch02;
    public final TextureRegionDrawable ninePatch03;
    public final TextureRegionDrawable ninePatch04;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion[] textureRegionFrames03;
    /**
     * buttonTitle is blankPiece and buttonSubtitle is stripPiece.
     */
    public final RoadPiece buttonTitle;
    public final RoadPiece buttonSubtitle;
    /**
     * button01 to button89 name the RoadPiece fields from compactA to policeBoat in their
     * declaration order, with panel01 to panel03 standing in that run for the three wrappers.
     * setEnabled works through button64 to button76.
     */
    public final RoadPiece button01;
    public final RoadPiece button02;
    public final RoadPiece button03;
    public final RoadPiece button04;
    public final RoadPiece button05;
    public final RoadPiece button06;
    public final RoadPiece button07;
    public final RoadPiece button08;
    public final RoadPiece button09;
    public final RoadPiece button10;
    public final RoadPiece button11;
    public final RoadPiece button12;
    public final RoadPiece button13;
    public final RoadPiece button14;
    public final RoadPiece button15;
    public final RoadPiece button16;
    public final RoadPiece button17;
    public final RoadPiece button18;
    public final RoadPiece button19;
    public final RoadPiece button20;
    public final RoadPiece button21;
    public final RoadPiece button22;
    public final RoadPiece button23;
    public final RoadPiece button24;
    public final RoadPiece button25;
    public final RoadPiece button26;
    public final RoadPiece button27;
    public final RoadPiece button28;
    public final RoadPiece button29;
    public final RoadPiece button30;
    public final RoadPiece button31;
    public final RoadPiece button32;
    public final RoadPiece button33;
    /**
     * policeMap, the wrapper built around police1.
     */
    public final RoadPieceWrapper panel01;
    public final RoadPiece button34;
    public final RoadPiece button35;
    public final RoadPiece button36;
    public final RoadPiece button37;
    public final RoadPiece button38;
    /**
     * ambulanceMap, which wraps ambulanceBase rather than one of the numbered ambulances.
     */
    public final RoadPieceWrapper panel02;
    public final RoadPiece button39;
    public final RoadPiece button40;
    public final RoadPiece button41;
    public final RoadPiece button42;
    /**
     * fireEngineMap, which wraps fireEngine2.
     */
    public final RoadPieceWrapper panel03;
    public final RoadPiece button43;
    public final RoadPiece button44;
    public final RoadPiece button45;
    public final RoadPiece button46;
    public final RoadPiece button47;
    public final RoadPiece button48;
    public final RoadPiece button49;
    public final RoadPiece button50;
    public final RoadPiece button51;
    public final RoadPiece button52;
    public final RoadPiece button53;
    public final RoadPiece button54;
    public final RoadPiece button55;
    public final RoadPiece button56;
    public final RoadPiece button57;
    public final RoadPiece button58;
    public final RoadPiece button59;
    public final RoadPiece button60;
    public final RoadPiece button61;
    public final RoadPiece button62;
    public final RoadPiece button63;
    public final RoadPiece button64;
    public final RoadPiece button65;
    public final RoadPiece button66;
    public final RoadPiece button67;
    public final RoadPiece button68;
    public final RoadPiece button69;
    public final RoadPiece button70;
    public final RoadPiece button71;
    public final RoadPiece button72;
    public final RoadPiece button73;
    public final RoadPiece button74;
    public final RoadPiece button75;
    public final RoadPiece button76;
    public final RoadPiece button77;
    public final RoadPiece button78;
    public final RoadPiece button79;
    public final RoadPiece button80;
    public final RoadPiece button81;
    public final RoadPiece button82;
    public final RoadPiece button83;
    public final RoadPiece button84;
    public final RoadPiece button85;
    /**
     * Cut from the vehiclesSpecial sheet, an 8 by 8 square at 799,595, right after tinyVehicle is
     * built; flipped vertically by the default createRegion path.
     */
    public final com.badlogic.gdx.graphics.g2d.TextureRegion guiIconSmall;
    public final RoadPiece button86;
    public final RoadPiece button87;
    public final RoadPiece button88;
    public final RoadPiece button89;
    /**
     * frames01 to frames03 are the roadTypesCars, roadTypesBoxes and roadTypesSails arrays
     * themselves.
     */
    public final RoadType[] frames01;
    public final RoadType[] frames02;
    public final RoadType[] frames03;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion[] textureRegionFrames04;
    /**
     * textureRegion06 is vehicleIcon105_464, textureRegionFrames05 the mirrored vehicleFrames11x18
     * array, and textureRegion07 to textureRegion10 the four small vehiclesSpecial icons in cut
     * order.
     */
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion06;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion[] textureRegionFrames05;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion07;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion08;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion09;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion10;
    /**
     * textureRegion15 and textureRegion16 both hold guiRegion2_13, the unflipped 8 by 8 square at
     * 2,13 of gui.
     */
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion15;
    /**
     * cornerRight is the 8 by 8 square at 13,13 of gui; cornerLeft is only 2 pixels wide at 2,13,
     * the left edge of the square guiRegion2_13 covers. Both come from new TextureRegion, so
     * neither is flipped, and loadFonts wraps them as the text field cursor and selection.
     */
    public final com.badlogic.gdx.graphics.g2d.TextureRegion cornerRight;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion cornerLeft;
    /**
     * Four 4 by 8 arrows cut 5 pixels apart on vehiclesSpecial row 391: up at x 311, down at 316,
     * left at 321 and right at 326, each wrapped once in a drawable.
     */
    public final TextureRegionDrawable arrowLeftSmall;
    public final TextureRegionDrawable arrowRightSmall;
    public final TextureRegionDrawable arrowUpSmall;
    public final TextureRegionDrawable arrowDownSmall;
    /**
     * The barDrawables array under a second name.
     */
    public final TextureRegionDrawable[] ninePatches;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion[] textureRegionFrames06;
    /**
     * A 2 by 31 strip at 868,390 of vehiclesSpecial, flipped vertically like every one-line
     * createRegion cut.
     */
    public final com.badlogic.gdx.graphics.g2d.TextureRegion roadLaneMarker;
    /**
     * textureRegion16 to textureRegion126 name gui regions in the order the constructor cuts them,
     * from guiRegion2_13 through guiIcon83_491; some sources are themselves second names, such as
     * textureRegion72 holding guiIcon72_216Alias.
     */
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion16;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion17;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion18;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion19;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion20;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion21;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion22;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion23;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion24;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion25;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion26;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion27;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion28;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion29;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion30;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion31;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion32;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion33;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion34;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion35;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion36;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion37;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion38;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion39;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion40;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion41;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion42;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion43;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion44;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion45;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion46;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion47;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion48;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion49;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion50;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion51;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion52;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion53;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion54;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion55;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion56;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion57;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion58;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion59;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion60;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion61;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion62;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion63;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion64;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion65;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion66;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion67;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion68;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion69;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion70;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion71;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion72;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion73;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion74;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion75;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion76;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion77;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion78;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion79;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion80;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion81;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion82;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion83;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion84;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion85;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion86;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion87;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion88;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion89;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion90;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion91;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion92;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion93;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion94;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion95;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion96;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion97;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion98;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion99;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion100;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion101;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion102;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion103;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion104;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion105;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion106;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion107;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion108;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion109;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion110;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion111;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion112;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion113;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion114;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion115;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion116;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion117;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion118;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion119;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion120;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion121;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion122;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion123;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion124;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion125;
    public final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion126;

    /**
     * Named by x and y on vehiclesSpecial and cut through the one-line createRegion, so each is
     * flipped vertically; vehicleIcon42_477 is 40 by 34, the other three 40 by 40.
     */
    public final TextureRegion vehicleIcon1_471;
    public final TextureRegion vehicleIcon42_477;
    public final TextureRegion vehicleIcon83_471;
    public final TextureRegion vehicleIcon124_471;

    /**
     * Three 39 by 27 frames at x 1, stepping up the sheet 28 rows at a time: y 430, 402 and 374, a
     * 27-pixel frame plus a 1-pixel gap.
     */
    public final TextureRegion[] vehicleFrames39x27;
    /**
     * Two 40 by 18 frames side by side on row 364, at x 69 and 110, 41 pixels apart.
     */
    public final TextureRegion[] vehicleFrames40x18;

    public final TextureRegionDrawable vehicleDrawable1_862;
    public final TextureRegionDrawable vehicleDrawable1_881;
    public final TextureRegionDrawable vehicleDrawable1_900;
    public final TextureRegionDrawable vehicleDrawable1_919;

    /**
     * Three 30 by 30 frames: two side by side at y 862 (x 50 and 81) and one under the first at y
     * 893.
     */
    public final TextureRegion[] vehicleFrames30x30;

    /**
     * blankPiece is a 2 by 2 corner of vehiclesSpecial with a null color list; stripPiece is an 18
     * by 4 strip at 3,369. Neither gets lane images or light factories.
     */
    public final RoadPiece blankPiece;
    public final RoadPiece stripPiece;
    /**
     * Pieces cut from vehiclesSpecial. Several reuse another piece's rectangle yet remain separate
     * objects: taxi1 and sedanA, taxi2 and minivanB, taxi4 and sedanE, repairA and pickupA,
     * repairB and vanA, van8 and ambulanceBase.
     */
    public final RoadPiece compactA;
    public final RoadPiece sedanA;
    public final RoadPiece vanA;
    public final RoadPiece stationWagonA;
    public final RoadPiece pickupA;
    public final RoadPiece sedanB;
    public final RoadPiece suvA;
    public final RoadPiece sedanC;
    public final RoadPiece stationWagonB;
    public final RoadPiece sedanD;
    public final RoadPiece compactB;
    public final RoadPiece stationWagonC;
    public final RoadPiece minivanA;
    public final RoadPiece sedanE;
    public final RoadPiece sportA;
    public final RoadPiece sportB;
    public final RoadPiece minivanB;
    public final RoadPiece compactC;
    public final RoadPiece pickupB;
    public final RoadPiece vanB;
    public final RoadPiece suvB;
    public final RoadPiece sportC;
    public final RoadPiece minivanC;
    public final RoadPiece sedanF;
    public final RoadPiece sportD;
    public final RoadPiece compactD;
    public final RoadPiece stationWagonD;
    public final RoadPiece stationWagonE;
    /**
     * police1 to police4 are OverrideRoadPiece objects that take sedanE as their first argument,
     * and police5 takes stationWagonB, so both must be built before them.
     */
    public final RoadPiece police1;
    public final RoadPiece police4;
    public final RoadPiece police3;
    public final RoadPiece police2;
    public final RoadPiece police5;
    /**
     * RoadPieceWrapper around police1; roadTypesCars lists it twice, as policemap with false and
     * policemapb with true.
     */
    public final RoadPieceWrapper policeMap;
    /**
     * ambulanceBase is a plain RoadTile; ambulance1 to ambulance4 are overrides that take it as
     * their first argument, and ambulanceMap wraps it.
     */
    public final RoadPiece ambulanceBase;
    public final RoadPiece ambulance2;
    public final RoadPiece ambulance3;
    public final RoadPiece ambulance4;
    public final RoadPiece ambulance1;
    public final RoadPieceWrapper ambulanceMap;
    /**
     * fireEngine1 is a plain RoadTile with its own light factories; fireEngine2 to fireEngine4 are
     * overrides that take it as their first argument.
     */
    public final RoadPiece fireEngine1;
    public final RoadPiece fireEngine3;
    public final RoadPiece fireEngine2;
    public final RoadPiece fireEngine4;
    public final RoadPieceWrapper fireEngineMap;
    /**
     * No piece is built under the name taxi3 here; the taxi3 field further down holds the taxi4
     * object.
     */
    public final RoadPiece taxi1;
    public final RoadPiece taxi2;
    public final RoadPiece taxi4;
    /**
     * tractorA and tractorB each carry three lane images and a pending image set right after them.
     */
    public final RoadPiece tractorA;
    public final RoadPiece tractorB;
    /**
     * Trailer pieces; box2TrailerAlt and tankerTrailerAlt appear in no RoadType array and are
     * reached only as button51 and button54.
     */
    public final RoadPiece box1Trailer;
    public final RoadPiece transporterTrailer;
    public final RoadPiece containerTrailer;
    public final RoadPiece box2TrailerAlt;
    public final RoadPiece box2Trailer;
    public final RoadPiece tankerTrailer;
    public final RoadPiece tankerTrailerAlt;
    public final RoadPiece flatbedTrailer;
    /**
     * boxTruck1, oilTruck1, boxTruck2 and van8 use the RoadTile overload with two color arrays and
     * a trailing int, 45, 48, 63 and 33 in that order.
     */
    public final RoadPiece boxTruck1;
    public final RoadPiece oilTruck1;
    public final RoadPiece boxTruck2;
    public final RoadPiece van8;
    public final RoadPiece van9;
    public final RoadPiece vanC;
    public final RoadPiece minivan6;
    public final RoadPiece smallCargo;
    /**
     * bus1, bus2a and bus2b are all listed in roadTypesCars; bus2a is also sensorChainHead and
     * bus2b sensorChainTrailer.
     */
    public final RoadPiece bus1;
    public final RoadPiece bus2a;
    public final RoadPiece bus2b;
    /**
     * tram2d is not built on its own: the constructor assigns it the tram2b object.
     */
    public final RoadPiece tram1a;
    public final RoadPiece tram1aAlt;
    public final RoadPiece tram2a;
    public final RoadPiece tram2b;
    public final RoadPiece tram2c;
    public final RoadPiece tram2d;
    public final RoadPiece tram2e;
    /**
     * train1aAlt reuses train1a's rectangle with hasSprites forced to false and is listed in no
     * RoadType array.
     */
    public final RoadPiece train1a;
    public final RoadPiece train1b;
    public final RoadPiece train1aAlt;
    public final RoadPiece train2a;
    public final RoadPiece train2b;
    public final RoadPiece train2c;
    /**
     * repairA and repairB reuse the pickupA and vanA body rectangles with SERVICE_COLORS, their
     * own lane images and one orange pulse light each.
     */
    public final RoadPiece repairA;
    public final RoadPiece repairB;
    public final RoadPiece tow1;
    public final RoadPiece roadwork1;
    public final RoadPiece beaconVehicle;
    /**
     * tinyVehicle is 19 by 20 at 788,553, and the same object serves as sensorVehicle and
     * button85.
     */
    public final RoadPiece tinyVehicle;
    public final RoadPiece trailer1;
    public final RoadPiece trailer2;
    /**
     * sailboat and policeBoat are the only pieces in roadTypesSails.
     */
    public final RoadPiece sailboat;
    public final RoadPiece policeBoat;
    /**
     * Car-lane RoadType table. Ids are not array positions: entry 0 has id 1, entry 1 has id 11.
     * No id appears twice, and 42, 43, 45 to 49, 55, 62, 74, 75, 150 and 151 are absent.
     */
    public final RoadType[] roadTypesCars;
    /**
     * Six trailer types with ids 1 to 6, stored in the order 1, 5, 2, 3, 4, 6.
     */
    public final RoadType[] roadTypesBoxes;
    /**
     * Five water types; the three sailboat entries pass 0, 1 and 2, one per sailboat lane image.
     */
    public final RoadType[] roadTypesSails;
    /**
     * Eight 12 by 12 frames on row 458, 13 pixels apart from x 1 to x 92; bikeFrames is this same
     * array.
     */
    public final TextureRegion[] vehicleFrames12x12;
    public final TextureRegion vehicleIcon105_464;
    /**
     * Three 11 by 18 rectangles, each present twice: flipped vertically only, then flipped on both
     * axes, so each odd entry mirrors the even entry before it left to right.
     */
    public final TextureRegion[] vehicleFrames11x18;
    public final TextureRegion vehicleIcon41_373;
    public final TextureRegion vehicleIcon306_400;
    public final TextureRegion vehicleIcon151_373;
    public final TextureRegion vehicleIcon179_366;
    public final TextureRegion vehicleIcon221_471;
    /**
     * vehicleIcon101_357 is 25 by 25; vehicleIcon318_488, cut last among these icons, is 23 by 23.
     */
    public final TextureRegion vehicleIcon101_357;

    // The rest of what the constructor cuts, in the order it cuts them.
    public final TextureRegion vehicleIcon318_488;
    /**
     * Ten 7 by 4 bars at x 336, one under the other 5 pixels apart from y 391 to 436.
     */
    public final TextureRegionDrawable[] barDrawables;
    /**
     * Three 27 by 20 frames at x 872, stacked 21 pixels apart at y 389, 410 and 431; carRegions is
     * this same array.
     */
    public final TextureRegion[] vehicleFrames27x20;
    /**
     * guiRegion2_13 and guiRegion1_23 come from new TextureRegion and stay unflipped, unlike the
     * createRegion cuts that follow them.
     */
    public final TextureRegion guiRegion2_13;
    public final TextureRegion guiRegion1_23;
    /**
     * guiIcon fields are named by x and y on gui. Unless a name carries a flip suffix or NoFlip,
     * the region came through the one-line createRegion and is flipped vertically.
     */
    public final TextureRegion guiIcon614_484;
    public final TextureRegion guiIcon1_64;
    public final TextureRegion guiIcon1_135;
    public final TextureRegion guiIcon42_1;
    public final TextureRegion guiIcon72_52;
    public final TextureRegion guiIcon72_175;
    public final TextureRegion guiIcon113_175;
    public final TextureRegion guiIcon154_175;
    public final TextureRegion guiIcon154_52;
    public final TextureRegion guiIcon195_52;
    public final TextureRegion guiIcon72_93;
    public final TextureRegion guiIcon113_93;
    public final TextureRegion guiIcon154_93;
    public final TextureRegion guiIcon195_93;
    public final TextureRegion guiIcon277_216;
    public final TextureRegion guiIcon318_11;
    public final TextureRegion guiIcon72_134;
    public final TextureRegion guiIcon113_134;
    public final TextureRegion guiIcon154_134;
    public final TextureRegion guiIcon113_52;
    public final TextureRegion guiIcon195_11;
    public final TextureRegion guiIcon370_471;
    /**
     * Both cut from 277,175 at 40 by 40: the first flipped on both axes, the second vertically
     * only.
     */
    public final TextureRegion guiIcon277_175FlippedXY;
    public final TextureRegion guiIcon277_175FlippedY;
    public final TextureRegion guiIcon1_185;
    public final TextureRegion guiIcon1_185FlippedY;
    public final TextureRegion guiIcon113_11;
    public final TextureRegion guiIcon154_11;
    public final TextureRegion guiIcon72_11;
    public final TextureRegion guiIcon195_134;
    public final TextureRegion guiIcon195_175;
    public final TextureRegion guiIcon72_216;
    public final TextureRegion guiIcon113_216;
    public final TextureRegion guiIcon154_216;
    public final TextureRegion guiIcon195_216;
    public final TextureRegion guiIcon236_11;
    public final TextureRegion guiIcon236_52;
    public final TextureRegion guiIcon236_93;
    public final TextureRegion guiIcon236_134;
    public final TextureRegion guiIcon236_216;
    public final TextureRegion guiIcon236_175;
    public final TextureRegion guiIcon277_11;
    public final TextureRegion guiIcon277_52;
    public final TextureRegion guiIcon277_134;
    public final TextureRegion guiIcon277_93;
    public final TextureRegion guiIcon318_93;
    public final TextureRegion guiIcon318_175;
    public final TextureRegion guiIcon42_23;
    public final TextureRegion guiIcon318_216;
    public final TextureRegion guiIcon359_134;
    public final TextureRegion guiIcon359_11;
    public final TextureRegion guiIcon359_11FlippedXY;
    /**
     * guiIcon72_216Alias and guiIcon359_11FlippedXYAlias hold the guiIcon72_216 and
     * guiIcon359_11FlippedXY objects, not new cuts.
     */
    public final TextureRegion guiIcon72_216Alias;
    public final TextureRegion guiIcon359_11FlippedXYAlias;
    public final TextureRegion guiIcon359_52;
    public final TextureRegion guiIcon359_93;
    public final TextureRegion guiIcon46_197;
    public final TextureRegion guiIcon29_294;
    public final TextureRegion guiIcon400_11;
    public final TextureRegion guiIcon359_216;
    public final TextureRegion guiIcon359_175;
    public final TextureRegion guiIcon113_257;
    /**
     * The 50 by 50 squares at 1,316 and 512,461 are each cut twice, once flipped vertically and
     * once flipped horizontally.
     */
    public final TextureRegion guiIcon1_316FlippedY;
    public final TextureRegion guiIcon512_461FlippedY;
    public final TextureRegion guiIcon1_316FlippedX;
    public final TextureRegion guiIcon512_461FlippedX;
    /**
     * guiIcon47_172 is flipped vertically by the default path; guiIcon47_172NoFlip is the same
     * square left as it lies on the sheet. The other NoFlip fields pair with their plain names the
     * same way.
     */
    public final TextureRegion guiIcon47_172;
    public final TextureRegion guiIcon47_172NoFlip;
    /**
     * guiIcon1_64Small shares guiIcon1_64's top-left corner but takes only 30 by 30 of its 70 by
     * 70.
     */
    public final TextureRegion guiIcon1_64Small;
    public final TextureRegion guiIcon42_48;
    public final TextureRegion guiIcon2_100;
    public final TextureRegion guiIcon441_11;
    public final TextureRegion guiIcon124_348;
    public final TextureRegion guiIcon441_52;
    public final TextureRegion guiIcon400_52;
    public final TextureRegion guiIcon441_93;
    public final TextureRegion guiIcon400_134;
    public final TextureRegion guiIcon441_134;
    public final TextureRegion guiIcon154_257;
    public final TextureRegion guiIcon32_69;
    public final TextureRegion guiIcon400_93;
    public final TextureRegion guiIcon236_175Alias;
    public final TextureRegion guiIcon400_216;
    public final TextureRegion guiIcon441_175;
    public final TextureRegion guiIcon400_175;
    public final TextureRegion guiIcon31_151;
    public final TextureRegion guiIcon31_151NoFlip;
    public final TextureRegion guiIcon195_257;
    public final TextureRegion guiIcon657_400;
    public final TextureRegion guiIcon616_400;
    public final TextureRegion guiIcon318_257;
    public final TextureRegion guiIcon277_257;
    public final TextureRegion guiIcon400_257;
    public final TextureRegion guiIcon441_257;
    public final TextureRegion guiIcon113_298;
    public final TextureRegion guiIcon72_298;
    public final TextureRegion guiIcon154_298FlippedY;
    public final TextureRegion guiIcon154_298FlippedXY;
    public final TextureRegion guiIcon195_298;
    public final TextureRegion guiIcon236_298;
    public final TextureRegion guiIcon1_146;
    public final TextureRegion guiIcon1_367;
    public final TextureRegion guiIcon563_461;
    public final TextureRegion guiIcon83_471;
    /**
     * From the 40 by 40 icon at 83,471: Narrow keeps the left 20 columns, Short the 20 rows from y
     * 471, and guiIcon83_491 the next 20 rows from 491, so Short and guiIcon83_491 together cover
     * the whole icon.
     */
    public final TextureRegion guiIcon83_471Narrow;
    public final TextureRegion guiIcon83_471Short;
    public final TextureRegion guiIcon83_491;
    /**
     * Assigned null, as are emptyIconAlias and emptyIconSecondAlias, and through them region1,
     * region16 and region35; code drawing any of these must check for null first.
     */
    public final TextureRegion emptyIcon;
    public final TextureRegion guiIcon42_471;
    public final TextureRegion guiIcon1_471;
    public final TextureRegion guiIcon1_430FlippedY;
    public final TextureRegion guiIcon1_430FlippedXY;
    public final TextureRegion guiIcon42_430;
    public final TextureRegion guiIcon206_471;
    public final TextureRegion guiIcon206_430FlippedY;
    public final TextureRegion guiIcon83_430FlippedY;
    public final TextureRegion guiIcon165_471FlippedXY;
    public final TextureRegion guiIcon124_471FlippedY;
    public final TextureRegion guiIcon165_430FlippedXY;
    public final TextureRegion guiIcon165_471FlippedY;
    public final TextureRegion guiIcon124_430FlippedY;
    public final TextureRegion guiIcon165_430FlippedY;
    public final TextureRegion emptyIconAlias;
    public final TextureRegion guiIcon288_430FlippedXY;
    public final TextureRegion guiIcon288_430FlippedY;
    public final TextureRegion guiIcon329_471FlippedY;
    public final TextureRegion guiIcon329_430FlippedY;
    public final TextureRegion guiIcon370_430FlippedY;
    public final TextureRegion guiIcon83_389;
    public final TextureRegion guiIcon124_389;
    public final TextureRegion guiIcon195_93Alias;
    public final TextureRegion guiIcon113_134Alias;
    public final TextureRegion guiIcon113_175Alias;
    public final TextureRegion guiIcon482_175;
    public final TextureRegion guiIcon523_216;
    public final TextureRegion guiIcon165_389;
    public final TextureRegion guiIcon206_389;
    public final TextureRegion guiIcon206_348;
    public final TextureRegion guiIcon247_471;
    public final TextureRegion guiIcon247_430;
    public final TextureRegion guiIcon83_348;
    public final TextureRegion emptyIconSecondAlias;
    public final TextureRegion guiIcon247_389;
    public final TextureRegion guiIcon288_471;
    public final TextureRegion guiIcon288_471FlippedXY;
    public final TextureRegion guiIcon329_389;
    public final TextureRegion guiIcon288_471Alias;
    public final TextureRegion guiIcon288_389;
    public final TextureRegion guiIcon329_348;
    public final TextureRegion guiIcon370_389;
    public final TextureRegion guiIcon288_307;
    public final TextureRegion guiIcon370_307;
    public final TextureRegion guiIcon359_257;
    public final TextureRegion guiIcon370_348;
    public final TextureRegion guiIcon329_307;
    public final TextureRegion guiIcon441_216;
    public final TextureRegion guiIcon411_430;
    public final TextureRegion guiIcon62_409;
    public final TextureRegion guiIcon52_378;
    public final TextureRegion guiIcon52_347;
    public final TextureRegion guiIcon113_257NoFlip;
    public final TextureRegion guiIcon411_389;
    public final TextureRegion guiIcon411_348;
    public final TextureRegion guiIcon411_307;
    public final TextureRegion guiIcon452_430;
    public final TextureRegion guiIcon452_471;
    public final TextureRegion guiIcon452_389;
    public final TextureRegion guiIcon452_348;
    public final TextureRegion guiIcon452_307;
    /**
     * guiIcon493_486 is an 8 by 25 sliver; the two after it are 4 by 31 strips at x 502 and 507.
     */
    public final TextureRegion guiIcon493_486;
    public final TextureRegion guiIcon493_486NoFlip;
    public final TextureRegion guiIcon502_480;
    public final TextureRegion guiIcon507_480;
    public final TextureRegion guiIcon165_348;
    public final TextureRegion guiIcon247_348;
    public final TextureRegion guiIcon288_348;
    public final TextureRegion guiIcon411_471;
    public final TextureRegion guiIcon482_11;
    public final TextureRegion guiIcon482_52;
    public final TextureRegion guiIcon482_93;
    public final TextureRegion guiIcon482_134;
    public final TextureRegion guiIcon482_216;
    public final TextureRegion guiIcon482_257;
    public final TextureRegion guiIcon523_11;
    public final TextureRegion guiIcon523_52;
    public final TextureRegion guiIcon523_134;
    public final TextureRegion guiIcon523_93;
    public final TextureRegion guiIcon523_175;
    public final TextureRegion guiIcon523_257;
    public final TextureRegion guiIcon493_307;
    public final TextureRegion guiIcon493_348;
    public final TextureRegion guiIcon493_389;
    public final TextureRegion guiIcon534_389;
    public final TextureRegion guiIcon534_348;
    public final TextureRegion guiIcon534_307;
    public final TextureRegion guiIcon575_389FlippedXY;
    public final TextureRegion guiIcon575_389;
    public final TextureRegion guiIcon575_348;
    public final TextureRegion guiIcon575_307;
    public final TextureRegion guiIcon564_266;
    public final TextureRegion guiIcon564_225;
    public final TextureRegion guiIcon616_318;
    public final TextureRegion guiIcon657_359;
    public final TextureRegion guiIcon616_359;
    public final TextureRegion guiIcon657_318;
    public final TextureRegion guiIcon605_266;
    public final TextureRegion guiIcon698_400;
    public final TextureRegion guiIcon698_359;
    public final TextureRegion guiIcon698_318;
    public final TextureRegion guiIcon565_93;
    public final TextureRegion guiIcon817_1;
    public final TextureRegion guiIcon840_1;
    public final TextureRegion guiIcon840_15;
    public final TextureRegion guiIcon1_204;
    public final TextureRegion guiIcon1_204NoFlip;
    public final TextureRegion guiIcon883_1;
    public final TextureRegion guiIcon614_441;
    public final TextureRegion guiIcon72_257;
    public final TextureRegion guiIcon23_1;
    public final TextureRegion guiIcon1_223;
    /**
     * Regions cut from shadow.png, the one sheet with Nearest filtering where the others use
     * Linear.
     */
    public final TextureRegion shadow1_44;
    public final TextureRegion shadow1_1;
    public final TextureRegion shadow72_1;
    public final TextureRegion shadow143_1;
    public final TextureRegion shadow202_1;
    public final TextureRegion shadow1_116;
    public final TextureRegion shadow49_116;
    public final TextureRegion shadow73_73;
    /**
     * decor5_35 to decor153_29 come from new TextureRegion and stay unflipped, unlike the
     * createRegion cuts after them.
     */
    public final TextureRegion decor5_35;
    public final TextureRegion decor42_35;
    public final TextureRegion decor79_35;
    public final TextureRegion decor116_29;
    public final TextureRegion decor153_29;
    public final TextureRegion decor20_93;
    public final TextureRegion decor14_93;
    public final TextureRegion decor8_93;
    public final TextureRegion decor157_108;
    public final TextureRegion decor110_72;
    public final TextureRegion decor162_93;
    public final TextureRegion decor117_113;
    /**
     * Both hold the decor117_113 object.
     */
    public final TextureRegion decor117_113Alias;
    public final TextureRegion decor117_113SecondAlias;
    public final TextureRegion decor451_195;
    public final TextureRegion decor25_72;
    public final TextureRegion decor190_21;
    public final TextureRegion decor805_114;
    public final TextureRegion decor810_135;
    public final TextureRegion decor810_114;
    public final TextureRegion decor804_156;
    public final TextureRegion decor763_167;
    public final TextureRegion decor765_44;
    public final TextureRegion decor827_44;
    /**
     * Seven 70 by 70 frames, not in one row: the first three run along y 427 and the rest step
     * back up to rows 356 and 285.
     */
    public final TextureRegion[] decorFrames1_427;
    public final TextureRegion decor796_44;
    public final TextureRegion[] decorFrames356_427;
    public final TextureRegion decor734_44;
    public final TextureRegion[] decorFrames285_427;
    public final TextureRegion decor59_72;
    public final TextureRegion decor26_107;
    public final TextureRegion decor1_88;
    public final TextureRegion decor1_165;
    public final TextureRegion decor1_231;
    public final TextureRegion decor871_377;
    public final TextureRegion decor871_443;
    public final TextureRegion decor866_242;
    public final TextureRegion decor866_308;
    public final TextureRegion decor683_242;
    public final TextureRegion decor683_308;
    public final TextureRegion decor2_363;
    public final TextureRegion decor2_499;
    public final TextureRegion decor23_499;
    public final TextureRegion decor43_499;
    public final TextureRegion decor63_499;
    public final TextureRegion decor2_505;
    public final TextureRegion decor23_505;
    public final TextureRegion decor43_505;
    public final TextureRegion decor63_505;
    public final TextureRegion decor59_93;
    public final TextureRegion decor40_106;
    public final TextureRegion decor59_104;
    public final TextureRegion decor59_112;
    /**
     * Twenty-five 30 by 42 frames; the loop that fills it sets each x from its index.
     */
    public final TextureRegion[] decorFrames30x42;
    public final TextureRegion decor1002_1;
    public final TextureRegion decor367_104;
    public final TextureRegion decor315_44;
    public final TextureRegion decor354_44;
    public final TextureRegion decor231_1;
    public final TextureRegion decor816_75;
    /**
     * ArraySpriteSelector over seven decoration regions; spriteSelector and arrowPatterns hold
     * this same object.
     */
    public final SpriteSelector decorSelector1_124;
    /**
     * Seven 60-wide regions from columns 292 and 353, each flipped vertically; setEnabled hands
     * this selector to selector when enabling.
     */
    public final SpriteSelector enabledDrawable;
    /**
     * The same seven rectangles as enabledDrawable in another order and left unflipped; setEnabled
     * hands it to selector when disabling.
     */
    public final SpriteSelector disabledDrawable;
    /**
     * randomArrowPatterns holds this object, and setEnabled points it at enabledDrawable or
     * disabledDrawable.
     */
    public final SwitchableSpriteSelector selector;
    public final TextureRegion decor295_97NoFlip;
    public final TextureRegion decor295_97FlippedY;
    public final TextureRegion decor152_67;
    public final TextureRegion decor152_84;
    public final TextureRegion decor169_84;
    public final TextureRegion decor629_44;
    public final TextureRegion decor658_44;
    public final TextureRegion decor687_44;
    public final TextureRegion decor629_65;
    public final TextureRegion decor664_65;
    public final TextureRegion decor699_65;
    public final TextureRegion decor566_479;
    public final TextureRegion decor566_464;
    public final TextureRegion decor589_483;
    public final TextureRegion decor589_469;
    /**
     * Cut with both flips set; decor531_504FlippedXY is a single pixel.
     */
    public final TextureRegion decor531_504FlippedXY;
    public final TextureRegion decor566_494FlippedXY;
    public final TextureRegion decor566_497FlippedXY;
    public final TextureRegion decor562_440FlippedXY;
    public final TextureRegion decor589_497FlippedXY;
    public final TextureRegion decor713_508;
    public final TextureRegion decor697_501;
    public final TextureRegion decor705_501;
    public final TextureRegion decor697_490;
    public final TextureRegion decor705_490;
    public final TextureRegion decor713_490;
    public final TextureRegion decor705_479;
    public final TextureRegion decor697_479;
    /**
     * Cut with flipX false and flipY true, the same orientation the one-line createRegion would
     * give.
     */
    public final TextureRegion decor1003_206FlippedY;
    public final TextureRegion decor982_206FlippedY;
    public final TextureRegion decor961_206FlippedY;
    public final TextureRegion decor1003_170FlippedY;
    public final TextureRegion decor898_216FlippedY;
    public final TextureRegion decor982_170FlippedY;
    public final TextureRegion decor940_194FlippedY;
    /**
     * These start at the same corners as the 20 by 10 cuts above them but reach 24 rows, 26 for
     * decor940_194TallFlippedY.
     */
    public final TextureRegion decor1003_206TallFlippedY;
    public final TextureRegion decor982_206TallFlippedY;
    public final TextureRegion decor961_206TallFlippedY;
    public final TextureRegion decor1003_170TallFlippedY;
    public final TextureRegion decor898_216TallFlippedY;
    public final TextureRegion decor982_170TallFlippedY;
    public final TextureRegion decor940_194TallFlippedY;
    public final TextureRegion decor1003_231FlippedY;
    public final TextureRegion decor982_231FlippedY;
    public final TextureRegion decor961_231FlippedY;
    public final TextureRegion decor1003_195FlippedY;
    public final TextureRegion decor982_195FlippedY;
    public final TextureRegion decor961_184FlippedY;
    public final TextureRegion decor961_173FlippedY;
    public final TextureRegion decor1003_159FlippedY;
    public final TextureRegion decor982_159FlippedY;
    public final TextureRegion decor961_162FlippedY;
    public final TextureRegion decor940_161FlippedY;
    public final TextureRegion decor940_172FlippedY;
    public final TextureRegion decor898_163FlippedY;
    public final TextureRegion decor940_183FlippedY;
    public final TextureRegion decor919_178FlippedY;
    public final TextureRegion decor919_189FlippedY;
    public final TextureRegion decor961_195FlippedY;
    public final TextureRegion decor877_231FlippedY;
    public final TextureRegion decor919_167FlippedY;
    public final TextureRegion decor1003_148FlippedY;
    public final TextureRegion decor982_148FlippedY;
    public final TextureRegion decor919_221FlippedY;
    public final TextureRegion decor919_200FlippedY;
    public final TextureRegion decor940_221FlippedY;
    public final TextureRegion decor961_151FlippedY;
    public final TextureRegion decor961_140FlippedY;
    public final TextureRegion decor919_156FlippedY;
    public final TextureRegion decor919_145FlippedY;
    public final TextureRegion decor940_139FlippedY;
    public final TextureRegion decor940_150FlippedY;
    public final TextureRegion decor898_152FlippedY;
    public final TextureRegion decor898_195FlippedY;
    public final TextureRegion decor898_174FlippedY;
    public final TextureRegion decor1019_131FlippedY;
    public final TextureRegion decor1014_131FlippedY;
    public final TextureRegion decor152_94;
    public final TextureRegion decor157_94;
    public final TextureRegion decor231_72;
    public final TextureRegion decor336_108;
    public final TextureRegion decor295_149;
    public final TextureRegion decor327_149;
    public final TextureRegion decor295_108;
    public final TextureRegion decor117_144;
    public final TextureRegion decor1_66;
    public final TextureRegion decor163_135;
    public final TextureRegion decor214_94;
    public final TextureRegion decor213_105;
    public final TextureRegion decor152_120;
    public final TextureRegion decor158_152;
    public final TextureRegion decor155_152;
    public final TextureRegion decor367_285;
    /**
     * decor367_285Narrow is the left half, 35 of 70 columns, of decor367_285; decor227_41Narrow
     * likewise keeps 15 of decor227_41's 30.
     */
    public final TextureRegion decor367_285Narrow;
    public final TextureRegion decor227_41;
    public final TextureRegion decor227_41Narrow;
    public final TextureRegion decor528_44;
    public final TextureRegion decor429_63;
    public final TextureRegion decor429_45;
    public final TextureRegion decor429_57;
    public final TextureRegion decor429_51FlippedY;
    public final TextureRegion decor429_51FlippedXY;
    public final TextureRegion decor538_44;
    public final TextureRegion decor406_63;
    public final TextureRegion decor406_57;
    public final TextureRegion decor406_51;
    public final TextureRegion decor415_45FlippedY;
    public final TextureRegion decor415_45FlippedXY;
    public final TextureRegion decor548_63;
    public final TextureRegion decor380_54;
    public final TextureRegion decor380_76;
    public final TextureRegion decor380_67;
    public final TextureRegion decor380_67Alias;
    public final TextureRegion decor380_67SecondAlias;
    public final TextureRegion decor534_63;
    public final TextureRegion decor393_45;
    public final TextureRegion decor393_58;
    public final TextureRegion decor393_58Alias;
    public final TextureRegion decor393_58SecondAlias;
    public final TextureRegion decor393_67;
    public final TextureRegion decor438_45;
    public final TextureRegion decor459_45;
    public final TextureRegion decor438_45Alias;
    public final TextureRegion decor514_44;
    public final TextureRegion decor472_46;
    public final TextureRegion decor472_68;
    public final TextureRegion decor472_59;
    public final TextureRegion decor472_59Alias;
    public final TextureRegion decor472_59SecondAlias;
    public final TextureRegion decor513_65;
    public final TextureRegion decor354_85;
    public final TextureRegion decor373_85;
    public final TextureRegion decor429_72;
    public final TextureRegion decor394_78;
    public final TextureRegion decor394_89;
    public final TextureRegion decor394_89Alias;
    public final TextureRegion decor394_94;
    public final TextureRegion decor394_94Alias;
    public final TextureRegion decor689_494;
    /**
     * Every Dot field holds decor1_88, the unflipped 2 by 2 region.
     */
    public final TextureRegion decor689_494Dot;
    public final TextureRegion decor689_476;
    public final TextureRegion decor689_476Dot;
    public final TextureRegion decor689_476SecondDot;
    public final TextureRegion decor647_494;
    public final TextureRegion decor647_471;
    public final TextureRegion decor647_476FlippedXY;
    /**
     * decor647_494End and decor612_494End cut the same 3 by 16 rectangle at 684,494 as two
     * separate objects.
     */
    public final TextureRegion decor647_494End;
    public final TextureRegion decor647_494Dot;
    public final TextureRegion decor612_494;
    public final TextureRegion decor612_471;
    public final TextureRegion decor612_476FlippedXY;
    public final TextureRegion decor612_494End;
    public final TextureRegion decor612_494Dot;
    public final TextureRegion decor546_84;
    public final TextureRegion decor488_46;
    public final TextureRegion decor486_48;
    /**
     * Six 13 by 7 frames scattered between x 463 and 495 and y 48 and 78; regionList is this same
     * array.
     */
    public final TextureRegion[] decorFrames13x7;
    public final TextureRegion decor506_44;
    public final TextureRegion decor191_53;
    public final TextureRegion decor191_57;
    public final TextureRegion decor198_57;
    public final TextureRegion decor440_87;
    public final TextureRegion decor476_86;
    public final TextureRegion decor467_86;
    public final TextureRegion decor458_87;
    public final TextureRegion decor449_87;
    public final TextureRegion decor476_86Alias;
    public final TextureRegion decor431_87;
    public final TextureRegion decor359_174;
    public final TextureRegion decor395_155;
    public final TextureRegion decor359_155;
    public final TextureRegion decor367_136;
    public final TextureRegion decor395_174;
    public final TextureRegion decor414_250;
    public final TextureRegion decor414_193;
    public final TextureRegion decor414_231;
    public final TextureRegion decor414_212;
    public final TextureRegion decor431_121;
    public final TextureRegion decor431_157;
    public final TextureRegion decor431_175;
    public final TextureRegion decor431_139;
    public final TextureRegion decor479_116;
    public final TextureRegion decor548_98;
    public final TextureRegion decor479_107;
    public final TextureRegion decor398_99;
    public final TextureRegion decor294_44;
    public final TextureRegion decor268_44;
    public final TextureRegion decor831_114;
    public final TextureRegion decor858_44;
    public final TextureRegion decor934_44;
    public final TextureRegion decor839_75;
    public final TextureRegion decor501_116;
    public final TextureRegion decor561_116;
    public final TextureRegion decor572_115;
    public final TextureRegion decor576_88;
    public final TextureRegion decor760_88;
    public final TextureRegion decor576_111;
    public final TextureRegion decor527_86;
    public final TextureRegion decor507_86;
    public final TextureRegion decor507_94;
    public final TextureRegion decor527_96;
    public final TextureRegion decor485_86;
    public final TextureRegion decor485_96;
    public final TextureRegion decor431_100;
    public final TextureRegion decor431_108;
    public final TextureRegion decor451_100;
    public final TextureRegion decor451_229;
    public final TextureRegion decor451_237;
    public final TextureRegion decor470_229;
    public final TextureRegion decor470_234;
    public final TextureRegion decor470_241;
    public final TextureRegion decor14_300;
    /**
     * Regions on repeated.png, all 32 rows tall except repeated570_2; most come from new
     * TextureRegion and are unflipped, and the FlippedX ones are mirrored left to right only.
     */
    public final TextureRegion repeated570_2;
    public final TextureRegion repeated509_0;
    public final TextureRegion repeated75_0;
    public final TextureRegion repeated112_0;
    public final TextureRegion repeated186_0;
    public final TextureRegion repeated149_0;
    public final TextureRegion repeated700_0;
    public final TextureRegion repeated75_0FlippedX;
    public final TextureRegion repeated260_0;
    public final TextureRegion repeated347_0;
    public final TextureRegion repeated737_0;
    public final TextureRegion repeated384_0;
    public final TextureRegion repeated774_0;
    public final TextureRegion repeated836_0;
    public final TextureRegion repeated855_0;
    public final TextureRegion repeated855_0FlippedX;
    public final TextureRegion repeated893_0;
    public final TextureRegion repeated1_0;
    public final TextureRegion repeated39_0;
    public final TextureRegion repeated113_0;
    public final TextureRegion repeated113_0FlippedX;
    public final TextureRegion repeated120_0NoFlip;
    public final TextureRegion repeated120_0FlippedX;
    public final TextureRegion repeated1_0Alias;
    public final TextureRegion repeated297_0;
    public final TextureRegion repeated322_0;
    public final TextureRegion repeated811_0;
    public final TextureRegion repeated39_0Alias;
    public final TextureRegion repeated421_0;
    public final TextureRegion repeated617_0;
    public final TextureRegion repeated495_0;
    public final TextureRegion repeated532_0;
    public final TextureRegion repeated580_0;
    public final TextureRegion repeated580_0FlippedX;
    public final TextureRegion repeated651_0;
    public final TextureRegion repeated987_0;
    public final TextureRegion repeated689_0;
    public final TextureRegion repeated693_0;
    public final TextureRegion repeated697_0;
    public final TextureRegion repeated458_0;
    public final TextureRegion repeated223_0;
    public final TextureRegion repeated950_0;
    public final TextureRegion repeated874_0;
    public final TextureRegion repeated912_0;
    public final TextureRegion repeated931_0;
    /**
     * Regions on repeated2.png, five 23 wide and secondRepeated97_0 36 wide.
     */
    public final TextureRegion secondRepeated49_0;
    public final TextureRegion secondRepeated1_0;
    public final TextureRegion secondRepeated25_0;
    public final TextureRegion secondRepeated73_0;
    public final TextureRegion secondRepeated134_0;
    public final TextureRegion secondRepeated97_0;
    /**
     * Full-width 32 strips on repeatedH, flipped vertically. Most bands have a 1-row strip right
     * above them: horizontal0_2 sits on row 2 and horizontal0_3 covers rows 3 to 8.
     * horizontal0_84, 0_89 and 0_96 have no such partner.
     */
    public final TextureRegion horizontal0_3;
    public final TextureRegion horizontal0_2;
    public final TextureRegion horizontal0_12;
    public final TextureRegion horizontal0_11;
    public final TextureRegion horizontal0_19;
    public final TextureRegion horizontal0_18;
    public final TextureRegion horizontal0_44;
    public final TextureRegion horizontal0_43;
    public final TextureRegion horizontal0_26;
    public final TextureRegion horizontal0_25;
    public final TextureRegion horizontal0_35;
    public final TextureRegion horizontal0_34;
    public final TextureRegion horizontal0_51;
    public final TextureRegion horizontal0_50;
    public final TextureRegion horizontal0_58;
    public final TextureRegion horizontal0_57;
    public final TextureRegion horizontal0_65;
    public final TextureRegion horizontal0_64;
    public final TextureRegion horizontal0_72;
    public final TextureRegion horizontal0_71;
    public final TextureRegion horizontal0_79;
    public final TextureRegion horizontal0_78;
    public final TextureRegion horizontal0_84;
    public final TextureRegion horizontal0_89;
    public final TextureRegion horizontal0_96;
    /**
     * Both cover the whole water texture as separate objects, so scroll can move roadRegion and
     * cloudRegion independently of each other.
     */
    public final TextureRegion waterRegion;
    public final TextureRegion waterRegionCopy;

    // Second names that other code reads for members above; each holds the same object.
    public final TextureRegion region001;
    public final TextureRegion region002;
    public final TextureRegion region003;
    public final TextureRegion region004;
    public final TextureRegion region006;
    /**
     * region006 is declared before region005; region006 holds decor919_178 and region005 holds
     * decor919_189.
     */
    public final TextureRegion region005;
    public final TextureRegion region007;
    public final TextureRegion region008;
    public final TextureRegion region009;
    public final TextureRegion region010;
    public final TextureRegion region011;
    public final TextureRegion region012;
    public final TextureRegion region013;
    public final TextureRegion region014;
    public final TextureRegion region015;
    public final TextureRegion region016;
    public final TextureRegion region017;
    public final TextureRegion region018;
    public final TextureRegion region019;
    public final TextureRegion region020;
    public final TextureRegion region021;
    public final TextureRegion region022;
    public final TextureRegion region023;
    public final TextureRegion region024;
    public final TextureRegion region025;
    public final TextureRegion region026;
    public final TextureRegion region027;
    public final TextureRegion region028;
    public final TextureRegion region029;
    public final TextureRegion region030;
    public final TextureRegion region031;
    public final TextureRegion region032;
    public final TextureRegion region033;
    public final TextureRegion region034;
    public final TextureRegion region035;
    public final TextureRegion region036;
    public final TextureRegion region037;
    public final TextureRegion region038;
    public final TextureRegion region039;
    public final TextureRegion region040;
    public final TextureRegion region041;
    public final TextureRegion region042;
    public final TextureRegion region043;
    public final TextureRegion region044;
    public final TextureRegion region045;
    public final TextureRegion region046;
    public final TextureRegion region047;
    public final TextureRegion region048;
    public final TextureRegion region049;
    public final TextureRegion region050;
    public final TextureRegion region051;
    public final TextureRegion region052;
    public final TextureRegion region053;
    public final TextureRegion region054;
    public final TextureRegion region055;
    public final TextureRegion region056;
    public final TextureRegion region057;
    public final TextureRegion region058;
    public final TextureRegion region059;
    public final TextureRegion region060;
    public final TextureRegion region061;
    public final TextureRegion region062;
    public final TextureRegion region063;
    public final TextureRegion region064;
    public final TextureRegion region065;
    public final TextureRegion region066;
    public final TextureRegion region067;
    public final TextureRegion region068;
    public final TextureRegion region069;
    public final TextureRegion region070;
    public final TextureRegion region071;
    public final TextureRegion region072;
    public final TextureRegion region073;
    public final TextureRegion region074;
    public final TextureRegion region075;
    public final TextureRegion region076;
    public final TextureRegion region077;
    public final TextureRegion region078;
    public final TextureRegion region079;
    public final TextureRegion region080;
    public final TextureRegion region081;
    public final TextureRegion region082;
    public final TextureRegion region083;
    public final TextureRegion region084;
    public final TextureRegion region085;
    public final TextureRegion region086;
    public final TextureRegion region087;
    public final TextureRegion region088;
    public final TextureRegion region089;
    public final TextureRegion region090;
    public final TextureRegion region091;
    public final TextureRegion region092;
    public final TextureRegion region093;
    public final TextureRegion region094;
    public final TextureRegion region095;
    public final TextureRegion region096;
    public final TextureRegion region097;
    public final TextureRegion region098;
    public final TextureRegion region099;
    public final TextureRegion region100;
    public final TextureRegion region101;
    public final TextureRegion region102;
    public final TextureRegion region103;
    public final TextureRegion region104;
    /**
     * regionList holds the decorFrames13x7 array itself.
     */
    public final TextureRegion[] regionList;
    public final TextureRegion region106;
    public final TextureRegion region107;
    public final TextureRegion region108;
    public final TextureRegion region109;
    public final TextureRegion region110;
    /**
     * region115 and region114 hold the same object, since decor476_86Alias is decor476_86.
     */
    public final TextureRegion region115;
    /**
     * backgroundRegion holds decor467_86, an 8 by 12 region on decorations.
     */
    public final TextureRegion backgroundRegion;
    public final TextureRegion region112;
    public final TextureRegion region113;
    public final TextureRegion region114;
    public final TextureRegion region116;
    public final TextureRegion region117;
    public final TextureRegion region118;
    public final TextureRegion region119;
    public final TextureRegion region120;
    public final TextureRegion region121;
    public final TextureRegion region122;
    public final TextureRegion region123;
    public final TextureRegion region124;
    public final TextureRegion region125;
    public final TextureRegion region126;
    public final TextureRegion region127;
    public final TextureRegion region128;
    public final TextureRegion region129;
    public final TextureRegion region130;
    public final TextureRegion region131;
    public final TextureRegion region132;
    public final TextureRegion region133;
    public final TextureRegion region134;
    public final TextureRegion region135;
    public final TextureRegion region136;
    public final TextureRegion region137;
    public final TextureRegion region138;
    public final TextureRegion region139;
    public final TextureRegion region140;
    public final TextureRegion region141;
    public final TextureRegion region142;
    public final TextureRegion region143;
    public final TextureRegion region144;
    public final TextureRegion region145;
    public final TextureRegion region146;
    public final TextureRegion region147;
    public final TextureRegion region148;
    public final TextureRegion region149;
    public final TextureRegion region150;
    public final TextureRegion region151;
    public final TextureRegion region152;
    public final TextureRegion region153;
    public final TextureRegion region154;
    public final TextureRegion region155;
    public final TextureRegion region156;
    public final TextureRegion region157;
    public final TextureRegion region158;
    public final TextureRegion region159;
    public final TextureRegion region160;
    public final TextureRegion region161;
    public final TextureRegion region162;
    public final TextureRegion region163;
    public final TextureRegion region164;
    public final TextureRegion region165;
    public final TextureRegion region166;
    public final TextureRegion region167;
    public final TextureRegion region168;
    public final TextureRegion region169;
    public final TextureRegion region170;
    public final TextureRegion region171;
    public final TextureRegion region172;
    public final TextureRegion region173;
    public final TextureRegion region174;
    public final TextureRegion region175;
    public final TextureRegion region176;
    public final TextureRegion region177;
    public final TextureRegion region178;
    public final TextureRegion region179;
    public final TextureRegion region180;
    public final TextureRegion region181;
    public final TextureRegion region182;
    public final TextureRegion region183;
    public final TextureRegion region184;
    public final TextureRegion region185;
    public final TextureRegion region186;
    public final TextureRegion region187;
    public final TextureRegion region188;
    public final TextureRegion region189;
    public final TextureRegion region190;
    public final TextureRegion region191;
    public final TextureRegion region192;
    public final TextureRegion region193;
    public final TextureRegion region194;
    public final TextureRegion region195;
    public final TextureRegion region196;
    public final TextureRegion region197;
    public final TextureRegion region198;
    public final TextureRegion region199;
    public final TextureRegion region200;
    public final TextureRegion region201;
    public final TextureRegion region202;
    public final TextureRegion region203;
    public final TextureRegion region204;
    public final TextureRegion region205;
    public final TextureRegion region206;
    public final TextureRegion region207;
    public final TextureRegion region208;
    public final TextureRegion region209;
    public final TextureRegion region210;
    public final TextureRegion region211;
    public final TextureRegion region212;
    public final TextureRegion region213;
    public final TextureRegion region214;
    public final TextureRegion region215;
    public final TextureRegion region216;
    public final TextureRegion region217;
    public final TextureRegion region218;
    public final TextureRegion region219;
    public final TextureRegion region220;
    public final TextureRegion region221;
    public final TextureRegion region222;
    public final TextureRegion region223;
    public final TextureRegion region224;
    public final TextureRegion region225;
    public final TextureRegion region226;
    public final TextureRegion region227;
    public final TextureRegion region228;
    public final TextureRegion region229;
    public final TextureRegion region230;
    public final TextureRegion region231;
    public final TextureRegion region232;
    public final TextureRegion region233;
    public final TextureRegion region234;
    public final TextureRegion region235;
    public final TextureRegion region236;
    public final TextureRegion region237;
    public final TextureRegion region238;
    /**
     * region1 to region99 follow the gui regions from emptyIcon on; region1, region16 and region35
     * are null.
     */
    public final TextureRegion region1;
    public final TextureRegion region2;
    public final TextureRegion region3;
    public final TextureRegion region4;
    public final TextureRegion region5;
    public final TextureRegion region6;
    public final TextureRegion region7;
    public final TextureRegion region8;
    public final TextureRegion region9;
    public final TextureRegion region10;
    public final TextureRegion region11;
    public final TextureRegion region12;
    public final TextureRegion region13;
    public final TextureRegion region14;
    public final TextureRegion region15;
    public final TextureRegion region16;
    public final TextureRegion region17;
    public final TextureRegion region18;
    public final TextureRegion region19;
    public final TextureRegion region20;
    public final TextureRegion region21;
    public final TextureRegion region22;
    public final TextureRegion region23;
    public final TextureRegion region24;
    public final TextureRegion region25;
    public final TextureRegion region26;
    public final TextureRegion region27;
    public final TextureRegion region28;
    public final TextureRegion region29;
    public final TextureRegion region30;
    public final TextureRegion region31;
    public final TextureRegion region32;
    public final TextureRegion region33;
    public final TextureRegion region34;
    public final TextureRegion region35;
    public final TextureRegion region36;
    public final TextureRegion region37;
    public final TextureRegion region38;
    public final TextureRegion region39;
    public final TextureRegion region40;
    public final TextureRegion region41;
    public final TextureRegion region42;
    public final TextureRegion region43;
    public final TextureRegion region44;
    public final TextureRegion region45;
    public final TextureRegion region46;
    public final TextureRegion region47;
    public final TextureRegion region48;
    public final TextureRegion region49;
    public final TextureRegion region50;
    public final TextureRegion region51;
    public final TextureRegion region52;
    public final TextureRegion region53;
    public final TextureRegion region54;
    public final TextureRegion region55;
    public final TextureRegion region56;
    public final TextureRegion region57;
    public final TextureRegion region58;
    public final TextureRegion region59;
    public final TextureRegion region60;
    public final TextureRegion region61;
    public final TextureRegion region62;
    public final TextureRegion region63;
    public final TextureRegion region64;
    public final TextureRegion region65;
    public final TextureRegion region66;
    public final TextureRegion region67;
    public final TextureRegion region68;
    public final TextureRegion region69;
    public final TextureRegion region70;
    public final TextureRegion region71;
    public final TextureRegion region72;
    public final TextureRegion region73;
    public final TextureRegion region74;
    public final TextureRegion region75;
    public final TextureRegion region76;
    public final TextureRegion region77;
    public final TextureRegion region78;
    public final TextureRegion region79;
    public final TextureRegion region80;
    public final TextureRegion region81;
    public final TextureRegion region82;
    public final TextureRegion region83;
    public final TextureRegion region84;
    public final TextureRegion region85;
    public final TextureRegion region86;
    public final TextureRegion region87;
    public final TextureRegion region88;
    public final TextureRegion region89;
    public final TextureRegion region90;
    public final TextureRegion region91;
    public final TextureRegion region92;
    public final TextureRegion region93;
    public final TextureRegion region94;
    public final TextureRegion region95;
    public final TextureRegion region96;
    public final TextureRegion region97;
    public final TextureRegion region98;
    public final TextureRegion region99;
    /**
     * region105 is guiIcon840_1 and region111 is guiIcon72_257.
     */
    public final TextureRegion region105;
    public final TextureRegion region111;
    /**
     * regions146, regions148 and regions150 hold the three 70 by 70 frame arrays, regions175 the
     * 25-frame array.
     */
    public final TextureRegion[] regions146;
    public final TextureRegion[] regions148;
    public final TextureRegion[] regions150;
    public final TextureRegion[] regions175;
    /**
     * spriteSelector is decorSelector1_124.
     */
    public final SpriteSelector spriteSelector;

    // The two water regions, which scroll() moves at different speeds.
    public final TextureRegion roadRegion;
    /**
     * Same object as waterRegionCopy and region238, so its UVs move under all three names.
     */
    public final TextureRegion cloudRegion;

    // The members below are read by callers under these names.
    public final TextureRegion aboutIcon;
    /**
     * Regions from here on are cut below the older artwork: gui icons from row 513 in steps of 41
     * (40 pixels plus a 1-pixel gap), decoration tiles from row 513 in steps of 33, with each 64
     * by 16 strip taking 65 columns.
     */
    public final TextureRegion accidentLevel0Icon;
    public final TextureRegion accidentLevel1Icon;
    public final TextureRegion accidentLevel2Icon;
    public final TextureRegion accidentLevel3Icon;
    public final TextureRegion accidentSettingIcon;
    public final TextureRegion accountsIcon;
    public final TextureRegion alertIcon;
    public final TextureRegion alertRegion;
    public final TextureRegion areaHighlight;
    public final TextureRegion armRegion;
    /**
     * arrowPatterns is spriteSelector, and so decorSelector1_124.
     */
    public final SpriteSelector arrowPatterns;
    public final TextureRegion arrowsActive;
    public final TextureRegion arrowsDefault;
    public final TextureRegion arrowsEmpty;
    public final TextureRegion arrowsLeftRight;
    public final TextureRegion arrowsLeftRightStraight;
    public final TextureRegion arrowsLeftStraight;
    public final TextureRegion arrowsLocked;
    public final TextureRegion arrowsRightStraight;
    public final TextureRegion asphalt;
    /**
     * asphaltTruck is roadwork1.
     */
    public final RoadPiece asphaltTruck;
    public final TextureRegion backIcon;
    public final TextureRegion bannerTexture;
    public final TextureRegion barFill;
    public final TextureRegion barrierShadow;
    /**
     * Three 16 by 32 slices 17 pixels apart, from x 592 on decorations row 513.
     */
    public final TextureRegion[] barrierSides;
    public final TextureRegion barrierTop;
    public final TextureRegion bayLongSprite;
    public final TextureRegion bayLongTexture;
    public final TextureRegion bayNarrowSprite;
    public final TextureRegion bayNarrowTexture;
    public final TextureRegion bayShortSprite;
    public final TextureRegion bayShortTexture;
    public final TextureRegion bayWideSprite;
    public final TextureRegion bayWideTexture;
    public final TextureRegion beaconGlow;
    public final TextureRegion beaconLamp;
    public final TextureRegion benchLevelShadow;
    public final TextureRegion benchSide;
    public final TextureRegion benchSideShadow;
    public final TextureRegion benchTop;
    public final TextureRegion benchTopShadow;
    public final TextureRegion bikeBody;
    /**
     * bikeFrames is vehicleFrames12x12.
     */
    public final TextureRegion[] bikeFrames;
    public final TextureRegion bikeIcon;
    public final TextureRegion bikeLooseWheel;
    public final TextureRegion bikePathIcon;
    public final TextureRegion bikeSignalGreen;
    public final TextureRegion bikeSignalLane;
    public final TextureRegion bikeSignalMarking;
    public final TextureRegion bikeSignalStop;
    public final TextureRegion bikeTrail;
    public final TextureRegion bikeWheel;
    /**
     * blank, blankRegion and blankShadow are 4 by 4 gui squares 5 pixels apart.
     */
    public final TextureRegion blank;
    public final TextureRegion blankRegion;
    public final TextureRegion blankShadow;
    public final TextureRegion blinkingSignTexture;
    public final TextureRegion blockIcon;
    public final TextureRegion blockedLeft;
    public final TextureRegion blockedRight;
    public final TextureRegion blockedStraight;
    public final TextureRegion blueRoundedCompact;
    public final TextureRegion bollardShadow;
    public final TextureRegion bollardSide;
    public final TextureRegion bollardTop;
    public final TextureRegion bottomCarTypesIcon;
    /**
     * broadleafRegion, oliveRegion and pineRegion each hold three 32 by 32 variants side by side
     * on decorations.
     */
    public final TextureRegion[] broadleafRegion;
    public final TextureRegion broadleafShadow;
    public final TextureRegion buildIcon;
    public final TextureRegion busIcon;
    public final TextureRegion buttonBackground;
    public final TextureRegion cabinFront;
    public final TextureRegion cabinRoof;
    public final TextureRegion cabinSide;
    public final TextureRegion calloutMask;
    public final TextureRegion calloutOverlay;
    public final TextureRegion calloutShadow;
    public final TextureRegion cancelIcon;
    public final TextureRegion carIcon;
    /**
     * carRegions is vehicleFrames27x20.
     */
    public final TextureRegion[] carRegions;
    public final TextureRegion cardBackground;
    public final TextureRegion checkIcon;
    public final TextureRegion cloneIcon;
    public final TextureRegion closedFill;
    public final TextureRegion commandIcon;
    public final TextureRegion confirmIcon;
    public final TextureRegion connectIcon;
    public final TextureRegion consentIcon;
    public final TextureRegion continueIcon;
    public final TextureRegion copyIcon;
    public final TextureRegion countdownIcon;
    public final TextureRegion crackedAsphalt;
    public final TextureRegion crashIcon;
    public final TextureRegion crossIcon;
    public final TextureRegion crossingGateIcon;
    public final TextureRegion crossingSignTexture;
    public final TextureRegion crosswalkVariant0;
    public final TextureRegion crosswalkVariant1;
    public final TextureRegion crosswalkVariant2;
    public final TextureRegion crosswalkVariant3;
    public final TextureRegion crosswalkVariant4;
    public final TextureRegion debugRegion;
    public final TextureRegion decorationLayerIcon;
    public final TextureRegion decreaseIcon;
    public final TextureRegion defaultIcon;
    public final TextureRegion defaultShadow;
    public final TextureRegion deleteIcon;
    public final TextureRegion deleteRegion;
    public final TextureRegion dialTexture;
    public final TextureRegion dimmedSignTexture;
    public final TextureRegion dotRegion;
    public final TextureRegion downloadIcon;
    public final TextureRegion downloadRegion;
    public final TextureRegion endCap;
    public final TextureRegion endCapOverlay;
    public final TextureRegion endCapShadow;
    public final TextureRegion endCapStripes;
    public final TextureRegion entryExitRegion;
    public final TextureRegion entryRegion;
    public final TextureRegion exitIcon;
    public final TextureRegion exitRegion;
    public final TextureRegion favoriteActiveRegion;
    public final TextureRegion favoriteRegion;
    public final TextureRegion favoritesIcon;
    /**
     * fireEngine is fireEngine1.
     */
    public final RoadPiece fireEngine;
    public final TextureRegion firstBarIcon;
    public final TextureRegion firstLampIcon;
    public final TextureRegion firstLaneIcon;
    public final TextureRegion flashGlow;
    public final TextureRegion flashIcon;
    public final TextureRegion fleetLevel0Icon;
    public final TextureRegion fleetLevel1Icon;
    public final TextureRegion fleetLevel2Icon;
    public final TextureRegion fleetLevel3Icon;
    public final TextureRegion fleetSettingIcon;
    public final TextureRegion fogRegion;
    public final TextureRegion followColorIcon;
    public final TextureRegion followIcon;
    /**
     * LabelStyle field that loadFonts sets to buttonStyle, so it draws in fontHuge like
     * labelHeading.
     */
    public LabelStyle fontCounter;
    public final TextureRegion forwardIcon;
    public final TextureRegion fourthLaneIcon;
    public final TextureRegion frameLongSide;
    public final TextureRegion frameLongSideShade;
    public final TextureRegion frameShortSide;
    public final TextureRegion frameShortSideShade;
    public final TextureRegion frameTop;
    public final TextureRegion frameTopShade;
    public final TextureRegion freightTrainIcon;
    public final TextureRegion gameplayIcon;
    public final TextureRegion gateBarRegion;
    public final TextureRegion gateBarShadowRegion;
    public final TextureRegion gatePoleRegion;
    public final TextureRegion glowRegion;
    public final TextureRegion greenMarkerRegion;
    public final TextureRegion gridLine;
    public final TextureRegion gridRegion;
    public final TextureRegion gridStyle1Icon;
    public final TextureRegion gridStyle2Icon;
    public final TextureRegion handTexture;
    public final TextureRegion hashOneBarRegion;
    public final TextureRegion hashThreeBarsRegion;
    public final TextureRegion hashTwoBarsRegion;
    public final TextureRegion highArmRegion;
    public final TextureRegion hintRegion;
    public final TextureRegion hoverRegion;
    public final TextureRegion hydrantLevelShadow;
    public final TextureRegion hydrantSide;
    public final TextureRegion hydrantSideShadow;
    public final TextureRegion hydrantTop;
    public final TextureRegion hydrantTopShadow;
    public final TextureRegion iconAdd;
    public final TextureRegion iconBackground;
    public final TextureRegion iconBike;
    public final TextureRegion iconBuild;
    public final TextureRegion iconBus;
    public final TextureRegion iconCheck;
    public final TextureRegion iconCurved;
    public final TextureRegion iconDelete;
    public final TextureRegion iconFilter;
    public final TextureRegion iconLaneType;
    public final TextureRegion iconNode;
    public final TextureRegion iconPassword;
    public final TextureRegion iconPedestrian;
    public final TextureRegion iconRestrictions;
    public final TextureRegion iconSegment;
    public final TextureRegion iconSeparator;
    public final TextureRegion iconService;
    public final TextureRegion iconSettingsClosed;
    public final TextureRegion iconSettingsOpen;
    public final TextureRegion iconStraight;
    public final TextureRegion iconTram;
    public final TextureRegion iconTruck;
    public final TextureRegion iconType;
    public final TextureRegion iconVisible;
    public final TextureRegion iconWireDouble;
    public final TextureRegion iconWireMulti;
    public final TextureRegion iconWireSingle;
    public final TextureRegion indicatorRegion;
    public final TextureRegion infoIcon;
    public LabelStyle labelHeading;
    public LabelStyle labelMedium;
    public LabelStyle labelNormal;
    public final TextureRegion labelRegion;
    public final TextureRegion lampHaloRegion;
    public final TextureRegion lampLightRegion;
    /**
     * Lane edge, line and strip regions come from repeated2.png, packed edge to edge from x 97 to
     * 255.
     */
    public final TextureRegion laneEdge;
    public final TextureRegion laneEdgeStyle2;
    public final TextureRegion laneEdgeStyle3;
    public final TextureRegion laneEdgeStyle4;
    public final TextureRegion laneEdgeStyle5;
    public final TextureRegion laneHighlightRegion;
    public final TextureRegion laneIcon;
    public final TextureRegion laneIconBlink;
    public final TextureRegion laneIconDim;
    public final TextureRegion laneIconDimBlink;
    public final TextureRegion laneLayerIcon;
    public final TextureRegion laneLine;
    public final TextureRegion laneLineSimple;
    public final TextureRegion laneRegion;
    public final TextureRegion laneSignDirected;
    public final TextureRegion laneSignNeutral;
    public final TextureRegion laneSignTexture1;
    public final TextureRegion laneSignTexture2;
    public final TextureRegion laneSignTexture3;
    public final TextureRegion laneSignTexture4;
    public final TextureRegion laneSignTexture5;
    public final TextureRegion laneSignTexture6;
    public final TextureRegion laneSignTexture7;
    public final TextureRegion laneSignTexture8;
    /**
     * largeMinibus is bus1.
     */
    public final RoadPiece largeMinibus;
    public final TextureRegion leftArrow;
    public final TextureRegion leftHandTrafficIcon;
    public final TextureRegion leftIcon;
    public final TextureRegion lightBar;
    /**
     * lightBoxTruck1 to lightBoxTruck3 are boxTruck1, van9 and minivan6.
     */
    public final RoadPiece lightBoxTruck1;
    public final RoadPiece lightBoxTruck2;
    public final RoadPiece lightBoxTruck3;
    public final TextureRegion lightGlow;
    public final TextureRegion lightHousing;
    public final TextureRegion lightHousingTwoSided;
    public final TextureRegion lightRegion;
    public final TextureRegion lightRing;
    public final TextureRegion lightSpread;
    public final TextureRegion lightSpreadTwoSided;
    public final TextureRegion lineRegion;
    public final TextureRegion lineTexture;
    public final TextureRegion lockedPreview;
    public final TextureRegion logicLayerIcon;
    public final TextureRegion logicRegion;
    public final TextureRegion logoRegion;
    public final TextureRegion lowArmRegion;
    public final TextureRegion mapIcon;
    public final TextureRegion mapSettingsIcon;
    public final TextureRegion mapsIcon;
    public final TextureRegion markerRegion;
    public final TextureRegion markingsBroken;
    public final TextureRegion markingsDashed;
    public final TextureRegion markingsDashedSolid;
    public final TextureRegion markingsDouble;
    public final TextureRegion markingsNoPass;
    public final TextureRegion markingsNoPassAlt;
    public final TextureRegion markingsSolid;
    public final TextureRegion markingsSolidDashed;
    public final TextureRegion menuIcon;
    public final TextureRegion mergeEndSign;
    public final TextureRegion mergeIcon;
    public final TextureRegion mergeStartSign;
    public final TextureRegion meterShadow;
    public final TextureRegion mirrorIcon;
    public final TextureRegion musicIcon;
    public final TextureRegion nextMapIcon;
    public final TextureRegion nextPageIcon;
    public final TextureRegion notificationsIcon;
    public final TextureRegion officeRegion;
    public final TextureRegion[] oliveRegion;
    public final TextureRegion oliveShadow;
    public final TextureRegion oneWayRoadRegion;
    public final TextureRegion panelBack4;
    public final TextureRegion panelBack9;
    public final TextureRegion panelTop;
    public final TextureRegion parkLevel0Icon;
    public final TextureRegion parkLevel1Icon;
    public final TextureRegion parkLevel2Icon;
    public final TextureRegion parkLevel3Icon;
    public final TextureRegion parkLevel4Icon;
    public final TextureRegion parkSettingIcon;
    public final TextureRegion parkedVehicleIcon;
    public final TextureRegion parkingLotTexture;
    public final TextureRegion particleTexture;
    public final TextureRegion pedestrianIcon;
    public final TextureRegion pedestrianPathIcon;
    /**
     * Four 16 by 16 frames 17 pixels apart on decorations row 711.
     */
    public final TextureRegion[] pedestrianSprite;
    public final TextureRegion pedestrianWarningIcon;
    public final TextureRegion phaseIconA;
    public final TextureRegion phaseIconB;
    public final TextureRegion[] pineRegion;
    public final TextureRegion pineShadow;
    public final TextureRegion plainRegion;
    public final TextureRegion playAgainIcon;
    public final TextureRegion playIcon;
    public final TextureRegion playRegion;
    public final TextureRegion pointHighlight;
    public final TextureRegion pointerTexture;
    public final TextureRegion poleBack17;
    public final TextureRegion poleBack18;
    public final TextureRegion poleBack19;
    public final TextureRegion poleBack20;
    public final TextureRegion poleBack21;
    public final TextureRegion poleBack29;
    public final TextureRegion poleBack38;
    public final TextureRegion poleBase;
    public final TextureRegion poleFace17;
    public final TextureRegion poleFace18;
    public final TextureRegion poleFace19;
    public final TextureRegion poleFace20;
    public final TextureRegion poleFace21;
    public final TextureRegion poleFace22;
    public final TextureRegion poleFace24;
    public final TextureRegion poleFace25;
    public final TextureRegion poleFace26;
    public final TextureRegion poleFace28;
    public final TextureRegion poleFace29;
    public final TextureRegion poleFace30;
    public final TextureRegion poleFace31;
    public final TextureRegion poleFace32;
    public final TextureRegion poleFace33;
    public final TextureRegion poleFace35;
    public final TextureRegion poleFace36;
    public final TextureRegion poleFace37;
    public final TextureRegion poleFace38;
    public final TextureRegion poleFace39;
    public final TextureRegion poleFace40;
    public final TextureRegion poleFace41;
    public final TextureRegion poleFace42;
    public final TextureRegion poleFace43;
    public final TextureRegion poleFace44;
    public final TextureRegion poleFace45;
    public final TextureRegion poleFace46;
    public final TextureRegion poleFace47;
    public final TextureRegion poleFace48;
    public final TextureRegion poleFace49;
    public final TextureRegion poleFace50;
    public final TextureRegion poleFace51;
    public final TextureRegion poleFace52;
    public final TextureRegion poleFace53;
    public final TextureRegion poleLongSide;
    public final TextureRegion poleLongSideShade;
    public final TextureRegion poleMetal;
    public final TextureRegion poleRegion;
    public final TextureRegion poleShadow17;
    public final TextureRegion poleShadow18;
    public final TextureRegion poleShadow19;
    public final TextureRegion poleShadow20;
    public final TextureRegion poleShadow21;
    public final TextureRegion poleShadow29;
    public final TextureRegion poleShadow38;
    public final TextureRegion poleShadowRegion;
    public final TextureRegion poleShortSide;
    public final TextureRegion poleShortSideShade;
    public final TextureRegion postLevelShadow;
    public final TextureRegion postSide;
    public final TextureRegion postSideShadow;
    public final TextureRegion postTop;
    public final TextureRegion postTopShadow;
    public final TextureRegion pressedRegion;
    public final TextureRegion prevPageIcon;
    public final TextureRegion priorityIcon;
    public final TextureRegion pulseRegion;
    public final TextureRegion pulseRing;
    /**
     * pulseTrailer is trailer1.
     */
    public final RoadPiece pulseTrailer;
    /**
     * randomArrowPatterns is selector.
     */
    public final SpriteSelector randomArrowPatterns;
    public final TextureRegion randomEventsIcon;
    public final TextureRegion rateGameIcon;
    public final TextureRegion recenterIcon;
    public final TextureRegion redIcon;
    public final TextureRegion regionBase;
    public final TextureRegion regionMidSized;
    public final TextureRegion regionMidTall;
    public final TextureRegion regionSmallTall;
    public final TextureRegion removeIcon;
    /**
     * repairVehicle1 and repairVehicle2 are repairA and repairB.
     */
    public final RoadPiece repairVehicle1;
    public final RoadPiece repairVehicle2;
    public final TextureRegion reportBugIcon;
    public final TextureRegion resetIcon;
    public final TextureRegion resourceIcon;
    public final TextureRegion restartIcon;
    public final TextureRegion restrictBackground;
    public final TextureRegion rightArrow;
    public final TextureRegion rightHandTrafficIcon;
    public final TextureRegion rightIcon;
    public final TextureRegion roadLineColor;
    public final TextureRegion saveIcon;
    public final TextureRegion searchButtonStyle;
    public final TextureRegion secondBarIcon;
    public final TextureRegion secondLampIcon;
    public final TextureRegion secondLaneIcon;
    public final TextureRegion selectRegion;
    public final TextureRegion selectorIcon;
    /**
     * sensorChainHead, sensorChainTrailer and sensorVehicle are bus2a, bus2b and tinyVehicle.
     */
    public final RoadPiece sensorChainHead;
    public final RoadPiece sensorChainTrailer;
    public final RoadPiece sensorVehicle;
    public final TextureRegion separator;
    public final TextureRegion settingsIcon;
    public final TextureRegion shadowRegion;
    /**
     * Three 24 by 12 regions 25 pixels apart on decorations row 810.
     */
    public final TextureRegion[] shadowRegions;
    public final TextureRegion shadowTexture;
    /**
     * Six 6-wide side line strips packed edge to edge on repeated2 from x 220 to 255.
     */
    public final TextureRegion sideLineLeftFast;
    public final TextureRegion sideLineLeftSlow;
    public final TextureRegion sideLineRightFast;
    public final TextureRegion sideLineRightSlow;
    public final TextureRegion sideLinesBothFast;
    public final TextureRegion sideLinesBothSlow;
    public final TextureRegion sideLinesNone;
    public final TextureRegion sidePanelBackground;
    public final TextureRegion signSheet;
    public final TextureRegion signTypeIcon;
    public final TextureRegion signalBackground;
    public final TextureRegion signalControllerIcon;
    public final TextureRegion signalGroupIcon;
    public final TextureRegion signalHeadLevelShadow;
    public final TextureRegion signalHeadSide;
    public final TextureRegion signalHeadSideShadow;
    public final TextureRegion signalHeadTop;
    public final TextureRegion signalHeadTopShadow;
    public final TextureRegion signalLamp;
    public final TextureRegion signalMarkRegion;
    public final TextureRegion signalPole;
    public final TextureRegion signalPoleLargeBack;
    public final TextureRegion signalPoleLargeFront;
    public final TextureRegion signalPoleLargeLeft;
    public final TextureRegion signalPoleLargeRight;
    public final TextureRegion signalPoleLargeTop;
    public final TextureRegion signalPoleMediumBack;
    public final TextureRegion signalPoleMediumFront;
    public final TextureRegion signalPoleMediumLeft;
    public final TextureRegion signalPoleMediumRight;
    public final TextureRegion signalPoleMediumTop;
    public final TextureRegion signalPoleSmallBack;
    public final TextureRegion signalPoleSmallFront;
    public final TextureRegion signalPoleSmallLeft;
    public final TextureRegion signalPoleSmallRight;
    public final TextureRegion signalPoleSmallTop;
    public final TextureRegion signalSegment;
    public final TextureRegion signalSegmentLeft;
    public final TextureRegion signalSideLamp;
    public final TextureRegion simulationIcon;
    public final TextureRegion smallBack;
    public final TextureRegion smallFace11;
    public final TextureRegion smallFace12;
    public final TextureRegion smallFace13;
    public final TextureRegion smallFace14;
    public final TextureRegion smallFace15;
    public final TextureRegion smallFace16;
    public final TextureRegion smallTop;
    public final TextureRegion solidFill;
    public final TextureRegion solidRegion;
    public final TextureRegion soundIcon;
    /**
     * Thirty-two 16 by 16 regions 17 pixels apart on decorations row 876.
     */
    public final TextureRegion[] speedSignTextures;
    public final TextureRegion spinnerRegion;
    public final TextureRegion stackedFrontBack;
    public final TextureRegion stackedLeftRight;
    public final TextureRegion stackedTop;
    public final TextureRegion starEmpty;
    public final TextureRegion starFilled;
    public final TextureRegion starFilledIcon;
    public final TextureRegion starIcon;
    public final TextureRegion startLine;
    public final TextureRegion stateIconRegion;
    public final TextureRegion stateMarkerRegion;
    public final TextureRegion stopIcon;
    public final TextureRegion stopMarkerRegion;
    public final TextureRegion straightArrow;
    public final TextureRegion straightIcon;
    public final TextureRegion streetLampLevelShadow;
    public final TextureRegion streetLampSide;
    public final TextureRegion streetLampSideShadow;
    public final TextureRegion streetLampTop;
    public final TextureRegion streetLampTopShadow;
    public final TextureRegion surfaceRegion;
    /**
     * sweeperTruck is beaconVehicle.
     */
    public final RoadPiece sweeperTruck;
    /**
     * tailVariantA and tailVariantB are trailer1 and trailer2, the objects pulseTrailer, button86
     * and button87 also hold.
     */
    public final RoadPiece tailVariantA;
    public final RoadPiece tailVariantB;
    /**
     * taxi3 is the taxi4 object.
     */
    public final RoadPiece taxi3;
    public final TextureRegion textureRouteHeading;
    public final TextureRegion textureRouteLine;
    public final TextureRegion thirdBarIcon;
    public final TextureRegion thirdLampIcon;
    public final TextureRegion thirdLaneIcon;
    public final TextureRegion toggleIcon;
    public final TextureRegion toolbarIcon1;
    public final TextureRegion toolbarIcon2;
    public final TextureRegion toolbarIcon3;
    public final TextureRegion toolbarIcon4;
    public final TextureRegion toolbarIcon5;
    public final TextureRegion toolbarIcon6;
    public final TextureRegion toolbarIcon7;
    public final TextureRegion toolbarIcon8;
    public final TextureRegion toolbarIcon9;
    public final TextureRegion topAllTypesIcon;
    public final TextureRegion topCarTypesIcon;
    public final TextureRegion topNorthTypesIcon;
    /**
     * towTruck is tow1.
     */
    public final RoadPiece towTruck;
    public final TextureRegion towerBottom;
    public final TextureRegion towerGlow;
    public final TextureRegion towerLight;
    public final TextureRegion towerStem;
    public final TextureRegion towerTop;
    public final TextureRegion trackStrip;
    public final TextureRegion trafficDirIcon;
    public final TextureRegion trafficLaneIcon;
    public final TextureRegion trafficLightIcon;
    public final TextureRegion trafficScaleIcon;
    /**
     * trailerTruck1 to trailerTruck3 are tractorA, tractorB and boxTruck1.
     */
    public final RoadPiece trailerTruck1;
    public final RoadPiece trailerTruck2;
    public final RoadPiece trailerTruck3;
    public final TextureRegion trainIcon;
    public final TextureRegion trainTrackIcon;
    public final TextureRegion tramIcon;
    /**
     * tramTracks and trackStrip are 6 and 2 columns of repeated2 at x 192 and 198.
     */
    public final TextureRegion tramTracks;
    public final TextureRegion translucentPixel;
    /**
     * truckCab1 and truckCab2 are van8 and vanC.
     */
    public final RoadPiece truckCab1;
    public final RoadPiece truckCab2;
    public final TextureRegion truckIcon;
    public final TextureRegion twoWayRoadRegion;
    public final TextureRegion updateRegion;
    public final TextureRegion uploadIcon;
    public final TextureRegion visibilityIcon;
    public final TextureRegion visibleIcon;
    public final TextureRegion voteDownActiveRegion;
    public final TextureRegion voteDownRegion;
    public final TextureRegion voteUpActiveRegion;
    public final TextureRegion voteUpRegion;
    public final TextureRegion warningIcon;
    /**
     * water1 and water2 are 64 by 16 cuts of decorations, separate from the water.png regions that
     * scroll moves.
     */
    public final TextureRegion water1;
    public final TextureRegion water2;
    public final TextureRegion welcomeIcon;
    public final TextureRegion whitePixel;
    public final TextureRegion whiteRegion;
    public final TextureRegion windmillBase;
    public final TextureRegion windmillFan;
    public final TextureRegion wire;
    public final TextureRegion wiresMixed;
    public final TextureRegion wiresOff;
    public final TextureRegion wiresOn;
    public final TextureRegion yieldIcon;

    /**
     * Builds everything in one pass: shader status, then the eight sheets in regionBuffer order,
     * each followed by the regions cut from it, then second names, then the newer regions, then
     * fonts. Later steps read fields set by earlier ones (police pieces need sedanE, second names
     * need their targets, loadFonts needs cornerLeft and cornerRight), so any reordering must keep
     * each assignment after what it reads. A missing image file makes new Texture throw and stops
     * construction there.
     */
    private Theme() {

        // Prints whether each shader compiled, since a failed compile only sets isCompiled false.
        System.out.println("BLACK_AND_WHITE_SHADER::" + blackAndWhiteShader.isCompiled());
        System.out.println("TRANSPARENT_FIX_SHADER::" + transparencyFixShader.isCompiled());

        try {
            // Prints each shader's compile log; any exception from getLog is caught and its stack
            // trace printed, so loading carries on.
            System.out.println(":::::::::::BLACK_AND_WHITE_SHADER:::::" + blackAndWhiteShader.getLog());
            System.out.println(":::::::::::TRANSPARENT_FIX_SHADER:::::" + transparencyFixShader.getLog());
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // ShaderProgram.pedantic is static, so this affects every shader program in the process.
        // With it false, setting a uniform or attribute a program does not declare is ignored
        // instead of throwing. The two shaders above are already compiled; the flag governs later
        // uniform and attribute calls.
        ShaderProgram.pedantic = false;

        // Eight slots, one per sheet loaded below, filled in order 0 to 7.
        regionBuffer = new Texture[8];

        // vehiclesSpecial.png
        Texture vehicles = new Texture(Gdx.files.internal("images/vehiclesSpecial.png"));
        // Linear filtering blends neighboring texels when the sprites are drawn scaled or rotated.
        vehicles.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Registered in slot 0 so dispose frees it.
        regionBuffer[0] = vehicles;
        // The one-line createRegion flips each region vertically; createFont loads the fonts
        // flipped as well, so text and these regions share one orientation.
        vehicleIcon1_471 = createRegion(vehicles, 1, 471, 40, 40);
        vehicleIcon42_477 = createRegion(vehicles, 42, 477, 40, 34);
        vehicleIcon83_471 = createRegion(vehicles, 83, 471, 40, 40);
        vehicleIcon124_471 = createRegion(vehicles, 124, 471, 40, 40);

        // y steps of 28: 430, 402, 374.
        vehicleFrames39x27 = new TextureRegion[] {
                createRegion(vehicles, 1, 430, 39, 27),
                createRegion(vehicles, 1, 402, 39, 27),
                createRegion(vehicles, 1, 374, 39, 27) };

        vehicleFrames40x18 = new TextureRegion[] {
                createRegion(vehicles, 69, 364, 40, 18),
                createRegion(vehicles, 110, 364, 40, 18) };

        // createDrawable with flipY true, so each drawable wraps a vertically flipped region,
        // matching createRegion's default.
        vehicleDrawable1_862 = createDrawable( vehicles, 1, 862, 48, 18, false, true );
        vehicleDrawable1_881 = createDrawable( vehicles, 1, 881, 48, 18, false, true );
        vehicleDrawable1_900 = createDrawable( vehicles, 1, 900, 48, 18, false, true );
        vehicleDrawable1_919 = createDrawable( vehicles, 1, 919, 48, 18, false, true );

        vehicleFrames30x30 = new TextureRegion[] {
                createRegion(vehicles, 50, 862, 30, 30),
                createRegion(vehicles, 81, 862, 30, 30),
                createRegion(vehicles, 50, 893, 30, 30) };

        // A 2 by 2 piece at the origin with a null color list; no setLaneImages or
        // setSpriteSelectors call follows.
        blankPiece = new RoadTile(vehicles, 0,0,2,2, 0,0,2,2, 0,0, null, false, false, false, false, false, false, false, 0, false, 0, false, true );
        // An 18 by 4 strip at 3,369; its first flag is true where blankPiece's is false.
        stripPiece = new RoadTile(vehicles, 3,369,18,4, 0,0,18,4, 0,0, null, true, false, false, false, false, false, false, 0, false, 0, false, true );
        // The body rectangle is 44 by 24 at 0,0; the first lane image is the same-size rectangle
        // 50 rows lower at 0,50, and the other two lie at 383,662 and 428,662. Lane images are
        // created with both flips false, so they keep the sheet's orientation.
        compactA = new RoadTile(vehicles, 0,0, 44,24, 3,3, 38,18, 7,8, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); compactA.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 0, 50, 44, 24, false, false),
                createDrawable(vehicles, 383, 662, 44, 24, false, false),
                createDrawable(vehicles, 428, 662, 44, 24, false, false) } );
        // No lane images are set for sedanA, though roadTypesCars refers to it with index 0.
        sedanA = new RoadTile(vehicles, 45,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true);
        // The first lane image again lies 50 rows below the body rectangle, at 101,50.
        vanA = new RoadTile(vehicles, 101,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); vanA.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 101, 50, 55, 24, false, false),
                createDrawable(vehicles, 265, 364, 55, 24, false, false),
                createDrawable(vehicles, 165, 483, 55, 24, false, false) } );
        stationWagonA = new RoadTile(vehicles, 157,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true);
        // Four lane images and a pending image. The pending image comes from new TextureRegion, so
        // it is unflipped like the lane images, and its rectangle at 537,375 is reused by
        // repairA's pending image.
        pickupA = new RoadTile(vehicles, 213,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); pickupA.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 165, 458, 55, 24, false, false),
                createDrawable(vehicles, 213, 50, 55, 24, false, false),
                createDrawable(vehicles, 456, 737, 55, 24, false, false),
                createDrawable(vehicles, 512, 737, 55, 24, false, false) } ); pickupA.setPendingImage( new TextureRegionDrawable( new TextureRegion( vehicles, 537, 375, 55, 24)));
        sedanB = new RoadTile(vehicles, 269,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true);
        // suvA starts its inner rectangle at x 2 instead of 3 and its five lane images are 57 wide
        // against a 55-wide body; roadTypesCars uses indices 0 to 4 for it, one per image.
        suvA = new RoadTile(vehicles, 325,0, 55,24, 2,3, 52,18, 13,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); suvA.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 325, 50, 57, 24, false, false),
                createDrawable(vehicles, 98, 408, 57, 24, false, false),
                createDrawable(vehicles, 98, 433, 57, 24, false, false),
                createDrawable(vehicles, 262, 450, 57, 24, false, false),
                createDrawable(vehicles, 62, 974, 57, 24, false, false)} );
        // roadTypesCars reaches sedanC with 0 (sedan03), 1 (compact10) and 2 (sport08), one per
        // lane image.
        sedanC = new RoadTile(vehicles, 383,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); sedanC.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 383, 50, 55, 24, false, false),
                createDrawable(vehicles, 456, 712, 55, 24, false, false),
                createDrawable(vehicles, 120, 974, 55, 24, false, false)} );
        // stationWagonB's first lane image is at 153,383 and its 439,50 rectangle comes second;
        // police5 takes this piece as its first argument.
        stationWagonB = new RoadTile(vehicles, 439,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); stationWagonB.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 153, 383, 55, 24, false, false),
                createDrawable(vehicles, 439, 50, 55, 24, false, false),
                createDrawable(vehicles, 206, 408, 55, 24, false, false),
                createDrawable(vehicles, 512, 712, 55, 24, false, false)} );
        sedanD = new RoadTile(vehicles, 495,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); sedanD.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 495, 50, 55, 24, false, false),
                createDrawable(vehicles, 262, 425, 55, 24, false, false),
                createDrawable(vehicles, 508, 687, 55, 24, false, false) } );
        // compactB is 49 by 24; roadTypesCars uses it three times with indices 0, 1 and 2.
        compactB = new RoadTile(vehicles, 551,0, 49,24, 3,3, 43,18, 9,7, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); compactB.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 551, 50, 49, 24, false, false),
                createDrawable(vehicles, 156, 408, 49, 24, false, false),
                createDrawable(vehicles, 156, 433, 49, 24, false, false) } );
        stationWagonC = new RoadTile(vehicles, 601,0, 56,24, 3,3, 50,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); stationWagonC.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 601, 50, 56, 24, false, false),
                createDrawable(vehicles, 41, 408, 56, 24, false, false),
                createDrawable(vehicles, 41, 433, 56, 24, false, false) } );
        // Four lane images; stationwagon14 uses index 3, the fourth.
        minivanA = new RoadTile(vehicles, 658,0, 55,24, 3,3, 49,18, 12,7, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); minivanA.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 658, 50, 55, 24, false, false),
                createDrawable(vehicles, 41, 383, 55, 24, false, false),
                createDrawable(vehicles, 97, 383, 55, 24, false, false),
                createDrawable(vehicles, 57, 999, 55, 24, false, false)
                 } );
        // sedanE is the first argument of police1 to police4, and taxi4 reuses its rectangle at
        // 714,0.
        sedanE = new RoadTile(vehicles, 714,0, 55,24, 3,3, 49,18, 13,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); sedanE.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 714, 50, 55, 24, false, false),
                createDrawable(vehicles, 473, 662, 55, 24, false, false),
                createDrawable(vehicles, 529, 662, 55, 24, false, false)
                } );
        // sportA has no lane images.
        sportA = new RoadTile(vehicles, 770,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true);
        // Two lane images, at 882,50 and 206,433.
        sportB = new RoadTile(vehicles, 882,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); sportB.setLaneImages(new TextureRegionDrawable[]{
                createDrawable(vehicles, 882, 50, 55, 24, false, false),
                createDrawable(vehicles, 206, 433, 55, 24, false, false)
                } );
        // The trailing comma after the second drawable is legal Java and adds no element, so
        // minivanB has two lane images; taxi2 repeats both rectangles as new drawables.
        minivanB = new RoadTile(vehicles, 938,0, 55,24, 3,3, 49,18, 12,7, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); minivanB.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 938, 50, 55, 24, false, false),
                createDrawable(vehicles, 209, 383, 55, 24, false, false),
                } );
        // compactC is 40 by 23, and its lane images match that size.
        compactC = new RoadTile(vehicles, 1,512, 40,23, 3,3, 34,17, 7,8, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); compactC.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 1, 560, 40,23, false, false),
                createDrawable(vehicles, 265, 389, 40,23, false, false)
                } );
        // Four lane images and a pending image at 593,375 built without flipping.
        pickupB = new RoadTile(vehicles, 42,512, 60,24, 3,2, 54,20, 13,8, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); pickupB.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 42,562, 60,24, false, false),
                createDrawable(vehicles, 485, 337, 60,24, false, false),
                createDrawable(vehicles, 1, 938, 60,24, false, false),
                createDrawable(vehicles, 1, 963, 60,24, false, false)
                } ); pickupB.setPendingImage( new TextureRegionDrawable(new TextureRegion(vehicles, 593, 375, 60,24)));
        vanB = new RoadTile(vehicles, 103,512, 51,24, 3,3, 45,18, 9,7, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); vanB.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 103,562, 51,24, false, false),
                createDrawable(vehicles, 485, 362, 51,24, false, false),
                createDrawable(vehicles, 484, 387, 51,24, false, false)
                } );
        // suvB passes 4 where most cars above pass 3.
        suvB = new RoadTile(vehicles, 155,512, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 4, false, 2, false, true); suvB.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 155,562, 55,24, false, false),
                createDrawable(vehicles, 1, 988, 55,24, false, false),
                createDrawable(vehicles, 62, 924, 55,24, false, false),
                createDrawable(vehicles, 62, 949, 55,24, false, false)
                } );
        sportC = new RoadTile(vehicles, 211,512, 50,24, 3,3, 44,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); sportC.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 211,562, 50,24, false, false),
                createDrawable(vehicles, 112, 862, 50,24, false, false),
                createDrawable(vehicles, 113, 999, 50,24, false, false)
                } );
        minivanC = new RoadTile(vehicles, 149,687, 49,24, 3,3, 43,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); minivanC.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 149,737, 49,24, false, false),
                createDrawable(vehicles, 642, 425, 49,24, false, false)
                } );
        // sedanF is 51 by 24 with a 43-wide inner rectangle; four lane images, reached by indices
        // 0 to 3 in roadTypesCars.
        sedanF = new RoadTile(vehicles, 199,687, 51,24, 3,3, 43,18, 10,8, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); sedanF.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 199,737, 51,24, false, false),
                createDrawable(vehicles, 485, 487, 51,24, false, false),
                createDrawable(vehicles, 537, 487, 51,24, false, false),
                createDrawable(vehicles, 456, 687, 51,24, false, false)
                } );
        // sportD and compactD get no lane images; roadTypesCars refers to both with -1.
        sportD = new RoadTile(vehicles, 251,687, 51,24, 3,3, 45,18, 9,8, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true);
        compactD = new RoadTile(vehicles, 303,687, 36,23, 3,3, 30,17, 5,5, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true);
        stationWagonD = new RoadTile(vehicles, 340,687, 55,24, 3,3, 49,18, 12,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); stationWagonD.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 340,737, 55,24, false, false),
                createDrawable(vehicles, 692, 425, 55,24, false, false)
                } );
        // stationWagonE is 59 by 24, the widest of these cars.
        stationWagonE = new RoadTile(vehicles, 396,687, 59,24, 3,3, 53,18, 12,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); stationWagonE.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 396,737, 59,24, false, false),
                createDrawable(vehicles, 323, 662, 59,24, false, false),
                createDrawable(vehicles, 530, 452, 59,24, false, false)
                } );
        // SERVICE_COLORS instead of CAR_COLORS. One ActorGroup.Builder is the only
        // SignalActor.Factory, holding a NumberDisplay, a DualPulseLight and two DualBlinkers,
        // each pairing RED with BLUE.
        police1 = new OverrideRoadPiece(sedanE, vehicles, 551,587, 55,24, 3,3, 49,18, 10,9, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); police1.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new NumberDisplay.Factory(6, ColorUtils.fromBytes(65, 65, 65, 255)),
                        new DualPulseLight.Factory(32f, -16.5f, -3.5f, .6f, PulseLight.RED, PulseLight.BLUE, 0f),
                        new DualBlinker.Factory( 14f, -38.5f, -3f, 0.3f, PulseLight.RED, PulseLight.BLUE, 1f ),
                        new DualBlinker.Factory( 14f, -3.5f, -4.5f, 0.3f, PulseLight.RED, PulseLight.BLUE, 0f )
                ) } );
        // police4 uses BLUE twice in both light factories and has one DualBlinker instead of two.
        police4 = new OverrideRoadPiece(sedanE, vehicles, 495,512, 55,24, 3,3, 49,18, 10,9, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); police4.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new NumberDisplay.Factory(6, ColorUtils.fromBytes(65, 65, 65, 255)),
                        new DualPulseLight.Factory(32f, -16.5f, -3.5f, .6f, PulseLight.BLUE, PulseLight.BLUE, 0f),
                        new DualBlinker.Factory( 14f, -3.5f, -4.5f, 0.3f, PulseLight.BLUE, PulseLight.BLUE, 0f )
                ) } );
        // One DualBlinker, at -28.5, -10, pairing RED with BLUE.
        police3 = new OverrideRoadPiece(sedanE, vehicles, 551,512, 55,24, 3,3, 49,18, 10,9, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); police3.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new NumberDisplay.Factory(6, ColorUtils.fromBytes(65, 65, 65, 255)),
                        new DualPulseLight.Factory(32f, -16.5f, -3.5f, .6f, PulseLight.RED, PulseLight.BLUE, 0f),
                        new DualBlinker.Factory( 14f, -28.5f, -10f, 0.3f, PulseLight.RED, PulseLight.BLUE, 1f )
                ) } );
        // No blinker: only the number display and a blue pulse light.
        police2 = new OverrideRoadPiece(sedanE, vehicles, 495,587, 55,24, 3,3, 49,18, 10,9, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); police2.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new NumberDisplay.Factory(6, ColorUtils.fromBytes(65, 65, 65, 255)),
                        new DualPulseLight.Factory(32f, -16.5f, -3.5f, .6f, PulseLight.BLUE, PulseLight.BLUE, 0f)
                ) } );
        // Built on stationWagonB; its NumberDisplay gets -3 and a different color from the
        // sedanE-based police pieces.
        police5 = new OverrideRoadPiece(stationWagonB, vehicles, 323,512, 55,24, 3,3, 49,18, 10,9, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); police5.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new NumberDisplay.Factory(-3, ColorUtils.fromBytes(12, 109, 206, 255)),
                        new DualPulseLight.Factory(32f, -9.5f, -3.5f, .6f, PulseLight.BLUE, PulseLight.BLUE, 0f),
                        new DualBlinker.Factory( 14f, -39f, -7f, 0.3f, PulseLight.BLUE, PulseLight.BLUE, 1f)
                ) } );
        // Wraps police1 only.
        policeMap = new RoadPieceWrapper(police1);

        // Same rectangle and sizes as van8, with SERVICE_COLORS where van8 uses the two-array
        // overload.
        ambulanceBase = new RoadTile(vehicles, 427,337, 57,24, 3,2, 51,20, 12,8, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true);
        // The ambulances keep ambulanceBase's sizes and differ in rectangle and lights; ambulance2
        // is the only one whose factories use RED.
        ambulance2 = new OverrideRoadPiece(ambulanceBase, vehicles, 437,587, 57,24, 3,2, 51,20, 12,8, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); ambulance2.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new DualPulseLight.Factory(32f, -21.5f, -3.5f, .6f, PulseLight.RED, PulseLight.RED, 0f),
                        new DualBlinker.Factory( 14f, -38.5f, -3f, 0.3f, PulseLight.RED, PulseLight.RED, 1f ),
                        new DualBlinker.Factory( 14f, 11.5f, -6f, 0.3f, PulseLight.RED, PulseLight.RED, 0f )
                ) } );
        ambulance3 = new OverrideRoadPiece(ambulanceBase, vehicles, 379,512, 57,24, 3,2, 51,20, 12,8, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); ambulance3.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new DualPulseLight.Factory(32f, -19.5f, -3.5f, .6f, PulseLight.BLUE, PulseLight.BLUE, 0f),
                        new DualBlinker.Factory( 14f, -38.5f, -3f, 0.3f, PulseLight.BLUE, PulseLight.BLUE, 1f )
                ) } );
        ambulance4 = new OverrideRoadPiece(ambulanceBase, vehicles, 379,587, 57,24, 3,2, 51,20, 12,8, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); ambulance4.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new DualPulseLight.Factory(32f, -19.5f, -3.5f, .6f, PulseLight.BLUE, PulseLight.BLUE, 0f),
                        new DualBlinker.Factory( 14f, -38.5f, -3f, 0.3f, PulseLight.BLUE, PulseLight.BLUE, 1f )
                ) } );
        // ambulance1 has two DualPulseLight factories, at -19.5 and 8.5, the second with .45 where
        // the others use .6.
        ambulance1 = new OverrideRoadPiece(ambulanceBase, vehicles, 437,512, 57,24, 3,2, 51,20, 12,8, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); ambulance1.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new DualPulseLight.Factory(32f, -19.5f, -3.5f, .6f, PulseLight.BLUE, PulseLight.BLUE, 0f),
                        new DualPulseLight.Factory(32f, 8.5f, -3.5f, .45f, PulseLight.BLUE, PulseLight.BLUE, 0f),
                        new DualBlinker.Factory( 14f, -38.5f, -3f, 0.3f, PulseLight.BLUE, PulseLight.BLUE, 1f )
                ) } );
        // Wraps ambulanceBase, not one of the numbered ambulances.
        ambulanceMap = new RoadPieceWrapper(ambulanceBase);

        // 74 by 26 and passing 4 where the cars pass 3; its NumberDisplay gets 35.
        fireEngine1 = new RoadTile(vehicles, 874,742, 74,26, 3,3, 68,20, 17,8, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 4, false, 2, false, true); fireEngine1.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new NumberDisplay.Factory(35, ColorUtils.fromBytes(227, 42, 42, 255)),
                        new DualPulseLight.Factory(32f, -46.5f, -5.5f, .6f, PulseLight.BLUE, PulseLight.BLUE, 0f),
                        new DualBlinker.Factory( 14f, 16.5f, -8f, 0.3f, PulseLight.BLUE, PulseLight.BLUE, 0f )
                )} );
        // fireEngine3, fireEngine2 and fireEngine4 sit at x 949, 81 rows apart: y 742, 823 and
        // 904.
        fireEngine3 = new OverrideRoadPiece(fireEngine1, vehicles, 949,742, 74,26, 3,3, 68,20, 17,8, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 4, false, 2, false, true); fireEngine3.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new DualPulseLight.Factory(32f, -46.5f, -5.5f, .6f, PulseLight.BLUE, PulseLight.BLUE, 0f),
                        new DualBlinker.Factory( 14f, 16.5f, -8f, 0.3f, PulseLight.BLUE, PulseLight.BLUE, 1f )
                )} );
        fireEngine2 = new OverrideRoadPiece(fireEngine1, vehicles, 949,823, 74,26, 3,3, 68,20, 17,8, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 4, false, 2, false, true); fireEngine2.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new DualPulseLight.Factory(32f, -46.5f, -5.5f, .6f, PulseLight.RED, PulseLight.RED, 0f),
                        new DualBlinker.Factory( 14f, 16.5f, -8f, 0.3f, PulseLight.RED, PulseLight.RED, 1f )
                )} );
        fireEngine4 = new OverrideRoadPiece(fireEngine1, vehicles, 949,904, 74,26, 3,3, 68,20, 17,8, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 4, false, 2, false, true); fireEngine4.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new DualPulseLight.Factory(32f, -46.5f, -5.5f, .6f, PulseLight.RED, PulseLight.RED, 0f),
                        new DualBlinker.Factory( 14f, 16.5f, -8f, 0.3f, PulseLight.RED, PulseLight.RED, 1f )
                )} );
        // Wraps fireEngine2.
        fireEngineMap = new RoadPieceWrapper(fireEngine2);

        // Same rectangle and sizes as sedanA but TAXI_COLORS and a LightSwitch factory given 13.
        taxi1 = new RoadTile(vehicles, 45,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.TAXI_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); taxi1.setSpriteSelectors(new SignalActor.Factory[] { new LightSwitch.Factory(13) });
        // Shares minivanB's rectangle and both lane image rectangles, built here as new drawables;
        // LightSwitch gets 7.
        taxi2 = new RoadTile(vehicles, 938,0, 55,24, 3,3, 49,18, 12,7, ColorUtils.TAXI_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); taxi2.setSpriteSelectors(new SignalActor.Factory[] { new LightSwitch.Factory(7) }); taxi2.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 938, 50, 55, 24, false, false),
                createDrawable(vehicles, 209, 383, 55, 24, false, false)
        } );
        // Shares sedanE's rectangle, with LightSwitch given 10.
        taxi4 = new RoadTile(vehicles, 714,0, 55,24, 3,3, 49,18, 13,9, ColorUtils.TAXI_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); taxi4.setSpriteSelectors(new SignalActor.Factory[] { new LightSwitch.Factory(10) });

        // Three lane images, the first at 0,229, 54 rows below the 0,175 body.
        tractorA = new RoadTile(vehicles, 0,175, 44,26, 3,3, 38,20, 5,8, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 4, false, 2, false, true); tractorA.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 0, 229, 44,26, false, false),
                createDrawable(vehicles, 485, 412, 44,26, false, false),
                createDrawable(vehicles, 485, 439, 44,26, false, false) } );
                // The pending image, 44 by 26 at 537,400, built unflipped.
                tractorA.setPendingImage( new TextureRegionDrawable(new TextureRegion(vehicles, 537, 400, 44,26)));
        // tractorB's pending image at 968,985 follows as its own statement.
        tractorB = new RoadTile( vehicles, 818,742, 55,26, 2,3, 51,20, 11,10, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 4, false, 2, false, true); tractorB.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 818,796, 55,26, false, false),
                createDrawable(vehicles, 323, 635, 55,26, false, false),
                createDrawable(vehicles, 323, 608, 55,26, false, false) } );
                tractorB.setPendingImage( new TextureRegionDrawable(new TextureRegion(vehicles, 968, 985, 55,26)));

        // Anonymous subclass fixing getLayerBelow at 1, whatever RoadTile would return.
        box1Trailer = new RoadTile(vehicles, 45,175, 96,26, 2,3, 92,20, 25,8, ColorUtils.CARGO_COLORS, true, true, true, true, true, true, true, 4, true, 0, false, true ){
            @Override
            public int getLayerBelow(){ return 1; }
        };
        // No override, unlike the other trailers here, so RoadTile's own getLayerBelow applies.
        transporterTrailer = new RoadTile(vehicles, 472,175, 96,26, 3,3, 92,20, 24,8, ColorUtils.SERVICE_COLORS, true, true, false, true, true, true, true, 4, true, 0, false, true );
        containerTrailer = new RoadTile(vehicles, 873,175, 81,26, 3,3, 77,20, 24,8, ColorUtils.CARGO_COLORS, true, true, true, true, true, true, true, 3, true, 0, false, true ){
                    @Override
                    public int getLayerBelow(){ return 1; }
                };
        // box2TrailerAlt and box2Trailer share the 64 by 26 rectangle at 955,175. The Alt piece
        // passes true where box2Trailer passes false and overrides hasSprites to return false.
        box2TrailerAlt = new RoadTile(vehicles, 955,175, 64,26, 3,3, 60,20, 22,8, ColorUtils.CARGO_COLORS, true, true, true, true, true, true, true, 4, true, 0, false, true ){
                    @Override
                    public boolean hasSprites() {
                        return false;
                    }
                    @Override
                    public int getLayerBelow(){ return 1; }
                };
        box2Trailer = new RoadTile(vehicles, 955,175, 64,26, 3,3, 60,20, 22,8, ColorUtils.CARGO_COLORS, true, true, true, true, true, true, true, 4, false, 0, false, true ){
                        @Override
                        public int getLayerBelow(){ return 1; }
                    };
        // tankerTrailer and tankerTrailerAlt take identical arguments; only the Alt one overrides
        // hasSprites.
        tankerTrailer = new RoadTile(vehicles, 763,391, 100,26, 3,3, 94,20, 32,8, ColorUtils.CARGO_COLORS, true, false, true, true, true, true, true, 4, false, 0, false, true ) {
            @Override
            public int getLayerBelow(){ return 1; }
        };
        tankerTrailerAlt = new RoadTile(vehicles, 763,391, 100,26, 3,3, 94,20, 32,8, ColorUtils.CARGO_COLORS, true, false, true, true, true, true, true, 4, false, 0, false, true ) {
            @Override
            public boolean hasSprites() { return false; }
            @Override
            public int getLayerBelow(){ return 1; }
        };

        // flatbedTrailer fixes getLayer at 2 and getLayerBelow at 1, the only piece here
        // overriding both.
        flatbedTrailer = new RoadTile(vehicles, 614,639, 95,22, 2,1, 92,20, 32,8, ColorUtils.SERVICE_COLORS, true, true, false, true, true, true, true, 4, false, 0, false, true ) {
            @Override
            public int getLayer(){ return 2; }
            @Override
            public int getLayerBelow(){ return 1; }
        };
        // This RoadTile overload takes CARGO_COLORS and CAR_COLORS and a trailing int, here 45.
        boxTruck1 = new RoadTile(vehicles, 800,175, 72,26, 3,3, 66,20, 17,8, ColorUtils.CARGO_COLORS, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 4, true, 2, false, true, 45);
        oilTruck1 = new RoadTile(vehicles, 876,553, 73,26, 4,3, 66,20, 21,6, ColorUtils.CARGO_COLORS, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 4, true, 2, false, true, 48);
        boxTruck2 = new RoadTile(vehicles, 344,310, 82,26, 3,3, 76,20, 12,8, ColorUtils.CARGO_COLORS, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 4, true, 2, false, true, 63);
        // Same rectangle as ambulanceBase, 57 by 24 at 427,337, with TRAILER_COLORS and
        // CAR_COLORS.
        van8 = new RoadTile(vehicles, 427,337, 57,24, 3,2, 51,20, 12,8, ColorUtils.TRAILER_COLORS, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, true, 2, false, true, 33);
        van9 = new RoadTile(vehicles, 1,687, 55,24, 3,3, 49,18, 10,7, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, true, 2, false, true );
        // vanC is 61 by 24; its lane images are set in the next statement.
        vanC = new RoadTile(vehicles, 900,364, 61,24, 3,3, 55,18, 14,7, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, true, 2, false, true );
        vanC.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 900,414, 61,24, false, false),
                createDrawable(vehicles, 776,364, 61,24, false, false),
                createDrawable(vehicles, 838,364, 61,24, false, false)
        } );
        // minivan6 is 61 by 24 like vanC and has no lane images.
        minivan6 = new RoadTile(vehicles, 962,364, 61,24, 3,3, 55,18, 14,7, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, true, 2, false, true );
        // smallCargo passes 0 where most pieces pass 3 or 4, and false for all six flags after the
        // first.
        smallCargo = new RoadTile(vehicles, 321,364, 22,26, 1,3, 20,20, 5,1, ColorUtils.CARGO_COLORS, true, false, false, false, false, false, false, 0, false, 0, false, true );
        // bus1 is 96 by 26 with BUS_COLORS; largeMinibus is the same object.
        bus1 = new RoadTile(vehicles, 142,175, 96,26, 2,3, 92,20, 25,18, ColorUtils.BUS_COLORS, true, true, true, true, true, true, true, 4, true, 2, false, true);
        bus2a = new RoadTile(vehicles, 676,450, 86,26, 4,3, 80,20, 0,18, ColorUtils.BUS_COLORS, true, true, true, true, true, true, true, 4, true, 2, false, true);
        // bus2b overrides hasSprites to return false.
        bus2b = new RoadTile(vehicles, 608,450, 67,26, 3,3, 60,20, 21,0, ColorUtils.BUS_COLORS, true, true, true, true, true, true, true, 4, true, 2, false, true ) {
            @Override
            public boolean hasSprites() { return false;  }
        };
        // tram1a passes 2 where tram1aAlt, sharing its rectangle, passes 0.
        tram1a = new RoadTile(vehicles, 239,175, 104,26, 1,3, 102,20, 20,20, ColorUtils.TRAM_COLORS, true, true, true, true, true, true, true, 4, false, 2, false, true);
        tram1aAlt  = new RoadTile(vehicles, 239,175, 104,26, 1,3, 102,20, 20,20, ColorUtils.TRAM_COLORS, true, true, true, true, true, true, true, 4, false, 0, false, true ) {
            @Override
            public boolean hasSprites() { return false;  }
        };
        // tram2a and tram2e use the RoadTile overload that takes eight ints after the colors in
        // place of seven booleans and an int.
        tram2a = new RoadTile(vehicles, 435,175, 36,26, 1,3, 33,20, 1,6, ColorUtils.TRAM_COLORS, 0,1,2,3, -1,-1,5,4, false, 2, false, true);
        tram2b  = new RoadTile(vehicles, 383,175, 51,26, 1,3, 49,20, 1,1, ColorUtils.TRAM_COLORS, true, true, true, true, true, false, false, 4, false, 0, false, true ) {
            @Override
            public boolean hasSprites() { return false;  }
        };
        tram2c  = new RoadTile(vehicles, 344,175, 38,26, 1,3, 36,20, 1,1, ColorUtils.TRAM_COLORS, true, true, true, true, true, false, false, 4, false, 0, false, true ) {
            @Override
            public boolean hasSprites() { return false;  }
        };

        // tram2d is the tram2b object, so roadTypesCars ids 110 and 112, and button70 and
        // button72, all reach one piece.
        tram2d = tram2b;
        tram2e  = new RoadTile(vehicles, 435,175, 36,26, 1,3, 33,20, 6,1, ColorUtils.TRAM_COLORS, 0,1,2,3, -1,4,-1,4, false, 0, true, true ) {
            @Override
            public boolean hasSprites() { return false;  }
        };
        // train1a uses the eight-int overload; train1b, train1aAlt and the train2 pieces do too.
        train1a = new RoadTile(vehicles, 686,175, 113,26, 1,3, 109,20, 2,20, ColorUtils.TRAIN_COLORS, 0,1,2,3, -1,-1,-1,4, false, 2, false, true ) ;
        train1b  = new RoadTile(vehicles, 569,175, 113,26, 1,3, 114,20, 2,2, ColorUtils.TRAIN_COLORS, 0,1,2,3, -1,-1,-1,4, false, 0, false, true ) {
                    @Override
                    public boolean hasSprites() { return false;  }
        };
        train1aAlt  = new RoadTile(vehicles, 686,175, 113,26, 1,3, 109,20, 20,2, ColorUtils.TRAIN_COLORS, 0,1,2,3, -1,-1,-1,4, false, 0, true, true ) {
            @Override
            public boolean hasSprites() { return false;  }
        };
        // getLayerBelow is tied to getLayer: if getLayer returns 4 this gives 2. setFlags then
        // runs on the built piece.
        train2a  = new RoadTile(vehicles, 569,283, 104,22, 1,1, 102,20, 2,20, ColorUtils.CARGO_COLORS, 0,1,2,3, -1,-1,-1,3, false, 2, false, true ) {
            @Override
            public int getLayerBelow(){ return getLayer() - 2; }
        }; train2a.setFlags( true, true, false );
        train2b  = new RoadTile(vehicles, 674,283, 97,22, 1,1, 95,20, 2,2, ColorUtils.CARGO_COLORS, 0,1,2,3, -1,-1,-1,3, false, 0, false, true )  {
            @Override
            public int getLayerBelow(){ return getLayer() - 2; }
        }; train2b.setFlags( true, true, false );
        // train2c's first int list is 0,1,-1,2 where train2a and train2b pass 0,1,2,3.
        train2c  = new RoadTile(vehicles, 710,639, 97,22, 1,1, 95,20, 2,2, ColorUtils.CARGO_COLORS, 0,1,-1,2, -1,-1,-1,3, false, 0, false, true )  {
            @Override
            public int getLayerBelow(){ return getLayer() - 2; }
        }; train2c.setFlags( true, true, false );

        // pickupA's body rectangle and pending image rectangle with SERVICE_COLORS.
        repairA = new RoadTile(vehicles, 213,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); repairA.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 638, 400, 55, 24, false, false),
                createDrawable(vehicles, 694, 400, 55, 24, false, false),
                createDrawable(vehicles, 530, 427, 55, 24, false, false)
        } ); repairA.setPendingImage( new TextureRegionDrawable(new TextureRegion(vehicles, 537, 375, 55, 24)));
        // A single orange DualPulseLight factory.
        repairA.setSpriteSelectors( new SignalActor.Factory[] { new DualPulseLight.Factory( 32f, -17.5f, -3.5f, .6f, PulseLight.ORANGE, PulseLight.ORANGE, 0f  ) });

        // vanA's body rectangle with SERVICE_COLORS and a single orange pulse light.
        repairB = new RoadTile(vehicles, 101,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); repairB.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 582, 400, 55, 24, false, false),
                createDrawable(vehicles, 654, 375, 55, 24, false, false),
                createDrawable(vehicles, 586, 425, 55, 24, false, false)
        } );  repairB.setSpriteSelectors( new SignalActor.Factory[] { new DualPulseLight.Factory( 32f, -19.5f, -3.5f, .6f, PulseLight.ORANGE, PulseLight.ORANGE, 0f  ) });
        // tow1, roadwork1 and beaconVehicle each get one orange DualPulseLight factory at a
        // different offset.
        tow1 = new RoadTile(vehicles, 262,512, 60,24, 3,2, 52,20, 4,8, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); tow1.setSpriteSelectors( new SignalActor.Factory[] { new DualPulseLight.Factory( 32f, -32.5f, -3.5f, .6f, PulseLight.ORANGE, PulseLight.ORANGE, 0f  ) });
        roadwork1 = new RoadTile(vehicles, 950,553, 73,26, 3,3, 67,20, 22,6, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); roadwork1.setSpriteSelectors( new SignalActor.Factory[] { new DualPulseLight.Factory( 32f, -27.5f, -3.5f, .6f, PulseLight.ORANGE, PulseLight.ORANGE, 0f  ) });
        beaconVehicle = new RoadTile(vehicles, 808,553, 67,26, 3,3, 63,20, 20,17, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); beaconVehicle.setSpriteSelectors( new SignalActor.Factory[] { new DualPulseLight.Factory( 32f, -30.5f, -3.5f, .6f, PulseLight.ORANGE, PulseLight.ORANGE, 0f  ) });

      // 19 by 20 with a last offset of -10.
      tinyVehicle = new RoadTile(vehicles, 788,553, 19,20, 1,1, 17,18, 1,-10, ColorUtils.SERVICE_COLORS, true, true, false, false, false, false, false, 3, false, 2, false, true );
      guiIconSmall = createRegion(vehicles, 799,595,8,8);

      // trailer1 and trailer2 share sizes and TRAILER_COLORS; trailer2 passes false in the third
      // flag and has a pending image at 103,837.
      trailer1 = new RoadTile(vehicles, 57,687, 45,24, 3,3, 34,18, 16,-7, ColorUtils.TRAILER_COLORS, true, true, true, true, true, true, true, 3, true, 0, false, true );
      trailer2 = new RoadTile(vehicles, 103,687, 45,24, 3,3, 34,18, 16,-7, ColorUtils.TRAILER_COLORS, true, true, false, true, true, true, true, 3, true, 0, false, true );trailer2.setPendingImage( createDrawable(vehicles, 103,837, 45,24, false, false));

      // Three lane images and a Car.Factory in place of light factories.
      sailboat = new RoadTile(vehicles, 724,708, 83,30, 0,0, 83,30, 0,0, ColorUtils.SERVICE_COLORS, false, true, true, true, false, false, false, 3, false, 0, false, true ); sailboat.setLaneImages( new TextureRegionDrawable[] {
          createDrawable(vehicles, 724,739, 83,30, false, false),
          createDrawable(vehicles, 734,801, 83,30, false, false),
          createDrawable(vehicles, 734,832, 83,30, false, false)
      } );
      sailboat.setSpriteSelectors( new SignalActor.Factory[] { new Car.Factory() });

      // One blue DualPulseLight; roadTypesSails lists it twice, with false and true.
      policeBoat = new RoadTile(vehicles, 876,931, 72,24, 0,0, 72,24, 0,0, ColorUtils.SERVICE_COLORS, false, true, true, true, false, false, false, 3, false, 0, false, true ); policeBoat.setSpriteSelectors( new SignalActor.Factory[] { new DualPulseLight.Factory( 32f, -39.5f, -3.5f, .6f, PulseLight.BLUE, PulseLight.BLUE, 0f  ) } );

    	// Every name here ending in b carries true as the last argument and every other name
    	// false.
    	roadTypesCars = new RoadType[] {
                new RoadType( 1, "compact01", compactA, 0, false),
                new RoadType( 11, "compact02", compactB, 0, false),
                new RoadType( 25, "compact03", compactB, 1, false),
                new RoadType( 26, "compact04", compactB, 2, false),
                new RoadType( 33, "compact05", compactC, 0, false),
                new RoadType( 34, "compact06", compactC, 1, false),
                new RoadType( 91, "compact07", compactD, -1, false),
                new RoadType( 120, "compact08", compactA, 1, false),
                new RoadType( 121, "compact09", compactA, 2, false),
                new RoadType( 126, "compact10", sedanC, 1, false),

                new RoadType( 2, "sedan01", sedanA, 0, false),
                new RoadType( 6, "sedan02", sedanB, 0, false),
                new RoadType( 8, "sedan03", sedanC, 0, false),
                new RoadType( 10, "sedan04", sedanD, 0, false),
                new RoadType( 14, "sedan05", sedanE, 0, false),
                new RoadType( 40, "sedan06", sedanD, 1, false),
                new RoadType( 86, "sedan07", sedanF, 0, false),
                new RoadType( 87, "sedan08", sedanF, 1, false),
                new RoadType( 88, "sedan09", sedanF, 2, false),
                new RoadType( 122, "sedan10", sedanE, 1, false),
                new RoadType( 123, "sedan11", sedanE, 2, false),
                new RoadType( 124, "sedan12", sedanF, 3, false),
                new RoadType( 125, "sedan13", sedanD, 2, false),

                new RoadType( 23, "stationwagon01", stationWagonB, 1, false),
                new RoadType( 24, "stationwagon02", stationWagonB, 2, false),
                new RoadType( 27, "stationwagon03", stationWagonC, 1, false),
                new RoadType( 28, "stationwagon04", stationWagonC, 2, false),
                new RoadType( 4, "stationwagon05", stationWagonA, 0, false),
                new RoadType( 9, "stationwagon06", stationWagonB, 0, false),
                new RoadType( 12, "stationwagon07", stationWagonC, 0, false),
                new RoadType( 92, "stationwagon08", stationWagonD, 0, false),
                new RoadType( 93, "stationwagon09", stationWagonD, 1, false),
                new RoadType( 94, "stationwagon10", stationWagonE, 0, false),
                new RoadType( 95, "stationwagon11", stationWagonE, 1, false),
                new RoadType( 96, "stationwagon12", stationWagonE, 2, false),
                new RoadType( 127, "stationwagon13", stationWagonB, 3, false),
                new RoadType( 136, "stationwagon14", minivanA, 3, false),

                new RoadType( 22, "pickup01", pickupA, 1, false),
                new RoadType( 5, "pickup02", pickupA, 0, false),
                new RoadType( 35, "pickup03", pickupB, 0, false),
                new RoadType( 36, "pickup04", pickupB, 1, false),
                new RoadType( 128, "pickup05", pickupA, 2, false),
                new RoadType( 129, "pickup06", pickupA, 3, false),
                new RoadType( 130, "pickup07", pickupB, 2, false),
                new RoadType( 131, "pickup08", pickupB, 3, false),

                new RoadType( 3, "van01", vanA, 0, false),
                new RoadType( 21, "van02", vanA, 1, false),
                new RoadType( 32, "van03", vanA, 2, false),
                new RoadType( 37, "van04", vanB, 0, false),
                new RoadType( 38, "van05", vanB, 1, false),
                new RoadType( 39, "van06", vanB, 2, false),
                new RoadType( 81, "van07", vanC, 0, false),
                new RoadType( 99, "van08", van8, -1, false),
                new RoadType( 100, "van09", van9, -1, false),
                new RoadType( 101, "van10", vanC, 1, false),
                new RoadType( 102, "van11", vanC, 2, false),

                new RoadType( 7, "suv01", suvA, 0, false),
                new RoadType( 18, "suv02", suvA, 1, false),
                new RoadType( 19, "suv03", suvA, 2, false),
                new RoadType( 41, "suv04", suvA, 3, false),
                new RoadType( 44, "suv05", suvB, 0, false),
                new RoadType( 132, "suv06", suvB, 1, false),
                new RoadType( 133, "suv07", suvB, 2, false),
                new RoadType( 134, "suv08", suvB, 3, false),
                new RoadType( 135, "suv09", suvA, 4, false),

                new RoadType( 13, "minivan01", minivanA, 0, false),
                new RoadType( 17, "minivan02", minivanB, 0, false),
                new RoadType( 29, "minivan03", minivanA, 1, false),
                new RoadType( 30, "minivan04", minivanA, 2, false),
                new RoadType( 20, "minivan05", minivanB, 1, false),
                new RoadType( 82, "minivan06", minivan6, -1, false),
                new RoadType( 85, "minivan07", minivanC, 0, false),
                new RoadType( 89, "minivan08", minivanC, 1, false),

                new RoadType( 15, "sport01", sportA, 0, false),
                new RoadType( 16, "sport02", sportB, 0, false),
                new RoadType( 31, "sport03", sportB, 1, false),
                new RoadType( 56, "sport04", sportC, 0, false),
                new RoadType( 90, "sport05", sportD, -1, false),
                new RoadType( 137, "sport06", sportC, 1, false),
                new RoadType( 138, "sport07", sportC, 2, false),
                new RoadType( 139, "sport08", sedanC, 2, false),

                new RoadType( 50, "policemap", policeMap, -1, false),
                new RoadType( 64, "policemapb", policeMap, -1, true),

                new RoadType( 140, "police01", police1, -1, false),
                new RoadType( 141, "police01b", police1, -1, true),
                new RoadType( 142, "police02", police2, -1, false),
                new RoadType( 143, "police02b", police2, -1, true),
                new RoadType( 144, "police03", police3, -1, false),
                new RoadType( 145, "police03b", police3, -1, true),
                new RoadType( 146, "police04", police4, -1, false),
                new RoadType( 147, "police04b", police4, -1, true),
                new RoadType( 148, "police05", police5, -1, false),
                new RoadType( 149, "police05b", police5, -1, true),

                new RoadType( 51, "ambulancemap", ambulanceMap, -1, false),
                new RoadType( 65, "ambulancemapb", ambulanceMap, -1, true),
                new RoadType( 152, "ambulance01", ambulance1, -1, false),
                new RoadType( 153, "ambulance01b", ambulance1, -1, true),
                new RoadType( 154, "ambulance02", ambulance2, -1, false),
                new RoadType( 155, "ambulance02b", ambulance2, -1, true),
                new RoadType( 156, "ambulance03", ambulance3, -1, false),
                new RoadType( 157, "ambulance03b", ambulance3, -1, true),
                new RoadType( 158, "ambulance04", ambulance4, -1, false),
                new RoadType( 159, "ambulance04b", ambulance4, -1, true),

                new RoadType( 54, "fireenginemap", fireEngineMap, -1, false),
                new RoadType( 61, "fireenginemapb", fireEngineMap, -1, true),
                new RoadType( 160, "fireengine01", fireEngine1, -1, false),
                new RoadType( 161, "fireengine01b", fireEngine1, -1, true),
                new RoadType( 162, "fireengine02", fireEngine2, -1, false),
                new RoadType( 163, "fireengine02b", fireEngine2, -1, true),
                new RoadType( 164, "fireengine03", fireEngine3, -1, false),
                new RoadType( 165, "fireengine03b", fireEngine3, -1, true),
                new RoadType( 166, "fireengine04", fireEngine4, -1, false),
                new RoadType( 167, "fireengine04b", fireEngine4, -1, true),

                new RoadType( 52, "taxi01", taxi1, -1, false),
                new RoadType( 53, "taxi02", taxi2, 0, false),
                new RoadType( 77, "taxi03", taxi2, 1, false),
                new RoadType( 78, "taxi04", taxi4, -1, false),

                new RoadType( 57, "repair01", repairA, 0, false),
                new RoadType( 59, "repair01b", repairA, 0, true),
                new RoadType( 58, "repair02", repairB, 0, false),
                new RoadType( 60, "repair02b", repairB, 0, true),
                new RoadType( 70, "repair03", repairA, 1, false),
                new RoadType( 71, "repair03b", repairA, 1, true),
                new RoadType( 72, "repair04", repairB, 1, false),
                new RoadType( 73, "repair04b", repairB, 1, true),
                new RoadType( 168, "repair05", repairA, 2, false),
                new RoadType( 169, "repair05b", repairA, 2, true),
                new RoadType( 170, "repair06", repairB, 2, false),
                new RoadType( 171, "repair06b", repairB, 2, true),

                new RoadType( 63, "tow01", tow1, -1, false),
                new RoadType( 66, "tow01b", tow1, -1, true),
                new RoadType( 79, "roadwork01", roadwork1, -1, false),
                new RoadType( 80, "roadwork01b", roadwork1, -1, true),

                new RoadType( 67, "tractor01", tractorA, 0, false),
                new RoadType( 68, "tractor02", tractorA, 1, false),
                new RoadType( 69, "tractor03", tractorA, 2, false),
                new RoadType( 116, "tractor04", tractorB, 0, false),
                new RoadType( 117, "tractor05", tractorB, 1, false),
                new RoadType( 118, "tractor06", tractorB, 2, false),

                new RoadType( 76, "bus1", bus1, -1, false),
                new RoadType( 114, "bus2a", bus2a, -1, false),
                new RoadType( 115, "bus2b", bus2b, -1, false),

                new RoadType( 83, "trailer01", trailer1, -1, false),
                new RoadType( 84, "trailer02", trailer2, -1, false),

                new RoadType( 97, "boxtruck01", boxTruck1, -1, false),
                new RoadType( 98, "boxtruck02", boxTruck2, -1, false),
                new RoadType( 119, "oiltruck01", oilTruck1, -1, false),

                new RoadType( 103, "train1a", train1a, -1, false),
                new RoadType( 104, "train1b", train1b, -1, false),
                new RoadType( 105, "train2a", train2a, -1, false),
                new RoadType( 106, "train2b", train2b, -1, false),
                new RoadType( 107, "train2c", train2c, -1, false),

                new RoadType( 108, "tram1a", tram1a, -1, false),
                new RoadType( 109, "tram2a", tram2a, -1, false),
                new RoadType( 110, "tram2b", tram2b, -1, false),
                new RoadType( 111, "tram2c", tram2c, -1, false),
                new RoadType( 112, "tram2d", tram2d, -1, false),
                new RoadType( 113, "tram2e", tram2e, -1, false)
        };

        // box2TrailerAlt and tankerTrailerAlt are left out of this table.
        roadTypesBoxes = new RoadType[] {
                new RoadType( 1, "box01", box1Trailer, 0, false ),
                new RoadType( 5, "box02", box2Trailer, 0, false ),
                new RoadType( 2, "transporter", transporterTrailer, 0, false ),
                new RoadType( 3, "container", containerTrailer, 0, false ),
                new RoadType( 4, "tanker", tankerTrailer, 0, false ),
                new RoadType( 6, "flatbed", flatbedTrailer, 0, false )
        };

        // sail01 to sail03 pass true without a b suffix, unlike roadTypesCars.
        roadTypesSails = new RoadType[] {
                new RoadType( 1, "sail01", sailboat, 0, true ),
                new RoadType( 2, "sail02", sailboat, 1, true ),
                new RoadType( 3, "sail03", sailboat, 2, true ),
                new RoadType( 4, "police01", policeBoat, -1, false ),
                new RoadType( 5, "police01b", policeBoat, -1, true )
        };

        vehicleFrames12x12 = new TextureRegion[] {
                createRegion(vehicles,   1,458, 12,12),
                createRegion(vehicles,  14,458, 12,12),
                createRegion(vehicles,  27,458, 12,12),
                createRegion(vehicles,  40,458, 12,12),
                createRegion(vehicles,  53,458, 12,12),
                createRegion(vehicles,  66,458, 12,12),
                createRegion(vehicles,  79,458, 12,12),
                createRegion(vehicles,  92,458, 12,12) };

        vehicleIcon105_464 = createRegion(vehicles, 105,464, 8,6);

        // Each rectangle is cut twice: flipY only, then both axes.
        vehicleFrames11x18 = new TextureRegion[] {
                createRegion(vehicles, 320,450, 11,18, false, true),
                createRegion(vehicles, 320,450, 11,18, true, true),
                createRegion(vehicles, 320,469, 11,18, false, true),
                createRegion(vehicles, 320,469, 11,18, true, true),
                createRegion(vehicles, 332,469, 11,18, false, true),
                createRegion(vehicles, 332,469, 11,18, true, true) };

        vehicleIcon41_373 = createRegion(vehicles, 41,373, 27,9);
        vehicleIcon306_400 = createRegion(vehicles, 306,400, 28,24);
        vehicleIcon151_373 = createRegion(vehicles, 151,373, 27,9);
        vehicleIcon179_366 = createRegion(vehicles, 179,366, 26,16);
        vehicleIcon221_471 = createRegion(vehicles, 221,471, 40,40);
        vehicleIcon101_357 = createRegion(vehicles, 101,357, 25,25);
        vehicleIcon318_488 = createRegion(vehicles, 318,488, 23,23);

        // Each arrow region is wrapped once in its own drawable.
        arrowLeftSmall = new TextureRegionDrawable(createRegion(vehicles, 321,391, 4,8));
        arrowRightSmall = new TextureRegionDrawable(createRegion(vehicles, 326,391, 4,8));
        arrowUpSmall = new TextureRegionDrawable(createRegion(vehicles, 311,391, 4,8));
        arrowDownSmall = new TextureRegionDrawable(createRegion(vehicles, 316,391, 4,8));

        barDrawables = new TextureRegionDrawable[] {
                new TextureRegionDrawable(createRegion(vehicles, 336,391, 7,4)),
                new TextureRegionDrawable(createRegion(vehicles, 336,396, 7,4)),
                new TextureRegionDrawable(createRegion(vehicles, 336,401, 7,4)),
                new TextureRegionDrawable(createRegion(vehicles, 336,406, 7,4)),
                new TextureRegionDrawable(createRegion(vehicles, 336,411, 7,4)),
                new TextureRegionDrawable(createRegion(vehicles, 336,416, 7,4)),
                new TextureRegionDrawable(createRegion(vehicles, 336,421, 7,4)),
                new TextureRegionDrawable(createRegion(vehicles, 336,426, 7,4)),
                new TextureRegionDrawable(createRegion(vehicles, 336,431, 7,4)),
                new TextureRegionDrawable(createRegion(vehicles, 336,436, 7,4))
        };

        vehicleFrames27x20 = new TextureRegion[] {
                createRegion(vehicles, 872,389, 27,20),
                createRegion(vehicles, 872,410, 27,20),
                createRegion(vehicles, 872,431, 27,20) };

        roadLaneMarker = createRegion(vehicles, 868,390, 2,31);

        /*
         * gui.png
         */
        Texture gui = new Texture(Gdx.files.internal("images/gui.png"));
        // gui also uses Linear filtering.
        gui.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        regionBuffer[1] = gui;

        // These four use new TextureRegion and stay unflipped; the createRegion cuts below flip
        // vertically.
        guiRegion2_13 = new TextureRegion(gui, 2, 13, 8, 8);
        cornerRight = new TextureRegion(gui, 13, 13, 8, 8);
        cornerLeft = new TextureRegion(gui, 2, 13, 2, 8);
        guiRegion1_23 = new TextureRegion(gui, 1, 23, 40, 40);
        guiIcon614_484 = createRegion(gui, 614, 484, 27, 27);
        guiIcon1_64 = createRegion(gui, 1, 64, 70, 70);
        guiIcon1_135 = createRegion(gui, 1, 135, 70, 70);
        guiIcon42_1 = createRegion(gui, 42, 1, 50, 50);
        guiIcon72_52 = createRegion(gui, 72, 52, 40, 40);
        guiIcon72_175 = createRegion(gui, 72, 175, 40, 40);
        guiIcon113_175 = createRegion(gui, 113, 175, 40, 40);
        guiIcon154_175 = createRegion(gui, 154, 175, 40, 40);
        guiIcon154_52 = createRegion(gui, 154, 52, 40, 40);
        guiIcon195_52 = createRegion(gui, 195, 52, 40, 40);
        guiIcon72_93 = createRegion(gui, 72, 93, 40, 40);
        guiIcon113_93 = createRegion(gui, 113, 93, 40, 40);
        guiIcon154_93 = createRegion(gui, 154, 93, 40, 40);
        guiIcon195_93 = createRegion(gui, 195, 93, 40, 40);
        guiIcon277_216 = createRegion(gui, 277, 216, 40, 40);
        guiIcon318_11 = createRegion(gui, 318, 11, 40, 40);
        guiIcon72_134 = createRegion(gui, 72, 134, 40, 40);
        guiIcon113_134 = createRegion(gui, 113, 134, 40, 40);
        guiIcon154_134 = createRegion(gui, 154, 134, 40, 40);
        guiIcon113_52 = createRegion(gui, 113, 52, 40, 40);
        guiIcon195_11 = createRegion(gui, 195, 11, 40, 40);
        guiIcon370_471 = createRegion(gui, 370, 471, 40, 40);
        // Flipping on both axes amounts to a half-turn of the icon.
        guiIcon277_175FlippedXY = createRegion(gui, 277, 175, 40, 40, true, true);
        guiIcon277_175FlippedY = createRegion(gui, 277, 175, 40, 40, false, true);
        guiIcon1_185 = createRegion(gui, 1, 185, 30, 18);
        guiIcon1_185FlippedY = createRegion(gui, 1, 185, 30, 18, false, true);
        guiIcon113_11 = createRegion(gui, 113, 11, 40, 40);
        guiIcon154_11 = createRegion(gui, 154, 11, 40, 40);
        guiIcon72_11 = createRegion(gui, 72, 11, 40, 40);
        guiIcon195_134 = createRegion(gui, 195, 134, 40, 40);
        guiIcon195_175 = createRegion(gui, 195, 175, 40, 40);
        guiIcon72_216 = createRegion(gui, 72, 216, 40, 40);
        guiIcon113_216 = createRegion(gui, 113, 216, 40, 40);
        guiIcon154_216 = createRegion(gui, 154, 216, 40, 40);
        guiIcon195_216 = createRegion(gui, 195, 216, 40, 40);
        guiIcon236_11 = createRegion(gui, 236, 11, 40, 40);
        guiIcon236_52 = createRegion(gui, 236, 52, 40, 40);
        guiIcon236_93 = createRegion(gui, 236, 93, 40, 40);
        guiIcon236_134 = createRegion(gui, 236, 134, 40, 40);
        guiIcon236_216 = createRegion(gui, 236, 216, 40, 40);
        guiIcon236_175 = createRegion(gui, 236, 175, 40, 40);
        guiIcon277_11 = createRegion(gui, 277, 11, 40, 40);
        guiIcon277_52 = createRegion(gui, 277, 52, 40, 40);
        guiIcon277_134 = createRegion(gui, 277, 134, 40, 40);
        guiIcon277_93 = createRegion(gui, 277, 93, 40, 40);
        guiIcon318_93 = createRegion(gui, 318, 93, 40, 40);
        guiIcon318_175 = createRegion(gui, 318, 175, 40, 40);
        guiIcon42_23 = createRegion(gui, 42, 23, 24, 24);
        guiIcon318_216 = createRegion(gui, 318, 216, 40, 40);
        guiIcon359_134 = createRegion(gui, 359, 134, 40, 40);
        guiIcon359_11 = createRegion(gui, 359, 11, 40, 40);
        guiIcon359_11FlippedXY = createRegion(gui, 359, 11, 40, 40, true, true);
        // The existing objects, not new cuts.
        guiIcon72_216Alias = guiIcon72_216;
        guiIcon359_11FlippedXYAlias = guiIcon359_11FlippedXY;
        guiIcon359_52 = createRegion(gui, 359, 52, 40, 40);
        guiIcon359_93 = createRegion(gui, 359, 93, 40, 40);
        guiIcon46_197 = createRegion(gui, 46,197, 25,25);
        guiIcon29_294 = createRegion(gui, 29,294, 42,21);
        guiIcon400_11 = createRegion(gui, 400,11, 40,40);
        guiIcon359_216 = createRegion(gui, 359,216, 40,40);
        guiIcon359_175 = createRegion(gui, 359,175, 40,40);
        guiIcon113_257 = createRegion(gui, 113,257, 40,40);
        guiIcon1_316FlippedY = createRegion(gui, 1,316, 50,50, false, true);
        guiIcon512_461FlippedY = createRegion(gui, 512,461, 50,50, false, true);
        guiIcon1_316FlippedX = createRegion(gui, 1,316, 50,50, true, false);
        guiIcon512_461FlippedX = createRegion(gui, 512,461, 50,50, true, false);
        guiIcon47_172 = createRegion(gui, 47,172, 24, 24 );
        guiIcon47_172NoFlip = createRegion(gui, 47,172, 24, 24, false, false );
        guiIcon1_64Small = createRegion(gui, 1,64, 30,30);
        guiIcon42_48 = createRegion(gui, 42,48, 20,20);
        guiIcon2_100 = createRegion( gui, 2,100, 44, 44 );
        guiIcon441_11 = createRegion(gui, 441,11, 40, 40);
        guiIcon124_348 = createRegion(gui, 124, 348, 40, 40 );
        guiIcon441_52 = createRegion(gui, 441,52, 40, 40 );
        guiIcon400_52 = createRegion(gui, 400, 52, 40, 40 );
        guiIcon441_93 = createRegion(gui, 441, 93, 40, 40 );
        guiIcon400_134 = createRegion(gui, 400, 134, 40, 40 );
        guiIcon441_134 = createRegion(gui, 441, 134, 40, 40 );
        guiIcon154_257 = createRegion(gui, 154, 257, 40, 40 );
        guiIcon32_69 = createRegion(gui, 32, 69, 30, 30 );
        guiIcon400_93 = createRegion(gui, 400, 93, 40, 40 );
        // guiIcon236_175Alias holds the guiIcon236_175 object.
        guiIcon236_175Alias = guiIcon236_175;
        guiIcon400_216 = createRegion(gui, 400, 216, 40, 40 );
        guiIcon441_175 = createRegion(gui, 441, 175, 40, 40 );
        guiIcon400_175 = createRegion(gui, 400, 175, 40, 40 );
        // guiIcon31_151 is flipped vertically, guiIcon31_151NoFlip is not.
        guiIcon31_151 = createRegion(gui, 31,151, 40,20 );
        guiIcon31_151NoFlip = createRegion(gui, 31,151, 40,20, false, false );
        guiIcon195_257 = createRegion(gui, 195, 257, 40,40 );
        guiIcon657_400 = createRegion(gui, 657, 400, 40, 40);
        guiIcon616_400 = createRegion(gui, 616, 400, 40, 40);
        guiIcon318_257 = createRegion(gui, 318, 257, 40, 40);
        guiIcon277_257 = createRegion(gui, 277, 257, 40, 40);
        guiIcon400_257 = createRegion(gui, 400, 257, 40, 40);
        guiIcon441_257 = createRegion(gui, 441, 257, 40, 40);
        guiIcon113_298 = createRegion(gui, 113,298, 40,40 );
        guiIcon72_298 = createRegion(gui, 72,298, 40,40 );
        guiIcon154_298FlippedY = createRegion(gui, 154,298, 40,40, false, true );
        guiIcon154_298FlippedXY = createRegion(gui, 154,298, 40,40, true, true );
        guiIcon195_298 = createRegion(gui, 195,298, 40,40 );
        guiIcon236_298 = createRegion(gui, 236,298, 40,40 );
        guiIcon1_146 = createRegion(gui, 1,146, 24,24 );
        guiIcon1_367 = createRegion(gui, 1,367, 50,50 );
        guiIcon563_461 = createRegion(gui, 563,461, 50,50 );
        guiIcon83_471 = createRegion(gui, 83, 471, 40,40 );
        guiIcon83_471Narrow = createRegion(gui, 83, 471, 20,40 );
        guiIcon83_471Short = createRegion(gui, 83, 471, 40,20 );
        guiIcon83_491 = createRegion(gui, 83, 491, 40,20 );
        // No region is cut for emptyIcon; it stays null.
        emptyIcon = null;
        guiIcon42_471 = createRegion(gui, 42, 471, 40,40 );
        guiIcon1_471 = createRegion(gui, 1, 471, 40,40 );
        guiIcon1_430FlippedY = createRegion(gui, 1, 430, 40,40, false, true );
        guiIcon1_430FlippedXY = createRegion(gui, 1, 430, 40,40, true, true );
        guiIcon42_430 = createRegion(gui, 42, 430, 40,40 );
        guiIcon206_471 = createRegion(gui, 206, 471, 40,40 );
        guiIcon206_430FlippedY = createRegion(gui, 206, 430, 40,40, false, true );
        guiIcon83_430FlippedY = createRegion(gui, 83, 430, 40,40, false, true );
        guiIcon165_471FlippedXY = createRegion(gui, 165, 471, 40,40, true, true );
        guiIcon124_471FlippedY = createRegion(gui, 124, 471, 40,40, false, true );
        guiIcon165_430FlippedXY = createRegion(gui, 165, 430, 40,40, true, true );
        guiIcon165_471FlippedY = createRegion(gui, 165, 471, 40,40, false, true );
        guiIcon124_430FlippedY = createRegion(gui, 124, 430, 40,40, false, true );
        guiIcon165_430FlippedY = createRegion(gui, 165, 430, 40,40, false, true );
        // Copies the null.
        emptyIconAlias = emptyIcon;
        guiIcon288_430FlippedXY = createRegion(gui, 288, 430, 40,40, true, true );
        guiIcon288_430FlippedY = createRegion(gui, 288, 430, 40,40, false, true );
        guiIcon329_471FlippedY = createRegion(gui, 329, 471, 40,40, false, true );
        guiIcon329_430FlippedY = createRegion(gui, 329, 430, 40,40, false, true );
        guiIcon370_430FlippedY = createRegion(gui, 370, 430, 40,40, false, true );
        guiIcon83_389 = createRegion(gui, 83, 389, 40,40 );
        guiIcon124_389 = createRegion(gui, 124, 389, 40,40 );
        guiIcon195_93Alias = guiIcon195_93;
        guiIcon113_134Alias = guiIcon113_134;
        guiIcon113_175Alias = guiIcon113_175;
        guiIcon482_175 = createRegion(gui, 482, 175, 40,40 );
        guiIcon523_216 = createRegion(gui, 523, 216, 40,40 );
        guiIcon165_389 = createRegion(gui, 165, 389, 40,40 );
        guiIcon206_389 = createRegion(gui, 206, 389, 40,40 );
        guiIcon206_348 = createRegion(gui, 206, 348, 40,40 );
        guiIcon247_471 = createRegion(gui, 247, 471, 40,40 );
        guiIcon247_430 = createRegion(gui, 247, 430, 40,40 );
        guiIcon83_348 = createRegion(gui, 83, 348, 40,40 );
        emptyIconSecondAlias = emptyIcon;
        guiIcon247_389 = createRegion(gui, 247, 389, 40,40 );
        guiIcon288_471 = createRegion(gui, 288, 471, 40,40 );
        // The 288,471 square with both flips; guiIcon288_471Alias two lines on holds
        // guiIcon288_471, the default vertically flipped cut.
        guiIcon288_471FlippedXY = createRegion(gui, 288, 471, 40,40, true, true );
        guiIcon329_389 = createRegion(gui, 329, 389, 40,40 );
        guiIcon288_471Alias = guiIcon288_471;
        guiIcon288_389 = createRegion(gui, 288, 389, 40,40 );
        guiIcon329_348 = createRegion(gui, 329, 348, 40,40 );
        guiIcon370_389 = createRegion(gui, 370, 389, 40,40 );
        guiIcon288_307 = createRegion(gui, 288, 307, 40,40 );
        guiIcon370_307 = createRegion(gui, 370, 307, 40,40 );
        guiIcon359_257 = createRegion(gui, 359, 257, 40,40 );
        guiIcon370_348 = createRegion(gui, 370, 348, 40,40 );
        guiIcon329_307 = createRegion(gui, 329, 307, 40,40 );
        guiIcon441_216 = createRegion(gui, 441, 216, 40,40 );
        guiIcon411_430 = createRegion(gui, 411, 430, 40,40 );
        guiIcon62_409 = createRegion(gui, 62,409, 20,20 );
        guiIcon52_378 = createRegion(gui, 52,378, 30,30 );
        guiIcon52_347 = createRegion(gui, 52,347, 30,30 );
        // Same square as guiIcon113_257 but left unflipped.
        guiIcon113_257NoFlip = createRegion(gui, 113,257, 40,40, false, false );
        guiIcon411_389 = createRegion(gui, 411, 389, 40,40 );
        guiIcon411_348 = createRegion(gui, 411, 348, 40,40 );
        guiIcon411_307 = createRegion(gui, 411, 307, 40,40 );
        guiIcon452_430 = createRegion(gui, 452, 430, 40,40 );
        guiIcon452_471 = createRegion(gui, 452, 471, 40,40 );
        guiIcon452_389 = createRegion(gui, 452, 389, 40,40 );
        guiIcon452_348 = createRegion(gui, 452, 348, 40,40 );
        guiIcon452_307 = createRegion(gui, 452, 307, 40,40 );
        // guiIcon493_486 is flipped vertically, guiIcon493_486NoFlip is the unflipped cut.
        guiIcon493_486 = createRegion(gui, 493, 486,  8,25 );
        guiIcon493_486NoFlip = createRegion(gui, 493, 486,  8,25, false, false );
        guiIcon502_480 = createRegion(gui, 502, 480,  4,31 );
        guiIcon507_480 = createRegion(gui, 507, 480,  4,31 );
        guiIcon165_348 = createRegion(gui, 165, 348, 40,40 );
        guiIcon247_348 = createRegion(gui, 247, 348, 40,40 );
        guiIcon288_348 = createRegion(gui, 288, 348, 40,40 );
        guiIcon411_471 = createRegion(gui, 411, 471, 40,40 );
        guiIcon482_11 = createRegion(gui, 482, 11, 40,40 );
        guiIcon482_52 = createRegion(gui, 482, 52, 40,40 );
        guiIcon482_93 = createRegion(gui, 482, 93, 40,40 );
        guiIcon482_134 = createRegion(gui, 482, 134, 40,40 );
        guiIcon482_216 = createRegion(gui, 482, 216, 40,40 );
        guiIcon482_257 = createRegion(gui, 482, 257, 40,40 );
        guiIcon523_11 = createRegion(gui, 523, 11, 40,40 );
        guiIcon523_52 = createRegion(gui, 523, 52, 40,40 );
        guiIcon523_134 = createRegion(gui, 523, 134, 40,40 );
        guiIcon523_93 = createRegion(gui, 523, 93, 40,40 );
        guiIcon523_175 = createRegion(gui, 523, 175, 40,40 );
        guiIcon523_257 = createRegion(gui, 523, 257, 40,40 );
        guiIcon493_307 = createRegion(gui, 493, 307, 40,40 );
        guiIcon493_348 = createRegion(gui, 493, 348, 40,40 );
        guiIcon493_389 = createRegion(gui, 493, 389, 40,40 );
        guiIcon534_389 = createRegion(gui, 534, 389, 40,40 );
        guiIcon534_348 = createRegion(gui, 534, 348, 40,40 );
        guiIcon534_307 = createRegion(gui, 534, 307, 40,40 );
        guiIcon575_389FlippedXY = createRegion(gui, 575, 389, 40,40, true, true );
        guiIcon575_389 = createRegion(gui, 575, 389, 40,40 );
        guiIcon575_348 = createRegion(gui, 575, 348, 40,40 );
        guiIcon575_307 = createRegion(gui, 575, 307, 40,40 );
        guiIcon564_266 = createRegion(gui, 564, 266, 40,40 );
        guiIcon564_225 = createRegion(gui, 564, 225, 40,40 );
        guiIcon616_318 = createRegion(gui, 616, 318, 40,40 );
        guiIcon657_359 = createRegion(gui, 657, 359, 40,40 );
        guiIcon616_359 = createRegion(gui, 616, 359, 40,40 );
        guiIcon657_318 = createRegion(gui, 657, 318, 40,40 );
        guiIcon605_266 = createRegion(gui, 605, 266, 40, 40 );
        guiIcon698_400 = createRegion(gui, 698, 400, 40,40 );
        guiIcon698_359 = createRegion(gui, 698, 359, 40,40 );
        guiIcon698_318 = createRegion(gui, 698, 318, 40,40 );
        // 300 by 89, the largest gui region here.
        guiIcon565_93 = createRegion(gui, 565, 93, 300,89 );
        guiIcon817_1 = createRegion(gui, 817,1, 22,56 );
        guiIcon840_1 = createRegion(gui, 840,1, 42,13 );
        guiIcon840_15 = createRegion(gui, 840,15, 36,36 );
        guiIcon1_204 = createRegion(gui, 1,204, 25,13 );
        guiIcon1_204NoFlip = createRegion(gui, 1,204, 25,13, false, false );
        guiIcon883_1 = createRegion(gui, 883,1, 10,44 );
        guiIcon614_441 = createRegion(gui, 614,441, 148,42 );
        guiIcon72_257 = createRegion(gui, 72, 257, 40, 40 );
        guiIcon23_1 = createRegion(gui, 23,1, 4,21 );
        guiIcon1_223 = createRegion(gui, 1,223, 70,70 );

        /*
         * shadow.png
         */
        Texture shadow = new Texture(Gdx.files.internal("images/shadow.png"));
        // Nearest filtering on the shadow sheet; every other sheet uses Linear.
        shadow.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        // Slot 2.
        regionBuffer[2] = shadow;

        shadow1_44 = createRegion(shadow, 1,44, 70,70 );
        shadow1_1 = createRegion(shadow, 1,1, 66,42 );
        shadow72_1 = createRegion(shadow, 72,1, 70,70 );
        shadow143_1 = createRegion(shadow, 143,1, 58,63 );
        shadow202_1 = createRegion(shadow, 202,1,  9,63 );
        shadow1_116 = createRegion(shadow, 1,116, 46,5 );
        shadow49_116 = createRegion(shadow, 49,116, 14,5 );
        shadow73_73 = createRegion(shadow, 73,73, 75,18 );

        /*
         * decorations.png
         */
        Texture decorations = new Texture(Gdx.files.internal("images/decorations.png"));
        decorations.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        regionBuffer[3] = decorations;

        // Unflipped via new TextureRegion, 36 by 36 each; decor116_29 and decor153_29 start 6 rows
        // higher than the first three.
        decor5_35 = new TextureRegion(decorations,   5,35, 36,36 );
        decor42_35 = new TextureRegion(decorations,  42,35, 36,36 );
        decor79_35 = new TextureRegion(decorations,  79,35, 36,36 );
        decor116_29 = new TextureRegion(decorations, 116,29, 36,36 );
        decor153_29 = new TextureRegion(decorations, 153,29, 36,36 );

        decor20_93 = createRegion(decorations, 20, 93, 2,19 );
        decor14_93 = createRegion(decorations, 14, 93, 2,29 );
        decor8_93 = createRegion(decorations, 8, 93, 2,22 );
        decor157_108 = createRegion(decorations, 157, 108, 2,42 );
        decor110_72 = createRegion(decorations, 110, 72, 40,40 );
        decor162_93 = createRegion(decorations, 162, 93, 50,40 );
        decor117_113 = createRegion(decorations, 117,113, 30,30 );
        decor117_113Alias = decor117_113;
        decor117_113SecondAlias = decor117_113;
        decor451_195 = createRegion(decorations, 451,195, 33, 33 );
        decor25_72 = createRegion(decorations, 25,72, 33,33 );
        decor190_21 = createRegion(decorations, 190,21, 30,30 );
        decor805_114 = createRegion(decorations, 805,114, 2,37 );
        decor810_135 = createRegion(decorations, 810,135, 20,20 );
        decor810_114 = createRegion(decorations, 810,114, 20,20 );
        decor804_156 = createRegion(decorations, 804,156, 30,30 );
        decor763_167 = createRegion(decorations, 763,167, 40,40 );
        decor765_44 = createRegion(decorations, 765,44, 30,30 );
        decor827_44 = createRegion(decorations, 827,44, 30,30 );
        decorFrames1_427 = new TextureRegion[] {
                createRegion(decorations,   1,427, 70,70 ),
                createRegion(decorations,  72,427, 70,70 ),
                createRegion(decorations, 143,427, 70,70 ),
                createRegion(decorations, 143,356, 70,70 ),
                createRegion(decorations, 154,285, 70,70 ),
                createRegion(decorations, 214,427, 70,70 ),
                createRegion(decorations, 214,356, 70,70 )
        };
        decor796_44 = createRegion(decorations, 796,44, 30,30 );
        decorFrames356_427 = new TextureRegion[] {
                createRegion(decorations, 356,427, 70,70 ),
                createRegion(decorations, 356,356, 70,70 ),
                createRegion(decorations, 296,285, 70,70 )
        };
        decor734_44 = createRegion(decorations, 734,44, 30,30 );
        decorFrames285_427 = new TextureRegion[] {
                createRegion(decorations, 285,427, 70,70 ),
                createRegion(decorations, 285,356, 70,70 ),
                createRegion(decorations, 225,285, 70,70 )
        };
        decor59_72 = createRegion(decorations, 59,72, 50,20 );
        // decor1_88 is reused as every Dot field below.
        decor26_107 = new TextureRegion(decorations, 26,107,  8,8 );
        decor1_88 = new TextureRegion(decorations, 1,88, 2,2 );

        // Four large regions, each with a smaller one cut from its bottom-left corner: decor1_231
        // spans rows 231 to 298, ending where decor1_165 ends (165 + 134 = 299), and 871_443,
        // 866_308 and 683_308 do the same for their partners.
        decor1_165 = createRegion( decorations, 1,165, 152,134 );
        decor1_231 = createRegion( decorations, 1,231, 32,68 );
        decor871_377 = createRegion( decorations, 871,377, 152,134 );
        decor871_443 = createRegion( decorations, 871,443, 32,68 );
        decor866_242 = createRegion( decorations, 866,242, 157,134 );
        decor866_308 = createRegion( decorations, 866,308, 46,68 );
        decor683_242 = createRegion( decorations, 683,242, 182,134 );
        decor683_308 = createRegion( decorations, 683,308, 56,68 );
        // decor2_363 is 10 by 7; the eight after it are 17 by 5 strips in two rows, 499 and 505,
        // at x 2, 23, 43 and 63.
        decor2_363 = createRegion( decorations, 2,363, 10,7 );
        decor2_499 = createRegion( decorations, 2,499, 17,5 );
        decor23_499 = createRegion( decorations, 23,499, 17,5 );
        decor43_499 = createRegion( decorations, 43,499, 17,5 );
        decor63_499 = createRegion( decorations, 63,499, 17,5 );
        decor2_505 = createRegion( decorations, 2,505, 17,5 );
        decor23_505 = createRegion( decorations, 23,505, 17,5 );
        decor43_505 = createRegion( decorations, 43,505, 17,5 );
        decor63_505 = createRegion( decorations, 63,505, 17,5 );

        decor59_93 = createRegion(decorations, 59,93, 33,10 );
        decor40_106 = createRegion(decorations, 40,106, 18,10 );
        decor59_104 = createRegion(decorations, 59,104, 38,7 );
        decor59_112 = createRegion(decorations, 59,112, 18,7 );

        // 25 frames laid out from right to left along the top row
        decorFrames30x42 = new TextureRegion[25];
        // x is 1002 - 31*i: frame 0 at 1002, frame 1 at 971, frame 24 at 258, each 30 wide with a
        // 1-pixel gap, so the first frame lies rightmost.
        for( int i=0; i<decorFrames30x42.length; i++ )
            decorFrames30x42[i] = createRegion( decorations, 1002-31*i, 1, 30, 42 );

        // Shares frame 0's corner at 1002,1 but is 20 by 36.
        decor1002_1 = createRegion( decorations, 1002, 1, 20,36 );
        decor367_104 = createRegion( decorations, 367,104, 30,30 );
        decor315_44 = createRegion( decorations, 315,44, 38,52 );
        decor354_44 = createRegion( decorations, 354,44, 24,40 );
        decor231_1 = createRegion( decorations, 231,1, 26,35 );
        decor816_75 = createRegion( decorations, 816,75, 22,38 );

        // Entries 0 and 3 cover the same 57 by 12 rectangle at 1,124, as do entries 2 and 5 at
        // 1,137; in each pair the createRegion cut is flipped vertically and the new TextureRegion
        // cut is not.
        decorSelector1_124 = new ArraySpriteSelector(
                createRegion( decorations,  1,124, 57,12 ),
                createRegion( decorations,  1,154, 57,10 ),
                createRegion( decorations,  1,137, 57,16 ),
                new TextureRegion( decorations,  1,124, 57,12 ),
                createRegion( decorations, 59,143, 57,21 ),
                new TextureRegion( decorations, 1,137, 57,16 ),
                createRegion( decorations, 59,121, 57,21 )
        );

        // Seven regions, all flipped vertically.
        enabledDrawable = new ArraySpriteSelector(
                createRegion( decorations, 292,213, 60,17 ),
                createRegion( decorations, 353,247, 60,14 ),
                createRegion( decorations, 292,231, 60,22 ),
                createRegion( decorations, 353,262, 60,22 ),
                createRegion( decorations, 353,216, 60,30 ),
                createRegion( decorations, 353,193, 60,22 ),
                createRegion( decorations, 292,254, 60,30 ));

        // Same seven rectangles as enabledDrawable, each unflipped and placed in another order:
        // the 353,262 rectangle is index 3 there and index 0 here.
        disabledDrawable = new ArraySpriteSelector(
                createRegion( decorations, 353,262, 60,22, false, false ),
                createRegion( decorations, 353,247, 60,14, false, false ),
                createRegion( decorations, 353,193, 60,22, false, false ),
                createRegion( decorations, 292,213, 60,17, false, false ),
                createRegion( decorations, 353,216, 60,30, false, false ),
                createRegion( decorations, 292,231, 60,22, false, false ),
                createRegion( decorations, 292,254, 60,30, false, false ));

        // Constructed with no arguments; setEnabled calls setTarget on it.
        selector = new SwitchableSpriteSelector();

        // Same 57 by 10 rectangle, unflipped and flipped vertically.
        decor295_97NoFlip = createRegion( decorations, 295,97, 57,10, false, false );
        decor295_97FlippedY = createRegion( decorations, 295,97, 57,10, false, true );

        decor152_67 = createRegion(decorations, 152,67, 60,16 );
        decor152_84 = createRegion(decorations, 152,84, 16,7 );
        decor169_84 = createRegion(decorations, 169,84, 60,7 );

        // Six 20-tall regions: three 28 wide on row 44 and three 34 wide on row 65, each 1 pixel
        // apart.
        decor629_44 = createRegion(decorations, 629,44, 28,20);
        decor658_44 = createRegion(decorations, 658,44, 28,20);
        decor687_44 = createRegion(decorations, 687,44, 28,20);
        decor629_65 = createRegion(decorations, 629,65, 34,20);
        decor664_65 = createRegion(decorations, 664,65, 34,20);
        decor699_65 = createRegion(decorations, 699,65, 34,20);
        // Four 21 by 13 regions in two columns, x 566 and 589.
        decor566_479 = createRegion(decorations, 566,479, 21,13);
        decor566_464 = createRegion(decorations, 566,464, 21,13);
        decor589_483 = createRegion(decorations, 589,483, 21,13);
        decor589_469 = createRegion(decorations, 589,469, 21,13);

        // Flipping a single pixel on both axes leaves the same pixel.
        decor531_504FlippedXY = createRegion(decorations, 531,504, 1,1, true, true);
        decor566_494FlippedXY = createRegion(decorations, 566,494, 21,3, true, true);
        decor566_497FlippedXY = createRegion(decorations, 566,497, 21,13, true, true);
        decor562_440FlippedXY = createRegion(decorations, 562,440, 3,16, true, true);
        decor589_497FlippedXY = createRegion(decorations, 589,497, 21,13, true, true);

        // decor713_508 is 7 by 1; the others are 7 by 9 on a grid with columns 697, 705 and 713
        // and rows 479, 490 and 501.
        decor713_508 = createRegion(decorations, 713,508, 7,1);
        decor697_501 = createRegion(decorations, 697,501, 7,9);
        decor705_501 = createRegion(decorations, 705,501, 7,9);
        decor697_490 = createRegion(decorations, 697,490, 7,9);
        decor705_490 = createRegion(decorations, 705,490, 7,9);
        decor713_490 = createRegion(decorations, 713,490, 7,9);
        decor705_479 = createRegion(decorations, 705,479, 7,9);
        decor697_479 = createRegion(decorations, 697,479, 7,9);

        decor1003_206FlippedY = createRegion(decorations, 1003,206, 20,10, false, true);
        decor982_206FlippedY = createRegion(decorations,  982,206, 20,10, false, true);
        decor961_206FlippedY = createRegion(decorations,  961,206, 20,10, false, true);
        decor1003_170FlippedY = createRegion(decorations, 1003,170, 20,10, false, true);
        decor898_216FlippedY = createRegion(decorations,  898,216, 20,10, false, true);
        decor982_170FlippedY = createRegion(decorations,  982,170, 20,10, false, true);
        decor940_194FlippedY = createRegion(decorations,  940,194, 20,20, false, true);
        decor1003_206TallFlippedY = createRegion(decorations, 1003,206, 20,24, false, true);
        decor982_206TallFlippedY = createRegion(decorations,  982,206, 20,24, false, true);
        decor961_206TallFlippedY = createRegion(decorations,  961,206, 20,24, false, true);
        decor1003_170TallFlippedY = createRegion(decorations, 1003,170, 20,24, false, true);
        decor898_216TallFlippedY = createRegion(decorations,  898,216, 20,24, false, true);
        decor982_170TallFlippedY = createRegion(decorations,  982,170, 20,24, false, true);
        decor940_194TallFlippedY = createRegion(decorations,  940,194, 20,26, false, true);

        decor1003_231FlippedY = createRegion(decorations, 1003,231, 20,10, false, true);
        decor982_231FlippedY = createRegion(decorations, 982,231, 20,10, false, true);
        decor961_231FlippedY = createRegion(decorations, 961,231, 20,10, false, true);
        decor1003_195FlippedY = createRegion(decorations, 1003,195, 20,10, false, true);
        decor982_195FlippedY = createRegion(decorations, 982,195, 20,10, false, true);
        decor961_184FlippedY = createRegion(decorations, 961,184, 20,10, false, true);
        decor961_173FlippedY = createRegion(decorations, 961,173, 20,10, false, true);
        decor1003_159FlippedY = createRegion(decorations, 1003,159, 20,10, false, true);
        decor982_159FlippedY = createRegion(decorations, 982,159, 20,10, false, true);
        decor961_162FlippedY = createRegion(decorations, 961,162, 20,10, false, true);
        decor940_161FlippedY = createRegion(decorations, 940,161, 20,10, false, true);
        decor940_172FlippedY = createRegion(decorations, 940,172, 20,10, false, true);
        decor898_163FlippedY = createRegion(decorations, 898,163, 20,10, false, true);
        decor940_183FlippedY = createRegion(decorations, 940,183, 20,10, false, true);
        decor919_178FlippedY = createRegion(decorations, 919,178, 20,10, false, true);
        decor919_189FlippedY = createRegion(decorations, 919,189, 20,10, false, true);
        decor961_195FlippedY = createRegion(decorations, 961,195, 20,10, false, true);
        decor877_231FlippedY = createRegion(decorations, 877,231, 20,10, false, true);
        decor919_167FlippedY = createRegion(decorations, 919,167, 20,10, false, true);
        decor1003_148FlippedY = createRegion(decorations, 1003,148, 20,10, false, true);
        decor982_148FlippedY = createRegion(decorations, 982,148, 20,10, false, true);
        decor919_221FlippedY = createRegion(decorations, 919,221, 20,20, false, true);
        decor919_200FlippedY = createRegion(decorations, 919,200, 20,20, false, true);
        decor940_221FlippedY = createRegion(decorations, 940,221, 20,20, false, true);
        decor961_151FlippedY = createRegion(decorations, 961,151, 20,10, false, true);
        decor961_140FlippedY = createRegion(decorations, 961,140, 20,10, false, true);
        decor919_156FlippedY = createRegion(decorations, 919,156, 20,10, false, true);
        decor919_145FlippedY = createRegion(decorations, 919,145, 20,10, false, true);
        decor940_139FlippedY = createRegion(decorations, 940,139, 20,10, false, true);
        decor940_150FlippedY = createRegion(decorations, 940,150, 20,10, false, true);
        decor898_152FlippedY = createRegion(decorations, 898,152, 20,10, false, true);
        decor898_195FlippedY = createRegion(decorations, 898,195, 20,20, false, true);
        decor898_174FlippedY = createRegion(decorations, 898,174, 20,20, false, true);
        // Two 4 by 16 strips 5 pixels apart, at x 1014 and 1019.
        decor1019_131FlippedY = createRegion(decorations, 1019,131, 4,16, false, true);
        decor1014_131FlippedY = createRegion(decorations, 1014,131, 4,16, false, true);

        decor152_94 = createRegion(decorations, 152,94, 2,23 );
        decor157_94 = createRegion(decorations, 157,94, 3,11 );
        decor231_72 = createRegion(decorations, 231,72, 63,63 );
        decor336_108 = createRegion(decorations, 336, 108, 30, 29);
        decor295_149 = createRegion(decorations, 295, 149, 31, 31);
        decor327_149 = createRegion(decorations, 327, 149, 31, 31);
        decor295_108 = createRegion(decorations, 295, 108, 40, 40 );
        decor117_144 = createRegion(decorations,  117,144, 6,6 );
        decor1_66 = createRegion(decorations, 1,  66,   3,3);
        // decor163_135 is cut unflipped with new TextureRegion, 64 by 64.
        decor163_135 = new TextureRegion( decorations, 163,135, 64,64 );
        decor214_94 = createRegion(decorations, 214,94, 3,9 );
        decor213_105 = createRegion(decorations, 213,105, 7,11);
        decor152_120 = createRegion(decorations, 152,120, 2,24 );
        decor158_152 = createRegion(decorations, 158,152, 4,18 );
        decor155_152 = createRegion(decorations, 155,152, 1,15 );

        decor367_285 = createRegion(decorations, 367,285, 70,70);
        decor367_285Narrow = createRegion(decorations,  367,285, 35, 70);
        decor227_41 = createRegion(decorations, 227, 41, 30, 30);
        decor227_41Narrow = createRegion(decorations, 227, 41, 15, 30);
        decor528_44 = createRegion(decorations, 528, 44, 9, 13);
        decor429_63 = createRegion(decorations, 429, 63, 7, 7);
        decor429_45 = createRegion(decorations, 429, 45, 7,4);
        decor429_57 = createRegion(decorations, 429, 57, 7,4);
        // Same 7 by 4 rectangle, once flipped vertically and once on both axes.
        decor429_51FlippedY = createRegion(decorations, 429, 51, 7,4, false, true );
        decor429_51FlippedXY = createRegion(decorations, 429, 51, 7,4, true, true );

        decor538_44 = createRegion(decorations, 538, 44, 23,18);
        decor406_63 = createRegion(decorations, 406, 63, 21,12);
        decor406_57 = createRegion(decorations, 406, 57, 21,4 );
        decor406_51 = createRegion(decorations, 406, 51, 21,4 );
        // Same pairing for the 12 by 4 rectangle at 415,45.
        decor415_45FlippedY = createRegion(decorations, 415, 45,  12,4, false, true);
        decor415_45FlippedXY = createRegion(decorations, 415, 45,  12,4, true, true);
        decor548_63 = createRegion(decorations, 548, 63, 13,20);
        decor380_54 = createRegion(decorations, 380, 54, 11,11);
        decor380_76 = createRegion(decorations, 380, 76, 11,7);
        decor380_67 = createRegion(decorations, 380, 67, 11,7);
        // Both hold decor380_67.
        decor380_67Alias = decor380_67;
        decor380_67SecondAlias = decor380_67;
        decor534_63 = createRegion(decorations, 534, 63, 13,20);

        decor393_45 = createRegion(decorations, 393, 45, 11,11);
        decor393_58 = createRegion(decorations, 393, 58, 11,7);
        // Both hold decor393_58.
        decor393_58Alias = decor393_58;
        decor393_58SecondAlias = decor393_58;
        decor393_67 = createRegion(decorations, 393, 67, 11,7);

        decor438_45 = createRegion(decorations, 438, 45, 20,24);
        decor459_45 = createRegion(decorations, 459, 45, 10,20);
        // decor438_45Alias holds decor438_45.
        decor438_45Alias = decor438_45;

        decor514_44 = createRegion(decorations, 514, 44, 13,20);
        decor472_46 = createRegion(decorations, 472, 46, 11,11);
        decor472_68 = createRegion(decorations, 472, 68, 11,7);
        decor472_59 = createRegion(decorations, 472, 59, 11,7);
        // Both hold decor472_59.
        decor472_59Alias = decor472_59;
        decor472_59SecondAlias = decor472_59;
        decor513_65 = createRegion(decorations, 513, 65, 20,20);

        decor354_85 = createRegion(decorations, 354,85,  18,18);
        decor373_85 = createRegion(decorations, 373,85,  18,18);
        decor429_72 = createRegion(decorations, 429, 72, 32,14);
        decor394_78 = createRegion(decorations, 394,78, 30,9);
        decor394_89 = createRegion(decorations, 394,89, 30,3);
        // decor394_89Alias and decor394_94Alias hold the regions just above them.
        decor394_89Alias = decor394_89;
        decor394_94 = createRegion(decorations, 394,94, 9,3);
        decor394_94Alias = decor394_94;

        decor689_494 = createRegion(decorations, 689,494, 6,16);
        // decor689_494Dot holds decor1_88, the 2 by 2 region, not a cut at 689,494.
        decor689_494Dot = decor1_88;
        decor689_476 = createRegion(decorations, 689,476, 6,16);
        decor689_476Dot = decor1_88;
        decor689_476SecondDot = decor1_88;
        decor647_494 = createRegion(decorations, 647,494, 35,16);
        decor647_471 = createRegion(decorations, 647,471, 35,3);
        // 35 by 16 at 647,476, flipped on both axes; it ends at row 491, above decor647_494.
        decor647_476FlippedXY = createRegion(decorations, 647,476, 35,16, true, true);
        // Its rectangle starts at x 684, not 647, and is the same rectangle decor612_494End cuts.
        decor647_494End = createRegion(decorations, 684,494, 3,16);
        decor647_494Dot = decor1_88;
        // 70 wide where the decor647 set is 35 wide; decor612_494 spans x 612 to 681, ending just
        // before the End rectangle at 684.
        decor612_494 = createRegion(decorations, 612,494, 70,16);
        decor612_471 = createRegion(decorations, 612,471, 70,3);
        decor612_476FlippedXY = createRegion(decorations, 612,476, 70,16, true, true);
        decor612_494End = createRegion(decorations, 684,494, 3,16 );
        decor612_494Dot = decor1_88;
        decor546_84 = createRegion(decorations, 546,84, 15,10);

        decor488_46 = createRegion(decorations, 488,46, 13,1);
        decor486_48 = createRegion(decorations, 486,48,  1,7);
        decorFrames13x7 = new TextureRegion[] {
                createRegion(decorations, 488,48, 13,7),
                createRegion(decorations, 486,57, 13,7),
                createRegion(decorations, 486,66, 13,7),
                createRegion(decorations, 495,75, 13,7),
                createRegion(decorations, 463,78, 13,7),
                createRegion(decorations, 479,78, 13,7)
        };
        decor506_44 = createRegion(decorations, 506,44, 7,15);

        decor191_53 = createRegion(decorations, 191, 53, 5, 2);
        decor191_57 = createRegion(decorations, 191, 57, 5,8);
        decor198_57 = createRegion(decorations, 198, 57, 2,8);

        decor440_87 = createRegion(decorations, 440,87, 8,12);
        decor476_86 = createRegion(decorations, 476,86, 8,12);
        decor467_86 = createRegion(decorations, 467,86, 8,12);
        decor458_87 = createRegion(decorations, 458,87, 8,12);
        decor449_87 = createRegion(decorations, 449,87, 8,12);
        decor476_86Alias = decor476_86;
        decor431_87 = createRegion(decorations, 431,87, 8,12);
        decor359_174 = createRegion(decorations, 359,174, 35,18);
        decor395_155 = createRegion(decorations, 395,155, 35,18);
        decor359_155 = createRegion(decorations, 359,155, 35,18);
        decor367_136 = createRegion(decorations, 367,136, 35,18);
        decor395_174 = createRegion(decorations, 395,174, 35,18);
        decor414_250 = createRegion(decorations, 414,250, 36,18);
        decor414_193 = createRegion(decorations, 414,193, 36,18);
        decor414_231 = createRegion(decorations, 414,231, 36,18);
        decor414_212 = createRegion(decorations, 414,212, 36,18);
        // Four 46 by 17 regions at x 431, 18 rows apart: 121, 139, 157 and 175.
        decor431_121 = createRegion(decorations, 431,121, 46,17);
        decor431_157 = createRegion(decorations, 431,157, 46,17);
        decor431_175 = createRegion(decorations, 431,175, 46,17);
        decor431_139 = createRegion(decorations, 431,139, 46,17);
        // decor479_116 is 20 by 77, and decor479_107 the 77 by 7 strip just above it.
        decor479_116 = createRegion(decorations, 479,116, 20,77);
        decor548_98 = createRegion(decorations, 548,98, 20,7);
        decor479_107 = createRegion(decorations, 479,107, 77,7);

        decor398_99 = createRegion(decorations, 398,99, 32,32);
        decor294_44 = createRegion(decorations, 294,44, 20,20);
        decor268_44 = createRegion(decorations, 268,44, 25,25);

        decor831_114 = createRegion(decorations, 831, 114, 26, 27);

        decor858_44 = createRegion(decorations, 858, 44, 75,100);
        decor934_44 = createRegion(decorations, 934, 44, 75, 93);
        decor839_75 = createRegion(decorations, 839, 75, 18, 31);
        decor501_116 = createRegion(decorations, 501, 116, 58, 63);
        decor561_116 = createRegion(decorations, 561, 116,  9, 63);
        decor572_115 = createRegion(decorations, 572, 115, 1, 38);
        decor576_88 = createRegion(decorations, 576, 88, 182, 21);
        decor760_88 = createRegion(decorations, 760, 88, 54, 21);
        decor576_111 = createRegion(decorations, 576, 111, 226, 54);
        decor527_86 = createRegion(decorations, 527, 86, 18, 9);
        decor507_86 = createRegion(decorations, 507, 86, 19, 7);
        decor507_94 = createRegion(decorations, 507, 94, 19, 7);
        decor527_96 = createRegion(decorations, 527, 96, 19, 7);
        decor485_86 = createRegion(decorations, 485, 86, 21, 9);
        decor485_96 = createRegion(decorations, 485, 96, 21, 9);
        decor431_100 = createRegion(decorations, 431, 100, 19, 7);
        decor431_108 = createRegion(decorations, 431, 108, 19, 7);
        decor451_100 = createRegion(decorations, 451, 100, 19, 7);
        decor451_229 = createRegion(decorations, 451, 229, 18, 7);
        decor451_237 = createRegion(decorations, 451, 237, 18, 7);
        decor470_229 = createRegion(decorations, 470, 229, 18, 4);
        decor470_234 = createRegion(decorations, 470, 234, 18, 6);
        decor470_241 = createRegion(decorations, 470, 241, 18, 4);
        // decor14_300 is 126 by 126, the last decorations cut before the repeated sheets.
        decor14_300 = createRegion(decorations, 14, 300, 126, 126);

        /*
         * repeated.png
         */
        Texture repeated = new Texture(Gdx.files.internal("images/repeated.png"));
        // Linear filtering.
        repeated.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Repeat wrap on both axes makes texture coordinates outside 0 to 1 wrap around instead of
        // clamping at the edge.
        repeated.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        regionBuffer[4] = repeated;

        // 8 by 8 at 570,2; all the others here span the full 32 rows from y 0.
        repeated570_2 = new TextureRegion(repeated, 570,2, 8,8);
        repeated509_0 = new TextureRegion(repeated, 509,0, 2,32);
        repeated75_0 = new TextureRegion(repeated, 75,0, 36,32);
        repeated112_0 = new TextureRegion(repeated, 112,0, 36,32);
        repeated186_0 = new TextureRegion(repeated, 186,0, 36,32);
        repeated149_0 = new TextureRegion(repeated, 149,0, 36,32);
        repeated700_0 = new TextureRegion(repeated, 700,0, 36,32);
        // Mirrored left to right only.
        repeated75_0FlippedX = createRegion(repeated, 75,0, 36,32, true, false );
        repeated260_0 = new TextureRegion(repeated, 260,0, 36,32);
        repeated347_0 = new TextureRegion(repeated, 347,0, 36,32);
        repeated737_0 = new TextureRegion(repeated, 737,0, 36,32);
        repeated384_0 = new TextureRegion(repeated, 384,0, 36,32);
        repeated774_0 = new TextureRegion(repeated, 774,0, 36,32);
        repeated836_0 = new TextureRegion(repeated, 836,0, 18,32);
        repeated855_0 = new TextureRegion(repeated, 855,0, 18,32);
        repeated855_0FlippedX = createRegion(repeated, 855,0, 18,32, true, false );
        repeated893_0 = new TextureRegion(repeated, 893,0, 18,32);
        repeated1_0 = new TextureRegion(repeated, 1,0, 36,32);
        repeated39_0 = new TextureRegion(repeated, 39,0, 34,32);
        repeated113_0 = new TextureRegion(repeated, 113,0, 4,32);
        repeated113_0FlippedX = createRegion(repeated, 113,0, 4,32, true, false );
        repeated120_0NoFlip = createRegion(repeated, 120,0, 4,32, false, false );
        repeated120_0FlippedX = createRegion(repeated, 120,0, 4,32, true, false );
        // repeated1_0Alias holds repeated1_0; repeated39_0Alias below does the same for
        // repeated39_0.
        repeated1_0Alias = repeated1_0;
        repeated297_0 = new TextureRegion(repeated, 297,0, 24,32);
        repeated322_0 = new TextureRegion(repeated, 322,0, 24,32);
        repeated811_0 = new TextureRegion(repeated, 811,0, 24,32);
        repeated39_0Alias = repeated39_0;
        repeated421_0 = new TextureRegion(repeated, 421,0, 36,32);
        repeated617_0 = new TextureRegion(repeated, 617,0, 33,32);
        repeated495_0 = new TextureRegion(repeated, 495,0, 36,32);
        repeated532_0 = new TextureRegion(repeated, 532,0, 36,32);
        repeated580_0 = new TextureRegion(repeated, 580,0, 36,32);
        repeated580_0FlippedX = createRegion(repeated, 580,0, 36,32, true, false );
        repeated651_0 = new TextureRegion(repeated, 651,0, 36,32);
        repeated987_0 = new TextureRegion(repeated, 987,0, 36,32);
        // Three 1-pixel-wide columns at x 689, 693 and 697.
        repeated689_0 = new TextureRegion(repeated, 689,0, 1,32);
        repeated693_0 = new TextureRegion(repeated, 693,0, 1,32);
        repeated697_0 = new TextureRegion(repeated, 697,0, 1,32);
        repeated458_0 = new TextureRegion(repeated, 458,0, 36,32);
        repeated223_0 = new TextureRegion(repeated, 223,0, 36,32);
        repeated950_0 = new TextureRegion(repeated, 950,0, 36,32);
        repeated874_0 = new TextureRegion(repeated, 874,0, 18,32);
        repeated912_0 = new TextureRegion(repeated, 912,0, 18,32);
        repeated931_0 = new TextureRegion(repeated, 931,0, 18,32);

        /*
         * repeated2.png
         */
        Texture repeated2 = new Texture(Gdx.files.internal("images/repeated2.png"));
        repeated2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Repeat on both axes, like repeated.png.
        repeated2.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        regionBuffer[5] = repeated2;

        secondRepeated49_0 = new TextureRegion(repeated2, 49,0, 23,32);
        secondRepeated1_0 = new TextureRegion(repeated2, 1,0, 23,32);
        secondRepeated25_0 = new TextureRegion(repeated2, 25,0, 23,32);
        secondRepeated73_0 = new TextureRegion(repeated2, 73,0, 23,32);
        secondRepeated134_0 = new TextureRegion(repeated2, 134,0, 23,32);
        secondRepeated97_0 = new TextureRegion(repeated2, 97,0, 36,32);

        /*
         * repeatedH.png
         */
        Texture repeatedH = new Texture(Gdx.files.internal("images/repeatedH.png"));
        // Also Repeat-wrapped; its regions run the full 32 columns along x.
        repeatedH.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        repeatedH.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        regionBuffer[6] = repeatedH;

        horizontal0_3 = createRegion(repeatedH, 0,3, 32,6, false, true );
        horizontal0_2 = createRegion(repeatedH, 0,2, 32,1, false, true );
        horizontal0_12 = createRegion(repeatedH, 0,12, 32,4, false, true );
        horizontal0_11 = createRegion(repeatedH, 0,11, 32,1, false, true );
        horizontal0_19 = createRegion(repeatedH, 0,19, 32,4, false, true );
        horizontal0_18 = createRegion(repeatedH, 0,18, 32,1, false, true );
        horizontal0_44 = createRegion(repeatedH, 0,44, 32,4, false, true );
        horizontal0_43 = createRegion(repeatedH, 0,43, 32,1, false, true );
        horizontal0_26 = createRegion(repeatedH, 0,26, 32,6, false, true );
        horizontal0_25 = createRegion(repeatedH, 0,25, 32,1, false, true );
        horizontal0_35 = createRegion(repeatedH, 0,35, 32,6, false, true );
        horizontal0_34 = createRegion(repeatedH, 0,34, 32,1, false, true );
        horizontal0_51 = createRegion(repeatedH, 0,51, 32,4, false, true );
        horizontal0_50 = createRegion(repeatedH, 0,50, 32,1, false, true );
        horizontal0_58 = createRegion(repeatedH, 0,58, 32,4, false, true );
        horizontal0_57 = createRegion(repeatedH, 0,57, 32,1, false, true );
        horizontal0_65 = createRegion(repeatedH, 0,65, 32,4, false, true );
        horizontal0_64 = createRegion(repeatedH, 0,64, 32,1, false, true );
        horizontal0_72 = createRegion(repeatedH, 0,72, 32,4, false, true );
        horizontal0_71 = createRegion(repeatedH, 0,71, 32,1, false, true );
        horizontal0_79 = createRegion(repeatedH, 0,79, 32,4, false, true );
        horizontal0_78 = createRegion(repeatedH, 0,78, 32,1, false, true );
        horizontal0_84 = createRegion(repeatedH, 0,84, 32,4, false, true );
        horizontal0_89 = createRegion(repeatedH, 0,89, 32,6, false, true );
        horizontal0_96 = createRegion(repeatedH, 0,96, 32,4, false, true );

        /*
         * water.png
         */
        Texture water = new Texture(Gdx.files.internal("images/water.png"));
        water.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Repeat wrap lets scroll push u and v past 1 and still sample the texture.
        water.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        regionBuffer[7] = water;

        // Covers the whole texture, u and v from 0 to 1, unflipped.
        waterRegion = new TextureRegion( water, 0,0, water.getWidth(), water.getHeight() );
        // A second region over the same texture, so the two can scroll separately.
        waterRegionCopy = new TextureRegion( water, 0,0, water.getWidth(), water.getHeight() );


        // The same members under the names the drawing code reads them by.
        textureRegion01 = vehicleIcon1_471;
        // From here to the end of this block only references are copied; no texture is cut.
        textureRegion02 = vehicleIcon42_477;
        textureRegion03 = vehicleIcon83_471;
        textureRegion04 = vehicleIcon124_471;
        textureRegionFrames01 = vehicleFrames39x27;
        textureRegionFrames02 = vehicleFrames40x18;
        ninePatch01 = vehicleDrawable1_862;
        ninePatch02 = vehicleDrawable1_881;
        ninePatch03 = vehicleDrawable1_900;
        ninePatch04 = vehicleDrawable1_919;
        textureRegionFrames03 = vehicleFrames30x30;
        buttonTitle = blankPiece;
        buttonSubtitle = stripPiece;
        button01 = compactA;
        button02 = sedanA;
        button03 = vanA;
        button04 = stationWagonA;
        button05 = pickupA;
        button06 = sedanB;
        button07 = suvA;
        button08 = sedanC;
        button09 = stationWagonB;
        button10 = sedanD;
        button11 = compactB;
        button12 = stationWagonC;
        button13 = minivanA;
        button14 = sedanE;
        button15 = sportA;
        button16 = sportB;
        button17 = minivanB;
        button18 = compactC;
        button19 = pickupB;
        button20 = vanB;
        button21 = suvB;
        button22 = sportC;
        button23 = minivanC;
        button24 = sedanF;
        button25 = sportD;
        button26 = compactD;
        button27 = stationWagonD;
        button28 = stationWagonE;
        button29 = police1;
        button30 = police4;
        button31 = police3;
        button32 = police2;
        button33 = police5;
        // panel01, panel02 and panel03 are the three RoadPieceWrapper objects.
        panel01 = policeMap;
        button34 = ambulanceBase;
        button35 = ambulance2;
        button36 = ambulance3;
        button37 = ambulance4;
        button38 = ambulance1;
        panel02 = ambulanceMap;
        button39 = fireEngine1;
        button40 = fireEngine3;
        button41 = fireEngine2;
        button42 = fireEngine4;
        panel03 = fireEngineMap;
        button43 = taxi1;
        button44 = taxi2;
        button45 = taxi4;
        button46 = tractorA;
        button47 = tractorB;
        button48 = box1Trailer;
        button49 = transporterTrailer;
        button50 = containerTrailer;
        button51 = box2TrailerAlt;
        button52 = box2Trailer;
        button53 = tankerTrailer;
        button54 = tankerTrailerAlt;
        button55 = flatbedTrailer;
        button56 = boxTruck1;
        button57 = oilTruck1;
        button58 = boxTruck2;
        button59 = van8;
        button60 = van9;
        button61 = vanC;
        button62 = minivan6;
        button63 = smallCargo;
        button64 = bus1;
        button65 = bus2a;
        button66 = bus2b;
        button67 = tram1a;
        button68 = tram1aAlt;
        button69 = tram2a;
        button70 = tram2b;
        button71 = tram2c;
        button72 = tram2d;
        button73 = tram2e;
        button74 = train1a;
        button75 = train1b;
        button76 = train1aAlt;
        button77 = train2a;
        button78 = train2b;
        button79 = train2c;
        button80 = repairA;
        button81 = repairB;
        button82 = tow1;
        button83 = roadwork1;
        button84 = beaconVehicle;
        button85 = tinyVehicle;
        button86 = trailer1;
        button87 = trailer2;
        button88 = sailboat;
        button89 = policeBoat;
        frames01 = roadTypesCars;
        frames02 = roadTypesBoxes;
        frames03 = roadTypesSails;
        textureRegionFrames04 = vehicleFrames12x12;
        textureRegion06 = vehicleIcon105_464;
        textureRegionFrames05 = vehicleFrames11x18;
        textureRegion07 = vehicleIcon41_373;
        textureRegion08 = vehicleIcon306_400;
        textureRegion09 = vehicleIcon151_373;
        textureRegion10 = vehicleIcon179_366;
        // textureRegion15 and textureRegion16 get the same region.
        textureRegion15 = guiRegion2_13;
        ninePatches = barDrawables;
        textureRegionFrames06 = vehicleFrames27x20;
        textureRegion16 = guiRegion2_13;
        textureRegion17 = cornerRight;
        textureRegion18 = cornerLeft;
        textureRegion19 = guiRegion1_23;
        textureRegion20 = guiIcon614_484;
        textureRegion21 = guiIcon1_64;
        textureRegion22 = guiIcon1_135;
        textureRegion23 = guiIcon42_1;
        textureRegion24 = guiIcon72_52;
        textureRegion25 = guiIcon72_175;
        textureRegion26 = guiIcon113_175;
        textureRegion27 = guiIcon154_175;
        textureRegion28 = guiIcon154_52;
        textureRegion29 = guiIcon195_52;
        textureRegion30 = guiIcon72_93;
        textureRegion31 = guiIcon113_93;
        textureRegion32 = guiIcon154_93;
        textureRegion33 = guiIcon195_93;
        textureRegion34 = guiIcon277_216;
        textureRegion35 = guiIcon318_11;
        textureRegion36 = guiIcon72_134;
        textureRegion37 = guiIcon113_134;
        textureRegion38 = guiIcon154_134;
        textureRegion39 = guiIcon113_52;
        textureRegion40 = guiIcon195_11;
        textureRegion41 = guiIcon370_471;
        textureRegion42 = guiIcon277_175FlippedXY;
        textureRegion43 = guiIcon277_175FlippedY;
        textureRegion44 = guiIcon1_185;
        textureRegion45 = guiIcon1_185FlippedY;
        textureRegion46 = guiIcon113_11;
        textureRegion47 = guiIcon154_11;
        textureRegion48 = guiIcon72_11;
        textureRegion49 = guiIcon195_134;
        textureRegion50 = guiIcon195_175;
        textureRegion51 = guiIcon72_216;
        textureRegion52 = guiIcon113_216;
        textureRegion53 = guiIcon154_216;
        textureRegion54 = guiIcon195_216;
        textureRegion55 = guiIcon236_11;
        textureRegion56 = guiIcon236_52;
        textureRegion57 = guiIcon236_93;
        textureRegion58 = guiIcon236_134;
        textureRegion59 = guiIcon236_216;
        textureRegion60 = guiIcon236_175;
        textureRegion61 = guiIcon277_11;
        textureRegion62 = guiIcon277_52;
        textureRegion63 = guiIcon277_134;
        textureRegion64 = guiIcon277_93;
        textureRegion65 = guiIcon318_93;
        textureRegion66 = guiIcon318_175;
        textureRegion67 = guiIcon42_23;
        textureRegion68 = guiIcon318_216;
        textureRegion69 = guiIcon359_134;
        textureRegion70 = guiIcon359_11;
        textureRegion71 = guiIcon359_11FlippedXY;
        textureRegion72 = guiIcon72_216Alias;
        textureRegion73 = guiIcon359_11FlippedXYAlias;
        textureRegion74 = guiIcon359_52;
        textureRegion75 = guiIcon359_93;
        textureRegion76 = guiIcon46_197;
        textureRegion77 = guiIcon29_294;
        textureRegion78 = guiIcon400_11;
        textureRegion79 = guiIcon359_216;
        textureRegion80 = guiIcon359_175;
        textureRegion81 = guiIcon113_257;
        textureRegion82 = guiIcon1_316FlippedY;
        textureRegion83 = guiIcon512_461FlippedY;
        textureRegion84 = guiIcon1_316FlippedX;
        textureRegion85 = guiIcon512_461FlippedX;
        textureRegion86 = guiIcon47_172;
        textureRegion87 = guiIcon47_172NoFlip;
        textureRegion88 = guiIcon1_64Small;
        textureRegion89 = guiIcon42_48;
        textureRegion90 = guiIcon2_100;
        textureRegion91 = guiIcon441_11;
        textureRegion92 = guiIcon124_348;
        textureRegion93 = guiIcon441_52;
        textureRegion94 = guiIcon400_52;
        textureRegion95 = guiIcon441_93;
        textureRegion96 = guiIcon400_134;
        textureRegion97 = guiIcon441_134;
        textureRegion98 = guiIcon154_257;
        textureRegion99 = guiIcon32_69;
        textureRegion100 = guiIcon400_93;
        textureRegion101 = guiIcon236_175Alias;
        textureRegion102 = guiIcon400_216;
        textureRegion103 = guiIcon441_175;
        textureRegion104 = guiIcon400_175;
        textureRegion105 = guiIcon31_151;
        textureRegion106 = guiIcon31_151NoFlip;
        textureRegion107 = guiIcon195_257;
        textureRegion108 = guiIcon657_400;
        textureRegion109 = guiIcon616_400;
        textureRegion110 = guiIcon318_257;
        textureRegion111 = guiIcon277_257;
        textureRegion112 = guiIcon400_257;
        textureRegion113 = guiIcon441_257;
        textureRegion114 = guiIcon113_298;
        textureRegion115 = guiIcon72_298;
        textureRegion116 = guiIcon154_298FlippedY;
        textureRegion117 = guiIcon154_298FlippedXY;
        textureRegion118 = guiIcon195_298;
        textureRegion119 = guiIcon236_298;
        textureRegion120 = guiIcon1_146;
        textureRegion121 = guiIcon1_367;
        textureRegion122 = guiIcon563_461;
        textureRegion123 = guiIcon83_471;
        textureRegion124 = guiIcon83_471Narrow;
        textureRegion125 = guiIcon83_471Short;
        textureRegion126 = guiIcon83_491;
        // region001 onward reference decoration, repeated and water regions in cut order.
        region001 = decor940_161FlippedY;
        region002 = decor940_172FlippedY;
        region003 = decor898_163FlippedY;
        region004 = decor940_183FlippedY;
        // region006 is assigned before region005.
        region006 = decor919_178FlippedY;
        region005 = decor919_189FlippedY;
        region007 = decor961_195FlippedY;
        region008 = decor877_231FlippedY;
        region009 = decor919_167FlippedY;
        region010 = decor1003_148FlippedY;
        region011 = decor982_148FlippedY;
        region012 = decor919_221FlippedY;
        region013 = decor919_200FlippedY;
        region014 = decor940_221FlippedY;
        region015 = decor961_151FlippedY;
        region016 = decor961_140FlippedY;
        region017 = decor919_156FlippedY;
        region018 = decor919_145FlippedY;
        region019 = decor940_139FlippedY;
        region020 = decor940_150FlippedY;
        region021 = decor898_152FlippedY;
        region022 = decor898_195FlippedY;
        region023 = decor898_174FlippedY;
        region024 = decor1019_131FlippedY;
        region025 = decor1014_131FlippedY;
        region026 = decor152_94;
        region027 = decor157_94;
        region028 = decor231_72;
        region029 = decor336_108;
        region030 = decor295_149;
        region031 = decor327_149;
        region032 = decor295_108;
        region033 = decor117_144;
        region034 = decor1_66;
        region035 = decor163_135;
        region036 = decor214_94;
        region037 = decor213_105;
        region038 = decor152_120;
        region039 = decor158_152;
        region040 = decor155_152;
        region041 = decor367_285;
        region042 = decor367_285Narrow;
        region043 = decor227_41;
        region044 = decor227_41Narrow;
        region045 = decor528_44;
        region046 = decor429_63;
        region047 = decor429_45;
        region048 = decor429_57;
        region049 = decor429_51FlippedY;
        region050 = decor429_51FlippedXY;
        region051 = decor538_44;
        region052 = decor406_63;
        region053 = decor406_57;
        region054 = decor406_51;
        region055 = decor415_45FlippedY;
        region056 = decor415_45FlippedXY;
        region057 = decor548_63;
        region058 = decor380_54;
        region059 = decor380_76;
        region060 = decor380_67;
        region061 = decor380_67Alias;
        region062 = decor380_67SecondAlias;
        region063 = decor534_63;
        region064 = decor393_45;
        region065 = decor393_58;
        region066 = decor393_58Alias;
        region067 = decor393_58SecondAlias;
        region068 = decor393_67;
        region069 = decor438_45;
        region070 = decor459_45;
        region071 = decor438_45Alias;
        region072 = decor514_44;
        region073 = decor472_46;
        region074 = decor472_68;
        region075 = decor472_59;
        region076 = decor472_59Alias;
        region077 = decor472_59SecondAlias;
        region078 = decor513_65;
        region079 = decor354_85;
        region080 = decor373_85;
        region081 = decor429_72;
        region082 = decor394_78;
        region083 = decor394_89;
        region084 = decor394_89Alias;
        region085 = decor394_94;
        region086 = decor394_94Alias;
        region087 = decor689_494;
        region088 = decor689_494Dot;
        region089 = decor689_476;
        region090 = decor689_476Dot;
        region091 = decor689_476SecondDot;
        region092 = decor647_494;
        region093 = decor647_471;
        region094 = decor647_476FlippedXY;
        region095 = decor647_494End;
        region096 = decor647_494Dot;
        region097 = decor612_494;
        region098 = decor612_471;
        region099 = decor612_476FlippedXY;
        region100 = decor612_494End;
        region101 = decor612_494Dot;
        region102 = decor546_84;
        region103 = decor488_46;
        region104 = decor486_48;
        // regionList is the decorFrames13x7 array.
        regionList = decorFrames13x7;
        region106 = decor506_44;
        region107 = decor191_53;
        region108 = decor191_57;
        region109 = decor198_57;
        region110 = decor440_87;
        region115 = decor476_86;
        backgroundRegion = decor467_86;
        region112 = decor458_87;
        region113 = decor449_87;
        region114 = decor476_86Alias;
        region116 = decor431_87;
        region117 = decor359_174;
        region118 = decor395_155;
        region119 = decor359_155;
        region120 = decor367_136;
        region121 = decor395_174;
        region122 = decor414_250;
        region123 = decor414_193;
        region124 = decor414_231;
        region125 = decor414_212;
        region126 = decor431_121;
        region127 = decor431_157;
        region128 = decor431_175;
        region129 = decor431_139;
        region130 = decor479_116;
        region131 = decor548_98;
        region132 = decor479_107;
        region133 = decor398_99;
        region134 = decor294_44;
        region135 = decor268_44;
        region136 = decor831_114;
        region137 = decor858_44;
        region138 = decor934_44;
        region139 = decor839_75;
        region140 = decor501_116;
        region141 = decor561_116;
        region142 = decor572_115;
        region143 = decor576_88;
        region144 = decor760_88;
        region145 = decor576_111;
        region146 = decor527_86;
        region147 = decor507_86;
        region148 = decor507_94;
        region149 = decor527_96;
        region150 = decor485_86;
        region151 = decor485_96;
        region152 = decor431_100;
        region153 = decor431_108;
        region154 = decor451_100;
        region155 = decor451_229;
        region156 = decor451_237;
        region157 = decor470_229;
        region158 = decor470_234;
        region159 = decor470_241;
        region160 = decor14_300;
        region161 = repeated570_2;
        region162 = repeated509_0;
        region163 = repeated75_0;
        region164 = repeated112_0;
        region165 = repeated186_0;
        region166 = repeated149_0;
        region167 = repeated700_0;
        region168 = repeated75_0FlippedX;
        region169 = repeated260_0;
        region170 = repeated347_0;
        region171 = repeated737_0;
        region172 = repeated384_0;
        region173 = repeated774_0;
        region174 = repeated836_0;
        region175 = repeated855_0;
        region176 = repeated855_0FlippedX;
        region177 = repeated893_0;
        region178 = repeated1_0;
        region179 = repeated39_0;
        region180 = repeated113_0;
        region181 = repeated113_0FlippedX;
        region182 = repeated120_0NoFlip;
        region183 = repeated120_0FlippedX;
        region184 = repeated1_0Alias;
        region185 = repeated297_0;
        region186 = repeated322_0;
        region187 = repeated811_0;
        region188 = repeated39_0Alias;
        region189 = repeated421_0;
        region190 = repeated617_0;
        region191 = repeated495_0;
        region192 = repeated532_0;
        region193 = repeated580_0;
        region194 = repeated580_0FlippedX;
        region195 = repeated651_0;
        region196 = repeated987_0;
        region197 = repeated689_0;
        region198 = repeated693_0;
        region199 = repeated697_0;
        region200 = repeated458_0;
        region201 = repeated223_0;
        region202 = repeated950_0;
        region203 = repeated874_0;
        region204 = repeated912_0;
        region205 = repeated931_0;
        region206 = secondRepeated49_0;
        region207 = secondRepeated1_0;
        region208 = secondRepeated25_0;
        region209 = secondRepeated73_0;
        region210 = secondRepeated134_0;
        region211 = secondRepeated97_0;
        region212 = horizontal0_3;
        region213 = horizontal0_2;
        region214 = horizontal0_12;
        region215 = horizontal0_11;
        region216 = horizontal0_19;
        region217 = horizontal0_18;
        region218 = horizontal0_44;
        region219 = horizontal0_43;
        region220 = horizontal0_26;
        region221 = horizontal0_25;
        region222 = horizontal0_35;
        region223 = horizontal0_34;
        region224 = horizontal0_51;
        region225 = horizontal0_50;
        region226 = horizontal0_58;
        region227 = horizontal0_57;
        region228 = horizontal0_65;
        region229 = horizontal0_64;
        region230 = horizontal0_72;
        region231 = horizontal0_71;
        region232 = horizontal0_79;
        region233 = horizontal0_78;
        region234 = horizontal0_84;
        region235 = horizontal0_89;
        region236 = horizontal0_96;
        // region237 and region238 are the water regions, so scroll also moves them.
        region237 = waterRegion;
        region238 = waterRegionCopy;
        // null.
        region1 = emptyIcon;
        region2 = guiIcon42_471;
        region3 = guiIcon1_471;
        region4 = guiIcon1_430FlippedY;
        region5 = guiIcon1_430FlippedXY;
        region6 = guiIcon42_430;
        region7 = guiIcon206_471;
        region8 = guiIcon206_430FlippedY;
        region9 = guiIcon83_430FlippedY;
        region10 = guiIcon165_471FlippedXY;
        region11 = guiIcon124_471FlippedY;
        region12 = guiIcon165_430FlippedXY;
        region13 = guiIcon165_471FlippedY;
        region14 = guiIcon124_430FlippedY;
        region15 = guiIcon165_430FlippedY;
        // Null again.
        region16 = emptyIconAlias;
        region17 = guiIcon288_430FlippedXY;
        region18 = guiIcon288_430FlippedY;
        region19 = guiIcon329_471FlippedY;
        region20 = guiIcon329_430FlippedY;
        region21 = guiIcon370_430FlippedY;
        region22 = guiIcon83_389;
        region23 = guiIcon124_389;
        region24 = guiIcon195_93Alias;
        region25 = guiIcon113_134Alias;
        region26 = guiIcon113_175Alias;
        region27 = guiIcon482_175;
        region28 = guiIcon523_216;
        region29 = guiIcon165_389;
        region30 = guiIcon206_389;
        region31 = guiIcon206_348;
        region32 = guiIcon247_471;
        region33 = guiIcon247_430;
        region34 = guiIcon83_348;
        // Null again.
        region35 = emptyIconSecondAlias;
        region36 = guiIcon247_389;
        region37 = guiIcon288_471;
        region38 = guiIcon288_471FlippedXY;
        region39 = guiIcon329_389;
        region40 = guiIcon288_471Alias;
        region41 = guiIcon288_389;
        region42 = guiIcon329_348;
        region43 = guiIcon370_389;
        region44 = guiIcon288_307;
        region45 = guiIcon370_307;
        region46 = guiIcon359_257;
        region47 = guiIcon370_348;
        region48 = guiIcon329_307;
        region49 = guiIcon441_216;
        region50 = guiIcon411_430;
        region51 = guiIcon62_409;
        region52 = guiIcon52_378;
        region53 = guiIcon52_347;
        region54 = guiIcon113_257NoFlip;
        region55 = guiIcon411_389;
        region56 = guiIcon411_348;
        region57 = guiIcon411_307;
        region58 = guiIcon452_430;
        region59 = guiIcon452_471;
        region60 = guiIcon452_389;
        region61 = guiIcon452_348;
        region62 = guiIcon452_307;
        region63 = guiIcon493_486;
        region64 = guiIcon493_486NoFlip;
        region65 = guiIcon502_480;
        region66 = guiIcon507_480;
        region67 = guiIcon165_348;
        region68 = guiIcon247_348;
        region69 = guiIcon288_348;
        region70 = guiIcon411_471;
        region71 = guiIcon482_11;
        region72 = guiIcon482_52;
        region73 = guiIcon482_93;
        region74 = guiIcon482_134;
        region75 = guiIcon482_216;
        region76 = guiIcon482_257;
        region77 = guiIcon523_11;
        region78 = guiIcon523_52;
        region79 = guiIcon523_134;
        region80 = guiIcon523_93;
        region81 = guiIcon523_175;
        region82 = guiIcon523_257;
        region83 = guiIcon493_307;
        region84 = guiIcon493_348;
        region85 = guiIcon493_389;
        region86 = guiIcon534_389;
        region87 = guiIcon534_348;
        region88 = guiIcon534_307;
        region89 = guiIcon575_389FlippedXY;
        region90 = guiIcon575_389;
        region91 = guiIcon575_348;
        region92 = guiIcon575_307;
        region93 = guiIcon564_266;
        region94 = guiIcon564_225;
        region95 = guiIcon616_318;
        region96 = guiIcon657_359;
        region97 = guiIcon616_359;
        region98 = guiIcon657_318;
        region99 = guiIcon605_266;
        region105 = guiIcon840_1;
        region111 = guiIcon72_257;
        regions146 = decorFrames1_427;
        regions148 = decorFrames356_427;
        regions150 = decorFrames285_427;
        regions175 = decorFrames30x42;
        spriteSelector = decorSelector1_124;
        // roadRegion and cloudRegion are the two water regions themselves, not copies.
        roadRegion = waterRegion;
        cloudRegion = waterRegionCopy;

        // Members the callers read under their own names: aliases of the pieces above, or regions
        // cut from the plain shapes below the older ones on the gui and decorations sheets.
        aboutIcon = createRegion(gui, 1, 513, 40, 40);
        // The accidentLevel icons run 41 apart: 42, 83, 124, 165.
        accidentLevel0Icon = createRegion(gui, 42, 513, 40, 40);
        accidentLevel1Icon = createRegion(gui, 83, 513, 40, 40);
        accidentLevel2Icon = createRegion(gui, 124, 513, 40, 40);
        accidentLevel3Icon = createRegion(gui, 165, 513, 40, 40);
        accidentSettingIcon = createRegion(gui, 206, 513, 40, 40);
        accountsIcon = createRegion(gui, 247, 513, 40, 40);
        alertIcon = createRegion(gui, 288, 513, 40, 40);
        // decorations row 513, 33 apart: 1, 34, 67.
        alertRegion = createRegion(decorations, 1, 513, 32, 32);
        areaHighlight = createRegion(decorations, 34, 513, 32, 32);
        armRegion = createRegion(decorations, 67, 513, 32, 32);
        // arrowPatterns holds decorSelector1_124.
        arrowPatterns = spriteSelector;
        arrowsActive = createRegion(decorations, 100, 513, 32, 32);
        arrowsDefault = createRegion(decorations, 133, 513, 32, 32);
        arrowsEmpty = createRegion(decorations, 166, 513, 32, 32);
        arrowsLeftRight = createRegion(decorations, 199, 513, 32, 32);
        arrowsLeftRightStraight = createRegion(decorations, 232, 513, 32, 32);
        arrowsLeftStraight = createRegion(decorations, 265, 513, 32, 32);
        arrowsLocked = createRegion(decorations, 298, 513, 32, 32);
        arrowsRightStraight = createRegion(decorations, 331, 513, 32, 32);
        // asphalt occupies columns 364 to 427, so bannerTexture starts at 429 = 364 + 65.
        asphalt = createRegion(decorations, 364, 513, 64, 16);
        asphaltTruck = roadwork1;
        backIcon = createRegion(gui, 329, 513, 40, 40);
        bannerTexture = createRegion(decorations, 429, 513, 32, 32);
        barFill = createRegion(decorations, 462, 513, 64, 16);
        barrierShadow = createRegion(decorations, 527, 513, 64, 16);
        // Three 16-wide slices at 592, 609 and 626.
        barrierSides = new TextureRegion[] {
                createRegion(decorations, 592, 513, 16, 32),
                createRegion(decorations, 609, 513, 16, 32),
                createRegion(decorations, 626, 513, 16, 32) };
        barrierTop = createRegion(decorations, 643, 513, 64, 16);
        bayLongSprite = createRegion(decorations, 708, 513, 32, 32);
        bayLongTexture = createRegion(decorations, 741, 513, 32, 32);
        bayNarrowSprite = createRegion(decorations, 774, 513, 32, 32);
        bayNarrowTexture = createRegion(decorations, 807, 513, 32, 32);
        bayShortSprite = createRegion(decorations, 840, 513, 32, 32);
        bayShortTexture = createRegion(decorations, 873, 513, 32, 32);
        bayWideSprite = createRegion(decorations, 906, 513, 32, 32);
        bayWideTexture = createRegion(decorations, 939, 513, 32, 32);
        beaconGlow = createRegion(decorations, 972, 513, 32, 32);
        // The decorations row wraps: beaconGlow took 972 to 1003, and the next tile starts at x 1
        // on row 546, 33 rows down.
        beaconLamp = createRegion(decorations, 1, 546, 32, 32);
        benchLevelShadow = createRegion(decorations, 34, 546, 32, 32);
        benchSide = createRegion(decorations, 67, 546, 32, 32);
        benchSideShadow = createRegion(decorations, 100, 546, 32, 32);
        benchTop = createRegion(decorations, 133, 546, 32, 32);
        benchTopShadow = createRegion(decorations, 166, 546, 32, 32);
        bikeBody = createRegion(decorations, 199, 546, 32, 32);
        bikeFrames = vehicleFrames12x12;
        bikeIcon = createRegion(gui, 370, 513, 40, 40);
        bikeLooseWheel = createRegion(decorations, 232, 546, 32, 32);
        bikePathIcon = createRegion(gui, 411, 513, 40, 40);
        bikeSignalGreen = createRegion(decorations, 265, 546, 32, 32);
        bikeSignalLane = createRegion(decorations, 298, 546, 32, 32);
        bikeSignalMarking = createRegion(decorations, 331, 546, 64, 16);
        bikeSignalStop = createRegion(decorations, 396, 546, 32, 32);
        bikeTrail = createRegion(decorations, 429, 546, 32, 32);
        bikeWheel = createRegion(decorations, 462, 546, 32, 32);
        // Three 4 by 4 gui squares at 452, 457 and 462; blockIcon follows at 467.
        blank = createRegion(gui, 452, 513, 4, 4);
        blankRegion = createRegion(gui, 457, 513, 4, 4);
        blankShadow = createRegion(gui, 462, 513, 4, 4);
        blinkingSignTexture = createRegion(decorations, 495, 546, 32, 32);
        blockIcon = createRegion(gui, 467, 513, 40, 40);
        blockedLeft = createRegion(decorations, 528, 546, 32, 32);
        blockedRight = createRegion(decorations, 561, 546, 32, 32);
        blockedStraight = createRegion(decorations, 594, 546, 32, 32);
        blueRoundedCompact = createRegion(decorations, 627, 546, 32, 32);
        bollardShadow = createRegion(decorations, 660, 546, 32, 32);
        bollardSide = createRegion(decorations, 693, 546, 32, 32);
        bollardTop = createRegion(decorations, 726, 546, 32, 32);
        bottomCarTypesIcon = createRegion(gui, 508, 513, 40, 40);
        broadleafRegion = new TextureRegion[] {
                createRegion(decorations, 759, 546, 32, 32),
                createRegion(decorations, 792, 546, 32, 32),
                createRegion(decorations, 825, 546, 32, 32) };
        broadleafShadow = createRegion(decorations, 858, 546, 32, 32);
        buildIcon = createRegion(gui, 549, 513, 40, 40);
        busIcon = createRegion(gui, 590, 513, 40, 40);
        buttonBackground = createRegion(decorations, 891, 546, 32, 32);
        cabinFront = createRegion(decorations, 924, 546, 32, 32);
        cabinRoof = createRegion(decorations, 957, 546, 32, 32);
        cabinSide = createRegion(decorations, 990, 546, 32, 32);
        calloutMask = createRegion(decorations, 1, 579, 32, 32);
        calloutOverlay = createRegion(decorations, 34, 579, 32, 32);
        calloutShadow = createRegion(decorations, 67, 579, 32, 32);
        cancelIcon = createRegion(gui, 631, 513, 40, 40);
        carIcon = createRegion(gui, 672, 513, 40, 40);
        carRegions = vehicleFrames27x20;
        cardBackground = createRegion(decorations, 100, 579, 32, 32);
        checkIcon = createRegion(gui, 713, 513, 40, 40);
        cloneIcon = createRegion(gui, 754, 513, 40, 40);
        closedFill = createRegion(decorations, 133, 579, 64, 16);
        commandIcon = createRegion(gui, 795, 513, 40, 40);
        confirmIcon = createRegion(gui, 836, 513, 40, 40);
        connectIcon = createRegion(gui, 877, 513, 40, 40);
        consentIcon = createRegion(gui, 918, 513, 40, 40);
        continueIcon = createRegion(gui, 959, 513, 40, 40);
        // The gui row wraps to 554 after continueIcon at 959.
        copyIcon = createRegion(gui, 1, 554, 40, 40);
        countdownIcon = createRegion(gui, 42, 554, 40, 40);
        crackedAsphalt = createRegion(decorations, 198, 579, 64, 16);
        crashIcon = createRegion(gui, 83, 554, 40, 40);
        crossIcon = createRegion(gui, 124, 554, 40, 40);
        crossingGateIcon = createRegion(gui, 165, 554, 40, 40);
        crossingSignTexture = createRegion(decorations, 263, 579, 32, 32);
        crosswalkVariant0 = createRegion(decorations, 296, 579, 32, 32);
        crosswalkVariant1 = createRegion(decorations, 329, 579, 32, 32);
        crosswalkVariant2 = createRegion(decorations, 362, 579, 32, 32);
        crosswalkVariant3 = createRegion(decorations, 395, 579, 32, 32);
        crosswalkVariant4 = createRegion(decorations, 428, 579, 32, 32);
        debugRegion = createRegion(decorations, 461, 579, 32, 32);
        decorationLayerIcon = createRegion(gui, 206, 554, 40, 40);
        decreaseIcon = createRegion(gui, 247, 554, 40, 40);
        defaultIcon = createRegion(gui, 288, 554, 40, 40);
        defaultShadow = createRegion(decorations, 494, 579, 32, 32);
        deleteIcon = createRegion(gui, 329, 554, 40, 40);
        deleteRegion = createRegion(decorations, 527, 579, 32, 32);
        dialTexture = createRegion(decorations, 560, 579, 32, 32);
        dimmedSignTexture = createRegion(decorations, 593, 579, 32, 32);
        dotRegion = createRegion(decorations, 626, 579, 32, 32);
        downloadIcon = createRegion(gui, 370, 554, 40, 40);
        downloadRegion = createRegion(decorations, 659, 579, 32, 32);
        endCap = createRegion(decorations, 692, 579, 32, 32);
        endCapOverlay = createRegion(decorations, 725, 579, 32, 32);
        endCapShadow = createRegion(decorations, 758, 579, 32, 32);
        endCapStripes = createRegion(decorations, 791, 579, 64, 16);
        entryExitRegion = createRegion(decorations, 856, 579, 32, 32);
        entryRegion = createRegion(decorations, 889, 579, 32, 32);
        exitIcon = createRegion(gui, 411, 554, 40, 40);
        exitRegion = createRegion(decorations, 922, 579, 32, 32);
        favoriteActiveRegion = createRegion(decorations, 955, 579, 32, 32);
        favoriteRegion = createRegion(decorations, 988, 579, 32, 32);
        favoritesIcon = createRegion(gui, 452, 554, 40, 40);
        // fireEngine is fireEngine1.
        fireEngine = fireEngine1;
        firstBarIcon = createRegion(gui, 493, 554, 40, 40);
        firstLampIcon = createRegion(gui, 534, 554, 40, 40);
        firstLaneIcon = createRegion(gui, 575, 554, 40, 40);
        flashGlow = createRegion(decorations, 1, 612, 32, 32);
        flashIcon = createRegion(gui, 616, 554, 40, 40);
        fleetLevel0Icon = createRegion(gui, 657, 554, 40, 40);
        fleetLevel1Icon = createRegion(gui, 698, 554, 40, 40);
        fleetLevel2Icon = createRegion(gui, 739, 554, 40, 40);
        fleetLevel3Icon = createRegion(gui, 780, 554, 40, 40);
        fleetSettingIcon = createRegion(gui, 821, 554, 40, 40);
        fogRegion = createRegion(decorations, 34, 612, 32, 32);
        followColorIcon = createRegion(gui, 862, 554, 40, 40);
        followIcon = createRegion(gui, 903, 554, 40, 40);
        forwardIcon = createRegion(gui, 944, 554, 40, 40);
        fourthLaneIcon = createRegion(gui, 1, 595, 40, 40);
        frameLongSide = createRegion(decorations, 67, 612, 32, 32);
        frameLongSideShade = createRegion(decorations, 100, 612, 32, 32);
        frameShortSide = createRegion(decorations, 133, 612, 32, 32);
        frameShortSideShade = createRegion(decorations, 166, 612, 32, 32);
        frameTop = createRegion(decorations, 199, 612, 32, 32);
        frameTopShade = createRegion(decorations, 232, 612, 32, 32);
        freightTrainIcon = createRegion(gui, 42, 595, 40, 40);
        gameplayIcon = createRegion(gui, 83, 595, 40, 40);
        gateBarRegion = createRegion(decorations, 265, 612, 64, 16);
        gateBarShadowRegion = createRegion(decorations, 330, 612, 64, 16);
        gatePoleRegion = createRegion(decorations, 395, 612, 32, 32);
        glowRegion = createRegion(decorations, 428, 612, 32, 32);
        greenMarkerRegion = createRegion(decorations, 461, 612, 32, 32);
        gridLine = createRegion(decorations, 494, 612, 64, 16);
        gridRegion = createRegion(decorations, 559, 612, 32, 32);
        gridStyle1Icon = createRegion(gui, 124, 595, 40, 40);
        gridStyle2Icon = createRegion(gui, 165, 595, 40, 40);
        handTexture = createRegion(decorations, 592, 612, 32, 32);
        hashOneBarRegion = createRegion(decorations, 625, 612, 64, 16);
        hashThreeBarsRegion = createRegion(decorations, 690, 612, 64, 16);
        hashTwoBarsRegion = createRegion(decorations, 755, 612, 64, 16);
        highArmRegion = createRegion(decorations, 820, 612, 32, 32);
        hintRegion = createRegion(decorations, 853, 612, 32, 32);
        hoverRegion = createRegion(decorations, 886, 612, 32, 32);
        hydrantLevelShadow = createRegion(decorations, 919, 612, 32, 32);
        hydrantSide = createRegion(decorations, 952, 612, 32, 32);
        hydrantSideShadow = createRegion(decorations, 985, 612, 32, 32);
        hydrantTop = createRegion(decorations, 1, 645, 32, 32);
        hydrantTopShadow = createRegion(decorations, 34, 645, 32, 32);
        iconAdd = createRegion(gui, 206, 595, 40, 40);
        iconBackground = createRegion(gui, 247, 595, 40, 40);
        iconBike = createRegion(gui, 288, 595, 40, 40);
        iconBuild = createRegion(gui, 329, 595, 40, 40);
        iconBus = createRegion(gui, 370, 595, 40, 40);
        iconCheck = createRegion(gui, 411, 595, 40, 40);
        iconCurved = createRegion(gui, 452, 595, 40, 40);
        iconDelete = createRegion(gui, 493, 595, 40, 40);
        iconFilter = createRegion(gui, 534, 595, 40, 40);
        iconLaneType = createRegion(gui, 575, 595, 40, 40);
        iconNode = createRegion(gui, 616, 595, 40, 40);
        iconPassword = createRegion(gui, 657, 595, 40, 40);
        iconPedestrian = createRegion(gui, 698, 595, 40, 40);
        iconRestrictions = createRegion(gui, 739, 595, 40, 40);
        iconSegment = createRegion(gui, 780, 595, 40, 40);
        iconSeparator = createRegion(gui, 821, 595, 40, 40);
        iconService = createRegion(gui, 862, 595, 40, 40);
        iconSettingsClosed = createRegion(gui, 903, 595, 40, 40);
        iconSettingsOpen = createRegion(gui, 944, 595, 40, 40);
        iconStraight = createRegion(gui, 1, 636, 40, 40);
        iconTram = createRegion(gui, 42, 636, 40, 40);
        iconTruck = createRegion(gui, 83, 636, 40, 40);
        iconType = createRegion(gui, 124, 636, 40, 40);
        iconVisible = createRegion(gui, 165, 636, 40, 40);
        iconWireDouble = createRegion(gui, 206, 636, 40, 40);
        iconWireMulti = createRegion(gui, 247, 636, 40, 40);
        iconWireSingle = createRegion(gui, 288, 636, 40, 40);
        indicatorRegion = createRegion(decorations, 67, 645, 32, 32);
        infoIcon = createRegion(gui, 329, 636, 40, 40);
        labelRegion = createRegion(decorations, 100, 645, 32, 32);
        lampHaloRegion = createRegion(decorations, 133, 645, 32, 32);
        lampLightRegion = createRegion(decorations, 166, 645, 32, 32);
        // Lane strips repeat along the lane (RoadRenderer.buildStrip counts v from laneRegion), so
        // they are cut full height from a sheet that repeats, not from the clamped atlas.
        // The same holds for every region drawn along a lane: the lane signs, side lines, merge
        // sign, highlight, tram tracks and track dashes are cut from repeated2.png as well.
        laneEdge = new TextureRegion(repeated2, 97,0, 36,32);
        // laneEdge and laneEdgeStyle2 to 5 repeat the rectangles of secondRepeated97_0, 1_0, 25_0,
        // 49_0 and 73_0 as new objects.
        laneEdgeStyle2 = new TextureRegion(repeated2, 1,0, 23,32);
        laneEdgeStyle3 = new TextureRegion(repeated2, 25,0, 23,32);
        laneEdgeStyle4 = new TextureRegion(repeated2, 49,0, 23,32);
        laneEdgeStyle5 = new TextureRegion(repeated2, 73,0, 23,32);
        // 4 wide at x 208 of repeated2.
        laneHighlightRegion = new TextureRegion(repeated2, 208,0, 4,32);
        laneIcon = createRegion(gui, 370, 636, 40, 40);
        laneIconBlink = createRegion(gui, 411, 636, 40, 40);
        laneIconDim = createRegion(gui, 452, 636, 40, 40);
        laneIconDimBlink = createRegion(gui, 493, 636, 40, 40);
        laneLayerIcon = createRegion(gui, 534, 636, 40, 40);
        // laneLine and laneLineSimple cut the same 32 by 32 rectangle at 160,0 as separate
        // objects, so changing one's UVs leaves the other alone.
        laneLine = new TextureRegion(repeated2, 160,0, 32,32);
        laneLineSimple = new TextureRegion(repeated2, 160,0, 32,32);
        // Same 23 by 32 rectangle at 134,0 as secondRepeated134_0, as a separate object.
        laneRegion = new TextureRegion(repeated2, 134,0, 23,32);
        // laneSignDirected at 204 and laneSignNeutral at 200, each 4 wide.
        laneSignDirected = new TextureRegion(repeated2, 204,0, 4,32);
        laneSignNeutral = new TextureRegion(repeated2, 200,0, 4,32);
        // laneSignTexture1 to laneSignTexture8 come from the decorations sheet through
        // createRegion, flipped vertically; laneSignTexture8 wraps to row 678.
        laneSignTexture1 = createRegion(decorations, 786, 645, 32, 32);
        laneSignTexture2 = createRegion(decorations, 819, 645, 32, 32);
        laneSignTexture3 = createRegion(decorations, 852, 645, 32, 32);
        laneSignTexture4 = createRegion(decorations, 885, 645, 32, 32);
        laneSignTexture5 = createRegion(decorations, 918, 645, 32, 32);
        laneSignTexture6 = createRegion(decorations, 951, 645, 32, 32);
        laneSignTexture7 = createRegion(decorations, 984, 645, 32, 32);
        laneSignTexture8 = createRegion(decorations, 1, 678, 32, 32);
        // largeMinibus is bus1.
        largeMinibus = bus1;
        leftArrow = createRegion(decorations, 34, 678, 32, 32);
        leftHandTrafficIcon = createRegion(gui, 575, 636, 40, 40);
        leftIcon = createRegion(gui, 616, 636, 40, 40);
        lightBar = createRegion(decorations, 67, 678, 64, 16);
        // lightBoxTruck1 to lightBoxTruck3 take boxTruck1, van9 and minivan6.
        lightBoxTruck1 = boxTruck1;
        lightBoxTruck2 = van9;
        lightBoxTruck3 = minivan6;
        lightGlow = createRegion(decorations, 132, 678, 32, 32);
        lightHousing = createRegion(decorations, 165, 678, 32, 32);
        lightHousingTwoSided = createRegion(decorations, 198, 678, 32, 32);
        lightRegion = createRegion(decorations, 231, 678, 32, 32);
        lightRing = createRegion(decorations, 264, 678, 32, 32);
        lightSpread = createRegion(decorations, 297, 678, 32, 32);
        lightSpreadTwoSided = createRegion(decorations, 330, 678, 32, 32);
        lineRegion = createRegion(decorations, 363, 678, 64, 16);
        lineTexture = createRegion(decorations, 428, 678, 64, 16);
        lockedPreview = createRegion(decorations, 493, 678, 32, 32);
        logicLayerIcon = createRegion(gui, 657, 636, 40, 40);
        logicRegion = createRegion(decorations, 526, 678, 32, 32);
        logoRegion = createRegion(decorations, 559, 678, 32, 32);
        lowArmRegion = createRegion(decorations, 592, 678, 32, 32);
        mapIcon = createRegion(gui, 698, 636, 40, 40);
        mapSettingsIcon = createRegion(gui, 739, 636, 40, 40);
        mapsIcon = createRegion(gui, 780, 636, 40, 40);
        markerRegion = createRegion(decorations, 625, 678, 32, 32);
        markingsBroken = createRegion(decorations, 658, 678, 64, 16);
        markingsDashed = createRegion(decorations, 723, 678, 64, 16);
        markingsDashedSolid = createRegion(decorations, 788, 678, 64, 16);
        markingsDouble = createRegion(decorations, 853, 678, 64, 16);
        markingsNoPass = createRegion(decorations, 918, 678, 64, 16);
        markingsNoPassAlt = createRegion(decorations, 1, 711, 64, 16);
        markingsSolid = createRegion(decorations, 66, 711, 64, 16);
        markingsSolidDashed = createRegion(decorations, 131, 711, 64, 16);
        menuIcon = createRegion(gui, 821, 636, 40, 40);
        mergeEndSign = createRegion(decorations, 196, 711, 32, 32);
        mergeIcon = createRegion(gui, 862, 636, 40, 40);
        // 4 wide at 212,0 of repeated2; mergeEndSign above comes from decorations.
        mergeStartSign = new TextureRegion(repeated2, 212,0, 4,32);
        meterShadow = createRegion(decorations, 262, 711, 32, 32);
        mirrorIcon = createRegion(gui, 903, 636, 40, 40);
        musicIcon = createRegion(gui, 944, 636, 40, 40);
        nextMapIcon = createRegion(gui, 1, 677, 40, 40);
        nextPageIcon = createRegion(gui, 42, 677, 40, 40);
        notificationsIcon = createRegion(gui, 83, 677, 40, 40);
        officeRegion = createRegion(decorations, 295, 711, 32, 32);
        oliveRegion = new TextureRegion[] {
                createRegion(decorations, 328, 711, 32, 32),
                createRegion(decorations, 361, 711, 32, 32),
                createRegion(decorations, 394, 711, 32, 32) };
        oliveShadow = createRegion(decorations, 427, 711, 32, 32);
        oneWayRoadRegion = createRegion(decorations, 460, 711, 32, 32);
        panelBack4 = createRegion(decorations, 493, 711, 32, 32);
        panelBack9 = createRegion(decorations, 526, 711, 32, 32);
        panelTop = createRegion(decorations, 559, 711, 32, 32);
        parkLevel0Icon = createRegion(gui, 124, 677, 40, 40);
        parkLevel1Icon = createRegion(gui, 165, 677, 40, 40);
        parkLevel2Icon = createRegion(gui, 206, 677, 40, 40);
        parkLevel3Icon = createRegion(gui, 247, 677, 40, 40);
        parkLevel4Icon = createRegion(gui, 288, 677, 40, 40);
        parkSettingIcon = createRegion(gui, 329, 677, 40, 40);
        parkedVehicleIcon = createRegion(gui, 370, 677, 40, 40);
        parkingLotTexture = createRegion(decorations, 592, 711, 32, 32);
        particleTexture = createRegion(decorations, 625, 711, 32, 32);
        pedestrianIcon = createRegion(gui, 411, 677, 40, 40);
        pedestrianPathIcon = createRegion(gui, 452, 677, 40, 40);
        pedestrianSprite = new TextureRegion[] {
                createRegion(decorations, 658, 711, 16, 16),
                createRegion(decorations, 675, 711, 16, 16),
                createRegion(decorations, 692, 711, 16, 16),
                createRegion(decorations, 709, 711, 16, 16) };
        pedestrianWarningIcon = createRegion(gui, 493, 677, 40, 40);
        phaseIconA = createRegion(gui, 534, 677, 40, 40);
        phaseIconB = createRegion(gui, 575, 677, 40, 40);
        pineRegion = new TextureRegion[] {
                createRegion(decorations, 726, 711, 32, 32),
                createRegion(decorations, 759, 711, 32, 32),
                createRegion(decorations, 792, 711, 32, 32) };
        pineShadow = createRegion(decorations, 825, 711, 32, 32);
        // A 4 by 4 gui square at 616,677, so playAgainIcon starts 5 columns later at 621.
        plainRegion = createRegion(gui, 616, 677, 4, 4);
        playAgainIcon = createRegion(gui, 621, 677, 40, 40);
        playIcon = createRegion(gui, 662, 677, 40, 40);
        playRegion = createRegion(decorations, 858, 711, 32, 32);
        pointHighlight = createRegion(decorations, 891, 711, 32, 32);
        pointerTexture = createRegion(decorations, 924, 711, 32, 32);
        poleBack17 = createRegion(decorations, 957, 711, 32, 32);
        poleBack18 = createRegion(decorations, 990, 711, 32, 32);
        poleBack19 = createRegion(decorations, 1, 744, 32, 32);
        poleBack20 = createRegion(decorations, 34, 744, 32, 32);
        poleBack21 = createRegion(decorations, 67, 744, 32, 32);
        poleBack29 = createRegion(decorations, 100, 744, 32, 32);
        poleBack38 = createRegion(decorations, 133, 744, 32, 32);
        poleBase = createRegion(decorations, 166, 744, 64, 16);
        poleFace17 = createRegion(decorations, 231, 744, 32, 32);
        poleFace18 = createRegion(decorations, 264, 744, 32, 32);
        poleFace19 = createRegion(decorations, 297, 744, 32, 32);
        poleFace20 = createRegion(decorations, 330, 744, 32, 32);
        poleFace21 = createRegion(decorations, 363, 744, 32, 32);
        poleFace22 = createRegion(decorations, 396, 744, 32, 32);
        poleFace24 = createRegion(decorations, 429, 744, 32, 32);
        poleFace25 = createRegion(decorations, 462, 744, 32, 32);
        poleFace26 = createRegion(decorations, 495, 744, 32, 32);
        poleFace28 = createRegion(decorations, 528, 744, 32, 32);
        poleFace29 = createRegion(decorations, 561, 744, 32, 32);
        poleFace30 = createRegion(decorations, 594, 744, 32, 32);
        poleFace31 = createRegion(decorations, 627, 744, 32, 32);
        poleFace32 = createRegion(decorations, 660, 744, 32, 32);
        poleFace33 = createRegion(decorations, 693, 744, 32, 32);
        poleFace35 = createRegion(decorations, 726, 744, 32, 32);
        poleFace36 = createRegion(decorations, 759, 744, 32, 32);
        poleFace37 = createRegion(decorations, 792, 744, 32, 32);
        poleFace38 = createRegion(decorations, 825, 744, 32, 32);
        poleFace39 = createRegion(decorations, 858, 744, 32, 32);
        poleFace40 = createRegion(decorations, 891, 744, 32, 32);
        poleFace41 = createRegion(decorations, 924, 744, 32, 32);
        poleFace42 = createRegion(decorations, 957, 744, 32, 32);
        poleFace43 = createRegion(decorations, 990, 744, 32, 32);
        poleFace44 = createRegion(decorations, 1, 777, 32, 32);
        poleFace45 = createRegion(decorations, 34, 777, 32, 32);
        poleFace46 = createRegion(decorations, 67, 777, 32, 32);
        poleFace47 = createRegion(decorations, 100, 777, 32, 32);
        poleFace48 = createRegion(decorations, 133, 777, 32, 32);
        poleFace49 = createRegion(decorations, 166, 777, 32, 32);
        poleFace50 = createRegion(decorations, 199, 777, 32, 32);
        poleFace51 = createRegion(decorations, 232, 777, 32, 32);
        poleFace52 = createRegion(decorations, 265, 777, 32, 32);
        poleFace53 = createRegion(decorations, 298, 777, 32, 32);
        poleLongSide = createRegion(decorations, 331, 777, 32, 32);
        poleLongSideShade = createRegion(decorations, 364, 777, 32, 32);
        poleMetal = createRegion(decorations, 397, 777, 32, 32);
        poleRegion = createRegion(decorations, 430, 777, 32, 32);
        poleShadow17 = createRegion(decorations, 463, 777, 32, 32);
        poleShadow18 = createRegion(decorations, 496, 777, 32, 32);
        poleShadow19 = createRegion(decorations, 529, 777, 32, 32);
        poleShadow20 = createRegion(decorations, 562, 777, 32, 32);
        poleShadow21 = createRegion(decorations, 595, 777, 32, 32);
        poleShadow29 = createRegion(decorations, 628, 777, 32, 32);
        poleShadow38 = createRegion(decorations, 661, 777, 32, 32);
        poleShadowRegion = createRegion(decorations, 694, 777, 32, 32);
        poleShortSide = createRegion(decorations, 727, 777, 32, 32);
        poleShortSideShade = createRegion(decorations, 760, 777, 32, 32);
        postLevelShadow = createRegion(decorations, 793, 777, 32, 32);
        postSide = createRegion(decorations, 826, 777, 32, 32);
        postSideShadow = createRegion(decorations, 859, 777, 32, 32);
        postTop = createRegion(decorations, 892, 777, 32, 32);
        postTopShadow = createRegion(decorations, 925, 777, 32, 32);
        pressedRegion = createRegion(decorations, 958, 777, 32, 32);
        prevPageIcon = createRegion(gui, 703, 677, 40, 40);
        priorityIcon = createRegion(gui, 744, 677, 40, 40);
        pulseRegion = createRegion(decorations, 991, 777, 32, 32);
        pulseRing = createRegion(decorations, 1, 810, 32, 32);
        // pulseTrailer is trailer1.
        pulseTrailer = trailer1;
        // randomArrowPatterns is selector, so its target changes whenever setEnabled runs.
        randomArrowPatterns = selector;
        randomEventsIcon = createRegion(gui, 785, 677, 40, 40);
        rateGameIcon = createRegion(gui, 826, 677, 40, 40);
        recenterIcon = createRegion(gui, 867, 677, 40, 40);
        redIcon = createRegion(gui, 908, 677, 40, 40);
        regionBase = createRegion(decorations, 34, 810, 64, 16);
        regionMidSized = createRegion(decorations, 99, 810, 32, 32);
        regionMidTall = createRegion(decorations, 132, 810, 32, 32);
        regionSmallTall = createRegion(decorations, 165, 810, 32, 32);
        removeIcon = createRegion(gui, 949, 677, 40, 40);
        repairVehicle1 = repairA;
        repairVehicle2 = repairB;
        reportBugIcon = createRegion(gui, 1, 718, 40, 40);
        resetIcon = createRegion(gui, 42, 718, 40, 40);
        resourceIcon = createRegion(gui, 83, 718, 40, 40);
        restartIcon = createRegion(gui, 124, 718, 40, 40);
        restrictBackground = createRegion(decorations, 198, 810, 32, 32);
        rightArrow = createRegion(decorations, 231, 810, 32, 32);
        rightHandTrafficIcon = createRegion(gui, 165, 718, 40, 40);
        rightIcon = createRegion(gui, 206, 718, 40, 40);
        roadLineColor = createRegion(decorations, 264, 810, 64, 16);
        saveIcon = createRegion(gui, 247, 718, 40, 40);
        searchButtonStyle = createRegion(decorations, 329, 810, 32, 32);
        secondBarIcon = createRegion(gui, 288, 718, 40, 40);
        secondLampIcon = createRegion(gui, 329, 718, 40, 40);
        secondLaneIcon = createRegion(gui, 370, 718, 40, 40);
        selectRegion = createRegion(decorations, 362, 810, 32, 32);
        selectorIcon = createRegion(gui, 411, 718, 40, 40);
        sensorChainHead = bus2a;
        sensorChainTrailer = bus2b;
        sensorVehicle = tinyVehicle;
        separator = createRegion(decorations, 395, 810, 32, 32);
        settingsIcon = createRegion(gui, 452, 718, 40, 40);
        shadowRegion = createRegion(decorations, 428, 810, 32, 32);
        // Three 24 by 12 regions at x 461, 486 and 511.
        shadowRegions = new TextureRegion[] {
                createRegion(decorations, 461, 810, 24, 12),
                createRegion(decorations, 486, 810, 24, 12),
                createRegion(decorations, 511, 810, 24, 12) };
        shadowTexture = createRegion(decorations, 536, 810, 32, 32);
        // Six 6-wide strips from x 220 with no gap: 220, 226, 232, 238, 244, 250; sideLinesNone is
        // 4 wide at 216, just before them.
        sideLineLeftFast = new TextureRegion(repeated2, 220,0, 6,32);
        sideLineLeftSlow = new TextureRegion(repeated2, 226,0, 6,32);
        sideLineRightFast = new TextureRegion(repeated2, 232,0, 6,32);
        sideLineRightSlow = new TextureRegion(repeated2, 238,0, 6,32);
        sideLinesBothFast = new TextureRegion(repeated2, 244,0, 6,32);
        sideLinesBothSlow = new TextureRegion(repeated2, 250,0, 6,32);
        sideLinesNone = new TextureRegion(repeated2, 216,0, 4,32);
        sidePanelBackground = createRegion(decorations, 1, 843, 32, 32);
        signSheet = createRegion(decorations, 34, 843, 32, 32);
        signTypeIcon = createRegion(gui, 493, 718, 40, 40);
        signalBackground = createRegion(decorations, 67, 843, 32, 32);
        signalControllerIcon = createRegion(gui, 534, 718, 40, 40);
        signalGroupIcon = createRegion(gui, 575, 718, 40, 40);
        signalHeadLevelShadow = createRegion(decorations, 100, 843, 32, 32);
        signalHeadSide = createRegion(decorations, 133, 843, 32, 32);
        signalHeadSideShadow = createRegion(decorations, 166, 843, 32, 32);
        signalHeadTop = createRegion(decorations, 199, 843, 32, 32);
        signalHeadTopShadow = createRegion(decorations, 232, 843, 32, 32);
        signalLamp = createRegion(decorations, 265, 843, 32, 32);
        signalMarkRegion = createRegion(decorations, 298, 843, 32, 32);
        signalPole = createRegion(decorations, 331, 843, 32, 32);
        signalPoleLargeBack = createRegion(decorations, 364, 843, 32, 32);
        signalPoleLargeFront = createRegion(decorations, 397, 843, 32, 32);
        signalPoleLargeLeft = createRegion(decorations, 430, 843, 32, 32);
        signalPoleLargeRight = createRegion(decorations, 463, 843, 32, 32);
        signalPoleLargeTop = createRegion(decorations, 496, 843, 32, 32);
        signalPoleMediumBack = createRegion(decorations, 529, 843, 32, 32);
        signalPoleMediumFront = createRegion(decorations, 562, 843, 32, 32);
        signalPoleMediumLeft = createRegion(decorations, 595, 843, 32, 32);
        signalPoleMediumRight = createRegion(decorations, 628, 843, 32, 32);
        signalPoleMediumTop = createRegion(decorations, 661, 843, 32, 32);
        signalPoleSmallBack = createRegion(decorations, 694, 843, 32, 32);
        signalPoleSmallFront = createRegion(decorations, 727, 843, 32, 32);
        signalPoleSmallLeft = createRegion(decorations, 760, 843, 32, 32);
        signalPoleSmallRight = createRegion(decorations, 793, 843, 32, 32);
        signalPoleSmallTop = createRegion(decorations, 826, 843, 32, 32);
        signalSegment = createRegion(decorations, 859, 843, 32, 32);
        signalSegmentLeft = createRegion(decorations, 892, 843, 32, 32);
        signalSideLamp = createRegion(decorations, 925, 843, 32, 32);
        simulationIcon = createRegion(gui, 616, 718, 40, 40);
        smallBack = createRegion(decorations, 958, 843, 32, 32);
        smallFace11 = createRegion(decorations, 991, 843, 32, 32);
        smallFace12 = createRegion(decorations, 1, 876, 32, 32);
        smallFace13 = createRegion(decorations, 34, 876, 32, 32);
        smallFace14 = createRegion(decorations, 67, 876, 32, 32);
        smallFace15 = createRegion(decorations, 100, 876, 32, 32);
        smallFace16 = createRegion(decorations, 133, 876, 32, 32);
        smallTop = createRegion(decorations, 166, 876, 32, 32);
        // solidFill and solidRegion are 4 by 4 squares at 657 and 662; soundIcon follows at 667.
        solidFill = createRegion(gui, 657, 718, 4, 4);
        solidRegion = createRegion(gui, 662, 718, 4, 4);
        soundIcon = createRegion(gui, 667, 718, 40, 40);
        // x = 199 + 17i for i from 0 to 31, so the last starts at 199 + 527 = 726.
        speedSignTextures = new TextureRegion[] {
                createRegion(decorations, 199, 876, 16, 16),
                createRegion(decorations, 216, 876, 16, 16),
                createRegion(decorations, 233, 876, 16, 16),
                createRegion(decorations, 250, 876, 16, 16),
                createRegion(decorations, 267, 876, 16, 16),
                createRegion(decorations, 284, 876, 16, 16),
                createRegion(decorations, 301, 876, 16, 16),
                createRegion(decorations, 318, 876, 16, 16),
                createRegion(decorations, 335, 876, 16, 16),
                createRegion(decorations, 352, 876, 16, 16),
                createRegion(decorations, 369, 876, 16, 16),
                createRegion(decorations, 386, 876, 16, 16),
                createRegion(decorations, 403, 876, 16, 16),
                createRegion(decorations, 420, 876, 16, 16),
                createRegion(decorations, 437, 876, 16, 16),
                createRegion(decorations, 454, 876, 16, 16),
                createRegion(decorations, 471, 876, 16, 16),
                createRegion(decorations, 488, 876, 16, 16),
                createRegion(decorations, 505, 876, 16, 16),
                createRegion(decorations, 522, 876, 16, 16),
                createRegion(decorations, 539, 876, 16, 16),
                createRegion(decorations, 556, 876, 16, 16),
                createRegion(decorations, 573, 876, 16, 16),
                createRegion(decorations, 590, 876, 16, 16),
                createRegion(decorations, 607, 876, 16, 16),
                createRegion(decorations, 624, 876, 16, 16),
                createRegion(decorations, 641, 876, 16, 16),
                createRegion(decorations, 658, 876, 16, 16),
                createRegion(decorations, 675, 876, 16, 16),
                createRegion(decorations, 692, 876, 16, 16),
                createRegion(decorations, 709, 876, 16, 16),
                createRegion(decorations, 726, 876, 16, 16) };
        spinnerRegion = createRegion(decorations, 743, 876, 32, 32);
        stackedFrontBack = createRegion(decorations, 776, 876, 32, 32);
        stackedLeftRight = createRegion(decorations, 809, 876, 32, 32);
        stackedTop = createRegion(decorations, 842, 876, 32, 32);
        starEmpty = createRegion(decorations, 875, 876, 32, 32);
        // starFilled is a 64 by 16 strip while starEmpty is 32 by 32.
        starFilled = createRegion(decorations, 908, 876, 64, 16);
        starFilledIcon = createRegion(gui, 708, 718, 40, 40);
        starIcon = createRegion(gui, 749, 718, 40, 40);
        startLine = createRegion(decorations, 1, 909, 64, 16);
        stateIconRegion = createRegion(gui, 790, 718, 40, 40);
        stateMarkerRegion = createRegion(decorations, 66, 909, 32, 32);
        stopIcon = createRegion(gui, 831, 718, 40, 40);
        stopMarkerRegion = createRegion(decorations, 99, 909, 32, 32);
        straightArrow = createRegion(decorations, 132, 909, 32, 32);
        straightIcon = createRegion(gui, 872, 718, 40, 40);
        streetLampLevelShadow = createRegion(decorations, 165, 909, 32, 32);
        streetLampSide = createRegion(decorations, 198, 909, 32, 32);
        streetLampSideShadow = createRegion(decorations, 231, 909, 32, 32);
        streetLampTop = createRegion(decorations, 264, 909, 32, 32);
        streetLampTopShadow = createRegion(decorations, 297, 909, 32, 32);
        surfaceRegion = createRegion(decorations, 330, 909, 64, 16);
        sweeperTruck = beaconVehicle;
        tailVariantA = trailer1;
        tailVariantB = trailer2;
        taxi3 = taxi4;
        textureRouteHeading = createRegion(decorations, 395, 909, 32, 32);
        textureRouteLine = createRegion(decorations, 428, 909, 64, 16);
        thirdBarIcon = createRegion(gui, 913, 718, 40, 40);
        thirdLampIcon = createRegion(gui, 954, 718, 40, 40);
        thirdLaneIcon = createRegion(gui, 1, 759, 40, 40);
        toggleIcon = createRegion(gui, 42, 759, 40, 40);
        toolbarIcon1 = createRegion(gui, 83, 759, 40, 40);
        toolbarIcon2 = createRegion(gui, 124, 759, 40, 40);
        toolbarIcon3 = createRegion(gui, 165, 759, 40, 40);
        toolbarIcon4 = createRegion(gui, 206, 759, 40, 40);
        toolbarIcon5 = createRegion(gui, 247, 759, 40, 40);
        toolbarIcon6 = createRegion(gui, 288, 759, 40, 40);
        toolbarIcon7 = createRegion(gui, 329, 759, 40, 40);
        toolbarIcon8 = createRegion(gui, 370, 759, 40, 40);
        toolbarIcon9 = createRegion(gui, 411, 759, 40, 40);
        topAllTypesIcon = createRegion(gui, 452, 759, 40, 40);
        topCarTypesIcon = createRegion(gui, 493, 759, 40, 40);
        topNorthTypesIcon = createRegion(gui, 534, 759, 40, 40);
        towTruck = tow1;
        towerBottom = createRegion(decorations, 493, 909, 32, 32);
        towerGlow = createRegion(decorations, 526, 909, 32, 32);
        towerLight = createRegion(decorations, 559, 909, 32, 32);
        towerStem = createRegion(decorations, 592, 909, 32, 32);
        towerTop = createRegion(decorations, 625, 909, 32, 32);
        // 2 wide at 198, between tramTracks (192 to 197) and laneSignNeutral at 200.
        trackStrip = new TextureRegion(repeated2, 198,0, 2,32);
        trafficDirIcon = createRegion(gui, 575, 759, 40, 40);
        trafficLaneIcon = createRegion(gui, 616, 759, 40, 40);
        trafficLightIcon = createRegion(gui, 657, 759, 40, 40);
        trafficScaleIcon = createRegion(gui, 698, 759, 40, 40);
        trailerTruck1 = tractorA;
        trailerTruck2 = tractorB;
        trailerTruck3 = boxTruck1;
        trainIcon = createRegion(gui, 739, 759, 40, 40);
        trainTrackIcon = createRegion(gui, 780, 759, 40, 40);
        tramIcon = createRegion(gui, 821, 759, 40, 40);
        // Starts at 192, right after laneLine's columns 160 to 191.
        tramTracks = new TextureRegion(repeated2, 192,0, 6,32);
        translucentPixel = createRegion(gui, 862, 759, 4, 4);
        truckCab1 = van8;
        truckCab2 = vanC;
        truckIcon = createRegion(gui, 867, 759, 40, 40);
        twoWayRoadRegion = createRegion(decorations, 788, 909, 32, 32);
        updateRegion = createRegion(decorations, 821, 909, 32, 32);
        uploadIcon = createRegion(gui, 908, 759, 40, 40);
        visibilityIcon = createRegion(gui, 949, 759, 40, 40);
        visibleIcon = createRegion(gui, 1, 800, 40, 40);
        voteDownActiveRegion = createRegion(decorations, 854, 909, 32, 32);
        voteDownRegion = createRegion(decorations, 887, 909, 32, 32);
        voteUpActiveRegion = createRegion(decorations, 920, 909, 32, 32);
        voteUpRegion = createRegion(decorations, 953, 909, 32, 32);
        warningIcon = createRegion(gui, 42, 800, 40, 40);
        water1 = createRegion(decorations, 1, 942, 64, 16);
        water2 = createRegion(decorations, 66, 942, 64, 16);
        welcomeIcon = createRegion(gui, 83, 800, 40, 40);
        // whitePixel and whiteRegion are 4 by 4 gui squares 5 apart; translucentPixel is another
        // at 862,759.
        whitePixel = createRegion(gui, 124, 800, 4, 4);
        whiteRegion = createRegion(gui, 129, 800, 4, 4);
        windmillBase = createRegion(decorations, 131, 942, 64, 16);
        windmillFan = createRegion(decorations, 196, 942, 32, 32);
        wire = createRegion(decorations, 229, 942, 64, 16);
        wiresMixed = createRegion(decorations, 294, 942, 64, 16);
        wiresOff = createRegion(decorations, 359, 942, 64, 16);
        wiresOn = createRegion(decorations, 424, 942, 64, 16);
        yieldIcon = createRegion(gui, 134, 800, 40, 40);

        // Fonts load last because textFieldStyle wraps cornerLeft and cornerRight, which must
        // already be set; this reads fonts/initial.fnt and fonts/initial.png at scale 1.
        loadFonts("fonts/initial", 1.0F);

    }

    /**
     * Applies the enabled state to all buttons and the selector
     */
    public void setEnabled(boolean enabled) {
        // Reaches only button64 to button76: bus1, bus2a, bus2b, tram1a, tram1aAlt, tram2a to
        // tram2e, train1a, train1b and train1aAlt. button72 is tram2d, the same object as
        // button70, so tram2b receives the call twice with the same value.
        button64.setBlinkerOn(enabled);
        button65.setBlinkerOn(enabled);
        button66.setBlinkerOn(enabled);
        button67.setBlinkerOn(enabled);
        button68.setBlinkerOn(enabled);
        button69.setBlinkerOn(enabled);
        button70.setBlinkerOn(enabled);
        button71.setBlinkerOn(enabled);
        button72.setBlinkerOn(enabled);
        button73.setBlinkerOn(enabled);
        button74.setBlinkerOn(enabled);
        button75.setBlinkerOn(enabled);
        button76.setBlinkerOn(enabled);

        // Points selector at enabledDrawable when enabled is true, else at disabledDrawable;
        // randomArrowPatterns sees the change since it is the same object.
        selector.setTarget(enabled ? enabledDrawable : disabledDrawable);
    }

    /**
     * The first call runs the whole constructor, reading every sheet, shader and font file before
     * it returns; later calls return the stored instance until dispose clears it.
     */
    public static Theme getInstance() {
        if( instance == null ) {
            instance = new Theme();
        }
        return instance;
    }

    /**
     * Flips vertically by default: createRegion(t, 1, 471, 40, 40) gives the same region as
     * createRegion(t, 1, 471, 40, 40, false, true).
     */
    public static TextureRegion createRegion(Texture t, int x, int y, int width, int height) {
        return createRegion(t, x, y, width, height, false, true);
    }

    /**
     * Builds a region over a pixel rectangle of t and flips it. x, y, width and height are used as
     * given, with no check against the texture size.
     */
    public static TextureRegion createRegion(Texture t,
                              int x, int y, int width, int height,
                              boolean flipX, boolean flipY) {

        // A null texture gives a null region instead of an exception.
        if( t == null ) {
            return null;
        }

        TextureRegion region = new TextureRegion(t, x, y, width, height);
        // flip swaps u with u2 and v with v2 on the chosen axes; a new region starts unflipped, so
        // flipY true leaves it flipped vertically once.
        region.flip(flipX, flipY);
        return region;
    }

    /**
     * createRegion wrapped in a drawable; a null texture gives a drawable around a null region.
     */
    public static TextureRegionDrawable createDrawable(Texture t,
                                   int x, int y, int width, int height,
                                   boolean flipX, boolean flipY) {
        return new TextureRegionDrawable(createRegion(t, x, y, width, height, flipX, flipY));
    }

    /**
     * Math.random returns a value in [0, 1), so the index runs 0 to length-1: for three regions,
     * 0.7 gives (int) 2.1 = 2. An empty array fails with ArrayIndexOutOfBoundsException, since the
     * index is then 0.
     */
    public static TextureRegion randomRegion(TextureRegion[] regions) {
        return regions[ (int)(regions.length * Math.random())];
    }

    /**
     * Frees everything this instance owns and clears the singleton. Regions, pieces and fonts
     * still held elsewhere keep pointing at freed textures, so they must not be drawn afterwards.
     */
    public void dispose() {
        // regionBuffer is null after a first dispose, so a second call skips this block.
        if( regionBuffer != null ) {
            for( int i = 0; i < regionBuffer.length; i++ ) {
                // A null slot is skipped.
                if( regionBuffer[i] != null ) {
                    regionBuffer[i].dispose();
                }
            }
        }

        // Always disposes element 0; disposeTexture removes it, shrinking the list until it is
        // empty.
        while( loadedTextures.size() > 0 ) {
            disposeTexture( loadedTextures.get(0));
        }

        // Frees the font page and clears the field so a later loadFonts or dispose does not free
        // it again.
        if( background != null ) {
            background.dispose();
            background = null;
        }
        // Both shader programs are freed; they are final fields, so they cannot be rebuilt on this
        // instance.
        blackAndWhiteShader.dispose();
        transparencyFixShader.dispose();

        regionBuffer = null;
        // Clearing instance makes the next getInstance build a new Theme.
        instance = null;
    }

    /**
     * Frees t and drops it from loadedTextures; a null t throws NullPointerException at the
     * dispose call.
     */
    public void disposeTexture(Texture t) {
        t.dispose();
        loadedTextures.remove(t);
    }

    /**
     * Meant to be called with the frame's elapsed seconds. roadRegion's u rises by 0.2 and its v
     * by 0.05 per second; cloudRegion's u falls by 0.04 and its v by 0.05. Both are the water
     * regions, so every name for them shows the movement.
     */
    public void scroll(float deltaTime) {
        final float DROAD_SPEED = 0.2f;
        final float CLOUD_SPEED = -0.04f;

        scrollRegion(roadRegion, deltaTime, DROAD_SPEED, 0.05f);
        scrollRegion(cloudRegion, deltaTime, CLOUD_SPEED, -0.05f);
    }

    /**
     * Shifts a region's u range by xAmount * deltaTime and its v range by yAmount * deltaTime,
     * keeping its width and height in texture space. Only values above 1 are pulled back by 1; on
     * the Repeat-wrapped water texture any offset still samples the tile.
     */
    private void scrollRegion( TextureRegion t, float deltaTime, float xAmount, float yAmount) {
        // At 60 frames a second, deltaTime about 0.0167, roadRegion gets dx = 0.2 * 0.0167, about
        // 0.0033.
        float dx = xAmount * deltaTime;
        float dy = deltaTime * yAmount;

        float u = t.getU() + dx;
        // v holds u2 here; both ends move by the same dx so the region keeps its width.
        float v = t.getU2() + dx;
        // Wrap example: u = 0.999 and u2 = 1.999 plus dx 0.0033 give 1.0023 and 2.0023, which
        // become 0.0023 and 1.0023. Negative speeds lower u and never enter this branch.
        if( u > 1 ) {
            u -= 1;
            v -= 1;
        }

        t.setU(u);
        t.setU2(v);

        // The same step for v and v2, with u and v reused as temporaries.
        u = t.getV() + dy;
        v = t.getV2() + dy;
        if( u > 1 ) {
            u -= 1;
            v -= 1;
        }

        t.setV(u);
        t.setV2(v);
    }

    /**
     * Like randomRegion but draws from GameUtils.nextFirstSample; the index is in range only if
     * that value is at least 0 and below 1, and an empty array fails.
     */
    public static TextureRegion pickRegion(TextureRegion[] regions) {
        return regions[ (int)(GameUtils.nextFirstSample() * regions.length)];
    }

    /**
     * Builds one font from the .fnt file with backdrop as its page. glyphEdgeOffset scales the
     * line height first, then fontScale scales all metrics.
     */
    private BitmapFont createFont(String fontFile, float fontScale, TextureRegion backdrop, float glyphEdgeOffset) {
        // The true argument loads the font data flipped, matching the vertically flipped regions
        // from createRegion. Glyphs draw from the shared backdrop region, so the font does not own
        // a texture and disposing it would not free background.
        BitmapFont font = new BitmapFont( new BitmapFont.BitmapFontData(Gdx.files.internal(fontFile), true), backdrop, false);
        // Line height is multiplied by 1.05 and glyphEdgeOffset: a file line height of 40 becomes
        // 42 at 1.0 and 58.8 at 1.4, before setScale scales it.
        font.getData().setLineHeight( font.getData().lineHeight * 1.05f * glyphEdgeOffset);
        // setScale rescales the metrics from their current values: a line height of 42 at scale
        // 0.5 becomes 21.
        font.getData().setScale(fontScale);
        // getGlyph returns null when the font has no such character, which leaves missingGlyph
        // null.
        font.getData().missingGlyph = font.getData().getGlyph('\u25a1');	// N/A box
        // Set after setScale, so capHeight is 15 at every font scale.
        font.getData().capHeight = 15;
        font.getData().setGlyph( 0x395, font.getData().getGlyph('E')); 	// Greek capital epsilon uses the glyph of 'E'
        // Fractional positions, so scaled text is not snapped to whole pixels.
        font.setUseIntegerPositions(false);
        return font;
    }

    /**
     * Loads the font "name.fnt" with its texture "name.png" and rebuilds all fonts and styles
     */
    public void loadFonts(String fontName, float scale) {
        // fontName is a path without extension: fonts/initial gives fonts/initial.fnt and
        // fonts/initial.png.
        String fontFile = fontName + ".fnt";
        String fontTexture = fontName + ".png";

        // Only an existing texture gets dispose() called; on the first load there is none.
        if( background != null ) {
            background.dispose();
        }
        background = new Texture(Gdx.files.internal(fontTexture));
        // Linear filtering for scaled text.
        background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // One region over the whole page, shared by all seven fonts.
        TextureRegion fontRegion = new TextureRegion(background);

        // At scale 1.0 fontHuge draws at the file's size; a scale argument of 2 doubles every
        // font, making fontButton 1.0.
        fontHuge = createFont(fontFile, 1.0f * scale, fontRegion, 1.0f);
        fontBody = createFont(fontFile, 0.8f * scale, fontRegion, 1.0f);
        fontMedium = createFont(fontFile, 0.7f * scale, fontRegion, 1.0f);
        fontLabel = createFont(fontFile, 0.6f * scale, fontRegion, 1.0f);
        fontButton = createFont(fontFile, 0.5f * scale, fontRegion, 1.0f);
        // Only fontCaption and fontHeading get the 1.4 line-height factor.
        fontCaption = createFont(fontFile, 0.4f * scale, fontRegion, 1.4f);
        fontHeading = createFont(fontFile, 0.2f * scale, fontRegion, 1.4f);

        // New style objects on each call, so a widget that kept the old style keeps the old font
        // and its old page.
        buttonStyle = new LabelStyle(fontHuge, Color.WHITE);
        buttonStyleSmall = new LabelStyle(fontBody, Color.WHITE);
        buttonStyleMedium = new LabelStyle(fontMedium, Color.WHITE);
        labelSmall = new LabelStyle(fontLabel, Color.WHITE);
        labelTiny = new LabelStyle(fontButton, Color.WHITE);
        labelMicro = new LabelStyle(fontCaption, Color.WHITE);
        labelNano = new LabelStyle(fontHeading, Color.WHITE);

        // cornerLeft and cornerRight are wrapped in new drawables on each call.
        textFieldStyle = new TextFieldStyle(fontLabel, Color.WHITE, new TextureRegionDrawable(cornerLeft), new TextureRegionDrawable(cornerRight), null);

        // labelRegular and mainTable are the same two styles under the names other code reads.
        labelRegular = buttonStyleMedium;
        mainTable = textFieldStyle;

        // The same styles under the names other callers read.
        fontCounter = buttonStyle;
        // labelHeading becomes buttonStyle like fontCounter; labelMedium becomes buttonStyleMedium
        // and labelNormal buttonStyleSmall.
        labelHeading = buttonStyle;
        labelMedium = buttonStyleMedium;
        labelNormal = buttonStyleSmall;
    }
}
