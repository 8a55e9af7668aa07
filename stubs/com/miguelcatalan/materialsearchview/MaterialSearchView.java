// Stand-in for com.miguelcatalan.materialsearchview.MaterialSearchView, over android.widget.FrameLayout: a search bar
// (field android:id/edit, voice button android:id/button1) that opens with the library's reveal (a.a_2) and closes,
// hiding the main view while open; reports text changes and submits (IME search action, or setQuery(q, true)) to the
// listener; the voice button asks the platform recognizer for a result (request 9999) that the activity hands to setQuery.
package com.miguelcatalan.materialsearchview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.miguelcatalan.materialsearchview.a.a_2;

public class MaterialSearchView extends FrameLayout {
    public static final int REQUEST_VOICE = 9999;

    public interface OnQueryTextListener {
        // Submitted query; false leaves the default handling (the keyboard goes away, the search stays open).
        boolean a(String query);

        // Changed text.
        boolean b(String newText);
    }

    public interface SearchViewListener {
        // Shown.
        void a();

        // Closed.
        void b();
    }

    private final LinearLayout searchBar;
    private final EditText searchText;
    private final ImageButton voiceButton;
    private View mainView;
    private OnQueryTextListener queryListener;
    private SearchViewListener searchViewListener;
    private boolean open;
    private String oldQuery = "";

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchBar = new LinearLayout(context);
        searchText = new EditText(context);
        searchText.setId(android.R.id.edit);
        searchText.setHint(android.R.string.search_go);
        searchText.setSingleLine(true);
        searchText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBar.addView(searchText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        voiceButton = new ImageButton(context);
        voiceButton.setId(android.R.id.button1);
        voiceButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        voiceButton.setVisibility(GONE);
        voiceButton.setOnClickListener(v -> startVoice());
        searchBar.addView(voiceButton);
        searchBar.setVisibility(GONE);
        addView(searchBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (queryListener != null && !TextUtils.equals(text, oldQuery)) {
                    queryListener.b(text);
                }
                oldQuery = text;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            submit();
            return true;
        });
    }

    public void setVoiceSearch(boolean voiceSearch) {
        // The button is shown even when the device has no speech recognizer; the library's
        // MaterialSearchView shows it only when one is available.
        voiceButton.setVisibility(voiceSearch ? VISIBLE : GONE);
    }

    public void setMainView(View view) {
        mainView = view;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    // Is the search open.
    public boolean c() {
        return open;
    }

    // Open the search.
    public void d() {
        if (open) {
            return;
        }
        searchText.setText(null);
        searchText.requestFocus();
        if (mainView != null) {
            mainView.setVisibility(GONE);
        }
        a_2.a_3 shown = new a_2.a_3() {
            @Override
            public boolean a(View view) {
                return false;
            }

            @Override
            public boolean b(View view) {
                if (searchViewListener != null) {
                    searchViewListener.a();
                }
                return false;
            }

            @Override
            public boolean c(View view) {
                return false;
            }
        };
        a_2.a(searchBar, shown);
        open = true;
    }

    // Close the search.
    public void e() {
        if (!open) {
            return;
        }
        searchText.setText(null);
        hideKeyboard();
        searchBar.setVisibility(GONE);
        if (mainView != null) {
            mainView.setVisibility(VISIBLE);
        }
        if (searchViewListener != null) {
            searchViewListener.b();
        }
        open = false;
    }

    public void setQuery(String query, boolean submit) {
        searchText.setText(query);
        searchText.setSelection(query.length());
        if (submit) {
            submit();
        }
    }

    private void submit() {
        String query = searchText.getText().toString();
        // A submit that the listener does not consume only hides the keyboard in this stub; the
        // library's MaterialSearchView also closes the search and clears its text.
        if (TextUtils.getTrimmedLength(query) > 0 && (queryListener == null || !queryListener.a(query))) {
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        searchText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }

    private void startVoice() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        ((Activity) context).startActivityForResult(intent, REQUEST_VOICE);
    }
}
