package net.fenberen.android.dokidoki.item.choice;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.item.MusicSearchHistoryItem;
import net.fenberen.android.dokidoki.music.list.SongItem;
import net.fenberen.android.dokidoki.music.model.Song;

/**
 * Rows of the music search page: the search history and the found songs.
 */
public class ToItemListFactory {

    /**
     * History strings are handed over as given; ItemListFactory builds the rows.
     */
    public static ArrayList<MusicSearchHistoryItem> toMusicSearchHistoryItems(List<String> history) {
        return ItemListFactory.toMusicSearchHistoryItems(history);
    }

    /**
     * position is passed through unchanged to ItemListFactory.toSongItems.
     */
    public static ArrayList<SongItem> toSongItems(List<Song> songs, int position) {
        return ItemListFactory.toSongItems(songs, position);
    }
}
