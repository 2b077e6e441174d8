/*
 * Wraps the view tree inflated from activity_add_new_property and exposes its child views as
 * public final fields, plus a nested header binding, so callers reach them without their own
 * lookups. Callers either inflate the layout through one of the two inflate methods or hand an
 * existing tree to bind. Both routes end in bind, which finds every view by id, wraps the included
 * header in its own ActivityHeaderBinding, and only then calls the private constructor. A single
 * missing view aborts the whole binding with an exception naming its id, so no instance ever holds
 * a partial set of views.
 */
package com.ralnolia.negombo.municipal1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnolia.negombo.municipal1.R;

/**
 * Every field is final and assigned once in the private constructor, which only bind calls, so an
 * instance always refers to the views of one tree.
 */
public final class ActivityAddNewPropertyBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot; bind casts the view it is given to
   * ConstraintLayout, so the layout's top element has to be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView CusNo;

  @NonNull
  public final EditText EditTxtCustomNo;

  /**
   * Not a plain view: bind wraps the included header's root in ActivityHeaderBinding, and the
   * header's own children are reached through that object's fields.
   */
  @NonNull
  public final ActivityHeaderBinding IncludeRateHeader;

  @NonNull
  public final LinearLayout LinearCustomNo;

  @NonNull
  public final Spinner SpinBranch;

  @NonNull
  public final Spinner SpinDivision;

  @NonNull
  public final Button btnAddProp;

  @NonNull
  public final Button btnByCNo;

  @NonNull
  public final Button btnConfirmAndAdd;

  @NonNull
  public final Button btnStreet;

  @NonNull
  public final TextView lblAValue;

  @NonNull
  public final TextView lblAnuValue;

  @NonNull
  public final TextView lblBtnSubOffice;

  @NonNull
  public final TextView lblDivision;

  @NonNull
  public final TextView lblError;

  @NonNull
  public final TextView lblErrorRateNewPropList;

  @NonNull
  public final TextView lblOwner;

  @NonNull
  public final TextView lblOwnerName;

  @NonNull
  public final TextView lblProDes;

  @NonNull
  public final TextView lblProNo;

  @NonNull
  public final TextView lblPropDescription;

  @NonNull
  public final TextView lblStreetName;

  @NonNull
  public final TextView lblTopAnnualValue;

  @NonNull
  public final TextView lblTopOwnerName;

  @NonNull
  public final TextView lblTopProDescription;

  @NonNull
  public final TextView lblValueAnuValue;

  @NonNull
  public final TextView lblValueOwnerName;

  @NonNull
  public final TextView lblValueProDescription;

  @NonNull
  public final Button search;

  @NonNull
  public final Spinner spinByCustomNoBranch;

  @NonNull
  public final Spinner spinPropNo;

  @NonNull
  public final Spinner spinStreetName;

  @NonNull
  public final TextView txtMsg;

  /**
   * Only stores references; all lookup and checking happen in bind before this runs, which is why
   * every argument can be marked non-null.
   */
  private ActivityAddNewPropertyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView CusNo, @NonNull EditText EditTxtCustomNo,
      @NonNull ActivityHeaderBinding IncludeRateHeader, @NonNull LinearLayout LinearCustomNo,
      @NonNull Spinner SpinBranch, @NonNull Spinner SpinDivision, @NonNull Button btnAddProp,
      @NonNull Button btnByCNo, @NonNull Button btnConfirmAndAdd, @NonNull Button btnStreet,
      @NonNull TextView lblAValue, @NonNull TextView lblAnuValue,
      @NonNull TextView lblBtnSubOffice, @NonNull TextView lblDivision,
      @NonNull TextView lblError, @NonNull TextView lblErrorRateNewPropList,
      @NonNull TextView lblOwner, @NonNull TextView lblOwnerName, @NonNull TextView lblProDes,
      @NonNull TextView lblProNo, @NonNull TextView lblPropDescription,
      @NonNull TextView lblStreetName, @NonNull TextView lblTopAnnualValue,
      @NonNull TextView lblTopOwnerName, @NonNull TextView lblTopProDescription,
      @NonNull TextView lblValueAnuValue, @NonNull TextView lblValueOwnerName,
      @NonNull TextView lblValueProDescription, @NonNull Button search,
      @NonNull Spinner spinByCustomNoBranch, @NonNull Spinner spinPropNo,
      @NonNull Spinner spinStreetName, @NonNull TextView txtMsg) {
    this.rootView = rootView;
    this.CusNo = CusNo;
    this.EditTxtCustomNo = EditTxtCustomNo;
    this.IncludeRateHeader = IncludeRateHeader;
    this.LinearCustomNo = LinearCustomNo;
    this.SpinBranch = SpinBranch;
    this.SpinDivision = SpinDivision;
    this.btnAddProp = btnAddProp;
    this.btnByCNo = btnByCNo;
    this.btnConfirmAndAdd = btnConfirmAndAdd;
    this.btnStreet = btnStreet;
    this.lblAValue = lblAValue;
    this.lblAnuValue = lblAnuValue;
    this.lblBtnSubOffice = lblBtnSubOffice;
    this.lblDivision = lblDivision;
    this.lblError = lblError;
    this.lblErrorRateNewPropList = lblErrorRateNewPropList;
    this.lblOwner = lblOwner;
    this.lblOwnerName = lblOwnerName;
    this.lblProDes = lblProDes;
    this.lblProNo = lblProNo;
    this.lblPropDescription = lblPropDescription;
    this.lblStreetName = lblStreetName;
    this.lblTopAnnualValue = lblTopAnnualValue;
    this.lblTopOwnerName = lblTopOwnerName;
    this.lblTopProDescription = lblTopProDescription;
    this.lblValueAnuValue = lblValueAnuValue;
    this.lblValueOwnerName = lblValueOwnerName;
    this.lblValueProDescription = lblValueProDescription;
    this.search = search;
    this.spinByCustomNoBranch = spinByCustomNoBranch;
    this.spinPropNo = spinPropNo;
    this.spinStreetName = spinStreetName;
    this.txtMsg = txtMsg;
  }

  /**
   * Returns the same view that bind received, already cast to ConstraintLayout; this is the top of
   * the tree whose children the fields point into.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching, so the returned root is not yet in
   * any view hierarchy and the caller must place it somewhere.
   */
  @NonNull
  public static ActivityAddNewPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Three-argument form; parent may be null only when attachToParent is false.
   */
  @NonNull
  public static ActivityAddNewPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater use the parent when building the
    // root without adding it, so bind receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_add_new_property, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Also usable on a tree that is already inflated; it checks every required id and builds the
   * binding only if all are present.
   */
  @NonNull
  public static ActivityAddNewPropertyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The labeled block serves as a jump target: each failed lookup breaks out to the error path
    // below, while success returns from inside, so the code after the block runs only when a
    // lookup failed.
    missingId: {
      // id is set before each lookup rather than after, so at a break it still holds the id that
      // failed; because lookups follow field order, the first missing view in that order is the
      // one reported.
      id = R.id.CusNo;
      TextView CusNo = ViewBindings.findChildViewById(rootView, id);
      if (CusNo == null) {
        break missingId;
      }

      id = R.id.EditTxtCustomNo;
      EditText EditTxtCustomNo = ViewBindings.findChildViewById(rootView, id);
      if (EditTxtCustomNo == null) {
        break missingId;
      }

      id = R.id.IncludeRateHeader;
      View IncludeRateHeader = ViewBindings.findChildViewById(rootView, id);
      if (IncludeRateHeader == null) {
        break missingId;
      }
      // The include is found as a plain View first and then handed to ActivityHeaderBinding.bind,
      // whose result is what the field stores; this call runs before any of the later lookups
      // below.
      ActivityHeaderBinding binding_IncludeRateHeader = ActivityHeaderBinding.bind(IncludeRateHeader);

      id = R.id.LinearCustomNo;
      LinearLayout LinearCustomNo = ViewBindings.findChildViewById(rootView, id);
      if (LinearCustomNo == null) {
        break missingId;
      }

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

      id = R.id.btnByCNo;
      Button btnByCNo = ViewBindings.findChildViewById(rootView, id);
      if (btnByCNo == null) {
        break missingId;
      }

      id = R.id.btnConfirmAndAdd;
      Button btnConfirmAndAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmAndAdd == null) {
        break missingId;
      }

      id = R.id.btnStreet;
      Button btnStreet = ViewBindings.findChildViewById(rootView, id);
      if (btnStreet == null) {
        break missingId;
      }

      id = R.id.lblAValue;
      TextView lblAValue = ViewBindings.findChildViewById(rootView, id);
      if (lblAValue == null) {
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

      id = R.id.lblError;
      TextView lblError = ViewBindings.findChildViewById(rootView, id);
      if (lblError == null) {
        break missingId;
      }

      id = R.id.lblErrorRateNewPropList;
      TextView lblErrorRateNewPropList = ViewBindings.findChildViewById(rootView, id);
      if (lblErrorRateNewPropList == null) {
        break missingId;
      }

      id = R.id.lblOwner;
      TextView lblOwner = ViewBindings.findChildViewById(rootView, id);
      if (lblOwner == null) {
        break missingId;
      }

      id = R.id.lblOwnerName;
      TextView lblOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (lblOwnerName == null) {
        break missingId;
      }

      id = R.id.lblProDes;
      TextView lblProDes = ViewBindings.findChildViewById(rootView, id);
      if (lblProDes == null) {
        break missingId;
      }

      id = R.id.lblProNo;
      TextView lblProNo = ViewBindings.findChildViewById(rootView, id);
      if (lblProNo == null) {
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

      id = R.id.lblTopAnnualValue;
      TextView lblTopAnnualValue = ViewBindings.findChildViewById(rootView, id);
      if (lblTopAnnualValue == null) {
        break missingId;
      }

      id = R.id.lblTopOwnerName;
      TextView lblTopOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (lblTopOwnerName == null) {
        break missingId;
      }

      id = R.id.lblTopProDescription;
      TextView lblTopProDescription = ViewBindings.findChildViewById(rootView, id);
      if (lblTopProDescription == null) {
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

      id = R.id.search;
      Button search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.spinByCustomNoBranch;
      Spinner spinByCustomNoBranch = ViewBindings.findChildViewById(rootView, id);
      if (spinByCustomNoBranch == null) {
        break missingId;
      }

      id = R.id.spinPropNo;
      Spinner spinPropNo = ViewBindings.findChildViewById(rootView, id);
      if (spinPropNo == null) {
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

      // Reached only when every lookup found a view; if rootView is not a ConstraintLayout, the
      // cast throws a ClassCastException here instead of the missing-view error.
      return new ActivityAddNewPropertyBinding((ConstraintLayout) rootView, CusNo,
          EditTxtCustomNo, binding_IncludeRateHeader, LinearCustomNo, SpinBranch, SpinDivision,
          btnAddProp, btnByCNo, btnConfirmAndAdd, btnStreet, lblAValue, lblAnuValue,
          lblBtnSubOffice, lblDivision, lblError, lblErrorRateNewPropList, lblOwner, lblOwnerName,
          lblProDes, lblProNo, lblPropDescription, lblStreetName, lblTopAnnualValue,
          lblTopOwnerName, lblTopProDescription, lblValueAnuValue, lblValueOwnerName,
          lblValueProDescription, search, spinByCustomNoBranch, spinPropNo, spinStreetName, txtMsg);
    }
    // Turns the numeric id into its resource name, which has the form package:id/entry; a missing
    // lblError, for example, yields a name ending in id/lblError, so the message names the view
    // rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported as a NullPointerException carrying that name; callers of either inflate
    // method get the same exception, since both delegate here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
