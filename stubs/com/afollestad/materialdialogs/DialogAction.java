package com.afollestad.materialdialogs;

// Stand-in for the material-dialogs library: the button a dialog callback was fired for.

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
