package evbetra.app.speakerlouder90.music_player.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Playlists and their songs. The songs' foreign key cascades, and Room turns foreign keys on for
 * a database whose entities declare them, so deleting a playlist deletes its songs.
 * All calls block; run them off the main thread.
 */
@Database(entities = [CreatePlaylistModel::class, AddSongPlaylistModel::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun playlistDao(): PlaylistDao

    companion object {
        /** Set by setup(), which ApplicationGlobal.onCreate calls. */
        lateinit var instance: AppDatabase
            private set

        fun setup(context: Context) {
            instance = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "playlist_db")
                .build()
        }

        fun getAll(): ArrayList<CreatePlaylistModel> = ArrayList(instance.playlistDao().getAll())

        /** False when a playlist with this name already exists. */
        fun create(model: CreatePlaylistModel): Boolean = instance.playlistDao().insert(model) != -1L

        /** Deletes the playlist; its songs go with it through the cascade. */
        fun deletePlaylistSongs(id: Int) = instance.playlistDao().delete(id)

        fun addSong(song: AddSongPlaylistModel) = instance.playlistDao().addSong(song)

        fun getSongs(playListId: Int): List<AddSongPlaylistModel> = instance.playlistDao().getSongs(playListId)
    }
}
