package com.galberio.ram.booster;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Tips screen opened by RamBooster's Done button. It also says that the phone was boosted when
 * Utils.isBoosted is set.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // Each id must exist in activity_intro, or the setTypeface calls below throw on a null
        // view.
        TextView introTitle = findViewById(R.id.introTitle);
        TextView boostedText = findViewById(R.id.boostedText);
        TextView tipOne = findViewById(R.id.tipOne);
        TextView tipTwo = findViewById(R.id.tipTwo);
        TextView tipThree = findViewById(R.id.tipThree);
        TextView tipFour = findViewById(R.id.tipFour);
        // The font was loaded once in Application.onCreate, which runs before any activity, so it
        // is ready here.
        introTitle.setTypeface(Application.RobotoRegular);
        boostedText.setTypeface(Application.RobotoRegular);
        tipOne.setTypeface(Application.RobotoRegular);
        tipTwo.setTypeface(Application.RobotoRegular);
        tipThree.setTypeface(Application.RobotoRegular);
        tipFour.setTypeface(Application.RobotoRegular);

        // The boosted line is hidden in the layout and shown only after a boost.
        if (Utils.isBoosted) {
            boostedText.setVisibility(View.VISIBLE);
        }
    }
}
