/*
 * Reuses AddAdditionalItemsActivity unchanged as its own screen for adding other procedures.
 */
package com.galsaVel.mbssearch.views.anaesthesiabilling;

import com.galsaVel.mbssearch.views.index.AddAdditionalItemsActivity;

public class AddOtherProcedureItemActivity extends AddAdditionalItemsActivity {
}
