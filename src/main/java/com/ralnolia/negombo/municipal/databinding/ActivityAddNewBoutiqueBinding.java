/*
 * Wraps the views of the add-new-boutique layout so callers reach them through typed fields
 * instead of repeated lookups. A caller gets an instance from inflate, which inflates the layout
 * and hands its root to bind, or by calling bind directly on an existing view tree. bind looks up
 * each required child by ID in a fixed order. It either builds the instance with all of them or
 * throws, naming the first ID it could not find. The nested header layout is bound into its own
 * binding object.
 */
package com.ralnolia.negombo.municipal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnolia.negombo.municipal1.R;
import com.ralnolia.negombo.municipal1.databinding.ActivityHeaderBinding;

/**
 * Holds one final reference per child view, all set once in the private constructor, so an
 * instance stays tied to the single view tree it was bound from.
 */
public final class ActivityAddNewBoutiqueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the header's own binding rather than a raw View, so the header's children are reached
   * through this object.
   */
  @NonNull
  public final ActivityHeaderBinding IncludeRateHeader;

  @NonNull
  public final Spinner SpinBranch;

  @NonNull
  public final Spinner SpinDivision;

  @NonNull
  public final Button btnAddProp;

  @NonNull
  public final TextView lblAnuValue;

  @NonNull
  public final TextView lblBtnSubOffice;

  @NonNull
  public final TextView lblDivision;

  @NonNull
  public final TextView lblErrorRateNewPropList;

  @NonNull
  public final TextView lblOwnerName;

  @NonNull
  public final TextView lblPropDescription;

  @NonNull
  public final TextView lblStreetName;

  @NonNull
  public final TextView lblValueAnuValue;

  @NonNull
  public final TextView lblValueOwnerName;

  @NonNull
  public final TextView lblValueProDescription;

  @NonNull
  public final Spinner spinStreetName;

  @NonNull
  public final TextView txtMsg;

  /**
   * Private so that instances come only from bind, which has already checked every view for null.
   */
  private ActivityAddNewBoutiqueBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActivityHeaderBinding IncludeRateHeader, @NonNull Spinner SpinBranch,
      @NonNull Spinner SpinDivision, @NonNull Button btnAddProp, @NonNull TextView lblAnuValue,
      @NonNull TextView lblBtnSubOffice, @NonNull TextView lblDivision,
      @NonNull TextView lblErrorRateNewPropList, @NonNull TextView lblOwnerName,
      @NonNull TextView lblPropDescription, @NonNull TextView lblStreetName,
      @NonNull TextView lblValueAnuValue, @NonNull TextView lblValueOwnerName,
      @NonNull TextView lblValueProDescription, @NonNull Spinner spinStreetName,
      @NonNull TextView txtMsg) {
    this.rootView = rootView;
    this.IncludeRateHeader = IncludeRateHeader;
    this.SpinBranch = SpinBranch;
    this.SpinDivision = SpinDivision;
    this.btnAddProp = btnAddProp;
    this.lblAnuValue = lblAnuValue;
    this.lblBtnSubOffice = lblBtnSubOffice;
    this.lblDivision = lblDivision;
    this.lblErrorRateNewPropList = lblErrorRateNewPropList;
    this.lblOwnerName = lblOwnerName;
    this.lblPropDescription = lblPropDescription;
    this.lblStreetName = lblStreetName;
    this.lblValueAnuValue = lblValueAnuValue;
    this.lblValueOwnerName = lblValueOwnerName;
    this.lblValueProDescription = lblValueProDescription;
    this.spinStreetName = spinStreetName;
    this.txtMsg = txtMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view bind received, already cast to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ActivityAddNewBoutiqueBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so no parent layout parameters are applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddNewBoutiqueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the root by hand below, so passing
    // attachToParent as true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_add_new_boutique, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddNewBoutiqueBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up at each step, so after a break it still names the view that was
    // missing.
    int id;
    // Each lookup that returns null breaks out of this labelled block, which skips the constructor
    // and falls through to the exception below. For example, if SpinDivision is absent, id still
    // holds R.id.SpinDivision at the break, and the message reports that resource name.
    missingId: {
      id = R.id.IncludeRateHeader;
      View IncludeRateHeader = ViewBindings.findChildViewById(rootView, id);
      if (IncludeRateHeader == null) {
        break missingId;
      }
      // The header's inner views are resolved by ActivityHeaderBinding.bind rather than by the
      // lookups in this method.
      ActivityHeaderBinding binding_IncludeRateHeader = ActivityHeaderBinding.bind(IncludeRateHeader);

      id = R.id.SpinBranch;
      Spinner SpinBranch = ViewBindings.findChildViewById(rootView, id);
      if (SpinBranch == null) {
        break missingId;
      }

      id = R.id.SpinDivision;
      Spinner SpinDivision = ViewBindings.findChildViewById(rootView, id);
      if (SpinDivision == null) {
        break missingId;
      }

      id = R.id.btnAddProp;
      Button btnAddProp = ViewBindings.findChildViewById(rootView, id);
      if (btnAddProp == null) {
        break missingId;
      }

      id = R.id.lblAnuValue;
      TextView lblAnuValue = ViewBindings.findChildViewById(rootView, id);
      if (lblAnuValue == null) {
        break missingId;
      }

      id = R.id.lblBtnSubOffice;
      TextView lblBtnSubOffice = ViewBindings.findChildViewById(rootView, id);
      if (lblBtnSubOffice == null) {
        break missingId;
      }

      id = R.id.lblDivision;
      TextView lblDivision = ViewBindings.findChildViewById(rootView, id);
      if (lblDivision == null) {
        break missingId;
      }

      id = R.id.lblErrorRateNewPropList;
      TextView lblErrorRateNewPropList = ViewBindings.findChildViewById(rootView, id);
      if (lblErrorRateNewPropList == null) {
        break missingId;
      }

      id = R.id.lblOwnerName;
      TextView lblOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (lblOwnerName == null) {
        break missingId;
      }

      id = R.id.lblPropDescription;
      TextView lblPropDescription = ViewBindings.findChildViewById(rootView, id);
      if (lblPropDescription == null) {
        break missingId;
      }

      id = R.id.lblStreetName;
      TextView lblStreetName = ViewBindings.findChildViewById(rootView, id);
      if (lblStreetName == null) {
        break missingId;
      }

      id = R.id.lblValueAnuValue;
      TextView lblValueAnuValue = ViewBindings.findChildViewById(rootView, id);
      if (lblValueAnuValue == null) {
        break missingId;
      }

      id = R.id.lblValueOwnerName;
      TextView lblValueOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (lblValueOwnerName == null) {
        break missingId;
      }

      id = R.id.lblValueProDescription;
      TextView lblValueProDescription = ViewBindings.findChildViewById(rootView, id);
      if (lblValueProDescription == null) {
        break missingId;
      }

      id = R.id.spinStreetName;
      Spinner spinStreetName = ViewBindings.findChildViewById(rootView, id);
      if (spinStreetName == null) {
        break missingId;
      }

      id = R.id.txtMsg;
      TextView txtMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtMsg == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires the layout's root element to
      // be a ConstraintLayout.
      return new ActivityAddNewBoutiqueBinding((ConstraintLayout) rootView,
          binding_IncludeRateHeader, SpinBranch, SpinDivision, btnAddProp, lblAnuValue,
          lblBtnSubOffice, lblDivision, lblErrorRateNewPropList, lblOwnerName, lblPropDescription,
          lblStreetName, lblValueAnuValue, lblValueOwnerName, lblValueProDescription,
          spinStreetName, txtMsg);
    }
    // getResourceName turns the numeric ID into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
