// Part of the stand-in for the app's server (not available): the short video routes (publish, file
// and cover upload, delete, stream, detail, like, comments), the picture upload, the karaoke
// routes (hot songs, search, the song's music file and lyric, a show's requested and sung songs, the
// karaoke setting page's songs) and the record screen's music (recordMusic), answered from ServerState in the JSON shapes of the
// app's beans (video.model.*, api.upload.UploadResponse, bean.ImageUpload, music.model.*).
// Uploaded files are kept in the state and served back; a song's music file is made by the server
// (a short silent WAV) and its lyric is written from the song's lines.
package net.fenberen.android.standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

final class VideoMusicRoutes {

    private final StandInServer server;
    private final ServerState state;

    VideoMusicRoutes(StandInServer server, ServerState state) {
        this.server = server;
        this.state = state;
    }

    /** The answer for a video or karaoke path, or null for a path these routes don't cover. */
    MockResponse answer(String path, StandInServer.Params params, RecordedRequest request, ServerState.User me) {
        if (path.startsWith("/video/file/") || path.startsWith("/video/cover/")) {
            ServerState.Video video = state.videos.get(idIn(path));
            byte[] bytes = video == null ? null : path.startsWith("/video/file/") ? video.file : video.cover;
            return bytes == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(bytes));
        }
        if (path.startsWith("/image/")) {
            byte[] bytes = state.images.get(idIn(path));
            return bytes == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(bytes));
        }
        if (path.startsWith("/kara/file/") || path.startsWith("/kara/lyric/")) {
            ServerState.Song song = state.songs.get(idIn(path));
            if (song == null) {
                return new MockResponse().setResponseCode(404);
            }
            return path.startsWith("/kara/file/")
                    ? new MockResponse().setHeader("Content-Type", "audio/wav").setBody(new Buffer().write(silentWav(song)))
                    : StandInServer.json(lyricJson(song));
        }
        if (!path.startsWith("/api/video/") && !path.startsWith("/api/kara/") && !path.equals("/api/common/upload_image/")) {
            return null;
        }
        if (path.startsWith("/api/video/song/")) {
            return recordMusic(path, params, me);
        }
        switch (path) {
            case "/api/kara/song/shop/": {
                // bean.BuyKaraokeList of the karaoke setting page: the karaoke songs, a page
                // (page_index) at a time.
                List<Object> list = new ArrayList<>();
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    List<ServerState.Song> songs = new ArrayList<>(state.songs.values());
                    int from = Math.min(songs.size(), pageIndex(params) * PAGE_SIZE);
                    int to = Math.min(songs.size(), from + PAGE_SIZE);
                    for (ServerState.Song song : songs.subList(from, to)) {
                        Map<String, Object> json = new LinkedHashMap<>();
                        json.put("song_name", song.name);
                        json.put("artist_name", song.artist);
                        list.add(json);
                    }
                    data.put("has_more", to < songs.size() ? 1 : 0);
                }
                data.put("song_list", list);
                return StandInServer.ok(data);
            }
            case "/api/kara/song/hot/":
            case "/api/kara/search/do_search/": {
                String query = params.get("query");
                List<ServerState.Song> found = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.Song song : state.songs.values()) {
                        if (query == null || contains(song.name, query) || contains(song.artist, query)) {
                            found.add(song);
                        }
                    }
                }
                if (path.contains("hot")) {
                    found.sort((a, b) -> b.plays - a.plays);
                }
                return songPage(found, pageIndex(params));
            }
            case "/api/kara/search/hot_search/": {
                // bean.HotSearchList: the names of the most sung songs, most sung first.
                List<ServerState.Song> sung = new ArrayList<>();
                synchronized (state) {
                    for (ServerState.Song song : state.songs.values()) {
                        if (song.plays > 0) {
                            sung.add(song);
                        }
                    }
                }
                sung.sort((a, b) -> b.plays - a.plays);
                List<String> keywords = new ArrayList<>();
                for (ServerState.Song song : sung.subList(0, Math.min(6, sung.size()))) {
                    keywords.add(song.name);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", keywords);
                return StandInServer.ok(data);
            }
            case "/api/kara/subscribe/list/":
            case "/api/kara/song/history/": {
                // music.model.SongList of a show, whole: the songs viewers asked for, in the order
                // first asked, with who asked and whether the anchor sang it in the show; or the
                // songs the anchor sang in it, the latest first.
                ServerState.Room room = state.rooms.get(params.get("room_id"));
                if (room == null || !room.showId.equals(params.get("show_id"))) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no such show", null);
                }
                List<Object> list = new ArrayList<>();
                synchronized (state) {
                    if (path.equals("/api/kara/subscribe/list/")) {
                        for (Map.Entry<Long, Set<String>> asked : room.songRequests.entrySet()) {
                            ServerState.Song song = state.songs.get(asked.getKey());
                            if (song != null) {
                                List<Object> subscribers = new ArrayList<>();
                                for (String uid : asked.getValue()) {
                                    subscribers.add(server.userJson(state.user(uid), me));
                                }
                                Map<String, Object> json = songJson(song);
                                json.put("subscriber", subscribers);
                                json.put("has_sung", room.songsSung.contains(song.id) ? 1 : 0);
                                list.add(json);
                            }
                        }
                    } else {
                        List<Long> sung = new ArrayList<>(room.songsSung);
                        Collections.reverse(sung);
                        for (Long id : sung) {
                            ServerState.Song song = state.songs.get(id);
                            if (song != null) {
                                Map<String, Object> json = songJson(song);
                                json.put("has_sung", 1);
                                list.add(json);
                            }
                        }
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("songs", list);
                data.put("has_more", 0);
                data.put("total", list.size());
                return StandInServer.ok(data);
            }
            default:
                break;
        }
        if (me == null) {
            return StandInServer.wrapper(StandInServer.CODE_NOT_LOGGED_IN, "not logged in", null);
        }
        switch (path) {
            case "/api/video/publish/": {
                if (me.anonymous) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_LOGGED_IN, "guests can't publish", null);
                }
                ServerState.Video video = state.publishVideo(me, params.get("name"), params.get("tags"),
                        toInt(params.get("duration")), toInt(params.get("song_id")));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("video_id", video.id);
                data.put("short_url", server.url() + "/v/" + video.id);
                return StandInServer.ok(data);
            }
            case "/api/video/video_upload/":
            case "/api/video/cover_upload/": {
                Map<String, byte[]> parts = multipart(request);
                ServerState.Video video = state.videos.get((long) toInt(text(parts.get("video_id"))));
                if (video == null || !video.uid.equals(me.uid)) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no such video", null);
                }
                byte[] file = parts.get("file");
                if (file == null || file.length == 0) {
                    return StandInServer.wrapper(StandInServer.CODE_REFUSED, "empty file", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                synchronized (state) {
                    if (path.equals("/api/video/video_upload/")) {
                        video.file = file;
                        data.put("video_url", server.url() + "/video/file/" + video.id);
                    } else {
                        video.cover = file;
                        data.put("image", imageJson(server.url() + "/video/cover/" + video.id));
                    }
                }
                return StandInServer.ok(data);
            }
            case "/api/common/upload_image/": {
                // bean.ImageUpload: the picture is kept and served back at its url.
                byte[] file = multipart(request).get("file");
                if (file == null || file.length == 0) {
                    return StandInServer.wrapper(StandInServer.CODE_REFUSED, "empty file", null);
                }
                long id = state.addImage(file);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("image", imageJson(server.url() + "/image/" + id));
                return StandInServer.ok(data);
            }
            case "/api/kara/subscribe/song/":
            case "/api/kara/song/feedback/": {
                // A viewer asks the live show's anchor for a song (music.model.Song answered), or
                // the anchor reports starting (cmd start) or ending a song: a start counts as a
                // play of the song and puts it last in the show's sung songs.
                ServerState.Room room = state.rooms.get(params.get("room_id"));
                ServerState.Song song = state.songs.get((long) toInt(params.get("song_id")));
                if (room == null || !room.live || !room.showId.equals(params.get("show_id")) || song == null) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no such show or song", null);
                }
                synchronized (state) {
                    if (path.equals("/api/kara/subscribe/song/")) {
                        room.songRequests.computeIfAbsent(song.id, id -> new java.util.LinkedHashSet<>()).add(me.uid);
                        return StandInServer.ok(songJson(song));
                    }
                    if (!room.anchorUid.equals(me.uid)) {
                        return StandInServer.wrapper(StandInServer.CODE_REFUSED, "not the show's anchor", null);
                    }
                    if ("start".equals(params.get("cmd"))) {
                        song.plays++;
                        room.songsSung.remove(song.id);
                        room.songsSung.add(song.id);
                    }
                }
                return StandInServer.ok(new LinkedHashMap<>());
            }
            case "/api/video/delete/": {
                ServerState.Video video = state.videos.get((long) toInt(params.get("video_id")));
                if (video == null || !video.uid.equals(me.uid)) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no such video", null);
                }
                synchronized (state) {
                    state.videos.remove(video.id);
                }
                return StandInServer.ok(new LinkedHashMap<>());
            }
            case "/api/video/stream/": {
                // Newest first; only videos whose file and cover arrived are shown.
                List<Object> items = new ArrayList<>();
                synchronized (state) {
                    List<ServerState.Video> all = new ArrayList<>(state.videos.values());
                    Collections.reverse(all);
                    for (ServerState.Video video : all) {
                        if (video.file != null && video.cover != null) {
                            Map<String, Object> item = new LinkedHashMap<>();
                            item.put("item_type", 0);
                            item.put("ui_type", 0);
                            item.put("video", videoJson(video, me));
                            items.add(item);
                        }
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("items", items);
                data.put("has_more", false);
                return StandInServer.ok(data);
            }
            case "/api/video/info/": {
                ServerState.Video video = state.videos.get((long) toInt(params.get("video_id")));
                if (video == null) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no such video", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("video_data", videoJson(video, me));
                return StandInServer.ok(data);
            }
            case "/api/video/like/": {
                ServerState.Video video = state.videos.get((long) toInt(params.get("video_id")));
                if (video == null) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no such video", null);
                }
                synchronized (state) {
                    if ("1".equals(params.get("like"))) {
                        video.likedBy.add(me.uid);
                    } else {
                        video.likedBy.remove(me.uid);
                    }
                }
                return StandInServer.ok(new LinkedHashMap<>());
            }
            case "/api/video/comment/list/": {
                ServerState.Video video = state.videos.get((long) toInt(params.get("video_id")));
                List<Object> comments = new ArrayList<>();
                if (video != null) {
                    synchronized (state) {
                        for (int i = video.comments.size() - 1; i >= 0; i--) {
                            comments.add(commentJson(video, video.comments.get(i), me));
                        }
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("comments", comments);
                data.put("has_more", false);
                return StandInServer.ok(data);
            }
            case "/api/video/comment/publish/": {
                ServerState.Video video = state.videos.get((long) toInt(params.get("video_id")));
                String content = params.get("content");
                if (video == null) {
                    return StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no such video", null);
                }
                if (content == null || content.trim().isEmpty()) {
                    return StandInServer.wrapper(StandInServer.CODE_REFUSED, "empty comment", null);
                }
                ServerState.Comment comment = state.addComment(video, me, content, params.get("reply_uid"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("comment", commentJson(video, comment, me));
                return StandInServer.ok(data);
            }
            case "/api/video/comment/delete/": {
                ServerState.Video video = state.videos.get((long) toInt(params.get("video_id")));
                long commentId = toInt(params.get("comment_id"));
                boolean removed = false;
                if (video != null) {
                    synchronized (state) {
                        removed = video.comments.removeIf(c -> c.id == commentId
                                && (c.uid.equals(me.uid) || video.uid.equals(me.uid)));
                    }
                }
                return removed ? StandInServer.ok(new LinkedHashMap<>())
                        : StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no such comment", null);
            }
            default:
                return null;
        }
    }

    /**
     * The record screen's music (video.player.bgm): its categories (/api/video/song/category/,
     * bean.VideoBgmCategoryList: one for each artist of the karaoke songs, id = its place from 1),
     * a category's songs a page at a time (/api/video/song/list/, bean.VideoBgmList: category
     * 12347, popular, is every song, the most sung first; 83762 the user's favourites, the latest
     * last), and a song put into or out of the favourites (/api/video/song/favorites/, collect 1/0).
     */
    private MockResponse recordMusic(String path, StandInServer.Params params, ServerState.User me) {
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (state) {
            List<String> artists = musicArtists(state);
            Set<Long> favorites = me == null ? new java.util.LinkedHashSet<>()
                    : state.musicFavorites.computeIfAbsent(me.uid, uid -> new java.util.LinkedHashSet<>());
            switch (path) {
                case "/api/video/song/category/": {
                    List<Object> categories = new ArrayList<>();
                    for (int i = 0; i < artists.size(); i++) {
                        Map<String, Object> category = new LinkedHashMap<>();
                        category.put("category_id", i + 1);
                        category.put("name", artists.get(i));
                        category.put("image_url", imageJson(server.url() + "/static/music_category/" + (i + 1) + ".png"));
                        categories.add(category);
                    }
                    data.put("category_list", categories);
                    return StandInServer.ok(data);
                }
                case "/api/video/song/list/": {
                    int category = toInt(params.get("category_id"));
                    List<ServerState.Song> songs = new ArrayList<>();
                    for (ServerState.Song song : state.songs.values()) {
                        if (category == 12347 || category > 0 && category <= artists.size() && artists.get(category - 1).equals(song.artist)) {
                            songs.add(song);
                        }
                    }
                    if (category == 12347) {
                        songs.sort((a, b) -> b.plays - a.plays);
                    } else if (category == 83762) {
                        for (long id : favorites) {
                            songs.add(state.songs.get(id));
                        }
                    }
                    int from = Math.min(songs.size(), pageIndex(params) * PAGE_SIZE);
                    int to = Math.min(songs.size(), from + PAGE_SIZE);
                    List<Object> list = new ArrayList<>();
                    for (ServerState.Song song : songs.subList(from, to)) {
                        long lastStart = song.lines.isEmpty() ? 0 : (Long) song.lines.get(song.lines.size() - 1)[0];
                        Map<String, Object> json = new LinkedHashMap<>();
                        json.put("song_id", song.id);
                        json.put("song_name", song.name);
                        json.put("artist", song.artist);
                        json.put("music_url", server.url() + "/kara/file/" + song.id + ".wav");
                        json.put("lyric_url", server.url() + "/kara/lyric/" + song.id + ".json");
                        // As long as the music file the server makes (silentWav).
                        json.put("song_lengths", (lastStart + 3000) / 1000);
                        json.put("is_collected", favorites.contains(song.id) ? 1 : 0);
                        list.add(json);
                    }
                    data.put("list", list);
                    data.put("has_more", to < songs.size() ? 1 : 0);
                    return StandInServer.ok(data);
                }
                case "/api/video/song/favorites/": {
                    ServerState.Song song = state.songs.get((long) toInt(params.get("song_id")));
                    if (me == null) {
                        return StandInServer.wrapper(StandInServer.CODE_NOT_LOGGED_IN, "not logged in", null);
                    }
                    if (song == null) {
                        return StandInServer.wrapper(StandInServer.CODE_NOT_FOUND, "no such song", null);
                    }
                    if ("1".equals(params.get("collect"))) {
                        favorites.add(song.id);
                    } else {
                        favorites.remove(song.id);
                    }
                    return StandInServer.ok(data);
                }
                default:
                    return null;
            }
        }
    }

    /** The artists of the karaoke songs in the order their first song was added: the record screen's music categories. */
    static List<String> musicArtists(ServerState state) {
        List<String> artists = new ArrayList<>();
        synchronized (state) {
            for (ServerState.Song song : state.songs.values()) {
                if (!artists.contains(song.artist)) {
                    artists.add(song.artist);
                }
            }
        }
        return artists;
    }

    // ---- JSON of the beans ----

    Map<String, Object> videoJson(ServerState.Video video, ServerState.User viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("video_id", video.id);
        json.put("name", video.name);
        json.put("title", video.name);
        json.put("video_url", video.file == null ? null : server.url() + "/video/file/" + video.id);
        json.put("video_image", video.cover == null ? null : imageJson(server.url() + "/video/cover/" + video.id));
        json.put("duration", video.duration);
        json.put("is_liked", viewer != null && video.likedBy.contains(viewer.uid) ? 1 : 0);
        json.put("like_count", video.likedBy.size());
        json.put("comment_count", video.comments.size());
        json.put("created_time", video.createdTime);
        json.put("cursor", video.id);
        List<Object> tags = new ArrayList<>();
        if (video.tags != null && !video.tags.isEmpty()) {
            for (String tag : video.tags.split(",")) {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("tag_name", tag);
                tags.add(t);
            }
        }
        json.put("tags", tags);
        ServerState.User author = state.user(video.uid);
        if (author != null) {
            json.put("user", server.userJson(author, viewer));
        }
        return json;
    }

    Map<String, Object> commentJson(ServerState.Video video, ServerState.Comment comment, ServerState.User viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("comment_id", comment.id);
        json.put("content", comment.content);
        json.put("ctime", comment.time);
        json.put("can_delete", viewer != null && (viewer.uid.equals(comment.uid) || viewer.uid.equals(video.uid)) ? 1 : 0);
        ServerState.User from = state.user(comment.uid);
        if (from != null) {
            json.put("user", server.userJson(from, viewer));
        }
        ServerState.User replyTo = state.user(comment.replyUid);
        if (replyTo != null) {
            json.put("reply_user", server.userJson(replyTo, viewer));
        }
        return json;
    }

    /** bean.ImageInfo of a picture at a url. */
    static Map<String, Object> imageJson(String url) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("uri", url);
        json.put("urls", Collections.singletonList(url));
        return json;
    }

    private static final int PAGE_SIZE = 20;

    private MockResponse songPage(List<ServerState.Song> songs, int page) {
        int from = Math.min(songs.size(), page * PAGE_SIZE);
        int to = Math.min(songs.size(), from + PAGE_SIZE);
        List<Object> list = new ArrayList<>();
        for (ServerState.Song song : songs.subList(from, to)) {
            list.add(songJson(song));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("songs", list);
        data.put("has_more", to < songs.size() ? 1 : 0);
        data.put("total", songs.size());
        return StandInServer.ok(data);
    }

    /** music.model.Song: the song and where its music file and lyric are served. */
    private Map<String, Object> songJson(ServerState.Song song) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("song_id", song.id);
        json.put("song_name", song.name);
        json.put("artist_name", song.artist);
        json.put("music_path", server.url() + "/kara/file/" + song.id + ".wav");
        json.put("lyric_path", server.url() + "/kara/lyric/" + song.id + ".json");
        return json;
    }

    /** music.model.Lyric: one line per song line, one word each, ending where the next line starts. */
    private static Map<String, Object> lyricJson(ServerState.Song song) {
        List<Object> lines = new ArrayList<>();
        synchronized (song) {
            for (int i = 0; i < song.lines.size(); i++) {
                long start = (Long) song.lines.get(i)[0];
                long end = i + 1 < song.lines.size() ? (Long) song.lines.get(i + 1)[0] : start + 3000;
                Map<String, Object> word = new LinkedHashMap<>();
                word.put("text", song.lines.get(i)[1]);
                word.put("start_time", start);
                word.put("end_time", end);
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("words", Collections.singletonList(word));
                lines.add(line);
            }
        }
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("title", song.name);
        meta.put("artist", song.artist);
        meta.put("lyric_shift", 0);
        Map<String, Object> lyric = new LinkedHashMap<>();
        lyric.put("meta", meta);
        lyric.put("lines", lines);
        return lyric;
    }

    /** A mono 8 kHz 16-bit WAV of silence as long as the song's lyric (plus 3 s). */
    static byte[] silentWav(ServerState.Song song) {
        long lastStart = song.lines.isEmpty() ? 0 : (Long) song.lines.get(song.lines.size() - 1)[0];
        int dataBytes = (int) ((lastStart + 3000) * 8000 / 1000) * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataBytes);
        writeAscii(out, "RIFF");
        writeLe(out, 36 + dataBytes, 4);
        writeAscii(out, "WAVEfmt ");
        writeLe(out, 16, 4);
        writeLe(out, 1, 2);
        writeLe(out, 1, 2);
        writeLe(out, 8000, 4);
        writeLe(out, 16000, 4);
        writeLe(out, 2, 2);
        writeLe(out, 16, 2);
        writeAscii(out, "data");
        writeLe(out, dataBytes, 4);
        out.write(new byte[dataBytes], 0, dataBytes);
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (char c : s.toCharArray()) {
            out.write(c);
        }
    }

    private static void writeLe(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >> (8 * i)) & 0xff);
        }
    }

    // ---- request helpers ----

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(RecordedRequest request) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = request.getHeader("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] body = request.getBody().clone().readByteArray();
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headerStart = pos + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                int dataStart = headerEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2);
                byte[] data = new byte[dataEnd - dataStart];
                System.arraycopy(body, dataStart, data, 0, data.length);
                parts.put(name, data);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes).trim();
    }

    private static boolean contains(String value, String query) {
        return value != null && value.toLowerCase().contains(query.toLowerCase());
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long idIn(String path) {
        String last = path.replaceAll("/+$", "");
        last = last.substring(last.lastIndexOf('/') + 1);
        int dot = last.indexOf('.');
        return toInt(dot >= 0 ? last.substring(0, dot) : last);
    }

    private static int pageIndex(StandInServer.Params params) {
        return Math.max(0, toInt(params.get("page_index")));
    }
}
