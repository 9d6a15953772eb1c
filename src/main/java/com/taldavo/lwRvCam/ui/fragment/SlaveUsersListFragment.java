/*
 * Shows one camera's guests (slave users) and lets the owner add, rename and revoke them.
 * appendGuests loads the stored guest records for the camera's serial number into guests and turns
 * each into a User row, and showUsers shows those rows in a GuestUserAdapter or shows the empty
 * layout. A web fetch supplies a cameras list, which convertCamerasToUsers, findPhoneIndex and
 * findCameraId work on. A revoke removes the guest's phone index through SlaveUsersListActivity
 * before dropping the stored record and redrawing.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.LookitRequestProcessor;
import com.taldavo.lwRvCam.services.LookitWebProxy;
import com.taldavo.lwRvCam.services.callbacks.CamerasListResponse;
import com.taldavo.lwRvCam.services.callbacks.VoidResponse;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.services.models.GuestUser;
import com.taldavo.lwRvCam.services.models.User;
import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.activity.SlaveUsersListActivity;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;
import com.taldavo.lwRvCam.utils.Constants;
import com.taldavo.lwRvCam.utils.GuestUserAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddSlaveClickListener;
import unnamed.CameraUsersCallback;
import unnamed.CameraDeleteCallback;
import unnamed.RevokeCancelListener;
import unnamed.RevokeConfirmListener;
import unnamed.RenameCancelListener;
import unnamed.RenameConfirmListener;
import unnamed.RenameSubmitListener;

/**
 * This Fragment represents the slave users (guests) list
 */
public class SlaveUsersListFragment extends LookitFragment{

    /**
     * The rows given to the adapter; they are rebuilt from storage on resume, on a camera change
     * and after a removal.
     */
    public ArrayList<User> users;
    /**
     * Raw guest records for camera, replaced by each appendGuests call; guestInfo and removeGuest
     * match rows to them by id.
     */
    public ArrayList<GuestUser> guests;
    public ListView usersList;
    public LinearLayout emptyListLayout;
    public ImageView headerImage;
    public LinearLayout addSlaveLayout;

    /**
     * appendGuests reads this camera's serial number, so it must be non-null whenever rows are
     * loaded, including onResume.
     */
    public Camera camera;
    public final int guestType = 2;

    /**
     * Set from outside through setCameras; findPhoneIndex and findCameraId iterate it, so it must
     * be set before they run.
     */
    public List<Camera> cameras;

    public GuestUserAdapter adapter;

    /**
     * Written by findPhoneIndex on a match; a miss leaves the previous value in place.
     */
    public String cameraPhoneIndex;
    public ProgressBar loader;

    public ImageView addIcon;
    public ImageView arrowImage;

    //Not the user.getId().  it is the camera id.
    public String lookItUserCameraId;

    /**
     * Id of the guest row selected in the list; 0 while none is.
     */
    public Integer selectedSlaveUserItemId = 0;

    // Accessors used by the listener and callback classes
    public static ArrayList<User> accessUsers(SlaveUsersListFragment fragment) {
        return fragment.users;
    }

    public static ArrayList<GuestUser> accessGuests(SlaveUsersListFragment fragment) {
        return fragment.guests;
    }

    public static Camera accessCamera(SlaveUsersListFragment fragment) {
        return fragment.camera;
    }

    public static void accessDisplayEmptyList(SlaveUsersListFragment fragment) {
        fragment.displayEmptyList();
    }

    public static String accessCameraPhoneIndex(SlaveUsersListFragment fragment) {
        return fragment.cameraPhoneIndex;
    }

    public static String accessLookItUserCameraId(SlaveUsersListFragment fragment) {
        return fragment.lookItUserCameraId;
    }

    /**
     * Stores the list and returns the same reference, so a caller can assign it and use it in one
     * expression.
     */
    public static ArrayList<User> setUsers(SlaveUsersListFragment fragment, ArrayList<User> users) {
        fragment.users = users;
        return users;
    }

    public static ArrayList<User> accessConvertCamerasToUsers(SlaveUsersListFragment fragment, List<Camera> cameras) {
        return fragment.convertCamerasToUsers(cameras);
    }

