package app.language.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog base that supplies no view of its own; subclasses inflate theirs and fill their list in
 * setupList once the views are bound.
 */
public class BaseDialogFragment extends DialogFragment {

    public void setupList() {
    }
}
