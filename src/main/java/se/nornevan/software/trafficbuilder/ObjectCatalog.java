/*
 * Builds fixed tables of scenery and roadside definitions. Each entry pairs a leading number with
 * atlas regions from the Theme singleton, plus sizes, tints, flags or render sides. getInstance
 * creates the catalog lazily on its first call. The constructor fills all seven public arrays in
 * turn, then calls clearPool on every Weather constant. clearInstance drops the static reference,
 * so the next getInstance runs the constructor again, reading Theme afresh and repeating the
 * Weather loop. Callers read the arrays directly, and in several arrays the leading numbers differ
 * from array positions, so finding an entry by number cannot rely on indexing.
 */
package se.nornevan.software.trafficbuilder;

import com.badlogic.gdx.graphics.Color;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.scenery.Barrier;
import se.nornevan.software.trafficbuilder.scenery.CrossingSign;
import se.nornevan.software.trafficbuilder.scenery.ParkingLot;
import se.nornevan.software.trafficbuilder.scenery.SpriteObject;
import se.nornevan.software.trafficbuilder.scenery.Tree;
import se.nornevan.software.trafficbuilder.roadside.Clutter;
import se.nornevan.software.trafficbuilder.roadside.TrafficSign;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.vehicle2.Lane;
import se.nornevan.software.trafficbuilder.vehicle.WeatherCycle.Weather;

public class ObjectCatalog {

    /**
     * Holds the shared catalog. It is null before the first getInstance and again after
     * clearInstance.
     */
    private static ObjectCatalog instance;

    /**
     * Roadside clutter kinds, each tied to one Scene constant and one Theme region.
     */
    public final Clutter.ClutterType[] streetObjects;
    /**
     * Barrier variants, built in two differently shaped groups described at their construction.
     */
    public final Barrier.Variant[] propTypes;
    /**
     * TrafficSign variants, four of which are tinted copies of a single region.
     */
    public final TrafficSign.Variant[] groundTypes;
    /**
     * SpriteObject sign markers, mostly in white and gold pairs.
     */
    public final SpriteObject.SignMarker[] shadowTypes;
    /**
     * CrossingSign icon types, each holding one Theme region.
     */
    public final CrossingSign.IconType[] decals;
    /**
     * ParkingLot variants, each pairing a sprite region with a texture.
     */
    public final ParkingLot.Variant[] carTypes;
    /**
     * Lane signs, each holding a texture and two region and side pairs.
     */
    public final Lane.LaneSign[] lanes;

