/*
 * Shows a native text field with a confirm button at the bottom of the screen so the game can take
 * text input and get the result back. Open turns an array of code points into the initial text,
 * and ShowAlertDialog builds a row with the field and the button inside a MyAlertDialog. The
 * button sends the text to the game under InputStrCallBack and then dismisses the dialog. When the
 * dialog window gains focus, SetSoftKeyborad taps the field after 500 ms so the soft keyboard
 * appears. The views and the dialog live in fields of the shared instance and are replaced on
 * every Open.
 */
package com.syvitia.iggsdkbusiness;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class InputActivity {

    /**
     * Used only by ShowDiaog; ShowAlertDialog keeps its dialog in build instead.
     */
    Dialog dialog;
    Button btn;
    /**
     * Listeners read this field when they fire, so they always see the field created by the most
     * recent Open.
     */
    EditText ed;
    LinearLayout rootLayout;
    LinearLayout rowLayout;
    LinearLayout spareLayout;
    LinearLayout.LayoutParams spareLayoutParams;
    /**
     * Reused for the root, the text field and the button in turn; each use assigns a new object,
     * so earlier views keep their own params.
     */
    LinearLayout.LayoutParams layoutParams;
    LinearLayout.LayoutParams rowLayoutParams;


    /**
     * Message name under which the confirmed text is sent to the game.
     */
    String InputStrCallBack = "InputStrCallBack";


    /**
     * Dialog from the latest ShowAlertDialog call; the back-key and confirm listeners dismiss it.
     */
    MyAlertDialog build;
    private static InputActivity instance;
    public static InputActivity sharedInstance() {

        if (instance == null) {
            instance = new InputActivity();
        }
        return instance;
    }
    /**
     * unicodeString holds code points; any exception thrown while building or showing the dialog
     * is logged and does not reach the caller.
     */
    public void Open(int[] unicodeString){
        Log.d("InputActivity", "Open");
        try {
            ShowAlertDialog(unicodeString);
        }catch (Exception e){
            Log.e("InputActivity", e.toString());
        }

    }





    /**
     * Variant that uses a plain Dialog sized from the display: on a 1080x1920 screen the window is
     * 702 wide (0.65) and 1152 high (0.6), anchored at the bottom.
     */
    private void ShowDiaog(final int[] unicodeString){
        try{
            Log.d("InputActivity", "ShowDiaog");
            dialog = new Dialog(getActivity());
            rootLayout = new LinearLayout(getActivity());
            rootLayout.setBackgroundColor(Color.BLUE);
            layoutParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rootLayout.setLayoutParams (layoutParams);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setGravity(Gravity.BOTTOM);

            rootLayout.setWeightSum(1.0f);

            rowLayout = new LinearLayout(getActivity());
            rowLayoutParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rowLayoutParams.weight = 0.2f;
            rootLayout.setBackgroundColor(Color.GREEN);
            rowLayout.setLayoutParams (rowLayoutParams);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setWeightSum(1.0f);
            ed = new EditText(getActivity());
            // Zero width plus weight makes the row split its width 0.9 to the field and 0.1 to the
            // button; for example, a 1000 px row gives 900 and 100.
            layoutParams = new LinearLayout.LayoutParams (0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.weight = 0.9f;
            ed.setLayoutParams(layoutParams);
            ed.setGravity(Gravity.LEFT |Gravity.CENTER_VERTICAL);
            rowLayout.addView(ed);


            ed.setText(getEmojiStringByUnicode(unicodeString));
            // Selecting all the prefilled text means the first keystroke replaces it.
            ed.selectAll();
            ed.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the release of the back key hides the dialog; returning false leaves
                    // the event to default handling as well.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.hide();
                    }
                    return false;
                }
            });

            btn = new Button(getActivity());
            layoutParams = new LinearLayout.LayoutParams (0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.weight = 0.1f;
            btn.setLayoutParams(layoutParams);
            btn.setGravity(Gravity.CENTER_HORIZONTAL);
            rowLayout.addView(btn);
            btn.setText("確定");


            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallBack(InputStrCallBack,ed.getText().toString());

                    Log.d("InputActivity", "getText = " +  ed.getText().toString());
                    Log.d("InputActivity", "getText Len= " +  ed.getText().toString().length());
                    Log.d("InputActivity", "toCharArray = " +  ed.getText().toString().toCharArray());
                    Log.d("InputActivity", "getBytes = " +  ed.getText().toString().getBytes());
                    dialog.hide();
                }
            });



            rootLayout.addView(rowLayout);
            dialog.setCancelable(true);
            Window dialogWindow = dialog.getWindow();

            Display d = getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
            p.height = (int) (d.getHeight() * 0.6); //高度设置为屏幕的0.6
            p.width = (int) (d.getWidth() * 0.65); //宽度设置为屏幕的0.65
            p.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(p);
            dialog.show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    void ShowAlertDialog(final int[] unicodeString)
    {
        rootLayout = new LinearLayout(getActivity());
        layoutParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams (layoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.BOTTOM);

        rootLayout.setWeightSum(1.0f);

        rowLayout = new LinearLayout(getActivity());
        rowLayoutParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rowLayoutParams.weight = 0.2f;
        rowLayout.setLayoutParams (rowLayoutParams);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setWeightSum(1.0f);
        rowLayout.setBackgroundColor(Color.TRANSPARENT);
        ed = new EditText(getActivity());
        // Width 0 with weight 0.9 gives the field nine tenths of the row, and the button gets the
        // remaining 0.1.
        layoutParams = new LinearLayout.LayoutParams (0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.weight = 0.9f;
        ed.setLayoutParams(layoutParams);
        ed.setGravity(Gravity.LEFT |Gravity.CENTER_VERTICAL);
        ed.setFocusable(true);
        rowLayout.addView(ed);
        String strInput = getEmojiStringByUnicode(unicodeString);
        ed.setText(strInput);
        // The cursor is first moved to the end, and then selectAll overrides it, so the field
        // opens with all of its text selected.
        ed.setSelection(strInput.length());
        ed.selectAll();
        ed.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key release only, and returning false still lets the default back
                // handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if(build != null)
                    {
                        build.dismiss(); //关闭alertDialog
                    }

                }
                return false;
            }
        });

        btn = new Button(getActivity());
        layoutParams = new LinearLayout.LayoutParams (0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.weight = 0.1f;
        btn.setLayoutParams(layoutParams);
        btn.setGravity(Gravity.CENTER);
        btn.setBackgroundColor(Color.WHITE);
        rowLayout.addView(btn);
        btn.setText("確定");


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent before the dialog closes, so the game gets it even though
                // dismiss follows.
                CallBack(InputStrCallBack,ed.getText().toString());
                if(build != null)
                {
                    build.dismiss(); //关闭alertDialog
                }
            }
        });

        btn.setTextColor(Color.BLACK);
        rootLayout.addView(rowLayout);
        rootLayout.setBackgroundColor(Color.WHITE);

        // The content view must be set before show so that the dialog displays the custom row.
        MyAlertDialog.Builder builder  = new MyAlertDialog.Builder(getActivity());
        build = builder.create();
        build.setView(rootLayout);
        build.show();

        int width,height;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        } else {
            Point point = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(point);
            width = point.x;
            height = point.y;
        }

        // After show, the window is stretched to full width, sized to its content height and
        // pinned to the bottom.
        WindowManager.LayoutParams  params = build.getWindow().getAttributes();
        //设置对话框宽高
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        build.getWindow().setAttributes(params);


        // Runs on each focus change; only a gain of focus schedules the tap.
        build.addOnWindowsFocusChangedListener(new MyAlertDialog.IOnFocusListenable() {
            @Override
            public void onFocusChangedListener(boolean hasFocus) {
                SetSoftKeyborad(hasFocus,ed,500);
            }
        });
    }

    // Simulates a tap on the view after a delay so the soft keyboard opens
    void SetSoftKeyborad(boolean hasFocus,final View view,long delayMills)
    {
        // The runnable is posted on the activity's decor view, so it runs on the UI thread after
        // delayMills; a loss of focus does nothing.
        if(hasFocus){
            try {
                getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A DOWN followed by an UP at the same point forms a tap, placed at the
                        // view's bottom-right corner in its own coordinates.
                        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, view.getWidth(), view.getHeight(), 0));
                        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth(), view.getHeight(), 0));
                    }
                }, delayMills);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Character.toChars gives one char for each code point below 0x10000 and a surrogate pair
     * above it, so [0x41, 0x10000] yields a string of length 3. An empty array gives an empty
     * string, and an invalid code point throws, which Open catches.
     */
    private static String getEmojiStringByUnicode(int[] infos){
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < infos.length;++i) {
            sb.append(Character.toChars(infos[i]));
        }
        return sb.toString();
    }

    /**
     * Forwards a message name and payload to the game through the plugin singleton.
     */
    private void CallBack(String name,String data){
        IGGSDKPlugin.instance().SendMessageToUnity(name, data);
    }
    private Activity getActivity(){
        return IGGSDKPlugin.instance().getActivity();
    }
}
