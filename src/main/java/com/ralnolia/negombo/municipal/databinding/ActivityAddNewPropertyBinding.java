/*
 * Wraps the activity_add_new_property layout so callers get typed references to its views instead
 * of looking each one up. Both inflate overloads build the view tree and hand its root to bind.
 * bind checks the required IDs in a fixed order and stops at the first one with no matching child,
 * reporting it. Otherwise it passes every view, plus a nested binding for the included header, to
 * the private constructor. The result holds only final references, so each instance stays tied to
 * the one view tree it was bound to.
 */
package com.ralnolia.negombo.municipal.databinding;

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
import com.ralnolia.negombo.municipal1.databinding.ActivityHeaderBinding;

/**
 * Instances come only from inflate or bind, since the constructor is private. Implementing
 * ViewBinding lets other code treat it generically through getRoot.
 */
public final class ActivityAddNewPropertyBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts the view it receives to ConstraintLayout, so a layout whose
   * top element is another type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field below is assigned once by the constructor from the child that bind
   * found under the R.id of the same name, and it cannot change afterwards.
   */
  @NonNull
  public final TextView CusNo;

  @NonNull
  public final EditText EditTxtCustomNo;

  /**
   * Not a view but a nested binding built from the included header view, so that header's own
   * children are reached through this object's fields.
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
   * Receives only views that bind has already checked for null; keeping it private means no
   * instance can hold a null or unchecked view.
   */
  private ActivityAddNewPropertyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView CusNo, @NonNull EditText EditTxtCustomNo,
      @NonNull ActivityHeaderBinding IncludeRateHeader, @NonNull LinearLayout LinearCustomNo,
      @NonNull Spinner SpinBranch, @NonNull Spinner SpinDivision, @NonNull Button btnAddProp,
      @NonNull Button btnByCNo, @NonNull Button btnConfirmAndAdd, @NonNull Button btnStreet,
      @NonNull TextView lblAValue, @NonNull TextView lblAnuValue, @NonNull TextView lblBtnSubOffice,
      @NonNull TextView lblDivision, @NonNull TextView lblError,
      @NonNull TextView lblErrorRateNewPropList, @NonNull TextView lblOwner,
      @NonNull TextView lblOwnerName, @NonNull TextView lblProDes, @NonNull TextView lblProNo,
      @NonNull TextView lblPropDescription, @NonNull TextView lblStreetName,
      @NonNull TextView lblTopAnnualValue, @NonNull TextView lblTopOwnerName,
      @NonNull TextView lblTopProDescription, @NonNull TextView lblValueAnuValue,
      @NonNull TextView lblValueOwnerName, @NonNull TextView lblValueProDescription,
      @NonNull Button search, @NonNull Spinner spinByCustomNoBranch, @NonNull Spinner spinPropNo,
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
   * Returns the same ConstraintLayout on every call; this is the view to show, for example by
   * passing it to setContentView or adding it to a container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a standalone tree: with no parent and attachToParent false, the root gets no
   * layout params from a container and is not added anywhere.
   */
  @NonNull
  public static ActivityAddNewPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it directly and a null parent throws NullPointerException.
   */
  @NonNull
  public static ActivityAddNewPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, even when attaching. The inflater still uses parent to build the
    // root's layout params, but it returns the root itself rather than the parent, which is what
    // bind needs.
    View root = inflater.inflate(R.layout.activity_add_new_property, parent, false);
    // The root is attached before bind runs, so if bind then throws for a missing view, the root
    // has already been added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a tree inflated elsewhere too, as long as every required ID sits below rootView.
   * findChildViewById searches rootView's children and their descendants, not rootView itself, and
   * yields null when nothing matches.
   */
  @NonNull
  public static ActivityAddNewPropertyBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID of the
    // lookup that failed, which the error message then names.
    int id;
    // Each lookup breaks out of this block on null, skipping the constructor call. The checks run
    // in the order shown, so when several views are missing only the first one, counting from
    // CusNo, is reported.
    missingId: {
      // Setting id before each lookup keeps it pointing at the view being checked; if it were
      // assigned after the null check, a failure would report the previous ID instead.
      id = R.id.CusNo;
      // findChildViewById is generic, so the found view is cast to the declared type on
      // assignment. An ID that matches a view of another class throws ClassCastException instead
      // of breaking out.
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
      // Fetched as a plain View because only its presence is checked here; typed access comes from
      // wrapping it in the header binding on the next step.
      View IncludeRateHeader = ViewBindings.findChildViewById(rootView, id);
      if (IncludeRateHeader == null) {
        break missingId;
      }
      // Built as soon as the include is found, before the remaining lookups, so if a later view is
      // missing this nested binding is dropped along with the exception.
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

      // Reached only when all thirty-three lookups succeeded, so every argument is non-null.
      // Argument order must match the constructor's parameters, because many share the type
      // TextView or Spinner and a swap would still compile.
      return new ActivityAddNewPropertyBinding((ConstraintLayout) rootView, CusNo,
          EditTxtCustomNo, binding_IncludeRateHeader, LinearCustomNo, SpinBranch, SpinDivision,
          btnAddProp, btnByCNo, btnConfirmAndAdd, btnStreet, lblAValue, lblAnuValue,
          lblBtnSubOffice, lblDivision, lblError, lblErrorRateNewPropList, lblOwner, lblOwnerName,
          lblProDes, lblProNo, lblPropDescription, lblStreetName, lblTopAnnualValue,
          lblTopOwnerName, lblTopProDescription, lblValueAnuValue, lblValueOwnerName,
          lblValueProDescription, search, spinByCustomNoBranch, spinPropNo, spinStreetName, txtMsg);
    }
    // getResourceName turns the numeric id into its full package:type/entry name. For example, a
    // layout lacking lblError yields a message ending in id/lblError rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers of bind and of both inflate overloads
    // get either a complete binding or none at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
