/*
 * Plain dialog that displays a view supplied by its caller. The view is installed in onCreate,
 * which runs when the dialog is first shown, so the constructors only store their arguments. The
 * map constructor leaves the view unset.
 */
package com.elvevia.igas.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Map;

public class ShowPhoneNumberDialog extends Dialog {
	private View layout =null;
	private Context context ;
	private LayoutInflater layoutInflater;
	private Map<String, Object> contactMap;
	
	public ShowPhoneNumberDialog(Context context,Map<String, Object> contactMap) {
		super(context);
		this.context = context;
		this.contactMap = contactMap;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
	}
	public ShowPhoneNumberDialog(Context context,View layout) {
		super(context);
		this.context = context;
		this.layout = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(layout);
	}

	@Override
	public void dismiss() {
		
		super.dismiss();
	}
}
