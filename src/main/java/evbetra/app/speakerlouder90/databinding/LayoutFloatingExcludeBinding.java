package evbetra.app.speakerlouder90.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import evbetra.app.speakerlouder90.R;

/**
 * Binding for R.layout.layout_floating_exclude, the drop target. Only the root is used.
 */
public final class LayoutFloatingExcludeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutFloatingExcludeBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFloatingExcludeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. Otherwise it only supplies layout
   * params.
   */
  @NonNull
  public static LayoutFloatingExcludeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root, not parent, which is what bind
    // needs. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.layout_floating_exclude, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No child view is looked up. A non-FrameLayout root throws ClassCastException.
   */
  @NonNull
  public static LayoutFloatingExcludeBinding bind(@NonNull View rootView) {
    return new LayoutFloatingExcludeBinding((FrameLayout) rootView);
  }
}
