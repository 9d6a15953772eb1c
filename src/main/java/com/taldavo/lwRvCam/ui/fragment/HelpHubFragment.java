/*
 * Builds the help hub menu: six table rows from the layout each get their own click listener, and
 * every listener receives both this fragment and the hosting activity. The host is cast to
 * HelpHubActivity, so the fragment can only run inside that activity.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.activity.HelpHubActivity;

import unnamed.TutorialVideosRowClickListener;
import unnamed.FaqRowClickListener;
import unnamed.HelpHubInstallClickListener;
import unnamed.HelpRowClickListener;
import unnamed.WlcRowClickListener;
import unnamed.GridlinesRowClickListener;

public class HelpHubFragment extends LookitFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help_hub, container, false);

        TableRow tutorialVideosRow = (TableRow) v.findViewById(R.id.tutorial_videos_row);
        TableRow faqRow = (TableRow) v.findViewById(R.id.faq_row);
        TableRow installRow = (TableRow) v.findViewById(R.id.installation_guide_row);
        TableRow helpRow = (TableRow) v.findViewById(R.id.help_row);
        TableRow wlcRow = (TableRow) v.findViewById(R.id.wlc_row);
        TableRow gridlinesRow = (TableRow) v.findViewById(R.id.adjusting_gridlines_row);

        // getLookitActivity already casts to LookitActivity; this second cast throws
        // ClassCastException if the host is any other LookitActivity subclass.
        HelpHubActivity activity = (HelpHubActivity) getLookitActivity();
        // Listeners are created on each view creation, so a recreated view gets new listeners
        // holding the activity current at that time.
        tutorialVideosRow.setOnClickListener(new TutorialVideosRowClickListener(HelpHubFragment.this, activity));
        faqRow.setOnClickListener(new FaqRowClickListener(HelpHubFragment.this, activity));
        installRow.setOnClickListener(new HelpHubInstallClickListener(HelpHubFragment.this, activity));
        helpRow.setOnClickListener(new HelpRowClickListener(HelpHubFragment.this, activity));
        wlcRow.setOnClickListener(new WlcRowClickListener(HelpHubFragment.this, activity));
        gridlinesRow.setOnClickListener(new GridlinesRowClickListener(HelpHubFragment.this, activity));

        return v;
    }
}
