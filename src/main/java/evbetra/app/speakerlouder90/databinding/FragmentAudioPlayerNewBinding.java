package evbetra.app.speakerlouder90.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import evbetra.app.speakerlouder90.R;

/**
 * Binding for R.layout.fragment_audio_player_new. Both lists get their LinearLayoutManager from the
 * layout.
 */
public final class FragmentAudioPlayerNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerAudioPlayer;

  @NonNull
  public final RecyclerView recyclerPlayList;

  @NonNull
  public final TextView txtCreatePlaylist;

  private FragmentAudioPlayerNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerAudioPlayer, @NonNull RecyclerView recyclerPlayList,
      @NonNull TextView txtCreatePlaylist) {
    this.rootView = rootView;
    this.recyclerAudioPlayer = recyclerAudioPlayer;
    this.recyclerPlayList = recyclerPlayList;
    this.txtCreatePlaylist = txtCreatePlaylist;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioPlayerNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A fragment passes its container with attachToParent false, so parent only informs layout
   * params. If attachToParent is true, parent must be non-null.
   */
  @NonNull
  public static FragmentAudioPlayerNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the fragment root instead of parent.
    View root = inflater.inflate(R.layout.fragment_audio_player_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException unless rootView is a ConstraintLayout.
   */
  @NonNull
  public static FragmentAudioPlayerNewBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in "id".
    int id;
    // Checks follow field order, so only the first missing view is reported.
    missingId: {
      id = R.id.recycler_audio_player;
      RecyclerView recyclerAudioPlayer = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAudioPlayer == null) {
        break missingId;
      }

      id = R.id.recycler_play_list;
      RecyclerView recyclerPlayList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPlayList == null) {
        break missingId;
      }

      id = R.id.txt_create_playlist;
      TextView txtCreatePlaylist = ViewBindings.findChildViewById(rootView, id);
      if (txtCreatePlaylist == null) {
        break missingId;
      }

      return new FragmentAudioPlayerNewBinding((ConstraintLayout) rootView, recyclerAudioPlayer,
          recyclerPlayList, txtCreatePlaylist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
