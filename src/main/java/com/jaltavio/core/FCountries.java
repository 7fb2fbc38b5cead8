/*
 * Shows the country list in a bottom sheet and reports the tapped country to the hosting
 * ActJaltavioPay through onCountrySelected. ADCountry builds the rows and calls back onItemClick,
 * which closes the sheet and then forwards the choice.
 */
package com.jaltavio.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltavio.JaltavioSDK.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class FCountries extends BottomSheetDialogFragment implements ADCountry.OnItemClickListener {

    /**
     * This is held as the concrete activity type so onItemClick can call its onCountrySelected
     * directly.
     */
    private ActJaltavioPay context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is the same layout that FStates inflates for its list.
        return inflater.inflate(R.layout.view_coutries, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The host activity must be ActJaltavioPay. Otherwise the cast fails, the list stays
            // empty, and later taps fail inside onItemClick's catch.
            context = (ActJaltavioPay) getActivity();
            RecyclerView listView = view.findViewById(R.id.list_view);
            listView.setLayoutManager(new LinearLayoutManager(context));
            ADCountry adCountry = new ADCountry(context, this);
            listView.setAdapter(adCountry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(Country country) {
        try {
            // The sheet is dismissed first and the activity is told afterward. If the callback
            // throws, the sheet is already closed and the error is only printed.
            dismiss();
            context.onCountrySelected(country);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
