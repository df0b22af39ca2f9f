/*
 * Confirm callback: CommonDialog passes result(), which is null unless a subclass overrides it.
 */
package com.yc.basis.dialog;

public interface BaseDialogListener {
    void ok(Object o);
}
