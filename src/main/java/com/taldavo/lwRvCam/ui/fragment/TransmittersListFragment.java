/*
 * Shows a list of transmitter names under a themed header. onCreate creates the empty name list,
 * which onCreateView later hands to the list's adapter. harmonizeTheme uses headerImageView, which
 * only onCreateView assigns, so it runs at the end of that method.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;

import java.util.ArrayList;

public class TransmittersListFragment extends LookitFragment {

	/**
	 * Created empty in onCreate and passed to the ArrayAdapter as its backing list, so it must
	 * exist before onCreateView runs.
	 */
	public ArrayList<String> transmitterNames;

	public LinearLayout emptyListLayout;

	public ListView transmittersList;

	public ImageView headerImageView;

	public ImageView addIcon;

	public ImageView arrowImageView;

	@Override public void harmonizeTheme() {
		// Reads the header drawable from whichever theme is current at call time.
		headerImageView.setImageDrawable(
				ThemeManager.getInstance().getAppCurrentTheme().getAuthorizedUserHeader());
	}

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		transmitterNames = new ArrayList<>();
	}

	@Nullable @Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_transmitters_list, container, false);

		headerImageView = (ImageView) view.findViewById(R.id.frame_header_image_view);
		addIcon = (ImageView) view.findViewById(R.id.add_icon);
		arrowImageView = (ImageView) view.findViewById(R.id.arrow_image);
		emptyListLayout = (LinearLayout) view.findViewById(R.id.empty_list_layout);
		transmittersList = (ListView) view.findViewById(R.id.transmitters_list);

		// Each row inflates transmitter_item and puts the string at that position of
		// transmitterNames into its transmitter_name TextView.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getLookitActivity(),
				R.layout.transmitter_item, R.id.transmitter_name, transmitterNames);

		transmittersList.setAdapter(adapter);

		((TextView) view.findViewById(R.id.empty_list_hint)).setText(
				getString(R.string.screen_transmitters_list_hint_no_transmitter));

		// Make sure the theme colors are applied on this fragment's UI elements
		harmonizeTheme();

		return view;
	}

	@Override public void onResume() {
		super.onResume();
	}
}
