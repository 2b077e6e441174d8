/*
 * Gives typed access to the single WebView in activity_boc_webview through the same
 * inflate-then-bind path: bind looks the WebView up by ID and wraps it with the root, or throws
 * naming the ID if it is absent.
 */
package com.ralnolia.negombo.municipal.databinding;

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
    // Inflates with attach false so the root, not parent, comes back; attachToParent then adds it
    // by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_boc_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBocWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bocView;
      WebView bocView = ViewBindings.findChildViewById(rootView, id);
      if (bocView == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout; otherwise
      // ClassCastException is thrown here.
      return new ActivityBocWebviewBinding((ConstraintLayout) rootView, bocView);
    }
    // Reached only through the break, with id still holding R.id.bocView, which getResourceName
    // turns into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
