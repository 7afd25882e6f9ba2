// Stand-in for the game's server (its data side): keeps in memory what the clients send through
// the REST handlers (tb.controlled.rest) and computes every answer from it. Not the real server.
package se.nornevan.software.trafficbuilder.standin.server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The stand-in's state: users, maps with their files, votes, favourites, comments, follows,
 * highscores, and the settings it hands out (ServerData, capacity, device blocks). Field names of
 * the nested classes are the JSON keys of the client's model classes. Every method runs under the
 * store's lock.
 */
public class StandInStore {

    static final long DAY = 24L * 60 * 60 * 1000;

    /** Thrown to answer a request with an error status. */
    public static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Client model User. */
    static class User {
        String registeredDevice;
        String key;
        String name;
        int gameVersion;
        boolean passwordable;
        long objectId;
        int maps;
        long registered;
    }

    /** Client model OtherUser. */
    static class OtherUser {
        long objectId;
        String name;
        int followers;
        boolean following;
    }

    /** Client model BrowseMapData. */
    static class BrowseMapData {
        long objectId;
        String name;
        String desc;
        long author;
        String authorName;
        long created;
        long updated;
        int gameModeGroup;
        int highScore;
        int targetScore;
        int votesUp;
        int votesDown;
        int favorites;
        int mapVersion;
        int gameVersion;
    }

    /** Client model Comment. */
    static class Comment {
        long objectId;
        long user;
        String username;
        String comment;
        long datePosted;
        boolean rtl;
        Long replyToUserId;
        String replyUsername;
    }

    /** Client model ServerHighscore. */
    static class ServerHighscore {
        int score;
        long userId;
        long mapId;
        String username;
        int mapVersion;
        long dataMade;
        int row;
    }

    /** Client model MapScoreInfo. */
    static class MapScoreInfo {
        ServerHighscore mine;
        List<ServerHighscore> top;
        int vote;
        boolean fav;
    }

    /** Request bodies, with the field names of the client's models. */
    static class UploadMapData {
        String name;
        String desc;
        int gameModeGroup;
        int targetScore;
        int gameVersion;
    }

    static class LoginData {
        String registeredDevice;
        int gameVersion;
    }

    static class AccountInfo {
        String password;
        boolean enable;
    }

    static class CommentData {
        String content;
        boolean rtl;
        Long replyToUserId;
    }

    static class HighscoreUploadData {
        int score;
        int mapVersion;
        String vehicleInfo;
        int timer;
        int overhead;
    }

    static class NotificationTokenData {
        String token;
        String language;
        boolean sendComments;
        boolean sendMaps;
    }

    static class ClientCode {
        String code;
        String deviceid;
        String clientid;
    }

    /** Client model DeviceBlock and DiagnosticMsg. */
    static class DeviceBlock {
        String deviceid;
        String msg;
    }

    static class DiagnosticMsg {
        String msg;
        boolean down;
    }

    static class Capacity {
        int maxMaps;
    }

    private static class UserRecord {
        final User user = new User();
        String password;
        NotificationTokenData notifications;
        final Set<Long> follows = new LinkedHashSet<>();
        /** Map id to the time it was favourited, newest last. */
        final Map<Long, Long> favorites = new LinkedHashMap<>();
    }

    private static class Vote {
        final int value;
        final long time;

        Vote(int value, long time) {
            this.value = value;
            this.time = time;
        }
    }

    private static class MapRecord {
        final BrowseMapData data = new BrowseMapData();
        byte[] file;
        String fileExtension;
        byte[] thumb;
        final Map<Long, Vote> votes = new HashMap<>();
    }

    private static class CommentRecord {
        final Comment comment = new Comment();
        final long mapId;
        final Set<Long> reportedBy = new LinkedHashSet<>();

        CommentRecord(long mapId) {
            this.mapId = mapId;
        }
    }

    /** One user's best score on one version of a map. */
    private static class ScoreRecord {
        final long userId;
        final int mapVersion;
        int score;
        long time;

