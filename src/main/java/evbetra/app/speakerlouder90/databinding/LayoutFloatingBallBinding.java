/*
 * Binds the layout_floating_ball layout. inflate builds the views and passes the root to bind,
 * which finds the ImageView by id. The binding exposes that ImageView and the FrameLayout root,
 * the root under two fields. Only bind calls the private constructor, and only after the lookup
 * succeeds.
 */
package evbetra.app.speakerlouder90.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import evbetra.app.speakerlouder90.R;

public final class LayoutFloatingBallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnQuickBall;

  @NonNull
  public final FrameLayout flQuickBall;

  private LayoutFloatingBallBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnQuickBall,
      @NonNull FrameLayout flQuickBall) {
    this.rootView = rootView;
    this.btnQuickBall = btnQuickBall;
    this.flQuickBall = flQuickBall;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFloatingBallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFloatingBallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so parent only supplies layout params. addView attaches afterwards and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_floating_ball, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFloatingBallBinding bind(@NonNull View rootView) {
    int id = R.id.btn_quick_ball;

    // findChildViewById searches only below the root, so the root cannot be found this way. A miss
    // throws with a name like package:id/btn_quick_ball.
    ImageView btnQuickBall = ViewBindings.findChildViewById(rootView, id);
    if (btnQuickBall == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root view itself is the fl_quick_ball container.
    FrameLayout flQuickBall = (FrameLayout) rootView;

    // rootView and flQuickBall are the same object, so getRoot() and flQuickBall return one view.
    // Both casts require the top element to be a FrameLayout.
    return new LayoutFloatingBallBinding((FrameLayout) rootView, btnQuickBall, flQuickBall);
  }
}
