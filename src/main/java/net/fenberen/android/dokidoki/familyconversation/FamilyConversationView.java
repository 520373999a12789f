/*
 * View contract for the family conversation dialog; it declares no methods.
 */
package net.fenberen.android.dokidoki.familyconversation;

import net.fenberen.android.lib_core.base.BaseView;

public interface FamilyConversationView extends BaseView {

}
