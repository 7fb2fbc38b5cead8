package com.jaltavio.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltavio.JaltavioSDK.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class FStates extends BottomSheetDialogFragment implements ADStates.OnItemClickListener {

    private ActJaltavioPay context;
    private boolean isUsa;

    /**
     * Must be called before the view is created. The flag is kept in the arguments, so a sheet
     * recreated after a configuration change keeps it. Unset, it is false: Canadian states.
     */
    void setUsa(boolean usa) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("usa", usa);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_coutries, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // A host other than ActJaltavioPay makes this cast throw. The title and list then stay
            // unset, and taps fail quietly.
            context = (ActJaltavioPay) getActivity();
            isUsa = getArguments() != null && getArguments().getBoolean("usa");
            TextView txtTitle = view.findViewById(R.id.txt_title);
            RecyclerView listView = view.findViewById(R.id.list_view);

            txtTitle.setText(R.string.fls_s_state);
            listView.setLayoutManager(new LinearLayoutManager(context));
            ADStates adStates = new ADStates(context, isUsa, this);
            listView.setAdapter(adStates);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(State state) {
        try {
            dismiss();
            context.onStateSelected(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
