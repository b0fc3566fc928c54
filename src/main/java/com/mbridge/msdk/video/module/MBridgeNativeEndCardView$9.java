/*
 * Receives the outcome of building a dynamic view for a native end card. On success it adds the
 * view to the card, applies the result's options, stores the located dynamic view and binds it. On
 * failure it only logs the error message.
 */
package com.mbridge.msdk.video.module;

import com.mbridge.msdk.foundation.tools.Logger;
import com.mbridge.msdk.video.dynview.DynamicViewResult;
import com.mbridge.msdk.video.dynview.error.DynamicViewError;
import com.mbridge.msdk.video.dynview.listener.DynamicViewListener;

final class MBridgeNativeEndCardView$9 implements DynamicViewListener {
    final MBridgeNativeEndCardView endCardView;

    @Override
    public final void onViewCreated(DynamicViewResult result) {
        // A null result is ignored, so nothing is added or bound.
        if (result != null) {
            this.endCardView.addView(result.getView());
            MBridgeNativeEndCardView.applyDynamicViewOption(this.endCardView, result.getViewOption());
            MBridgeNativeEndCardView view = this.endCardView;
            view.dynamicView = MBridgeNativeEndCardView.findDynamicView(view, result.getView());
            // Runs after the dynamicView field is assigned on the line above.
            MBridgeNativeEndCardView.bindDynamicView(this.endCardView);
        }
    }

    @Override
    public final void onViewCreateFailed(DynamicViewError error) {
        // Failure adds nothing to the end card.
        Logger.d("MBridgeBaseView", "errorMsg:" + error.getMessage());
    }

    /**
     * Keeps the owning end card, which both callbacks act on.
     */
    public MBridgeNativeEndCardView$9(MBridgeNativeEndCardView mBridgeNativeEndCardView) {
        this.endCardView = mBridgeNativeEndCardView;
    }
}
