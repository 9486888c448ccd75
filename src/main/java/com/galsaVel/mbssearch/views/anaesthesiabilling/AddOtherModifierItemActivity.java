/*
 * Reuses AddAdditionalItemsActivity unchanged as its own screen for adding other modifiers.
 */
package com.galsaVel.mbssearch.views.anaesthesiabilling;

import com.galsaVel.mbssearch.views.index.AddAdditionalItemsActivity;

public class AddOtherModifierItemActivity extends AddAdditionalItemsActivity {
}
