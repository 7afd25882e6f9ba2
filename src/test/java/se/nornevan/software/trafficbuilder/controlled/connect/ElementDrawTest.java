package se.nornevan.software.trafficbuilder.controlled.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Node;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.scenery.ParkingLot;
import se.nornevan.software.trafficbuilder.ui.editor.ElementEditor;
import se.nornevan.software.trafficbuilder.vehicle.CarVehicle;
import se.nornevan.software.trafficbuilder.vehicle.WeatherCycle;

/**
 * One element of every type the catalogue creates, placed on the map editor's map, reaches the map
 * view's batch in one frame: with a picture, in a visible colour, near where it was placed.
 */
public class ElementDrawTest {

    private static final Color HANDLE = new Color(0.2f, 0.2f, 0.2f, 0.5f);

    private MapEditorFixture editor;

    @Before
    public void openEditor() throws Exception {
        editor = new MapEditorFixture();
    }

    @After
    public void closeEditor() {
        editor.dispose();
    }

    @Test
    public void everyPlacedElementIsDrawnWhereItWasPlaced() throws Exception {
        MapEditorFixture.onGdx(() -> {
            // Each type placed with a tap, as the decoration tool of the sandbox places it.
            PrimaryEffectTool tool = new PrimaryEffectTool(editor.screen, editor.context);
            tool.onEnter(null);
            Field field = EffectToolBase.class.getDeclaredField("effectListener");
            field.setAccessible(true);
            ElementEditor.Listener listener = (ElementEditor.Listener) field.get(tool);
            // A segment effect goes on the road nearest the tap: each gets a road of its own. What
            // the roads alone draw is left out below, so each element must draw itself.
            for (Scene scene : Scene.values()) {
                if (scene.isSegmentEffect()) {
                    Vector2 from = new Vector2(placeX(scene) - 40f, placeY(scene)), to = new Vector2(placeX(scene) + 40f, placeY(scene));
                    int width = RoadType.TRAFFIC_LANE.createSegment().getWidth();
                    CurveBuilder.createRoad(RoadType.TRAFFIC_LANE, editor.context,
                            CurveBuilder.buildStraightCurve(from, to, width, 0, 0, 0, 0), from, to, width).updateState(true);
                }
            }
            editor.screen.refresh();
            List<float[]> roads = drawFrame();
            for (Scene scene : Scene.values()) {
                float x = placeX(scene), y = placeY(scene);
                listener.onTypeSelected(scene);
                tool.onTapped(editor.screen.getProjection().toScreenX(x, y), editor.screen.getProjection().toScreenY(x, y));
            }
            tool.onExit();
            List<Element> placed = editor.context.getElements();
            assertEquals(Scene.values().length, placed.size());
            // A sixth of a second of play, as the play screen ticks every element (a water spray
            // sends its first drop), then the map view brought up to date with the map.
            for (int step = 0; step < 10; step++) {
                for (Element element : placed) {
                    element.tick(1 / 60f);
                }
            }
            editor.screen.refresh();
            List<float[]> drawn = drawFrame();
            for (float[] r : roads) {
                for (int d = 0; d < drawn.size(); d++) {
                    if (Math.abs(drawn.get(d)[0] - r[0]) < 0.01f && Math.abs(drawn.get(d)[1] - r[1]) < 0.01f) {
                        drawn.remove(d);
                        break;
                    }
                }
            }

            StringBuilder missing = new StringBuilder();
            for (Element element : placed) {
                boolean seen = false;
                for (float[] d : drawn) {
                    seen |= d[2] > 0 && Math.abs(d[0] - element.x) < 40 && Math.abs(d[1] - element.y) < 40;
                }
                if (!seen) missing.append(' ').append(element.getType()).append(element.isOnScreen() ? "" : "(off screen)");
            }
            assertTrue("not drawn:" + missing, missing.length() == 0);
            return null;
        });
    }

    /** Two trolleybus poles linked by a wire: the wire is drawn along its length between them. */
    @Test
    public void connectedTrolleybusWireIsDrawnBetweenItsPoles() throws Exception {
        MapEditorFixture.onGdx(() -> {
            Element from = Scene.TROLLEYBUS_POLE.createEffect(-100, 0);
            Element to = Scene.TROLLEYBUS_POLE.createEffect(100, 0);
            for (Element pole : new Element[] {from, to}) {
                editor.context.addElement(pole);
                pole.update();
            }
            ((Node) from).connect((Node) to);
            editor.screen.refresh();
            boolean wire = false;
            for (float[] d : drawFrame()) {
                wire |= d[2] > 0 && Math.abs(d[0]) < 40 && Math.abs(d[1]) < 80;
            }
            assertTrue(wire);
            return null;
        });
    }

    /** A lot of eleven bays takes three slots of its picture, each drawn on where the last ends. */
    @Test
    public void longParkingLotDrawsEachSlotAlongTheLot() throws Exception {
        MapEditorFixture.onGdx(() -> {
            // The map view draws element surfaces in rows that hold a road.
            Vector2 from = new Vector2(-300f, 60f), to = new Vector2(300f, 60f);
            int width = RoadType.TRAFFIC_LANE.createSegment().getWidth();
            CurveBuilder.createRoad(RoadType.TRAFFIC_LANE, editor.context,
                    CurveBuilder.buildStraightCurve(from, to, width, 0, 0, 0, 0), from, to, width).updateState(true);
            ParkingLot lot = (ParkingLot) Scene.PARKING_LOT.createEffect(-250, 0);
            lot.setBays(11);
            editor.context.addElement(lot);
            lot.update();
            editor.screen.refresh();
            // Five bays of 28 with their gaps of 2 make a slot 152 wide that the next overlaps by
            // one gap: the third slot starts 300 along the lot.
            boolean third = false;
            for (float[] d : drawFrame()) {
                third |= d[2] > 0 && Math.abs(d[0] - 50) < 2 && Math.abs(d[1]) < 2;
            }
            assertTrue(third);
            return null;
        });
    }

