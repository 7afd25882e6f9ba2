/*
 * Builds one bundle of drawing assets: two shader programs, eight textures, and the regions,
 * drawables, sprite selectors and vehicle pieces cut from those textures, plus three RoadType
 * tables that give the pieces ids and names. The shader fields are created by their initializers
 * first. The private constructor then runs straight down, and for each texture it sets filtering,
 * stores the texture in regionBuffer and slices it into final fields. Vehicle pieces are built
 * before the RoadType tables, and base pieces before the OverrideRoadPiece and RoadPieceWrapper
 * objects that take them, so statement order matters. Several fields share one object, and
 * construction ends with a load call for fonts/initial.
 */
package se.nornevan.software.trafficbuilder.assets.atlas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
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
 * A theme defines all textures and colors used
 */
public class Theme {

    /**
     * Each channel is a whole number of 255ths: 0.09803922 = 25/255, 0.6117647 = 156/255 and
     * 0.6431373 = 164/255. That lines it up with the integer ColorUtils.rgba colours below. Alpha
     * 0.84 lets 16 percent of what lies beneath show through. final fixes only the reference: a
     * libGDX Color keeps public, writable r, g, b and a, so set, mul or add on any of these shared
     * constants changes the colour for every user. Take cpy() before altering one.
     */
    public static final Color TEAL = new Color(0.09803922F, 0.6117647F, 0.6431373F, 0.84F);
    /**
     * Opaque companion to TEAL with every colour channel lower: 20/255, 125/255 and 131/255
     * against 25, 156 and 164.
     */
    public static final Color TEAL2 = new Color(0.078431375F, 0.49019608F, 0.5137255F, 1.0F);

    /**
     * Channels work out to 205/255, 220/255 and 57/255. The alpha is the same 0.84 as TEAL, so
     * both let the same share of the background through.
     */
    public static final Color LIME = new Color(0.8039216F, 0.8627451F, 0.22352941F, 0.84F);
    /**
     * Fully opaque; the channels work out to 243/255, 121/255 and 35/255.
     */
    public static final Color colorOrange = new Color(0.9529412F, 0.4745098F, 0.13725491F, 1.0F);

    /**
     * From here the colours pass integer channel values through ColorUtils.rgba instead of 0 to 1
     * floats, with 255 as the last argument each time. The results are Color objects that are
     * shared and writable in the same way as the float constants above.
     */
    public static final Color colorPaleGreen = ColorUtils.rgba(214, 233, 185, 255);
    public static final Color colorOffWhite = ColorUtils.rgba(233, 229, 220, 255);
    /**
     * Equal red, green and blue components of 64 give a neutral grey.
     */
    public static final Color DARK_GRAY = ColorUtils.rgba(64, 64, 64, 255);
    /**
     * Near-white at alpha 0.2, so under ordinary alpha blending it only tints what lies below by
     * about a fifth.
     */
    public static final Color colorHighlight = new Color(1.0F, 1.0F, 0.8F, 0.2F);
    /**
     * Pure white at alpha 0.9, letting a tenth of the underlying pixels through under ordinary
     * alpha blending.
     */
    public static final Color colorFaintWhite = new Color(1.0F, 1.0F, 1.0F, 0.9F);

    /**
     * Field initializers run in textual order before any statement of the constructor body, so
     * this program and the next exist before the diagnostic prints use them. libGDX compiles a
     * ShaderProgram in its constructor, which needs a live OpenGL context on the calling thread. A
     * compile failure there does not throw; it leaves the program uncompiled.
     */
    public final ShaderProgram blackAndWhiteShader = new ShaderProgram(Gdx.files.b("shaders/bw.vsh"), Gdx.files.b("shaders/bw.fsh"));
    /**
     * Second program, from the transparentfix vertex and fragment sources. Like the one above it
     * is built during field initialization, so a Theme cannot be constructed before the graphics
     * context is up.
     */
    public final ShaderProgram transparencyFixShader = new ShaderProgram(Gdx.files.b("shaders/transparentfix.vsh"), Gdx.files.b("shaders/transparentfix.fsh"));

    /**
     * Holds one reference to each Texture the constructor creates, by slot: 0 vehicles, 1 gui, 2
     * shadow, 3 decorations, 4 repeated, 5 repeated2, 6 repeatedH, 7 water. libGDX textures own
     * native GPU memory that the garbage collector does not free, and this array is the one place
     * that lists all eight together.
     */
    private Texture[] regionBuffer;

    /**
     * The numeric suffixes of these region fields repeat the x and y passed when each is cut; for
     * example, vehicleIcon42_477 is taken at 42, 477. Keep a field's name and its coordinates in
     * step when moving artwork on the sheet.
     */
    public final TextureRegion vehicleIcon1_471;
    public final TextureRegion vehicleIcon42_477;
    public final TextureRegion vehicleIcon83_471;
    public final TextureRegion vehicleIcon124_471;

    /**
     * In the frame arrays the suffix is the width and height of every entry; all three
     * vehicleFrames39x27 entries are 39 by 27. Code walking them by index gets the order of the
     * array initializer, not the order on the sheet.
     */
    public final TextureRegion[] vehicleFrames39x27;
    public final TextureRegion[] vehicleFrames40x18;

    /**
     * Four drawables of 48 by 18 stacked down one column, each made with the same false, true
     * trailing flags.
     */
    public final TextureRegionDrawable vehicleDrawable1_862;
    public final TextureRegionDrawable vehicleDrawable1_881;
    public final TextureRegionDrawable vehicleDrawable1_900;
    public final TextureRegionDrawable vehicleDrawable1_919;

    /**
     * Three 30 by 30 frames taken from two rows of the vehicle sheet.
     */
    public final TextureRegion[] vehicleFrames30x30;

    /**
     * Declared as RoadPiece but filled with RoadTile, OverrideRoadPiece or anonymous RoadTile
     * subclasses. Callers see only the RoadPiece type, so overrides such as getBottom or
     * hasDecoration take effect without any cast.
     */
    public final RoadPiece blankPiece;
    public final RoadPiece stripPiece;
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
    public final RoadPiece police1;
    public final RoadPiece police4;
    public final RoadPiece police3;
    public final RoadPiece police2;
    public final RoadPiece police5;
    /**
     * Each RoadPieceWrapper field wraps one existing piece and appears in the RoadType tables in
     * place of a plain piece.
     */
    public final RoadPieceWrapper policeMap;
    public final RoadPiece ambulanceBase;
    public final RoadPiece ambulance2;
    public final RoadPiece ambulance3;
    public final RoadPiece ambulance4;
    public final RoadPiece ambulance1;
    public final RoadPieceWrapper ambulanceMap;
    public final RoadPiece fireEngine1;
    public final RoadPiece fireEngine3;
    public final RoadPiece fireEngine2;
    public final RoadPiece fireEngine4;
    public final RoadPieceWrapper fireEngineMap;
    public final RoadPiece taxi1;
    public final RoadPiece taxi2;
    public final RoadPiece taxi4;
    public final RoadPiece tractorA;
    public final RoadPiece tractorB;
    public final RoadPiece box1Trailer;
    public final RoadPiece transporterTrailer;
    public final RoadPiece containerTrailer;
    public final RoadPiece box2TrailerAlt;
    public final RoadPiece box2Trailer;
    public final RoadPiece tankerTrailer;
    public final RoadPiece tankerTrailerAlt;
    public final RoadPiece flatbedTrailer;
    public final RoadPiece boxTruck1;
    public final RoadPiece oilTruck1;
    public final RoadPiece boxTruck2;
    public final RoadPiece van8;
    public final RoadPiece van9;
    public final RoadPiece vanC;
    public final RoadPiece minivan6;
    public final RoadPiece smallCargo;
    public final RoadPiece bus1;
    public final RoadPiece bus2a;
    public final RoadPiece bus2b;
    public final RoadPiece tram1a;
    public final RoadPiece tram1aAlt;
    public final RoadPiece tram2a;
    public final RoadPiece tram2b;
    public final RoadPiece tram2c;
    public final RoadPiece tram2d;
    public final RoadPiece tram2e;
    public final RoadPiece train1a;
    public final RoadPiece train1b;
    public final RoadPiece train1aAlt;
    public final RoadPiece train2a;
    public final RoadPiece train2b;
    public final RoadPiece train2c;
    public final RoadPiece repairA;
    public final RoadPiece repairB;
    public final RoadPiece tow1;
    public final RoadPiece roadwork1;
    public final RoadPiece beaconVehicle;
    public final RoadPiece tinyVehicle;
    public final TextureRegion guiIconSmall;
    public final RoadPiece trailer1;
    public final RoadPiece trailer2;
    public final RoadPiece sailboat;
    public final RoadPiece policeBoat;
    /**
     * Three lookup tables of RoadType entries, filled at the end of the vehicle section. Each
     * entry refers to one of the pieces above, and several entries share a piece.
     */
    public final RoadType[] roadTypesCars;
    public final RoadType[] roadTypesBoxes;
    public final RoadType[] roadTypesSails;
    public final TextureRegion[] vehicleFrames12x12;
    public final TextureRegion vehicleIcon105_464;
    public final TextureRegion[] vehicleFrames11x18;
    public final TextureRegion vehicleIcon41_373;
    public final TextureRegion vehicleIcon306_400;
    public final TextureRegion vehicleIcon151_373;
    public final TextureRegion vehicleIcon179_366;
    public final TextureRegion vehicleIcon221_471;
    public final TextureRegion vehicleIcon101_357;

