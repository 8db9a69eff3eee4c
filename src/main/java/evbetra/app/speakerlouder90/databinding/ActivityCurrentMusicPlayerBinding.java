package evbetra.app.speakerlouder90.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import evbetra.app.speakerlouder90.R;

/**
 * Binding for R.layout.activity_current_music_player, the now-playing screen. Every child field is
 * non-null once an instance exists.
 */
public final class ActivityCurrentMusicPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView imgFullScreen;

  @NonNull
  public final ImageView imgNext;

  @NonNull
  public final ImageView imgPrevious;

  @NonNull
  public final ImageView imgSmallCoverImage;

  @NonNull
  public final SeekBar progress;

  @NonNull
  public final ToggleButton tbPlayPause;

  @NonNull
  public final TextView txtArtistName;

  @NonNull
  public final TextView txtCurrentTime;

  @NonNull
  public final TextView txtMaxTime;

  @NonNull
  public final TextView txtSongName;

  private ActivityCurrentMusicPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull ImageView imgFullScreen, @NonNull ImageView imgNext,
      @NonNull ImageView imgPrevious, @NonNull ImageView imgSmallCoverImage,
      @NonNull SeekBar progress, @NonNull ToggleButton tbPlayPause, @NonNull TextView txtArtistName,
      @NonNull TextView txtCurrentTime, @NonNull TextView txtMaxTime,
      @NonNull TextView txtSongName) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.imgFullScreen = imgFullScreen;
    this.imgNext = imgNext;
    this.imgPrevious = imgPrevious;
    this.imgSmallCoverImage = imgSmallCoverImage;
    this.progress = progress;
    this.tbPlayPause = tbPlayPause;
    this.txtArtistName = txtArtistName;
    this.txtCurrentTime = txtCurrentTime;
    this.txtMaxTime = txtMaxTime;
    this.txtSongName = txtSongName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCurrentMusicPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. When it is false, parent only shapes
   * layout params.
   */
  @NonNull
  public static ActivityCurrentMusicPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the screen root instead of parent.
    View root = inflater.inflate(R.layout.activity_current_music_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView has to be a ConstraintLayout, or the cast throws ClassCastException.
   */
  @NonNull
  public static ActivityCurrentMusicPlayerBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in "id".
    int id;
    // Only the first missing id, in field order, reaches the exception.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.img_full_screen;
      ImageView imgFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (imgFullScreen == null) {
        break missingId;
      }

      id = R.id.img_next;
      ImageView imgNext = ViewBindings.findChildViewById(rootView, id);
      if (imgNext == null) {
        break missingId;
      }

      id = R.id.img_previous;
      ImageView imgPrevious = ViewBindings.findChildViewById(rootView, id);
      if (imgPrevious == null) {
        break missingId;
      }

      id = R.id.img_small_cover_image;
      ImageView imgSmallCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (imgSmallCoverImage == null) {
        break missingId;
      }

      id = R.id.progress;
      SeekBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tb_play_pause;
      ToggleButton tbPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (tbPlayPause == null) {
        break missingId;
      }

      id = R.id.txt_artist_name;
      TextView txtArtistName = ViewBindings.findChildViewById(rootView, id);
      if (txtArtistName == null) {
        break missingId;
      }

      id = R.id.txt_current_time;
      TextView txtCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentTime == null) {
        break missingId;
      }

      id = R.id.txt_max_time;
      TextView txtMaxTime = ViewBindings.findChildViewById(rootView, id);
      if (txtMaxTime == null) {
        break missingId;
      }

      id = R.id.txt_song_name;
      TextView txtSongName = ViewBindings.findChildViewById(rootView, id);
      if (txtSongName == null) {
        break missingId;
      }

      return new ActivityCurrentMusicPlayerBinding((ConstraintLayout) rootView, btnBack,
          imgFullScreen, imgNext, imgPrevious, imgSmallCoverImage, progress, tbPlayPause,
          txtArtistName, txtCurrentTime, txtMaxTime, txtSongName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
