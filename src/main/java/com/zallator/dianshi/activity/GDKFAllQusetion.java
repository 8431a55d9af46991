/*
 * Shows one of two lists of common questions, chosen by the int extra "type". A value of 1 shows
 * the eleven TV items; any other value, including a missing extra, shows the seven broadband
 * items. Only the items of the visible list are looked up and given the activity itself as click
 * listener, so the fields of the other list stay null. onClick maps each item id to a fixed number
 * from 1 to 18 and starts GDKFQusetionActivity with that number and the item's text. That activity
 * picks its answer string by the number, so the numbering here must stay aligned with its switch.
 */
package com.zallator.dianshi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.view.GDKFItem;


public class GDKFAllQusetion extends BaseActivity {

    /**
     * Holds TV items A to K and is made visible only when type is 1.
     */
    private LinearLayout mTvQusetion;
    /**
     * Holds broadband items L to R and is made visible for every other type.
     */
    private LinearLayout mIntenetQusetion;

    //TV
    private GDKFItem tvQuestionItemA;
    private GDKFItem tvQuestionItemB;
    private GDKFItem tvQuestionItemC;
    private GDKFItem tvQuestionItemD;
    private GDKFItem tvQuestionItemE;
    private GDKFItem tvQuestionItemF;
    private GDKFItem tvQuestionItemG;
    private GDKFItem tvQuestionItemH;
    private GDKFItem tvQuestionItemI;
    private GDKFItem tvQuestionItemJ;
    private GDKFItem tvQuestionItemK;


