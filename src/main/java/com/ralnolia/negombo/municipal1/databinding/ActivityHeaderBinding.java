package com.ralnolia.negombo.municipal1.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for activity_header, which the rate and boutique screens include. The header has no
 * views with ids, so binding only takes the root.
 */
public final class ActivityHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHeaderBinding bind(@NonNull View rootView) {
    // The cast throws if the given root is not a LinearLayout, so the root of activity_header must
    // stay one.
    return new ActivityHeaderBinding((LinearLayout) rootView);
  }
}
