package evbetra.app.speakerlouder90.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import evbetra.app.speakerlouder90.R;

/**
 * Binding for R.layout.item_list_playlist, which has a single required child.
 */
public final class ItemListPlaylistBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView txtPlaylistName;

  private ItemListPlaylistBinding(@NonNull FrameLayout rootView,
      @NonNull TextView txtPlaylistName) {
    this.rootView = rootView;
    this.txtPlaylistName = txtPlaylistName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. Otherwise it only supplies layout
   * params.
   */
  @NonNull
  public static ItemListPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root, not parent, which is what bind
    // needs. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_list_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With one view there is no need for the labeled-block pattern, so it fails directly. A
   * non-FrameLayout root throws ClassCastException.
   */
  @NonNull
  public static ItemListPlaylistBinding bind(@NonNull View rootView) {
    int id = R.id.txtPlaylistName;

    TextView txtPlaylistName = ViewBindings.findChildViewById(rootView, id);
    if (txtPlaylistName == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ItemListPlaylistBinding((FrameLayout) rootView, txtPlaylistName);
  }
}
