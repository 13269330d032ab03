/*
 * Shows one circular page as a zoomable PhotoView and, when a tap lands inside a hotspot polygon,
 * starts FSPDPActivity with that hotspot's offer id. newInstance packs the position and page into
 * arguments. onCreateView unpacks them, falls back to the host activity's PageSource when no page
 * was passed, loads the image resized to the container's width (waiting for layout if the width is
 * still zero), and requests page details. Those details replace the current page and its hotspots.
 * Scale changes are broadcast on the default EventBus.
 */
package com.ixtalix.findnsave.fragments;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.OnScaleChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSCircularActivity;
import com.ixtalix.findnsave.activities.FSPDPActivity;
import com.ixtalix.findnsave.api.FSRetrofitCallback;
import com.ixtalix.findnsave.eventbus.FSCircularPageScaleEvent;
import com.ixtalix.findnsave.models.FSCircular;
import com.ixtalix.findnsave.models.FSCircularPage;
import com.ixtalix.findnsave.models.FSHotSpot;
import com.ixtalix.findnsave.models.FSImage;
import com.ixtalix.findnsave.models.FSRetailer;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

import retrofit2.Response;

public class FSCircularPageFragment extends FSBaseFragment {

  private static final String TAG = FSCircularPageFragment.class.getSimpleName();
  private static final String KEY_POSITION = TAG + "_POSITION";
  private static final String KEY_PAGE = TAG + "_PAGE";

  @BindView(R.id.circular_page) PhotoView mCircularPageImageView;

  private Unbinder unbinder;
  /**
   * Starts as the page from the arguments or from PageSource, and setupPage replaces it with the
   * fetched details; taps read whichever page is current.
   */
  private FSCircularPage mCircularPage;
  /**
   * Index of this page; it is also added to the host's intent under CURRENT_PAGE when a hotspot is
   * opened.
   */
  private int position;

