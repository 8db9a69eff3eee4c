package evbetra.app.speakerlouder90.music_player

import android.content.ContentUris
import android.net.Uri

private val ALBUM_ART_URI: Uri = Uri.parse("content://media/external/audio/albumart")

/** MediaStore's album-art Uri for an album id: content://media/external/audio/albumart/<id>. */
fun getAlbumArt(albumId: Long): Uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId)
