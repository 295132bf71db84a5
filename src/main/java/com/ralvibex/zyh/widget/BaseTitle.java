/*
 * Custom title bar that reads its XML attributes, inflates a fixed layout with back, title and
 * right-side areas, and applies text, colours and visibility once in the constructor. The public
 * setters then change the inflated views directly. Back taps go to a LeftOnClick if one is set,
 * and otherwise finish the hosting Activity. Right-area taps reach a RightOnClick only once one is
 * registered.
 */
package com.ralvibex.zyh.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvibex.zyh.R;

public class BaseTitle extends RelativeLayout {
    private RelativeLayout backLayout;
    private TextView textView;
    private ImageView rightImg;
    private TextView rightText;
    private RelativeLayout rightLayout;
    private boolean showRightText;
    private boolean showRightImg;
    private Drawable drawable;
    private boolean showBack;
    private String rightStr;
    private String titleStr;
    private int resourceImg;
    RightOnClick click;
    LeftOnClick leftClick;
    private RelativeLayout title_bg_rl;
    private int bgColor;
    /**
     * Text colour for the right label: opaque white unless styleable index 1 supplies one.
     */
    private int rightColor = DEFAULT_BORDER_COLOR;

    public BaseTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values are read by position in the BaseTitle styleable array, so reordering that array
        // changes which value lands in each field. When the booleans are absent, the right text
        // and image are hidden and the back area is shown.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BaseTitle);
        titleStr = array.getString(7);
        showRightText = array.getBoolean(6, false);
        showRightImg = array.getBoolean(5, false);
        showBack = array.getBoolean(4, true);
        rightStr = array.getString(3);
        drawable = array.getDrawable(2);
        rightColor = array.getColor(1, DEFAULT_BORDER_COLOR);
        // The background falls back to the white colour resource when index 0 is absent.
        bgColor = array.getColor(0, getResources().getColor(R.color.white));
        array.recycle();
        View view = LayoutInflater.from(context).inflate(R.layout.activity_base_title, null);
        addView(view);
        backLayout = view.findViewById(R.id.id_base_title_back);
        textView = view.findViewById(R.id.id_base_title_title);
        rightImg = view.findViewById(R.id.id_base_title_right_img);
        rightText = view.findViewById(R.id.id_base_title_right_text);
        rightLayout = view.findViewById(R.id.id_base_title_right);
        title_bg_rl = view.findViewById(R.id.title_bg);
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a left listener the context is cast to Activity and finished, so the
                // view needs an Activity context unless setLeftOnClickListener is called first.
                if (leftClick==null){
                    ((Activity) getContext()).finish();
                }else {
                    leftClick.click();
                }
            }
        });
        if(resourceImg != 0){
            rightImg.setImageResource(resourceImg);
        }
        textView.setText(titleStr);
        textView.setTextSize(18);
        rightText.setText(rightStr);
        rightText.setTextSize(13);
        rightText.setTextColor(rightColor);
        title_bg_rl.setBackgroundColor(bgColor);
        // INVISIBLE hides these views but keeps their space in the layout.
        if(!showRightText){
            rightText.setVisibility(INVISIBLE);
        }
        if(!showRightImg){
            rightImg.setVisibility(INVISIBLE);
        }else {
            // The drawable from index 2 is applied only when the right image is shown.
            rightImg.setImageDrawable(drawable);
        }
        if(!showBack){
            backLayout.setVisibility(INVISIBLE);
        }
        // Taps on the right area do nothing until setRightOnClickListener has supplied a listener.
        rightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click!=null){
                    click.click();
                }
            }
        });
    }

    public BaseTitle(Context context) {
        this(context, null);
    }

    public void setRightOnClickListener(RightOnClick click){
        this.click=click;
    }

    /**
     * These setters write to the views at once. Unlike setShowBack and setBgColor, they do not
     * store the text back into titleStr or rightStr.
     */
    public void setTitleStr(String str){
        textView.setText(str);
    }
    public void setRightStr(String str){
        rightText.setText(str);
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
        if(showBack){
            backLayout.setVisibility(VISIBLE);
        }else {
            backLayout.setVisibility(INVISIBLE);
        }
    }
    public void setLeftOnClickListener(LeftOnClick click){
        this.leftClick=click;
    }

    /**
     * Returns the text currently displayed, so it reflects setRightStr rather than the attribute
     * value read at construction.
     */
    public String getRightStr() {

       return rightText.getText().toString();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        title_bg_rl.setBackgroundColor(bgColor);
    }
    /**
     * Unlike the constructor, hiding here uses GONE, which also removes the label's space from the
     * layout.
     */
    public void isShowRighttv(Boolean bol){
        if(bol){
            rightText.setVisibility(VISIBLE);
        }else {
            rightText.setVisibility(GONE);
        }
    }
    public interface RightOnClick{
        void click();
    }
    public interface LeftOnClick{
        void click();
    }
    /**
     * Opaque white in ARGB form, used as the default right-text colour.
     */
    private static final int DEFAULT_BORDER_COLOR = 0xffffffff;
}
