/*
 * Binds the item_music_new layout to typed fields. inflate builds the view tree and forwards its
 * root to bind. bind finds imgDelete, iv_icon, txtDuration, txtFilePath and txtSongTitle by id
 * under the root and stores them in final fields, with the ConstraintLayout root. Any missing view
 * stops bind with a NullPointerException naming it, so a returned binding holds no null view.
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

public final class ItemMusicNewBinding implements ViewBinding {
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

  private ItemMusicNewBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemMusicNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the new tree is neither attached nor given container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout params during inflation. Attaching is done separately by
    // addView, which needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_music_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicNewBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in "id".
    int id;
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
      // The declared AppCompatTextView type means the element with this id must be an
      // AppCompatTextView or a subclass of it, or the assignment throws ClassCastException.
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

      // Reached only when every lookup succeeded. The root cast assumes a ConstraintLayout top
      // element.
      return new ItemMusicNewBinding((ConstraintLayout) rootView, imgDelete, ivIcon, txtDuration,
          txtFilePath, txtSongTitle);
    }
    // Runs only after a break, with id holding the first id whose lookup returned null. A missing
    // txtFilePath, for example, gives a message ending in :id/txtFilePath.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
