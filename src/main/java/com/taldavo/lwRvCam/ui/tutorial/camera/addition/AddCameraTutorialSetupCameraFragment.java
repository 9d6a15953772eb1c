/*
 * Drives the tutorial step where the user names a camera and picks its vehicle by year, make,
 * model, trim and colour. The choices cascade. Each request method builds a query from the item
 * chosen one level up and sends it through LookitWebProxy. The result goes to a listener built
 * with this fragment, which reaches back in through the public static accessors and setters at the
 * bottom. The lists, spinners and selected fields are the state these listeners and this class
 * share. On submit, updateCamera writes the name, then allImageChoicesMade must run before
 * applyVehicleImageChoices so that the selected fields are current.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.addition;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.cleveroad.slidingtutorial.Direction;
import com.cleveroad.slidingtutorial.TransformItem;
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
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;
import com.taldavo.lwRvCam.utils.Constants;
import com.taldavo.lwRvCam.utils.VehicleColorAdapter;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.TrimListResponseListener;
import unnamed.ColorListResponseListener;
import unnamed.SetupYesClickListener;
import unnamed.ErrorOkClickListener;
import unnamed.ConfigureLaterClickListener;
import unnamed.UpdateCameraClickListener;
import unnamed.TransparentTouchListener;
import unnamed.YearItemSelectedListener;
import unnamed.MakeItemSelectedListener;
import unnamed.ModelItemSelectedListener;
import unnamed.TrimItemSelectedListener;
import unnamed.MakeListResponseListener;
import unnamed.ModelListResponseListener;

/**
 * It also receives didCompleteImageDownload, which hides the colour progress bar.
 */
