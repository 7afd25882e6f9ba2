/*
 * Checks the element type catalogue. Each Scene constant resolves back from its type id, both
 * directly and from a PropertyMap record, while unknown or absent ids give null. A type's
 * createEffect must yield an element of its own class, placed at the given point. One headless
 * application runs for the whole class.
 */
package se.nornevan.software.trafficbuilder.model.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.backends.headless.HeadlessApplication;

import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.roadside.Beacon;

/**
 * The element catalogue: the type id a saved element carries maps back to its type, and a type
 * creates its own element class at the place asked for.
 */
public class SceneTest {

    private static HeadlessApplication app;

    @BeforeClass
    public static void startGdx() {
        app = HeadlessGdx.start();
    }

    @AfterClass
    public static void stopGdx() {
        app.exit();
    }

    @Test
    public void resolveMapsEachTypeIdBackToItsConstant() {
        Scene[] types = Scene.values();
        for (Scene scene : types) {
            // The type is resolved from a bare id and from a record it wrote its id into, and both
            // must give the same constant.
            assertSame(scene, Scene.resolve(scene.getTypeId(), types));

            PropertyMap record = new PropertyMap();
            scene.addTypeId(record);
            assertSame(scene, Scene.resolve(record, types));
        }
    }

    @Test
    public void unknownOrMissingTypeIdResolvesToNull() {
        // Neither 0 nor one past the number of constants is expected to match any type, and a
        // record with no id resolves to null as well.
        assertNull(Scene.resolve(0, Scene.values()));
        assertNull(Scene.resolve(Scene.values().length + 1, Scene.values()));
        assertNull(Scene.resolve(new PropertyMap(), Scene.values()));
        // Only the types offered are searched.
        assertNull(Scene.resolve(Scene.FIRE.getTypeId(), Scene.getLogicEffects()));
    }

    @Test
    public void typeCreatesItsElementAtThePlace() {
        // TRAFFIC_CONE must build a Beacon that reports TRAFFIC_CONE as its type and sits at (12,
        // -7).
        Element element = Scene.TRAFFIC_CONE.createEffect(12f, -7f);
        assertTrue(element instanceof Beacon);
        assertSame(Scene.TRAFFIC_CONE, element.getType());
        assertEquals(12f, element.getX(), 0f);
        assertEquals(-7f, element.getY(), 0f);
    }
}
