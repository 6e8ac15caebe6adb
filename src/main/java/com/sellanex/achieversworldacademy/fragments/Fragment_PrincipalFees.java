/*
 * Shows the principal's fee section with radio options that switch a child fragment in the
 * principal_fees_data container. The overall view is committed there right away, and choosing the
 * standard option swaps in the standard and section view; choosing overall switches back. Each
 * switch uses a new transaction from the activity's framework FragmentManager. A missing network
 * connection is reported with a toast, but the screen still loads.
 */
package com.sellanex.achieversworldacademy.fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.network.NetworkDetails;
import com.sellanex.achieversworldacademy.support.Helper;

public class Fragment_PrincipalFees extends Fragment {
    TextView principal_fees_heading;
    LinearLayout principal_fees_overall;
    RadioButton overAll;
    RadioButton standard;
    FragmentTransaction transaction;
    FragmentManager manager;
    RadioGroup options;
    static RelativeLayout principal_fees_data;
    RadioButton section;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_principal_fees, container, false);
        overAll = (RadioButton) v.findViewById(R.id.overAll);
        standard = (RadioButton) v.findViewById(R.id.standard);
        options = (RadioGroup) v.findViewById(R.id.options);
        principal_fees_data = (RelativeLayout) v.findViewById(R.id.principal_fees_data);
        principal_fees_heading = (TextView) v.findViewById(R.id.principal_fees_heading);
        principal_fees_overall = (LinearLayout) v.findViewById(R.id.principal_fees_overall);
        // Uses the activity's android.app FragmentManager, not the support one, so the child
        // fragments go to the activity's framework manager.
        manager = getActivity().getFragmentManager();
        transaction = manager.beginTransaction();
        transaction.replace(R.id.principal_fees_data, new Fragment_Principal_Fees_Overall());
        transaction.commit();

        try {
            findComponents(v);
            addListenerToOptions();
            // Throwing sends the no-internet message to the same toast as any other setup error.
            if (!NetworkDetails.isNetworkAvailable(getContext())) {
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }

        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }
    private void findComponents(View v) {
        TextView toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());
    }
    public void addListenerToOptions(){
        options.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Only overAll and standard are handled; any other checked id leaves the current
                // child fragment in place.
                switch (id){
                    case R.id.overAll:
                        // Old child views are cleared before the replace, so the container then
                        // holds only the new fragment's view.
                        principal_fees_data.removeAllViews();
                        // A committed transaction cannot be committed again, so each switch begins
                        // a new one.
                        transaction= manager.beginTransaction();
                        transaction.replace(R.id.principal_fees_data,new Fragment_Principal_Fees_Overall(),"Overall");
                        transaction.commit();
                        break;
                    case R.id.standard:
                        principal_fees_data.removeAllViews();
                        transaction= manager.beginTransaction();
                        transaction.replace(R.id.principal_fees_data,new Fragment_Principal_Fees_SecStd(),"standard");
                        transaction.commit();
                        break;
                }
            }
        });
    }
}