public class AddCameraTutorialSetupCameraFragment extends LookitTutorialFragment
        implements ImageDownloadListener {

    /**
     * Assigned only through setCamera. updateCamera and applyVehicleImageChoices dereference it,
     * so setCamera must run before the update button is pressed.
     */
    public Camera camera;

    public EditText cameraNameEditText;

    // vehicle spinner lists
    public List<String> years;
    /**
     * After onCreate this is replaced only through setMakes. populateMakeSpinner reads its
     * argument, not this field.
     */
    public List<VehicleMake> makes;
    /**
     * Models and trims follow the same rule as makes: they are replaced only via setModels and
     * setTrims, and allImageChoicesMade indexes each by its spinner's position.
     */
    public List<VehicleModel> models;
    public List<VehicleTrim> trims;
    /**
     * Indexed by the colour pager's current page in applyVehicleImageChoices. It is replaced only
     * through setColors, and showVehicleColors does not write it.
     */
    public List<VehicleColor> colors;

    // vehicle choices
    public String selectedYear, selectedMake, selectedModel, selectedTrim;

    /**
     * Created once in onCreate and reused. A field that a later applyVehicleImageChoices does not
     * overwrite, such as the image URL when colors is empty, keeps its earlier value.
     * showVehicleColors reads it to reselect a prior colour.
     */
    public VehicleImage vehicleImage;

    // UI elements
    public Spinner yearSpinner;
    public Spinner makeSpinner;
    public Spinner modelSpinner;
    public Spinner trimSpinner;
    public ProgressBar progressBar;
    public VerticalViewPager colorPager;
    /**
     * Assigned only through setColorAdapter. showVehicleColors works with the pager's own adapter
     * instead.
     */
    public VehicleColorAdapter colorAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_setup_camera;
    }

    @NonNull
    @Override
    public TransformItem[] getTransformItems() {
        // The step indication text slides left to right with a 0.2 factor as tutorial pages move.
        return new TransformItem[] {
                TransformItem.create(R.id.step_indication_text_view, Direction.LEFT_TO_RIGHT, 0.2f)
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every list starts empty rather than null, so the null checks in allImageChoicesMade pass
        // and the spinner count guards decide whether a choice exists.
        years = new ArrayList<>();
        makes = new ArrayList<>();
        models = new ArrayList<>();
        trims = new ArrayList<>();
        colors = new ArrayList<>();
        vehicleImage = new VehicleImage();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cameraNameEditText = (EditText) view.findViewById(R.id.camera_name_edit_text);
        // Asking for the Done action and setting the raw type to plain text makes the keyboard
        // treat the field as single-line text and offer Done.
        cameraNameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        cameraNameEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);

        yearSpinner = (Spinner) view.findViewById(R.id.vehicle_year_spinner);
        makeSpinner = (Spinner) view.findViewById(R.id.vehicle_make_spinner);
        modelSpinner = (Spinner) view.findViewById(R.id.vehicle_model_spinner);
        trimSpinner = (Spinner) view.findViewById(R.id.vehicle_trim_spinner);
        colorPager = (VerticalViewPager) view.findViewById(R.id.vehicle_color_vertical_pager);
        progressBar = (ProgressBar) view.findViewById(R.id.vehicle_color_progress_bar);

        // The bar is visible from the start. Only didCompleteImageDownload hides it, and
        // requestVehicleColors shows it again.
        progressBar.setVisibility(View.VISIBLE);

        AppCompatButton configureLaterButton =
                (AppCompatButton) view.findViewById(R.id.configure_later_button);
        AppCompatButton updateCameraButton =
                (AppCompatButton) view.findViewById(R.id.update_camera_button);

        configureLaterButton.setOnClickListener(new ConfigureLaterClickListener(this));
        updateCameraButton.setOnClickListener(new UpdateCameraClickListener(this));

        ImageView transparentView = (ImageView) view.findViewById(R.id.transparent_image_view);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.setup_camera_scroll_view);

        transparentView.setOnTouchListener(new TransparentTouchListener(this, scrollView));
    }

    /**
     * Only the year spinner is rebuilt here. The make, model and trim spinners keep their adapters
     * until new lists arrive.
     */
    public void refreshSpinners() {
        // populate the lists
        populateYearSpinner();
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    /**
     * An empty name shows an error and stops before the camera is touched. Otherwise the name is
     * written first, so it sticks even when the vehicle check then fails. With all four choices
     * made, the image is attached and the camera goes to the tutorial listener. If not, and the
     * fragment is attached, a yes/no dialog appears, and No only closes it.
     */
    public final void updateCamera() {
        String cameraName = cameraNameEditText.getText().toString();

        // Only the length is checked, so a name made of spaces passes.
        if (cameraName.length() > 0) {
            camera.setName(cameraName);
        } else {
            showAlert(getString(com.taldavo.lwRvCam.R.string.error_camera_add_field_missing_name));
            return;
        }

        if (allImageChoicesMade()) {
            // This depends on the allImageChoicesMade call just above, which filled the selected
            // fields that are copied here.
            applyVehicleImageChoices();
            addCameraTutorialFragmentListener.updateCameraInformation(camera);
        } else {
            if (isAdded()) {
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setMessage(com.taldavo.lwRvCam.R.string.alert_setup_imageUrl_empty_message)
                        .setPositiveButton(com.taldavo.lwRvCam.R.string.common_button_yes,
                                new SetupYesClickListener(this))
                        .setNegativeButton(com.taldavo.lwRvCam.R.string.common_button_no, null)
                        .create();
                dialog.show();
            }
        }
    }

    public final void configureCameraLater() {
        addCameraTutorialFragmentListener.configureCameraLater();
    }

    /**
     * Position 0 is the "--" placeholder, then every year from 1999 through the current year. So
     * the size is current year − 1999 + 2, and position 1 is "1999". allImageChoicesMade indexes years
     * by spinner position, so this order must match the adapter. Nothing is rebuilt when the
     * fragment is not attached.
     */
    public final void populateYearSpinner() {
        if (isAdded()) {
            years = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();

            years.add("--");
            // The upper bound is the device's current year, inclusive.
            for (Integer year = 1999; year <= calendar.get(Calendar.YEAR); year++) {
                years.add(year.toString());
            }

            // The adapter is built over this array, so spinner position i shows years.get(i).
            String[] items = new String[years.size()];

            for (int i = 0; i < years.size(); i++) {
                items[i] = years.get(i);
            }

            ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, items);
            yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            yearSpinner.setAdapter(yearAdapter);
            // Replacing the adapter also attaches a fresh listener bound to this fragment.
            yearSpinner.setOnItemSelectedListener(new YearItemSelectedListener(this));
        }
    }

    /**
     * allImageChoicesMade reads the makes field by this spinner's position. makeList must therefore
     * have the same order and length as makes, or the selection maps to the wrong entry.
     */
    public final void populateMakeSpinner(List<VehicleMake> makeList) {
        if (isAdded()) {
            String[] items = new String[makeList.size()];

            for (int i = 0; i < makeList.size(); i++) {
                items[i] = makeList.get(i).getMake();
            }

            ArrayAdapter<String> makeAdapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, items);
            makeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            makeSpinner.setAdapter(makeAdapter);
            makeSpinner.setOnItemSelectedListener(new MakeItemSelectedListener(this));
        }
    }

    /**
     * Same pattern as populateMakeSpinner: labels come from getModel, and the models field must
     * match this list's order because allImageChoicesMade reads it by spinner position.
     */
    public final void populateModelSpinner(List<VehicleModel> modelList) {
        if (isAdded()) {
            String[] items = new String[modelList.size()];

            for (int i = 0; i < modelList.size(); i++) {
                items[i] = modelList.get(i).getModel();
            }

            ArrayAdapter<String> modelAdapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, items);
            modelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            modelSpinner.setAdapter(modelAdapter);
            modelSpinner.setOnItemSelectedListener(new ModelItemSelectedListener(this));
        }
    }

    /**
     * Same pattern again: labels come from getTrim, and the trims field must match this list's
     * order for the position lookup in allImageChoicesMade.
     */
    public final void populateTrimSpinner(List<VehicleTrim> trimList) {
        if (isAdded()) {
            String[] items = new String[trimList.size()];

            for (int i = 0; i < trimList.size(); i++) {
                items[i] = trimList.get(i).getTrim();
            }

            ArrayAdapter<String> trimAdapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, items);
            trimAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            trimSpinner.setAdapter(trimAdapter);
            trimSpinner.setOnItemSelectedListener(new TrimItemSelectedListener(this));
        }
    }

    /**
     * Copies the current spinner positions into the selected fields and reports whether all four
     * are real choices. The fields are cleared first, so a value from an earlier call cannot
     * survive. A null list, a spinner with no items, or a null list entry leaves its field null.
     * The result is true only when no field is null or "--". With the year spinner on position 0,
     * the year is "--" and the answer is false however the others are set.
     */
    public final boolean allImageChoicesMade() {
        selectedYear = null;
        selectedMake = null;
        selectedModel = null;
        selectedTrim = null;

        if (years != null) {
            // The year spinner is read without a count check. populateYearSpinner must therefore
            // have set its adapter from this same years list.
            selectedYear = years.get(yearSpinner.getSelectedItemPosition());
        }

        if (makes != null && makeSpinner.getCount() > 0) {
            VehicleMake make = makes.get(makeSpinner.getSelectedItemPosition());
            if (make != null) {
                selectedMake = make.getMake();
            }
        }

        if (models != null && modelSpinner.getCount() > 0) {
            VehicleModel model = models.get(modelSpinner.getSelectedItemPosition());
            if (model != null) {
                selectedModel = model.getModel();
            }
        }

        if (trims != null && trimSpinner.getCount() > 0) {
            VehicleTrim trim = trims.get(trimSpinner.getSelectedItemPosition());
            if (trim != null) {
                selectedTrim = trim.getTrim();
            }
        }

        return !(selectedYear == null || selectedYear.equals("--")) &&
                !(selectedMake == null || selectedMake.equals("--")) &&
                !(selectedModel == null || selectedModel.equals("--")) &&
                !(selectedTrim == null || selectedTrim.equals("--"));
    }

    /**
     * Call allImageChoicesMade first; this copies its selected fields as they stand. The image URL
     * comes from whichever colour page is showing, and the result is attached to the camera.
     */
    public final void applyVehicleImageChoices() {
        vehicleImage.setVehicleYear(selectedYear);
        vehicleImage.setVehicleBrand(selectedMake);
        vehicleImage.setVehicleModel(selectedModel);
        vehicleImage.setVehicleTrim(selectedTrim);

        // With no colours loaded, the URL is left as it was, possibly from an earlier call.
        if (colors != null && !colors.isEmpty()) {
            vehicleImage.setVehicleImageUrl(
                    colors.get(colorPager.getCurrentItem()).getImageUrl());
        }

        camera.setVehicleImage(vehicleImage);
    }

    /**
     * Shown only while the fragment is attached. The OK button is handled by an
     * ErrorOkClickListener given this fragment.
     */
    public final void showAlert(String alertMessage) {
        if (isAdded()) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(alertMessage)
                    .setPositiveButton(android.R.string.ok, new ErrorOkClickListener(this))
                    .create();
            dialog.show();
        }
    }

    /**
     * Makes are fetched with GET, with the year built into the URL path by Constants. The model,
     * trim and colour requests below POST a query object instead. The response goes to a
     * MakeListResponseListener given this fragment.
     */
    public final void requestVehicleMakes(int year) {
        String endpointUrl = Constants.VEHICLES_LIST_SERVER;
        String postData = Constants.buildVehicleMakeList(year);

        // "%s%s" joins the endpoint and the path with nothing between them.
        String methodUrl = String.format("%s%s", endpointUrl, postData);
        LookitWebProxy<VehicleMakeListResponse> lookitWebProxy =
                new LookitWebProxy<>((AddCameraTutorialActivity)getActivity(), methodUrl);

        lookitWebProxy.Get(new MakeListResponseListener(this), new VehicleMakeListResponse(),
                LookitRequestProcessor.RequestType.VEHICLE_IMAGE);
    }

    public final void requestVehicleModels(VehicleMake make) {
        String endpointUrl = Constants.VEHICLES_LIST_SERVER;
        String postData = Constants.buildVehicleModelList();

        String methodUrl = String.format("%s%s", endpointUrl, postData);

        // The query carries the make's name and its year, both taken from the chosen VehicleMake.
        VehicleModelQuery modelQuery = new VehicleModelQuery();
        modelQuery.setMake(make.getMake());
        modelQuery.setYear(make.getYear());

        LookitWebProxy<VehicleModelListResponse> lookitWebProxy =
                new LookitWebProxy<>((AddCameraTutorialActivity)getActivity(), methodUrl);

        lookitWebProxy.Post(new ModelListResponseListener(this),
                new VehicleModelListResponse(), modelQuery, LookitRequestProcessor.RequestType.VEHICLE_IMAGE);
    }

    public final void requestVehicleTrims(VehicleModel model) {
        String endpointUrl = Constants.VEHICLES_LIST_SERVER;
        String postData = Constants.buildVehicleTrimList();

        String methodUrl = String.format("%s%s", endpointUrl, postData);

        // The model name, make and year of the chosen model fill the trim query, and the result
        // goes to a TrimListResponseListener.
        VehicleTrimQuery trimQuery = new VehicleTrimQuery();
        trimQuery.setModel(model.getModel());
        trimQuery.setMake(model.getMake());
        trimQuery.setModelYear(model.getYear());

        LookitWebProxy<VehicleTrimListResponse> lookitWebProxy =
                new LookitWebProxy<>((AddCameraTutorialActivity)getActivity(), methodUrl);

        lookitWebProxy.Post(new TrimListResponseListener(this),
                new VehicleTrimListResponse(), trimQuery, LookitRequestProcessor.RequestType.VEHICLE_IMAGE);
    }

    public final void requestVehicleColors(VehicleTrim trim) {
        // The bar is shown before the request goes out and stays until didCompleteImageDownload
        // hides it.
        progressBar.setVisibility(View.VISIBLE);

        String endpointUrl = Constants.VEHICLES_LIST_SERVER;
        String postData = Constants.buildVehicleColorList();

        String methodUrl = String.format("%s%s", endpointUrl, postData);

        // Make, model, trim, year and vehicle id all come from the chosen trim.
        VehicleColorQuery colorQuery = new VehicleColorQuery();
        colorQuery.setMake(trim.getMake());
        colorQuery.setModel(trim.getModel());
        colorQuery.setTrim(trim.getTrim());
        colorQuery.setYear(trim.getYear());
        colorQuery.setVehicleId(trim.getVehicleId());

        LookitWebProxy<VehicleColorListResponse> lookitWebProxy =
                new LookitWebProxy<>((AddCameraTutorialActivity)getActivity(), methodUrl);

        lookitWebProxy.Post(new ColorListResponseListener(this),
                new VehicleColorListResponse(), colorQuery, LookitRequestProcessor.RequestType.VEHICLE_IMAGE);
    }

    /**
     * Loads colorList into the pager's adapter, which must already be a VehicleColorAdapter or the
     * cast fails. If an earlier image URL exists and the stored year is not "--", the pager moves
     * to the colour whose URL matches it.
     */
    public final void showVehicleColors(List<VehicleColor> colorList) {
        colorPager.setVisibility(View.VISIBLE);

        ((VehicleColorAdapter)colorPager.getAdapter()).setVehicleColors(colorList);
        colorPager.getAdapter().notifyDataSetChanged();
        // This drops any cached drawing of the pager so the old pages are not shown from the
        // cache.
        colorPager.destroyDrawingCache();

        if (vehicleImage.getVehicleImageUrl() != null &&
                !vehicleImage.getVehicleImageUrl().equals("") &&
                !vehicleImage.getVehicleYear().equals("--")) {

            // Example: if the stored URL matches the entry at index 2, the pager moves to page 2.
            for (int i = 0; i < colorList.size(); i++) {
                if (colorList.get(i).getImageUrl().equals(vehicleImage.getVehicleImageUrl())) {
                    colorPager.setCurrentItem(colorList.indexOf(colorList.get(i)));
                }
            }
        }
    }

    // Static accessors used by the listener classes
    public static void accessConfigureCameraLater(AddCameraTutorialSetupCameraFragment fragment) {
        fragment.configureCameraLater();
    }

    public static void accessUpdateCamera(AddCameraTutorialSetupCameraFragment fragment) {
        fragment.updateCamera();
    }

    public static void accessPopulateMakeSpinner(AddCameraTutorialSetupCameraFragment fragment,
                                                 List<VehicleMake> makeList) {
        fragment.populateMakeSpinner(makeList);
    }

    public static void accessPopulateModelSpinner(AddCameraTutorialSetupCameraFragment fragment,
                                                  List<VehicleModel> modelList) {
        fragment.populateModelSpinner(modelList);
    }

    public static void accessPopulateTrimSpinner(AddCameraTutorialSetupCameraFragment fragment,
                                                 List<VehicleTrim> trimList) {
        fragment.populateTrimSpinner(trimList);
    }

    public static void accessShowVehicleColors(AddCameraTutorialSetupCameraFragment fragment,
                                               List<VehicleColor> colorList) {
        fragment.showVehicleColors(colorList);
    }

    public static void accessRequestVehicleMakes(AddCameraTutorialSetupCameraFragment fragment, int year) {
        fragment.requestVehicleMakes(year);
    }

    public static void accessRequestVehicleModels(AddCameraTutorialSetupCameraFragment fragment,
                                                  VehicleMake make) {
        fragment.requestVehicleModels(make);
    }

    public static void accessRequestVehicleTrims(AddCameraTutorialSetupCameraFragment fragment,
                                                 VehicleModel model) {
        fragment.requestVehicleTrims(model);
    }

    public static void accessRequestVehicleColors(AddCameraTutorialSetupCameraFragment fragment,
                                                  VehicleTrim trim) {
        fragment.requestVehicleColors(trim);
    }

    public static VerticalViewPager getColorPager(AddCameraTutorialSetupCameraFragment fragment) {
        return fragment.colorPager;
    }

    public static Camera getCamera(AddCameraTutorialSetupCameraFragment fragment) {
        return fragment.camera;
    }

    public static AddCameraTutorialFragmentListener getTutorialFragmentListener(
            AddCameraTutorialSetupCameraFragment fragment) {
        return fragment.addCameraTutorialFragmentListener;
    }

    public static List<String> getYears(AddCameraTutorialSetupCameraFragment fragment) {
        return fragment.years;
    }

    public static List<VehicleMake> getMakes(AddCameraTutorialSetupCameraFragment fragment) {
        return fragment.makes;
    }

    public static List<VehicleModel> getModels(AddCameraTutorialSetupCameraFragment fragment) {
        return fragment.models;
    }

    public static List<VehicleTrim> getTrims(AddCameraTutorialSetupCameraFragment fragment) {
        return fragment.trims;
    }

    public static List<VehicleColor> getColors(AddCameraTutorialSetupCameraFragment fragment) {
        return fragment.colors;
    }

    public static VehicleColorAdapter getColorAdapter(AddCameraTutorialSetupCameraFragment fragment) {
        return fragment.colorAdapter;
    }

    /**
     * Each setter stores the list or adapter and returns it unchanged, so a caller can assign and
     * use it in one expression.
     */
    public static List<VehicleColor> setColors(AddCameraTutorialSetupCameraFragment fragment,
                                               List<VehicleColor> colors) {
        fragment.colors = colors;
        return colors;
    }

    public static List<VehicleMake> setMakes(AddCameraTutorialSetupCameraFragment fragment,
                                             List<VehicleMake> makes) {
        fragment.makes = makes;
        return makes;
    }

    public static List<VehicleModel> setModels(AddCameraTutorialSetupCameraFragment fragment,
                                               List<VehicleModel> models) {
        fragment.models = models;
        return models;
    }

    public static List<VehicleTrim> setTrims(AddCameraTutorialSetupCameraFragment fragment,
                                             List<VehicleTrim> trims) {
        fragment.trims = trims;
        return trims;
    }

    public static VehicleColorAdapter setColorAdapter(AddCameraTutorialSetupCameraFragment fragment,
                                                      VehicleColorAdapter colorAdapter) {
        fragment.colorAdapter = colorAdapter;
        return colorAdapter;
    }

    @Override
    public void didCompleteImageDownload() {
        // ImageDownloadListener callback. INVISIBLE keeps the bar's layout space, so the views
        // around it do not shift.
        progressBar.setVisibility(View.INVISIBLE);
    }
}
