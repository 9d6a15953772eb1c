/*
 * Lets the user pick a vehicle's year, make, model, trim and color for a camera's vehicle image,
 * with each choice feeding the request for the next. onCreate reads the camera argument and sets
 * up empty lists and once-only flags. onCreateView binds the pickers, fills the years and attaches
 * the listeners. onResume restores the saved year and starts fetchMakes. Each fetch hands its
 * response to a callback object built with this fragment, and the populate methods load names into
 * a picker, preselecting the saved value only the first time. getCamera reads the pickers back
 * into the vehicle image.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.ProgressBar;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.listener.ImageDownloadListener;
import com.taldavo.lwRvCam.services.LookitRequestProcessor;
import com.taldavo.lwRvCam.services.LookitWebProxy;
import com.taldavo.lwRvCam.services.callbacks.VehicleColorListResponse;
import com.taldavo.lwRvCam.services.callbacks.VehicleMakeListResponse;
import com.taldavo.lwRvCam.services.callbacks.VehicleModelListResponse;
import com.taldavo.lwRvCam.services.callbacks.VehicleTrimListResponse;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.services.models.VehicleColor;
import com.taldavo.lwRvCam.services.models.VehicleImage;
import com.taldavo.lwRvCam.services.models.VehicleMake;
import com.taldavo.lwRvCam.services.models.VehicleModel;
import com.taldavo.lwRvCam.services.models.VehicleTrim;
import com.taldavo.lwRvCam.services.queries.VehicleColorQuery;
import com.taldavo.lwRvCam.services.queries.VehicleModelQuery;
import com.taldavo.lwRvCam.services.queries.VehicleTrimQuery;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;
import com.taldavo.lwRvCam.utils.Constants;
import com.taldavo.lwRvCam.utils.VehicleColorAdapter;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import unnamed.ColorListCallback;
import unnamed.MakeListCallback;
import unnamed.MakePickerListener;
import unnamed.ModelListCallback;
import unnamed.ModelPickerListener;
import unnamed.TrimListCallback;
import unnamed.TrimPickerListener;
import unnamed.YearPickerListener;

public class VehicleIconFragment extends LookitFragment implements ImageDownloadListener {

	/**
	 * Taken from the camera in onCreate. The populate methods read its saved brand, model, trim
	 * and URL, and getCamera overwrites its fields, so all of them need a camera argument.
	 */
	public VehicleImage vehicleImage;

	public Camera camera;

	public List<VehicleMake> makes;

	public List<VehicleModel> models;

	public List<VehicleTrim> trims;

	public List<VehicleColor> colors;

	/**
	 * Index 0 is the "--" placeholder, then one entry per year from 1999 on, so the year picker's
	 * value indexes this list directly.
	 */
	public List<String> years;

	public NumberPicker yearPicker;

	public NumberPicker modelPicker;

	public NumberPicker makePicker;

	public NumberPicker trimPicker;

	public VerticalViewPager colorPager;

	public VehicleColorAdapter colorAdapter;

	/**
	 * True until populateMakes has once selected the saved brand. After that, reloaded make lists
	 * select lastBrand instead.
	 */
	public boolean makeNotSet;

	/**
	 * True until populateModels has once selected the saved model. Later loads select index 1.
	 */
	public boolean modelNotSet;

	/**
	 * True until populateTrims has once selected the saved trim. Later loads select index 1.
	 */
	public boolean trimNotSet;

	/**
	 * Lets populateColors move the pager to the saved image URL only once.
	 */
	public boolean colorNotSet;

	/**
	 * Brand to reselect when the make list reloads. It is seeded from the saved brand on the first
	 * populateMakes and can be replaced through setLastBrand.
	 */
	public String lastBrand;

	public ProgressBar vehicleColorProgressBar;

	/**
	 * These static getters hand the fields to code outside the class, with the lists returned as
	 * raw List.
	 */
	public static List getYears(VehicleIconFragment fragment) {
		return fragment.years;
	}

	public static NumberPicker getYearPicker(VehicleIconFragment fragment) {
		return fragment.yearPicker;
	}

	public static NumberPicker getMakePicker(VehicleIconFragment fragment) {
		return fragment.makePicker;
	}

	public static NumberPicker getModelPicker(VehicleIconFragment fragment) {
		return fragment.modelPicker;
	}

	public static NumberPicker getTrimPicker(VehicleIconFragment fragment) {
		return fragment.trimPicker;
	}

	public static List getColors(VehicleIconFragment fragment) {
		return fragment.colors;
	}

	public static VehicleColorAdapter getColorAdapter(VehicleIconFragment fragment) {
		return fragment.colorAdapter;
	}

	public static VerticalViewPager getColorPager(VehicleIconFragment fragment) {
		return fragment.colorPager;
	}

	public static List getMakes(VehicleIconFragment fragment) {
		return fragment.makes;
	}

	public static List getModels(VehicleIconFragment fragment) {
		return fragment.models;
	}

	public static List getTrims(VehicleIconFragment fragment) {
		return fragment.trims;
	}

	/**
	 * Fills the year picker from the current calendar year. The list length is the current year
	 * minus 1997: the placeholder plus every year from 1999 through now.
	 */
	public final void populateYears() {

		years = new ArrayList<>();

		Calendar calendar = Calendar.getInstance();

		// Placeholder entry for no selection
		years.add("--");

		for (int i = 1999; i <= calendar.get(Calendar.YEAR); i++) {
			years.add(Integer.toString(i));
		}

		// setDisplayedValues takes a String array, so the list is copied into one of the same
		// size.
		String[] array = new String[years.size()];

		for (int i = 0; i < years.size(); i++) {
			array[i] = years.get(i);
		}

		// Values go in before the max, so the picker's range never runs past the array. This is
		// the same order populateMakes uses when a list grows.
		yearPicker.setDisplayedValues(array);
		yearPicker.setMaxValue(array.length - 1);
	}

	@Override public void didCompleteImageDownload() {
		// INVISIBLE rather than GONE keeps the spinner's space in the layout.
		vehicleColorProgressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Copies the picker selection into vehicleImage and returns the camera. Both are required
	 * here, and onCreate sets them only when a "camera" argument is present. A list not loaded
	 * yet is empty, and its part stays null.
	 */
	public Camera getCamera() {

		String year = null, make = null, model = null, trim = null;

		// Each picker value is used as an index into its list, which assumes the picker's
		// displayed values were built from that same list.
		if (!years.isEmpty()) {
			year = years.get(yearPicker.getValue());
		}

		if (!makes.isEmpty()) {
			make = makes.get(makePicker.getValue()).getMake();
		}

		if (!models.isEmpty()) {
			model = models.get(modelPicker.getValue()).getModel();
		}

		if (!trims.isEmpty()) {
			trim = trims.get(trimPicker.getValue()).getTrim();
		}

		// All four parts must be real choices. Any missing or "--" part blanks all five fields
		// rather than saving a partial vehicle.
		if (year != null && !year.equals("--") && make != null && !make.equals("--") && model != null
				&& !model.equals("--") && trim != null && !trim.equals("--")) {

			vehicleImage.setVehicleYear(year);
			vehicleImage.setVehicleBrand(make);
			vehicleImage.setVehicleModel(model);
			vehicleImage.setVehicleTrim(trim);

			// Colors not loaded yet leave the image URL as it was.
			if (!colors.isEmpty()) {
				// The pager's current page picks the color whose image URL is saved.
				int position = colorPager.getCurrentItem();
				vehicleImage.setVehicleImageUrl(colors.get(position).getImageUrl());
			}
		} else {
			vehicleImage.setVehicleYear("");
			vehicleImage.setVehicleBrand("");
			vehicleImage.setVehicleModel("");
			vehicleImage.setVehicleTrim("");
			vehicleImage.setVehicleImageUrl("");
		}

		camera.setVehicleImage(vehicleImage);

		return camera;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load the camera passed in the arguments, if any
		if (getArguments() != null) {
			// getSerializable returns null when the key is absent, which leaves camera and
			// vehicleImage null.
			camera = (Camera) getArguments().getSerializable("camera");
		}

		if (camera != null) {
			vehicleImage = camera.getVehicleImage();
		}

		// The lists start empty rather than null, so getCamera's isEmpty checks work before any
		// response arrives.
		years = new ArrayList<>();
		makes = new ArrayList<>();
		models = new ArrayList<>();
		trims = new ArrayList<>();
		colors = new ArrayList<>();

		// All four flags start true, so the first list of each kind selects the saved value.
		makeNotSet = true;
		modelNotSet = true;
		trimNotSet = true;
		colorNotSet = true;
	}

	@Nullable @Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_vehicle_icon, container, false);

		List<Button> buttons = new ArrayList<>();

		Button saveButton = (Button) view.findViewById(R.id.save_image_button);
		Button previousButton = (Button) view.findViewById(R.id.previous_button);
		buttons.add(saveButton);
		buttons.add(previousButton);

		// Make sure the theme colors are applied on this fragment's UI elements
		harmonizeButtons(buttons.toArray(new Button[buttons.size()]),
				ThemeManager.getInstance().getAppCurrentTheme().getButtonBackgroundColor(),
				Color.WHITE);

		// Bind the pickers and the color pager
		yearPicker = (NumberPicker) view.findViewById(R.id.vehicle_year_number_picker);
		makePicker = (NumberPicker) view.findViewById(R.id.vehicle_make_number_picker);
		modelPicker = (NumberPicker) view.findViewById(R.id.vehicle_model_number_picker);
		trimPicker = (NumberPicker) view.findViewById(R.id.vehicle_trim_number_picker);
		colorPager = (VerticalViewPager) view.findViewById(R.id.vehicle_color_vertical_pager);

		// Needs yearPicker bound, so it runs after the findViewById calls.
		populateYears();

		attachPickerListeners();

		vehicleColorProgressBar = (ProgressBar) view.findViewById(R.id.vehicle_color_progress_bar);

		// SRC_IN paints the spinner black while keeping its drawn shape.
		vehicleColorProgressBar.getIndeterminateDrawable()
				.setColorFilter(ContextCompat.getColor(getLookitActivity(), R.color.black),
						android.graphics.PorterDuff.Mode.SRC_IN);

		// The pager stays hidden until populateColors shows it. The spinner stays up until
		// didCompleteImageDownload hides it.
		colorPager.setVisibility(View.INVISIBLE);
		vehicleColorProgressBar.setVisibility(View.VISIBLE);

		return view;
	}

	@Override public void onResume() {
		super.onResume();

		// Restore the saved vehicle selection
		if (!isConnectedToInternet()) {
			// With no connection only the message is shown, and the pickers keep whatever they
			// held.
			displayNoInternetConnection();
		} else if (vehicleImage != null) {
			String vehicleYear = vehicleImage.getVehicleYear();

			// A blank or "--" saved year resets every picker to a single "--" entry, and no
			// request is sent. A year the user has chosen since is kept. Each max value is
			// lowered before its one-entry array goes in.
			if (vehicleYear != null && (vehicleYear.equals("--") || vehicleYear.equals(""))) {
				if (yearPicker.getValue() == 0) {
					String[] emptyValues = {"--"};
					yearPicker.setValue(0);
					makePicker.setMaxValue(0);
					makePicker.setDisplayedValues(emptyValues);
					makePicker.setValue(0);
					modelPicker.setMaxValue(0);
					modelPicker.setDisplayedValues(emptyValues);
					modelPicker.setValue(0);
					trimPicker.setMaxValue(0);
					trimPicker.setDisplayedValues(emptyValues);
					trimPicker.setValue(0);
				}
			} else {
				// The saved year is looked up by its string in years. The entry then selected is
				// parsed back to an int for the make request, so this branch expects a saved year
				// that is present in years.
				yearPicker.setValue(years.indexOf(vehicleYear));
				fetchMakes(Integer.parseInt(years.get(yearPicker.getValue())));
			}
		}
	}

	@Override public void onStop() {
		super.onStop();
	}

	public final void attachPickerListeners() {
		// Each listener object serves as both the scroll listener and the value listener of its
		// picker, and receives this fragment.
		YearPickerListener yearPickerListener = new YearPickerListener(this);
		yearPicker.setOnScrollListener(yearPickerListener);
		yearPicker.setOnValueChangedListener(yearPickerListener);

		MakePickerListener makePickerListener = new MakePickerListener(this);
		makePicker.setOnScrollListener(makePickerListener);
		makePicker.setOnValueChangedListener(makePickerListener);

		ModelPickerListener modelPickerListener = new ModelPickerListener(this);
		modelPicker.setOnScrollListener(modelPickerListener);
		modelPicker.setOnValueChangedListener(modelPickerListener);

		TrimPickerListener trimPickerListener = new TrimPickerListener(this);
		trimPicker.setOnScrollListener(trimPickerListener);
		trimPicker.setOnValueChangedListener(trimPickerListener);
	}

	/**
	 * These static wrappers let outside code run the fragment's populate and duplicate steps.
	 */
	public static void callDuplicateEntries(VehicleIconFragment fragment, List list) {
		fragment.duplicateEntries(list);
	}

	public static void callPopulateMakes(VehicleIconFragment fragment, List list) {
		fragment.populateMakes(list);
	}

	public static void callPopulateModels(VehicleIconFragment fragment, List list) {
		fragment.populateModels(list);
	}

	public static void callPopulateTrims(VehicleIconFragment fragment, List list) {
		fragment.populateTrims(list);
	}

	/**
	 * These setters replace the list reference itself, so getCamera and the getters read the new
	 * list afterwards.
	 */
	public static List setColors(VehicleIconFragment fragment, List colors) {
		fragment.colors = colors;
		return colors;
	}

	public static void callPopulateColors(VehicleIconFragment fragment, List list) {
		fragment.populateColors(list);
	}

	public static List setMakes(VehicleIconFragment fragment, List makes) {
		fragment.makes = makes;
		return makes;
	}

	public static List setModels(VehicleIconFragment fragment, List models) {
		fragment.models = models;
		return models;
	}

	public static List setTrims(VehicleIconFragment fragment, List trims) {
		fragment.trims = trims;
		return trims;
	}

	public static VehicleColorAdapter setColorAdapter(VehicleIconFragment fragment, VehicleColorAdapter colorAdapter) {
		fragment.colorAdapter = colorAdapter;
		return colorAdapter;
	}

	/**
	 * Loads make names into makePicker and selects one. On the first load with a real saved brand
	 * it picks that brand; otherwise it picks lastBrand.
	 */
	public final void populateMakes(List<VehicleMake> vehicleMakes) {

		String[] makeStrings = new String[vehicleMakes.size()];

		for (int i = 0; i < vehicleMakes.size(); i++) {
			makeStrings[i] = vehicleMakes.get(i).getMake();
		}

		// Order keeps the range within the array. Example: a picker at max 5 given 8 names takes
		// the array first, then max 7. Given 3 names, it lowers max to 2 first, then takes the
		// array.
		if (makePicker.getMaxValue() < (makeStrings.length - 1)) {
			makePicker.setDisplayedValues(makeStrings);
			makePicker.setMaxValue(makeStrings.length - 1);
		} else {
			makePicker.setMaxValue(makeStrings.length - 1);
			makePicker.setDisplayedValues(makeStrings);
		}

		if (lastBrand == null) {
			// Only the first call seeds lastBrand, so a brand set later through setLastBrand is
			// not overwritten here.
			lastBrand = vehicleImage.getVehicleBrand();
		}

		if (vehicleMakes.size() == 0) {
			makePicker.setValue(0);
		} else if (vehicleImage.getVehicleBrand() != null && !vehicleImage.getVehicleBrand().equals("")
				&& !vehicleImage.getVehicleBrand().equals("--") && makeNotSet) {
			makeNotSet = false;
			// indexOf finds the saved brand by exact string match among the new names.
			makePicker.setValue(Arrays.asList(makeStrings).indexOf(vehicleImage.getVehicleBrand()));
		} else {
			makePicker.setValue(Arrays.asList(makeStrings).indexOf(lastBrand));
		}
	}

	/**
	 * Same loading order as populateMakes. After the first load with a real saved model, later
	 * loads select index 1 rather than a remembered name.
	 */
	public final void populateModels(List<VehicleModel> vehicleModels) {

		String[] modelStrings = new String[vehicleModels.size()];

		for (int i = 0; i < vehicleModels.size(); i++) {
			modelStrings[i] = vehicleModels.get(i).getModel();
		}

		if (modelPicker.getMaxValue() < (modelStrings.length - 1)) {
			modelPicker.setDisplayedValues(modelStrings);
			modelPicker.setMaxValue(modelStrings.length - 1);
		} else {
			modelPicker.setMaxValue(modelStrings.length - 1);
			modelPicker.setDisplayedValues(modelStrings);
		}

		if (vehicleModels.size() == 0) {
			modelPicker.setValue(0);
		} else if (vehicleImage.getVehicleModel() != null && !vehicleImage.getVehicleModel().equals("")
				&& !vehicleImage.getVehicleModel().equals("--") && modelNotSet) {
			modelNotSet = false;
			modelPicker.setValue(Arrays.asList(modelStrings).indexOf(vehicleImage.getVehicleModel()));
		} else {
			modelPicker.setValue(1);
		}
	}

	/**
	 * Same pattern as populateModels, applied to trims and trimNotSet.
	 */
	public final void populateTrims(List<VehicleTrim> vehicleTrims) {

		String[] trimStrings = new String[vehicleTrims.size()];

		for (int i = 0; i < vehicleTrims.size(); i++) {
			trimStrings[i] = vehicleTrims.get(i).getTrim();
		}

		if (trimPicker.getMaxValue() < (trimStrings.length - 1)) {
			trimPicker.setDisplayedValues(trimStrings);
			trimPicker.setMaxValue(trimStrings.length - 1);
		} else {
			trimPicker.setMaxValue(trimStrings.length - 1);
			trimPicker.setDisplayedValues(trimStrings);
		}

		if (vehicleTrims.size() == 0) {
			trimPicker.setValue(0);
		} else if (vehicleImage.getVehicleTrim() != null && !vehicleImage.getVehicleTrim().equals("")
				&& !vehicleImage.getVehicleTrim().equals("--") && trimNotSet) {
			trimNotSet = false;
			trimPicker.setValue(Arrays.asList(trimStrings).indexOf(vehicleImage.getVehicleTrim()));
		} else {
			trimPicker.setValue(1);
		}
	}

	/**
	 * Shows the pager and gives the new colors to the VehicleColorAdapter already attached to it,
	 * which must be set beforehand. It then moves to the saved image URL once.
	 */
	public final void populateColors(List<VehicleColor> vehicleColors) {
		colorPager.setVisibility(View.VISIBLE);
		VehicleColorAdapter vehicleColorAdapter = (VehicleColorAdapter) colorPager.getAdapter();

		vehicleColorAdapter.setVehicleColors(vehicleColors);
		colorPager.getAdapter().notifyDataSetChanged();
		colorPager.destroyDrawingCache();

		// Preselection needs a non-empty saved URL and a saved year other than "--". The year is
		// read without a null check, so it must be set.
		if (vehicleImage.getVehicleImageUrl() != null && !vehicleImage.getVehicleImageUrl()
				.equals("") && !vehicleImage.getVehicleYear().equals("--")) {
			for (int i = 0; i < vehicleColors.size(); i++) {
				if (vehicleColors.get(i)
						.getImageUrl()
						.equals(vehicleImage.getVehicleImageUrl()) && colorNotSet) {
					colorNotSet = false;
					// indexOf returns the first equal element, so the pager moves to the earliest
					// position holding the saved color. The flag stops any later match or load
					// from moving it again.
					colorPager.setCurrentItem(vehicleColors.indexOf(vehicleColors.get(i)));
				}
			}
		}
	}

	public static void callFetchMakes(VehicleIconFragment fragment, int year) {
		fragment.fetchMakes(year);
	}

	public static String setLastBrand(VehicleIconFragment fragment, String lastBrand) {
		fragment.lastBrand = lastBrand;
		return lastBrand;
	}

	public static void callFetchModels(VehicleIconFragment fragment, VehicleMake vehicleMake) {
		fragment.fetchModels(vehicleMake);
	}

	public static void callFetchTrims(VehicleIconFragment fragment, VehicleModel vehicleModel) {
		fragment.fetchTrims(vehicleModel);
	}

	public static void callFetchColors(VehicleIconFragment fragment, VehicleTrim vehicleTrim) {
		fragment.fetchColors(vehicleTrim);
	}

	public final void fetchMakes(int year) {

		// The year is part of the path for this GET request; the other fetches send a query body
		// by POST.
		String requestServicePath = String.format("%s%s",
				Constants.VEHICLES_LIST_SERVER,
				Constants.buildVehicleMakeList(year));

		// MakeListCallback receives this fragment along with the parsed VehicleMakeListResponse.
		new LookitWebProxy<>(getLookitActivity(), requestServicePath).Get(new MakeListCallback(this),
				new VehicleMakeListResponse(), LookitRequestProcessor.RequestType.VEHICLE_IMAGE);
	}

	public final void fetchModels(VehicleMake vehicleMake) {

		// Request body
		VehicleModelQuery query = new VehicleModelQuery();
		// Make and year come from the chosen make entry, so models are asked for that exact make
		// and year.
		query.setMake(vehicleMake.getMake());
		query.setYear(vehicleMake.getYear());

		String requestServicePath = String.format("%s%s",
				Constants.VEHICLES_LIST_SERVER,
				Constants.buildVehicleModelList());

		new LookitWebProxy<>(getLookitActivity(), requestServicePath).Post(
				new ModelListCallback(this), new VehicleModelListResponse(), query,
				LookitRequestProcessor.RequestType.VEHICLE_IMAGE);
	}

	public final void fetchTrims(VehicleModel vehicleModel) {

		// Request body
		VehicleTrimQuery query = new VehicleTrimQuery();
		// Model, make and year come from the chosen model entry.
		query.setModel(vehicleModel.getModel());
		query.setMake(vehicleModel.getMake());
		query.setModelYear(vehicleModel.getYear());

		String requestServicePath = String.format("%s%s",
				Constants.VEHICLES_LIST_SERVER,
				Constants.buildVehicleTrimList());

		new LookitWebProxy<>(getLookitActivity(), requestServicePath).Post(
				new TrimListCallback(this), new VehicleTrimListResponse(), query,
				LookitRequestProcessor.RequestType.VEHICLE_IMAGE);
	}

	public final void fetchColors(VehicleTrim vehicleTrim) {

		// Request body
		VehicleColorQuery query = new VehicleColorQuery();
		// All five fields come from the chosen trim, including its vehicle id.
		query.setMake(vehicleTrim.getMake());
		query.setModel(vehicleTrim.getModel());
		query.setTrim(vehicleTrim.getTrim());
		query.setYear(vehicleTrim.getYear());
		query.setVehicleId(vehicleTrim.getVehicleId());

		String requestServicePath = String.format("%s%s",
				Constants.VEHICLES_LIST_SERVER,
				Constants.buildVehicleColorList());

		new LookitWebProxy<>(getLookitActivity(), requestServicePath).Post(
				new ColorListCallback(this), new VehicleColorListResponse(), query,
				LookitRequestProcessor.RequestType.VEHICLE_IMAGE);
	}

	// Lists of 3 or 4 entries are doubled
	public final <T extends Object> void duplicateEntries(List<T> entries) {
		// Example: [A, B, C] becomes [A, B, C, A, B, C], and other sizes are left as they are. The
		// list is changed in place, so it must accept add.
		if (entries.size() == 3 || entries.size() == 4) {
			// The size is read once, because the loop adds to the list and would never end if it
			// checked the growing size.
			int l = entries.size();
			for (int i = 0; i < l; i++) {
				entries.add(entries.get(i));
			}
		}
	}
}
