package evbetra.app.speakerlouder90.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import evbetra.app.speakerlouder90.R;

/**
 * Binding for R.layout.dialog_clean_complete, whose only view is the root itself.
 */
public final class DialogCleanCompleteBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private DialogCleanCompleteBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCleanCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. Otherwise it only supplies layout
   * params.
   */
  @NonNull
  public static DialogCleanCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root, not parent, which is what bind
    // needs. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_clean_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The layout has no child views to look up. A non-ImageView root throws ClassCastException.
   */
  @NonNull
  public static DialogCleanCompleteBinding bind(@NonNull View rootView) {
    return new DialogCleanCompleteBinding((ImageView) rootView);
  }
}
