/*
 * Defines the success and error callback pair used by the network layer. It also holds a shared
 * default that ignores success and toasts the error text through the application context.
 */
package com.rallerex.witkeyhelp.model;

import com.rallerex.witkeyhelp.MyAPP;
import com.rallerex.witkeyhelp.util.ToastUtils;

public interface IModel {

    /**
     * As an interface field this is implicitly static and final, one instance shared by every
     * caller. A null data would throw on toString.
     */
    AsyncCallback callback = new AsyncCallback() {
        @Override
        public void onSuccess(Object data) {
        }

        @Override
        public void onError(Object data) {
            ToastUtils.showTextShort(MyAPP.getInstance(), data.toString());
        }
    };

    interface AsyncCallback {
        void onSuccess(Object data);

        void onError(Object data);
    }
}
