/*
 * Click handler for a custom face grid cell. It reports the click to the VdsAgent hook, then hands
 * the cell's face model and view to the owning adapter's sendFace.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.view.View;

import com.sysadex.sevennujoom.android.models.FaceModel;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class CustomFaceClickListener implements View.OnClickListener {
	private final CustomFaceGridAdapter adapter;
	private final FaceModel model;

	CustomFaceClickListener(CustomFaceGridAdapter adapter, FaceModel model) {
		this.adapter = adapter;
		this.model = model;
	}

	@Override
	@Instrumented
	public void onClick(View parent) {
		VdsAgent.onClick(this, parent);
		adapter.sendFace(model, parent);
	}
}
