/*
 * Room entity for the addsongplaylist table: each row links one audio item, by audioId and path,
 * to a CreatePlaylistModel row, and deleting that playlist row also deletes its linked rows
 * through the cascade.
 */
package evbetra.app.speakerlouder90.music_player.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(foreignKeys = [
    ForeignKey(CreatePlaylistModel::class,
        parentColumns=arrayOf("id"),
        childColumns = arrayOf("playListId"),
        onDelete = ForeignKey.CASCADE
    )],tableName = "addsongplaylist")
data class AddSongPlaylistModel(
    @PrimaryKey(autoGenerate = true) var id : Int=0,
    @ColumnInfo(index = true) var playListId: Int,
    var audioId: Long,
    var path: String,
    var created: Long,
    var updated: Long,
)
