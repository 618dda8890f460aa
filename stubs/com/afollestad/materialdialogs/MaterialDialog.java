package com.afollestad.materialdialogs;

// Stand-in for the material-dialogs library: an appcompat AlertDialog with title, custom view,
// single-choice list and up to three buttons.

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    private MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int title;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private CharSequence[] items;
        private int selectedIndex;
        private ListCallbackSingleChoice listCallback;
        private View customView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = titleRes;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getString(textRes));
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getString(textRes));
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder neutralText(CharSequence text) {
            neutralText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            listCallback = callback;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            if (wrapInScrollView) {
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(view);
                view = scrollView;
            }
            customView = view;
            return this;
        }

        public MaterialDialog build() {
            MaterialDialog dialog = new MaterialDialog(context);
            if (title != 0) {
                dialog.setTitle(title);
            }
            if (customView != null) {
                dialog.setView(customView);
            }
            if (items != null) {
                ListView list = new ListView(context);
                list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                list.setItemChecked(selectedIndex, true);
                // A tap runs the list callback at once and then dismisses the dialog, and the
                // callback's boolean result is ignored; the library uses that result to decide
                // whether the tapped item may be checked.
                list.setOnItemClickListener((parent, view, position, id) -> {
                    if (listCallback != null) {
                        listCallback.onSelection(dialog, view, position, items[position]);
                    }
                    dialog.dismiss();
                });
                // When a custom view was set as well, this list replaces it; the library's builder
                // throws IllegalStateException rather than accept both items and a custom view.
                dialog.setView(list);
            }
            setButton(dialog, BUTTON_POSITIVE, positiveText, onPositive, DialogAction.POSITIVE);
            setButton(dialog, BUTTON_NEGATIVE, negativeText, onNegative, DialogAction.NEGATIVE);
            setButton(dialog, BUTTON_NEUTRAL, neutralText, null, DialogAction.NEUTRAL);
            return dialog;
        }

        private static void setButton(MaterialDialog dialog, int which, CharSequence text,
                                      SingleButtonCallback callback, DialogAction action) {
            if (text != null) {
                dialog.setButton(which, text, (d, w) -> {
                    if (callback != null) {
                        callback.onClick(dialog, action);
                    }
                });
            }
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
