/*
 * Shows a promotion described by its launch intent. With type "1" it opens the promotion at once
 * through PromoHelper and closes. With type "2" it fills the alert_activity layout with a title,
 * text, image and button labels taken from the same intent extras. The pn, pn_ and pn_check extras
 * are kept in fields so the click handlers can pass them on later. Any other type leaves the
 * activity open with no layout set.
 */
package com.utils;

import app.ads.promo.util.PromoHelper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.alvaza.watermarkvideo.R;

public class MyActivity extends Activity {
    //region Properties
    String type = "";
    String btnOK = "";
    String btnCancel = "";
    String title = "";
    String content = "";
    String imgUrl = "";
    String pn = "";
    String pn_ = "";
    String pn_check = "";
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // type picks the branch below, and the three pn extras are stored for both branches and
        // passed to PromoHelper unchanged.
        type = getIntent().getStringExtra("type");
        pn = getIntent().getStringExtra("pn");
        pn_ = getIntent().getStringExtra("pn_");
        pn_check = getIntent().getStringExtra("pn_check");

        if (type.equals("1")){
            PromoHelper.openPromotion(this, pn, pn_, pn_check);
            // This branch sets no layout, so the activity finishes right after handing off.
            finish();

        } else if (type.equals("2")){
            // Any failure while building the screen, such as a missing view, is swallowed, which
            // leaves the activity open with whatever was set up so far.
            try{
                btnOK = getIntent().getStringExtra("btnOK");
                btnCancel = getIntent().getStringExtra("btnCancel");
                title = getIntent().getStringExtra("title");
                content = getIntent().getStringExtra("content");
                imgUrl = getIntent().getStringExtra("imgUrl");

                setContentView(R.layout.alert_activity);

                //Animation
                try {
                    ScrollView LayoutA = (ScrollView) findViewById(R.id.ScrollViewA);
                    Animation slideLeft = AnimationUtils.loadAnimation(MyActivity.this, android.R.anim.slide_in_left);
                    LayoutA.startAnimation(slideLeft);

                }catch (Exception e){}

                TextView TextViewtitle = (TextView) findViewById(R.id.TextViewtitle);
                TextView TextViewContent = (TextView) findViewById(R.id.TextViewContent);
                Button okButton = (Button) findViewById(R.id.btnOK);
                Button cancelButton = (Button) findViewById(R.id.btnCancel);
                ImageView ImageViewMain = (ImageView) findViewById(R.id.ImageViewMain);

                TextViewtitle.setText(title);
                TextViewContent.setText(content);
                okButton.setText(btnOK);

                // An empty btnCancel label hides the cancel button; otherwise the button only
                // closes the screen without opening the promotion.
                if (!btnCancel.equals("")){
                    cancelButton.setText(btnCancel);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    cancelButton.setVisibility(View.GONE);
                }

                // Load the image from imgUrl into the main image view
                Glide.with(this).load(imgUrl).into(ImageViewMain);

                // Tapping the image and tapping OK do the same thing: open the promotion with the
                // stored pn values, then close.
                ImageViewMain.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View arg0) {
                        PromoHelper.openPromotion(MyActivity.this, pn, pn_, pn_check);
                        finish();
                    }
                });

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View arg0) {
                        PromoHelper.openPromotion(MyActivity.this, pn, pn_, pn_check);

                        finish();
                    }
                });
            }catch (Exception ex){
            }
        }
    }
}
