package evbetra.app.speakerlouder90.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import evbetra.app.speakerlouder90.R;

/**
 * Binding for R.layout.activity_new_home. The layout also holds nav_host_fragment, cl_toolbar and
 * tab_layout, which are looked up by id and so have no field here.
 */
public final class ActivityNewHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final SwitchMaterial btnFloatingBubble;

  @NonNull
  public final TextView btnRemoveAds;

  @NonNull
  public final ImageView btnSetting;

  @NonNull
  public final FrameLayout flFullScreenNative;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCrossPromo;

  @NonNull
  public final RelativeLayout rlAds;

  private ActivityNewHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull SwitchMaterial btnFloatingBubble,
      @NonNull TextView btnRemoveAds, @NonNull ImageView btnSetting,
      @NonNull FrameLayout flFullScreenNative, @NonNull ImageView ivClose,
      @NonNull ImageView ivCrossPromo, @NonNull RelativeLayout rlAds) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.btnFloatingBubble = btnFloatingBubble;
    this.btnRemoveAds = btnRemoveAds;
    this.btnSetting = btnSetting;
    this.flFullScreenNative = flFullScreenNative;
    this.ivClose = ivClose;
    this.ivCrossPromo = ivCrossPromo;
    this.rlAds = rlAds;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static ActivityNewHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the activity root rather than parent, so bind gets the
    // layout root.
    View root = inflater.inflate(R.layout.activity_new_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, or the final cast throws ClassCastException.
   */
  @NonNull
  public static ActivityNewHomeBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in "id".
    int id;
    // Checks run in field order, so only the first missing view is named.
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.btn_floating_bubble;
      // The implicit cast from the generic lookup throws ClassCastException if this view is not a
      // SwitchMaterial.
      SwitchMaterial btnFloatingBubble = ViewBindings.findChildViewById(rootView, id);
      if (btnFloatingBubble == null) {
        break missingId;
      }

      id = R.id.btn_remove_ads;
      TextView btnRemoveAds = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveAds == null) {
        break missingId;
      }

      id = R.id.btn_setting;
      ImageView btnSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.fl_full_screen_native;
      FrameLayout flFullScreenNative = ViewBindings.findChildViewById(rootView, id);
      if (flFullScreenNative == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_cross_promo;
      ImageView ivCrossPromo = ViewBindings.findChildViewById(rootView, id);
      if (ivCrossPromo == null) {
        break missingId;
      }

      id = R.id.rl_ads;
      RelativeLayout rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }

      return new ActivityNewHomeBinding((ConstraintLayout) rootView, bottomNavigation,
          btnFloatingBubble, btnRemoveAds, btnSetting, flFullScreenNative, ivClose, ivCrossPromo,
          rlAds);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