  /**
   * The page is wrapped with Parcels so it can travel in the argument Bundle, and onCreateView
   * unwraps it.
   */
  public static FSCircularPageFragment newInstance(int position, FSCircularPage page) {
    FSCircularPageFragment newFrag = new FSCircularPageFragment();
    Bundle args = new Bundle();
    args.putInt(KEY_POSITION, position);
    args.putParcelable(KEY_PAGE, Parcels.wrap(page));
    newFrag.setArguments(args);
    return newFrag;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    View result = inflater.inflate(R.layout.circular_page, container, false);
    unbinder = ButterKnife.bind(this, result);
    position = getArguments().getInt(KEY_POSITION);
    mCircularPage = Parcels.unwrap(getArguments().getParcelable(KEY_PAGE));
    // The cast below requires the host activity to implement PageSource; any other host throws
    // ClassCastException.
    if (mCircularPage == null) {
      // Fall back to the page the parent activity holds at the same position.
      PageSource pageSource = (PageSource) getActivity();
      mCircularPage = pageSource.getPage(position);
    }
    // With no page there is nothing to show, so the view is returned without tap listeners, an
    // image or a detail request.
    if (mCircularPage == null) {
      FSLog.e(TAG, "Circular page is null at position %d.", position);
      return result;
    }

    mCircularPageImageView.setScaleType(ImageView.ScaleType.CENTER);
    mCircularPageImageView.setOnPhotoTapListener(new OnPhotoTapListener() {
      @Override
      public void onPhotoTap(ImageView view, float x, float y) {
        // PhotoView reports the tap as fractions of the image's width and height, so multiplying
        // by the stored size gives image pixels: x 0.25 on an 800-wide image gives 200.
        FSImage image = mCircularPage.getImage();
        float imageX = x * image.getWidth();
        float imageY = y * image.getHeight();
        clickHotspot(imageX, imageY);
      }
    });
    mCircularPageImageView.setOnScaleChangeListener(new OnScaleChangedListener() {
      @Override
      public void onScaleChange(float scaleFactor, float focusX, float focusY) {
        // Let subscribers know the page scale changed.
        EventBus.getDefault().post(new FSCircularPageScaleEvent(scaleFactor));
      }
    });

    // A zero width means the container has not been measured yet, so loading waits for the first
    // global layout pass.
    int width = container.getWidth();
    if (container.getWidth() > 0) {
      loadImageAtWidth(width);
    } else {
      final View listenedView = container;
      listenedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // The listener removes itself first so the image loads on the first layout only, not on
          // every later one.
          listenedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          int width = listenedView.getWidth();
          loadImageAtWidth(width);
        }
      });
    }
    // Details are requested without waiting for the image; until they arrive, taps use the
    // hotspots of the initial page.
    loadPageDetails(mCircularPage.getPageid());
    return result;
  }

  /**
   * Scales the image to the view width and keeps its aspect ratio: a 720x1280 image at width 1080
   * gives a scale of 1.5 and a height of 1920. Any zero dimension skips loading, which also avoids
   * dividing by zero.
   */
  private void loadImageAtWidth(int width) {
    FSImage image = mCircularPage.getImage();
    if (width > 0 && image.getWidth() > 0 && image.getHeight() > 0) {
      float scale = (float) width / (float) image.getWidth();
      int height = (int) (scale * image.getHeight());
      Picasso.with(getContext())
          .load(image.getUrl())
          .resize(width, height)
          .into(mCircularPageImageView, new ImageLoadCallback());
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinding nulls mCircularPageImageView once the view is gone, and ImageLoadCallback checks
    // for that.
    unbinder.unbind();
  }

  /**
   * The request is asynchronous; success checks isAdded so that a response arriving after the
   * fragment has been detached is ignored. Only the first page of the first circular in the
   * results is used.
   */
  private void loadPageDetails(Long pageId) {
    FSRetailer.getService(getActivity()).circularPage(pageId).enqueue(new FSRetrofitCallback<FSRetailer.CircularPageResults>(getActivity()) {
      @Override
      public void success(FSRetailer.CircularPageResults circularResults, Response response) {
        if (isAdded()) {
          FSCircular circular = circularResults.getPageResults().get(0);
          FSCircularPage details = circular.getPages().get(0);
          setupPage(details);
        }
      }
    });
  }

  /**
   * Swaps in the fetched page and builds its hotspots; taps after this point test against the new
   * page's hotspots.
   */
  private void setupPage(FSCircularPage page) {
    mCircularPage = page;
    mCircularPage.setupHotspots();
  }

  /**
   * Each hotspot whose polygon contains the point starts the detail activity with that hotspot's
   * offer id and the host's intent.
   */
  private void clickHotspot(float clickedX, float clickedY) {
    ArrayList<FSHotSpot> hotSpots = mCircularPage.getHotspots();
    if (hotSpots == null || hotSpots.isEmpty()) {
      return;
    }
    for (FSHotSpot hotSpot : hotSpots) {
      if (pnPoly(hotSpot.getPointCount(), hotSpot.getxPoints(), hotSpot.getyPoints(), clickedX, clickedY)) {
        Intent intent = new Intent(getActivity(), FSPDPActivity.class);
        intent.putExtra(FSPDPActivity.OFFER_ID_EXTRA, hotSpot.getOfferid());
        // putExtra changes the host activity's own intent and returns it, so CURRENT_PAGE is set
        // on that intent as well as being passed along.
        Intent parentIntent = getActivity().getIntent().putExtra(FSCircularActivity.CURRENT_PAGE, position);
        intent.putExtra(FSConstants.EXTRA_PARENT_ACTIVITY_INTENT, parentIntent);
        startActivity(intent);
      }
    }
  }

  // Point-in-polygon test: counts edge crossings of a ray cast from the test point.
  private boolean pnPoly(int pointCount, ArrayList<Integer> xPoints, ArrayList<Integer> yPoints, float testX, float testY) {
    // Coordinates are in image pixels, which matches the scaled values from the tap listener.
    boolean result = false;
    // j trails index by one and starts at the last vertex, so the loop visits every edge,
    // including the one that closes the polygon. An edge counts if it straddles testY and its
    // crossing x lies right of testX, and an odd count means inside. The straddle check
    // short-circuits, so the division never sees equal y values. For the square
    // (0,0),(10,0),(10,10),(0,10) and the point (5,5), only edge (10,0)-(10,10) counts, so the
    // result is true.
    for (int index = 0, j = pointCount - 1; index < pointCount; j = index++) {
      float xPointsI = (float) xPoints.get(index);
      float yPointsI = (float) yPoints.get(index);
      float xPointsJ = (float) xPoints.get(j);
      float yPointsJ = (float) yPoints.get(j);
      if (((yPointsI > testY) != (yPointsJ > testY)) && (testX < ((xPointsJ - xPointsI) * (testY - yPointsI) / (yPointsJ - yPointsI) + xPointsI))) {
        if (!result) {
          result = true;
        } else {
          result = false;
        }
      }
    }
    return result;
  }

  /**
   * The adjustment is posted to run on a later pass of the view's message queue, and the null
   * check is repeated there because the view may have been unbound in the meantime.
   */
  private class ImageLoadCallback implements Callback {
    @Override
    public void onSuccess() {
      if (isAdded() && mCircularPageImageView != null) {
        mCircularPageImageView.post(new Runnable() {
          @Override
          public void run() {
            if (mCircularPageImageView != null) {
              RectF rectF = mCircularPageImageView.getDisplayRect();
              // For example, a display rect top of 120 leads to a drag of -120, which moves the
              // image's top edge to the top of the view.
              if (rectF != null && rectF.top != 0.0f) {
                // The image does not match the height of the image view.
                // We want the top to show at the top of the image view.
                float offsetY = rectF.top;
                mCircularPageImageView.getAttacher().onDrag(0, -offsetY);
              }
            }
          }
        });
      }
    }

    @Override
    public void onError() {

    }
  }

  /**
   * Implemented by the host activity to supply a page when the arguments contain none.
   */
  public interface PageSource {
    FSCircularPage getPage(int position);
  }
}