    public static void accessShowUsers(SlaveUsersListFragment fragment, List<User> users) {
        fragment.showUsers(users);
    }

    public static List<Camera> setCameras(SlaveUsersListFragment fragment, List<Camera> cameras) {
        fragment.cameras = cameras;
        return cameras;
    }

    public static void accessAppendGuests(SlaveUsersListFragment fragment, ArrayList<User> users) {
        fragment.appendGuests(users);
    }

    public static boolean accessFindPhoneIndex(SlaveUsersListFragment fragment, User user) {
        return fragment.findPhoneIndex(user);
    }

    public static boolean accessFindCameraId(SlaveUsersListFragment fragment, User user) {
        return fragment.findCameraId(user);
    }

    public Integer getSelectedSlaveUserItemId() {
        return selectedSlaveUserItemId;
    }

    /**
     * Shows the guests of the given camera, or an empty list (and no selection) for null.
     * @param camera Camera whose guests are shown
     * @param activity Host that made the selection
     */
    public void updateSlaveUserAdapter(Camera camera, SideMenuActivity activity) {
        // The camera is stored before appendGuests reads its serial number.
        this.camera = camera;
        // A new list means rows from the previous camera are never carried over.
        users = new ArrayList<>();
        if (camera == null) {
            selectedSlaveUserItemId = 0;
            guests = new ArrayList<>();
        } else {
            appendGuests(users);
        }
        // With a null camera the list is empty, so showUsers shows the empty layout.
        showUsers(users);
    }

    /**
     * Displays the empty list layout
     */
    public final void displayEmptyList() {

        emptyListLayout.setVisibility(View.VISIBLE);
        usersList.setVisibility(View.GONE);
    }

    /**
     * Shows all the users passed as argument
     * @param users Users to show.
     */
    public final void showUsers(List<User> users){

        // Each non-empty call builds a new adapter, which replaces the previous one.
        if(users.size() > 0){

            emptyListLayout.setVisibility(View.GONE);

            usersList.setVisibility(View.VISIBLE);
            adapter = new GuestUserAdapter(this, users);
            usersList.setAdapter(adapter);
        }
        else{

            displayEmptyList();
        }
    }

    /**
     * Gets the phone index of the camera user
     * @param user User to check
     * @return True if the phone index is found
     */
    public final boolean findPhoneIndex(User user){

        //find the camera entry of this slave user
        for(Camera camera : cameras){

            // A camera entry matches only when its user id equals the user's id and the user is a
            // slave user; the first match in list order sets cameraPhoneIndex.
            if(user.getId() == camera.getUserId() && user.isSlaveUser()){

                cameraPhoneIndex = camera.getCameraPhoneIndex();

                return true;
            }
        }

        return false;
    }

    /**
     * Gets the camera_user_id of the camera user
     * @param user User to check
     * @return True if the camera_user_id is found
     */
    public final boolean findCameraId(User user){

        // Uses the same matching rule as findPhoneIndex but stores the user-camera id instead.
        for(Camera camera : cameras){

            if(user.getId() == camera.getUserId() && user.isSlaveUser()){

                lookItUserCameraId = camera.getLookItUserCameraId();

                return true;
            }
        }

        return false;
    }

    /**
     * Converts a list of cameras to a list of users
     * @param cameras Cameras to convert
     * @return User list (result from camera conversion)
     */
    public final ArrayList<User> convertCamerasToUsers(List<Camera> cameras){

        ArrayList<User> users = new ArrayList<>();

        // Each camera becomes one User with only the slave flag, full name and id set; first and
        // last name stay unset, unlike the rows that appendGuests builds.
        for(Camera camera : cameras){

            User user = new User();
            user.setSlaveUser(camera.isSlaveUser());
            user.setFullName(camera.getUserFullName());
            user.setId(camera.getUserId());

            users.add(user);
        }

        return users;
    }

