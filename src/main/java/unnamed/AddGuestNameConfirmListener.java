package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.aldafen.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.GuestUser;
import com.taldavo.lwRvCam.ui.activity.AddGuestUserActivity;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage3Fragment;

import java.util.ArrayList;
import java.util.UUID;

/**
 * "Add" on the name dialog: a first name is required. The guest takes the camera's first free
 * guest slot (else the next phone index of its guest list), is stored under the camera's serial,
 * and the slides move on.
 */
public class AddGuestNameConfirmListener implements View.OnClickListener {
    public final AddGuestPage3Fragment fragment;
    public final EditText firstName;
    public final EditText lastName;
    public final AlertDialog alert;

    public AddGuestNameConfirmListener(AddGuestPage3Fragment fragment, EditText firstName, EditText lastName, AlertDialog alert) {
        this.fragment = fragment;
        this.firstName = firstName;
        this.lastName = lastName;
        this.alert = alert;
    }

    @Override
    public void onClick(View view) {
        String first = firstName.getText().toString().trim();
        if (first.isEmpty()) {
            firstName.setError(fragment.getString(R.string.error_register_field_empty_first_name));
            return;
        }

        ArrayList<GuestUser> guests = GuestUser.getGuests(fragment.getActivity(), fragment.cameraSerialNumber);

        fragment.guestUser.setId(UUID.randomUUID().toString());
        fragment.guestUser.setFirstName(first);
        fragment.guestUser.setLastName(lastName.getText().toString().trim());
        // The first free slot of the camera (a "guest N" placeholder) keeps its phone index.
        int slot = 0;
        while (slot < guests.size() && !isFreeSlot(guests.get(slot))) {
            slot++;
        }
        if (slot < guests.size()) {
            fragment.guestUser.setPhoneIndex(guests.get(slot).getPhoneIndex());
            guests.set(slot, fragment.guestUser);
        } else {
            fragment.guestUser.setPhoneIndex(String.valueOf(guests.size() + 1));
            guests.add(fragment.guestUser);
        }
        GuestUser.saveGuests(fragment.getActivity(), fragment.cameraSerialNumber, guests);

        alert.dismiss();
        ((AddGuestUserActivity) fragment.getLookitActivity()).goToNextPage(fragment.getArguments().getInt("pageNumber"));
    }

    /** The placeholders StreamCameraActivity.syncGuestUsers gives the camera's guest slots. */
    static boolean isFreeSlot(GuestUser guest) {
        return "guest".equals(guest.getFirstName()) && guest.getPhoneIndex().equals(guest.getLastName());
    }
}
