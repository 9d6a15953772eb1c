/*
 * Swipe-list adapter that shows one row per camera. generateView inflates a row. fillValues tags
 * the row's swipe layout with its position, binds a CameraViewHolder to the camera at that
 * position, and sets a row click that opens the camera's info dialog. Binding fills in the name,
 * the vehicle image, the favourite star and the firmware-update icon; a star click changes the
 * stored favourite through FavouriteCameraManager and the listener's flight methods. listener,
 * userId and bleManager are static and are overwritten by each new adapter, so every row reads the
 * values of the most recently built adapter. The two removal methods drop a camera, one through a
 * network call and one through the guest-camera manager, then refresh the list through the
 * listener.
 */
package com.taldavo.lwRvCam.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.taldavo.lwBle.LookitBleInteractionsManager;
import com.taldavo.lwRvCam.LookitApplication;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.listener.CameraListener;
import com.taldavo.lwRvCam.listener.FlightsListener;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.activity.CameraFirmwareUpdateActivity;
import com.taldavo.lwRvCam.ui.activity.HelpHubActivity;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.fragment.CamerasListFragment;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;

import java.util.List;

public class CameraAdapter extends BaseSwipeAdapter {

    /**
     * Must be a CamerasListFragment that also implements FlightsListener, because generateView,
     * the constructor and the favourite click handler cast it to both. That fragment clears it
     * when it is destroyed.
     */
    public static CameraListener listener;
    /**
     * Id of the signed-in user, read from AuthenticationManager when an adapter is built; bind
     * uses it to look up the camera's stored system info.
     */
    public static String userId;
    /**
     * Shared BLE helper; bind asks its isCameraUpToDate whether the update icon should show.
     */
    public static LookitBleInteractionsManager bleManager;
    /**
     * Backing list, held by reference: removeCameraFromAccount removes from this same list, so the
     * caller's list changes too.
     */
    public List<Camera> cameras;
    /**
     * Holds the last toast made by a star click; getToast returns it.
     */
    public static Toast toast;

    /**
     * Activity taken from the listener fragment at construction; it is the context for the network
     * and guest removal calls.
     */
    public LookitActivity activity;

    /**
     * Becomes true after the first fillValues call and stays true unless setItemBound changes it;
     * the swipe listener copies the position tag to the remove view only while it is true.
     */
    public boolean itemBound;