        ScoreRecord(long userId, int mapVersion) {
            this.userId = userId;
            this.mapVersion = mapVersion;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, UserRecord> users = new LinkedHashMap<>();
    private final Map<Long, MapRecord> maps = new LinkedHashMap<>();
    private final Map<Long, CommentRecord> comments = new LinkedHashMap<>();
    private final Map<Long, List<ScoreRecord>> scores = new HashMap<>();
    private final List<ClientCode> codes = new ArrayList<>();
    private final StandInSettings settings;
    private long nextUserId = 1;
    private long nextMapId = 1;
    private long lastCommentId = 0;

    public StandInStore(StandInSettings settings) {
        this.settings = settings;
    }

    // ------------------------------------------------------------------ users

    /**
     * Accepts "Basic " + base64(id:key) and, for users that set a password, base64(name:password).
     * Anything else is answered with 401.
     */
    public synchronized long authenticate(String authorization) {
        UserRecord record = findByAuthorization(authorization);
        if (record == null) {
            throw new Failure(401, "Unknown authorization");
        }
        return record.user.objectId;
    }

    private UserRecord findByAuthorization(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String name = decoded.substring(0, colon);
        String secret = decoded.substring(colon + 1);
        for (UserRecord record : users.values()) {
            if (String.valueOf(record.user.objectId).equals(name) && record.user.key.equals(secret)) {
                return record;
            }
            if (record.password != null && name.equals(record.user.name) && record.password.equals(secret)) {
                return record;
            }
        }
        return null;
    }

    private boolean authenticatedByKey(String authorization, long userId) {
        UserRecord record = users.get(userId);
        String expected = "Basic " + Base64.getEncoder().encodeToString((userId + ":" + record.user.key).getBytes(StandardCharsets.UTF_8));
        return expected.equals(authorization);
    }

    public synchronized User register(User sent) {
        UserRecord record = new UserRecord();
        record.user.objectId = nextUserId++;
        byte[] keyBytes = new byte[16];
        random.nextBytes(keyBytes);
        StringBuilder key = new StringBuilder();
        for (byte b : keyBytes) {
            key.append(String.format("%02x", b));
        }
        record.user.key = key.toString();
        record.user.name = "User" + record.user.objectId;
        record.user.registeredDevice = sent == null ? null : sent.registeredDevice;
        record.user.gameVersion = sent == null ? 0 : sent.gameVersion;
        record.user.registered = System.currentTimeMillis();
        users.put(record.user.objectId, record);
        return copyOf(record.user, true);
    }

    /** The key is only handed back to a login made with it. */
    public synchronized User login(String authorization, LoginData data) {
        long userId = authenticate(authorization);
        UserRecord record = users.get(userId);
        if (data != null) {
            record.user.registeredDevice = data.registeredDevice;
            record.user.gameVersion = data.gameVersion;
        }
        return copyOf(record.user, authenticatedByKey(authorization, userId));
    }

    private User copyOf(User user, boolean withKey) {
        User copy = new User();
        copy.registeredDevice = user.registeredDevice;
        copy.key = withKey ? user.key : null;
        copy.name = user.name;
        copy.gameVersion = user.gameVersion;
        copy.passwordable = user.passwordable;
        copy.objectId = user.objectId;
        copy.maps = user.maps;
        copy.registered = user.registered;
        return copy;
    }

    public synchronized void assignPassword(String authorization, AccountInfo info) {
        UserRecord record = users.get(authenticate(authorization));
        if (info == null) {
            throw new Failure(400, "No account info");
        }
        if (info.enable) {
            if (info.password == null || info.password.isEmpty()) {
                throw new Failure(400, "Empty password");
            }
            record.password = info.password;
        } else {
            record.password = null;
        }
        record.user.passwordable = record.password != null;
    }

    /** Only the name can be changed; names are unique because they log in with a password. */
    public synchronized void updateUser(String authorization, User sent) {
        UserRecord record = users.get(authenticate(authorization));
        if (sent == null || sent.name == null || sent.name.trim().isEmpty()) {
            throw new Failure(400, "Empty name");
        }
        for (UserRecord other : users.values()) {
            if (other != record && other.user.name.equalsIgnoreCase(sent.name)) {
                throw new Failure(409, "Name taken");
            }
        }
        record.user.name = sent.name;
        for (MapRecord map : maps.values()) {
            if (map.data.author == record.user.objectId) {
                map.data.authorName = sent.name;
            }
        }
        for (CommentRecord comment : comments.values()) {
            if (comment.comment.user == record.user.objectId) {
                comment.comment.username = sent.name;
            }
            if (comment.comment.replyToUserId != null && comment.comment.replyToUserId == record.user.objectId) {
                comment.comment.replyUsername = sent.name;
            }
        }
    }

    public synchronized void setNotificationToken(String authorization, NotificationTokenData data) {
        users.get(authenticate(authorization)).notifications = data;
    }

    public synchronized OtherUser getUserInfo(String authorization, long userId) {
        long viewer = authenticate(authorization);
        UserRecord record = user(userId);
        OtherUser other = new OtherUser();
        other.objectId = userId;
        other.name = record.user.name;
        for (UserRecord follower : users.values()) {
            if (follower.follows.contains(userId)) {
                other.followers++;
            }
        }
        other.following = users.get(viewer).follows.contains(userId);
        return other;
    }

    public synchronized void follow(String authorization, long userId, boolean follow) {
        UserRecord record = users.get(authenticate(authorization));
        user(userId);
        if (follow) {
            record.follows.add(userId);
        } else {
            record.follows.remove(userId);
        }
    }

    private UserRecord user(long userId) {
        UserRecord record = users.get(userId);
        if (record == null) {
            throw new Failure(404, "No such user");
        }
        return record;
    }

    // ------------------------------------------------------------------ maps

    public synchronized long addMap(String authorization, UploadMapData data) {
        UserRecord author = users.get(authenticate(authorization));
        if (data == null) {
            throw new Failure(400, "No meta data");
        }
        MapRecord map = new MapRecord();
        map.data.objectId = nextMapId++;
        map.data.author = author.user.objectId;
        map.data.authorName = author.user.name;
        map.data.created = System.currentTimeMillis();
        map.data.updated = map.data.created;
        map.data.mapVersion = 1;
        applyMeta(map, data);
        maps.put(map.data.objectId, map);
        author.user.maps++;
        return map.data.objectId;
    }

    /** An update is a new version of the map: the version counter rises. */
    public synchronized void updateMap(String authorization, long mapId, UploadMapData data) {
        MapRecord map = ownMap(authorization, mapId);
        if (data == null) {
            throw new Failure(400, "No meta data");
        }
        applyMeta(map, data);
        map.data.mapVersion++;
        map.data.updated = System.currentTimeMillis();
    }

    private void applyMeta(MapRecord map, UploadMapData data) {
        map.data.name = data.name;
        map.data.desc = data.desc;
        map.data.gameModeGroup = data.gameModeGroup;
        map.data.targetScore = data.targetScore;
        map.data.gameVersion = data.gameVersion;
    }

    public synchronized void uploadFile(String authorization, long mapId, String extension, byte[] body) {
        MapRecord map = ownMap(authorization, mapId);
        map.file = body;
        map.fileExtension = extension;
    }

    public synchronized void uploadThumb(String authorization, long mapId, byte[] body) {
        ownMap(authorization, mapId).thumb = body;
    }

    public synchronized void deleteMap(String authorization, long mapId) {
        MapRecord map = ownMap(authorization, mapId);
        maps.remove(mapId);
        users.get(map.data.author).user.maps--;
        comments.values().removeIf(c -> c.mapId == mapId);
        for (UserRecord record : users.values()) {
            record.favorites.remove(mapId);
        }
        scores.remove(mapId);
    }

    private MapRecord ownMap(String authorization, long mapId) {
        long userId = authenticate(authorization);
        MapRecord map = map(mapId);
        if (map.data.author != userId) {
            throw new Failure(403, "Not the author");
        }
        return map;
    }

    private MapRecord map(long mapId) {
        MapRecord map = maps.get(mapId);
        if (map == null) {
            throw new Failure(404, "No such map");
        }
        return map;
    }

    /** A shared map must exist; the game's own maps, with negative ids, always do. */
    private void sharedMap(long mapId) {
        if (mapId >= 0) {
            map(mapId);
        }
    }

    public synchronized BrowseMapData getMeta(long mapId) {
        return browseData(map(mapId));
    }

    public synchronized byte[] getFile(long mapId) {
        MapRecord map = map(mapId);
        if (map.file == null) {
            throw new Failure(404, "No file uploaded");
        }
        return map.file;
    }

    public synchronized byte[] getThumb(long mapId) {
        MapRecord map = map(mapId);
        if (map.thumb == null) {
            throw new Failure(404, "No thumbnail uploaded");
        }
        return map.thumb;
    }

    /** A fresh copy with the counts computed from the votes, favourites and scores held now. */
    private BrowseMapData browseData(MapRecord map) {
        BrowseMapData d = map.data;
        BrowseMapData out = new BrowseMapData();
        out.objectId = d.objectId;
        out.name = d.name;
        out.desc = d.desc;
        out.author = d.author;
        out.authorName = d.authorName;
        out.created = d.created;
        out.updated = d.updated;
        out.gameModeGroup = d.gameModeGroup;
        out.targetScore = d.targetScore;
        out.mapVersion = d.mapVersion;
        out.gameVersion = d.gameVersion;
        for (Vote vote : map.votes.values()) {
            if (vote.value > 0) {
                out.votesUp++;
            } else {
                out.votesDown++;
            }
        }
        for (UserRecord record : users.values()) {
            if (record.favorites.containsKey(d.objectId)) {
                out.favorites++;
            }
        }
        List<ServerHighscore> top = ranking(d.objectId);
        out.highScore = top.isEmpty() ? 0 : top.get(0).score;
        return out;
    }

    public synchronized void vote(String authorization, long mapId, boolean up) {
        long userId = authenticate(authorization);
        map(mapId).votes.put(userId, new Vote(up ? 1 : -1, System.currentTimeMillis()));
    }

    public synchronized void favorite(String authorization, long mapId, boolean favorite) {
        UserRecord record = users.get(authenticate(authorization));
        map(mapId);
        if (favorite) {
            record.favorites.remove(mapId);
            record.favorites.put(mapId, System.currentTimeMillis());
        } else {
            record.favorites.remove(mapId);
        }
    }

    // ------------------------------------------------------------------ lists

    private static Predicate<MapRecord> inGroup(int gameModeGroup, Integer maxVersion) {
        return m -> m.data.gameModeGroup == gameModeGroup && (maxVersion == null || m.data.gameVersion <= maxVersion);
    }

    private static final Comparator<MapRecord> NEWEST = Comparator.comparingLong((MapRecord m) -> m.data.created).reversed()
            .thenComparing(Comparator.comparingLong((MapRecord m) -> m.data.objectId).reversed());

    private static int balance(MapRecord map, long from, long to) {
        int sum = 0;
        for (Vote vote : map.votes.values()) {
            if (vote.time >= from && vote.time < to) {
                sum += vote.value;
            }
        }
        return sum;
    }

    private List<BrowseMapData> page(List<MapRecord> sorted, int perPage, int page) {
        List<BrowseMapData> out = new ArrayList<>();
        int from = Math.max(0, page) * Math.max(0, perPage);
        for (int i = from; i < sorted.size() && i < from + perPage; i++) {
            out.add(browseData(sorted.get(i)));
        }
        return out;
    }

    private List<MapRecord> select(Predicate<MapRecord> filter) {
        List<MapRecord> out = new ArrayList<>();
        for (MapRecord map : maps.values()) {
            if (filter.test(map)) {
                out.add(map);
            }
        }
        return out;
    }

    /** All maps of the group by the balance of all their votes. */
    public synchronized List<BrowseMapData> topAllTime(int gameModeGroup, Integer maxVersion, int perPage, int page) {
        List<MapRecord> list = select(inGroup(gameModeGroup, maxVersion));
        list.sort(Comparator.comparingInt((MapRecord m) -> -balance(m, Long.MIN_VALUE, Long.MAX_VALUE)).thenComparing(NEWEST));
        return page(list, perPage, page);
    }

    /**
     * Maps voted on within a span (day, week or month), by the balance of the votes cast in it.
     * trendSystem 0 takes the span that ends now, 1 the calendar day, week or month (UTC); offset
     * moves back by whole spans (-1 is yesterday, last week, last month).
     */
    public synchronized List<BrowseMapData> topInSpan(String span, int trendSystem, int offset, int gameModeGroup, Integer maxVersion, int perPage, int page) {
        long now = System.currentTimeMillis();
        long from;
        long to;
        if (trendSystem == 0) {
            long length = span.equals("day") ? DAY : span.equals("week") ? 7 * DAY : 30 * DAY;
            // The span that ends now includes now.
            to = now + 1 + offset * length;
            from = to - length;
        } else {
            ZonedDateTime today = Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC).truncatedTo(ChronoUnit.DAYS);
            ZonedDateTime start;
            ZonedDateTime end;
            if (span.equals("day")) {
                start = today.plusDays(offset);
                end = start.plusDays(1);
            } else if (span.equals("week")) {
                start = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).plusWeeks(offset);
                end = start.plusWeeks(1);
            } else {
                start = today.withDayOfMonth(1).plusMonths(offset);
                end = start.plusMonths(1);
            }
            from = start.toInstant().toEpochMilli();
            to = end.toInstant().toEpochMilli();
        }
        final long spanFrom = from;
        final long spanTo = to;
        List<MapRecord> list = select(inGroup(gameModeGroup, maxVersion).and(m -> {
            for (Vote vote : m.votes.values()) {
                if (vote.time >= spanFrom && vote.time < spanTo) {
                    return true;
                }
            }
            return false;
        }));
        list.sort(Comparator.comparingInt((MapRecord m) -> -balance(m, spanFrom, spanTo)).thenComparing(NEWEST));
        return page(list, perPage, page);
    }

