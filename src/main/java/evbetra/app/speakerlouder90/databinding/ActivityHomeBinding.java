package evbetra.app.speakerlouder90.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import evbetra.app.speakerlouder90.R;

/**
 * Binding for R.layout.activity_home. cl_toolbar, which holds the buttons, is looked up by id and
 * has no field.
 */
public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnFloatingBubble;

  @NonNull
  public final ImageView btnRecordAudio;

  @NonNull
  public final TextView btnRemoveAds;

  @NonNull
  public final ImageView btnSetting;

  @NonNull
  public final ImageView ivCrossPromo;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnFloatingBubble, @NonNull ImageView btnRecordAudio,
      @NonNull TextView btnRemoveAds, @NonNull ImageView btnSetting,
      @NonNull ImageView ivCrossPromo, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnFloatingBubble = btnFloatingBubble;
    this.btnRecordAudio = btnRecordAudio;
    this.btnRemoveAds = btnRemoveAds;
    this.btnSetting = btnSetting;
    this.ivCrossPromo = ivCrossPromo;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null for addView.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated root, not parent, which bind needs.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a ConstraintLayout.
   */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in "id".
    int id;
    // Lookups run in field order, and the first absent id ends the search.
    missingId: {
      id = R.id.btn_floating_bubble;
      // A view under this id that is not a MaterialButton fails at this assignment with
      // ClassCastException.
      MaterialButton btnFloatingBubble = ViewBindings.findChildViewById(rootView, id);
      if (btnFloatingBubble == null) {
        break missingId;
      }

      id = R.id.btn_record_audio;
      ImageView btnRecordAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordAudio == null) {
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

      id = R.id.iv_cross_promo;
      ImageView ivCrossPromo = ViewBindings.findChildViewById(rootView, id);
      if (ivCrossPromo == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityHomeBinding((ConstraintLayout) rootView, btnFloatingBubble, btnRecordAudio,
          btnRemoveAds, btnSetting, ivCrossPromo, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
