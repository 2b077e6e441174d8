package com.ralnolia.negombo.municipal1.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralnolia.negombo.municipal1.R;

/**
 * Binding for activity_rootmap. Its only child is the map fragment, which is found through the
 * fragment manager, so the binding holds the root alone.
 */
public final class ActivityRootmapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityRootmapBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRootmapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached; the root must be a LinearLayout for the cast to
    // hold.
    return new ActivityRootmapBinding((LinearLayout) inflater.inflate(R.layout.activity_rootmap, null, false));
  }
}
