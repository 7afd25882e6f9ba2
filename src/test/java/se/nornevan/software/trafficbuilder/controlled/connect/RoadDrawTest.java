/*
 * Both tests build a straight road from map point (0,0) to (200,0) with the connect tool, then
 * draw the map's layer renderer into a java.lang.reflect.Proxy standing in for Batch. The proxy
 * keeps a copy of each vertex array drawn with the lane-edge texture. The first test checks that
 * the lane texture repeats along v, that the visible quads span x 0 to 200 and that they stay near
 * y 0. The second test samples the neutral lane sign's own pixels at the v coordinates of those
 * quads.
 */
package se.nornevan.software.trafficbuilder.controlled.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * A road built with the connect tool reaches the map view's batch as a lane surface: in a visible
 * colour, where it was placed, and with a texture that repeats along the lane.
 */
public class RoadDrawTest {

    /**
     * A fresh fixture is made before each test and disposed after it, so no map state passes
     * between the tests.
     */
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
    public void builtRoadIsDrawnAsVisibleSurfaceWhereItWasPlaced() throws Exception {
        editor.openConnectTool(false);
        editor.tapAt(0, 0);
        editor.tapAt(200, 0);
        editor.build();

        // onGdx runs the block on the libGDX thread and returns its value, which is why each block
        // ends in return null.
        MapEditorFixture.onGdx(() -> {
            final TextureRegion edge = Theme.getInstance().laneEdge;
            final Texture surface = edge.getTexture();
            final List<float[]> strips = new ArrayList<float[]>();
            final Color color = new Color(Color.WHITE);
            final Matrix4 transform = new Matrix4();
            // A batch that keeps the vertex arrays drawn with the lane surface's region.
            Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] {Batch.class}, (proxy, method, args) -> {
                // Each vertex takes 5 floats in the order x, y, packed colour, u, v, so a quad of
                // 4 vertices is 20 floats. Index 3 is the first vertex's u.
                String name = method.getName();
                if (name.equals("setColor") && args.length == 1) color.set((Color) args[0]);
                // The four-float setColor is stored too, so that getColor and getPackedColor
                // report the colour the renderer last set.
                if (name.equals("setColor") && args.length == 4) color.set((Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3]);
                if (name.equals("setTransformMatrix")) transform.set((Matrix4) args[0]);
                // Only draw(Texture, float[], offset, count) calls whose first u equals the lane
                // edge region's u are kept. The array is cloned because the caller may reuse and
                // overwrite it after the call.
                if (name.equals("draw") && args.length == 4 && args[0] == surface && args[1] instanceof float[]
                        && ((float[]) args[1])[3] == edge.getU()) strips.add(((float[]) args[1]).clone());
                if (name.equals("getColor")) return color;
                if (name.equals("getPackedColor")) return color.toFloatBits();
                if (name.equals("getTransformMatrix")) return transform;
                if (name.equals("getProjectionMatrix")) return new Matrix4();
                Class<?> type = method.getReturnType();
                // A proxy that returns null for a primitive return type throws a
                // NullPointerException, so other primitive methods get defaults instead.
                if (type == boolean.class) return true;
                if (type == int.class) return 0;
                if (type == float.class) return 0f;
                return null;
            });
            editor.screen.getLayerRenderer().draw(batch, 1f);

            assertEquals(Texture.TextureWrap.Repeat, surface.getVWrap());
            // If no visible strip is recorded, minX stays at Float.MAX_VALUE and the assertion on
            // it fails.
            float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
            for (float[] strip : strips) {
                Color drawn = new Color();
                // strip[2] is the first vertex's packed colour. Quads drawn with alpha 0 are left
                // out of the checks.
                Color.abgr8888ToColor(drawn, strip[2]);
                if (drawn.a > 0) {
                    for (int i = 0; i < 4; i++) {
                        // i * 5 is the x of vertex i. For a road tapped at 0 and 200, the extremes
                        // should land within 1 unit of those taps.
                        minX = Math.min(minX, strip[i * 5]);
                        maxX = Math.max(maxX, strip[i * 5]);
                        // Across the lane: within its half width of the line that was placed.
                        assertTrue(Math.abs(strip[i * 5 + 1]) < 30);
                    }
                }
            }
            assertEquals(0, minX, 1f);
            assertEquals(200, maxX, 1f);
            return null;
        });
    }

    /**
     * A lane sign is drawn along the same lane points as the surface (LightNode.drawLanes), so it
     * samples its own picture only where its sheet repeats along v as the lane surface's does.
     */
    @Test
    public void laneSignAlongBuiltRoadSamplesItsOwnPicture() throws Exception {
        editor.openConnectTool(false);
        editor.tapAt(0, 0);
        editor.tapAt(200, 0);
        editor.build();

        MapEditorFixture.onGdx(() -> {
            final TextureRegion edge = Theme.getInstance().laneEdge;
            final List<float[]> strips = new ArrayList<float[]>();
            Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] {Batch.class}, (proxy, method, args) -> {
                if (method.getName().equals("draw") && args.length == 4 && args[0] == edge.getTexture() && args[1] instanceof float[]
                        && ((float[]) args[1])[3] == edge.getU()) strips.add(((float[]) args[1]).clone());
                if (method.getName().equals("getColor")) return new Color(Color.WHITE);
                if (method.getName().equals("getTransformMatrix") || method.getName().equals("getProjectionMatrix")) return new Matrix4();
                Class<?> type = method.getReturnType();
                if (type == boolean.class) return true;
                if (type == int.class) return 0;
                if (type == float.class) return 0f;
                return null;
            });
            editor.screen.getLayerRenderer().draw(batch, 1f);
            // With no recorded strips, the sampling loop below would check nothing.
            assertTrue(!strips.isEmpty());

            TextureRegion sign = Theme.getInstance().laneSignNeutral;
            Texture texture = sign.getTexture();
            TextureData data = texture.getTextureData();
            if (!data.isPrepared()) data.prepare();
            Pixmap pixmap = data.consumePixmap();
            // The column is the middle of the sign's u range in pixels. For example, u from 0.25
            // to 0.5 on a 256-wide sheet gives x = 96.
            int x = (int) ((sign.getU() + sign.getU2()) / 2 * pixmap.getWidth());
            int opaque = 0;
            for (float[] strip : strips) {
                // v runs from the first vertex to the third, along the lane.
                for (int step = 0; step <= 20; step++) {
                    // There are 21 samples, from step 0 at the first vertex's v to step 20 at the
                    // third's.
                    float v = strip[4] + (strip[14] - strip[4]) * step / 20f;
                    // Under Repeat wrapping only the fractional part matters, so v 2.3 samples as
                    // 0.3. Otherwise the clamp on the next line acts like clamp-to-edge.
                    if (texture.getVWrap() == Texture.TextureWrap.Repeat) v -= (float) Math.floor(v);
                    float row = Math.min(Math.max(v, 0f), 1f);
                    assertTrue(row >= Math.min(sign.getV(), sign.getV2()) && row <= Math.max(sign.getV(), sign.getV2()));
                    // In an RGBA8888 pixmap pixel the low byte is alpha. The row is capped at
                    // height - 1 because row 1.0 maps to one past the last row.
                    if ((pixmap.getPixel(x, Math.min((int) (row * pixmap.getHeight()), pixmap.getHeight() - 1)) & 0xff) > 0) opaque++;
                }
            }
            assertTrue(opaque > 0);
            return null;
        });
    }
}
