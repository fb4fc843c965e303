/*
 * Marker type with no members, used as the element type of BaseFragment.getPresenters.
 */
package com.rallerex.witkeyhelp.presenter;

public interface IPresenter {
}
