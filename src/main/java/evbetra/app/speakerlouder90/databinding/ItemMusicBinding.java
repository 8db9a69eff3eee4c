/*
 * Gives typed access to the item_music layout. inflate turns the layout into views and passes the
 * root to bind. bind locates two image views and three text views by id and stores them in final
 * fields with the ConstraintLayout root. A binding is built only after all five views were found,
 * since bind alone calls the private constructor.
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

public final class ItemMusicBinding implements ViewBinding {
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

  private ItemMusicBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so a supplied parent only shapes the root's layout
    // params. addView then attaches the root, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in "id".
    int id;
    // Checks run imgDelete, iv_icon, txtDuration, txtFilePath, txtSongTitle. Whichever fails first
    // is the one reported, even if later views are also missing.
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

      // Casting the root to ConstraintLayout throws ClassCastException if the layout's top element
      // is some other type.
      return new ItemMusicBinding((ConstraintLayout) rootView, imgDelete, ivIcon, txtDuration,
          txtFilePath, txtSongTitle);
    }
    // getResourceName yields a name like package:id/imgDelete, giving the exception text a
    // readable view name instead of the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