    /**
     * Private, so only code inside Theme can create an instance. Every final field must be
     * definitely assigned exactly once in this body. The compiler rejects a path that leaves one
     * unassigned, reads one before assignment or assigns it twice. A new final field therefore
     * needs its assignment here, and a base piece must be assigned before any statement that reads
     * it.
     */
    private Theme() {

        // These two diagnostic prints sit outside the try block below, so an exception from either
        // aborts construction of the Theme.
        System.out.println("BLACK_AND_WHITE_SHADER::" + blackAndWhiteShader.d());
        System.out.println("TRANSPARENT_FIX_SHADER::" + transparencyFixShader.d());

        // Any Exception from the two prints in this block is caught and its stack trace written
        // out. Construction then carries on to load the textures.
        try {
            System.out.println(":::::::::::BLACK_AND_WHITE_SHADER:::::" + blackAndWhiteShader.b());
            System.out.println(":::::::::::TRANSPARENT_FIX_SHADER:::::" + transparencyFixShader.b());
        }
        catch(Exception e) {
            // Reporting without rethrowing keeps asset loading going after a diagnostic failure.
            e.printStackTrace();
        }

        // pedantic is a static flag on ShaderProgram, so this setting affects every program in the
        // process, these two included. With it false, looking up a uniform the program does not
        // contain no longer throws IllegalArgumentException. libGDX reads the flag at lookup time,
        // so setting it after the two programs were built still covers them.
        ShaderProgram.pedantic = false;

        // Exactly eight slots, one per texture loaded below. Storing a ninth texture at
        // regionBuffer[8] would throw ArrayIndexOutOfBoundsException unless this size grows with
        // it.
        regionBuffer = new Texture[8];

        // vehiclesSpecial.png
        Texture vehicles = new Texture(Gdx.files.b("images/vehiclesSpecial.png"));
        // Linear filtering for both minification and magnification blends neighbouring texels
        // whenever the sheet is drawn scaled or at fractional positions. A region's edge can
        // therefore sample the pixels just outside it.
        vehicles.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Slot 0 of regionBuffer. The same local Texture object is also passed to every region,
        // drawable and piece built from this sheet.
        regionBuffer[0] = vehicles;
        // These icons sit in a row with x advancing by 41: 1, 42, 83, 124, each 40 wide plus a
        // one-pixel gap. The second is only 34 high and starts at 477, so its bottom edge, 477 +
        // 34 = 511, matches the others' 471 + 40 = 511.
        vehicleIcon1_471 = createRegion(vehicles, 1, 471, 40, 40);
        vehicleIcon42_477 = createRegion(vehicles, 42, 477, 40, 34);
        vehicleIcon83_471 = createRegion(vehicles, 83, 471, 40, 40);
        vehicleIcon124_471 = createRegion(vehicles, 124, 471, 40, 40);

        // The frames step up the sheet by 28 rows, 27 high plus a one-pixel gap: 430, 402, 374.
        // Index 0 has the largest y.
        vehicleFrames39x27 = new TextureRegion[] {
                createRegion(vehicles, 1, 430, 39, 27),
                createRegion(vehicles, 1, 402, 39, 27),
                createRegion(vehicles, 1, 374, 39, 27) };

        // Side by side at x 69 and 110, 41 apart for a 40-wide frame.
        vehicleFrames40x18 = new TextureRegion[] {
                createRegion(vehicles, 69, 364, 40, 18),
                createRegion(vehicles, 110, 364, 40, 18) };

        // Rows start 19 apart, 18 high plus one: 862, 881, 900, 919. The last two createDrawable
        // arguments are false and true here, while the lane images below pass false and false.
        vehicleDrawable1_862 = createDrawable( vehicles, 1, 862, 48, 18, false, true );
        vehicleDrawable1_881 = createDrawable( vehicles, 1, 881, 48, 18, false, true );
        vehicleDrawable1_900 = createDrawable( vehicles, 1, 900, 48, 18, false, true );
        vehicleDrawable1_919 = createDrawable( vehicles, 1, 919, 48, 18, false, true );

        // Indexes 0 and 1 share the row at y 862, at x 50 and 81 (31 apart for 30 wide). Index 2
        // drops to the next row at 893, back under index 0.
        vehicleFrames30x30 = new TextureRegion[] {
                createRegion(vehicles, 50, 862, 30, 30),
                createRegion(vehicles, 81, 862, 30, 30),
                createRegion(vehicles, 50, 893, 30, 30) };

        // blankPiece and stripPiece get null in the argument that each vehicle below fills with a
        // ColorUtils colour array. blankPiece also passes false for every boolean but the last,
        // and covers just 2 by 2 at the sheet origin.
        blankPiece = new RoadTile(vehicles, 0,0,2,2, 0,0,2,2, 0,0, null, false, false, false, false, false, false, false, 0, false, 0, false, true );
        // stripPiece is 18 by 4 at 3, 369, with its second size pair also 18 by 4 and zero
        // offsets. Of the seven booleans after null, only the first is true.
        stripPiece = new RoadTile(vehicles, 3,369,18,4, 0,0,18,4, 0,0, null, true, false, false, false, false, false, false, 0, false, 0, false, true );
        // compactA sets the pattern most cars follow: a body in the top row of the sheet at y 0,
        // then setLaneImages with drawables of the same 44 by 24 size as the first size pair. The
        // first drawable sits 50 pixels lower, at 0, 50. The RoadType table refers to compactA
        // with indexes 0, 1 and 2, one per drawable given here.
        compactA = new RoadTile(vehicles, 0,0, 44,24, 3,3, 38,18, 7,8, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); compactA.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 0, 50, 44, 24, false, false),
                createDrawable(vehicles, 383, 662, 44, 24, false, false),
                createDrawable(vehicles, 428, 662, 44, 24, false, false) } );
        // sedanA has no lane images, yet sedan01 refers to it with index 0. Top-row bodies are
        // packed left to right, with x advancing in most steps by the previous width plus one
        // pixel. compactA covers 0 to 44, so sedanA starts at 45, and 45 + 55 + 1 = 101 gives
        // vanA.
        sedanA = new RoadTile(vehicles, 45,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true);
        // vanA's first lane image again sits 50 pixels below its body, at 101, 50; the other two
        // come from elsewhere on the sheet.
        vanA = new RoadTile(vehicles, 101,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); vanA.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 101, 50, 55, 24, false, false),
                createDrawable(vehicles, 265, 364, 55, 24, false, false),
                createDrawable(vehicles, 165, 483, 55, 24, false, false) } );
        stationWagonA = new RoadTile(vehicles, 157,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true);
        // pickupA gets four lane images, with the one straight below its body listed second. It
        // also gets a separately set current image at 537, 375. That image is built with new
        // TextureRegionDrawable and new TextureRegion directly rather than createDrawable, and
        // repairA later uses the same area for its own current image.
        pickupA = new RoadTile(vehicles, 213,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); pickupA.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 165, 458, 55, 24, false, false),
                createDrawable(vehicles, 213, 50, 55, 24, false, false),
                createDrawable(vehicles, 456, 737, 55, 24, false, false),
                createDrawable(vehicles, 512, 737, 55, 24, false, false) } ); pickupA.setCurrentImage( new TextureRegionDrawable( new TextureRegion( vehicles, 537, 375, 55, 24)));
        // No lane images; sedan02 refers to sedanB with index 0, as sedan01 does for sedanA.
        sedanB = new RoadTile(vehicles, 269,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true);
        // suvA's lane images are 57 wide though its first size pair is 55, and its other pairs
        // (2,3, then 52,18, then 13,9) differ from the sedans'. 325 + 57 + 1 = 383 is where sedanC
        // starts. Its five lane images are the largest set here, and the table uses indexes 0 to
        // 4.
        suvA = new RoadTile(vehicles, 325,0, 55,24, 2,3, 52,18, 13,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); suvA.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 325, 50, 57, 24, false, false),
                createDrawable(vehicles, 98, 408, 57, 24, false, false),
                createDrawable(vehicles, 98, 433, 57, 24, false, false),
                createDrawable(vehicles, 262, 450, 57, 24, false, false),
                createDrawable(vehicles, 62, 974, 57, 24, false, false)} );
        // sedanC's three lane images serve entries in three groups: compact10 uses index 1,
        // sedan03 index 0 and sport08 index 2.
        sedanC = new RoadTile(vehicles, 383,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); sedanC.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 383, 50, 55, 24, false, false),
                createDrawable(vehicles, 456, 712, 55, 24, false, false),
                createDrawable(vehicles, 120, 974, 55, 24, false, false)} );
        // In stationWagonB the image directly below the body, 439, 50, is listed second. Keep this
        // order, since stationwagon06, 01, 02 and 13 refer to the piece with indexes 0, 1, 2 and 3
        // in that order.
        stationWagonB = new RoadTile(vehicles, 439,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); stationWagonB.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 153, 383, 55, 24, false, false),
                createDrawable(vehicles, 439, 50, 55, 24, false, false),
                createDrawable(vehicles, 206, 408, 55, 24, false, false),
                createDrawable(vehicles, 512, 712, 55, 24, false, false)} );
        // sedanD's three images back sedan04, sedan06 and sedan13 with indexes 0, 1 and 2.
        sedanD = new RoadTile(vehicles, 495,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); sedanD.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 495, 50, 55, 24, false, false),
                createDrawable(vehicles, 262, 425, 55, 24, false, false),
                createDrawable(vehicles, 508, 687, 55, 24, false, false) } );
        // compactB is 49 wide, so its inner size pair shrinks to 43 by 18, and 551 + 49 + 1 = 601
        // places stationWagonC.
        compactB = new RoadTile(vehicles, 551,0, 49,24, 3,3, 43,18, 9,7, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); compactB.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 551, 50, 49, 24, false, false),
                createDrawable(vehicles, 156, 408, 49, 24, false, false),
                createDrawable(vehicles, 156, 433, 49, 24, false, false) } );
        stationWagonC = new RoadTile(vehicles, 601,0, 56,24, 3,3, 50,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); stationWagonC.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 601, 50, 56, 24, false, false),
                createDrawable(vehicles, 41, 408, 56, 24, false, false),
                createDrawable(vehicles, 41, 433, 56, 24, false, false) } );
        // minivanA passes 12,7 for its last number pair where most sedans pass 10,9. Its fourth
        // lane image is used by stationwagon14, not by any minivan entry.
        minivanA = new RoadTile(vehicles, 658,0, 55,24, 3,3, 49,18, 12,7, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); minivanA.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 658, 50, 55, 24, false, false),
                createDrawable(vehicles, 41, 383, 55, 24, false, false),
                createDrawable(vehicles, 97, 383, 55, 24, false, false),
                createDrawable(vehicles, 57, 999, 55, 24, false, false)
                 } );
        // sedanE is also the base for police1 to police4 below, so it must be assigned before
        // those statements run.
        sedanE = new RoadTile(vehicles, 714,0, 55,24, 3,3, 49,18, 13,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); sedanE.setLaneImages(new TextureRegionDrawable[] {
                createDrawable(vehicles, 714, 50, 55, 24, false, false),
                createDrawable(vehicles, 473, 662, 55, 24, false, false),
                createDrawable(vehicles, 529, 662, 55, 24, false, false)
                } );
        // sportA has no lane images; sport01 refers to it with index 0. sportB then starts at 882
        // rather than at 770 + 56 = 826.
        sportA = new RoadTile(vehicles, 770,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true);
        sportB = new RoadTile(vehicles, 882,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); sportB.setLaneImages(new TextureRegionDrawable[]{
                createDrawable(vehicles, 882, 50, 55, 24, false, false),
                createDrawable(vehicles, 206, 433, 55, 24, false, false)
                } );
        // The trailing comma after the second drawable is legal in a Java array initializer and
        // adds no element. minivanB therefore has two lane images, matching the indexes 0 and 1
        // used by minivan02 and minivan05. taxi2 later repeats this body, its numbers and both
        // image areas.
        minivanB = new RoadTile(vehicles, 938,0, 55,24, 3,3, 49,18, 12,7, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); minivanB.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 938, 50, 55, 24, false, false),
                createDrawable(vehicles, 209, 383, 55, 24, false, false),
                } );
        // compactC moves to the second block of bodies, at y 512. Its lane images sit 48 lower, at
        // 560, and share its 40 by 23 size, one row shorter than the 24-high cars.
        compactC = new RoadTile(vehicles, 1,512, 40,23, 3,3, 34,17, 7,8, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); compactC.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 1, 560, 40,23, false, false),
                createDrawable(vehicles, 265, 389, 40,23, false, false)
                } );
        // pickupB's current image at 593, 375 sits right after pickupA's at 537, 375: 537 + 55 + 1
        // = 593.
        pickupB = new RoadTile(vehicles, 42,512, 60,24, 3,2, 54,20, 13,8, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); pickupB.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 42,562, 60,24, false, false),
                createDrawable(vehicles, 485, 337, 60,24, false, false),
                createDrawable(vehicles, 1, 938, 60,24, false, false),
                createDrawable(vehicles, 1, 963, 60,24, false, false)
                } ); pickupB.setCurrentImage( new TextureRegionDrawable(new TextureRegion(vehicles, 593, 375, 60,24)));
        // vanB's first lane image sits 50 below its body, at 103, 562, as in the top row.
        vanB = new RoadTile(vehicles, 103,512, 51,24, 3,3, 45,18, 9,7, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); vanB.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 103,562, 51,24, false, false),
                createDrawable(vehicles, 485, 362, 51,24, false, false),
                createDrawable(vehicles, 484, 387, 51,24, false, false)
                } );
        // suvB passes 4 for the integer after the seven booleans where the cars around it pass 3.
        // The tractors, box and oil trucks, buses and fire engines below also pass 4.
        suvB = new RoadTile(vehicles, 155,512, 55,24, 3,3, 49,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 4, false, 2, false, true); suvB.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 155,562, 55,24, false, false),
                createDrawable(vehicles, 1, 988, 55,24, false, false),
                createDrawable(vehicles, 62, 924, 55,24, false, false),
                createDrawable(vehicles, 62, 949, 55,24, false, false)
                } );
        // sportC's three images back sport04, sport06 and sport07.
        sportC = new RoadTile(vehicles, 211,512, 50,24, 3,3, 44,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); sportC.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 211,562, 50,24, false, false),
                createDrawable(vehicles, 112, 862, 50,24, false, false),
                createDrawable(vehicles, 113, 999, 50,24, false, false)
                } );
        // Bodies now come from the third block at y 687, with the first lane image 50 lower at
        // 737, as in the top row.
        minivanC = new RoadTile(vehicles, 149,687, 49,24, 3,3, 43,18, 10,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); minivanC.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 149,737, 49,24, false, false),
                createDrawable(vehicles, 642, 425, 49,24, false, false)
                } );
        // sedanF's four lane images back sedan07, sedan08, sedan09 and sedan12 with indexes 0 to
        // 3.
        sedanF = new RoadTile(vehicles, 199,687, 51,24, 3,3, 43,18, 10,8, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); sedanF.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 199,737, 51,24, false, false),
                createDrawable(vehicles, 485, 487, 51,24, false, false),
                createDrawable(vehicles, 537, 487, 51,24, false, false),
                createDrawable(vehicles, 456, 687, 51,24, false, false)
                } );
        // sportD and compactD get no lane images, and their table entries, sport05 and compact07,
        // pass -1 as the index.
        sportD = new RoadTile(vehicles, 251,687, 51,24, 3,3, 45,18, 9,8, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true);
        compactD = new RoadTile(vehicles, 303,687, 36,23, 3,3, 30,17, 5,5, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true);
        // stationWagonD's first lane image is again 50 lower, at 340, 737.
        stationWagonD = new RoadTile(vehicles, 340,687, 55,24, 3,3, 49,18, 12,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); stationWagonD.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 340,737, 55,24, false, false),
                createDrawable(vehicles, 692, 425, 55,24, false, false)
                } );
        // stationWagonE is 59 wide, with a 53 by 18 inner pair and three 59-wide lane images.
        stationWagonE = new RoadTile(vehicles, 396,687, 59,24, 3,3, 53,18, 12,9, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); stationWagonE.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 396,737, 59,24, false, false),
                createDrawable(vehicles, 323, 662, 59,24, false, false),
                createDrawable(vehicles, 530, 452, 59,24, false, false)
                } );
        // police1 is an OverrideRoadPiece whose first argument is the already built sedanE,
        // followed by its own area at 551, 587 and SERVICE_COLORS. Its selector array has one
        // element: an ActorGroup.Builder that bundles a NumberDisplay factory, a DualPulseLight
        // factory and two DualBlinker factories, so all four travel together as one selector.
        police1 = new OverrideRoadPiece(sedanE, vehicles, 551,587, 55,24, 3,3, 49,18, 10,9, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); police1.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new NumberDisplay.Factory(6, ColorUtils.rgba(65, 65, 65, 255)),
                        new DualPulseLight.Factory(32f, -16.5f, -3.5f, .6f, PulseLight.RED, PulseLight.BLUE, 0f),
                        new DualBlinker.Factory( 14f, -38.5f, -3f, 0.3f, PulseLight.RED, PulseLight.BLUE, 1f ),
                        new DualBlinker.Factory( 14f, -3.5f, -4.5f, 0.3f, PulseLight.RED, PulseLight.BLUE, 0f )
                ) } );
        // police4 keeps the number display and pulse light but has only one blinker, and every
        // light colour argument is PulseLight.BLUE.
        police4 = new OverrideRoadPiece(sedanE, vehicles, 495,512, 55,24, 3,3, 49,18, 10,9, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); police4.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new NumberDisplay.Factory(6, ColorUtils.rgba(65, 65, 65, 255)),
                        new DualPulseLight.Factory(32f, -16.5f, -3.5f, .6f, PulseLight.BLUE, PulseLight.BLUE, 0f),
                        new DualBlinker.Factory( 14f, -3.5f, -4.5f, 0.3f, PulseLight.BLUE, PulseLight.BLUE, 0f )
                ) } );
        // police3 pairs RED with BLUE like police1 but has a single blinker with other arguments.
        police3 = new OverrideRoadPiece(sedanE, vehicles, 551,512, 55,24, 3,3, 49,18, 10,9, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); police3.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new NumberDisplay.Factory(6, ColorUtils.rgba(65, 65, 65, 255)),
                        new DualPulseLight.Factory(32f, -16.5f, -3.5f, .6f, PulseLight.RED, PulseLight.BLUE, 0f),
                        new DualBlinker.Factory( 14f, -28.5f, -10f, 0.3f, PulseLight.RED, PulseLight.BLUE, 1f )
                ) } );
        // police2 has only the number display and a blue-only pulse light, no blinkers.
        police2 = new OverrideRoadPiece(sedanE, vehicles, 495,587, 55,24, 3,3, 49,18, 10,9, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); police2.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new NumberDisplay.Factory(6, ColorUtils.rgba(65, 65, 65, 255)),
                        new DualPulseLight.Factory(32f, -16.5f, -3.5f, .6f, PulseLight.BLUE, PulseLight.BLUE, 0f)
                ) } );
        // police5 is the one police variant built over stationWagonB instead of sedanE. Its
        // NumberDisplay factory gets -3 and a blue colour where the others pass 6 and grey 65, 65,
        // 65.
        police5 = new OverrideRoadPiece(stationWagonB, vehicles, 323,512, 55,24, 3,3, 49,18, 10,9, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); police5.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new NumberDisplay.Factory(-3, ColorUtils.rgba(12, 109, 206, 255)),
                        new DualPulseLight.Factory(32f, -9.5f, -3.5f, .6f, PulseLight.BLUE, PulseLight.BLUE, 0f),
                        new DualBlinker.Factory( 14f, -39f, -7f, 0.3f, PulseLight.BLUE, PulseLight.BLUE, 1f)
                ) } );
        // policeMap wraps police1; the other police variants appear through their own table
        // entries.
        policeMap = new RoadPieceWrapper(police1);

        // ambulanceBase is a plain RoadTile with no selectors. van8 later takes the same area and
        // numbers with different colour arrays.
        ambulanceBase = new RoadTile(vehicles, 427,337, 57,24, 3,2, 51,20, 12,8, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true);
        // ambulance2 is the ambulance variant whose lights are all PulseLight.RED; it has two
        // blinkers.
        ambulance2 = new OverrideRoadPiece(ambulanceBase, vehicles, 437,587, 57,24, 3,2, 51,20, 12,8, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); ambulance2.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new DualPulseLight.Factory(32f, -21.5f, -3.5f, .6f, PulseLight.RED, PulseLight.RED, 0f),
                        new DualBlinker.Factory( 14f, -38.5f, -3f, 0.3f, PulseLight.RED, PulseLight.RED, 1f ),
                        new DualBlinker.Factory( 14f, 11.5f, -6f, 0.3f, PulseLight.RED, PulseLight.RED, 0f )
                ) } );
        // ambulance3 and ambulance4 pass identical selector factories and differ only in their
        // sheet area, 379, 512 against 379, 587.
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
        // ambulance1 bundles two DualPulseLight factories, the second with 0.45 instead of 0.6 in
        // its fourth argument, plus one blinker.
        ambulance1 = new OverrideRoadPiece(ambulanceBase, vehicles, 437,512, 57,24, 3,2, 51,20, 12,8, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); ambulance1.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new DualPulseLight.Factory(32f, -19.5f, -3.5f, .6f, PulseLight.BLUE, PulseLight.BLUE, 0f),
                        new DualPulseLight.Factory(32f, 8.5f, -3.5f, .45f, PulseLight.BLUE, PulseLight.BLUE, 0f),
                        new DualBlinker.Factory( 14f, -38.5f, -3f, 0.3f, PulseLight.BLUE, PulseLight.BLUE, 1f )
                ) } );
        // ambulanceMap wraps ambulanceBase, the piece with no selectors, not one of the four lit
        // variants.
        ambulanceMap = new RoadPieceWrapper(ambulanceBase);

        // fireEngine1 is a plain RoadTile that gets its own selectors, a NumberDisplay included.
        // It then serves as the base for fireEngine2 to fireEngine4, whose selectors have no
        // number display. Those variants sit in one column at x 949, 81 rows apart: 742, 823, 904.
        fireEngine1 = new RoadTile(vehicles, 874,742, 74,26, 3,3, 68,20, 17,8, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 4, false, 2, false, true); fireEngine1.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new NumberDisplay.Factory(35, ColorUtils.rgba(227, 42, 42, 255)),
                        new DualPulseLight.Factory(32f, -46.5f, -5.5f, .6f, PulseLight.BLUE, PulseLight.BLUE, 0f),
                        new DualBlinker.Factory( 14f, 16.5f, -8f, 0.3f, PulseLight.BLUE, PulseLight.BLUE, 0f )
                )} );
        // fireEngine3 keeps blue lights; 2 and 4 below switch to red.
        fireEngine3 = new OverrideRoadPiece(fireEngine1, vehicles, 949,742, 74,26, 3,3, 68,20, 17,8, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 4, false, 2, false, true); fireEngine3.setSpriteSelectors (new SignalActor.Factory[] {
                new ActorGroup.Builder(
                        new DualPulseLight.Factory(32f, -46.5f, -5.5f, .6f, PulseLight.BLUE, PulseLight.BLUE, 0f),
                        new DualBlinker.Factory( 14f, 16.5f, -8f, 0.3f, PulseLight.BLUE, PulseLight.BLUE, 1f )
                )} );
        // fireEngine2 and fireEngine4 pass identical selector factories and differ only in their
        // row.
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
        // fireEngineMap wraps fireEngine2, one of the overrides, unlike ambulanceMap, which wraps
        // its plain base.
        fireEngineMap = new RoadPieceWrapper(fireEngine2);

        // taxi1 repeats sedanA's area and numbers as a separate RoadTile. It can therefore carry
        // TAXI_COLORS and a LightSwitch selector without touching sedanA. It has no lane images,
        // and taxi01 passes -1.
        taxi1 = new RoadTile(vehicles, 45,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.TAXI_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); taxi1.setSpriteSelectors(new SignalActor.Factory[] { new LightSwitch.Factory(13) });
        // taxi2 copies minivanB, both lane image areas included, but calls createDrawable again
        // rather than reusing minivanB's drawables. taxi02 and taxi03 use indexes 0 and 1.
        taxi2 = new RoadTile(vehicles, 938,0, 55,24, 3,3, 49,18, 12,7, ColorUtils.TAXI_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); taxi2.setSpriteSelectors(new SignalActor.Factory[] { new LightSwitch.Factory(7) }); taxi2.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 938, 50, 55, 24, false, false),
                createDrawable(vehicles, 209, 383, 55, 24, false, false)
        } );
        // taxi4 repeats sedanE's numbers, 13,9 included, but has no lane images; taxi04 passes -1.
        taxi4 = new RoadTile(vehicles, 714,0, 55,24, 3,3, 49,18, 13,9, ColorUtils.TAXI_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); taxi4.setSpriteSelectors(new SignalActor.Factory[] { new LightSwitch.Factory(10) });

        // tractorA's lane images are 54 below its body, at y 229, and 26 high like the body.
        tractorA = new RoadTile(vehicles, 0,175, 44,26, 3,3, 38,20, 5,8, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 4, false, 2, false, true); tractorA.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 0, 229, 44,26, false, false),
                createDrawable(vehicles, 485, 412, 44,26, false, false),
                createDrawable(vehicles, 485, 439, 44,26, false, false) } );
                // The current image is set in a separate statement after the lane images, built
                // with the same direct TextureRegionDrawable construction as pickupA's.
                tractorA.setCurrentImage( new TextureRegionDrawable(new TextureRegion(vehicles, 537, 400, 44,26)));
        // tractorB's first lane image also sits 54 lower, at 818, 796.
        tractorB = new RoadTile( vehicles, 818,742, 55,26, 2,3, 51,20, 11,10, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 4, false, 2, false, true); tractorB.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 818,796, 55,26, false, false),
                createDrawable(vehicles, 323, 635, 55,26, false, false),
                createDrawable(vehicles, 323, 608, 55,26, false, false) } );
                // tractorB's current image at 968, 985 is built the same direct way as tractorA's.
                tractorB.setCurrentImage( new TextureRegionDrawable(new TextureRegion(vehicles, 968, 985, 55,26)));

        // Trailers pass 0 where cars pass 2, in the integer that follows the boolean after the
        // count. box1Trailer is an anonymous RoadTile subclass whose getBottom returns the fixed
        // value 1. The same override recurs on the cargo trailers below, so getBottom called
        // through RoadPiece gives 1 for them, whatever RoadTile itself would return.
        box1Trailer = new RoadTile(vehicles, 45,175, 96,26, 2,3, 92,20, 25,8, ColorUtils.CARGO_COLORS, true, true, true, true, true, true, true, 4, true, 0, false, true ){
            @Override
            public int getBottom(){ return 1; }
        };
        // transporterTrailer has no override. Its third boolean is false where box1Trailer's is
        // true, and it takes SERVICE_COLORS rather than CARGO_COLORS.
        transporterTrailer = new RoadTile(vehicles, 472,175, 96,26, 3,3, 92,20, 24,8, ColorUtils.SERVICE_COLORS, true, true, false, true, true, true, true, 4, true, 0, false, true );
        // containerTrailer is 81 wide and passes a count of 3 instead of 4.
        containerTrailer = new RoadTile(vehicles, 873,175, 81,26, 3,3, 77,20, 24,8, ColorUtils.CARGO_COLORS, true, true, true, true, true, true, true, 3, true, 0, false, true ){
                    @Override
                    public int getBottom(){ return 1; }
                };
        // box2TrailerAlt and box2Trailer share the area 955, 175 and every size number. The
        // alternate passes true instead of false after the count, and it also overrides
        // hasDecoration to return false.
        box2TrailerAlt = new RoadTile(vehicles, 955,175, 64,26, 3,3, 60,20, 22,8, ColorUtils.CARGO_COLORS, true, true, true, true, true, true, true, 4, true, 0, false, true ){
                    @Override
                    public boolean hasDecoration() {
                        return false;
                    }
                    @Override
                    public int getBottom(){ return 1; }
                };
        // This is the piece roadTypesBoxes lists as box02, with id 5.
        box2Trailer = new RoadTile(vehicles, 955,175, 64,26, 3,3, 60,20, 22,8, ColorUtils.CARGO_COLORS, true, true, true, true, true, true, true, 4, false, 0, false, true ){
                        @Override
                        public int getBottom(){ return 1; }
                    };
        // tankerTrailer passes false as its second boolean, where the box trailers pass true.
        tankerTrailer = new RoadTile(vehicles, 763,391, 100,26, 3,3, 94,20, 32,8, ColorUtils.CARGO_COLORS, true, false, true, true, true, true, true, 4, false, 0, false, true ) {
            @Override
            public int getBottom(){ return 1; }
        };
        // Same constructor arguments as tankerTrailer; the one difference is the hasDecoration
        // override returning false.
        tankerTrailerAlt = new RoadTile(vehicles, 763,391, 100,26, 3,3, 94,20, 32,8, ColorUtils.CARGO_COLORS, true, false, true, true, true, true, true, 4, false, 0, false, true ) {
            @Override
            public boolean hasDecoration() { return false; }
            @Override
            public int getBottom(){ return 1; }
        };

        // flatbedTrailer overrides getLayer to return 2 as well as getBottom to return 1. It is 95
        // by 22, shorter than the 26-high trailers, with offsets 2,1.
        flatbedTrailer = new RoadTile(vehicles, 614,639, 95,22, 2,1, 92,20, 32,8, ColorUtils.SERVICE_COLORS, true, true, false, true, true, true, true, 4, false, 0, false, true ) {
            @Override
            public int getLayer(){ return 2; }
            @Override
            public int getBottom(){ return 1; }
        };
        // Uses a RoadTile overload that takes two colour arrays, CARGO_COLORS then CAR_COLORS, and
        // one more integer at the end: 45 here, 48 for oilTruck1, 63 for boxTruck2 and 33 for
        // van8.
        boxTruck1 = new RoadTile(vehicles, 800,175, 72,26, 3,3, 66,20, 17,8, ColorUtils.CARGO_COLORS, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 4, true, 2, false, true, 45);
        oilTruck1 = new RoadTile(vehicles, 876,553, 73,26, 4,3, 66,20, 21,6, ColorUtils.CARGO_COLORS, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 4, true, 2, false, true, 48);
        boxTruck2 = new RoadTile(vehicles, 344,310, 82,26, 3,3, 76,20, 12,8, ColorUtils.CARGO_COLORS, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 4, true, 2, false, true, 63);
        // van8 takes the same area and size numbers as ambulanceBase, 427, 337 at 57 by 24. It
        // differs in TRAILER_COLORS plus CAR_COLORS and the extra trailing integer, and van08
        // passes -1.
        van8 = new RoadTile(vehicles, 427,337, 57,24, 3,2, 51,20, 12,8, ColorUtils.TRAILER_COLORS, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, true, 2, false, true, 33);
        // van9 uses the one-array form with true after the count, like the box trucks, and has no
        // lane images.
        van9 = new RoadTile(vehicles, 1,687, 55,24, 3,3, 49,18, 10,7, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, true, 2, false, true );
        // vanC's lane images are set in the next statement. The first sits 50 lower, at 900, 414,
        // and the other two lie to its left at 776 and 838, 62 apart for a 61-wide image.
        vanC = new RoadTile(vehicles, 900,364, 61,24, 3,3, 55,18, 14,7, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, true, 2, false, true );
        vanC.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 900,414, 61,24, false, false),
                createDrawable(vehicles, 776,364, 61,24, false, false),
                createDrawable(vehicles, 838,364, 61,24, false, false)
        } );
        // minivan6 has vanC's 61 by 24 size and numbers at the next slot, 962 = 900 + 61 + 1, but
        // no lane images.
        minivan6 = new RoadTile(vehicles, 962,364, 61,24, 3,3, 55,18, 14,7, ColorUtils.CAR_COLORS, true, true, true, true, true, true, true, 3, true, 2, false, true );
        // smallCargo is 22 by 26, with only the first of its seven booleans true and 0 for both
        // following integers.
        smallCargo = new RoadTile(vehicles, 321,364, 22,26, 1,3, 20,20, 5,1, ColorUtils.CARGO_COLORS, true, false, false, false, false, false, false, 0, false, 0, false, true );
        // bus1 is 96 wide, the same size as box1Trailer, but passes 2 in the slot where trailers
        // pass 0.
        bus1 = new RoadTile(vehicles, 142,175, 96,26, 2,3, 92,20, 25,18, ColorUtils.BUS_COLORS, true, true, true, true, true, true, true, 4, true, 2, false, true);
        // bus2a and bus2b are built as a pair: 86 and 67 wide, with offset pairs 0,18 and 21,0.
        // Only bus2b returns false from hasDecoration.
        bus2a = new RoadTile(vehicles, 676,450, 86,26, 4,3, 80,20, 0,18, ColorUtils.BUS_COLORS, true, true, true, true, true, true, true, 4, true, 2, false, true);
        bus2b = new RoadTile(vehicles, 608,450, 67,26, 3,3, 60,20, 21,0, ColorUtils.BUS_COLORS, true, true, true, true, true, true, true, 4, true, 2, false, true ) {
            @Override
            public boolean hasDecoration() { return false;  }
        };
        // tram1a and tram1aAlt share the 104 by 26 area at 239, 175. The alternate passes 0
        // instead of 2 after the count and overrides hasDecoration.
        tram1a = new RoadTile(vehicles, 239,175, 104,26, 1,3, 102,20, 20,20, ColorUtils.TRAM_COLORS, true, true, true, true, true, true, true, 4, false, 2, false, true);
        tram1aAlt  = new RoadTile(vehicles, 239,175, 104,26, 1,3, 102,20, 20,20, ColorUtils.TRAM_COLORS, true, true, true, true, true, true, true, 4, false, 0, false, true ) {
            @Override
            public boolean hasDecoration() { return false;  }
        };
        // tram2a uses an overload that takes eight integers, 0,1,2,3 then -1,-1,5,4, in place of
        // the seven booleans and count. tram2e and the trains use the same form with other values.
        tram2a = new RoadTile(vehicles, 435,175, 36,26, 1,3, 33,20, 1,6, ColorUtils.TRAM_COLORS, 0,1,2,3, -1,-1,5,4, false, 2, false, true);
        // tram2b and tram2c use the boolean form with the last two of the seven booleans false,
        // and both return false from hasDecoration.
        tram2b  = new RoadTile(vehicles, 383,175, 51,26, 1,3, 49,20, 1,1, ColorUtils.TRAM_COLORS, true, true, true, true, true, false, false, 4, false, 0, false, true ) {
            @Override
            public boolean hasDecoration() { return false;  }
        };
        tram2c  = new RoadTile(vehicles, 344,175, 38,26, 1,3, 36,20, 1,1, ColorUtils.TRAM_COLORS, true, true, true, true, true, false, false, 4, false, 0, false, true ) {
            @Override
            public boolean hasDecoration() { return false;  }
        };

        // tram2d is not a new piece but the very same object as tram2b. The RoadType entries
        // tram2b and tram2d share it, and any setter called through one changes the other.
        tram2d = tram2b;
        // tram2e takes tram2a's area and size but swaps the offsets to 6,1, changes the second
        // group of integers, and passes true in the boolean before the last.
        tram2e  = new RoadTile(vehicles, 435,175, 36,26, 1,3, 33,20, 6,1, ColorUtils.TRAM_COLORS, 0,1,2,3, -1,4,-1,4, false, 0, true, true ) {
            @Override
            public boolean hasDecoration() { return false;  }
        };
        // train1a, train1b and train1aAlt all use the integer form with -1,-1,-1,4 as the second
        // group.
        train1a = new RoadTile(vehicles, 686,175, 113,26, 1,3, 109,20, 2,20, ColorUtils.TRAIN_COLORS, 0,1,2,3, -1,-1,-1,4, false, 2, false, true ) ;
        train1b  = new RoadTile(vehicles, 569,175, 113,26, 1,3, 114,20, 2,2, ColorUtils.TRAIN_COLORS, 0,1,2,3, -1,-1,-1,4, false, 0, false, true ) {
                    @Override
                    public boolean hasDecoration() { return false;  }
        };
        // train1aAlt covers the same area as train1a but has offsets 20,2, passes 0 and true in
        // the last slots, and returns false from hasDecoration.
        train1aAlt  = new RoadTile(vehicles, 686,175, 113,26, 1,3, 109,20, 20,2, ColorUtils.TRAIN_COLORS, 0,1,2,3, -1,-1,-1,4, false, 0, true, true ) {
            @Override
            public boolean hasDecoration() { return false;  }
        };
        // For train2a to train2c, getBottom is derived rather than fixed: it returns getLayer() -
        // 2, so the bottom stays two below whatever layer the piece reports. setFlags(true, true,
        // false) is called on each right after construction, as a separate statement.
        train2a  = new RoadTile(vehicles, 569,283, 104,22, 1,1, 102,20, 2,20, ColorUtils.CARGO_COLORS, 0,1,2,3, -1,-1,-1,3, false, 2, false, true ) {
            @Override
            public int getBottom(){ return getLayer() - 2; }
        }; train2a.setFlags( true, true, false );
        // train2b repeats train2a's integers and overrides on a 97 by 22 area at 674, 283, right
        // after train2a's 569 + 104 + 1 = 674.
        train2b  = new RoadTile(vehicles, 674,283, 97,22, 1,1, 95,20, 2,2, ColorUtils.CARGO_COLORS, 0,1,2,3, -1,-1,-1,3, false, 0, false, true )  {
            @Override
            public int getBottom(){ return getLayer() - 2; }
        }; train2b.setFlags( true, true, false );
        // train2c's first integer group is 0,1,-1,2 where train2a and train2b pass 0,1,2,3.
        train2c  = new RoadTile(vehicles, 710,639, 97,22, 1,1, 95,20, 2,2, ColorUtils.CARGO_COLORS, 0,1,-1,2, -1,-1,-1,3, false, 0, false, true )  {
            @Override
            public int getBottom(){ return getLayer() - 2; }
        }; train2c.setFlags( true, true, false );

        // repairA is a separate RoadTile over pickupA's body and current image areas, with
        // SERVICE_COLORS and three lane images of its own. repair01, repair03 and repair05 use
        // indexes 0, 1 and 2, and each has a b twin.
        repairA = new RoadTile(vehicles, 213,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); repairA.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 638, 400, 55, 24, false, false),
                createDrawable(vehicles, 694, 400, 55, 24, false, false),
                createDrawable(vehicles, 530, 427, 55, 24, false, false)
        } ); repairA.setCurrentImage( new TextureRegionDrawable(new TextureRegion(vehicles, 537, 375, 55, 24)));
        // repairA's selector is a bare DualPulseLight factory in a one-element array, with no
        // ActorGroup, in PulseLight.ORANGE.
        repairA.setSpriteSelectors( new SignalActor.Factory[] { new DualPulseLight.Factory( 32f, -17.5f, -3.5f, .6f, PulseLight.ORANGE, PulseLight.ORANGE, 0f  ) });

        // repairB does the same over vanA's body area at 101, 0.
        repairB = new RoadTile(vehicles, 101,0, 55,24, 3,3, 49,18, 10,9, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); repairB.setLaneImages( new TextureRegionDrawable[] {
                createDrawable(vehicles, 582, 400, 55, 24, false, false),
                createDrawable(vehicles, 654, 375, 55, 24, false, false),
                createDrawable(vehicles, 586, 425, 55, 24, false, false)
        } );  repairB.setSpriteSelectors( new SignalActor.Factory[] { new DualPulseLight.Factory( 32f, -19.5f, -3.5f, .6f, PulseLight.ORANGE, PulseLight.ORANGE, 0f  ) });
        // tow1, roadwork1 and beaconVehicle each get a single orange DualPulseLight factory. They
        // differ in their areas, sizes and the light's second argument.
        tow1 = new RoadTile(vehicles, 262,512, 60,24, 3,2, 52,20, 4,8, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); tow1.setSpriteSelectors( new SignalActor.Factory[] { new DualPulseLight.Factory( 32f, -32.5f, -3.5f, .6f, PulseLight.ORANGE, PulseLight.ORANGE, 0f  ) });
        roadwork1 = new RoadTile(vehicles, 950,553, 73,26, 3,3, 67,20, 22,6, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); roadwork1.setSpriteSelectors( new SignalActor.Factory[] { new DualPulseLight.Factory( 32f, -27.5f, -3.5f, .6f, PulseLight.ORANGE, PulseLight.ORANGE, 0f  ) });
        beaconVehicle = new RoadTile(vehicles, 808,553, 67,26, 3,3, 63,20, 20,17, ColorUtils.SERVICE_COLORS, true, true, true, true, true, true, true, 3, false, 2, false, true); beaconVehicle.setSpriteSelectors( new SignalActor.Factory[] { new DualPulseLight.Factory( 32f, -30.5f, -3.5f, .6f, PulseLight.ORANGE, PulseLight.ORANGE, 0f  ) });

      // tinyVehicle is 19 by 20 at 788, 553, just left of beaconVehicle at 808: 788 + 19 + 1 =
      // 808. Its second offset is negative, -10.
      tinyVehicle = new RoadTile(vehicles, 788,553, 19,20, 1,1, 17,18, 1,-10, ColorUtils.SERVICE_COLORS, true, true, false, false, false, false, false, 3, false, 2, false, true );
      // guiIconSmall is an 8 by 8 region cut from the vehicles sheet, not from gui.
      guiIconSmall = createRegion(vehicles, 799,595,8,8);

      // trailer1 and trailer2 have 45 by 24 bodies side by side at 57 and 103 (57 + 45 + 1), with
      // offsets 16,-7. trailer2 passes false as its third boolean.
      trailer1 = new RoadTile(vehicles, 57,687, 45,24, 3,3, 34,18, 16,-7, ColorUtils.TRAILER_COLORS, true, true, true, true, true, true, true, 3, true, 0, false, true );
      // trailer2's current image comes from 103, 837, 150 rows below its body. It is built with
      // createDrawable rather than a direct TextureRegionDrawable.
      trailer2 = new RoadTile(vehicles, 103,687, 45,24, 3,3, 34,18, 16,-7, ColorUtils.TRAILER_COLORS, true, true, false, true, true, true, true, 3, true, 0, false, true );trailer2.setCurrentImage( createDrawable(vehicles, 103,837, 45,24, false, false));

      // sailboat uses zero offsets and its full 83 by 30 area as its inner size, with only the
      // middle three of its seven booleans true. Its first lane image sits 31 lower, at 724, 739;
      // the other two are at x 734.
      sailboat = new RoadTile(vehicles, 724,708, 83,30, 0,0, 83,30, 0,0, ColorUtils.SERVICE_COLORS, false, true, true, true, false, false, false, 3, false, 0, false, true ); sailboat.setLaneImages( new TextureRegionDrawable[] {
          createDrawable(vehicles, 724,739, 83,30, false, false),
          createDrawable(vehicles, 734,801, 83,30, false, false),
          createDrawable(vehicles, 734,832, 83,30, false, false)
      } );
      // The selector here is a Car.Factory, not a light, and sailboat is the one piece in this
      // constructor given that factory.
      sailboat.setSpriteSelectors( new SignalActor.Factory[] { new Car.Factory() });

      // policeBoat follows sailboat's layout, with zero offsets and an inner size equal to its 72
      // by 24 area, and has one blue DualPulseLight factory.
      policeBoat = new RoadTile(vehicles, 876,931, 72,24, 0,0, 72,24, 0,0, ColorUtils.SERVICE_COLORS, false, true, true, true, false, false, false, 3, false, 0, false, true ); policeBoat.setSpriteSelectors( new SignalActor.Factory[] { new DualPulseLight.Factory( 32f, -39.5f, -3.5f, .6f, PulseLight.BLUE, PulseLight.BLUE, 0f  ) } );

    	// Each RoadType takes an integer id, a name, a piece, an index and a boolean. Within this
    	// array the ids never repeat, but they neither follow array order nor run without gaps, so
    	// look entries up by id or name rather than position. Wherever a piece has lane images the
    	// index stays below their count; suvA has five and is used with 0 to 4. Police, ambulance,
    	// fire engine, repair, tow and roadwork entries come in pairs with the same piece and
    	// index, the second named with b and passing true.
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

        // The box ids run 1 to 6, but box02 carries id 5 and sits second. Every entry passes index
        // 0 and false, though none of these trailers was given lane images.
        roadTypesBoxes = new RoadType[] {
                new RoadType( 1, "box01", box1Trailer, 0, false ),
                new RoadType( 5, "box02", box2Trailer, 0, false ),
                new RoadType( 2, "transporter", transporterTrailer, 0, false ),
                new RoadType( 3, "container", containerTrailer, 0, false ),
                new RoadType( 4, "tanker", tankerTrailer, 0, false ),
                new RoadType( 6, "flatbed", flatbedTrailer, 0, false )
        };

        // sailboat appears three times with indexes 0, 1 and 2, one per lane image, and policeBoat
        // twice with -1. Here the plain sail entries pass true and only police01 passes false. The
        // names police01 and police01b also occur in roadTypesCars, so a name is unique only
        // within its own table.
        roadTypesSails = new RoadType[] {
                new RoadType( 1, "sail01", sailboat, 0, true ),
                new RoadType( 2, "sail02", sailboat, 1, true ),
                new RoadType( 3, "sail03", sailboat, 2, true ),
                new RoadType( 4, "police01", policeBoat, -1, false ),
                new RoadType( 5, "police01b", policeBoat, -1, true )
        };

        // Eight 12 by 12 frames along y 458, with x stepping by 13: 1, 14, 27 and so on up to 92.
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

        // Each of three source areas appears twice, first with false, true and then with true,
        // true. Indexes 0 and 1, 2 and 3, and 4 and 5 form pairs that differ only in the first
        // flag.
        vehicleFrames11x18 = new TextureRegion[] {
                createRegion(vehicles, 320,450, 11,18, false, true),
                createRegion(vehicles, 320,450, 11,18, true, true),
                createRegion(vehicles, 320,469, 11,18, false, true),
                createRegion(vehicles, 320,469, 11,18, true, true),
                createRegion(vehicles, 332,469, 11,18, false, true),
                createRegion(vehicles, 332,469, 11,18, true, true) };

        // vehicleIcon41_373 and vehicleIcon151_373 share the 27 by 9 size on the same row.
        vehicleIcon41_373 = createRegion(vehicles, 41,373, 27,9);
        vehicleIcon306_400 = createRegion(vehicles, 306,400, 28,24);
        vehicleIcon151_373 = createRegion(vehicles, 151,373, 27,9);
        vehicleIcon179_366 = createRegion(vehicles, 179,366, 26,16);
        vehicleIcon221_471 = createRegion(vehicles, 221,471, 40,40);
        vehicleIcon101_357 = createRegion(vehicles, 101,357, 25,25);
        vehicleIcon318_488 = createRegion(vehicles, 318,488, 23,23);

        // The four 4 by 8 arrows sit at x 311, 316, 321 and 326, five apart, but are assigned in
        // the order left, right, up, down. The field order does not follow the sheet: up is at 311
        // and right at 326.
        arrowLeftSmall = new TextureRegionDrawable(createRegion(vehicles, 321,391, 4,8));
        arrowRightSmall = new TextureRegionDrawable(createRegion(vehicles, 326,391, 4,8));
        arrowUpSmall = new TextureRegionDrawable(createRegion(vehicles, 311,391, 4,8));
        arrowDownSmall = new TextureRegionDrawable(createRegion(vehicles, 316,391, 4,8));

        // Ten 7 by 4 bars down one column at x 336, with y stepping by 5 from 391 to 436. Each is
        // wrapped as a TextureRegionDrawable so it can go straight to scene2d widgets.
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

        // Three 27 by 20 frames stacked at x 872, 21 apart: 389, 410, 431.
        vehicleFrames27x20 = new TextureRegion[] {
                createRegion(vehicles, 872,389, 27,20),
                createRegion(vehicles, 872,410, 27,20),
                createRegion(vehicles, 872,431, 27,20) };

        // A 2 by 31 strip at 868, 390, two columns left of the frames above.
        roadLaneMarker = createRegion(vehicles, 868,390, 2,31);

        /*
         * gui.png
         */
        Texture gui = new Texture(Gdx.files.b("images/gui.png"));
        // The gui sheet also uses linear filtering in both directions, and it goes into slot 1.
        gui.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        regionBuffer[1] = gui;

        // The first four gui regions use the libGDX TextureRegion constructor directly, whose
        // arguments are texture, x, y, width and height in pixels. The rest go through
        // createRegion.
        guiRegion2_13 = new TextureRegion(gui, 2, 13, 8, 8);
        cornerRight = new TextureRegion(gui, 13, 13, 8, 8);
        // cornerLeft starts at the same 2, 13 as guiRegion2_13 but keeps only its first 2 columns;
        // cornerRight is a full 8 by 8 square at 13, 13.
        cornerLeft = new TextureRegion(gui, 2, 13, 2, 8);
        guiRegion1_23 = new TextureRegion(gui, 1, 23, 40, 40);
        // Most gui icons below are 40 by 40 on a grid whose columns step by 41 (72, 113, 154, 195,
        // 236, 277 and on) and whose rows step the same way (11, 52, 93, 134, 175, 216, 257, 298).
        // Those are the numbers in the field names.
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
        // Pairs like these cut the same area twice with different trailing flags, true, true
        // against false, true, giving two independent region objects.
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
        // Alias fields hold the same object as the field on the right, not a copy. Anything that
        // changes one, such as flip or setRegion, changes the other.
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
        // 30 by 30 from the same origin as guiIcon1_64's 70 by 70, so it covers that icon's first
        // 30 columns and rows.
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
        guiIcon236_175Alias = guiIcon236_175;
        guiIcon400_216 = createRegion(gui, 400, 216, 40, 40 );
        guiIcon441_175 = createRegion(gui, 441, 175, 40, 40 );
        guiIcon400_175 = createRegion(gui, 400, 175, 40, 40 );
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
        // guiIcon83_471Narrow keeps the first 20 columns and guiIcon83_471Short the first 20 rows
        // of the 40 by 40 area at 83, 471. guiIcon83_491 takes the other 20 rows, since 471 + 20 =
        // 491.
        guiIcon83_471Narrow = createRegion(gui, 83, 471, 20,40 );
        guiIcon83_471Short = createRegion(gui, 83, 471, 40,20 );
        guiIcon83_491 = createRegion(gui, 83, 491, 40,20 );
        // emptyIcon holds null, and emptyIconAlias and emptyIconSecondAlias copy that null later.
        // Any code drawing these three must handle a null region.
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
        // Copies emptyIcon's value, which is null at this point.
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
        // Again copies the null held by emptyIcon.
        emptyIconSecondAlias = emptyIcon;
        guiIcon247_389 = createRegion(gui, 247, 389, 40,40 );
        guiIcon288_471 = createRegion(gui, 288, 471, 40,40 );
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
        guiIcon113_257NoFlip = createRegion(gui, 113,257, 40,40, false, false );
        guiIcon411_389 = createRegion(gui, 411, 389, 40,40 );
        guiIcon411_348 = createRegion(gui, 411, 348, 40,40 );
        guiIcon411_307 = createRegion(gui, 411, 307, 40,40 );
        guiIcon452_430 = createRegion(gui, 452, 430, 40,40 );
        guiIcon452_471 = createRegion(gui, 452, 471, 40,40 );
        guiIcon452_389 = createRegion(gui, 452, 389, 40,40 );
        guiIcon452_348 = createRegion(gui, 452, 348, 40,40 );
        guiIcon452_307 = createRegion(gui, 452, 307, 40,40 );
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
        // The largest gui region, 300 by 89 at 565, 93.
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
        Texture shadow = new Texture(Gdx.files.b("images/shadow.png"));
        // Nearest filtering in both directions picks single texels with no blending, unlike the
        // linear sheets, so shadow edges stay hard when scaled. This texture fills slot 2.
        shadow.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        regionBuffer[2] = shadow;

        // shadow1_44 and shadow72_1 are 70 by 70, while shadow143_1 and shadow202_1 are 58 and 9
        // wide and both 63 high.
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
        Texture decorations = new Texture(Gdx.files.b("images/decorations.png"));
        // Linear filtering again; the decorations sheet fills slot 3.
        decorations.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        regionBuffer[3] = decorations;

        // These five 36 by 36 regions use the direct constructor. The first three sit on y 35 at x
        // 5, 42 and 79, 37 apart; the last two are on y 29.
        decor5_35 = new TextureRegion(decorations,   5,35, 36,36 );
        decor42_35 = new TextureRegion(decorations,  42,35, 36,36 );
        decor79_35 = new TextureRegion(decorations,  79,35, 36,36 );
        decor116_29 = new TextureRegion(decorations, 116,29, 36,36 );
        decor153_29 = new TextureRegion(decorations, 153,29, 36,36 );

        // Thin 2-pixel-wide strips in three heights, 19, 29 and 22, at x 20, 14 and 8.
        decor20_93 = createRegion(decorations, 20, 93, 2,19 );
        decor14_93 = createRegion(decorations, 14, 93, 2,29 );
        decor8_93 = createRegion(decorations, 8, 93, 2,22 );
        decor157_108 = createRegion(decorations, 157, 108, 2,42 );
        decor110_72 = createRegion(decorations, 110, 72, 40,40 );
        decor162_93 = createRegion(decorations, 162, 93, 50,40 );
        decor117_113 = createRegion(decorations, 117,113, 30,30 );
        // Both aliases point to the same object as decor117_113.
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
        // Seven 70 by 70 frames taken from three rows, 427, 356 and 285, which are 71 apart. The
        // array order, not position on the sheet, gives each frame its index; index 3 is back up
        // at 143, 356.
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
        // Three frames: two at x 356 on rows 427 and 356, and the third at 296, 285.
        decorFrames356_427 = new TextureRegion[] {
                createRegion(decorations, 356,427, 70,70 ),
                createRegion(decorations, 356,356, 70,70 ),
                createRegion(decorations, 296,285, 70,70 )
        };
        decor734_44 = createRegion(decorations, 734,44, 30,30 );
        // Same layout as the array above, one column to the left at x 285, with the third frame at
        // 225, 285.
        decorFrames285_427 = new TextureRegion[] {
                createRegion(decorations, 285,427, 70,70 ),
                createRegion(decorations, 285,356, 70,70 ),
                createRegion(decorations, 225,285, 70,70 )
        };
        decor59_72 = createRegion(decorations, 59,72, 50,20 );
        // decor1_88 is a 2 by 2 region made with the direct constructor, and several Dot fields
        // below hold this same object.
        decor26_107 = new TextureRegion(decorations, 26,107,  8,8 );
        decor1_88 = new TextureRegion(decorations, 1,88, 2,2 );

        // These come in pairs where the second region lies inside the first, sharing its x and its
        // far edge. decor1_231 starts 66 rows further down, at 231, and is 68 high, so it ends at
        // 299, the same as 165 + 134. The 871, 866 and 683 pairs repeat that 66-row step.
        decor1_165 = createRegion( decorations, 1,165, 152,134 );
        decor1_231 = createRegion( decorations, 1,231, 32,68 );
        decor871_377 = createRegion( decorations, 871,377, 152,134 );
        decor871_443 = createRegion( decorations, 871,443, 32,68 );
        decor866_242 = createRegion( decorations, 866,242, 157,134 );
        decor866_308 = createRegion( decorations, 866,308, 46,68 );
        decor683_242 = createRegion( decorations, 683,242, 182,134 );
        decor683_308 = createRegion( decorations, 683,308, 56,68 );
        // Eight 17 by 5 regions in two rows, 499 and 505, at x 2, 23, 43 and 63.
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
        // The x of frame i is 1002 - 31 * i: index 0 at 1002, index 1 at 971 and index 24 at 258,
        // since 31 * 24 = 744. The step is the 30-pixel width plus one. A longer array would reach
        // x 10 at index 32 and a negative x from index 33.
        for( int i=0; i<decorFrames30x42.length; i++ )
            decorFrames30x42[i] = createRegion( decorations, 1002-31*i, 1, 30, 42 );

        // decor1002_1 overlaps frame 0 of the array above: same origin 1002, 1, but 20 by 36
        // instead of 30 by 42.
        decor1002_1 = createRegion( decorations, 1002, 1, 20,36 );
        decor367_104 = createRegion( decorations, 367,104, 30,30 );
        decor315_44 = createRegion( decorations, 315,44, 38,52 );
        decor354_44 = createRegion( decorations, 354,44, 24,40 );
        decor231_1 = createRegion( decorations, 231,1, 26,35 );
        decor816_75 = createRegion( decorations, 816,75, 22,38 );

        // ArraySpriteSelector takes seven regions here. Entries 4 and 6 repeat the areas of
        // entries 1 and 3 (1, 124 at 57 by 12 and 1, 137 at 57 by 16). They are built with the
        // TextureRegion constructor instead of createRegion, so they are separate objects made by
        // a different path.
        decorSelector1_124 = new ArraySpriteSelector(
                createRegion( decorations,  1,124, 57,12 ),
                createRegion( decorations,  1,154, 57,10 ),
                createRegion( decorations,  1,137, 57,16 ),
                new TextureRegion( decorations,  1,124, 57,12 ),
                createRegion( decorations, 59,143, 57,21 ),
                new TextureRegion( decorations, 1,137, 57,16 ),
                createRegion( decorations, 59,121, 57,21 )
        );

        // enabledDrawable and disabledDrawable hold the same seven 60-wide areas in a different
        // order. Entries 2, 5 and 7 match. Entries 1 and 4 swap (292, 213 and 353, 262), as do
        // entries 3 and 6 (292, 231 and 353, 193), so the heights at positions 1 and 4 change
        // between 17 and 22.
        enabledDrawable = new ArraySpriteSelector(
                createRegion( decorations, 292,213, 60,17 ),
                createRegion( decorations, 353,247, 60,14 ),
                createRegion( decorations, 292,231, 60,22 ),
                createRegion( decorations, 353,262, 60,22 ),
                createRegion( decorations, 353,216, 60,30 ),
                createRegion( decorations, 353,193, 60,22 ),
                createRegion( decorations, 292,254, 60,30 ));

        // Unlike the set above, every region here passes false, false explicitly to createRegion.
        disabledDrawable = new ArraySpriteSelector(
                createRegion( decorations, 353,262, 60,22, false, false ),
                createRegion( decorations, 353,247, 60,14, false, false ),
                createRegion( decorations, 353,193, 60,22, false, false ),
                createRegion( decorations, 292,213, 60,17, false, false ),
                createRegion( decorations, 353,216, 60,30, false, false ),
                createRegion( decorations, 292,231, 60,22, false, false ),
                createRegion( decorations, 292,254, 60,30, false, false ));

        // SwitchableSpriteSelector is created with no arguments; nothing in this constructor links
        // it to the two selectors above.
        selector = new SwitchableSpriteSelector();

        // The same 57 by 10 area cut twice, once with false, false and once with false, true.
        decor295_97NoFlip = createRegion( decorations, 295,97, 57,10, false, false );
        decor295_97FlippedY = createRegion( decorations, 295,97, 57,10, false, true );

        // Three regions from one corner: 60 by 16 at 152, 67, with a 16 by 7 and a 60 by 7 piece
        // side by side on the row below at 84.
        decor152_67 = createRegion(decorations, 152,67, 60,16 );
        decor152_84 = createRegion(decorations, 152,84, 16,7 );
        decor169_84 = createRegion(decorations, 169,84, 60,7 );

        // Three 28 by 20 regions on y 44 (629, 658, 687, 29 apart) sit above three 34 by 20 on y
        // 65 (629, 664, 699, 35 apart).
        decor629_44 = createRegion(decorations, 629,44, 28,20);
        decor658_44 = createRegion(decorations, 658,44, 28,20);
        decor687_44 = createRegion(decorations, 687,44, 28,20);
        decor629_65 = createRegion(decorations, 629,65, 34,20);
        decor664_65 = createRegion(decorations, 664,65, 34,20);
        decor699_65 = createRegion(decorations, 699,65, 34,20);
        decor566_479 = createRegion(decorations, 566,479, 21,13);
        decor566_464 = createRegion(decorations, 566,464, 21,13);
        decor589_483 = createRegion(decorations, 589,483, 21,13);
        decor589_469 = createRegion(decorations, 589,469, 21,13);

        // A single-pixel region with both flags true.
        decor531_504FlippedXY = createRegion(decorations, 531,504, 1,1, true, true);
        decor566_494FlippedXY = createRegion(decorations, 566,494, 21,3, true, true);
        decor566_497FlippedXY = createRegion(decorations, 566,497, 21,13, true, true);
        decor562_440FlippedXY = createRegion(decorations, 562,440, 3,16, true, true);
        decor589_497FlippedXY = createRegion(decorations, 589,497, 21,13, true, true);

        // decor713_508 is a 7 by 1 line. The others are 7 by 9 cells in a grid with columns 697,
        // 705 and 713 and rows 479, 490 and 501.
        decor713_508 = createRegion(decorations, 713,508, 7,1);
        decor697_501 = createRegion(decorations, 697,501, 7,9);
        decor705_501 = createRegion(decorations, 705,501, 7,9);
        decor697_490 = createRegion(decorations, 697,490, 7,9);
        decor705_490 = createRegion(decorations, 705,490, 7,9);
        decor713_490 = createRegion(decorations, 713,490, 7,9);
        decor705_479 = createRegion(decorations, 705,479, 7,9);
        decor697_479 = createRegion(decorations, 697,479, 7,9);

        // Each 20 by 10 region here has a Tall twin further down with the same origin and flags
        // but 24 rows. The exception is 940, 194, whose short form is 20 by 20 and whose tall form
        // is 26 high.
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

        // Another set of 20-wide cells, all with false, true, laid out in columns at x 877, 898,
        // 919, 940, 961, 982 and 1003, 21 apart.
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
        // Two 4 by 16 strips five apart, at x 1014 and 1019.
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
        // A 64 by 64 region made with the direct constructor, like decor1_88.
        decor163_135 = new TextureRegion( decorations, 163,135, 64,64 );
        decor214_94 = createRegion(decorations, 214,94, 3,9 );
        decor213_105 = createRegion(decorations, 213,105, 7,11);
        decor152_120 = createRegion(decorations, 152,120, 2,24 );
        decor158_152 = createRegion(decorations, 158,152, 4,18 );
        decor155_152 = createRegion(decorations, 155,152, 1,15 );

        // decor367_285Narrow keeps the first 35 of the 70 columns of decor367_285, and
        // decor227_41Narrow the first 15 of 30.
        decor367_285 = createRegion(decorations, 367,285, 70,70);
        decor367_285Narrow = createRegion(decorations,  367,285, 35, 70);
        decor227_41 = createRegion(decorations, 227, 41, 30, 30);
        decor227_41Narrow = createRegion(decorations, 227, 41, 15, 30);
        decor528_44 = createRegion(decorations, 528, 44, 9, 13);
        decor429_63 = createRegion(decorations, 429, 63, 7, 7);
        decor429_45 = createRegion(decorations, 429, 45, 7,4);
        decor429_57 = createRegion(decorations, 429, 57, 7,4);
        // The same 7 by 4 area at 429, 51, cut with false, true and with true, true.
        decor429_51FlippedY = createRegion(decorations, 429, 51, 7,4, false, true );
        decor429_51FlippedXY = createRegion(decorations, 429, 51, 7,4, true, true );

        decor538_44 = createRegion(decorations, 538, 44, 23,18);
        decor406_63 = createRegion(decorations, 406, 63, 21,12);
        decor406_57 = createRegion(decorations, 406, 57, 21,4 );
        decor406_51 = createRegion(decorations, 406, 51, 21,4 );
        decor415_45FlippedY = createRegion(decorations, 415, 45,  12,4, false, true);
        decor415_45FlippedXY = createRegion(decorations, 415, 45,  12,4, true, true);
        decor548_63 = createRegion(decorations, 548, 63, 13,20);
        decor380_54 = createRegion(decorations, 380, 54, 11,11);
        decor380_76 = createRegion(decorations, 380, 76, 11,7);
        decor380_67 = createRegion(decorations, 380, 67, 11,7);
        // Two more names for decor380_67's object. The same pattern repeats for decor393_58 and
        // decor472_59 below.
        decor380_67Alias = decor380_67;
        decor380_67SecondAlias = decor380_67;
        decor534_63 = createRegion(decorations, 534, 63, 13,20);

        decor393_45 = createRegion(decorations, 393, 45, 11,11);
        decor393_58 = createRegion(decorations, 393, 58, 11,7);
        decor393_58Alias = decor393_58;
        decor393_58SecondAlias = decor393_58;
        decor393_67 = createRegion(decorations, 393, 67, 11,7);

        decor438_45 = createRegion(decorations, 438, 45, 20,24);
        decor459_45 = createRegion(decorations, 459, 45, 10,20);
        decor438_45Alias = decor438_45;

        decor514_44 = createRegion(decorations, 514, 44, 13,20);
        decor472_46 = createRegion(decorations, 472, 46, 11,11);
        decor472_68 = createRegion(decorations, 472, 68, 11,7);
        decor472_59 = createRegion(decorations, 472, 59, 11,7);
        decor472_59Alias = decor472_59;
        decor472_59SecondAlias = decor472_59;
        decor513_65 = createRegion(decorations, 513, 65, 20,20);

        decor354_85 = createRegion(decorations, 354,85,  18,18);
        decor373_85 = createRegion(decorations, 373,85,  18,18);
        decor429_72 = createRegion(decorations, 429, 72, 32,14);
        decor394_78 = createRegion(decorations, 394,78, 30,9);
        decor394_89 = createRegion(decorations, 394,89, 30,3);
        decor394_89Alias = decor394_89;
        decor394_94 = createRegion(decorations, 394,94, 9,3);
        decor394_94Alias = decor394_94;

        decor689_494 = createRegion(decorations, 689,494, 6,16);
        // Each Dot field is the 2 by 2 decor1_88 object itself, so decor1_88 and all of them are
        // one region.
        decor689_494Dot = decor1_88;
        decor689_476 = createRegion(decorations, 689,476, 6,16);
        decor689_476Dot = decor1_88;
        decor689_476SecondDot = decor1_88;
        decor647_494 = createRegion(decorations, 647,494, 35,16);
        decor647_471 = createRegion(decorations, 647,471, 35,3);
        decor647_476FlippedXY = createRegion(decorations, 647,476, 35,16, true, true);
        // decor647_494End and decor612_494End cut the identical 3 by 16 area at 684, 494 as two
        // separate objects. 684 lies two columns past the end of both decor647_494 (647 + 35 =
        // 682) and decor612_494 (612 + 70 = 682).
        decor647_494End = createRegion(decorations, 684,494, 3,16);
        decor647_494Dot = decor1_88;
        decor612_494 = createRegion(decorations, 612,494, 70,16);
        decor612_471 = createRegion(decorations, 612,471, 70,3);
        decor612_476FlippedXY = createRegion(decorations, 612,476, 70,16, true, true);
        decor612_494End = createRegion(decorations, 684,494, 3,16 );
        decor612_494Dot = decor1_88;
        decor546_84 = createRegion(decorations, 546,84, 15,10);

        decor488_46 = createRegion(decorations, 488,46, 13,1);
        decor486_48 = createRegion(decorations, 486,48,  1,7);
        // Six 13 by 7 frames from scattered spots; the array order sets each frame's index.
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
        // Same object as decor476_86.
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
        decor431_121 = createRegion(decorations, 431,121, 46,17);
        decor431_157 = createRegion(decorations, 431,157, 46,17);
        decor431_175 = createRegion(decorations, 431,175, 46,17);
        decor431_139 = createRegion(decorations, 431,139, 46,17);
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
        // decor501_116 and decor561_116 have the same 58 by 63 and 9 by 63 sizes as shadow143_1
        // and shadow202_1 on the shadow sheet.
        decor501_116 = createRegion(decorations, 501, 116, 58, 63);
        decor561_116 = createRegion(decorations, 561, 116,  9, 63);
        decor572_115 = createRegion(decorations, 572, 115, 1, 38);
        decor576_88 = createRegion(decorations, 576, 88, 182, 21);
        decor760_88 = createRegion(decorations, 760, 88, 54, 21);
        // At 226 by 54 this is the widest region cut from the decorations sheet.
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
        // A 126 by 126 region at 14, 300.
        decor14_300 = createRegion(decorations, 14, 300, 126, 126);

        /*
         * repeated.png
         */
        Texture repeated = new Texture(Gdx.files.b("images/repeated.png"));
        repeated.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Repeat wrap on both axes makes texture coordinates beyond 0 to 1 wrap around instead of
        // clamping. The wrap belongs to the whole Texture, since a TextureRegion has no wrap mode
        // of its own. It repeats the full texture, not a sub-area, so a region tiles seamlessly
        // only along an axis where it spans the texture's full extent.
        repeated.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        // Slot 4 of regionBuffer.
        regionBuffer[4] = repeated;

        // Most regions of this sheet are 32 high at y 0 and built with the direct constructor. The
        // FlippedX variants use createRegion with true, false.
        repeated570_2 = new TextureRegion(repeated, 570,2, 8,8);
        repeated509_0 = new TextureRegion(repeated, 509,0, 2,32);
        repeated75_0 = new TextureRegion(repeated, 75,0, 36,32);
        repeated112_0 = new TextureRegion(repeated, 112,0, 36,32);
        repeated186_0 = new TextureRegion(repeated, 186,0, 36,32);
        repeated149_0 = new TextureRegion(repeated, 149,0, 36,32);
        repeated700_0 = new TextureRegion(repeated, 700,0, 36,32);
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
        // Same object as repeated1_0, as repeated39_0Alias is for repeated39_0.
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
        // Three 1-pixel-wide columns at 689, 693 and 697, four apart.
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
        Texture repeated2 = new Texture(Gdx.files.b("images/repeated2.png"));
        repeated2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Same repeat wrapping as repeated; this sheet fills slot 5.
        repeated2.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        regionBuffer[5] = repeated2;

        // All six regions are 32 high at y 0. Five are 23 wide; the one at 97 is 36.
        secondRepeated49_0 = new TextureRegion(repeated2, 49,0, 23,32);
        secondRepeated1_0 = new TextureRegion(repeated2, 1,0, 23,32);
        secondRepeated25_0 = new TextureRegion(repeated2, 25,0, 23,32);
        secondRepeated73_0 = new TextureRegion(repeated2, 73,0, 23,32);
        secondRepeated134_0 = new TextureRegion(repeated2, 134,0, 23,32);
        secondRepeated97_0 = new TextureRegion(repeated2, 97,0, 36,32);

        /*
         * repeatedH.png
         */
        Texture repeatedH = new Texture(Gdx.files.b("images/repeatedH.png"));
        // repeatedH also wraps on both axes. Its regions are all 32 wide and, unlike the other
        // repeating sheets, all cut with createRegion and false, true.
        repeatedH.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        repeatedH.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        regionBuffer[6] = repeatedH;

        // Regions come in pairs: a band 4 or 6 rows high and a 1-row strip directly above it, such
        // as the band at y 3 with the strip at y 2, or the band at 12 with the strip at 11. The
        // last three bands, at 84, 89 and 96, have no strip.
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
        Texture water = new Texture(Gdx.files.b("images/water.png"));
        // Water uses linear filtering and repeat wrap like the other tiling sheets, and it fills
        // slot 7, the last one.
        water.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        water.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        regionBuffer[7] = water;

        // waterRegion and waterRegionCopy are two distinct TextureRegion objects over the same
        // area starting at 0, 0. Moving one with setRegion or scroll leaves the other unchanged.
        waterRegion = new TextureRegion( water, 0,0, water.a(), water.b() );
        waterRegionCopy = new TextureRegion( water, 0,0, water.a(), water.b() );

        // Called last, once every texture and region field above has been assigned, with the path
        // fonts/initial and 1.0F.
        load("fonts/initial", 1.0F);

    }
}
