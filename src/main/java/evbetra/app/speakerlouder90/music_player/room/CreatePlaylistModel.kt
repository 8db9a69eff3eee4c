package evbetra.app.speakerlouder90.music_player.room

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A playlist. Names are unique, which is how AppDatabase.create detects an existing one. */
@Entity(tableName = "playlist", indices = [Index(value = ["name"], unique = true)])
data class CreatePlaylistModel(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var name: String,
    var createdAt: Long,
    var updatedAt: Long,
    var isActive: Int = 1,
)
