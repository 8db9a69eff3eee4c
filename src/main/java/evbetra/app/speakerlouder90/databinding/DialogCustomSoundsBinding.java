package evbetra.app.speakerlouder90.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import evbetra.app.speakerlouder90.R;

/**
 * Binding for R.layout.dialog_custom_sounds. The list's LayoutManager is set in the layout, as
 * callers only set the adapter.
 */
public final class DialogCustomSoundsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerAllAudio;

  private DialogCustomSoundsBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerAllAudio) {
    this.rootView = rootView;
    this.recyclerAllAudio = recyclerAllAudio;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomSoundsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. Otherwise it only supplies layout
   * params.
   */
  @NonNull
  public static DialogCustomSoundsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root, not parent, which is what bind
    // needs. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_custom_sounds, parent, false);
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
  public static DialogCustomSoundsBinding bind(@NonNull View rootView) {
    int id = R.id.recycler_all_audio;

    RecyclerView recyclerAllAudio = ViewBindings.findChildViewById(rootView, id);
    if (recyclerAllAudio == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new DialogCustomSoundsBinding((FrameLayout) rootView, recyclerAllAudio);
  }
}
