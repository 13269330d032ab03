/*
 * Shows a retailer's first circular as a tile: its first page image, the retailer name, the
 * circular title and an end date. ButterKnife binds the child views once inflation finishes, so
 * bindTo works only on an inflated layout.
 */
package com.ixtalix.findnsave.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.models.FSCircular;
import com.ixtalix.findnsave.models.FSImage;
import com.ixtalix.findnsave.models.FSRetailer;
import com.ixtalix.findnsave.utils.FSDateUtils;

public class FSCircularView extends FSBaseLeafView<FSRetailer> {

    @BindView(R.id.image_view)
    FSImageView circularImageView;

    @BindView(R.id.retailer_name)
    TextView retailerName;

    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.expire_date)
    TextView expireDate;

    FSCircular mCircular;

    public FSCircularView(Context context) {
        super(context);
    }

    public FSCircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FSCircularView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Bound after super's onFinishInflate, when the children exist; until then the fields are
        // null.
        ButterKnife.bind(this);
    }

    @Override
    public void bindTo(FSRetailer retailer, Picasso picasso) {
        mItem = retailer;
        mCircular = retailer.getCircularTiles().get(0);
        FSImage image = mCircular.getPages().get(0).getImage();

        if (image != null) {
            circularImageView.bindTo(image, picasso);
            circularImageView.setVisibility(View.VISIBLE);
        } else {
            circularImageView.setVisibility(View.GONE);
        }

        retailerName.setText(retailer.getName());
        titleView.setText(mCircular.getTitle());
        // Passes the MM/dd/yyyy pattern and the circular's label end value to FSDateUtils.
        expireDate.setText(FSDateUtils.getDateFromString("MM/dd/yyyy", mCircular.getLabelendat()));
    }
}
