package app.sheet.dialog;

/**
 * Events that a bottom sheet sends to the activity hosting it.
 */
public interface SheetEventSource {

    /**
     * Implemented by the host activity; called when the user takes the sheet's action.
     */
    interface SheetCallback {
        void onSheetAction();
    }
}
