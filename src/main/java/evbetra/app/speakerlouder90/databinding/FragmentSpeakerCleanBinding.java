package evbetra.app.speakerlouder90.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import evbetra.app.speakerlouder90.R;

/**
 * Binding for R.layout.fragment_speaker_clean, with the same seven child views as
 * FragmentSpeakerCleanNewBinding.
 */
public final class FragmentSpeakerCleanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView btnProgress;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final Button btnStop;

  @NonNull
  public final FrameLayout flAdMob;

  @NonNull
  public final ProgressBar pbClean;

  @NonNull
  public final RadioButton rbEar;

  @NonNull
  public final RadioButton rbSpeaker;

  private FragmentSpeakerCleanBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView btnProgress, @NonNull Button btnStart, @NonNull Button btnStop,
      @NonNull FrameLayout flAdMob, @NonNull ProgressBar pbClean, @NonNull RadioButton rbEar,
      @NonNull RadioButton rbSpeaker) {
    this.rootView = rootView;
    this.btnProgress = btnProgress;
    this.btnStart = btnStart;
    this.btnStop = btnStop;
    this.flAdMob = flAdMob;
    this.pbClean = pbClean;
    this.rbEar = rbEar;
    this.rbSpeaker = rbSpeaker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeakerCleanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null. With false, parent only informs layout
   * params.
   */
  @NonNull
  public static FragmentSpeakerCleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the fragment root instead of parent. That root is what
    // bind expects.
    View root = inflater.inflate(R.layout.fragment_speaker_clean, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a LinearLayout.
   */
  @NonNull
  public static FragmentSpeakerCleanBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in "id".
    int id;
    // Checks run in field order, so only the first absent view is named.
    missingId: {
      id = R.id.btn_progress;
      MaterialTextView btnProgress = ViewBindings.findChildViewById(rootView, id);
      if (btnProgress == null) {
        break missingId;
      }

      id = R.id.btn_start;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btn_stop;
      Button btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.fl_ad_mob;
      FrameLayout flAdMob = ViewBindings.findChildViewById(rootView, id);
      if (flAdMob == null) {
        break missingId;
      }

      id = R.id.pb_clean;
      ProgressBar pbClean = ViewBindings.findChildViewById(rootView, id);
      if (pbClean == null) {
        break missingId;
      }

      id = R.id.rb_ear;
      RadioButton rbEar = ViewBindings.findChildViewById(rootView, id);
      if (rbEar == null) {
        break missingId;
      }

      id = R.id.rb_speaker;
      RadioButton rbSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (rbSpeaker == null) {
        break missingId;
      }

      return new FragmentSpeakerCleanBinding((LinearLayout) rootView, btnProgress, btnStart,
          btnStop, flAdMob, pbClean, rbEar, rbSpeaker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