    /** Maps of the group whose name contains the query, ignoring case, best voted first. */
    public synchronized List<BrowseMapData> search(String query, int gameModeGroup, Integer maxVersion, int perPage, int page) {
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<MapRecord> list = select(inGroup(gameModeGroup, maxVersion)
                .and(m -> m.data.name != null && m.data.name.toLowerCase(Locale.ROOT).contains(needle)));
        list.sort(Comparator.comparingInt((MapRecord m) -> -balance(m, Long.MIN_VALUE, Long.MAX_VALUE)).thenComparing(NEWEST));
        return page(list, perPage, page);
    }

    public synchronized List<BrowseMapData> newest(int gameModeGroup, Integer maxVersion, int perPage, int page) {
        List<MapRecord> list = select(inGroup(gameModeGroup, maxVersion));
        list.sort(NEWEST);
        return page(list, perPage, page);
    }

    /** An author's maps of every group, newest first. */
    public synchronized List<BrowseMapData> byAuthor(long author, Integer maxVersion, int perPage, int page) {
        List<MapRecord> list = select(m -> m.data.author == author && (maxVersion == null || m.data.gameVersion <= maxVersion));
        list.sort(NEWEST);
        return page(list, perPage, page);
    }

    /** The user's favourites of the group, the latest favourited first. */
    public synchronized List<BrowseMapData> favorites(String authorization, int gameModeGroup, Integer maxVersion, int perPage, int page) {
        UserRecord record = users.get(authenticate(authorization));
        List<MapRecord> list = new ArrayList<>();
        for (Long mapId : record.favorites.keySet()) {
            MapRecord map = maps.get(mapId);
            if (map != null && inGroup(gameModeGroup, maxVersion).test(map)) {
                list.add(0, map);
            }
        }
        return page(list, perPage, page);
    }