    @SuppressLint("InflateParams")
    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflates with a null parent, using the listener fragment's activity as context; the cast
        // throws if listener is not a CamerasListFragment.
        return LayoutInflater.from(((CamerasListFragment) listener).getLookitActivity()).inflate(R.layout.camera_item, null);
    }

    /**
     * Finds a row's views and fills them from one camera; fillValues makes a new holder on every
     * fill, so its fields only serve that bind call.
     */
    public static class CameraViewHolder {

        public ImageView vehicleIcon;
        public ImageView favoriteIcon;
        public TextView nameText;
        public ImageView updateIcon;

        public void bind(final View itemView, final Camera camera) {

            vehicleIcon = itemView.findViewById(R.id.vehicle_icon);
            favoriteIcon = itemView.findViewById(R.id.camera_favorite_icon);
            nameText = itemView.findViewById(R.id.camera_name_text_view);
            updateIcon = itemView.findViewById(R.id.update_available_icon);

            // Both star drawables are loaded on every bind; the branches below pick one.
            Drawable fullStarDrawable = ContextCompat.getDrawable(LookitApplication.getContext(), R.drawable.ic_star_full);
            Drawable emptyStarDrawable = ContextCompat.getDrawable(LookitApplication.getContext(), R.drawable.ic_star_empty);

            String nameToDisplay = camera.getName();

            // A null or empty name falls back to the default camera name string.
            if (nameToDisplay == null || nameToDisplay.equals("")) {
                nameToDisplay = LookitApplication.getContext().getString(R.string.common_camera_default_name);
            }
            nameText.setText(nameToDisplay);

            // Making the type of car appear in the list item.
            LookitImageManager.getInstance().getVehicleImage(LookitApplication.getContext(), camera, vehicleIcon, true);

            // Slave-user cameras get an empty star and red name text; the favourite check and the
            // star click handler are set only in the other branch.
            if (camera.isSlaveUser()) {
                // We set slave user's camera's name color to brightRed
                this.favoriteIcon.setImageDrawable(emptyStarDrawable);
                this.favoriteIcon.setColorFilter(ContextCompat.getColor(itemView.getContext() ,R.color.brightRed));
                this.nameText.setTextColor(itemView.getContext().getResources().getColor(R.color.brightRed));
            } else {
                // Showing and assigning the favorite icon to the camera.
                final FavouriteCameraManager favouriteCameraManager = FavouriteCameraManager.getInstance(itemView.getContext());
                // The stored favourite id is compared with the camera's serial number; null means
                // no favourite is set.
                String favouriteCameraId = favouriteCameraManager.getFavouriteCameraMacAddress();

                // Captured at bind time, so a star click acts on the favourite state as it was
                // when the row was last bound.
                final boolean isCurrentFavouriteCamera = (favouriteCameraId != null && favouriteCameraId.equals(camera.getSerialNumber()));
                Drawable targetDrawable = isCurrentFavouriteCamera ? fullStarDrawable : emptyStarDrawable;
                this.favoriteIcon.setImageDrawable(targetDrawable);
                // The star tint follows the current theme's image filter.
                this.favoriteIcon.setColorFilter(ThemeManager.getInstance().getAppCurrentTheme().getImageFilter(), PorterDuff.Mode.SRC_IN);
                favoriteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    /* The lines below will allow to mark a camera as a favorite camera
                       If the camera is already marked, we will inform the user that by doing that
                       he is removing the favorite camera.
                       If the camera isn't marked, it will be the selected favorite camera.
                     */
                        if (isCurrentFavouriteCamera) {

                            FlightsListener flightsListener = (FlightsListener) listener;

                            // When stopCurrentFlightIfNecessary returns true, the favourite is
                            // kept and only a toast is shown; otherwise the favourite is cleared,
                            // the active flight is closed and the list is refreshed through
                            // onResume.
                            if (flightsListener.stopCurrentFlightIfNecessary(camera.getSerialNumber())) {
                                CameraAdapter.setToast(Toast.makeText(LookitApplication.getContext(),
                                        LookitApplication.getContext().getString(R.string.camera_item_dialog_cancel_flight_toast_message), Toast.LENGTH_SHORT));
                                CameraAdapter.getToast().show();
                            } else {
                                favouriteCameraManager.removeCurrentlyFavouriteCamera(view.getContext());

                                flightsListener.closeCurrentlyActiveFlight();

                                // The message is a format string filled in with the camera's
                                // serial number.
                                CameraAdapter.setToast(Toast.makeText(LookitApplication.getContext(), String.format(LookitApplication.getContext().getString(R.string.camera_item_camera_not_favourite_toast_message), camera.getSerialNumber()), Toast.LENGTH_SHORT));
                                CameraAdapter.getToast().show();
                                ((CamerasListFragment) listener).onResume();
                            }
                        } else {
                            // The new favourite is stored before the flight is stopped and the
                            // Wi-Fi receivers are updated; unlike the removal branch, the result
                            // of stopCurrentFlightIfNecessary does not change what happens next.
                            favouriteCameraManager.setFavouriteCamera(view.getContext(), camera);

                            FlightsListener flightsListener = (FlightsListener) listener;
                            flightsListener.stopCurrentFlightIfNecessary(camera.getSerialNumber());
                            flightsListener.updateWifiStateChangeReceiverCameraStatusChangeListener();
                            flightsListener.updateWifiBroadcastReceiver();
                            CameraAdapter.setToast(Toast.makeText(LookitApplication.getContext(), String.format(LookitApplication.getContext().getString(R.string.camera_item_camera_favourite_toast_message), camera.getSerialNumber()), Toast.LENGTH_SHORT));
                            CameraAdapter.getToast().show();
                        }
                    }
                });
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LookitInstructionKey instructionKey = new LookitInstructionKey();
                    instructionKey.setModel(camera.getModel());
                    instructionKey.setYear(camera.getYear());
                    instructionKey.setMake(camera.getMake());
                    instructionKey.setUserManual(false);

                    Intent intent = new Intent(v.getContext(), HelpHubActivity.class);
                    intent.putExtra(HelpHubActivity.INSTRUCTION_KEY, instructionKey);
                    intent.putExtra("camera",camera);
                    v.getContext().startActivity(intent);
                }
            });

            // Looks up the cached system info by user id and serial number; retrieve returns an
            // empty object when nothing is stored, so its firmware version can be null.
            LookitCameraSystemInfo cameraSystemInfo = LookitCameraSystemInfoHelper.retrieve(LookitApplication.getContext(), userId, camera.getSerialNumber());

            updateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the firmware update screen with the camera passed under
                    // CAMERA_PARAM_KEY.
                    Intent intent = new Intent(view.getContext(), CameraFirmwareUpdateActivity.class);
                    intent.putExtra(CameraFirmwareUpdateActivity.CAMERA_PARAM_KEY, camera);
                    view.getContext().startActivity(intent);
                }
            });

            // Hidden first, so a recycled row does not keep the icon from an earlier camera.
            updateIcon.setVisibility(View.GONE);

            // True only when the stored firmware version is non-empty and either bleManager
            // reports it as not up to date or an interrupted-update flag exists for this serial;
            // an empty info object with a null version gives false.
            boolean isFirmwareToUpdate = cameraSystemInfo.getFirmwareVersion() != null && !cameraSystemInfo.getFirmwareVersion().isEmpty() && (!bleManager.isCameraUpToDate(cameraSystemInfo.getFirmwareVersion()) || new LookitBleInteractionsManager().hasFlagForInterruptedOta(itemView.getContext(), camera.getSerialNumber()));

            // The icon also needs the gen1 flag of the stored info, which only setIsGen1 sets.
            if (isFirmwareToUpdate && cameraSystemInfo.isGen1()) {
                updateIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Calls the remove endpoint. On success it shows a toast, drops the camera from the shared
     * list and passes the list to listener.onCameraRemoved. Only the success callback is
     * overridden here.
     */
    public final void removeCameraFromAccount(final Camera camera) {

        NetworkCalls.removeCameraFromAccount(activity, camera, new RemoveCameraFromAccountCallback() {
            @Override
            public void onRemoveSuccess() {
                final String cameraRemovedToastMessage = String.format(LookitApplication.getContext().getString(R.string.menu_camera_removed_toast_message), camera.getName());
                Toast.makeText(LookitApplication.getContext(), cameraRemovedToastMessage, Toast.LENGTH_SHORT).show();
                cameras.remove(camera);
                listener.onCameraRemoved(cameras);
            }
        });
    }

    /**
     * Removes the camera through LookitGuestCamerasManager for userId, then runs the fragment's
     * onResume again to refresh the list.
     */
    public final void removeGuestCamera(final Camera camera) {
        LookitGuestCamerasManager.removeGuestCamera(activity, userId, camera);
        ((CamerasListFragment) listener).onResume();
    }

    @Override
    public void fillValues(final int position, View itemView) {

        final SwipeLayout swipeLayout = itemView.findViewById(R.id.system_swipe_layout);
        // A row gets its one swipe listener on its first fill; each fill keeps the row's position
        // in the layout's tag, which the listener reads.
        boolean firstFill = swipeLayout.getTag() == null;
        swipeLayout.setTag(position);
        if (firstFill) {
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    // Before the first fill has finished, itemBound is false, so an open at that
                    // point leaves the remove view's tag unchanged.
                    if (itemBound) {
                        swipeLayout.findViewById(R.id.swipe_remove).setTag(swipeLayout.getTag());
                    }
                }
            });
        }

        // A fresh holder for each fill; bind looks up the views again every time.
        CameraViewHolder cameraViewHolder = new CameraViewHolder();

        cameraViewHolder.bind(itemView, cameras.get(position));

        this.itemBound = true;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // When clicked, looks the camera up by the position from this row's latest fill.
                final Camera camera = cameras.get(position);

                // Builds the dialog's modify and connection-settings handlers from the listener
                // and the camera, then shows the info dialog on the listener's fragment manager.
                final AlertDialog.OnClickListener cameraModifyOnClickListener = CamerasListFragment.getCameraModifyOnClickListener(listener, camera);
                final AlertDialog.OnClickListener cameraDialogConnectionSettingsOnClickListener = CamerasListFragment.getDialogConnectionSettingsOnClickListener(listener, camera);

                CamerasListFragment.displayCameraInfoDialog(camera, listener.getSupportFragmentManager(), cameraModifyOnClickListener, cameraDialogConnectionSettingsOnClickListener);
            }
        });
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id.
        return R.id.system_swipe_layout;
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they shift when a camera is removed.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return cameras.get(position);
    }

    /**
     * Sets the static listener, bleManager and userId, shared by all adapters, along with this
     * adapter's list and activity; the cast requires the listener to be a CamerasListFragment.
     */
    public CameraAdapter(final List<Camera> cameras, final CameraListener cameraListener) {

        this.cameras = cameras;
        this.listener = cameraListener;
        this.bleManager = new LookitBleInteractionsManager();
        this.userId = AuthenticationManager.getInstance().getUserId();
        this.activity = ((CamerasListFragment) this.listener).getLookitActivity();

    }

    /**
     * Stores the toast and returns that same toast.
     */
    public static Toast setToast(Toast value) {

        CameraAdapter.toast = value;

        return CameraAdapter.toast;
    }

    public static Toast getToast() {

        return CameraAdapter.toast;
    }

    public static CameraListener getListener() {
        return listener;
    }

    public static String getUserId() {
        return userId;
    }

    public static LookitBleInteractionsManager getBleManager() {
        return bleManager;
    }

    /**
     * Static forms of the instance members that take the adapter as an argument.
     */
    public static List<Camera> getCameras(CameraAdapter adapter) {
        return adapter.cameras;
    }

    public static LookitActivity getActivity(CameraAdapter adapter) {
        return adapter.activity;
    }

    public static boolean isItemBound(CameraAdapter adapter) {
        return adapter.itemBound;
    }

    /**
     * Sets the flag and returns the value passed in.
     */
    public static boolean setItemBound(CameraAdapter adapter, boolean itemBound) {
        adapter.itemBound = itemBound;
        return itemBound;
    }

    public static void removeCameraFromAccount(CameraAdapter adapter, Camera camera) {
        adapter.removeCameraFromAccount(camera);
    }

    public static void removeGuestCamera(CameraAdapter adapter, Camera camera) {
        adapter.removeGuestCamera(camera);
    }
}
