package evbetra.app.speakerlouder90.models

import java.io.Serializable

/** One song from MediaStore; id is the MediaStore row id. */
data class AudioDetailsModel(
    val id: Long,
    val title: String?,
    val artist: String?,
    val album: String?,
    val albumId: Long?,
    val path: String?,
    val duration: Long?,
) : Serializable
