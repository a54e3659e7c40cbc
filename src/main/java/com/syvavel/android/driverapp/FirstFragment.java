/*
 * Shows a fragment screen whose buttonFirst, when tapped, navigates to the second fragment through
 * the navigation graph.
 */
package com.syvavel.android.driverapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.syvavel.android.driverapp.databinding.FragmentFirstBinding;

public class FirstFragment extends Fragment {

    /**
     * Valid only between onCreateView() and onDestroyView(); null outside that span.
     */
    private FragmentFirstBinding binding;

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState
    ) {

        binding = FragmentFirstBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Navigation goes through the action id, so the destination is set by the navigation graph
        // and not here.
        binding.buttonFirst.setOnClickListener(view1 -> NavHostFragment.findNavController(FirstFragment.this)
                .navigate(R.id.action_FirstFragment_to_SecondFragment));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the destroyed view tree be released while the fragment itself
        // lives on.
        binding = null;
    }

}
