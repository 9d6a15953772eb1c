/*
 * Swipe-list adapter with one row per guest user. Each fill tags the swipe layout with the row
 * position, and the swipe listener copies that tag to the remove view when the row opens; the
 * remove click then revokes sharing for the guest at the tagged position through a
 * SlaveUsersListFragment. A GuestViewHolder shows the guest's name and themed icon and routes the
 * rename button through static methods to activeFragment. A row click finds the camera linked to
 * the clicked view's id and switches the side menu between the main options and that camera's
 * options. bleManager, userId and activeFragment are static, so each new adapter overwrites them
 * for all adapters.
 */
package com.taldavo.lwRvCam.utils;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.taldavo.lwBle.LookitBleInteractionsManager;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.services.models.User;
import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.fragment.CamerasListFragment;
import com.taldavo.lwRvCam.ui.fragment.LookitFragment;
import com.taldavo.lwRvCam.ui.fragment.SlaveUsersListFragment;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;

import java.util.List;

public class GuestUserAdapter extends BaseSwipeAdapter {

    /**
     * Finds a row's views and fills them for one user; fillValues rebuilds it on each fill.
     */
    public static class GuestViewHolder {

        public ImageView guestIcon;
        public TextView guestNameText;
        public Button renameButton;

        public void bind(final View itemView, final User user) {

            this.guestIcon = itemView.findViewById(R.id.guest_user_icon);
            this.guestNameText = itemView.findViewById(R.id.guest_user_name_text_view);
            this.renameButton = itemView.findViewById(R.id.rename_guest_button);

            // Tints the icon with the current theme's image filter.
            this.guestIcon.setColorFilter(ThemeManager.getInstance().getAppCurrentTheme().getImageFilter(), PorterDuff.Mode.SRC_IN);
            this.guestNameText.setText(user.getFullName());

            this.renameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the static path, so the rename is handled by the fragment of
                    // the most recently built adapter.
                    GuestUserAdapter.renameGuestUser(user);
                }
            });
        }
    }

    /**
     * Backing list, held by reference; rows and remove clicks index into it.
     */
    public List<User> guests;
    public LookitFragment fragment;
    public static LookitBleInteractionsManager bleManager;
    public static String userId;
    /**
     * Last fragment passed to any constructor; the static rename path casts it to
     * SlaveUsersListFragment.
     */
    public static LookitFragment activeFragment;

    @SuppressLint("InflateParams")
    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated with a null parent, using the fragment's activity as context.
        return LayoutInflater.from(fragment.getLookitActivity()).inflate(R.layout.guest_user_item, null);
    }

    public static LookitFragment getFragment(GuestUserAdapter adapter) {
        return adapter.fragment;
    }

    @Override
    public void fillValues(final int position, View itemView) {

        SwipeLayout swipeLayout = itemView.findViewById(R.id.guest_swipe_layout);
        // A row gets its one swipe listener on its first fill; each fill keeps the row's position
        // in the layout's tag, which the listener reads.
        boolean firstFill = swipeLayout.getTag() == null;
        swipeLayout.setTag(position);
        if (firstFill) {
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    // Unlike the camera list, this copies the tag on every open, with no
                    // bound-state check.
                    layout.findViewById(R.id.swipe_remove).setTag(layout.getTag());
                }
            });
        }

        // The remove view, shown once the row is swiped open, revokes the guest of the row it was
        // tagged with.
        itemView.findViewById(R.id.swipe_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SlaveUsersListFragment) fragment).revokeSharing(guests.get((Integer) v.getTag()));
            }
        });

        GuestViewHolder guestViewHolder = new GuestViewHolder();

        User user = guests.get(position);

        guestViewHolder.bind(itemView, user);

        itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The camera list fragment is cast to both SlaveUsersListFragment and
                        // CamerasListFragment, so it must be of a type that is both.
                        Camera linkedCamera;
                        // We unmark any camera from subordinated user's list when we click on guest user sidebar item
                        SlaveUsersListFragment lookitFragment = ((SlaveUsersListFragment) fragment.getLookitActivity().getCamerasListFragment());
                        if (lookitFragment.getSelectedSlaveUserItemId().equals(v.getId())) {
                            linkedCamera = ((CamerasListFragment) fragment.getLookitActivity().getCamerasListFragment()).getCameraToLink(lookitFragment.getSelectedSlaveUserItemId());
                        } else {
                            linkedCamera = ((CamerasListFragment) fragment.getLookitActivity().getCamerasListFragment()).getCameraToLink(v.getId());
                        }

                        // Making the selection end from camera's state when against guest users' list
                        if (linkedCamera == null) {
                            ((SlaveUsersListFragment) fragment.getLookitActivity().getCamerasListFragment()).updateSlaveUserAdapter(null, null);
                            ((SideMenuActivity)fragment.getLookitActivity()).showMainOptions();
                            ((SideMenuActivity)fragment.getLookitActivity()).alreadyMarked = false;
                        } else {
                            ((SideMenuActivity)fragment.getLookitActivity()).selectedCameraAddress = linkedCamera.getSerialNumber();
                            ((SideMenuActivity)fragment.getLookitActivity()).showCameraOptions(linkedCamera);
                            // Updating slave user adapter for current camera selection
                            ((SlaveUsersListFragment) fragment.getLookitActivity().getCamerasListFragment()).updateSlaveUserAdapter(linkedCamera,
                                    (SideMenuActivity) fragment.getLookitActivity());
                        }
                    }
                }
        );
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.guest_swipe_layout;
    }

    @Override
    public int getCount() {
        return guests.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return guests.get(position);
    }

    /**
     * Also sets the static bleManager, userId and activeFragment, which all instances share.
     */
    public GuestUserAdapter(LookitFragment fragment, final List<User> guests) {

        this.guests = guests;
        this.bleManager = new LookitBleInteractionsManager();
        this.userId = AuthenticationManager.getInstance().getUserId();
        this.fragment = fragment;
        this.activeFragment = this.fragment;
    }

    public static List<User> getGuests(GuestUserAdapter adapter) {
        return adapter.guests;
    }

    /**
     * Delegates to renameGuest; both are static and act on activeFragment.
     */
    public static void renameGuestUser(User user) {
        renameGuest(user);
    }

    public static void renameGuest(User user) {
        ((SlaveUsersListFragment) activeFragment).renameGuest(user);
    }
}
