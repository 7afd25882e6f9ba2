package se.nornevan.software.trafficbuilder.standin.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

import se.nornevan.software.trafficbuilder.controlled.rest.CommentHandler;
import se.nornevan.software.trafficbuilder.controlled.rest.MapHandler;
import se.nornevan.software.trafficbuilder.controlled.rest.model.BrowseMapData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.Comment;
import se.nornevan.software.trafficbuilder.controlled.rest.model.CommentData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.MapScoreInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.model.UploadMapData;

/**
 * Online maps through the stand-in: upload and update (job 21), lists (job 18), the map page
 * (job 19) and comments (job 20).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StandInMapTest {

    private StandIn standIn;
    private MapHandler maps;
    private String author;

    @Before
    public void start() throws Exception {
        standIn = new StandIn();
        maps = standIn.rest(MapHandler.class);
        author = standIn.register();
    }

    @After
    public void stop() {
        standIn.stop();
    }

    /**
     * Both uploads send the same three-byte temp file, as map and as thumbnail, so the download
     * check knows the exact bytes.
     */
    private long upload(String name) throws Exception {
        UploadMapData data = new UploadMapData();
        data.setName(name);
        data.setGameModeGroup(1);
        // The id returned here is the key for the file and thumbnail uploads that follow.
        long mapId = StandIn.<Long>call(cb -> maps.addMap(author, data, cb));
        // The temp file is removed when the JVM exits.
        File file = File.createTempFile("map", ".trzmap");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        StandIn.<Response>call(cb -> maps.uploadFile(author, mapId, file.getName(), new TypedFile("application/octet-stream", file), cb));
        StandIn.<Response>call(cb -> maps.uploadThumb(author, mapId, new TypedFile("application/octet-stream", file), cb));
        return mapId;
    }

    @Test
    public void uploadedMapIsListedFoundAndDownloaded() throws Exception {
        // Roundabout goes up before Crossing, so a newest-first list puts Crossing at the top.
        long older = upload("Roundabout");
        long newer = upload("Crossing");

        List<BrowseMapData> newest = StandIn.call(cb -> maps.getNewMaps(99, 1, 10, 0, cb));
        assertEquals(newer, newest.get(0).getObjectId());
        assertEquals(2, newest.size());
        // The lowercase term matches the capitalised Roundabout and not Crossing.
        List<BrowseMapData> found = StandIn.call(cb -> maps.getSearch("round", 99, 1, 10, 0, cb));
        assertEquals(1, found.size());
        assertEquals(older, found.get(0).getObjectId());
        // Passing 1 and 1 as the last two arguments returns one of the two maps.
        assertEquals(1, StandIn.<List<BrowseMapData>>call(cb -> maps.getNewMaps(99, 1, 1, 1, cb)).size());

        Response file = StandIn.call(cb -> maps.getMap(older, cb));
        // The download returns exactly the three uploaded bytes.
        assertArrayEquals(new byte[] {1, 2, 3}, file.getBody().in().readAllBytes());
    }

    @Test
    public void updateRaisesTheMapVersion() throws Exception {
        long mapId = upload("Roundabout");
        UploadMapData data = new UploadMapData();
        data.setName("Roundabout 2");
        data.setGameModeGroup(1);
        StandIn.<Response>call(cb -> maps.updateMap(author, mapId, data, cb));

        BrowseMapData meta = StandIn.call(cb -> maps.getMetaData(mapId, cb));
        assertEquals("Roundabout 2", meta.getName());
        // One update takes the version from 1 to 2 along with the new name.
        assertEquals(2, meta.getMapVersion());
    }

    @Test
    public void votesAndFavouritesAreCounted() throws Exception {
        long mapId = upload("Roundabout");
        String voter = standIn.register();
        StandIn.<Response>call(cb -> maps.voteOnMap(voter, mapId, true, "", "", cb));
        // One up vote from the voter and one down vote from the author, so each counter reads 1.
        StandIn.<Response>call(cb -> maps.voteOnMap(author, mapId, false, "", "", cb));
        StandIn.<Response>call(cb -> maps.favoriteMap(voter, mapId, true, cb));

        BrowseMapData meta = StandIn.call(cb -> maps.getMetaData(mapId, cb));
        assertEquals(1, meta.getVotesUp());
        assertEquals(1, meta.getVotesDown());
        assertEquals(1, meta.getFavorites());
        MapScoreInfo mine = StandIn.call(cb -> maps.getMapVoting(voter, mapId, cb));
        // The voter's own view shows the up vote as 1 and the favourite as set.
        assertEquals(1, mine.getVote());
        assertTrue(mine.isFav());
        assertEquals(1, StandIn.<List<BrowseMapData>>call(cb -> maps.getFavorites(voter, 99, 1, 10, 0, cb)).size());
        // The only voted map is first in the day's top-rated list.
        assertEquals(mapId, StandIn.<List<BrowseMapData>>call(cb -> maps.getTopRatedDay(0, 0, 99, 1, 10, 0, cb)).get(0).getObjectId());
    }

    @Test
    public void onlyTheAuthorDeletesAMap() throws Exception {
        long mapId = upload("Roundabout");
        String other = standIn.register();
        // Another user is refused with 403, and the map stays in place for the author's delete.
        assertEquals(403, StandIn.<Response>status(cb -> maps.deleteMap(other, mapId, cb)));
        StandIn.<Response>call(cb -> maps.deleteMap(author, mapId, cb));
        // Once the author has deleted the map, its metadata is gone with 404.
        assertEquals(404, StandIn.<BrowseMapData>status(cb -> maps.getMetaData(mapId, cb)));
    }

    @Test
    public void commentsAreAddedPagedReportedAndDeleted() throws Exception {
        long mapId = upload("Roundabout");
        CommentHandler comments = standIn.rest(CommentHandler.class);
        // Three comments are added in order, with comment 0 first.
        for (int i = 0; i < 3; i++) {
            CommentData data = new CommentData();
            data.setContent("comment " + i);
            StandIn.<Comment>call(cb -> comments.addComment(author, mapId, data, cb));
        }

        // Comments come newest first: a page of two starts with comment 2, and its second entry is
        // comment 1.
        List<Comment> page = StandIn.call(cb -> comments.getComments(mapId, 2, cb));
        assertEquals("comment 2", page.get(0).getComment());
        // Using comment 1's id as the starting point returns only the older comment 0.
        List<Comment> older = StandIn.call(cb -> comments.getComments(mapId, page.get(1).getObjectId(), 2, cb));
        assertEquals(1, older.size());
        assertEquals("comment 0", older.get(0).getComment());

        String reader = standIn.register();
        StandIn.<Response>call(cb -> comments.reportComment(reader, older.get(0).getObjectId(), true, cb));
        // Reporting a comment does not let the reporter delete it, while the author can.
        assertEquals(403, StandIn.<Response>status(cb -> comments.deleteComment(reader, older.get(0).getObjectId(), cb)));
        StandIn.<Response>call(cb -> comments.deleteComment(author, older.get(0).getObjectId(), cb));
        // After one delete, two of the three comments remain.
        assertEquals(2, StandIn.<List<Comment>>call(cb -> comments.getComments(mapId, 10, cb)).size());
    }
}