    /**
     * Fetches the guest list from the API
     * @param camera Camera instance
     */
    public void fetchUsersForCamera(Camera camera){

        // Offline, nothing is fetched and the stored user name is left in place.
        if(isConnectedToInternet()){

            LookitWebProxy<List<Camera>> apiProxy =
                    new LookitWebProxy<>(getLookitActivity(),
                            String.format("%s%s", Constants.CAMERA_URL, camera.getLookItCameraId()));

            // CameraUsersCallback handles the response later; the preference below is removed
            // right away without waiting for it.
            apiProxy.Get(new CameraUsersCallback(this), new CamerasListResponse(),
                    LookitRequestProcessor.RequestType.DEFAULT);

            //removes user name from sharedPreferences
            SharedPreferences sharedPref = getActivity().getSharedPreferences("cameraUsers", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.remove("cameraUserName");
            editor.apply();
        }
    }

    /**
     * Displays the guest info in a Toast
     * @param user User for Toast
     */
    public void guestInfo( User user) {
        // Matches by id and shows only the first match; when no guest has this id, nothing is
        // shown.
        for (GuestUser userGuest : guests)
        {
            if(userGuest.getId().equals(user.getId()))
            {
                Toast.makeText(getActivity(), userGuest.getFirstName() + " " +
                        userGuest.getLastName() + " " +userGuest.getPhoneIndex(), Toast.LENGTH_SHORT).show();

                break;
            }
        }
    }

    /**
     * Makes the API call to delete the Camera from a Guest account
     * @param cameraId Camera ID.
     */
    public void removeCameraFromGuestAccount(String cameraId) {

        // Appends the camera id to CAMERA_URL and sends a DELETE; CameraDeleteCallback receives
        // the result.
        new LookitWebProxy<>(getLookitActivity(), String.format("%s%s",
                Constants.CAMERA_URL, cameraId))
                .Delete(new CameraDeleteCallback(this), new VoidResponse(),
                        LookitRequestProcessor.RequestType.DEFAULT);
    }

    /**
     * Removes a guest from the camera and from the guest list
     * @param user User to remove
     */
    public void removeGuest(User user)
    {
        // The user must be among the rows shown now; contains relies on User's equals.
        if (users.size() > 0 && users.contains(user))
        {
            for(GuestUser guestUser : guests)
            {
                if(guestUser.getId().equals(user.getId()))
                {
                    Log.d("SlaveUsersListFragment", "phone index: " + guestUser.getPhoneIndex());

                    // The phone index is revoked through the host activity first, and stored data
                    // changes only when that returns true, so a failed revoke changes nothing and
                    // shows a toast. The cast requires the host to be a SlaveUsersListActivity.
                    if (((SlaveUsersListActivity)getLookitActivity()).revokeGuestPhone(guestUser.getPhoneIndex())) {

                        Log.d("SlaveUsersListFragment", "Removed from Camera firmware with index: " + guestUser.getPhoneIndex());
                        //Remove the guest user from the guest list
                        GuestUser.removeGuest(this.getActivity(),camera.getSerialNumber(),guestUser);
                        Log.d("SlaveUsersListFragment", "Removed from guest list");
                        Log.d("SlaveUsersListFragment", "Removed from users list");

                        //Remove the user from the users list
                        users.remove(user);

                        //Refresh the user display
                        users.clear();
                        // Rows are rebuilt from storage, so the list matches what GuestUser now
                        // holds for this camera.
                        appendGuests(users);
                        showUsers(users);
                    } else {

                        Toast.makeText(getActivity(), "an error occurred, please try again later", Toast.LENGTH_LONG).show();
                    }

                    // Stops after the first guest with a matching id.
                    break;
                }
            }
        }
    }

    /**
     * Renames a guest user
     * @param guest User to rename
     */
    public void renameGuest(final User guest){
        AlertDialog.Builder renameBuilder = new AlertDialog.Builder(getActivity());
        final EditText guestFirstName = new EditText(getActivity());
        // The first name is everything before the first space and the last name everything after
        // the last space. "Ana Maria Lopez" gives "Ana" and "Lopez"; a single word such as "Ana"
        // fills both fields with "Ana".
        guestFirstName.setText(guest.getFullName().replaceAll(" .*",""));
        final EditText guestLastName = new EditText(getActivity());
        guestLastName.setText(guest.getFullName().substring(guest.getFullName().lastIndexOf(' ')+1).trim());
        guestFirstName.setInputType(InputType.TYPE_CLASS_TEXT);
        guestLastName.setInputType(InputType.TYPE_CLASS_TEXT);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(guestFirstName);
        layout.addView(guestLastName);
        renameBuilder.setView(layout);

        // The dialog is not cancelable, so only its buttons close it.
        renameBuilder.setMessage("Change user name")
                .setCancelable(false)
                .setPositiveButton(getString(R.string.common_button_yes), new RenameConfirmListener(this))
                .setNegativeButton("No", new RenameCancelListener(this));

        final AlertDialog renameAlert = renameBuilder.create();
        renameAlert.show();
        // The positive button exists only after show(). Setting its own click listener replaces
        // the dialog's default click handling, so that click does not close the dialog by itself;
        // RenameSubmitListener receives the dialog and both fields.
        final Button rename = renameAlert.getButton(AlertDialog.BUTTON_POSITIVE);
        rename.setOnClickListener(new RenameSubmitListener(this, guest, guestFirstName, guestLastName, renameAlert));
    }

    /**
     * Revokes a user's sharing access
     * @param guest User to remove
     */
    public void revokeSharing(final User guest){
        AlertDialog.Builder revokeBuilder = new AlertDialog.Builder(getActivity());
        // Nothing is revoked here; the dialog only passes the guest to RevokeConfirmListener.
        revokeBuilder.setMessage(getString(R.string.screen_authorized_users_revoke_guest))
                .setCancelable(false)
                .setPositiveButton("Continue", new RevokeConfirmListener(this, guest))
                .setNegativeButton("Cancel", new RevokeCancelListener(this));
        AlertDialog revokeAlert = revokeBuilder.create();
        revokeAlert.show();
    }

    @Override
    public void harmonizeTheme() {

        // The header drawable and both icon tints come from the current theme.
        headerImage.setImageDrawable(ThemeManager.getInstance().getAppCurrentTheme()
                .getAuthorizedUserHeader());

        harmonizeImages(new ImageView[]{arrowImage, addIcon},
                ThemeManager.getInstance().getAppCurrentTheme().getImageFilter(),
                PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, camera stays null until updateSlaveUserAdapter sets it.
        if (getArguments() != null)
            camera = (Camera)getArguments().getSerializable("camera");

        // Both lists start empty, so the accessors return empty lists rather than null before the
        // first load.
        users = new ArrayList<>();
        guests = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_slave_users, container, false);

        headerImage = (ImageView)fragmentView.findViewById(R.id.frame_header_image_view);
        addIcon = (ImageView) fragmentView.findViewById(R.id.add_icon);
        arrowImage = (ImageView) fragmentView.findViewById(R.id.arrow_image);

        emptyListLayout = (LinearLayout)fragmentView.findViewById(R.id.empty_list_layout);

        TextView emptyListHint = (TextView) fragmentView.findViewById(R.id.empty_list_hint);
        emptyListHint.setText(getString(R.string.screen_authorized_users_no_user_hint));

        usersList = (ListView)fragmentView.findViewById(R.id.authorized_users_list);
        addSlaveLayout = (LinearLayout)fragmentView.findViewById(R.id.add_slave_linear_layout);
        loader = (ProgressBar)fragmentView.findViewById(R.id.loader);

        harmonizeTheme();
        addSlaveLayout.setOnClickListener(new AddSlaveClickListener(this));

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rows are reloaded from storage on each resume; when there are none, showUsers is not
        // called and the previous display stays.
        users = new ArrayList<>();
        appendGuests(users);
        if(users.size() > 0)
            showUsers(users);
    }

    /**
     * Appends the guests into the users ArrayList
     * @param users ArrayList to be filled with all the different users.
     */
    public final void appendGuests(ArrayList<User> users)
    {
        // Replaces guests with the stored records for this camera's serial number; camera must be
        // non-null here.
        guests = GuestUser.getGuests(getLookitActivity(), camera.getSerialNumber());

        for(GuestUser guest : guests)
        {
            User user = new User();
            // Each stored guest becomes a slave-user row whose full name is the first name, a
            // space and the last name, and whose id is the guest's id, so later id lookups in
            // guests find the record.
            user.setSlaveUser(true);
            user.setFullName(guest.getFirstName() + " " + guest.getLastName() );
            user.setFirstName(guest.getFirstName());
            user.setLastName(guest.getLastName());
            user.setId(guest.getId());
            users.add(user);
        }
    }
}
