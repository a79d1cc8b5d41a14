/*
 * Title-less dialog that inflates the advertisement_loader layout; InApp shows it non-cancelable
 * while billing data loads.
 */
package com.nt.tvcastproj;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

public class Loader extends Dialog {
    /**
     * Kept so that onCreate can get the layout inflater.
     */
    private Context mContext;

    public Loader(Context context){
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.advertisement_loader, findViewById(R.id.loading_cont)));
    }
}
