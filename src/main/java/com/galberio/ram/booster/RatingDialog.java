package com.galberio.ram.booster;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * Asks the user to rate the app. A rating at or above the threshold goes to the
 * RatingThresholdClearedListener; a lower one turns the dialog into a feedback form whose text
 * goes to the RatingDialogFormListener.
 */
public class RatingDialog extends Dialog {
    /**
     * The settings are read from the builder in onCreate, so the listeners must be set before the
     * dialog is first shown.
     */
    private final Builder builder;
    private LinearLayout ratingLay, feedbackLay;
    private EditText feedbackText;

    private RatingDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating);

        ratingLay = findViewById(R.id.ratingLay);
        feedbackLay = findViewById(R.id.feedbackLay);
        feedbackText = findViewById(R.id.feedbackText);
        RatingBar ratingBar = findViewById(R.id.ratingBar);
        Button maybeLaterButton = findViewById(R.id.maybeLaterButton);
        Button negativeButton = findViewById(R.id.negativeButton);
        Button submitButton = findViewById(R.id.submitButton);

        // negativeText is set only by negativeButtonText.
        negativeButton.setText(builder.negativeText);
        // positiveTextColor must be a colour resource id; left at 0, getColor throws
        // Resources.NotFoundException.
        maybeLaterButton.setTextColor(getContext().getResources().getColor(builder.positiveTextColor));

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // Every change fires this, also changes made from code with fromUser false.
                // threshold is 0 unless set, and then every rating clears it.
                // thresholdClearedListener must be set.
                if (rating >= builder.threshold) {
                    // The listener decides what to do and dismisses the dialog itself.
                    builder.thresholdClearedListener.onThresholdCleared(RatingDialog.this, rating, true);
                } else {
                    // A low rating asks for feedback instead.
                    ratingLay.setVisibility(View.GONE);
                    feedbackLay.setVisibility(View.VISIBLE);
                }
            }
        });

        // maybeLaterListener must be set, or a tap throws after the dialog is already dismissed.
        maybeLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, since the listener may finish the activity.
                dismiss();
                builder.maybeLaterListener.onButtonClicked();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses: no listener hears of it, so nothing is recorded.
                dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback is trimmed and may be empty. formListener must be set, and it is
                // called before the dialog closes.
                builder.formListener.onFormSubmitted(feedbackText.getText().toString().trim());
                dismiss();
            }
        });
    }

    /**
     * Collects the dialog's settings; the dialog keeps this builder and reads them when it is
     * first shown.
     */
    public static class Builder {
        private final Context context;
        private float threshold;
        private String negativeText;
        private int positiveTextColor;
        private RatingDialogFormListener formListener;
        private MaybeLaterListener maybeLaterListener;
        private RatingThresholdClearedListener thresholdClearedListener;

        public interface RatingDialogFormListener {
            /**
             * feedback is trimmed and may be empty.
             */
            void onFormSubmitted(String feedback);
        }

        public interface MaybeLaterListener {
            void onButtonClicked();
        }

        public interface RatingThresholdClearedListener {
            /**
             * thresholdCleared is always true from this dialog, since it calls only when the
             * rating meets the threshold.
             */
            void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared);
        }

        public Builder(Context context) {
            this.context = context;
        }

        // Ratings at or above this clear the threshold.
        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        // The caller counts its sessions itself and calls show() only when it wants the
        // dialog, so the value is not used: the dialog shows every time.
        public Builder session(int session) {
            return this;
        }

        public Builder negativeButtonText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        // A colour resource id for the "Maybe later" button text.
        public Builder positiveButtonTextColor(int positiveTextColor) {
            this.positiveTextColor = positiveTextColor;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener formListener) {
            this.formListener = formListener;
            return this;
        }

        public Builder onButtonClicked(MaybeLaterListener maybeLaterListener) {
            this.maybeLaterListener = maybeLaterListener;
            return this;
        }

        public Builder onThresholdCleared(RatingThresholdClearedListener thresholdClearedListener) {
            this.thresholdClearedListener = thresholdClearedListener;
            return this;
        }

        public RatingDialog build() {
            // Each call makes a new dialog that shares this builder.
            return new RatingDialog(context, this);
        }
    }
}