    // ------------------------------------------------------------------ highscores

    /**
     * Keeps each user's best score per map version. Ids of maps the store does not hold (the
     * game's own levels) keep their scores too.
     */
    public synchronized MapScoreInfo registerScore(String authorization, long mapId, HighscoreUploadData data) {
        long userId = authenticate(authorization);
        if (data == null) {
            throw new Failure(400, "No score");
        }
        List<ScoreRecord> list = scores.computeIfAbsent(mapId, k -> new ArrayList<>());
        ScoreRecord record = null;
        for (ScoreRecord r : list) {
            if (r.userId == userId && r.mapVersion == data.mapVersion) {
                record = r;
            }
        }
        if (record == null) {
            record = new ScoreRecord(userId, data.mapVersion);
            record.score = data.score;
            record.time = System.currentTimeMillis();
            list.add(record);
        } else if (data.score > record.score) {
            record.score = data.score;
            record.time = System.currentTimeMillis();
        }
        return scoreInfo(userId, mapId);
    }

    public synchronized MapScoreInfo getScoreInfo(String authorization, long mapId) {
        return scoreInfo(authenticate(authorization), mapId);
    }

    private MapScoreInfo scoreInfo(long userId, long mapId) {
        MapScoreInfo info = new MapScoreInfo();
        List<ServerHighscore> ranking = ranking(mapId);
        info.top = new ArrayList<>(ranking.subList(0, Math.min(10, ranking.size())));
        for (ServerHighscore entry : ranking) {
            if (entry.userId == userId) {
                info.mine = entry;
            }
        }
        MapRecord map = maps.get(mapId);
        if (map != null) {
            Vote vote = map.votes.get(userId);
            info.vote = vote == null ? 0 : vote.value;
        }
        info.fav = users.get(userId).favorites.containsKey(mapId);
        return info;
    }