    /**
     * Private, so getInstance is the only way to build the catalog. Every entry reads a field of
     * Theme.getInstance(), so a null theme would throw a NullPointerException while the first
     * array is being built.
     */
    private ObjectCatalog () {
        // Numbers run 1 to 12 in array order, so in this array only, number n sits at index n - 1.
        // Every float is 1.5f except 1.3f for ROOF_FAN and 1.0f for PARK_BENCH.
        streetObjects = new Clutter.ClutterType[] {
                new Clutter.ClutterType(1, Scene.TRAFFIC_CONE, Theme.getInstance().region037, 1.5f),
                new Clutter.ClutterType(2, Scene.WHEELIE_BIN, Theme.getInstance().region045, 1.5f),
                new Clutter.ClutterType(3, Scene.DUMPSTER, Theme.getInstance().region051, 1.5f),
                new Clutter.ClutterType(4,Scene.PHONE_BOOTH, Theme.getInstance().region057, 1.5f),
                new Clutter.ClutterType(5, Scene.PHONE_BOOTH_ENGLISH, Theme.getInstance().region063, 1.5f),
                new Clutter.ClutterType(6, Scene.WIRE_SPOOL, Theme.getInstance().region071, 1.5f),
                new Clutter.ClutterType(7, Scene.PORTA_POTTY, Theme.getInstance().region072, 1.5f),
                new Clutter.ClutterType(8, Scene.ROOF_FAN, Theme.getInstance().region078, 1.3f),
                new Clutter.ClutterType(9, Scene.PARK_BENCH, Theme.getInstance().region081, 1.0f),
                new Clutter.ClutterType(10, Scene.SIDE_WALK_AD, Theme.getInstance().region102, 1.5f),
                new Clutter.ClutterType(11, Scene.BARREL, Theme.getInstance().region115, 1.5f),
                new Clutter.ClutterType(12, Scene.BUS_STOP_SIGN, Theme.getInstance().region106, 1.5f),
        };


        // Array order is 1, 2, 3, 6, 4, 5, then 7 to 17, so index 3 holds number 6 and index 4
        // holds number 4. Numbers 1 to 11 pass three regions, two integers and true. Numbers 12 to
        // 17 come in pairs (12/13, 14/15, 16/17). Each pair repeats the same regions and float,
        // differs only in LAYER_DEFAULT versus LAYER_ALT, and passes a null third region, zeros
        // and false.
        propTypes = new Barrier.Variant[] {
                new Barrier.Variant(1, Theme.getInstance().region146, Theme.getInstance().region213, Theme.getInstance().region212, 6, 2, 1f, RenderContext.LAYER_DEFAULT, true),
                new Barrier.Variant(2, Theme.getInstance().region147, Theme.getInstance().region215, Theme.getInstance().region214, 4, 3, 1f, RenderContext.LAYER_DEFAULT, true),
                new Barrier.Variant(3, Theme.getInstance().region148, Theme.getInstance().region217, Theme.getInstance().region216, 4, 3, 1f, RenderContext.LAYER_DEFAULT, true),
                new Barrier.Variant(6, Theme.getInstance().region149, Theme.getInstance().region219, Theme.getInstance().region218, 4, 3, 1f, RenderContext.LAYER_DEFAULT, true),
                new Barrier.Variant(4, Theme.getInstance().region150, Theme.getInstance().region221, Theme.getInstance().region220, 6, 3, 1f, RenderContext.LAYER_DEFAULT, true),
                new Barrier.Variant(5, Theme.getInstance().region151, Theme.getInstance().region223, Theme.getInstance().region222, 6, 1, 1f, RenderContext.LAYER_DEFAULT, true),
                new Barrier.Variant(7, Theme.getInstance().region152, Theme.getInstance().region225, Theme.getInstance().region224, 4, 3, 1f, RenderContext.LAYER_DEFAULT, true),
                new Barrier.Variant(8, Theme.getInstance().region153, Theme.getInstance().region227, Theme.getInstance().region226, 4, 1, 1f, RenderContext.LAYER_DEFAULT, true),
                new Barrier.Variant(9, Theme.getInstance().region154, Theme.getInstance().region229, Theme.getInstance().region228, 4, 0, 1f, RenderContext.LAYER_DEFAULT, true),
                new Barrier.Variant(10, Theme.getInstance().region155, Theme.getInstance().region231, Theme.getInstance().region230, 4, 0, 1f, RenderContext.LAYER_DEFAULT, true),
                new Barrier.Variant(11, Theme.getInstance().region156, Theme.getInstance().region233, Theme.getInstance().region232, 4, 0, 1f, RenderContext.LAYER_DEFAULT, true),
                new Barrier.Variant(12, Theme.getInstance().region157, Theme.getInstance().region234,null, 0, 0, 5f, RenderContext.LAYER_DEFAULT, false),
                new Barrier.Variant(13, Theme.getInstance().region157, Theme.getInstance().region234,null, 0, 0, 5f, RenderContext.LAYER_ALT, false),
                new Barrier.Variant(14, Theme.getInstance().region158, Theme.getInstance().region235,null, 0, 0, 7f, RenderContext.LAYER_DEFAULT, false),
                new Barrier.Variant(15, Theme.getInstance().region158, Theme.getInstance().region235,null, 0, 0, 7f, RenderContext.LAYER_ALT, false),
                new Barrier.Variant(16, Theme.getInstance().region159, Theme.getInstance().region236,null, 0, 0, 5f, RenderContext.LAYER_DEFAULT,false),
                new Barrier.Variant(17, Theme.getInstance().region159, Theme.getInstance().region236,null, 0, 0, 5f, RenderContext.LAYER_ALT, false),
        };

        // The first four entries share region110 and differ only in tint. Each tint is built from
        // 0-255 channels with alpha 255, so it is fully opaque. The remaining entries each use
        // their own region with Color.WHITE.
        groundTypes = new TrafficSign.Variant[] {
                new TrafficSign.Variant(1, Theme.getInstance().region110, ColorUtils.fromBytes(105, 105, 105, 255)),
                new TrafficSign.Variant(2, Theme.getInstance().region110, ColorUtils.fromBytes(148, 93, 58, 255)),
                new TrafficSign.Variant(3, Theme.getInstance().region110, ColorUtils.fromBytes(213, 171, 45, 255)),
                new TrafficSign.Variant(4, Theme.getInstance().region110, ColorUtils.fromBytes(179, 77, 63, 255)),
                new TrafficSign.Variant(5, Theme.getInstance().region114, Color.WHITE),
                new TrafficSign.Variant(6, Theme.getInstance().region113, Color.WHITE),
                new TrafficSign.Variant(7, Theme.getInstance().region112, Color.WHITE),
                new TrafficSign.Variant(8, Theme.getInstance().backgroundRegion, Color.WHITE),
                new TrafficSign.Variant(9, Theme.getInstance().region116, Color.WHITE),
        };

        // Numbers 7 and 8 come before 5, and 16 follows 6, so array position is not the number
        // here either. Most sprites come as a pair on one region and size, once with Color.WHITE and
        // once with GOLD_COLOR. Each entry passes the same region in both region slots.
        shadowTypes = new SpriteObject.SignMarker[] {
                new SpriteObject.SignMarker(1, Theme.getInstance().region133, 1f, Tree.TRUNK_BROWN, Theme.getInstance().region133, 120, 120, null) {
                    // Entry 1 alone is an anonymous subclass overriding tint; every other entry
                    // keeps SignMarker's own tint. Entries 2, 3, 4, 7 and 8 pass translucent black
                    // instead, with alpha 0.3f or 0.4f. Number 19 has no gold twin.
                    @Override
                    public Color tint (Color color) {
                        // Hands the caller's Color to ColorUtils.jitter as the last argument, with
                        // Tree.TRUNK_BROWN as the base and 0.1f as the second argument, and
                        // returns whatever jitter returns.
                        return ColorUtils.jitter(Tree.TRUNK_BROWN, 0.1f, color);
                    }
                },
                new SpriteObject.SignMarker(2, Theme.getInstance().region030, 1f, new Color(0f,0f,0f, 0.3f), Theme.getInstance().region030, 60, 60, null),
                new SpriteObject.SignMarker(3, Theme.getInstance().region031, 1f, new Color(0f,0f,0f, 0.3f), Theme.getInstance().region031, 60, 60, null),
                new SpriteObject.SignMarker(4, Theme.getInstance().region029, 1f, new Color(0f,0f,0f, 0.3f), Theme.getInstance().region029, 100, 100, null),
                new SpriteObject.SignMarker(7, Theme.getInstance().region137, 0.5f, new Color(0f,0f,0f, 0.4f), Theme.getInstance().region137, 100, 100, null),
                new SpriteObject.SignMarker(8, Theme.getInstance().region138, 0.5f, new Color(0f,0f,0f, 0.4f), Theme.getInstance().region138, 100, 100, null),
                new SpriteObject.SignMarker(5, Theme.getInstance().region134, 1f, Color.WHITE, Theme.getInstance().region134, 20, 20, null),
                new SpriteObject.SignMarker(9, Theme.getInstance().region134, 1f, SpriteObject.SignMarker.GOLD_COLOR, Theme.getInstance().region134, 20, 20, null),
                new SpriteObject.SignMarker(6, Theme.getInstance().region135, 1f, Color.WHITE, Theme.getInstance().region135, 25, 25, null),
                new SpriteObject.SignMarker(16, Theme.getInstance().region135, 1f, SpriteObject.SignMarker.GOLD_COLOR, Theme.getInstance().region135, 25, 25, null),
                new SpriteObject.SignMarker(10, Theme.getInstance().regionSmallTall, 0.7f, Color.WHITE, Theme.getInstance().regionSmallTall, 20, 36, null),
                new SpriteObject.SignMarker(11, Theme.getInstance().regionSmallTall, 0.7f, SpriteObject.SignMarker.GOLD_COLOR, Theme.getInstance().regionSmallTall, 20, 36, null),
                new SpriteObject.SignMarker(12, Theme.getInstance().regionMidSized, 0.6f, Color.WHITE, Theme.getInstance().regionMidSized, 38, 52, null),
                new SpriteObject.SignMarker(13, Theme.getInstance().regionMidSized, 0.6f, SpriteObject.SignMarker.GOLD_COLOR, Theme.getInstance().regionMidSized, 38, 52, null),
                new SpriteObject.SignMarker(14, Theme.getInstance().regionMidTall, 0.6f, Color.WHITE, Theme.getInstance().regionMidTall, 24, 40,null),
                new SpriteObject.SignMarker(15, Theme.getInstance().regionMidTall, 0.6f, SpriteObject.SignMarker.GOLD_COLOR, Theme.getInstance().regionMidTall, 24, 40,null),
                new SpriteObject.SignMarker(17, Theme.getInstance().region139, 0.8f, Color.WHITE, Theme.getInstance().region139, 16, 28,null),
                new SpriteObject.SignMarker(18, Theme.getInstance().region139, 0.8f, SpriteObject.SignMarker.GOLD_COLOR, Theme.getInstance().region139, 16, 28,null),
                new SpriteObject.SignMarker(19, Theme.getInstance().region136, 1f, Color.WHITE, Theme.getInstance().region136, 26, 26,null),
        };

        // Decal numbers run 1, 2, 3, 4, 0, 6, 7, 8, 9. Number 0 sits at index 4, and no entry
        // carries 5, so a search for number 5 finds nothing in this array.
        decals = new CrossingSign.IconType[] {
                new CrossingSign.IconType(1, Theme.getInstance().region31),
                new CrossingSign.IconType(2, Theme.getInstance().region34),
                new CrossingSign.IconType(3, Theme.getInstance().region32),
                new CrossingSign.IconType(4, Theme.getInstance().region33),
                new CrossingSign.IconType(0, Theme.getInstance().textureRegion23),
                new CrossingSign.IconType(6, Theme.getInstance().textureRegion114),
                new CrossingSign.IconType(7, Theme.getInstance().textureRegion113),
                new CrossingSign.IconType(8, Theme.getInstance().textureRegion35),
                new CrossingSign.IconType(9, Theme.getInstance().textureRegion37),
        };

        // All four variants end with 28 and 66. The long and short bays both pass 2, 2, 5. The
        // wide and narrow bays pass 4 as the third integer and differ in the first, 9 versus 14.
        carTypes = new ParkingLot.Variant[] {
                new ParkingLot.Variant(1, Theme.getInstance().bayLongSprite, Theme.getInstance().bayLongTexture, 2,2,5,28,66),
                new ParkingLot.Variant(2, Theme.getInstance().bayShortSprite, Theme.getInstance().bayShortTexture, 2,2,5,28,66),
                new ParkingLot.Variant(3, Theme.getInstance().bayWideSprite, Theme.getInstance().bayWideTexture, 9,2,4,28,66),
                new ParkingLot.Variant(4, Theme.getInstance().bayNarrowSprite, Theme.getInstance().bayNarrowTexture, 14,2,4,28,66),
        };

        // Entries 1 to 4 use region202 and region200, and entries 5 to 8 use region179 and
        // region201. Both groups pass the same side arguments in the same order, so entry n + 4
        // differs from entry n only in its texture and its two regions.
        lanes = new Lane.LaneSign[] {
                new Lane.LaneSign(1, Theme.getInstance().laneSignTexture1, Theme.getInstance().region202, RenderContext.SIDE_LEFT, Theme.getInstance().region200, RenderContext.SIDE_RIGHT),
                new Lane.LaneSign(2, Theme.getInstance().laneSignTexture2, Theme.getInstance().region202, RenderContext.SIDE_LEFT, Theme.getInstance().region200, RenderContext.LAYER_ALT),
                new Lane.LaneSign(3, Theme.getInstance().laneSignTexture3, Theme.getInstance().region202, RenderContext.SIDE_FRONT, Theme.getInstance().region200, RenderContext.SIDE_BACK),
                new Lane.LaneSign(4, Theme.getInstance().laneSignTexture4, Theme.getInstance().region202, RenderContext.SIDE_FRONT, Theme.getInstance().region200, RenderContext.SIDE_CENTER),
                new Lane.LaneSign(5, Theme.getInstance().laneSignTexture5, Theme.getInstance().region179, RenderContext.SIDE_LEFT, Theme.getInstance().region201, RenderContext.SIDE_RIGHT),
                new Lane.LaneSign(6, Theme.getInstance().laneSignTexture6, Theme.getInstance().region179, RenderContext.SIDE_LEFT, Theme.getInstance().region201, RenderContext.LAYER_ALT),
                new Lane.LaneSign(7, Theme.getInstance().laneSignTexture7, Theme.getInstance().region179, RenderContext.SIDE_FRONT, Theme.getInstance().region201, RenderContext.SIDE_BACK),
                new Lane.LaneSign(8, Theme.getInstance().laneSignTexture8, Theme.getInstance().region179, RenderContext.SIDE_FRONT, Theme.getInstance().region201, RenderContext.SIDE_CENTER),
        };

        // Runs only after every array is assigned. Because it sits in the constructor, it repeats
        // on each construction, including the rebuild that follows clearInstance.
        for (Weather weather : Weather.values()) {
            weather.clearPool();
        }
    }

    /**
     * Returns the same catalog on every call until clearInstance. The first call pays the whole
     * cost of building every array and running the Weather loop.
     */
    public static ObjectCatalog getInstance() {
        // True on first use and after clearInstance, and both cases lead to a fresh constructor
        // run.
        if (null == instance) {
            instance = new ObjectCatalog();
        }
        return instance;
    }

    /**
     * An instance method that clears a static field, so the caller needs an existing catalog to
     * invoke it. References already handed out keep pointing at the old object and its arrays.
     */
    public void clearInstance () {
        // The next getInstance builds a new catalog from whatever Theme.getInstance() returns at
        // that moment.
        instance = null;
    }

}
