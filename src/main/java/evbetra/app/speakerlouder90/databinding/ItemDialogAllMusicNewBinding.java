package evbetra.app.speakerlouder90.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import evbetra.app.speakerlouder90.R;

/**
 * Binding for R.layout.item_dialog_all_music_new, a song row with album art, title, path and
 * duration.
 */
public final class ItemDialogAllMusicNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView txtDuration;

  @NonNull
  public final TextView txtFilePath;

  @NonNull
  public final TextView txtSongTitle;

  private ItemDialogAllMusicNewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView txtDuration, @NonNull TextView txtFilePath,
      @NonNull TextView txtSongTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.txtDuration = txtDuration;
    this.txtFilePath = txtFilePath;
    this.txtSongTitle = txtSongTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogAllMusicNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. Otherwise it only supplies layout
   * params.
   */
  @NonNull
  public static ItemDialogAllMusicNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root, not parent, which is what bind
    // needs. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_dialog_all_music_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, or the cast throws ClassCastException.
   */
  @NonNull
  public static ItemDialogAllMusicNewBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in "id".
    int id;
    // Views are checked in field order, so only the first missing one is named.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.txtDuration;
      TextView txtDuration = ViewBindings.findChildViewById(rootView, id);
      if (txtDuration == null) {
        break missingId;
      }

      id = R.id.txtFilePath;
      TextView txtFilePath = ViewBindings.findChildViewById(rootView, id);
      if (txtFilePath == null) {
        break missingId;
      }

      id = R.id.txtSongTitle;
      TextView txtSongTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSongTitle == null) {
        break missingId;
      }

      return new ItemDialogAllMusicNewBinding((LinearLayout) rootView, ivIcon, txtDuration,
          txtFilePath, txtSongTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
