/*
 * Wraps the view tree of activity_boc_webview and exposes its one required WebView, bocView, as a
 * public final field. Both inflate methods end in bind, which looks the WebView up by id and
 * either builds the binding or throws an exception naming the missing id.
 */
package com.ralnolia.negombo.municipal1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnolia.negombo.municipal1.R;

public final class ActivityBocWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView bocView;

  private ActivityBocWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView bocView) {
    this.rootView = rootView;
    this.bocView = bocView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBocWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBocWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind receives the layout's own root; attaching, which needs a
    // non-null parent, is done by addView just below.
    View root = inflater.inflate(R.layout.activity_boc_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBocWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the required view when it is missing.
    int id;
    missingId: {
      id = R.id.bocView;
      WebView bocView = ViewBindings.findChildViewById(rootView, id);
      if (bocView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new ActivityBocWebviewBinding((ConstraintLayout) rootView, bocView);
    }
    // Converts the id to its resource name, so the message ends with id/bocView rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
