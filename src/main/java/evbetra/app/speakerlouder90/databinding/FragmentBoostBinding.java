package evbetra.app.speakerlouder90.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import evbetra.app.speakerlouder90.R;
import evbetra.app.speakerlouder90.ui.BoostSeekBar;

/**
 * Binding for R.layout.fragment_boost. The rb and bRb buttons are also the only children of
 * clCheckVolume and clCheckBooster.
 */
public final class FragmentBoostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton bRb0;

  @NonNull
  public final RadioButton bRb100;

  @NonNull
  public final RadioButton bRb30;

  @NonNull
  public final RadioButton bRb60;

  @NonNull
  public final Button btnStop;

  @NonNull
  public final LinearLayout clCheckBooster;

  @NonNull
  public final LinearLayout clCheckVolume;

  @NonNull
  public final FrameLayout flAdMobBanner;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivLeftGif;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final ImageView ivRightGif;

  @NonNull
  public final RadioButton rb100;

  @NonNull
  public final RadioButton rb30;

  @NonNull
  public final RadioButton rb60;

  @NonNull
  public final RadioButton rbMute;

  @NonNull
  public final BoostSeekBar seekBoost;

  @NonNull
  public final SeekBar seekVolume;

  @NonNull
  public final TextView tvMax;

  private FragmentBoostBinding(@NonNull LinearLayout rootView, @NonNull RadioButton bRb0,
      @NonNull RadioButton bRb100, @NonNull RadioButton bRb30, @NonNull RadioButton bRb60,
      @NonNull Button btnStop, @NonNull LinearLayout clCheckBooster,
      @NonNull LinearLayout clCheckVolume, @NonNull FrameLayout flAdMobBanner,
      @NonNull ImageView ivLeft, @NonNull ImageView ivLeftGif, @NonNull ImageView ivRight,
      @NonNull ImageView ivRightGif, @NonNull RadioButton rb100, @NonNull RadioButton rb30,
      @NonNull RadioButton rb60, @NonNull RadioButton rbMute, @NonNull BoostSeekBar seekBoost,
      @NonNull SeekBar seekVolume, @NonNull TextView tvMax) {
    this.rootView = rootView;
    this.bRb0 = bRb0;
    this.bRb100 = bRb100;
    this.bRb30 = bRb30;
    this.bRb60 = bRb60;
    this.btnStop = btnStop;
    this.clCheckBooster = clCheckBooster;
    this.clCheckVolume = clCheckVolume;
    this.flAdMobBanner = flAdMobBanner;
    this.ivLeft = ivLeft;
    this.ivLeftGif = ivLeftGif;
    this.ivRight = ivRight;
    this.ivRightGif = ivRightGif;
    this.rb100 = rb100;
    this.rb30 = rb30;
    this.rb60 = rb60;
    this.rbMute = rbMute;
    this.seekBoost = seekBoost;
    this.seekVolume = seekVolume;
    this.tvMax = tvMax;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBoostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static FragmentBoostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the fragment root, not parent, so bind receives the
    // layout root.
    View root = inflater.inflate(R.layout.fragment_boost, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, or the final cast throws ClassCastException.
   */
  @NonNull
  public static FragmentBoostBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in "id".
    int id;
    // Views are checked in field order, so only the first missing one is named.
    missingId: {
      id = R.id.b_rb_0;
      RadioButton bRb0 = ViewBindings.findChildViewById(rootView, id);
      if (bRb0 == null) {
        break missingId;
      }

      id = R.id.b_rb_100;
      RadioButton bRb100 = ViewBindings.findChildViewById(rootView, id);
      if (bRb100 == null) {
        break missingId;
      }

      id = R.id.b_rb_30;
      RadioButton bRb30 = ViewBindings.findChildViewById(rootView, id);
      if (bRb30 == null) {
        break missingId;
      }

      id = R.id.b_rb_60;
      RadioButton bRb60 = ViewBindings.findChildViewById(rootView, id);
      if (bRb60 == null) {
        break missingId;
      }

      id = R.id.btn_stop;
      Button btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.cl_check_booster;
      LinearLayout clCheckBooster = ViewBindings.findChildViewById(rootView, id);
      if (clCheckBooster == null) {
        break missingId;
      }

      id = R.id.cl_check_volume;
      LinearLayout clCheckVolume = ViewBindings.findChildViewById(rootView, id);
      if (clCheckVolume == null) {
        break missingId;
      }

      id = R.id.fl_ad_mob_banner;
      FrameLayout flAdMobBanner = ViewBindings.findChildViewById(rootView, id);
      if (flAdMobBanner == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_left_gif;
      ImageView ivLeftGif = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftGif == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.iv_right_gif;
      ImageView ivRightGif = ViewBindings.findChildViewById(rootView, id);
      if (ivRightGif == null) {
        break missingId;
      }

      id = R.id.rb_100;
      RadioButton rb100 = ViewBindings.findChildViewById(rootView, id);
      if (rb100 == null) {
        break missingId;
      }

      id = R.id.rb_30;
      RadioButton rb30 = ViewBindings.findChildViewById(rootView, id);
      if (rb30 == null) {
        break missingId;
      }

      id = R.id.rb_60;
      RadioButton rb60 = ViewBindings.findChildViewById(rootView, id);
      if (rb60 == null) {
        break missingId;
      }

      id = R.id.rb_mute;
      RadioButton rbMute = ViewBindings.findChildViewById(rootView, id);
      if (rbMute == null) {
        break missingId;
      }

      id = R.id.seek_boost;
      // The implicit cast from the generic lookup throws ClassCastException if this view is not a
      // BoostSeekBar.
      BoostSeekBar seekBoost = ViewBindings.findChildViewById(rootView, id);
      if (seekBoost == null) {
        break missingId;
      }

      id = R.id.seek_volume;
      SeekBar seekVolume = ViewBindings.findChildViewById(rootView, id);
      if (seekVolume == null) {
        break missingId;
      }

      id = R.id.tv_max;
      TextView tvMax = ViewBindings.findChildViewById(rootView, id);
      if (tvMax == null) {
        break missingId;
      }

      return new FragmentBoostBinding((LinearLayout) rootView, bRb0, bRb100, bRb30, bRb60, btnStop,
          clCheckBooster, clCheckVolume, flAdMobBanner, ivLeft, ivLeftGif, ivRight, ivRightGif,
          rb100, rb30, rb60, rbMute, seekBoost, seekVolume, tvMax);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
