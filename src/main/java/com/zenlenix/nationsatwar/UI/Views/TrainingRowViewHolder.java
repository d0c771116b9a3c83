/*
 * Holds the widgets of one training row, looked up once by TrainingListAdapter and kept as the row
 * view's tag so recycled rows skip repeated findViewById calls.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TrainingRowViewHolder
{
        public TextView trainingName;
        public ImageView trainingImage;
        public RelativeLayout RLData;
        public ImageView imgEnergy;
        public TextView txtLevel;
        public TextView trainingMessage;
        public TextView energyValue;
        public TextView trainingPercent;
        public ProgressBar trainingProgressbar;
        /**
         * Pointer shown and animated only beside the training the player may do next.
         */
        public ImageView ArrowDoTraining;
        public Button btnTraining;
        public Button btnTrainingHelp;
        public RelativeLayout RLComingSoon;
        public TextView txtComingSoon;
}
