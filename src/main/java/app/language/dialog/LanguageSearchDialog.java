/*
 * Holds the language list, current choice and callback for a picker dialog, and filters the list
 * by prefix as the user types. setupList builds the adapter, and each search change replaces the
 * adapter's items with the result of filterLanguages. Choosing a row hides the keyboard, calls
 * back, marks the row and dismisses. The view fields are protected so that a subclass can fill
 * them before it calls setupList.
 */
package app.language.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.translate.LanguageCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * Searchable language picker. Its state is set by field assignment in newInstance, not through
 * arguments, so it is not restored when the fragment is recreated; a recreated picker closes.
 */
public class LanguageSearchDialog extends BaseDialogFragment {
    protected RecyclerView listView;
    protected EditText searchBox;
    protected TextView titleView;
    private List<String> languages;
    private OnLanguageSelectedListener listener;
    private String selectedLanguage;
    private CountryAdapter adapter;
    private Context context;

    public static LanguageSearchDialog newInstance(Context context, List<String> languages, String selectedLanguage, OnLanguageSelectedListener listener) {
        // The builder creates a LanguageSourceDialog, so every instance made here is the subclass
        // that inflates the layout and binds the views.
        final LanguageSearchDialog dialogFragment = LanguageSourceDialog.createBuilder().build();
        dialogFragment.context = context;
        dialogFragment.languages = languages;
        dialogFragment.selectedLanguage = selectedLanguage;
        dialogFragment.listener = listener;
        return dialogFragment;

    }

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(String lang);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (languages == null) {
            dismiss();
        }
    }

    public void closeDialog() {
        dismiss();
    }

    @Override
    public void setupList() {
        super.setupList();
        adapter = new CountryAdapter(context, languages, selectedLanguage, new CountryAdapter.OnCountryClickListener() {
            @Override
            public void onItemClick(String item, int position) {
                // With no listener, a tap does nothing and the dialog stays open.
                if (listener != null) {
                    LanguageCodes.hideKeyboard(searchBox, getContext());
                    listener.onLanguageSelected(item);
                    adapter.setSelectedItem(item);
                    adapter.notifyDataSetChanged();
                    dismiss();
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setNestedScrollingEnabled(false);

    }

    /**
     * Runs on each text change and refilters from the full languages list, not from the previous
     * result, so deleting characters widens the list again.
     */
    public void onSearchChanged() {
        adapter.setItems(filterLanguages(searchBox.getText().toString()));
        adapter.notifyDataSetChanged();
    }

    public void hideKeyboard() {
        LanguageCodes.hideKeyboard(searchBox, getContext());
    }

    public final List<String> filterLanguages(String filterText) {
        List<String> filterList = new ArrayList<>();
        // Returns a new list. An empty filter keeps every language, and a null list gives an empty
        // result. Example: for "en", "English" has the lowercase prefix "en" and is kept, while
        // "French" starts with "fr" and is dropped.
        int textLength = filterText.length();

        if (languages == null) {
            return filterList;
        }

        // Names shorter than the filter text fail the length check first, so substring never gets
        // an end past the string and those names are left out.
        for (int i = 0; i < languages.size(); i++) {
            // keep items whose beginning matches the search text, ignoring case
            if (languages.get(i).length() >= textLength
                    && languages.get(i).toLowerCase().substring(0, textLength).contains(filterText.toLowerCase())) {
                filterList.add(languages.get(i));
            }
        }

        return filterList;
    }
}
