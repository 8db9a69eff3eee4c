/*
 * Binds the item_dialog_all_music layout. inflate creates the view tree and hands its root to
 * bind. bind finds two image views, an AppCompatTextView and two MaterialTextViews by id and keeps
 * them in final fields next to the ConstraintLayout root. The private constructor runs only after
 * all five lookups succeed, so every field of a returned binding refers to a real view.
 */
package evbetra.app.speakerlouder90.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import evbetra.app.speakerlouder90.R;

public final class ItemDialogAllMusicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView imgDelete;

  @NonNull
  public final ShapeableImageView ivIcon;

  @NonNull
  public final AppCompatTextView txtDuration;

  @NonNull
  public final MaterialTextView txtFilePath;

  @NonNull
  public final MaterialTextView txtSongTitle;

  private ItemDialogAllMusicBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView imgDelete, @NonNull ShapeableImageView ivIcon,
      @NonNull AppCompatTextView txtDuration, @NonNull MaterialTextView txtFilePath,
      @NonNull MaterialTextView txtSongTitle) {
    this.rootView = rootView;
    this.imgDelete = imgDelete;
    this.ivIcon = ivIcon;
    this.txtDuration = txtDuration;
    this.txtFilePath = txtFilePath;
    this.txtSongTitle = txtSongTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogAllMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container from which to derive the root's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogAllMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build matching layout params. Attaching is left to
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_dialog_all_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogAllMusicBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in "id".
    int id;
    // Lookups run from imgDelete to txtSongTitle, and the first that comes back null ends the
    // block. With both txtDuration and txtSongTitle absent, for example, the exception names
    // txtDuration.
    missingId: {
      id = R.id.imgDelete;
      ShapeableImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ShapeableImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.txtDuration;
      // The declared type is AppCompatTextView, so the element with this id must be an
      // AppCompatTextView or a subclass, or the assignment throws ClassCastException.
      AppCompatTextView txtDuration = ViewBindings.findChildViewById(rootView, id);
      if (txtDuration == null) {
        break missingId;
      }

      id = R.id.txtFilePath;
      MaterialTextView txtFilePath = ViewBindings.findChildViewById(rootView, id);
      if (txtFilePath == null) {
        break missingId;
      }

      id = R.id.txtSongTitle;
      MaterialTextView txtSongTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSongTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout.
      return new ItemDialogAllMusicBinding((ConstraintLayout) rootView, imgDelete, ivIcon,
          txtDuration, txtFilePath, txtSongTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
