/*
 * Looks up four child views of an FSCircularView by id and stores them in its package-visible
 * fields, then clears them on unbind. A second unbind throws IllegalStateException because the
 * first one nulls the target.
 */
package com.ixtalix.findnsave.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.findnsave.R;

public class FSCircularView_ViewBinding implements Unbinder {
    private FSCircularView target;

    @UiThread
    public FSCircularView_ViewBinding(FSCircularView target) {
        // The view itself serves as the root searched for the ids.
        this(target, target);
    }

    @UiThread
    public FSCircularView_ViewBinding(FSCircularView target, View source) {
        this.target = target;

        // Fails if no view has the id or it is of another type; the string names the field in that
        // error.
        target.circularImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'circularImageView'", FSImageView.class);
        target.retailerName = Utils.findRequiredViewAsType(source, R.id.retailer_name, "field 'retailerName'", TextView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.expireDate = Utils.findRequiredViewAsType(source, R.id.expire_date, "field 'expireDate'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FSCircularView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.circularImageView = null;
        target.retailerName = null;
        target.titleView = null;
        target.expireDate = null;
    }
}