    //internet
    private GDKFItem intenetQuestionItemL;
    private GDKFItem intenetQuestionItemM;
    private GDKFItem intenetQuestionItemN;
    private GDKFItem intenetQuestionItemO;
    private GDKFItem intenetQuestionItemP;
    private GDKFItem intenetQuestionItemQ;
    private GDKFItem intenetQuestionItemR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdkf_all_qusetion);
        mTvQusetion = (LinearLayout) findViewById(R.id.all_qusetion_tv_list);
        mIntenetQusetion = (LinearLayout) findViewById(R.id.all_qusetion_intenet_list);
        // A missing extra yields 0, so by default the page opens on the broadband list.
        int type = getIntent().getIntExtra("type", 0);
        // Example: type 1 gives the TV title and list, while type 0 or 2 falls to the else branch.
        if (type == 1) {
            setTitleView(R.id.all_qusetion_title, "数字电视问题");
            mTvQusetion.setVisibility(View.VISIBLE);
            // These lookups and listeners run only in this branch, so fields A to K are non-null
            // only on the TV page.
            tvQuestionItemA = (GDKFItem) findViewById(R.id.all_qusetion_item_a);
            tvQuestionItemB = (GDKFItem) findViewById(R.id.all_qusetion_item_b);
            tvQuestionItemC = (GDKFItem) findViewById(R.id.all_qusetion_item_c);
            tvQuestionItemD = (GDKFItem) findViewById(R.id.all_qusetion_item_d);
            tvQuestionItemE = (GDKFItem) findViewById(R.id.all_qusetion_item_e);
            tvQuestionItemF = (GDKFItem) findViewById(R.id.all_qusetion_item_f);
            tvQuestionItemG = (GDKFItem) findViewById(R.id.all_qusetion_item_g);
            tvQuestionItemH = (GDKFItem) findViewById(R.id.all_qusetion_item_h);
            tvQuestionItemI = (GDKFItem) findViewById(R.id.all_qusetion_item_i);
            tvQuestionItemJ = (GDKFItem) findViewById(R.id.all_qusetion_item_j);
            tvQuestionItemK = (GDKFItem) findViewById(R.id.all_qusetion_item_k);
            // Passing this routes every item click to the onClick override below, which dispatches
            // by view id.
            tvQuestionItemA.setOnClickListener(this);
            tvQuestionItemB.setOnClickListener(this);
            tvQuestionItemC.setOnClickListener(this);
            tvQuestionItemD.setOnClickListener(this);
            tvQuestionItemE.setOnClickListener(this);
            tvQuestionItemF.setOnClickListener(this);
            tvQuestionItemG.setOnClickListener(this);
            tvQuestionItemH.setOnClickListener(this);
            tvQuestionItemI.setOnClickListener(this);
            tvQuestionItemJ.setOnClickListener(this);
            tvQuestionItemK.setOnClickListener(this);

        } else {
            // Broadband branch, for any type other than 1. Fields L to R are set only here.
            setTitleView(R.id.all_qusetion_title, "广电宽带问题");
            mIntenetQusetion.setVisibility(View.VISIBLE);
            intenetQuestionItemL = (GDKFItem) findViewById(R.id.all_qusetion_item_l);
            intenetQuestionItemM = (GDKFItem) findViewById(R.id.all_qusetion_item_m);
            intenetQuestionItemN = (GDKFItem) findViewById(R.id.all_qusetion_item_n);
            intenetQuestionItemO = (GDKFItem) findViewById(R.id.all_qusetion_item_o);
            intenetQuestionItemP = (GDKFItem) findViewById(R.id.all_qusetion_item_p);
            intenetQuestionItemQ = (GDKFItem) findViewById(R.id.all_qusetion_item_q);
            intenetQuestionItemR = (GDKFItem) findViewById(R.id.all_qusetion_item_r);
            intenetQuestionItemL.setOnClickListener(this);
            intenetQuestionItemM.setOnClickListener(this);
            intenetQuestionItemN.setOnClickListener(this);
            intenetQuestionItemO.setOnClickListener(this);
            intenetQuestionItemP.setOnClickListener(this);
            intenetQuestionItemQ.setOnClickListener(this);
            intenetQuestionItemR.setOnClickListener(this);

        }


    }

    @Override
    public void onClick(View v) {
        // BaseActivity's own click handling runs first for every view, before the item dispatch
        // below.
        super.onClick(v);
        // The intent is built on every click but started only when the id matches a case. A click
        // on any other view does nothing more here.
        Intent intent = new Intent(mContext, GDKFQusetionActivity.class);
        switch (v.getId()) {
            // A case can only be reached by a view that received this listener, so the field it
            // reads was set in onCreate.
            case R.id.all_qusetion_item_a:
                // The item's text becomes the heading of the answer page, which reads it back as
                // "gd_title".
                intent.putExtra("gd_title", tvQuestionItemA.getText());
                // Number 1 selects fault_question_tv_serach in GDKFQusetionActivity; each
                // following TV case goes up by one, up to 11.
                intent.putExtra("number", 1);
                startActivity(intent);
                break;
            case R.id.all_qusetion_item_b:
                intent.putExtra("gd_title", tvQuestionItemB.getText());
                intent.putExtra("number", 2);
                startActivity(intent);
                break;
            case R.id.all_qusetion_item_c:
                intent.putExtra("gd_title", tvQuestionItemC.getText());
                intent.putExtra("number", 3);
                startActivity(intent);
                break;
            case R.id.all_qusetion_item_d:
                intent.putExtra("gd_title", tvQuestionItemD.getText());
                intent.putExtra("number", 4);
                startActivity(intent);
                break;
            case R.id.all_qusetion_item_e:
                intent.putExtra("gd_title", tvQuestionItemE.getText());
                intent.putExtra("number", 5);
                startActivity(intent);
                break;
            case R.id.all_qusetion_item_f:
                intent.putExtra("gd_title", tvQuestionItemF.getText());
                intent.putExtra("number", 6);
                startActivity(intent);
                break;
            case R.id.all_qusetion_item_g:
                intent.putExtra("gd_title", tvQuestionItemG.getText());
                intent.putExtra("number", 7);
                startActivity(intent);
                break;
            case R.id.all_qusetion_item_h:
                intent.putExtra("gd_title", tvQuestionItemH.getText());
                intent.putExtra("number", 8);
                startActivity(intent);
                break;
            case R.id.all_qusetion_item_i:
                intent.putExtra("gd_title", tvQuestionItemI.getText());
                intent.putExtra("number", 9);
                startActivity(intent);
                break;
            case R.id.all_qusetion_item_j:
                intent.putExtra("gd_title", tvQuestionItemJ.getText());
                intent.putExtra("number", 10);
                startActivity(intent);
                break;
            case R.id.all_qusetion_item_k:
                intent.putExtra("gd_title", tvQuestionItemK.getText());
                intent.putExtra("number", 11);
                startActivity(intent);
                break;
            // Broadband numbering continues at 12 after the eleven TV items so the two ranges
            // never overlap. For example, item L sends 12, which selects
            // fault_question_intenet_one.
            case R.id.all_qusetion_item_l:
                intent.putExtra("gd_title", intenetQuestionItemL.getText());
                intent.putExtra("number", 12);
                startActivity(intent);
                break;
            case R.id.all_qusetion_item_m:
                intent.putExtra("gd_title", intenetQuestionItemM.getText());
                intent.putExtra("number", 13);
                startActivity(intent);
                break;
            case R.id.all_qusetion_item_n:
                intent.putExtra("gd_title", intenetQuestionItemN.getText());
                intent.putExtra("number", 14);
                startActivity(intent);
                break;
            case R.id.all_qusetion_item_o:
                intent.putExtra("gd_title", intenetQuestionItemO.getText());
                intent.putExtra("number", 15);
                startActivity(intent);
                break;
            case R.id.all_qusetion_item_p:
                intent.putExtra("gd_title", intenetQuestionItemP.getText());
                intent.putExtra("number", 16);
                startActivity(intent);
                break;
            case R.id.all_qusetion_item_q:
                intent.putExtra("gd_title", intenetQuestionItemQ.getText());
                intent.putExtra("number", 17);
                startActivity(intent);
                break;
            // The last item sends 18, the highest number the answer page handles. A new item needs
            // a new number there as well.
            case R.id.all_qusetion_item_r:
                intent.putExtra("gd_title", intenetQuestionItemR.getText());
                intent.putExtra("number", 18);
                startActivity(intent);
                break;
        }
    }

    /**
     * Left empty because all setup happens in onCreate.
     */
    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {

    }
}
