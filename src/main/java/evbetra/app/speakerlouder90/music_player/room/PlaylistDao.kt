/*
 * Room queries for playlists and their songs; AppDatabase's companion wraps each method, and all
 * of them block the calling thread.
 */
package evbetra.app.speakerlouder90.music_player.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PlaylistDao {

    @Query("SELECT * FROM playlist ORDER BY id")
    fun getAll(): List<CreatePlaylistModel>

    /** Returns -1 when a playlist with the same name exists. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(model: CreatePlaylistModel): Long

    @Query("DELETE FROM playlist WHERE id = :id")
    fun delete(id: Int)

    /**
     * With no conflict strategy Room aborts, so a song row that breaks a constraint throws instead
     * of being skipped.
     */
    @Insert
    fun addSong(song: AddSongPlaylistModel)

    @Query("SELECT * FROM addsongplaylist WHERE playListId = :playListId ORDER BY id")
    fun getSongs(playListId: Int): List<AddSongPlaylistModel>
}
