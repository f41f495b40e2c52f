/*
 * Shows Android alert dialogs whose button presses and cancellation become integer codes on an
 * RxJava PublishSubject. Callers pass up to three button labels by position. Each non-null label
 * is attached to the positive, negative or neutral slot, and a shared click listener translates
 * the platform's button identifiers into this class's BUTTON_ constants. The string overloads
 * funnel into the five-argument simpleRxDialog, which shows the dialog immediately and returns the
 * subject as an Observable, so a subscriber sees only presses made after it subscribes.
 */
package com.sytafen.angelcamera.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import rx.Observable;
import rx.subjects.PublishSubject;

public class DialogUtils {
    /**
     * These codes are both positions in the buttons varargs array and the values emitted, so
     * buttons[1] labels the negative button and a press on it emits 1.
     */
    public static final int BUTTON_POSITIVE = 0;
    public static final int BUTTON_NEGATIVE = 1;
    public static final int BUTTON_NEUTRAL = 2;
    public static final int BUTTON_CANCEL = 3;

    /**
     * Resolves title and message as string resource ids and makes the dialog cancelable.
     */
    public static Observable<Integer> simpleRxDialog(Context context, int title, int message, String ... buttons) {
        return simpleRxDialog(context, context.getString(title), context.getString(message), true, buttons);
    }

    /**
     * Same as the full overload with cancelable fixed to true.
     */
    public static Observable<Integer> simpleRxDialog(Context context, String title, String message, String ... buttons) {
        return simpleRxDialog(context, title, message, true, buttons);
    }

    public static Observable<Integer> simpleRxDialog(Context context, String title, String message, boolean cancelable, String ... buttons) {
        final PublishSubject<Integer> publishSubject = PublishSubject.create();

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Emitted when the dialog is dismissed by back press or outside touch,
                        // which the builder allows only when cancelable is true.
                        publishSubject.onNext(BUTTON_CANCEL);
                    }
                });

        if (buttons != null) {
            DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Maps the platform's Dialog.BUTTON_* values, which differ from this class's
                    // codes, onto 0, 1 or 2; any other value emits nothing.
                    switch (which) {
                        case Dialog.BUTTON_POSITIVE:
                            publishSubject.onNext(BUTTON_POSITIVE);
                            break;

                        case Dialog.BUTTON_NEGATIVE:
                            publishSubject.onNext(BUTTON_NEGATIVE);
                            break;

                        case Dialog.BUTTON_NEUTRAL:
                            publishSubject.onNext(BUTTON_NEUTRAL);
                            break;
                    }
                }
            };

            // The index decides the slot. For buttons {"OK", null, "Later"}, the dialog gets a
            // positive OK and a neutral Later but no negative button. Entries past index 2 match
            // no case and are ignored.
            for (int i = 0; i < buttons.length; i++) {
                String button = buttons[i];
                if (button != null) {
                    switch (i) {
                        case BUTTON_POSITIVE:
                            builder.setPositiveButton(button, callback);
                            break;

                        case BUTTON_NEGATIVE:
                            builder.setNegativeButton(button, callback);
                            break;

                        case BUTTON_NEUTRAL:
                            builder.setNeutralButton(button, callback);
                            break;
                    }
                }
            }
        }

        // The dialog is shown before returning. The subject is never completed here, so
        // subscribers stay subscribed after the dialog closes.
        builder.create().show();

        return publishSubject.asObservable();
    }

    /**
     * Builds and shows the same dialog as simpleRxDialog but returns nothing, so the codes its
     * listeners emit reach no caller.
     */
    public static void startActivityRxDialog(Context context, String title, String message, boolean cancelable, String ... buttons) {
        final PublishSubject<Integer> publishSubject = PublishSubject.create();

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        publishSubject.onNext(BUTTON_CANCEL);
                    }
                });

        if (buttons != null) {
            DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case Dialog.BUTTON_POSITIVE:
                            publishSubject.onNext(BUTTON_POSITIVE);
                            break;

                        case Dialog.BUTTON_NEGATIVE:
                            publishSubject.onNext(BUTTON_NEGATIVE);
                            break;

                        case Dialog.BUTTON_NEUTRAL:
                            publishSubject.onNext(BUTTON_NEUTRAL);
                            break;
                    }
                }
            };

            for (int i = 0; i < buttons.length; i++) {
                String button = buttons[i];
                if (button != null) {
                    switch (i) {
                        case BUTTON_POSITIVE:
                            builder.setPositiveButton(button, callback);
                            break;

                        case BUTTON_NEGATIVE:
                            builder.setNegativeButton(button, callback);
                            break;

                        case BUTTON_NEUTRAL:
                            builder.setNeutralButton(button, callback);
                            break;
                    }
                }
            }
        }

        builder.create().show();
    }
}
