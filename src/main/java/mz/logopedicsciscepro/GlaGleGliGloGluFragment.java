/*
 * Fragment whose only job is to supply its view, inflated from the glaglegligloglufragment layout.
 */
package mz.logopedicsciscepro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mz.logopedicscisce.R;

public class GlaGleGliGloGluFragment extends Fragment {
    // Crea la vista del fragment dal layout.
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Passing false leaves attaching to the container to the fragment system; the container
        // only lends layout parameters.
        return inflater.inflate(R.layout.glaglegligloglufragment, container, false);
    }
}
