package com.taldavo.lwRvCam.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldavo.lwRvCam.listener.ImageDownloadListener;
import com.taldavo.lwRvCam.services.DownloadVehicleIcon;

import unnamed.VehicleColorDownloadCallback;

/**
 * A page that fills its whole parent with one ImageView. The image is downloaded from the URL held
 * in imageUrl.
 */
public class VehicleColorFragment extends Fragment {

	public String imageUrl;

	// Notified once the icon download completes
	public ImageDownloadListener listener;

	/**
	 * Static accessor, so code holding only the fragment can read its listener.
	 */
	public static ImageDownloadListener getListener(VehicleColorFragment fragment) {
		return fragment.listener;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	static public VehicleColorFragment newInstance(String imageUrl, ImageDownloadListener listener) {

		VehicleColorFragment vehicleColorFragment = new VehicleColorFragment();
		vehicleColorFragment.imageUrl = imageUrl;
		vehicleColorFragment.listener = listener;
		// Kept in the arguments too, so a page the system recreates still has its URL.
		Bundle arguments = new Bundle();
		arguments.putString("vehicleColor", imageUrl);
		vehicleColorFragment.setArguments(arguments);

		return vehicleColorFragment;
	}

	/**
	 * Starts an asynchronous download. The callback gets this fragment and the target view, so the
	 * image lands in the view after onCreateView has already returned it.
	 */
	public final void loadIcon(String url, ImageView vehicleColorImageView) {

		DownloadVehicleIcon vehicleIconDownload = new DownloadVehicleIcon(
				new VehicleColorDownloadCallback(this, vehicleColorImageView));

		// One varargs parameter: a single String[] holding just the URL.
		vehicleIconDownload.execute(new String[][]{new String[]{url}});
	}

	@Nullable @Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		ImageView vehicleIconImageView = new ImageView(getActivity());

		// A page recreated by the system has only its arguments; its listener is the fragment
		// hosting the pager, as in the adapter that made it.
		if (imageUrl == null && getArguments() != null) {
			imageUrl = getArguments().getString("vehicleColor");
			listener = (ImageDownloadListener) getParentFragment();
		}

		loadIcon(imageUrl, vehicleIconImageView);

		// Specify the desired height and width in the layout params
		vehicleIconImageView.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

		vehicleIconImageView.requestLayout();

		return vehicleIconImageView;
	}
}
