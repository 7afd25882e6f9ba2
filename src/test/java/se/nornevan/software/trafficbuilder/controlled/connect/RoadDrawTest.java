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
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * A road built with the connect tool reaches the map view's batch as a lane surface: in a visible
 * colour, where it was placed, and with a texture that repeats along the lane.
 */
public class RoadDrawTest {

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

        MapEditorFixture.onGdx(() -> {
            final TextureRegion edge = Theme.getInstance().laneEdge;
            final Texture surface = edge.getTexture();
            final List<float[]> strips = new ArrayList<float[]>();
            final Color color = new Color(Color.WHITE);
            final Matrix4 transform = new Matrix4();
            // A batch that keeps the vertex arrays drawn with the lane surface's region.
            Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] {Batch.class}, (proxy, method, args) -> {
                String name = method.getName();
                if (name.equals("setColor") && args.length == 1) color.set((Color) args[0]);
                if (name.equals("setColor") && args.length == 4) color.set((Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3]);
                if (name.equals("setTransformMatrix")) transform.set((Matrix4) args[0]);
                if (name.equals("draw") && args.length == 4 && args[0] == surface && args[1] instanceof float[]
                        && ((float[]) args[1])[3] == edge.getU()) strips.add(((float[]) args[1]).clone());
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

            assertEquals(Texture.TextureWrap.Repeat, surface.getVWrap());
            float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
            for (float[] strip : strips) {
                Color drawn = new Color();
                Color.abgr8888ToColor(drawn, strip[2]);
                if (drawn.a > 0) {
                    for (int i = 0; i < 4; i++) {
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
}