    /**
     * Best score per user, highest first, with rows from 1. For a held map only its current
     * version counts.
     */
    private List<ServerHighscore> ranking(long mapId) {
        MapRecord map = maps.get(mapId);
        Map<Long, ScoreRecord> best = new LinkedHashMap<>();
        for (ScoreRecord r : scores.getOrDefault(mapId, new ArrayList<>())) {
            if (map != null && r.mapVersion != map.data.mapVersion) {
                continue;
            }
            ScoreRecord b = best.get(r.userId);
            if (b == null || r.score > b.score) {
                best.put(r.userId, r);
            }
        }
        List<ScoreRecord> sorted = new ArrayList<>(best.values());
        sorted.sort(Comparator.comparingInt((ScoreRecord r) -> -r.score).thenComparingLong(r -> r.time));
        List<ServerHighscore> out = new ArrayList<>();
        for (ScoreRecord r : sorted) {
            ServerHighscore h = new ServerHighscore();
            h.score = r.score;
            h.userId = r.userId;
            h.mapId = mapId;
            UserRecord u = users.get(r.userId);
            h.username = u == null ? null : u.user.name;
            h.mapVersion = r.mapVersion;
            h.dataMade = r.time;
            h.row = out.size() + 1;
            out.add(h);
        }
        return out;
    }

