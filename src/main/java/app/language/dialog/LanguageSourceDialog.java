/*
 * Subclass of the language picker that inflates its own layout and binds the views by hand. During
 * onCreate it registers itself with its own change notifier. Once the view exists, onViewCreated
 * fires that notifier, which calls onViewChanged to look up the list, search box and title, attach
 * the click and text listeners, and finally call setupList. onDestroyView drops the view
 * references, so a later view binds fresh ones.
 */
package app.language.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misalin.video_translate.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LanguageSourceDialog extends LanguageSearchDialog implements HasViews, OnViewChangedListener {
    /**
     * Per-dialog notifier that receives the listener registered in onCreate and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier binderHelper = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView; view lookups return null outside that
     * window.
     */
    private View dialogView;

    public static LanguageSourceDialogBuilder createBuilder() {
        return new LanguageSourceDialogBuilder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return dialogView == null ? null : dialogView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // listeners registered during creation go to this dialog's notifier
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binderHelper);
        // Runs while binderHelper is the current notifier, so this dialog becomes that notifier's
        // listener.
        registerBinder(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so registrations made after this do not
        // land on this dialog.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    public final void registerBinder(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews binder) {
        this.listView = binder.internalFindViewById(R.id.dialog_language_source_lv_choose);
        this.searchBox = binder.internalFindViewById(R.id.dialog_languag_source_edt_search);

        this.titleView = binder.internalFindViewById(R.id.dialog_languag_source_tv_title);

        // A tap on the root layout closes the picker.
        View tempRoot = binder.internalFindViewById(R.id.dialog_language_source_ll_root);
        if (tempRoot != null) {
            tempRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LanguageSourceDialog.this.closeDialog();
                }
            });
        }


        // Tapping the title only hides the keyboard.
        if (this.titleView != null) {
            this.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LanguageSourceDialog.this.hideKeyboard();
                }
            });
        }

        // Looks up the same id as searchBox again, typed as TextView so the watcher can be added.
        final TextView searchTextView = binder.internalFindViewById(R.id.dialog_languag_source_edt_search);
        if (searchTextView != null) {
            searchTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke refilters through onSearchChanged.
                    LanguageSourceDialog.this.onSearchChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // Runs last, after listView is bound, because setupList sets the layout manager and
        // adapter on it.
        setupList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it supplies one, and otherwise inflates the picker layout
        // without attaching it to the container.
        dialogView = super.onCreateView(inflater, container, savedInstanceState);
        if (dialogView == null) {
            dialogView = inflater.inflate(R.layout.dialog_language_source, container, false);
        }

        return dialogView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the binding only after the view exists, so internalFindViewById has a dialogView
        // to search.
        binderHelper.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dialogView = null;
        listView = null;
        searchBox = null;
        titleView = null;
    }

    public static class LanguageSourceDialogBuilder extends FragmentBuilder<LanguageSourceDialogBuilder, LanguageSearchDialog> {
        public LanguageSourceDialogBuilder() {
        }

        @Override
        public LanguageSearchDialog build() {
            // Carries over any arguments gathered by the builder.
            LanguageSourceDialog fragment = new LanguageSourceDialog();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
