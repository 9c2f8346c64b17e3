// Replacement of material-stepper's AbstractFragmentStepAdapter (com.stepstone.stepper.adapter), written
// from the app's calls: a pager adapter whose pages are the Step fragments that createStep makes.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

public abstract class AbstractFragmentStepAdapter extends FragmentPagerAdapter {

    protected final Context context;
    /** The step fragment shown at each position, also when the fragment manager restored it. */
    private final SparseArray<Step> steps = new SparseArray<>();

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    /** Makes the step at position; it must be a Fragment. */
    public abstract Step createStep(int position);

    public abstract StepViewModel getViewModel(int position);

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) createStep(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        steps.put(position, (Step) fragment);
        return fragment;
    }

    /** The step at position once its page was instantiated, else null. */
    public Step findStep(int position) {
        return steps.get(position);
    }
}