    // ------------------------------------------------------------------ comments

    /**
     * A comment's id is its posting time in milliseconds (raised by one where two fall together),
     * so paging before an id and before a time are the same.
     */
    public synchronized Comment addComment(String authorization, long mapId, CommentData data) {
        UserRecord author = users.get(authenticate(authorization));
        sharedMap(mapId);
        if (data == null || data.content == null || data.content.trim().isEmpty()) {
            throw new Failure(400, "Empty comment");
        }
        CommentRecord record = new CommentRecord(mapId);
        Comment c = record.comment;
        c.objectId = Math.max(System.currentTimeMillis(), lastCommentId + 1);
        lastCommentId = c.objectId;
        c.datePosted = c.objectId;
        c.user = author.user.objectId;
        c.username = author.user.name;
        c.comment = data.content;
        c.rtl = data.rtl;
        if (data.replyToUserId != null) {
            c.replyToUserId = data.replyToUserId;
            UserRecord target = users.get(data.replyToUserId);
            c.replyUsername = target == null ? null : target.user.name;
        }
        comments.put(c.objectId, record);
        return c;
    }

    /** Newest first; before (a time or a comment id) of 0 or less lists from the newest. */
    public synchronized List<Comment> listComments(long mapId, Long before, int limit) {
        sharedMap(mapId);
        List<Comment> out = new ArrayList<>();
        for (CommentRecord record : comments.values()) {
            if (record.mapId == mapId && (before == null || before <= 0 || record.comment.datePosted < before)) {
                out.add(record.comment);
            }
        }
        out.sort(Comparator.comparingLong((Comment c) -> c.datePosted).reversed());
        return new ArrayList<>(out.subList(0, Math.max(0, Math.min(limit, out.size()))));
    }

    /** The comment's author or the map's author may delete it. */
    public synchronized void deleteComment(String authorization, long commentId) {
        long userId = authenticate(authorization);
        CommentRecord record = comment(commentId);
        MapRecord map = maps.get(record.mapId);
        if (record.comment.user != userId && (map == null || map.data.author != userId)) {
            throw new Failure(403, "Not the author");
        }
        comments.remove(commentId);
    }

    public synchronized int reportComment(String authorization, long commentId) {
        long userId = authenticate(authorization);
        CommentRecord record = comment(commentId);
        record.reportedBy.add(userId);
        return record.reportedBy.size();
    }

    private CommentRecord comment(long commentId) {
        CommentRecord record = comments.get(commentId);
        if (record == null) {
            throw new Failure(404, "No such comment");
        }
        return record;
    }

    // ------------------------------------------------------------------ settings and web side

    public synchronized Capacity capacity() {
        Capacity capacity = new Capacity();
        capacity.maxMaps = settings.getMaxMaps();
        return capacity;
    }

    public synchronized DiagnosticMsg diagnostic() {
        DiagnosticMsg msg = new DiagnosticMsg();
        msg.down = settings.isServerDown();
        msg.msg = settings.getStatusMessage();
        return msg;
    }

    /** A block record for the device, or one with an empty device id when it is not blocked. */
    public synchronized DeviceBlock blocked(String deviceId) {
        DeviceBlock block = new DeviceBlock();
        String reason = deviceId == null ? null : settings.getBlockReason(deviceId);
        block.deviceid = reason == null ? "" : deviceId;
        block.msg = reason == null ? "" : reason;
        return block;
    }

    public synchronized int addCode(ClientCode code) {
        if (code == null) {
            throw new Failure(400, "No code");
        }
        codes.add(code);
        return codes.size();
    }
}
