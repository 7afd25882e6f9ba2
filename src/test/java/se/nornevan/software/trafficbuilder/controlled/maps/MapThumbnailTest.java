package se.nornevan.software.trafficbuilder.controlled.maps;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;

/**
 * Every built-in map, as MapManager lists it (the worlds' and the simulator's groups and the
 * background maps), has its thumbnail beside its map file, and the picture loads as the map
 * list loads it, as a Texture. The saved files MapManager reads come from a temporary folder.
 */
public class MapThumbnailTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HeadlessApplication app;
    private Files files;

    @Before
    public void startGdx() {
        app = HeadlessGdx.start();
        files = HeadlessGdx.keepLocalFilesIn(folder.getRoot());
        MapManager.getInstance().reset();
    }

    @After
    public void stopGdx() {
        MapManager.getInstance().reset();
        Gdx.files = files;
        app.exit();
    }

    @Test
    public void everyBuiltInMapHasAThumbnailThatLoads() {
        List<MapEntry> maps = new ArrayList<MapEntry>(MapManager.getInstance().getAllMapRecords());
        for (MapSnapshot group : MapManager.getInstance().getAllGroups()) {
            for (MapEntry map : group.getChain()) {
                maps.add(map);
            }
        }
        assertTrue(maps.size() > 0);

        for (MapEntry map : maps) {
            FileHandle thumbnail = map.getThumbnail();
            assertTrue(thumbnail.path(), thumbnail.exists());
            assertTrue(thumbnail.path(), map.getTexture().exists());
            Texture texture = new Texture(thumbnail);
            assertTrue(thumbnail.path(), texture.getWidth() > 0 && texture.getHeight() > 0);
            texture.dispose();
        }
    }
}
