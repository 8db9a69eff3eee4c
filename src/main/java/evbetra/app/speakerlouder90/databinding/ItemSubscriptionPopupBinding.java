package evbetra.app.speakerlouder90.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import evbetra.app.speakerlouder90.R;

/**
 * Binding for R.layout.item_subscription_popup, the body of the subscription dialog. Every
 * child field is non-null once an instance exists.
 */
public final class ItemSubscriptionPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView afterFreeTrial;

  @NonNull
  public final Button btnSubscribe;

  @NonNull
  public final ImageView icCancel;

  @NonNull
  public final TextView pricePerWeek;

  @NonNull
  public final TextView subscriptionDescription;

  private ItemSubscriptionPopupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView afterFreeTrial, @NonNull Button btnSubscribe, @NonNull ImageView icCancel,
      @NonNull TextView pricePerWeek, @NonNull TextView subscriptionDescription) {
    this.rootView = rootView;
    this.afterFreeTrial = afterFreeTrial;
    this.btnSubscribe = btnSubscribe;
    this.icCancel = icCancel;
    this.pricePerWeek = pricePerWeek;
    this.subscriptionDescription = subscriptionDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubscriptionPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. Otherwise it only supplies layout
   * params.
   */
  @NonNull
  public static ItemSubscriptionPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root, not parent, which is what bind
    // needs. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_subscription_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, or the cast throws ClassCastException.
   */
  @NonNull
  public static ItemSubscriptionPopupBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id left in "id".
    int id;
    // Views are checked in field order, so only the first missing one is named.
    missingId: {
      id = R.id.after_free_trial;
      TextView afterFreeTrial = ViewBindings.findChildViewById(rootView, id);
      if (afterFreeTrial == null) {
        break missingId;
      }

      id = R.id.btn_subscribe;
      Button btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.ic_cancel;
      ImageView icCancel = ViewBindings.findChildViewById(rootView, id);
      if (icCancel == null) {
        break missingId;
      }

      id = R.id.price_per_week;
      TextView pricePerWeek = ViewBindings.findChildViewById(rootView, id);
      if (pricePerWeek == null) {
        break missingId;
      }

      id = R.id.subscription_description;
      TextView subscriptionDescription = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDescription == null) {
        break missingId;
      }

      return new ItemSubscriptionPopupBinding((LinearLayout) rootView, afterFreeTrial, btnSubscribe,
          icCancel, pricePerWeek, subscriptionDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