    /** Snow over the map: each flake is drawn. A drop of rain falls to the middle of the view and lands. */
    @Test
    public void weatherIsDrawnAndEachDropLands() throws Exception {
        MapEditorFixture.onGdx(() -> {
            int clear = drawFrame().size();
            WeatherCycle weather = editor.context.getLighting();
            weather.configure(12 * 60, true, WeatherCycle.Weather.SNOW, WeatherCycle.Season.WINTER);
            weather.update(0.5f);
            assertTrue(drawFrame().size() > clear);

            CarVehicle drop = new CarVehicle();
            drop.setup(0f, 1f, 0f);
            for (int f = 0; f < 60 * 60 && !drop.isFinished(); f++) {
                drop.update(1 / 60f);
            }
            assertTrue(drop.isFinished());
            return null;
        });
    }

    /** The boat's bob, the flames and the selection pulse swing with approxCos: the cosine. */
    @Test
    public void approxCosGivesTheCosine() {
        assertEquals(1f, GameUtils.approxCos(0f), 0f);
        assertEquals(0f, GameUtils.approxCos((float) Math.PI / 2), 0f);
        assertEquals(-1f, GameUtils.approxCos((float) Math.PI), 0f);
        assertEquals(1f, GameUtils.approxAbsCos(0f), 0f);
    }

    /** Where the type is placed: eight to a row. */
    private static float placeX(Scene scene) {
        return -315f + 90f * (scene.ordinal() % 8);
    }

    private static float placeY(Scene scene) {
        return -200f + 80f * (scene.ordinal() / 8);
    }

    /** One frame of the map view: each draw with a picture and a visible colour, as the world point of its middle. */
    private List<float[]> drawFrame() {
        final List<float[]> drawn = new ArrayList<float[]>();
        final Color color = new Color(Color.WHITE);
        final Matrix4 transform = new Matrix4();
        final Matrix4[] view = new Matrix4[1];
        Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] {Batch.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("setColor") && args.length == 1) color.set((Color) args[0]);
            if (name.equals("setColor") && args.length == 4) color.set((Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3]);
            if (name.equals("setPackedColor")) Color.abgr8888ToColor(color, (Float) args[0]);
            if (name.equals("setTransformMatrix")) transform.set((Matrix4) args[0]);
            // The editor's grey handles on the placed elements are left out: each element must
            // draw itself.
            boolean handle = args != null && args.length > 0 && (args[0] == Theme.getInstance().pointerTexture
                    || args[0] == Theme.getInstance().textureRegion15 && color.equals(HANDLE));
            if (name.equals("draw") && view[0] == null) view[0] = transform.cpy();
            // What an element sets on top of the map view's transform (a turned text marking).
            Matrix4 local = view[0] == null ? new Matrix4() : new Matrix4(view[0]).inv().mul(transform);
            if (name.equals("draw") && !handle && (args[0] instanceof Texture || args[0] instanceof TextureRegion)) {
                if (args[1] instanceof float[]) {
                    float[] v = (float[]) args[1];
                    int offset = (Integer) args[2], count = (Integer) args[3];
                    for (int q = offset; q + 20 <= offset + count; q += 20) {
                        Color c = new Color();
                        Color.abgr8888ToColor(c, v[q + 2]);
                        record(drawn, local, (v[q] + v[q + 10]) / 2, (v[q + 1] + v[q + 11]) / 2, c.a);
                    }
                } else if (args.length >= 7 && args[3] instanceof Float && args[5] instanceof Float) {
                    // x, y, originX, originY, width, height, ...: the origin is the middle.
                    record(drawn, local, (Float) args[1] + (Float) args[3], (Float) args[2] + (Float) args[4], color.a);
                } else if (args.length >= 5 && args[3] instanceof Float) {
                    record(drawn, local, (Float) args[1] + (Float) args[3] / 2, (Float) args[2] + (Float) args[4] / 2, color.a);
                } else if (args.length >= 3 && args[1] instanceof Float) {
                    record(drawn, local, (Float) args[1], (Float) args[2], color.a);
                }
            }
            if (name.equals("getColor")) return color;
            if (name.equals("getPackedColor")) return color.toFloatBits();
            if (name.equals("getTransformMatrix")) return transform;
            if (name.equals("getProjectionMatrix")) return new Matrix4();
            Class<?> type = method.getReturnType();
            if (type == boolean.class) return true;
            if (type == int.class) return 0;
            if (type == float.class) return 0f;
            return null;
        });
        editor.screen.getLayerRenderer().draw(batch, 1f);
        return drawn;
    }

    /**
     * The map view's own transform (the map group's place) is left out: these are world points. A
     * transform an element sets on top of it (a turned text marking) is taken in.
     */
    private static void record(List<float[]> drawn, Matrix4 local, float x, float y, float alpha) {
        Vector3 point = new Vector3(x, y, 0).mul(local);
        drawn.add(new float[] {point.x, point.y, alpha});
    }
}
