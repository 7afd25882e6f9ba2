package se.nornevan.software.trafficbuilder.assets.atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import se.nornevan.software.trafficbuilder.HeadlessGdx;

/**
 * Builds the Theme under the headless backend from the assets/ folder, which the build puts on the
 * class path (internal files that are not under the working directory are read from there).
 */
public class ThemeLoadTest {

    private static HeadlessApplication app;

    @BeforeClass
    public static void startHeadless() {
        app = HeadlessGdx.start();
    }

    @AfterClass
    public static void stopHeadless() {
        // The theme is disposed while the backend still exists.
        Theme.getInstance().dispose();
        app.exit();
    }

    @Test
    public void getInstanceLoadsTheSheetsAndCutsEveryRegion() throws Exception {
        // Fails early with a clear message if the assets cannot be found.
        assertTrue("assets/ is not on the class path", Gdx.files.internal("images/gui.png").exists());

        Theme theme = Theme.getInstance();
        assertSame(theme, Theme.getInstance());
        assertNotNull(theme.fontHuge);
        assertNotNull(theme.labelSmall);
        // Both names refer to the same style object.
        assertSame(theme.textFieldStyle, theme.mainTable);

        int regions = 0;
        Set<String> empty = new TreeSet<>();
        for (Field field : Theme.class.getFields()) {
            // Only non-static TextureRegion fields are checked.
            if (Modifier.isStatic(field.getModifiers()) || field.getType() != TextureRegion.class) continue;
            TextureRegion region = (TextureRegion) field.get(theme);
            if (region == null) {
                empty.add(field.getName());
                continue;
            }
            // A flipped region reports the edge on its far side and a negative size. For example,
            // a region at x 10 that is 20 wide, flipped on x, reports 30 and -20, and 30 - 20
            // gives back 10.
            int x = region.isFlipX() ? region.getRegionX() - Math.abs(region.getRegionWidth()) : region.getRegionX();
            int y = region.isFlipY() ? region.getRegionY() - Math.abs(region.getRegionHeight()) : region.getRegionY();
            // The field name is the failure message, so a region outside its texture is named.
            assertTrue(field.getName(), x >= 0 && y >= 0
                    && x + Math.abs(region.getRegionWidth()) <= region.getTexture().getWidth()
                    && y + Math.abs(region.getRegionHeight()) <= region.getTexture().getHeight());
            regions++;
        }
        // Guards against a load that leaves most fields null.
        assertTrue(regions > 1000);
        // emptyIcon is null by design, and so is every name for it
        assertEquals(new TreeSet<>(Arrays.asList("emptyIcon", "emptyIconAlias", "emptyIconSecondAlias",
                "region1", "region16", "region35")), empty);
        assertNotNull(theme.button01.getLeftImage());
        // The two names refer to the same frames.
        assertSame(theme.textureRegionFrames01, theme.vehicleFrames39x27);
    }
}
